// Stand-in for Google Play services' com.google.android.gms.maps.MapView, which no registry here
// serves. The map renderer is not rebuilt: this plain view draws nothing and holds a GoogleMap
// stand-in from onCreate on; its other lifecycle calls have nothing to do.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

  private GoogleMap map;

  public MapView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void onCreate(Bundle savedInstanceState) {
    // Every call makes a new empty map, and savedInstanceState is ignored.
    map = new GoogleMap();
  }

  public void onResume() {}

  public void onPause() {}

  public void onDestroy() {}

  public void onSaveInstanceState(Bundle outState) {}

  /** The map, or null before onCreate. */
  public GoogleMap getMap() {
    return map;
  }
}
