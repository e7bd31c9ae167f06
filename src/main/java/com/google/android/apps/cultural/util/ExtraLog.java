/*
 * Attaches a callback to a future that writes one debug log line, the message plus SUCCESS or
 * FAILURE, when it completes.
 */
package com.google.android.apps.cultural.util;

import android.util.Log;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

/**
 * Provide extra logging for asynchronous operations.
 */
public class ExtraLog {

  /**
   * Log the result of a {@link ListenableFuture} to the debug log.
   * @param tag The tag of the log message.
   * @param message The message to focus on success/failure.
   * @param future The future to log the state.
   */
  public static <T> void d(final String tag, final String message, ListenableFuture<T> future) {
    // Only the outcome is logged, not the result value or the throwable; a cancelled future takes
    // the failure branch.
    Futures.addCallback(future, new FutureCallback<T>() {

      @Override
      public void onFailure(Throwable t) {
        Log.d(tag, message + " - FAILURE");
      }

      @Override
      public void onSuccess(T result) {
        Log.d(tag, message + " - SUCCESS");
      }
    });
  }
}
