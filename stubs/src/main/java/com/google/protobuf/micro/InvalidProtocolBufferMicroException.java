// Stand-in for the micro protobuf runtime (com.google.protobuf.micro), which no registry serves:
// thrown when bytes do not parse as a message.
package com.google.protobuf.micro;

import java.io.IOException;

/** Thrown when a message is parsed from bytes that are not in the protobuf wire format. */
public class InvalidProtocolBufferMicroException extends IOException {
  public InvalidProtocolBufferMicroException(String description) {
    super(description);
  }
}
