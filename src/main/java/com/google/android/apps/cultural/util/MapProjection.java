package com.google.android.apps.cultural.util;

/**
 * Class with static methods for converting a lat/lng to a pixel.
 */
public class MapProjection {
  
  private static final double BASE_MAP_SIZE = 256;
      
  private static double mapSizeInPixels(int zoomLevel) { 
    // 2^zoomLevel *  2^8
    return BASE_MAP_SIZE * (1 << zoomLevel);
  }
  
  // Convert the latitude and longitude into pixels using the Mercator transform.
  protected static PointD latLngToPixel(LatLngLocation latLng, int zoomLevel) {
    double mapSize = mapSizeInPixels(zoomLevel);
    PointD pointD = latLngToPixel(latLng);
    return new PointD(pointD.getX() * mapSize, pointD.getY() * mapSize);
  }

  public static final PointD latLngToPixel(LatLngLocation latLng) {
    // Convert the lat/lng into world coordinates.
    double worldX = lngToPixel(latLng.getLongitude());
    double worldY = latToPixel(latLng.getLatitude());
    return new PointD(worldX, worldY);    
  }

  private static double getLatRadians(double latitude) {
    return latitude * Math.PI / 180.0;        
  }
  
  private static double getLngRadians(double longitude) {
    return longitude * Math.PI / 180.0;        
  }
  
  private static double getNonPolarLatRadians(double latitude) {
    // Stay away from the poles due to division by zero in proj
    return Math.min(1.5707863267948965, Math.max(-1.5707863267948965, getLatRadians(latitude)));
  }
  
  public static double latToPixel(double latitude) {
    // Uses Mercator projection
    double latSin = Math.sin(getNonPolarLatRadians(latitude));
    // Mercator y in radians; with the clamped latitude the denominator never reaches zero.
    double y = 0.5 * Math.log((1 + latSin) / (1 - latSin));
    // Negated because pixel y grows southward; the equator maps to 0.5 of the world height.
    return -radiansToEquators(y) + 0.5;
  }

  // projection is the simple Lon -> pixel x mapping, just using fraction of 2*PI.
  public static double lngToPixel(double longitude) {
    double x = getLngRadians(longitude);
    // Longitude -180..180 maps to 0..1 of the world width, with 0 degrees at 0.5.
    return radiansToEquators(x) + 0.5;    
  }
  
  // Convert pixels to lat/lng
  protected static LatLngLocation pixelToLatLng(PointD point, int zoomLevel) {
    double mapSize = mapSizeInPixels(zoomLevel);
    double x = equatorsToRadians(point.getX() / mapSize - 0.5);
    double exponent = -(point.getY() / mapSize) + 0.5;
    // Inverse Mercator, undoing the latToPixel mapping.
    double y = 2 * Math.atan(Math.exp(equatorsToRadians(exponent))) - Math.PI / 2.0;
    return new LatLngLocation(y * 180.0 / Math.PI, x * 180.0 / Math.PI);
  }
  
  protected static double radiansToEquators(double radians) {
    return radians / (2 * Math.PI);
  }
  
  protected static double equatorsToRadians(double equators) {
    return equators * (2 * Math.PI);
  }
  
  /** 
   * Projects the provided lat and lng onto the supplied canvas, assuming the provided center
   * latitude and longitude is at the center of the canvas, and the screen points are relative to
   * the canvas.
   */
  public static PointD convertPointOnMap(LatLngLocation point, LatLngLocation canvasCenter, 
      int zoom, int canvasWidth, int canvasHeight) {
    PointD topRightWorldPointDelta = getTopRightCorner(canvasCenter, zoom, canvasWidth, canvasHeight);
    PointD bottomLeftWorldPointDelta = getBottomLeftCorner(canvasCenter, zoom, canvasWidth, canvasHeight);

    PointD pointWorldPointDelta = latLngToPixel(point, zoom);

    // subtract the minimum bounds coordinates to project into screen-space.
    return new PointD(pointWorldPointDelta.getX() - bottomLeftWorldPointDelta.getX(),
        pointWorldPointDelta.getY() - topRightWorldPointDelta.getY());  
  }
    
  /**
   * Returns the top right corner for a canvas, based on the supplied center, zoom, and canvas size.
   */
  protected static PointD getTopRightCorner(LatLngLocation center, int zoom, int width, int height) {
    PointD centerWorld = latLngToPixel(center, zoom);
    return new PointD(
        centerWorld.getX() + width / 2,
        centerWorld.getY() - height / 2);        
  }

  /**
   * Returns the bottom left corner for a canvas, based on the supplied center, zoom, and canvas
   * size.
   */
  protected static PointD getBottomLeftCorner(LatLngLocation center, int zoom, int width, int height) {
    PointD centerWorld = latLngToPixel(center, zoom);
    return new PointD(
        centerWorld.getX() - width / 2,
        centerWorld.getY() + height / 2);            
  }
  
}
