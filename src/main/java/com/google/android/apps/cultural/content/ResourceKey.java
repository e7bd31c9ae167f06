/*
 * Parcelable key naming an exhibit by id and hash, optionally with one asset id. The two-argument
 * constructor makes an exhibit-only key with a null asset id and accepts null values, while the
 * three-argument constructor requires all three. Equality and hash code use only the exhibit id
 * and asset id, so keys that differ only in exhibit hash are equal. Parceling writes three strings
 * and picks the constructor on read from whether the asset id is null.
 */
package com.google.android.apps.cultural.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

/**
 * Represents the key to access a specific asset.
 */
public class ResourceKey implements Parcelable {

  private final String exhibitId;
  private final String exhibitHash;
  private final String assetId;

  /**
   * Creates a key for an exhibit, without an asset id.
   */
  public ResourceKey(String exhibitId, String exhibitHash) {
    this.exhibitId = exhibitId;
    this.exhibitHash = exhibitHash;
    assetId = null;
  }

  public ResourceKey(String exhibitId, String exhibitHash, String assetId) {
    this.exhibitId = Preconditions.checkNotNull(exhibitId);
    this.exhibitHash = Preconditions.checkNotNull(exhibitHash);
    this.assetId = Preconditions.checkNotNull(assetId);
  }

  public String getExhibitId() {
    return exhibitId;
  }

  public String getExhibitHash() {
    return exhibitHash;
  }

  /**
   * Throws NullPointerException for keys built without an asset id.
   */
  public String getAssetId() {
    Preconditions.checkNotNull(assetId);
    return assetId;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj instanceof ResourceKey) {
      ResourceKey that = (ResourceKey) obj;
      return Objects.equal(this.exhibitId, that.exhibitId)
          && Objects.equal(this.assetId, that.assetId);
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Leaves out exhibitHash, just as equals does.
    return Objects.hashCode(exhibitId, assetId);
  }

  // Parcelable interface implementation
  public static final Creator<ResourceKey> CREATOR =
      new Creator<ResourceKey>() {
        @Override
        public ResourceKey createFromParcel(Parcel in) {
          // The three-argument constructor rejects nulls, so a key written without an
          // asset id is rebuilt with the two-argument constructor.
          String exhibitId = in.readString();
          String exhibitHash = in.readString();
          String assetId = in.readString();
          if (assetId == null) {
            return new ResourceKey(exhibitId, exhibitHash);
          }
          return new ResourceKey(exhibitId, exhibitHash, assetId);
        }

        @Override
        public ResourceKey[] newArray(int size) {
          return new ResourceKey[size];
        }
      };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Written in the order CREATOR reads them; an exhibit-only key writes a null asset id, which
    // is how createFromParcel tells the two kinds apart.
    dest.writeString(exhibitId);
    dest.writeString(exhibitHash);
    dest.writeString(assetId);
  }
}
