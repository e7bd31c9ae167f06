// Stand-in for the Bluetooth LE scan compat library's ScanSettings (com.google.android.libraries
// .bluetoothle.scan.compat), which is not served: scan settings handed on to android.bluetooth.le.
package com.google.android.libraries.bluetoothle.scan.compat;

import android.annotation.TargetApi;
import android.os.Build;

/**
 * How to scan. The values are the platform's: scan mode 0 low power, 1 balanced, 2 low latency;
 * callback type 1 all matches, 2 first match, 4 match lost.
 */
public final class ScanSettings {

  private final int scanMode;
  private final int callbackType;
  private final long reportDelayMillis;

  private ScanSettings(int scanMode, int callbackType, long reportDelayMillis) {
    this.scanMode = scanMode;
    this.callbackType = callbackType;
    this.reportDelayMillis = reportDelayMillis;
  }

  @TargetApi(Build.VERSION_CODES.M)
  android.bluetooth.le.ScanSettings toPlatform() {
    android.bluetooth.le.ScanSettings.Builder builder =
        new android.bluetooth.le.ScanSettings.Builder()
            .setScanMode(scanMode)
            .setReportDelay(reportDelayMillis);
    // Before API 23 the platform reports all matches only.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      builder.setCallbackType(callbackType);
    }
    return builder.build();
  }

  /** Builds {@link ScanSettings}; the defaults are low power, all matches, no report delay. */
  public static final class Builder {
    private int scanMode = 0;
    private int callbackType = 1;
    private long reportDelayMillis = 0;

    public Builder setScanMode(int scanMode) {
      this.scanMode = scanMode;
      return this;
    }

    public Builder setCallbackType(int callbackType) {
      this.callbackType = callbackType;
      return this;
    }

    public Builder setReportDelayMillis(long reportDelayMillis) {
      this.reportDelayMillis = reportDelayMillis;
      return this;
    }

    public ScanSettings build() {
      return new ScanSettings(scanMode, callbackType, reportDelayMillis);
    }
  }
}
