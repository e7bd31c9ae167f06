// Stand-in for the micro protobuf runtime (com.google.protobuf.micro), which no registry serves:
// reads fields in the protobuf wire format.
package com.google.protobuf.micro;

import java.util.Arrays;

/** Reads the fields that {@link CodedOutputStreamMicro} writes, from a byte array. */
public final class CodedInputStreamMicro {
  private final byte[] buffer;
  private int pos;
  /** The end of the message being read: the end of the buffer, or of a nested message. */
  private int limit;

  public CodedInputStreamMicro(byte[] buffer) {
    this.buffer = buffer;
    this.limit = buffer.length;
  }

  /** Returns the next field's key (field number times 8 plus wire type), or 0 at the end. */
  public int readTag() throws InvalidProtocolBufferMicroException {
    if (pos == limit) {
      return 0;
    }
    int tag = (int) readRawVarint();
    if ((tag >>> 3) == 0) {
      throw new InvalidProtocolBufferMicroException("Message contains an invalid tag (zero).");
    }
    return tag;
  }

  public int readInt32() throws InvalidProtocolBufferMicroException {
    return (int) readRawVarint();
  }

  public long readInt64() throws InvalidProtocolBufferMicroException {
    return readRawVarint();
  }

  public boolean readBool() throws InvalidProtocolBufferMicroException {
    return readRawVarint() != 0;
  }

  public double readDouble() throws InvalidProtocolBufferMicroException {
    return Double.longBitsToDouble(readRawLittleEndian(8));
  }

  public float readFloat() throws InvalidProtocolBufferMicroException {
    return Float.intBitsToFloat((int) readRawLittleEndian(4));
  }

  public String readString() throws InvalidProtocolBufferMicroException {
    return new String(readRawBytes(readLength()), CodedOutputStreamMicro.UTF_8);
  }

  public ByteStringMicro readBytes() throws InvalidProtocolBufferMicroException {
    return new ByteStringMicro(readRawBytes(readLength()));
  }

  /** Merges a length-delimited nested message into {@code message} and returns it. */
  public <T extends MessageMicro> T readMessage(T message)
      throws InvalidProtocolBufferMicroException {
    // This stub reads nested messages with no depth count, while the protobuf runtime throws once
    // nesting goes past its recursion limit (64 by default).
    int length = readLength();
    int outerLimit = limit;
    limit = pos + length;
    message.mergeFrom(this);
    limit = outerLimit;
    return message;
  }

  /** Skips the value of a field that the message does not know. */
  public void skipField(int tag) throws InvalidProtocolBufferMicroException {
    switch (tag & 7) {
      case CodedOutputStreamMicro.WIRETYPE_VARINT:
        readRawVarint();
        break;
      case CodedOutputStreamMicro.WIRETYPE_FIXED64:
        readRawBytes(8);
        break;
      case CodedOutputStreamMicro.WIRETYPE_LENGTH_DELIMITED:
        readRawBytes(readLength());
        break;
      case CodedOutputStreamMicro.WIRETYPE_FIXED32:
        readRawBytes(4);
        break;
      // Wire types 3 and 4 (the start and end of a group) come here and throw in this stub, while
      // the protobuf runtime skips over a whole group.
      default:
        throw new InvalidProtocolBufferMicroException("Message contains an invalid wire type.");
    }
  }

  private int readLength() throws InvalidProtocolBufferMicroException {
    long length = readRawVarint();
    if (length < 0 || length > limit - pos) {
      throw truncated();
    }
    return (int) length;
  }

  private long readRawVarint() throws InvalidProtocolBufferMicroException {
    long result = 0;
    for (int shift = 0; shift < 64; shift += 7) {
      byte b = readRawByte();
      result |= (long) (b & 0x7F) << shift;
      if ((b & 0x80) == 0) {
        return result;
      }
    }
    throw new InvalidProtocolBufferMicroException("Message contains a malformed varint.");
  }

  private long readRawLittleEndian(int byteCount) throws InvalidProtocolBufferMicroException {
    long result = 0;
    for (int i = 0; i < byteCount; i++) {
      result |= (long) (readRawByte() & 0xFF) << (8 * i);
    }
    return result;
  }

  private byte readRawByte() throws InvalidProtocolBufferMicroException {
    if (pos == limit) {
      throw truncated();
    }
    return buffer[pos++];
  }

  private byte[] readRawBytes(int size) throws InvalidProtocolBufferMicroException {
    if (size > limit - pos) {
      throw truncated();
    }
    pos += size;
    return Arrays.copyOfRange(buffer, pos - size, pos);
  }

  private static InvalidProtocolBufferMicroException truncated() {
    return new InvalidProtocolBufferMicroException("Message ended in the middle of a field.");
  }
}
