/*
 * Lazily creates one CameraUtility for the whole process and hands the same instance to every
 * caller.
 */
package com.google.android.apps.lightcycle;

import com.google.android.apps.lightcycle.camera.CameraUtility;

/**
 * The capture library's application-wide state. The app's Application is CulturalApplication, so
 * the state is held statically and made when first asked for.
 */
public class LightCycleApp {
  private static CameraUtility cameraUtility;

  /**
   * Synchronized on the class, so two threads asking at the same moment cannot each create an
   * instance.
   */
  public static synchronized CameraUtility getCameraUtility() {
    if (cameraUtility == null) {
      cameraUtility = new CameraUtility();
    }
    return cameraUtility;
  }
}
