package com.google.android.apps.lightcycle.util;

public class LG {
  public static final boolean VERBOSE = true;
  public static final String TAG = "LightCycle-debug";

  /**
   * Compile-time constant that callers can test to skip building log messages.
   */
  public static final boolean DEBUG_LOGGING_ENABLED = false;

  // Debug logging is disabled; messages are discarded.
  public static void d(String message) {}
}
