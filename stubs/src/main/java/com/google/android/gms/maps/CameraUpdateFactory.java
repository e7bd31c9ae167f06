// Stand-in for Google Play services' com.google.android.gms.maps.CameraUpdateFactory, which no
// registry here serves. Nothing is drawn, so the padding has no effect.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

  private CameraUpdateFactory() {}

  /** Moves the camera to show the bounds, with the given padding in pixels around them. */
  public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
    // The padding is ignored here, unlike in the real factory.
    return new CameraUpdate(bounds);
  }
}
