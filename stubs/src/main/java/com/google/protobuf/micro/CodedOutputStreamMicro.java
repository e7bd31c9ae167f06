// Stand-in for the micro protobuf runtime (com.google.protobuf.micro), which no registry serves:
// writes fields in the protobuf wire format.
package com.google.protobuf.micro;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * Writes fields in the protobuf wire format: a varint key (field number and wire type), then
 * a varint, 8 or 4 little-endian bytes, or a varint length and that many bytes.
 */
public final class CodedOutputStreamMicro {
  static final int WIRETYPE_VARINT = 0;
  static final int WIRETYPE_FIXED64 = 1;
  static final int WIRETYPE_LENGTH_DELIMITED = 2;
  static final int WIRETYPE_FIXED32 = 5;
  static final Charset UTF_8 = Charset.forName("UTF-8");

  private final ByteArrayOutputStream out = new ByteArrayOutputStream();

  /** A negative int is written as its 64-bit sign extension, ten bytes long. */
  public void writeInt32(int fieldNumber, int value) {
    writeInt64(fieldNumber, value);
  }

  public void writeInt64(int fieldNumber, long value) {
    writeTag(fieldNumber, WIRETYPE_VARINT);
    writeRawVarint(value);
  }

  public void writeBool(int fieldNumber, boolean value) {
    writeInt64(fieldNumber, value ? 1 : 0);
  }

  public void writeDouble(int fieldNumber, double value) {
    writeTag(fieldNumber, WIRETYPE_FIXED64);
    writeRawLittleEndian(Double.doubleToLongBits(value), 8);
  }

  public void writeFloat(int fieldNumber, float value) {
    writeTag(fieldNumber, WIRETYPE_FIXED32);
    writeRawLittleEndian(Float.floatToIntBits(value), 4);
  }

  public void writeString(int fieldNumber, String value) {
    writeLengthDelimited(fieldNumber, value.getBytes(UTF_8));
  }

  public void writeBytes(int fieldNumber, ByteStringMicro value) {
    writeLengthDelimited(fieldNumber, value.toByteArray());
  }

  public void writeMessage(int fieldNumber, MessageMicro value) {
    writeLengthDelimited(fieldNumber, value.toByteArray());
  }

  byte[] toByteArray() {
    return out.toByteArray();
  }

  private void writeLengthDelimited(int fieldNumber, byte[] bytes) {
    writeTag(fieldNumber, WIRETYPE_LENGTH_DELIMITED);
    writeRawVarint(bytes.length);
    out.write(bytes, 0, bytes.length);
  }

  private void writeTag(int fieldNumber, int wireType) {
    writeRawVarint((fieldNumber << 3) | wireType);
  }

  /** Seven bits a byte, lowest first; the high bit says that more bytes follow. */
  private void writeRawVarint(long value) {
    while ((value & ~0x7FL) != 0) {
      out.write((int) (value & 0x7F) | 0x80);
      value >>>= 7;
    }
    out.write((int) value);
  }

  private void writeRawLittleEndian(long value, int byteCount) {
    for (int i = 0; i < byteCount; i++) {
      out.write((int) (value >>> (8 * i)) & 0xFF);
    }
  }
}
