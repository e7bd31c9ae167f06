/*
 * Implements a Bloom-style membership filter over 64-bit hashes, packed into a byte array with one
 * bit per slot. Each value's hash is rotated right by 8 bits up to k times, and each rotation is
 * reduced to a bit index in [0, m). insert sets those bits and exists reports true only if all of
 * them are set. Filters can be rebuilt from a header-plus-bits storage format or from a run-length
 * (gamma/Rice) compressed bit list. toDiskFormatBytes writes the storage format back out. murmur2
 * supplies the 64-bit hash that callers pass to insert and exists.
 */
package com.google.android.apps.cultural.streetview.offline;

import com.google.android.apps.cultural.util.IoUtils;
import com.google.common.base.Charsets;
import com.google.common.base.Preconditions;
import com.google.common.io.LittleEndianDataInputStream;
import com.google.common.io.LittleEndianDataOutputStream;
import com.google.common.primitives.UnsignedLong;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * An Existence Filter describes the set of entries which are marked by hashes, which may describe
 * any number of input values.  The filter is created with a fixed size (in bits) and a certain
 * number of hash functions. Values are hashed using the appropriate number of hashes and those
 * indices are set in the backing bitset.  A false-positive is possible in that the indices
 * computed from a queried input value are actually covered due to a composition of other input
 * values. That is, a particular filter may not have a representation of a given value, but if
 * it has enough other values at state such that the filter space is almost covered, it may
 * falsely report that it does contain a value.  This design ensures that there are no false
 * negatives, but the likelihood of false positives can be tuned by the ratio of values inserted
 * into the Filter to the numbers of bits and hash functions used.
 *
 * ExistenceFilters can be created by calling the constructor with integers representing m, n,
 * and k: the number of bits (NOT BYTES) that you want in the final filter, the predicted number
 * of insertions into the filter, and the number of hash functions.
 */
public class ExistenceFilter {

  // Useful constants
  private static final int BITS_PER_BYTE = 8;
  /**
   * Written first by toDiskFormatBytes, and compared by fromStream before anything else is
   * trusted.
   */
  public static final long HEADER_MAGIC = 4869954564798972969L;
  public static final int HEADER_SIZE = 8 + 4 + 4 + 4; // magic-long + 3 ints
  /**
   * Caps k and sizes the scratch index array in insert. Eight right-rotations of 8 bits bring a
   * 64-bit hash back to its starting value, so each allowed index comes from a different rotation.
   */
  private static final int MAX_HASH_FUNCTIONS = 8;

  // Internal members
  private final int m;
  /**
   * Only validated and carried into the storage header; it plays no part in computing indices.
   */
  private final int n;
  private final int k;
  /**
   * Holds bit i at byte i / 8, bit position i & 7 (least significant bit first). Any bits beyond m
   * in the last byte are never set by insert.
   */
  private final byte[] filterBytes;
  /**
   * When true, indices come from masking with m - 1 instead of the slower unsigned modulo; both
   * give the same result for a power-of-two m.
   */
  private final boolean isPowerOf2;


  /**
   * Creates an ExistenceFilter (one implementation of a BloomFilter) with the given parameters.
   */
  public ExistenceFilter(int m, int n, int k) {
    // These checks keep indices non-negative and below m, and keep k within the scratch array in
    // insert.
    Preconditions.checkArgument(m > 0, "Can't have a negative or zero number of bits");
    Preconditions.checkArgument(n > 0, "Expected insertions must be postive");
    Preconditions.checkArgument(k > 0 && k <= MAX_HASH_FUNCTIONS,
          String.format("Num hash functions must be between 1 - %d", MAX_HASH_FUNCTIONS));
    this.m = m;
    this.n = n;
    this.k = k;
    // Allocate enough bytes to hold m bits
    int byteCount = (m % BITS_PER_BYTE == 0) ? m / BITS_PER_BYTE : m / BITS_PER_BYTE + 1;
    // Rounds up so a partial byte is kept: m = 20 gives 2 full bytes plus one, so 3 bytes.
    this.filterBytes = new byte[byteCount];

    // Subtraction binds tighter than &: m = 1024 gives 1023 & 1024 = 0, so true; m = 1000 gives
    // 999 & 1000 = 992, so false.
    isPowerOf2 = (m - 1 & m) == 0;
  }

