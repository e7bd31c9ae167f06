/*
 * Hands out one shared RealtimeSource that reads the platform's elapsed time since boot.
 */
package com.google.android.apps.cultural.util;

import android.os.SystemClock;

/**
 * Contains methods for providing clock sources.
 */
public class ClockUtil {
  /**
   * Created once when the class loads, so every caller receives the same stateless instance.
   */
  private static final RealtimeSource clock = new SystemClockRealtimeSource();

  public static RealtimeSource getSystemRealtimeSource() {
    return clock;
  }

  static class SystemClockRealtimeSource implements RealtimeSource {
    @Override
    public long elapsedRealtime() {
      return SystemClock.elapsedRealtime();
    }
  }
}
