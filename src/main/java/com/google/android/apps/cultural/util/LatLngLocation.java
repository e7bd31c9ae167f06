package com.google.android.apps.cultural.util;

import android.location.Location;

/**
 * A Location with more convenience methods related to latitude and longitude.
 */
public class LatLngLocation extends Location {
  
  public LatLngLocation(double lat, double lng) {
    // An empty provider name; only the coordinates are meaningful.
    super("");
    this.setLatitude(lat);
    this.setLongitude(lng);
  }
    
  public double getLatRadians() {
    return getLatitude() * Math.PI / 180.0;        
  }
  
  public double getLngRadians() {
    return getLongitude() * Math.PI / 180.0;
  }
  
  public double getNonPolarLatRadians() {
    // Stay away from the poles due to division by zero in mercator projection
    return Math.min(1.5707863267948965, Math.max(-1.5707863267948965, getLatRadians()));
  }
}
