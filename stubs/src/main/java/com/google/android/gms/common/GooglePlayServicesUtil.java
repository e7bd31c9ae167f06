// Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesUtil, which no
// registry here serves. The Play services parts the app calls are the stand-ins beside this one,
// which are always present, so they are reported available.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public final class GooglePlayServicesUtil {

  private GooglePlayServicesUtil() {}

  public static int isGooglePlayServicesAvailable(Context context) {
    // Always reports SUCCESS without looking at the device, whereas the real check reports when
    // Play services are missing, disabled or out of date.
    return ConnectionResult.SUCCESS;
  }

  /** Play services that are missing or invalid can be installed by the user. */
  public static boolean isUserRecoverableError(int errorCode) {
    return errorCode == ConnectionResult.SERVICE_MISSING
        || errorCode == ConnectionResult.SERVICE_INVALID;
  }

  public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode,
      DialogInterface.OnCancelListener cancelListener) {
    return new AlertDialog.Builder(activity)
        .setMessage("Google Play services are not available (" + errorCode + ")")
        .setOnCancelListener(cancelListener)
        .create();
  }
}
