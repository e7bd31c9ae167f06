// Stand-in for the Bluetooth LE scan compat library's ScanCallback (com.google.android.libraries
// .bluetoothle.scan.compat), which is not served: what BluetoothLeScannerCompat reports to.
package com.google.android.libraries.bluetoothle.scan.compat;

import java.util.List;

/** Receives the results of a scan started with {@link BluetoothLeScannerCompat}. */
public abstract class ScanCallback {

  /**
   * One advertisement. {@code callbackType} is 1 (all matches), 2 (first match) or 4 (match lost),
   * as {@link ScanSettings.Builder#setCallbackType} asked.
   */
  public void onScanResult(int callbackType, ScanResult result) {}

  /** Results held back by a report delay. */
  public void onBatchScanResults(List<ScanResult> results) {}

  /** The scan could not be started; the error code is the platform's. */
  public void onScanFailed(int errorCode) {}
}
