// Stand-in for Google Play services' com.google.android.gms.maps.model.Polyline, which no registry
// here serves: a line on a map, through its points.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

  private final List<LatLng> points;

  public Polyline(List<LatLng> points) {
    this.points = new ArrayList<>(points);
  }

  public List<LatLng> getPoints() {
    return points;
  }
}
