// Stand-in for lightcycle's PanoramaView, the OpenGL view that renders a panorama. The renderer is
// not rebuilt: this plain View keeps the viewing direction and the panorama image it is given and
// draws nothing.
package com.google.android.apps.lightcycle.viewer;

import android.content.Context;
import android.view.View;

/** A panorama view: yaw, pitch and field of view of the current look, in degrees. */
public class PanoramaView extends View {

  private float yawDegrees;
  private float pitchDegrees;
  private float fovDegrees = 90;
  private PanoramaImage panoramaImage;

  public PanoramaView(Context context) {
    super(context);
  }

  public float getYawDegrees() {
    return yawDegrees;
  }

  public void setYawDegrees(float yawDegrees) {
    this.yawDegrees = yawDegrees;
  }

  public float getPitchDegrees() {
    return pitchDegrees;
  }

  public void setPitchDegrees(float pitchDegrees) {
    this.pitchDegrees = pitchDegrees;
  }

  public void setFovDegrees(float fovDegrees) {
    this.fovDegrees = fovDegrees;
  }

  /** The panorama to show: its tiles and metadata. */
  public void setPanoramaImage(PanoramaImage panoramaImage) {
    this.panoramaImage = panoramaImage;
  }

  public PanoramaImage getPanoramaImage() {
    return panoramaImage;
  }

  /** Asks for the panorama to be drawn again. */
  public void requestRender() {
    invalidate();
  }

  /** Compass mode would follow the device's orientation; there is no sensor here. */
  public void setCompassModeEnabled(boolean enabled) {}

  public void setCompassModePitchOffsetDegrees(float pitchOffsetDegrees) {}

  /** A tap would start or stop spinning the panorama; nothing spins here. */
  public void setAutoSpinTapEnabled(boolean enabled) {}

  /** Releases the renderer; this stand-in holds none. */
  public void onDestroy() {}
}
