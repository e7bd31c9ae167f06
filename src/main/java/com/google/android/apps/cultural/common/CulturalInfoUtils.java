package com.google.android.apps.cultural.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * Device Utility class to have a centralized access to the Telephony and Connectivity service
 * objects.
 */
public class CulturalInfoUtils {

  private static final String DESTINATION_APP_PACKAGE_NAME = "com.google.android.apps.cultural";

  private static final String DESTINATION_WEEKLY_APP_PACKAGE_NAME =
      "com.googleplex.android.apps.cultural.weekly";

  private static final String TAG = "ci.DeviceInfoUtils";

  /** Get the Mobile Country Code for the Telephony network */
  public static int getMccCode(Context context) {
    int mcc = 0;
    TelephonyManager telManager =
        (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    if (telManager != null) {
      String networkOperator = telManager.getNetworkOperator();
      if (networkOperator != null) {
        try {
          // The MCC is the first three digits of the operator code, e.g. "310260" gives 310. An
          // empty or shorter string, or one with non-digits, leaves 0.
          mcc = Integer.parseInt(networkOperator.substring(0, 3));
        } catch (IndexOutOfBoundsException | NumberFormatException e) {
          // do nothing
        }
      }
    }
    // 0 means unknown: there is no telephony service, no operator, or the operator code could not
    // be parsed.
    return mcc;
  }

  /** @return {@code true} if the connection is available else {@code false} */
  public static boolean isDataConnectionAvailable(Context context) {
    ConnectivityManager connectivityManager =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (connectivityManager != null) {
      NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
      // A null result means there is no active network, which counts as unavailable.
      return netInfo != null && netInfo.isConnected();
    }
    return false;
  }

  /** @return {@code true} if roaming else {@code false} */
  public static boolean isRoaming(Context context) {
    TelephonyManager telephonyManager =
        (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    return (telephonyManager != null && telephonyManager.isNetworkRoaming());
  }

  /** Gets the app's version code. */
  public static int getVersionCode(Context context) {
    // Returns 0 when this package's own info cannot be found.
    int versionCode = 0;
    try {
      PackageInfo pInfo =
          context.getPackageManager().getPackageInfo(context.getPackageName(), /* flags= */ 0);
      versionCode = pInfo.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      Log.e(TAG, "Unable to get the version code", e);
    }
    return versionCode;
  }

  /** Gets the app's version name. */
  public static String getVersionName(Context context) {
    // Stays empty if the package lookup fails; it can still be null if the package info has no
    // version name.
    String versionName = "";
    try {
      PackageInfo pInfo =
          context.getPackageManager().getPackageInfo(context.getPackageName(), /* flags= */ 0);
      versionName = pInfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      Log.e(TAG, "Unable to get the version code", e);
    }
    return versionName;
  }

  /** Returns true if the current app has one of the destination app package names. */
  public static boolean isDestinationApp(Context context) {
    return DESTINATION_APP_PACKAGE_NAME.equals(context.getPackageName())
        || DESTINATION_WEEKLY_APP_PACKAGE_NAME.equals(context.getPackageName());
  }
}
