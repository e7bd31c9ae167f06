/*
 * Immutable Parcelable asset for a microscope zoom view. It holds a ResourceKey built from exhibit
 * id, exhibit hash and asset id, the asset's image URL and the MicroscopeZoom proto. handle
 * dispatches to the handler's microscope-zoom method. Instances travel through a Parcel, so
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.google.android.apps.cultural.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.apps.cultural.util.MicroProtoBufUtils;
import com.google.android.apps.cultural.util.Parcelables;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.protos.micro.cultural;

/**
 * Contains data required to present a Microscope Zoom asset.
 */
public class MicroscopeZoomAssetData implements Parcelable, AssetData {
  public static final Creator<MicroscopeZoomAssetData> CREATOR =
      new Creator<MicroscopeZoomAssetData>() {
        @Override
        public MicroscopeZoomAssetData createFromParcel(Parcel in) {
          return new MicroscopeZoomAssetData(in);
        }

        @Override
        public MicroscopeZoomAssetData[] newArray(int size) {
          return new MicroscopeZoomAssetData[size];
        }
      };

  private final ResourceKey resourceKey;
  // Image url of the asset.
  private final String assetUrl;
  private final cultural.MicroscopeZoom microscopeZoom;

  /**
   * Every argument is null-checked, and a null throws NullPointerException; the URL is checked
   * before the ids.
   */
  public MicroscopeZoomAssetData(
      final String exhibitId,
      String exhibitHash,
      String assetId,
      String assetUrl,
      cultural.MicroscopeZoom microscopeZoom) {
    this.assetUrl = Preconditions.checkNotNull(assetUrl);
    this.resourceKey = new ResourceKey(Preconditions.checkNotNull(exhibitId),
        Preconditions.checkNotNull(exhibitHash), Preconditions.checkNotNull(assetId));
    Preconditions.checkNotNull(microscopeZoom);
    this.microscopeZoom = microscopeZoom;
  }

  @Override
  public boolean handle(Handler handler) {
    return handler.handleMicroscopeZoom(this);
  }

  @Override
  public ResourceKey getResourceKey() {
    return resourceKey;
  }

  public cultural.MicroscopeZoom getMicroscopeZoom() {
    return microscopeZoom;
  }

  public String getImageUrl() {
    return assetUrl;
  }

  /**
   * The proto is compared with MicroProtoBufUtils.equal, while the key and URL use ordinary
   * equality.
   */
  @Override
  public boolean equals(Object obj) {
    if (obj instanceof MicroscopeZoomAssetData) {
      MicroscopeZoomAssetData that = (MicroscopeZoomAssetData) obj;
      return Objects.equal(this.resourceKey, that.resourceKey)
          && (MicroProtoBufUtils.equal(this.microscopeZoom, that.microscopeZoom))
          && Objects.equal(this.assetUrl, that.assetUrl);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(resourceKey, microscopeZoom, assetUrl);
  }

  /**
   * Reads the key, then the URL, then the proto, which is the order writeToParcel writes them; a
   * change to one side needs the same change on the other.
   */
  public MicroscopeZoomAssetData(Parcel in) {
    resourceKey = in.readParcelable(getClass().getClassLoader());
    assetUrl = in.readString();
    microscopeZoom = Parcelables.read(in, new cultural.MicroscopeZoom());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The nested key is written with flags 0, and Parcelables.write serialises the proto after the
    // URL.
    dest.writeParcelable(resourceKey, 0);
    dest.writeString(assetUrl);
    Parcelables.write(dest, microscopeZoom);
  }
}
