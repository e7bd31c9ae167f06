// Stand-in for lightcycle's LightCycleController, which runs the camera, takes the photos as the
// device turns and drives the renderer. There is no camera here: no photo is taken and no message
// is sent; starting the camera only signals that it has started.
package com.google.android.apps.lightcycle.panorama;

import android.hardware.Camera;

import com.google.android.apps.lightcycle.util.Callback;

public class LightCycleController {
  private static final float FIELD_OF_VIEW_DEGREES = 60f;

  /** No camera sends frames here. */
  public Camera.PreviewCallback getPreviewCallback() {
    return null;
  }

  public void registerMessageSink(MessageSender.MessageSubscriber subscriber) {}

  public void setFrameDimensions(int width, int height) {}

  public float getFieldOfViewDegrees() {
    return FIELD_OF_VIEW_DEGREES;
  }

  /**
   * Notifies the waiter from another thread once the calling thread waits on it: the caller
   * starts to wait only after this returns, and an earlier notify would be lost.
   */
  public void startCamera(final Object waiter, boolean calibrationMode) {
    // calibrationMode is ignored; no camera starts, and the only effect is that the waiter gets
    // notified.
    final Thread caller = Thread.currentThread();
    new Thread("LightCycle camera start") {
      @Override
      public void run() {
        while (true) {
          synchronized (waiter) {
            if (caller.getState() == Thread.State.WAITING) {
              waiter.notifyAll();
              return;
            }
          }
          Thread.yield();
        }
      }
    }.start();
  }

  public void stopCamera() {}

  public void clearRendering() {}

  public void setLiveImageDisplay(boolean display) {}

  public void setLocationProviderEnabled(boolean enabled) {}

  public int getTotalPhotos() {
    return 0;
  }

  public void setOnPhotoTakenCallback(Callback<Void> callback) {}
}
