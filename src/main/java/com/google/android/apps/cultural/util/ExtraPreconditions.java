package com.google.android.apps.cultural.util;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * Extensions to the standard {@link com.google.common.base.Preconditions} and
 * adding checks that are useful in Android code, such as thread check.
 *
 */
public class ExtraPreconditions {
  private static final String TAG = "ci.ExtraPreconditions";

  /**
   * Fails if the current thread is not the main Android looper thread.
   *
   * @throws RuntimeException if not on the right thread.
   */
  public static void checkMainThread() {
    // Test threads pass without the main-thread check, so tests may call main-thread-only code
    // from their own thread.
    if (!SharedExtraPreconditions.isTestThread() && !ExtraPreconditions.isMainThread()) {
      final String errorMsg = "Wrong thread [expected="
          + Looper.getMainLooper().getThread()
          + " or =" + SharedExtraPreconditions.getTestThread()
          + ", actual=" + Thread.currentThread() + "]";
      // The exception is logged before throwing so the stack trace lands in the log even if a
      // caller swallows it.
      RuntimeException e = new RuntimeException(errorMsg);
      Log.e(TAG, errorMsg, e);
      throw e;
    }
  }

  /**
   * Fails if the current thread is the main Android looper thread.
   *
   * @throws RuntimeException if on the wrong thread.
   */
  public static void checkNotMainThread() {
    // A test thread passes only when the test allows main-thread use; any other thread passes only
    // when it is not the Android main thread.
    if ((SharedExtraPreconditions.isTestThread()
            && SharedExtraPreconditions.isMainThreadAllowedForTest())
        ||
        (!SharedExtraPreconditions.isTestThread()
            && !ExtraPreconditions.isMainThread())) {
      // ok
      return;
    }
    final String errorMsg = "Wrong thread [not expecting="
          + Thread.currentThread()
          + " or =" + SharedExtraPreconditions.getTestThread() + "]";
    RuntimeException e = new RuntimeException(errorMsg);
    Log.e(TAG, errorMsg, e);
    throw e;
  }

  private static boolean isMainThread() {
    return Looper.getMainLooper().getThread() == Thread.currentThread();
  }

  /**
   * Unlike the GcmRegistrationManager version, this shows no dialog and throws on any status other
   * than SUCCESS.
   */
  public static void checkPlayServices(Context context) {
    int serviceStatus = GooglePlayServicesUtil.isGooglePlayServicesAvailable(
        context);
    if (serviceStatus != ConnectionResult.SUCCESS) {
      throw new RuntimeException("GooglePlayServices required but not available. Status: "
          + serviceStatus);
    }
  }
}
