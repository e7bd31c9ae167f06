package com.google.android.apps.cultural.network;

import java.io.IOException;

/**
 * {@code NetworkException} wraps any exception that is thrown from the http layer.
 */
public class NetworkException extends IOException {
  private static final long serialVersionUID = -2558890850533726919L;

  public NetworkException(String message) {
    super(message);
  }

  /**
   * The message-only super constructor is used and the cause is attached afterwards with
   * initCause.
   */
  public NetworkException(String message, Throwable cause) {
    super(message);
    initCause(cause);
  }
}
