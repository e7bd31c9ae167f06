// Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult, which no
// registry here serves: the outcome of connecting to a Play services client.
package com.google.android.gms.common;

import android.app.PendingIntent;

public class ConnectionResult {

  public static final int SUCCESS = 0;
  public static final int SERVICE_MISSING = 1;
  public static final int SERVICE_INVALID = 9;

  private final int errorCode;
  private final PendingIntent resolution;

  public ConnectionResult(int errorCode, PendingIntent resolution) {
    this.errorCode = errorCode;
    this.resolution = resolution;
  }

  public int getErrorCode() {
    return errorCode;
  }

  /** True when an activity can resolve the failure. */
  public boolean hasResolution() {
    return resolution != null;
  }

  public PendingIntent getResolution() {
    return resolution;
  }
}
