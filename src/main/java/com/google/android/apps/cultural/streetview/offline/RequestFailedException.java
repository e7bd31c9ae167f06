/*
 * An IOException that carries only a message, raised when the Street View server answers a request
 * with a failure code.
 */
package com.google.android.apps.cultural.streetview.offline;

import java.io.IOException;

/**
 * Signals that the server answered a Street View request with a failure code. It is an
 * IOException, so callers treat it like any other failed fetch.
 */
public class RequestFailedException extends IOException {

  public RequestFailedException(String detailMessage) {
    super(detailMessage);
  }
}
