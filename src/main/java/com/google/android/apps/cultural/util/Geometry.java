package com.google.android.apps.cultural.util;

public class Geometry {
  // Height of camera on trolley in metres
  public static final double TROLLEY_HEIGHT_METRES = 2.1435;

  public static final double EARTH_RADIUS = 6371.0; // Earth radius in km

  private Geometry() {}

  // Haversine formula, gives great-circle distance between lat/lngs
  public static double distance(double lat1, double lng1, double lat2, double lng2) {
    double dLat = (lat2 - lat1) * (Math.PI / 180.0);
    double dLng = (lng2 - lng1) * (Math.PI / 180.0);

    // Example: one degree of latitude along a meridian gives c = pi/180, about 111195 metres.
    double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
        + Math.cos((Math.PI / 180.0) * lat1) * Math.cos((Math.PI / 180.0) * lat2)
        * Math.sin(dLng / 2) * Math.sin(dLng / 2);
    // atan2 keeps the result stable for antipodal and very close points, where asin or acos lose
    // precision.
    double c = 2.0 * Math.atan2(Math.sqrt(a), Math.sqrt(1.0 - a));
    return EARTH_RADIUS * c * 1000; // Convert to metres from km
}

  /**
   * Calculates the heading from the first lat,lng to the second
   */
  public static double bearing(double lat1, double lng1, double lat2, double lng2) {
    lat1 *= Math.PI / 180.0; // to Radians
    lat2 *= Math.PI / 180.0;
    
    double dLng = (lng2 - lng1) * (Math.PI / 180.0);
    double y = Math.sin(dLng) * Math.cos(lat2);
    double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng);
    // atan2 yields -180..180; the modulo and the correction below map it to 0..360, so due west
    // gives 270.
    double rtn = Math.atan2(y, x) * (180.0 / Math.PI) % 360.0; // to Degrees
    if (rtn < 0.0) {
      rtn += 360.0;
    }
    return rtn;
  }

  /**
   * Converts a lat, lng with an altitude to yaw and pitch values.
   */
  public static YawPitch convertToPov(double currentLat, double currentLng, double poiLat,
      double poiLng, double poiAltitude) {
    // Height of the point relative to the camera, not to the ground.
    double poiH = poiAltitude - Geometry.TROLLEY_HEIGHT_METRES;
    double poiD = distance(currentLat, currentLng, poiLat, poiLng);
    double poiY = bearing(currentLat, currentLng, poiLat, poiLng);
    // Negated so a point above the camera gives a negative pitch; a point 10 m higher and 10 m
    // away gives -45 degrees.
    double poiE = -Math.atan2(poiH, poiD);
    return new YawPitch(poiY, poiE * (180.0 / Math.PI));
  }

  public static class YawPitch {
    public final double yaw;
    public final double pitch;

    public YawPitch(double yaw, double pitch) {
      this.yaw = yaw;
      this.pitch = pitch;
    }
  }
}
