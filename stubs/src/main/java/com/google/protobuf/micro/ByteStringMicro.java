// Stand-in for the micro protobuf runtime (com.google.protobuf.micro), which no registry serves:
// the immutable value of a bytes field.
package com.google.protobuf.micro;

import java.util.Arrays;

/** An immutable sequence of bytes, compared by value. */
public final class ByteStringMicro {
  public static final ByteStringMicro EMPTY = new ByteStringMicro(new byte[0]);

  private final byte[] bytes;

  /** Takes the array without copying it; callers hand over an array that nothing else keeps. */
  ByteStringMicro(byte[] bytes) {
    this.bytes = bytes;
  }

  public static ByteStringMicro copyFrom(byte[] bytes) {
    return new ByteStringMicro(bytes.clone());
  }

  public int size() {
    return bytes.length;
  }

  public byte[] toByteArray() {
    return bytes.clone();
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof ByteStringMicro && Arrays.equals(bytes, ((ByteStringMicro) o).bytes);
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(bytes);
  }
}
