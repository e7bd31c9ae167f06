// Stand-in for lightcycle's LightCycleNative, the JNI bridge to the native capture, mosaic and
// calibration code. The native code is not rebuilt: nothing is written and calibration fails.
package com.google.android.apps.lightcycle.panorama;

public class LightCycleNative {

  public static void ResetForPhotoSphereCapture(String sessionDir, float fieldOfViewDegrees) {}

  public static void FinishCapture(boolean calibrationMode, String mosaicFilePath,
      String previewMosaicFilePath) {}

  /** A result of zero or below is a failed calibration. */
  public static float CalibrateFieldOfViewDeg(String sessionDir) {
    return 0f;
  }
}
