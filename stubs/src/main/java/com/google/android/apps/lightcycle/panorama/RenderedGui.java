// Stand-in for lightcycle's RenderedGui, the capture's buttons and viewfinder drawn by the GL
// renderer. The renderer is not rebuilt: nothing is drawn and no button changes.
package com.google.android.apps.lightcycle.panorama;

import com.google.android.apps.lightcycle.util.Callback;

public class RenderedGui {

  public void setShowOwnDoneButton(boolean show) {}

  public void setShowOwnUndoButton(boolean show) {}

  public void setDoneButtonVisibilityListener(Callback<Boolean> listener) {}

  public void setUndoButtonVisibilityListener(Callback<Boolean> listener) {}

  public void setUndoButtonStatusListener(Callback<Boolean> listener) {}
}