  /**
   * Creates an existence filter whose bits are read from the given stream.
   */
  private ExistenceFilter(int m, int n, int k, LittleEndianDataInputStream in)
      throws IOException {
    this(m, n, k);
    // Reads exactly the bytes the constructor allocated for m bits, so any padding after them in
    // the stream is left unread.
    in.readFully(this.filterBytes);
  }

  /**
   * Creates an existence filter from passed bytes.  This is used to create a filter from the
   * compressed storage format.
   */
  private ExistenceFilter(int m, int n, int k, byte[] bytes) {
    this.m = m;
    this.n = n;
    this.k = k;
    // Adopts the caller's array as the backing bitset without the argument checks of the public
    // constructor; fromCompressedBytes runs those checks itself before calling here.
    this.filterBytes = bytes;
    isPowerOf2 = (m - 1 & m) == 0;
  }

  /**
   * Clears the filter, so that no values are represented by it.  Note, this does NOT reset the
   * parameters of the filter, so m, n, and k cannot be changed here.
   */
  public void clear() {
    // Keeps the array length, so m, n and k stay consistent. Because k is at least 1, exists then
    // returns false for every hash.
    Arrays.fill(this.filterBytes, (byte) 0);
  }

  /**
   * Java doesn't have a rotate function for longs, so we have to do it ourselves.
   */
  private long rotateRight64(long n, int v) {
    // Only ever called with v = 8, which moves the low byte to the top: 0x00000000000000AB becomes
    // 0xAB00000000000000.
    return (n >>> v) | (n << (64 - v));
  }

  /** Performs an unsigned modulo operation since Java doesn't do unsigned arithmetic natively. */
  private long unsignedMod(long dividend, long divisor) {
    // Needed because a rotated hash is often negative as a signed long. For example, -1 % 1000 is
    // -1, which would give a negative array index, while unsigned 0xFFFFFFFFFFFFFFFF mod 1000 is
    // 615.
    UnsignedLong dividendUnsigned = UnsignedLong.fromLongBits(dividend);
    UnsignedLong divisorUnsigned = UnsignedLong.fromLongBits(divisor);
    return dividendUnsigned.mod(divisorUnsigned).longValue();
  }

  /**
   * Inserts a value in to the ExistenceFilter.  This operation computes k indices from the input
   * hash and sets the bits at the resulting indices to true.
   *
   * Note, multiple values may set the bits at these indices, so clients should strive to keep
   * the input value space broken up as much as possible to avoid problems with false positives.
   */
  public void insert(long hash) {
    // Only the first k entries are used.
    long[] indices = new long[MAX_HASH_FUNCTIONS];

    // Build the (k) indices
    long hashFragment = hash;
    for (int i = 0; i < k; i++) {
      // The first index already uses the rotated hash, not the raw one.
      hashFragment = rotateRight64(hashFragment, 8);
      // Must match the index computation in exists exactly, or inserted values would not be found.
      indices[i] = isPowerOf2 ? (hashFragment & (m - 1)) : unsignedMod(hashFragment, m);
    }

    // Set the appropriate bit for each index
    for (int i = 0; i < k; i++) {
      // The index is below m, so this byte offset is always within filterBytes. For example, index
      // 13 maps to byte 1, bit 5.
      int filterIdx = (int) (indices[i] / BITS_PER_BYTE);
      int bitIdx = (int) indices[i] & 7;  // 7 == binary: 0b00000111
      // OR-ing makes repeated inserts harmless; the same hash inserted twice leaves the bits
      // unchanged.
      filterBytes[filterIdx] |= (byte) (1 << bitIdx);  // Set that bit to be true
    }
  }

