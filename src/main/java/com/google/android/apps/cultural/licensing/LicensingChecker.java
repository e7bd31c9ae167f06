package com.google.android.apps.cultural.licensing;

import android.content.Context;

import com.google.android.apps.cultural.concurrent.HandlerExecutor;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Wrapper for LicensingServiceConnection to query the LVL server about the user's license
 * status.
 */
public class LicensingChecker {

  protected static final String TAG = "ci.LicensingChecker";

  protected static final boolean DEBUG = false;

  /**
   * Written from the listener callback and read by getResult, possibly on different threads, so an
   * atomic reference gives readers the latest result without locking.
   */
  private AtomicReference<LicensingServiceConnection.Result> storedResult =
      new AtomicReference<LicensingServiceConnection.Result>();

  private final Context context;

  /** @param context Context used for the license query. */
  public LicensingChecker(Context context) {
    this.context = context;
  }

  /**
   * Returns the result of the most recent license check or null if no check has been performed.
   */
  public LicensingServiceConnection.Result getResult() {
    return storedResult.get();
  }

  /**
   * Force a refresh of the user's license.  This will happen asynchronously, so {@link
   * #getResult} may not return the new license result until it completes.
   */
  public void refresh() {
    // A fresh connection per refresh keeps each check's listener and binder state separate from
    // earlier checks.
    LicensingServiceConnection lsc = new LicensingServiceConnection(context.getPackageName(),
        new HandlerExecutor());
    lsc.check(context, new LicensingServiceConnection.Listener() {
      @Override
      public void onResult(LicensingServiceConnection.Result result) {
        // Only a licensed result is stored; not-licensed, error and network-error outcomes leave
        // the previous result in place.
        storedResult.set(result);
      }

      @Override
      public void onNotLicensedResult() {}

      @Override
      public void onError() {}

      @Override
      public void onNetworkError() {}
    });
  }
}
