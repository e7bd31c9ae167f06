// Stand-in for lightcycle's CameraPreview, which opens the camera and feeds its preview frames to
// the capture. There is no camera here: no frame is ever delivered.
package com.google.android.apps.lightcycle.camera;

import android.hardware.Camera;

import com.google.android.apps.lightcycle.util.Size;

public class CameraPreview {
  private static final int PREVIEW_WIDTH = 640;
  private static final int PREVIEW_HEIGHT = 480;

  protected final CameraUtility cameraUtility;

  protected CameraPreview(CameraUtility cameraUtility) {
    this.cameraUtility = cameraUtility;
  }

  /** Returns the preview size the camera would deliver frames in. */
  public Size initCamera(Camera.PreviewCallback callback, boolean continuousFocus,
      boolean lockExposure) {
    // All arguments are ignored and no camera is opened; the size is fixed.
    return new Size(PREVIEW_WIDTH, PREVIEW_HEIGHT);
  }
}
