/*
 * Supplies a future callback that ignores results and logs failures, tagged with the function name
 * and the exhibit and asset identifiers. Instances come only from the two factories; the
 * SourceEntry overload unpacks an entry into the explicit-id overload.
 */
package com.google.android.apps.cultural.concurrent;

import android.util.Log;

import com.google.android.apps.cultural.content.sourcer.SourceEntry;
import com.google.common.util.concurrent.FutureCallback;

import java.util.concurrent.CancellationException;

/**
 * ErrorLoggingCallback logs failures. Cancellation exceptions are ignored unless
 * logOnCancellation is set.
 */
public class ErrorLoggingCallback<T> implements FutureCallback<T> {

  private final String tag;
  private final String functionName;
  private final String exhibitId;
  private final String exhibitHash;
  private final String assetId;
  /**
   * Only the private constructor sets this, and both factories pass false, so instances created
   * here never log a cancellation.
   */
  private final boolean logOnCancellation;

  private ErrorLoggingCallback(String tag, String functionName,
      String exhibitId, String exhibitHash, String assetId, boolean logOnCancellation) {
    this.tag = tag;
    this.functionName = functionName;
    this.exhibitId = exhibitId;
    this.exhibitHash = exhibitHash;
    this.assetId = assetId;
    this.logOnCancellation = logOnCancellation;
  }

  @Override
  public void onSuccess(T t) {
    // Do nothing
  }

  @Override
  public void onFailure(Throwable throwable) {
    // A failure is logged when cancellation logging is on or the throwable is not a
    // CancellationException; with the flag false, a cancelled future stays silent.
    if (logOnCancellation || !(throwable instanceof CancellationException)) {
      Log.e(tag, String.format("Error getting data during #%s . ExhibitId: %s , exhibitHash: %s " +
          "assetId: %s", functionName, exhibitId, exhibitHash, assetId), throwable);
    }
  }

  public static <T> ErrorLoggingCallback<T> create(String tag, String functionName,
      String exhibitId, String exhibitHash, String assetId) {
    return new ErrorLoggingCallback<T>(
        tag, functionName, exhibitId, exhibitHash, assetId, /* logOnCancellation= */ false);
  }

  /**
   * The entry's id is used as the asset id, and a null sourceEntry throws a NullPointerException
   * when its fields are read.
   */
  public static <T> ErrorLoggingCallback<T> create(String tag, String functionName,
      SourceEntry sourceEntry) {
    return create(tag, functionName, sourceEntry.exhibitId, sourceEntry.exhibitHash,
        sourceEntry.id);
  }
}