  /**
   * Determines whether a value exists in the ExistenceFilter.  This operation calculates k indices
   * and looks up the bit at each of them.  If the bits at all of these indices are true, then the
   * value exists and we return true; otherwise it doesn't exist.
   */
  public boolean exists(long hash) {
    // Build the (k) indices and check if all of them have a 1 in the bit array, indicating that
    // this value has been inserted into this filter
    boolean exists = true;
    long hashFragment = hash;
    for (int i = 0; i < k; i++) {
      hashFragment = rotateRight64(hashFragment, 8);
      // Same rotation and reduction as insert, so an inserted hash always finds its bits set and
      // cannot produce a false negative.
      long index = isPowerOf2 ? (hashFragment & (m - 1)) : unsignedMod(hashFragment, m);
      int filterIdx = (int) (index / BITS_PER_BYTE);
      int bitIdx = (int) index & 7;  // 7 == binary: 0b00000111
      exists = (filterBytes[filterIdx] & (1 << bitIdx)) != 0;
      // Stops at the first clear bit, since one missing bit already proves the value was never
      // inserted.
      if (!exists) {
        break;
      }
    }
    return exists;
  }

  /**
   * Creates an existence filter from a stream written in the storage format.
   */
  public static ExistenceFilter fromStream(InputStream stream) throws IOException {
    // The header is little-endian: an 8-byte magic value followed by three 4-byte ints, giving
    // HEADER_SIZE = 20 bytes.
    LittleEndianDataInputStream in = new LittleEndianDataInputStream(stream);
    try {
      // Read in header info
      long magic = in.readLong();
      int m = in.readInt();  // Number of bits in filter
      int n = in.readInt();  // Number of expected insertions
      int k = in.readInt();  // Number of hash functions

      // Validate magic number and create an ExistenceFilter with the rest of the data
      if (magic != HEADER_MAGIC) {
        // Rejected before construction. Invalid m, n or k are reported instead as
        // IllegalArgumentException from the constructor's checks.
        throw new IOException("Invalid magic number read for header");
      }
      // A stream shorter than the bit array makes readFully throw EOFException.
      return new ExistenceFilter(m, n, k, in);
    } finally {
      // Runs on both success and failure, and closing the wrapper also closes the caller's stream.
      IoUtils.closeQuietly(in);
    }
  }

  /**
   * Creates an ExistenceFilter from bytes received from over the wire, expected to follow the
   * storage format.
   */
  public static ExistenceFilter fromDiskFormatBytes(byte[] filterBytes) throws IOException {
    // Round-trips with toDiskFormatBytes; the trailing pad bytes are ignored.
    return fromStream(new ByteArrayInputStream(filterBytes));
  }

  /**
   * Returns the filter in the storage format: a header followed by the raw filter bytes.
   */
  public byte[] toDiskFormatBytes() throws IOException {
    // Create output stream, write to a new byte-array to get bytes
    ByteArrayOutputStream baos = new ByteArrayOutputStream(filterBytes.length + HEADER_SIZE);
    // The buffer is presized for the unpadded length; up to 3 pad bytes may grow it.
    LittleEndianDataOutputStream out = new LittleEndianDataOutputStream(baos);

    // Write header data and the filter bytes.
    out.writeLong(HEADER_MAGIC);
    out.writeInt(m);
    out.writeInt(n);
    out.writeInt(k);
    // Writes the bitset verbatim, in the same LSB-first byte layout used in memory.
    out.write(filterBytes);

    // Pad the output so that it ends on a 32 bit boundary, then flush and return the bytes
    int dataSize = filterBytes.length + HEADER_SIZE;
    // Example: m = 20 gives 3 filter bytes, so 23 bytes in total; one zero byte is added to reach
    // 24.
    while (dataSize % 4 != 0) {
      out.writeByte(0);
      dataSize++;
    }
    out.flush();
    return baos.toByteArray();
  }

