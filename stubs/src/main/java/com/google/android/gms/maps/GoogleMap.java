// Stand-in for Google Play services' com.google.android.gms.maps.GoogleMap, which no registry here
// serves. Nothing is drawn: the map keeps the polylines and markers it is given and the bounds its
// camera was last moved to (at first the whole world), for tests to read. moveCamera tells the
// camera-change listener, and click passes a marker to the marker-click listener as a tap would.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

  public interface OnCameraChangeListener {
    void onCameraChange(CameraPosition position);
  }

  public interface OnMarkerClickListener {
    boolean onMarkerClick(Marker marker);
  }

  private final List<Polyline> polylines = new ArrayList<>();
  private final List<Marker> markers = new ArrayList<>();
  /**
   * The camera starts on the whole world, not on a region taken from the view's size.
   */
  private LatLngBounds cameraBounds = new LatLngBounds(new LatLng(-85, -180), new LatLng(85, 180));
  private OnCameraChangeListener onCameraChangeListener;
  private OnMarkerClickListener onMarkerClickListener;

  GoogleMap() {}

  public void clear() {
    polylines.clear();
    markers.clear();
  }

  public Polyline addPolyline(PolylineOptions options) {
    Polyline polyline = new Polyline(options.getPoints());
    polylines.add(polyline);
    return polyline;
  }

  public Marker addMarker(MarkerOptions options) {
    Marker marker = new Marker(options.getPosition(), options.getAlpha());
    markers.add(marker);
    return marker;
  }

  /**
   * The listener runs at once on the caller's thread with an empty CameraPosition, and the visible
   * region becomes exactly these bounds, whereas the real map fits the region to the view's shape.
   */
  public void moveCamera(CameraUpdate update) {
    cameraBounds = update.bounds;
    if (onCameraChangeListener != null) {
      onCameraChangeListener.onCameraChange(new CameraPosition());
    }
  }

  public Projection getProjection() {
    return new Projection(new VisibleRegion(cameraBounds));
  }

  public void setOnCameraChangeListener(OnCameraChangeListener listener) {
    onCameraChangeListener = listener;
  }

  public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    onMarkerClickListener = listener;
  }

  /** The polylines on the map, in the order they were added. */
  public List<Polyline> getPolylines() {
    return Collections.unmodifiableList(polylines);
  }

  /** The markers on the map, in the order they were added. */
  public List<Marker> getMarkers() {
    return Collections.unmodifiableList(markers);
  }

  /** A tap on the marker: the listener's answer, or false with no listener. */
  public boolean click(Marker marker) {
    return onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
  }
}
