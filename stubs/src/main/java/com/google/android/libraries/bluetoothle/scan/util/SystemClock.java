// Stand-in for the Bluetooth LE scan library's SystemClock (com.google.android.libraries
// .bluetoothle.scan.util), which is not served: the wall clock.
package com.google.android.libraries.bluetoothle.scan.util;

/** A {@link Clock} that reads the system's wall clock. */
public class SystemClock implements Clock {

  @Override
  public long currentTimeMillis() {
    return System.currentTimeMillis();
  }
}
