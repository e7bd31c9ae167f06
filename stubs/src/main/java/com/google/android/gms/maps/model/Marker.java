// Stand-in for Google Play services' com.google.android.gms.maps.model.Marker, which no registry
// here serves: a marker on a map, at its position and opacity.
package com.google.android.gms.maps.model;

public final class Marker {

  private final LatLng position;
  private final float alpha;

  public Marker(LatLng position, float alpha) {
    this.position = position;
    this.alpha = alpha;
  }

  public LatLng getPosition() {
    return position;
  }

  public float getAlpha() {
    return alpha;
  }
}
