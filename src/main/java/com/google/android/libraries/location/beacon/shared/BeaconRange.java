/*
 * Wraps a distance in meters and sorts it into one of three bands, which `isFurtherThan` compares
 * by band rather than by raw distance. The parcel holds just the double.
 */
package com.google.android.libraries.location.beacon.shared;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Objects;

public class BeaconRange implements Parcelable {

  /**
   * Bands are distance ≤ 1.0 for IMMEDIATE, 1.0 < distance ≤ 10.0 for NEAR, and everything else
   * for FAR. So 1.0 is IMMEDIATE, 10.0 is NEAR and 10.01 is FAR.
   */
  static final double IMMEDIATE_BOUND = 1.0;
  static final double NEAR_BOUND = 10.0;

  public enum Range {
    IMMEDIATE, NEAR, FAR
  }

  public final double distanceMeters;

  public BeaconRange(double distanceMeters) {
    this.distanceMeters = distanceMeters;
  }

  /**
   * NaN fails both comparisons and falls through to FAR.
   */
  public Range getRange() {
    return this.distanceMeters <= IMMEDIATE_BOUND
        ? Range.IMMEDIATE
        : (this.distanceMeters > IMMEDIATE_BOUND && this.distanceMeters <= NEAR_BOUND)
        ? Range.NEAR : Range.FAR;
  }

  /**
   * Compares bands, not meters, so 3 m against 8 m returns false because both are NEAR. A null
   * argument returns false.
   */
  public boolean isFurtherThan(BeaconRange other) {
    return other == null ? false : this.isFurtherThan(other.getRange());
  }

  public boolean isFurtherThan(Range range) {
    // Relies on the enum's declaration order IMMEDIATE, NEAR, FAR; reordering the constants would
    // change every comparison.
    return range != null && this.getRange().ordinal() > range.ordinal();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeDouble(this.distanceMeters);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(this.distanceMeters);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    BeaconRange that = (BeaconRange) o;
    // Uses exact double equality, matching the boxed-double hash.
    return this.distanceMeters == that.distanceMeters;
  }

  public static final Parcelable.Creator<BeaconRange> CREATOR =
      new Parcelable.Creator<BeaconRange>() {
        @Override
        public BeaconRange createFromParcel(Parcel source) {
          return new BeaconRange(source.readDouble());
        }

        @Override
        public BeaconRange[] newArray(int size) {
          return new BeaconRange[size];
        }
      };
}
