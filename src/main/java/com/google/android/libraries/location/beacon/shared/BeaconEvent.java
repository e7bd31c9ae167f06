/*
 * Groups a `BeaconId` with a list of attachments and an optional `BeaconRange`. Equality and
 * hashing treat the attachments as a multiset: order is ignored but duplicate counts matter. The
 * parcel holds the id, then a typed list of attachments, then a presence flag and the range, and
 * `CREATOR` reads them in that order.
 */
package com.google.android.libraries.location.beacon.shared;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.HashMultiset;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

public class BeaconEvent implements Parcelable {

  public final BeaconId beaconId;
  public final BeaconRange range;
  /**
   * This event owns its list; the constructor copies the caller's elements into it, so later
   * changes to the caller's list do not show here.
   */
  public final List<BeaconAttachment> attachments = Lists.newArrayList();

  public BeaconEvent(BeaconId beaconId,
      List<BeaconAttachment> attachments, BeaconRange range) {
    this.beaconId = Preconditions.checkNotNull(beaconId);
    // A null list makes `addAll` throw `NullPointerException`, so callers pass an empty list when
    // there are no attachments.
    this.attachments.addAll(Collections.unmodifiableList(attachments));
    this.range = range;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    this.beaconId.writeToParcel(dest, flags);
    dest.writeTypedList(attachments);
    // A presence flag precedes range, since the constructor and equals both allow a null range.
    dest.writeInt(this.range != null ? 1 : 0);
    if (this.range != null) {
      this.range.writeToParcel(dest, flags);
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    BeaconEvent that = (BeaconEvent) o;
    // Treats attachments as an unordered collection, counting duplicates.
    return beaconId.equals(that.beaconId)
        && HashMultiset.create(attachments).equals(HashMultiset.create(that.attachments))
        && Objects.equal(range, that.range);
  }

  /**
   * Hashes the same multiset view that `equals` uses, so equal events hash alike. For example,
   * attachments [a, b] and [b, a] match, while [a] and [a, a] do not.
   */
  @Override
  public int hashCode() {
    return Objects.hashCode(beaconId, HashMultiset.create(attachments), range);
  }

  public static final Parcelable.Creator<BeaconEvent> CREATOR =
      new Parcelable.Creator<BeaconEvent>() {
        @Override
        public BeaconEvent createFromParcel(Parcel source) {
          BeaconId beaconId = BeaconId.CREATOR.createFromParcel(source);
          List<BeaconAttachment> attachments = Lists.newArrayList();
          // Fills the list with elements built by `BeaconAttachment.CREATOR`, mirroring
          // `writeTypedList`.
          source.readTypedList(attachments, BeaconAttachment.CREATOR);
          BeaconRange range =
              source.readInt() != 0 ? BeaconRange.CREATOR.createFromParcel(source) : null;
          return new BeaconEvent(beaconId, attachments, range);
        }

        @Override
        public BeaconEvent[] newArray(int size) {
          return new BeaconEvent[size];
        }
      };
}
