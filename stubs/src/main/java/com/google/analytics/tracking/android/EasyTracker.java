// Stand-in for the Google Analytics v2 com.google.analytics.tracking.android.EasyTracker, which no
// registry here serves. Analytics are not rebuilt: it logs what it is given.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class EasyTracker {

  static final String TAG = "EasyTracker";

  private static final EasyTracker INSTANCE = new EasyTracker();
  private static final Tracker TRACKER = new Tracker();

  private EasyTracker() {}

  public static EasyTracker getInstance() {
    return INSTANCE;
  }

  public static Tracker getTracker() {
    return TRACKER;
  }

  public void setContext(Context context) {
    Log.i(TAG, "setContext " + context);
  }

  public void activityStart(Activity activity) {
    Log.i(TAG, "activityStart " + activity);
  }

  public void activityStop(Activity activity) {
    Log.i(TAG, "activityStop " + activity);
  }
}
