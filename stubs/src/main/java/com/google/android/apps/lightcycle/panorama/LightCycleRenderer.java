// Stand-in for lightcycle's LightCycleRenderer, the OpenGL renderer of the capture. The renderer
// is not rebuilt: it draws nothing.
package com.google.android.apps.lightcycle.panorama;

import android.content.Context;

public class LightCycleRenderer {

  public LightCycleRenderer(Context context, RenderedGui gui, boolean realtimeAlignment) {}
}
