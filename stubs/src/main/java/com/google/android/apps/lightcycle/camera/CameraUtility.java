// Stand-in for lightcycle's CameraUtility, which finds and opens the device's cameras. There is no
// camera here: it reports a back-facing one so that capture can run.
package com.google.android.apps.lightcycle.camera;

public class CameraUtility {

  public boolean hasBackFacingCamera() {
    return true;
  }
}
