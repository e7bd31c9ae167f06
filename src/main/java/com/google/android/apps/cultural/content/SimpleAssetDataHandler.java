package com.google.android.apps.cultural.content;

/** Simple asset handler that handles anything, designed to be overridden as needed. */
public class SimpleAssetDataHandler implements AssetData.Handler {
  /**
   * Every handler returns true, so each asset type counts as handled; subclasses override only the
   * types they care about.
   */
  @Override
  public boolean handleImage(ImageAssetData data) {
    return true;
  }

  @Override
  public boolean handlePano(PanoAssetData data) {
    return true;
  }

  @Override
  public boolean handleVideo(VideoAssetData data) {
    return true;
  }

  @Override
  public boolean handleMicroscopeZoom(MicroscopeZoomAssetData microscopeZoomAssetData) {
    return true;
  }
}
