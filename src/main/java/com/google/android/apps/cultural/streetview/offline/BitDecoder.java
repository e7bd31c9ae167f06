/*
 * Reads variable-length integer codes from a byte array as a bit stream, least significant bit
 * first. An inner byte cursor hands out little-endian words, or single bytes near the end, into a
 * buffer of up to 32 bits. getBits, getUnary, getGamma and getRice consume from that buffer and
 * refill it when it runs short. Results come back through a Holder, and the boolean return reports
 * whether enough bits remained.
 */
package com.google.android.apps.cultural.streetview.offline;

/**
 * A BitDecoder implementation for streetview.
 *
 */
public class BitDecoder {

  private static final int K_BITS_PER_UWORD_T = 32;
  private static final int BYTES_PER_32_BITS = K_BITS_PER_UWORD_T / 8;

  private static final long[] LOWBIT_MASK;

  static {
    // Entry i has its low i bits set, for i from 0 to 32; long entries let index 32 hold all 32
    // ones.
    LOWBIT_MASK = new long[K_BITS_PER_UWORD_T + 1];
    long lowBitMask = 0;
    for (int i = 0; i < LOWBIT_MASK.length; ++i, lowBitMask = (lowBitMask << 1) + 1) {
      LOWBIT_MASK[i] = lowBitMask;
    }
  }

  private Decoder decoder;
  /**
   * Unread bits sit in the low nbuf bits of buf, with the next bit at bit 0.
   */
  int buf;
  int nbuf;

  public BitDecoder(byte[] orig) {
    this.decoder = new Decoder(orig);
    buf = 0;
    nbuf = 0;
  }

  public int avail() {
    return decoder.avail();
  }

  @SuppressWarnings("CheckReturnValue")
  boolean refillBuffer() {
    boolean hasData = true;
    int nRemaining = decoder.avail();

    // Takes a full 32-bit word when possible, otherwise the 1 to 3 trailing bytes; with none left
    // the buffer empties and false is returned.
    if (nRemaining >= BYTES_PER_32_BITS) {
      buf = (int) decoder.getWord();
      nbuf = K_BITS_PER_UWORD_T;
    } else {
      switch (nRemaining) {
        case 1:
          buf = decoder.get8();
          nbuf = 8;
          break;
        case 2:
          buf = decoder.get16();
          nbuf = 16;
          break;
        case 3:
          buf = decoder.get16();
          // The third byte goes above the first two, keeping little-endian order.
          buf |= decoder.get8() << 16;
          nbuf = 24;
          break;
        default:
          buf = 0;
          nbuf = 0;
          hasData = false;
      }
    }

    return hasData;
  }

  private static long lowBits(long val, int nBits) {
    return LOWBIT_MASK[nBits] & val;
  }

  public boolean getBits(int nBits, Holder<Long> x) {
    boolean ok = false;

    // Java masks int shift distances to five bits, so shifting by 32 would leave buf unchanged;
    // emptying it explicitly stops consumed bits from being read again.
    if (nbuf >= nBits) {
      x.value = lowBits(buf, nBits);
      nbuf -= nBits;
      buf = (nbuf == 0) ? 0 : buf >>> nBits;
      ok = true;
    } else {
      // Buffered bits form the low part of the result and the refilled buffer supplies the high
      // part; with 5 bits buffered and nBits 8, 3 more bits are taken and shifted left by 5.
      int remainingBits = nBits - nbuf;
      long val = buf;
      refillBuffer();

      if (nbuf >= remainingBits) {
        val |= lowBits(buf, remainingBits) << (nBits - remainingBits);
        nbuf -= remainingBits;
        buf = (nbuf == 0) ? 0 : buf >>> remainingBits;
        x.value = val;
        ok = true;
      }
    }
    return ok;
  }

  /**
   * Returns the index of the lowest clear bit, or 32 when all bits are set; 0b0111 gives 3.
   */
  static int findRightmostZeroIndex(int word) {
    if (~word == 0) {
      return K_BITS_PER_UWORD_T;
    } else {
      int index = 0;
      for (int bit = 1; bit != 0; index += 1, bit <<= 1) {
        if ((word & bit) == 0) {
          return index;
        }
      }
      // This should never happen, but rather than go into an infinite loop we throw an exception.
      throw new IllegalStateException("Failed to find a zero bit in word");
    }
  }

  /**
   * Counts set bits up to and including the first clear bit, so low bits 1,1,0 give 3 and consume
   * 3 bits. When the buffer runs out first, the count so far is carried over and the buffer
   * refilled.
   */
  boolean getUnary(Holder<Long> x) {
    long nLowBits = 0;
    do {
      long nZero = findRightmostZeroIndex(buf);

      if (nZero < nbuf) {
        buf >>>= nZero;
        buf >>>= 1;
        nbuf -= ++nZero;
        x.value = nLowBits + nZero;
        return true;
      } else {
        nbuf = 0;
        nLowBits += nZero;
      }
    } while (refillBuffer());

    return false;
  }

  /**
   * Elias gamma: a unary count n is followed by n - 1 plain bits and decodes to 2^(n-1) plus those
   * bits; n = 3 with remaining bits valued 1 gives 5.
   */
  boolean getGamma(Holder<Long> x) {
    Holder<Long> len = new Holder<Long>();
    Holder<Long> val = new Holder<Long>();

    if (!getUnary(len)) {
      return false;
    }
    --len.value;
    if (!getBits((int) len.value.longValue(), val)) {
      return false;
    }
    x.value = ((1 << len.value) + val.value);
    return true;
  }

  /**
   * Rice code with parameter k: the unary count minus one is the quotient, shifted left by k, plus
   * k remainder bits; k = 2, unary 2 and bits valued 3 give 7.
   */
  boolean getRice(int k, Holder<Long> x) {
    Holder<Long> len = new Holder<Long>();
    Holder<Long> val = new Holder<Long>(Long.valueOf(0));

    if (!getUnary(len)) {
      return false;
    }
    if (!getBits(k, val)) {
      return false;
    }
    x.value = ((len.value - 1) << k) + val.value;
    return true;
  }

  /**
   * Simple wrapper for a byte array to turn it into a movable range of bytes. That is, rather than
   * rolling, we scan along from one position to another.
   */
  private class Decoder {
    int pos;
    private final byte[] orig;

    public Decoder(byte[] orig) {
      this.pos = 0;
      this.orig = orig;
    }

    public int avail() {
      return orig.length - pos;
    }

    public int get8() {
      return orig[pos++] & 0xff;
    }

    /**
     * Little-endian: the first byte read is the low byte.
     */
    public int get16() {
      int v1 = orig[pos++] & 0xff;
      int v2 = orig[pos++] & 0xff;
      return (v2 << 8) + v1;
    }

    public long get32() {
      int v1 = orig[pos++] & 0xff;
      int v2 = orig[pos++] & 0xff;
      int v3 = orig[pos++] & 0xff;
      int v4 = orig[pos++] & 0xff;
      return (v4 << 24) + (v3 << 16) + (v2 << 8) + v1;
    }

    public long getWord() {
      return get32();
    }
  }

  /** A holder that can contain a single value. */
  public static class Holder<T> {
    public Holder() {}

    public Holder(T value) {
      this.value = value;
    }

    public T getValue() {
      return value;
    }

    /**
     * Serves as an out parameter for the decode methods; value starts null.
     */
    T value = null;
  }
}
