package com.google.android.apps.cultural.content;

import android.os.Parcelable;

/** Metadata and URL(s) for displaying an arts asset such as a photo or video. */
public interface AssetData extends Parcelable {

  /** Receives the asset data according to its concrete type. */
  interface Handler {
    /**
     * The boolean result is returned unchanged by AssetData.handle.
     */
    boolean handleImage(ImageAssetData imageAssetData);

    boolean handleMicroscopeZoom(MicroscopeZoomAssetData microscopeZoomAssetData);

    boolean handlePano(PanoAssetData panoAssetData);

    boolean handleVideo(VideoAssetData videoAssetData);
  }

  /** Dispatches to the handler method matching this asset's type. */
  boolean handle(Handler handler);

  /** Getter for asset's resource key. */
  ResourceKey getResourceKey();
}
