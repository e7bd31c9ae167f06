package com.google.android.libraries.location.beacon.shared;

import java.util.Set;

/**
 * Interface for Beacon scanners. By implementing this interface, a class will
 * expose the abilities needed to interact with a {@link BeaconCallback}.
 */
public interface BeaconScanner {

  /**
   * A {@code Priority} indicates how aggressive a scan should be done. Higher
   * priority means higher battery usage.
   */
  enum Priority {
    /**
     * Declaration order matters: setScanPriority looks up the scan mode by name, so renaming a
     * constant also requires updating scanModeTable in BeaconScannerImpl.
     */
    LOW_POWER,  // Low-power mode
    BALANCED,   // Balance operation between latency and power consumption
    LOW_LATENCY // Low-latency mode (which may also use the most power)
  }

  /**
   * A {@code BeaconType} indicates the beacon type(s) to scan for.
   */
  enum BeaconType {
    /** GBEACON_V1 and GBEACON_V3 */
    GBEACON,
    /** IBEACON (no UUID filter) */
    IBEACON
  }

  /**
   * Interface for beacon event callbacks.
   */
  interface BeaconCallback {

    /** Called when a beacon is detected for the first time */
    void onBeaconFound(BeaconScanResult scanResult);

    /** Called when a known (discovered) beacon updates its advertisement */
    void onBeaconUpdate(BeaconScanResult scanResult);

    /** Called when a sufficiently long period has passed without sight of a beacon that was previously discovered */
    void onBeaconLost(BeaconScanResult scanResult);

  }

  /**
   * Sets the object to notify upon events.
   *
   * @param callback the object to notify
   */
  void setCallback(BeaconCallback callback);

  /** Sets the types of beacons to scan for */
  void setBeaconTypes(Set<BeaconType> beaconTypes);

  /**
   * Sets the scan priority for the BLE scanner.
   *
   * @param priority the scan priority for the BLE scanner
   */
  void setScanPriority(Priority priority);

  /** Begins scanning for beacons. */
  void start();

  /** Stops any current or upcoming scans. */
  void stop();

  /** Clear past scan events/results (e.g. when the scan priority changes). */
  void clearScanResults();
}
