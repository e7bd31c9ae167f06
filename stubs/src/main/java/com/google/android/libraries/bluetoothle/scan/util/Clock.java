// Stand-in for the Bluetooth LE scan library's clock interface (com.google.android.libraries
// .bluetoothle.scan.util), which is not served: a time source that tests can replace.
package com.google.android.libraries.bluetoothle.scan.util;

/** A source of the current time. */
public interface Clock {

  /** Returns the current time in milliseconds since the epoch. */
  long currentTimeMillis();
}
