// Stand-in for the Google Analytics v2 com.google.analytics.tracking.android.Tracker, which no
// registry here serves. Analytics are not rebuilt: it logs the events it is given.
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {

  Tracker() {}

  public void sendEvent(String category, String action, String label, Long value) {
    Log.i(EasyTracker.TAG, "sendEvent " + category + " " + action + " " + label + " " + value);
  }
}
