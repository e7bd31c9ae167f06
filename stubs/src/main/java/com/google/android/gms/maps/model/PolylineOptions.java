// Stand-in for Google Play services' com.google.android.gms.maps.model.PolylineOptions, which no
// registry here serves: the points of a line to add to a map.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {

  private final List<LatLng> points = new ArrayList<>();

  public PolylineOptions add(LatLng point) {
    points.add(point);
    return this;
  }

  public List<LatLng> getPoints() {
    return points;
  }
}
