package com.google.android.apps.cultural.content;

import android.util.Log;

import com.google.common.base.Preconditions;
import com.google.protos.micro.cultural;

/**
 * Builds {@link AssetData}.
 */
public class AssetDataBuilder {

  private static final String TAG = "ci.AssetDataBuilder";

  /**
   * Creates an AssetData.
   *
   * <p>Without an asset, a pano asset data is created only if the asset info has a street view;
   * otherwise null is returned.
   */
  public static AssetData createAssetData(
      String exhibitId, String exhibitHash, cultural.AssetInfo assetInfo, cultural.Asset asset) {
    // These checks apply only here; createCoverAssetData accepts nulls and only logs when there is
    // no result.
    Preconditions.checkNotNull(exhibitId);
    Preconditions.checkNotNull(exhibitHash);
    Preconditions.checkNotNull(assetInfo);
    return createAssetDataInternal(exhibitId, exhibitHash, assetInfo, asset);
  }

  /**
   * Returns the AssetData for a cover, or null if it's missing.
   */
  public static AssetData createCoverAssetData(
      String exhibitId, String exhibitHash, cultural.AssetInfo assetInfo, cultural.Asset asset) {
    AssetData cover = createAssetDataInternal(exhibitId, exhibitHash, assetInfo, asset);
    if (cover == null) {
      Log.e(TAG, "Missing cover; no pano view or asset");
    }
    return cover;
  }

  private static AssetData createAssetDataInternal(
      String exhibitId, String exhibitHash, cultural.AssetInfo assetInfo, cultural.Asset asset) {
    if (asset == null) {
      // With no asset, only a street view gives a result, a pano with a null asset.
      return assetInfo != null && assetInfo.hasStreetView()
          ? PanoAssetData.createPanoAssetData(exhibitId, exhibitHash, assetInfo, null)
          : null;
    }
    // Asset type codes are 1 image, 2 video and 7 pano. Any other code throws rather than
    // returning null.
    switch (asset.getType()) {
      case 1: // image
        // An image with microscope zoom info becomes the zoom type, not a plain image.
        return assetInfo.hasMicroscopeZoom()
            ? new MicroscopeZoomAssetData(
                exhibitId, exhibitHash, asset.getId(), asset.getImageUrl(),
                assetInfo.getMicroscopeZoom())
            : new ImageAssetData(exhibitId, exhibitHash, asset);
      case 2: // video
        return new VideoAssetData(exhibitId, exhibitHash, asset);
      case 7: // pano
        return PanoAssetData.createPanoAssetData(exhibitId, exhibitHash, assetInfo, asset);
      default:
        throw new IllegalArgumentException(
            "Unknown asset type [" + asset.getType() + "]");
    }
  }
}
