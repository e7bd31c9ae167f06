// Stand-in for Google Play services' com.google.android.gms.maps.CameraUpdate, which no registry
// here serves: the bounds a camera is to show.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

  final LatLngBounds bounds;

  CameraUpdate(LatLngBounds bounds) {
    this.bounds = bounds;
  }
}
