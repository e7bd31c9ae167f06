/*
 * Closes Closeables without letting an IOException escape. A null argument is ignored, so a
 * finally block can close a stream that may never have been opened.
 */
package com.google.android.apps.cultural.util;

import android.util.Log;

import java.io.Closeable;
import java.io.IOException;

/** Stream helpers. */
public class IoUtils {
  private static final String TAG = "ci.IoUtils";

  /** Closes the stream, if any, logging instead of throwing when closing fails. */
  public static void closeQuietly(Closeable closeable) {
    if (closeable == null) {
      return;
    }
    try {
      closeable.close();
    } catch (IOException e) {
      // Only IOException is caught, so runtime exceptions thrown by close still propagate.
      Log.w(TAG, "Error closing " + closeable, e);
    }
  }
}
