// Stand-in for the Bluetooth LE scan compat library's ScanResult (com.google.android.libraries
// .bluetoothle.scan.compat), which is not served: one advertisement with its raw bytes.
package com.google.android.libraries.bluetoothle.scan.compat;

import android.bluetooth.BluetoothDevice;

/** An advertisement seen by a scan: the device, the raw scan record and the signal strength. */
public class ScanResult {

  private final BluetoothDevice device;
  private final byte[] scanRecord;
  private final int rssi;

  public ScanResult(BluetoothDevice device, byte[] scanRecord, int rssi) {
    this.device = device;
    this.scanRecord = scanRecord;
    this.rssi = rssi;
  }

  public BluetoothDevice getDevice() {
    return device;
  }

  /** The advertisement and scan response bytes as received. */
  public byte[] getScanRecord() {
    return scanRecord;
  }

  /** Received signal strength in dBm. */
  public int getRssi() {
    return rssi;
  }
}
