package com.google.android.apps.cultural.util;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.protos.micro.cultural;

import java.util.List;

/**
 * Geographic bounding box with extra methods for maximum and minimum setting by using additional
 * points, which is more difficult using a GMS LatLngBounds.
 */
public class LatLngRect implements Parcelable {
  /**
   * False until the first point is added; the other fields hold no meaning until then.
   */
  private boolean defined;
  private double maxLat;
  private double minLat;
  private double maxLng;
  private double minLng;

  public LatLngRect() {
    this.defined = false;
  }

  public LatLngRect(LatLngRect src) {
    this.defined = src.defined;
    this.maxLat = src.maxLat;
    this.minLat = src.minLat;
    this.maxLng = src.maxLng;
    this.minLng = src.minLng;
  }

  public static LatLngRect create(Location boundsNorthEast,Location boundsSouthWest) {
    LatLngRect newLatLngRect = new LatLngRect();
    // Order does not matter, as update only widens the extents.
    newLatLngRect.update(boundsSouthWest.getLatitude() , boundsSouthWest.getLongitude());
    newLatLngRect.update(boundsNorthEast.getLatitude() , boundsNorthEast.getLongitude());
    return newLatLngRect;
  }

  /**
   * Creates a new LatLngRect from the supplied bounds.
   */
  public static LatLngRect create(LatLngBounds bounds) {
    return create(LocationUtils.toLocation(bounds.northeast),
        LocationUtils.toLocation(bounds.southwest));
  }

  /**
   * Creates a new LatLngRect from the supplied bounds.
   */
  public static LatLngRect create(cultural.LatLngBounds bounds) {
    LatLngRect newLatLngRect = new LatLngRect();
    newLatLngRect.update(bounds.getNeLat(), bounds.getNeLng());
    newLatLngRect.update(bounds.getSwLat(), bounds.getSwLng());
    return newLatLngRect;
  }

  /**
   * Returns whether the rectangle is defined (rather than the default no data and not empty state).
   */
  public boolean isDefined() {
    return defined;
  }

  public double getMaxLat() {
    // Getters throw IllegalStateException on an undefined rect instead of returning zeros.
    Preconditions.checkState(defined);
    return maxLat;
  }

  public double getMinLat() {
    Preconditions.checkState(defined);
    return minLat;
  }
  
  public double getCenterLat() {
    Preconditions.checkState(defined);
    // Midpoint without wrap-around, so a rect crossing the antimeridian gives a wrong centre
    // longitude.
    return minLat + ((maxLat - minLat) / 2);
  }

  public double getMaxLng() {
    Preconditions.checkState(defined);
    return maxLng;
  }

  public double getCenterLng() {
    Preconditions.checkState(defined);
    return minLng + ((maxLng - minLng) / 2);
  }

  public double getMinLng() {
    Preconditions.checkState(defined);
    return minLng;
  }

  /**
   * Using the supplied lat/lng, extends the LatLngRect extents if needed.
   */
  public void update(double newLat, double newLng) {
    // The first point sets all four extents; later points only widen them.
    if (defined) {
      this.maxLat = Math.max(maxLat, newLat);
      this.minLat = Math.min(minLat, newLat);
      this.maxLng = Math.max(maxLng, newLng);
      this.minLng = Math.min(minLng, newLng);

    } else {
      defined = true;
      this.maxLat = newLat;
      this.minLat = newLat;
      this.maxLng = newLng;
      this.minLng = newLng;
    }
  }

  /**
   * Using the supplied location, extends the LatLngRect extents if needed if the location is
   * not null.
   */
  public void update(Location location) {
    if (location != null) {
      update(location.getLatitude(), location.getLongitude());
    }
  }

  /**
   * Using the supplied rect, extends the LatLngRect extents if needed.
   */
  public void update(LatLngRect latLngRect) {
    // An undefined rect adds no points, so it leaves this rect unchanged.
    if (latLngRect != null && latLngRect.isDefined() ) {
      // Adding the two opposite corners is enough to cover the whole other rect.
      update(latLngRect.minLat, latLngRect.minLng);
      update(latLngRect.maxLat, latLngRect.maxLng);
    }
  }

