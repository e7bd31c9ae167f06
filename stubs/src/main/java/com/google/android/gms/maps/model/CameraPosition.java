// Stand-in for Google Play services' com.google.android.gms.maps.model.CameraPosition, which no
// registry here serves. The app reads nothing of it (it asks the map's projection what is
// visible), so it holds nothing.
package com.google.android.gms.maps.model;

/**
 * Empty here, unlike the real class with its target, zoom, tilt and bearing.
 */
public final class CameraPosition {}
