// Stand-in for lightcycle's LightCycleView, the GL surface that shows the camera and the captured
// photos. It is a plain SurfaceView that draws nothing, holding the capture's controller.
package com.google.android.apps.lightcycle.panorama;

import android.content.Context;
import android.view.SurfaceView;

import com.google.android.apps.lightcycle.camera.CameraPreview;
import com.google.android.apps.lightcycle.sensor.SensorReader;
import com.google.android.apps.lightcycle.storage.LocalSessionStorage;

public class LightCycleView extends SurfaceView {
  private final LightCycleController controller = new LightCycleController();

  public LightCycleView(Context context, CameraPreview cameraPreview, SensorReader sensorReader,
      LocalSessionStorage storage, IncrementalAligner aligner, LightCycleRenderer renderer) {
    super(context);
  }

  public LightCycleController getController() {
    return controller;
  }
}
