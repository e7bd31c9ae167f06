// Stand-in for the Bluetooth LE scan compat library's provider (com.google.android.libraries
// .bluetoothle.scan.compat), which is not served: hands out the platform-backed scanner.
package com.google.android.libraries.bluetoothle.scan.compat;

import android.content.Context;

/** Gives the {@link BluetoothLeScannerCompat} for this device. */
public final class BluetoothLeScannerCompatProvider {

  private BluetoothLeScannerCompatProvider() {}

  public static BluetoothLeScannerCompat getBluetoothLeScannerCompat(Context context) {
    return new BluetoothLeScannerCompat(context.getApplicationContext());
  }
}
