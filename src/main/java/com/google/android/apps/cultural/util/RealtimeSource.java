package com.google.android.apps.cultural.util;

/** A source of monotonic time, which keeps counting through deep sleep. */
public interface RealtimeSource {

  /** Returns the milliseconds since boot. */
  long elapsedRealtime();
}
