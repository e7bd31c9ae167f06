/*
 * Parcelable asset for a panorama, pairing a ResourceKey whose asset id is the panorama id with
 * the Street View location to show. createPanoAssetData takes the location from the asset info, or
 * from the media resource's default Street View location when the asset info has none. handle
 * dispatches to the handler's pano method, and equality, hashing and parceling all use both the
 * key and the location.
 */
package com.google.android.apps.cultural.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.protos.micro.cultural;

/**
 * Asset data for panoramic assets.
 */
public class PanoAssetData implements Parcelable, AssetData {
  public static final Creator<PanoAssetData> CREATOR = new Creator<PanoAssetData>() {
    @Override
    public PanoAssetData createFromParcel(Parcel in) {
      return new PanoAssetData(in);
    }

    @Override
    public PanoAssetData[] newArray(int size) {
      return new PanoAssetData[size];
    }
  };

  private final ResourceKey resourceKey;
  private final StreetViewLocationData streetViewLocation;

  public PanoAssetData(
      String exhibitId,
      String exhibitHash,
      String panoId,
      StreetViewLocationData streetViewLocation) {
    // The panorama id becomes the key's asset id, so pano assets in the same exhibit with the same
    // panorama id have equal keys.
    this.resourceKey = new ResourceKey(Preconditions.checkNotNull(exhibitId),
        Preconditions.checkNotNull(exhibitHash), Preconditions.checkNotNull(panoId));
    this.streetViewLocation = Preconditions.checkNotNull(streetViewLocation);
  }

  /**
   * Creates {@link PanoAssetData}.
   *
   * @param exhibitId exhibit id
   * @param exhibitHash exhibit hash
   * @param assetInfo asset
   * @param mediaResource asset whose default street view location is used as a fallback
   * @return pano asset
   */
  public static PanoAssetData createPanoAssetData(
      String exhibitId, String exhibitHash, cultural.AssetInfo assetInfo,
      cultural.Asset mediaResource) {
    Preconditions.checkNotNull(exhibitId);
    Preconditions.checkNotNull(exhibitHash);
    Preconditions.checkNotNull(assetInfo);
    // The asset id is only null-checked here; the key below is built from the panorama id, not
    // from it.
    Preconditions.checkNotNull(assetInfo.getAssetId());
    cultural.StreetViewLocation streetView;
    if (assetInfo.hasStreetView()) {
      streetView = assetInfo.getStreetView();
    } else {
      streetView = mediaResource.getStreetViewData().getDefaultLocation();
    }
    return new PanoAssetData(
        exhibitId,
        exhibitHash,
        streetView.getPanoramaId(),
        new StreetViewLocationData(streetView));
  }

  /**
   * Reads the key and then the location, mirroring writeToParcel; both are loaded with this
   * class's class loader.
   */
  private PanoAssetData(Parcel in) {
    resourceKey = in.readParcelable(getClass().getClassLoader());
    streetViewLocation = in.readParcelable(getClass().getClassLoader());
  }

  @Override
  public ResourceKey getResourceKey() {
    return resourceKey;
  }

  @Override
  public boolean handle(Handler handler) {
    return handler.handlePano(this);
  }

  public StreetViewLocationData getStreetView() {
    return streetViewLocation;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj instanceof PanoAssetData) {
      PanoAssetData that = (PanoAssetData) obj;
      return Objects.equal(resourceKey, that.resourceKey)
          && Objects.equal(this.streetViewLocation, that.streetViewLocation);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(resourceKey, streetViewLocation);
  }

  @Override
  public String toString() {
    return Objects.toStringHelper(PanoAssetData.class)
        .add("key", resourceKey)
        .add("svld", streetViewLocation)
        .toString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The order must match the Parcel constructor, which reads the key first.
    dest.writeParcelable(resourceKey, 0);
    dest.writeParcelable(streetViewLocation, 0);
  }
}
