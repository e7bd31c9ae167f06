// Stand-in for lightcycle's TextureCameraPreview, the camera preview drawn into a texture, with
// or without HDR. There is no camera here; see CameraPreview.
package com.google.android.apps.lightcycle.camera;

public class TextureCameraPreview extends CameraPreview {

  public TextureCameraPreview(CameraUtility cameraUtility, boolean enableHdr) {
    // enableHdr is ignored.
    super(cameraUtility);
  }
}
