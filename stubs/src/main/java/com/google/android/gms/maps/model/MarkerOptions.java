// Stand-in for Google Play services' com.google.android.gms.maps.model.MarkerOptions, which no
// registry here serves: where a marker goes and how opaque it is drawn (from 0 to 1).
package com.google.android.gms.maps.model;

public final class MarkerOptions {

  private LatLng position;
  private float alpha = 1;

  public MarkerOptions position(LatLng position) {
    this.position = position;
    return this;
  }

  public MarkerOptions alpha(float alpha) {
    this.alpha = alpha;
    return this;
  }

  public LatLng getPosition() {
    return position;
  }

  public float getAlpha() {
    return alpha;
  }
}