  /** Generates an ExistenceFilter from compressed input bytes. */
  public static ExistenceFilter fromCompressedBytes(int m, int n, int k, byte[] compressedBytes) {
    Preconditions.checkArgument(m > 0, "Can't have a negative or zero number of bits");
    Preconditions.checkArgument(n > 0, "Expected insertions must be postive");
    Preconditions.checkArgument(k > 0 && k <= MAX_HASH_FUNCTIONS,
          String.format("Num hash functions must be between 1 - %d", MAX_HASH_FUNCTIONS));
    // Decode the bytes using a bit-decoder.
    BitDecoder decoder = new BitDecoder(compressedBytes);
    // Holders receive decoded values; the decoder's boolean return reports success.
    BitDecoder.Holder<Long> riceBase = new BitDecoder.Holder<Long>();
    BitDecoder.Holder<Long> runLength = new BitDecoder.Holder<Long>();

    // Get the first encoded number, which should be the riceBase that was used for the encoding.
    if (!decoder.getGamma(riceBase)) {
      throw new IllegalArgumentException("Could not extract the Rice base for decode");
    }

    // Decode run lengths, construct bit array in accordance w/ this information
    int byteCount = (m % BITS_PER_BYTE == 0) ? m / BITS_PER_BYTE : m / BITS_PER_BYTE + 1;
    byte[] uncompressedFilterBytes = new byte[byteCount];
    long idx = 0;
    // Decoding stops when getRice returns false. Each run length is the gap from the previous set
    // bit, so idx is a running bit position: runs 3 then 5 set bits 3 and 8.
    while (decoder.getRice((int) (riceBase.value - 1), runLength)) {
      idx += runLength.value;
      // Guards against reading past m bits and against negative gaps, so the array writes below
      // stay in bounds.
      if (idx >= m || runLength.value < 0) {
        throw new IllegalArgumentException("Invalid index in compressed buffer");
      }
      // Set the bit at the current index to be 1, accounting for this sparse bit array.
      int filterIdx = (int) (idx / BITS_PER_BYTE);
      int bitIdx = (int) idx & 7;  // 7 == binary: 0b00000111
      uncompressedFilterBytes[filterIdx] |= (byte) (1 << bitIdx);  // Set that bit to be true
    }

    // Build and return the filter with the decoded set of bits.
    return new ExistenceFilter(m, n, k, uncompressedFilterBytes);
  }

  // //////////////////////////////// Available Hash Functions ///////////////////////////////////

  // Murmur Hash 2.0 (64-bit variant)
  public static long murmur2(final byte[] data, int offset, int length) {
    // 'm' and 'r' are mixing constants.
    final long m = 0xc6a4a7935bd1e995L;
    // Also used as the final right-shift amount in the mixing steps.
    final int r = 47;

    // Seed the hash with the input length
    long h = 0;
    // length is widened to long before the multiply, so the seed uses the full 64-bit product.
    h = h ^ (length * m);

    // The hash covers only the offset/length window. Reading little-endian keeps results the same
    // regardless of platform byte order.
    ByteBuffer buf = ByteBuffer.wrap(data, offset, length).order(ByteOrder.LITTLE_ENDIAN);
    while (buf.remaining() >= 8) {
      long k = buf.getLong();

      // Each full 8-byte block is mixed on its own, then folded into h.
      k *= m;
      k ^= k >>> r;
      k *= m;

      h ^= k;
      h *= m;
    }

    // Tail bytes (fewer than 8) are XORed in from the low byte upward. For example, a 3-byte tail
    // fills bits 0 to 23 before one extra multiply.
    if (buf.hasRemaining()) {
      int shift = 0;
      while (buf.hasRemaining()) {
        byte byt = buf.get();
        h ^= ((long) (byt) & 0xFF) << shift;
        shift += 8;
      }

      h *= m;
    }

    // Final avalanche, so every input bit affects the high and low bits that insert and exists
    // later use as indices.
    h ^= h >>> r;
    h *= m;
    h ^= h >>> r;

    return h;
  }

  // Hashes the UTF-8 bytes of the given string with Murmur Hash 2.0.
  public static long murmur2(String string) {
    // Encoding as UTF-8 makes the same string hash the same way regardless of the platform's
    // default charset.
    byte[] bytes = string.getBytes(Charsets.UTF_8);
    return murmur2(bytes, 0, bytes.length);
  }
}
