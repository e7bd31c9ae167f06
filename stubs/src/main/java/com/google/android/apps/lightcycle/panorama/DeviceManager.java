// Stand-in for lightcycle's DeviceManager, which tells the devices the capture runs on apart.
// This is a phone, not a wingman (Glass) device.
package com.google.android.apps.lightcycle.panorama;

public class DeviceManager {

  public static boolean isWingman() {
    return false;
  }
}