  /**
   * Using the supplied locations, extends the LatLngRect extents if needed.
   */
  public void update(Iterable<Location> locations) {
    if (locations != null) {
      for (Location location : locations) {
        if (location != null) {
          update(location.getLatitude(), location.getLongitude());
        }
      }
    }
  }

  /**
   * returns the union of two rects
   *
   * if one of the rects is not defined then return a copy of the other,
   * if neither is defined return null
   */
  public static LatLngRect union(LatLngRect latLngRect1, LatLngRect latLngRect2) {
    // Nulls in the list are fine because update skips null rects.
    List<LatLngRect> latLngList = Lists.newArrayList(latLngRect1, latLngRect2);
    return union(latLngList);
  }

  public static LatLngRect union(Iterable<LatLngRect> latLngRects) {
    LatLngRect rect = new LatLngRect();

    if (latLngRects != null) {
      for (LatLngRect latLngRect : latLngRects) {
        rect.update(latLngRect);
      }
    }

    // Returns null rather than an undefined rect when nothing was defined.
    if (!rect.isDefined()) {
      rect = null;
    }
    return rect;
  }

  /**
   * Returns the LatLngBounds from GMS model representation.
   */
  public LatLngBounds toGmsLatLngBounds() {
    // Does not check defined; an undefined rect gives bounds at 0,0.
    return new LatLngBounds(new LatLng(minLat, minLng), new LatLng(maxLat, maxLng));
  }

  /**
   * Returns the current LatLngRect data in proto bounds format.
   */
  public cultural.LatLngBounds toProtoLatLngBounds() {
    return new cultural.LatLngBounds().setSwLat(minLat).setSwLng(minLng).setNeLat(maxLat)
        .setNeLng(maxLng);
  }

  /**
   * The delta (positive) between the min/max latitudes.
   */
  public double getLatDelta() {
    // Meaningless on an undefined rect, as it does not check defined.
    return maxLat - minLat;
  }

  /**
   * The delta (positive) between the min/max longitudes.
   */
  public double getLngDelta() {
    return maxLng - minLng;
  }

  public boolean contains(LatLngRect latLngRect) {
    // The inner checks also reject an inverted argument rect, where min is greater than max.
    return defined
        && minLat <= latLngRect.minLat && latLngRect.minLat <= latLngRect.maxLat
            && latLngRect.maxLat <= maxLat
        && minLng <= latLngRect.minLng && latLngRect.minLng <= latLngRect.maxLng
            && latLngRect.maxLng <= maxLng;
  }
  
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    } else if (o instanceof LatLngRect) {
      LatLngRect other = (LatLngRect) o;

      // Undefined rects are equal whatever stale values their fields hold, and hashCode matches
      // that by hashing only the flag.
      if (!defined && !other.defined) {
        return true;
      } else if (defined && other.defined) {
        return (this.minLat == other.minLat && this.minLng == other.minLng
            && this.maxLat == other.maxLat  && this.maxLng == other.maxLng);
      } else {
        return false;
      }
    } else {
      return false;
    }
  }
  
  @Override
  public int hashCode() {
    return defined ?
        Objects.hashCode(defined, minLat, minLng, maxLat, maxLng)
        : Objects.hashCode(defined);
  }
  
  @Override
  public String toString() {
    return "LatLngRect [defined= " + defined + ", Lat "
        + minLat + "/" + maxLat +  " Lng " + minLng + "/" + maxLng +  "]";
  }

  //Parcelable methods

  public static final Parcelable.Creator<LatLngRect> CREATOR =
      new Parcelable.Creator<LatLngRect>() {

    @Override
    public LatLngRect createFromParcel(final Parcel in) {
      LatLngRect latLngRect = new LatLngRect();
      // Read order must match the write order in writeToParcel.
      latLngRect.minLat = in.readDouble();
      latLngRect.maxLat = in.readDouble();
      latLngRect.minLng = in.readDouble();
      latLngRect.maxLng = in.readDouble();
      latLngRect.defined =  in.readByte() == 1;
      return latLngRect;
    }

    @Override
    public LatLngRect[] newArray(final int size) {
      return new LatLngRect[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeDouble(minLat);
    parcel.writeDouble(maxLat);
    parcel.writeDouble(minLng);
    parcel.writeDouble(maxLng);
    // The flag is written last, after the four doubles.
    parcel.writeByte(defined ? (byte) 1 : (byte) 0);
  }
}
