/*
 * Pairs a `BeaconId` with a type string and payload bytes, all required non-null. Equality uses
 * the payload contents. The parcel layout is the id, the type, the payload length and then the
 * payload, and `CREATOR` reads these back in the same order.
 */
package com.google.android.libraries.location.beacon.shared;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import java.util.Arrays;

public class BeaconAttachment implements Parcelable {

  public final BeaconId beaconId;
  public final String type;
  public final byte[] payload;

  /**
   * Each argument must be non-null or `checkNotNull` throws `NullPointerException`; the payload
   * array is kept by reference, not copied.
   */
  public BeaconAttachment(BeaconId beaconId, String type, byte[] payload) {
    this.beaconId = Preconditions.checkNotNull(beaconId);
    this.type = Preconditions.checkNotNull(type);
    this.payload = Preconditions.checkNotNull(payload);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    this.beaconId.writeToParcel(dest, flags);
    dest.writeString(type);
    dest.writeInt(payload.length);
    dest.writeByteArray(payload);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    BeaconAttachment that = (BeaconAttachment) o;
    return beaconId.equals(that.beaconId)
        && type.equals(that.type)
        && Arrays.equals(payload, that.payload);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(beaconId, type, Arrays.hashCode(payload));
  }

  public static final Parcelable.Creator<BeaconAttachment> CREATOR =
      new Parcelable.Creator<BeaconAttachment>() {
        @Override
        public BeaconAttachment createFromParcel(Parcel source) {
          BeaconId beaconId = BeaconId.CREATOR.createFromParcel(source);
          String type = source.readString();
          // Sizes the array from the written length before `readByteArray` fills it, matching the
          // length that `writeToParcel` writes ahead of the bytes.
          byte[] payloadArray = new byte[source.readInt()];
          source.readByteArray(payloadArray);
          return new BeaconAttachment(beaconId, type, payloadArray);
        }

        @Override
        public BeaconAttachment[] newArray(int size) {
          return new BeaconAttachment[size];
        }
      };
}
