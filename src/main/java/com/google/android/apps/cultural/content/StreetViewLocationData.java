package com.google.android.apps.cultural.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.apps.cultural.util.MicroProtoBufUtils;
import com.google.android.apps.cultural.util.Parcelables;
import com.google.common.base.Objects;
import com.google.common.base.Strings;
import com.google.protos.micro.cultural;

/**
 * A wrapper for StreetViewLocation protos that can be parceled and provides methods for any
 * conversions that we need to do to.
 */
public class StreetViewLocationData implements Parcelable {
  /**
   * The proto is held by reference and returned from toProto(), so changes made to it by callers
   * show through this wrapper.
   */
  private cultural.StreetViewLocation streetViewLocation;

  public StreetViewLocationData(cultural.StreetViewLocation streetViewLocation) {
    this.streetViewLocation = streetViewLocation;
  }

  public StreetViewLocationData(Parcel source) {
    this.streetViewLocation = Parcelables.read(source, new cultural.StreetViewLocation());
  }

  /** Returns true if this is a valid data that can be used for a StreetViewPanorama. */
  public boolean isValid() {
    // Needs a way to locate the panorama, either a non-empty pano ID or both coordinates, plus a
    // positive field of view; a zero default FOV makes the data invalid.
    return (!Strings.isNullOrEmpty(streetViewLocation.getPanoramaId()) || hasCoordinate())
        && getHorizontalFovDegrees() > 0;
  }

  /** Returns true if this has a longitude and latitude. */
  public boolean hasCoordinate() {
    // Lat and lng are checked separately because a coordinates message may carry only one of them.
    return streetViewLocation.hasCoordinates()
        && streetViewLocation.getCoordinates().hasLat()
        && streetViewLocation.getCoordinates().hasLng();
  }

  /** Returns the internal proto. */
  public cultural.StreetViewLocation toProto() {
    return streetViewLocation;
  }

  /** Returns the Street View pano ID. */
  public String getPanoId() {
    return streetViewLocation.getPanoramaId();
  }

  /** Returns the heading. */
  public double getHeading() {
    return streetViewLocation.getHeading();
  }

  /** Returns the pitch. */
  public double getPitch() {
    return streetViewLocation.getPitch();
  }

  /** Returns the horizontal FOV in degrees. */
  public double getHorizontalFovDegrees() {
    // The horizontal FOV field wins; the generic FOV field is the fallback for data that only sets
    // that.
    if (streetViewLocation.hasHorzFovDegrees()) {
      return streetViewLocation.getHorzFovDegrees();
    }
    if (streetViewLocation.hasFovDegrees()) {
      return streetViewLocation.getFovDegrees();
    }
    // Neither field is set, so this returns the proto default for the horizontal field, which
    // isValid() rejects when it is not positive.
    return streetViewLocation.getHorzFovDegrees();
  }

  /** Returns the latitude of the pano. */
  public double getLat() {
    return streetViewLocation.getCoordinates().getLat();
  }

  /** Returns the longitude of the pano. */
  public double getLng() {
    return streetViewLocation.getCoordinates().getLng();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof StreetViewLocationData)) {
      return false;
    }
    StreetViewLocationData other = (StreetViewLocationData) o;
    return Objects.equal(streetViewLocation, other.streetViewLocation);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(streetViewLocation);
  }

  @Override
  public String toString() {
    return Objects.toStringHelper(StreetViewLocationData.class)
        .add("Proto", MicroProtoBufUtils.toString(streetViewLocation))
        .toString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The whole proto is written by Parcelables and read back into a fresh StreetViewLocation in
    // the Parcel constructor.
    Parcelables.write(dest, streetViewLocation);
  }

  /** A creator for the parcelable. */
  public static final Parcelable.Creator<StreetViewLocationData> CREATOR =
      new Parcelable.Creator<StreetViewLocationData>() {
        @Override
        public StreetViewLocationData createFromParcel(Parcel source) {
          return new StreetViewLocationData(source);
        }

        @Override
        public StreetViewLocationData[] newArray(int size) {
          return new StreetViewLocationData[size];
        }
      };
}
