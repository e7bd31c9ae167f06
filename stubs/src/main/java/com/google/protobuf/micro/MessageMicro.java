// Stand-in for the micro protobuf runtime (com.google.protobuf.micro), which no registry serves:
// the base class of the protocol messages, with their byte form and value equality.
package com.google.protobuf.micro;

import java.util.Arrays;

/**
 * A protocol message. Subclasses write their set fields in the protobuf wire format and merge
 * fields read from it. Two messages are equal when they are of the same class and have the same
 * byte form.
 */
public abstract class MessageMicro {
  /** Writes every set field, in field order. */
  public abstract void writeTo(CodedOutputStreamMicro output);

  /**
   * Reads fields until the end of the input, setting single fields and appending to repeated
   * ones; unknown fields are skipped.
   */
  public abstract MessageMicro mergeFrom(CodedInputStreamMicro input)
      throws InvalidProtocolBufferMicroException;

  public byte[] toByteArray() {
    CodedOutputStreamMicro output = new CodedOutputStreamMicro();
    writeTo(output);
    return output.toByteArray();
  }

  public MessageMicro mergeFrom(byte[] data) throws InvalidProtocolBufferMicroException {
    return mergeFrom(new CodedInputStreamMicro(data));
  }

  @Override
  public boolean equals(Object o) {
    return o != null && o.getClass() == getClass()
        && Arrays.equals(toByteArray(), ((MessageMicro) o).toByteArray());
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(toByteArray());
  }
}
