// Stand-in for lightcycle's NullSurfaceCameraPreview, the camera preview without a surface for
// platforms before API 11. There is no camera here; see CameraPreview.
package com.google.android.apps.lightcycle.camera;

public class NullSurfaceCameraPreview extends CameraPreview {

  public NullSurfaceCameraPreview(CameraUtility cameraUtility) {
    super(cameraUtility);
  }
}
