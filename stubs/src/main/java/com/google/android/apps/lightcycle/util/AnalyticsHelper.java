// Stand-in for lightcycle's AnalyticsHelper, which reports pages and events to analytics.
// Analytics are not rebuilt: it logs what it is given.
package com.google.android.apps.lightcycle.util;

import android.content.Context;
import android.util.Log;

public class AnalyticsHelper {
  private static final String TAG = "AnalyticsHelper";
  private static final AnalyticsHelper INSTANCE = new AnalyticsHelper();

  public enum Page {
    BEGIN_CAPTURE, END_CAPTURE
  }

  public static AnalyticsHelper getInstance(Context context) {
    return INSTANCE;
  }

  public void trackPage(Page page) {
    Log.i(TAG, "trackPage " + page);
  }

  public void trackEvent(String category, String action, String label, int value) {
    Log.i(TAG, "trackEvent " + category + " " + action + " " + label + " " + value);
  }
}
