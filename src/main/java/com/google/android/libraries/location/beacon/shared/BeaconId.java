/*
 * Identifies a beacon by a numeric type code and the raw id bytes. Equality and hashing use the
 * type and the byte contents. The parcel layout is the type, the length and then the bytes, and
 * the text form is the type name, a colon and the hex of the bytes.
 */
package com.google.android.libraries.location.beacon.shared;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import java.util.Arrays;

public class BeaconId implements Parcelable {

  /**
   * `getTypeString` and `parseType` map these codes to and from the lowercase names "ibeacon" and
   * "gbeacon".
   */
  public static final int UNKNOWN_BEACON_TYPE = 0;
  public static final int IBEACON_TYPE = 1;
  public static final int GBEACON_TYPE = 2;

  public final int type;
  public final byte[] value;

  /**
   * A null id throws `NullPointerException`; the array is stored by reference, not copied.
   */
  public BeaconId(int type, byte[] id) {
    this.type = type;
    this.value = Preconditions.checkNotNull(id);
  }

  /**
   * `UNKNOWN_BEACON_TYPE` and any unlisted code return null, which makes `toString` start with
   * "null:".
   */
  public String getTypeString() {
    switch (type) {
      case IBEACON_TYPE:
        return "ibeacon";
      case GBEACON_TYPE:
        return "gbeacon";
      default:
        return null;
    }
  }

  public String getValueHexString() {
    return GBeaconUtils.bytesToHex(value, true);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    BeaconId beaconId = (BeaconId) o;
    return type == beaconId.type && Arrays.equals(value, beaconId.value);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(type, Arrays.hashCode(value));
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(type);
    dest.writeInt(value.length);
    dest.writeByteArray(value);
  }

  public static final Parcelable.Creator<BeaconId> CREATOR =
      new Parcelable.Creator<BeaconId>() {
        @Override
        public BeaconId createFromParcel(Parcel source) {
          int type = source.readInt();
          int byteArrayLength = source.readInt();
          // Sizes the array from the written length before `readByteArray` fills it.
          byte[] id = new byte[byteArrayLength];
          source.readByteArray(id);
          return new BeaconId(type, id);
        }

        @Override
        public BeaconId[] newArray(int size) {
          return new BeaconId[size];
        }
      };

  /**
   * Matches case-insensitively through `toLowerCase`, so "IBeacon" gives 1, and any other text
   * gives 0. A null argument throws `NullPointerException`.
   */
  public static int parseType(String beaconIdType) {
    return "ibeacon".equals(beaconIdType.toLowerCase()) ? IBEACON_TYPE
        : "gbeacon".equals(beaconIdType.toLowerCase()) ? GBEACON_TYPE : UNKNOWN_BEACON_TYPE;
  }

  @Override
  public String toString() {
    return getTypeString() + ":" + GBeaconUtils.bytesToHex(value, true);
  }
}
