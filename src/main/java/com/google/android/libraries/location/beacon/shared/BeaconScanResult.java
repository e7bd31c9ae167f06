/*
 * Records one sighting of a beacon: its `BeaconId`, an initial RSSI value, the raw scan record
 * bytes and an optional range. The parcel layout is the id, the RSSI, the record length and bytes,
 * and then a flag and the range, and `CREATOR` reads them back in the same order. `toString` shows
 * only the id.
 */
package com.google.android.libraries.location.beacon.shared;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import java.util.Arrays;

public class BeaconScanResult implements Parcelable {

  public final BeaconId id;
  public final int initialRssi;
  public final byte[] scanRecord;
  public final BeaconRange range;

  /**
   * The id and scan record must be non-null or `checkNotNull` throws; the range may be null, which
   * is why the parcel carries a flag for it.
   */
  public BeaconScanResult(BeaconId id, int initialRssi, byte[] scanRecord, BeaconRange range) {
    this.id = Preconditions.checkNotNull(id);
    this.initialRssi = initialRssi;
    this.scanRecord = Preconditions.checkNotNull(scanRecord);
    this.range = range;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    BeaconScanResult that = (BeaconScanResult) o;
    return id.equals(that.id)
        && initialRssi == that.initialRssi
        && Arrays.equals(scanRecord, that.scanRecord)
        && Objects.equal(range, that.range);
  }

  /**
   * Hashes only the id and RSSI. This stays consistent with `equals`, because equal results always
   * share those two fields, but results that differ only in the record or range get the same hash.
   */
  @Override
  public int hashCode() {
    return Objects.hashCode(id, initialRssi);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    this.id.writeToParcel(dest, flags);
    dest.writeInt(initialRssi);
    dest.writeInt(scanRecord.length);
    dest.writeByteArray(scanRecord);
    // A presence flag precedes range, since the constructor and equals both allow a null range.
    dest.writeInt(this.range != null ? 1 : 0);
    if (this.range != null) {
      this.range.writeToParcel(dest, flags);
    }
  }

  public static final Parcelable.Creator<BeaconScanResult> CREATOR =
      new Parcelable.Creator<BeaconScanResult>() {
        @Override
        public BeaconScanResult createFromParcel(Parcel source) {
          BeaconId id = BeaconId.CREATOR.createFromParcel(source);
          int initialRssi = source.readInt();
          // Sizes the array from the written length before `readByteArray` fills it.
          byte[] scanRecord = new byte[source.readInt()];
          source.readByteArray(scanRecord);
          BeaconRange range =
              source.readInt() != 0 ? BeaconRange.CREATOR.createFromParcel(source) : null;
          return new BeaconScanResult(id, initialRssi, scanRecord, range);
        }

        @Override
        public BeaconScanResult[] newArray(int size) {
          return new BeaconScanResult[size];
        }
      };

  /**
   * Gives only the id's "type:hex" form; the RSSI, record and range are omitted.
   */
  @Override
  public String toString() {
    return id.toString();
  }
}
