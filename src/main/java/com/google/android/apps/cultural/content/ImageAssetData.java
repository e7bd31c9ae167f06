/*
 * Describes one image asset by its image URL and a ResourceKey built from the exhibit id, the
 * exhibit hash and the asset id. It takes part in AssetData double dispatch by passing itself to
 * the handler's image method. It parcels the URL first, then the key.
 */
package com.google.android.apps.cultural.content;

import static com.google.common.base.Preconditions.checkNotNull;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Objects;
import com.google.protos.micro.cultural.Asset;

/** Holds the data for an image asset. */
public class ImageAssetData implements Parcelable, AssetData {

  private final String imageUrl;
  private final ResourceKey resourceKey;

  public ImageAssetData(String exhibitId, String exhibitHash, Asset asset) {
    // The asset and all three key parts must be non-null or construction fails at once; the image
    // URL itself is not checked.
    this.imageUrl = checkNotNull(asset).getImageUrl();
    this.resourceKey =
        new ResourceKey(
            checkNotNull(exhibitId),
            checkNotNull(exhibitHash),
            checkNotNull(asset.getId()));
  }

  private ImageAssetData(Parcel in) {
    this.imageUrl = in.readString();
    // Reads in the order writeToParcel writes: the URL, then the key.
    this.resourceKey = in.readParcelable(getClass().getClassLoader());
  }

  @Override
  public boolean handle(Handler handler) {
    // Dispatches to the handler's image-specific method and returns its result.
    return handler.handleImage(this);
  }

  @Override
  public ResourceKey getResourceKey() {
    return resourceKey;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof ImageAssetData)) {
      return false;
    }

    ImageAssetData otherCellData = (ImageAssetData) o;

    boolean equals =
        Objects.equal(resourceKey, otherCellData.resourceKey)
            && Objects.equal(imageUrl, otherCellData.imageUrl);
    return equals;
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(resourceKey, imageUrl);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(imageUrl);
    // The key is written with flags 0 rather than the caller's flags.
    dest.writeParcelable(resourceKey, 0);
  }

  public static final Creator<ImageAssetData> CREATOR =
      new Creator<ImageAssetData>() {
        @Override
        public ImageAssetData createFromParcel(Parcel source) {
          return new ImageAssetData(source);
        }

        @Override
        public ImageAssetData[] newArray(int size) {
          return new ImageAssetData[size];
        }
      };
}
