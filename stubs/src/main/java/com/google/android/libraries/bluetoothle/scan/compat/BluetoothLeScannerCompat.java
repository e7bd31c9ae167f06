// Stand-in for the Bluetooth LE scan compat library's scanner (com.google.android.libraries
// .bluetoothle.scan.compat), which is not served. The radio is a device: this hands each scan on
// to the platform's android.bluetooth.le scanner, and reports nothing where the platform has none
// (before API 21, no Bluetooth adapter, or Bluetooth off).
package com.google.android.libraries.bluetoothle.scan.compat;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Starts and stops Bluetooth LE scans; get one from {@link BluetoothLeScannerCompatProvider}. */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class BluetoothLeScannerCompat {

  private final Context context;
  /** The platform callback started for each of ours, so that stopScan can stop it. */
  private final Map<ScanCallback, android.bluetooth.le.ScanCallback> scans =
      new HashMap<ScanCallback, android.bluetooth.le.ScanCallback>();

  BluetoothLeScannerCompat(Context context) {
    this.context = context;
  }

  /**
   * Starts a scan that reports to {@code callback} the advertisements that pass any of
   * {@code filters}. Returns false, and reports nothing, when the platform has no scanner now.
   */
  public synchronized boolean startScan(
      List<ScanFilter> filters, ScanSettings settings, final ScanCallback callback) {
    BluetoothLeScanner scanner = platformScanner();
    if (scanner == null) {
      return false;
    }
    List<android.bluetooth.le.ScanFilter> platformFilters =
        new ArrayList<android.bluetooth.le.ScanFilter>();
    for (ScanFilter filter : filters) {
      platformFilters.add(filter.toPlatform());
    }
    android.bluetooth.le.ScanCallback platformCallback = new android.bluetooth.le.ScanCallback() {
      @Override
      public void onScanResult(int callbackType, android.bluetooth.le.ScanResult result) {
        callback.onScanResult(callbackType, convert(result));
      }

      @Override
      public void onBatchScanResults(List<android.bluetooth.le.ScanResult> results) {
        List<ScanResult> converted = new ArrayList<ScanResult>();
        for (android.bluetooth.le.ScanResult result : results) {
          converted.add(convert(result));
        }
        callback.onBatchScanResults(converted);
      }

      @Override
      public void onScanFailed(int errorCode) {
        callback.onScanFailed(errorCode);
      }
    };
    scans.put(callback, platformCallback);
    scanner.startScan(platformFilters, settings.toPlatform(), platformCallback);
    return true;
  }

  /** Stops the scan that reports to {@code callback}, if one runs. */
  public synchronized void stopScan(ScanCallback callback) {
    android.bluetooth.le.ScanCallback platformCallback = scans.remove(callback);
    BluetoothLeScanner scanner = platformScanner();
    if (platformCallback != null && scanner != null) {
      scanner.stopScan(platformCallback);
    }
  }

  private BluetoothLeScanner platformScanner() {
    // Before API 21 no scan runs at all, whereas the compat library falls back to the older
    // platform scan API.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      return null;
    }
    BluetoothManager manager =
        (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
    BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
    // The adapter has no LE scanner while Bluetooth is off.
    return adapter == null ? null : adapter.getBluetoothLeScanner();
  }

  private static ScanResult convert(android.bluetooth.le.ScanResult result) {
    byte[] bytes = result.getScanRecord() == null ? null : result.getScanRecord().getBytes();
    return new ScanResult(result.getDevice(), bytes, result.getRssi());
  }
}
