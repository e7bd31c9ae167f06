/*
 * Window helpers that dim the system bars and lock the screen orientation.
 */
package com.google.android.apps.lightcycle.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.view.Window;

/**
 * Window and screen helpers.
 */
public class UiUtil {

  /** Dims the system bars. */
  public static void switchSystemUiToLightsOut(Window window) {
    // Replaces every system UI flag on the decor view with LOW_PROFILE, so any flags set earlier
    // are cleared.
    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
  }

  /** Keeps the activity in the orientation it has now. */
  public static void lockCurrentScreenOrientation(Activity activity) {
    int orientation = activity.getResources().getConfiguration().orientation;
    // Any orientation other than landscape, including undefined, locks to portrait. Only the fixed
    // constants are used, never their reverse or sensor forms.
    activity.setRequestedOrientation(orientation == Configuration.ORIENTATION_LANDSCAPE
        ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
  }
}
