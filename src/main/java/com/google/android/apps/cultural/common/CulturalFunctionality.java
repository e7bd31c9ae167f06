/*
 * Static feature switches: outdoor map, entity and BLE are fixed off, My Exhibit is fixed on, and
 * account selection follows My Exhibit.
 */
package com.google.android.apps.cultural.common;

public class CulturalFunctionality {
  public static boolean isOutdoorMapEnabled() {
    return false;
  }

  public static boolean isEntityEnabled() {
    return false;
  }

  public static boolean isBleEnabled() {
    return false;
  }

  public static boolean isAccountSelectionEnabled() {
    return isMyExhibitEnabled();
  }

  public static boolean isMyExhibitEnabled() {
    return true;
  }

  /**
   * Microscope and location start off and change only through the testing setters, which write
   * plain static fields seen process-wide.
   */
  private static boolean microscopeEnabled = false;
  public static boolean isMicroscopeEnabled() {
    return microscopeEnabled;
  }
  public static void setMicroscopeEnabledForTesting(boolean shouldDo) {
    CulturalFunctionality.microscopeEnabled = shouldDo;
  }

  static private boolean locationEnabled = false;
  public static boolean isLocationEnabled() {
    return locationEnabled;
  }
  public static void setLocationEnabledForTesting(boolean shouldDo) {
    CulturalFunctionality.locationEnabled = shouldDo;
  }

}
