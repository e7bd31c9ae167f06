/*
 * Callbacks from the capture to the embedding app: whether the done and undo buttons should show,
 * whether undo is enabled, and each photo taken.
 */
package com.google.android.apps.lightcycle.util;

/**
 * Lets an embedding app show its own done and undo buttons and follow the capture.
 */
public interface LightCycleCaptureEventListener {
  void onDoneButtonVisibilityChanged(boolean visible);

  void onUndoButtonVisibilityChanged(boolean visible);

  void onUndoButtonStatusChanged(boolean enabled);

  void onPhotoTaken();
}
