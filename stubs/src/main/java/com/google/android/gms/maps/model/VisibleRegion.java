// Stand-in for Google Play services' com.google.android.gms.maps.model.VisibleRegion, which no
// registry here serves: the bounds a map's camera shows.
package com.google.android.gms.maps.model;

public final class VisibleRegion {

  public final LatLngBounds latLngBounds;

  public VisibleRegion(LatLngBounds latLngBounds) {
    this.latLngBounds = latLngBounds;
  }
}
