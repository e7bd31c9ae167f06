/*
 * Implements TimeSource with System.currentTimeMillis, which jumps whenever the user or the
 * network changes the clock.
 */
package com.google.android.apps.cultural.util;

/** The system's wall clock. */
public class SystemTimeSource implements TimeSource {

  @Override
  public long currentTimeMillis() {
    return System.currentTimeMillis();
  }
}
