/*
 * Produces thumbnail bitmap futures for the asset types from a background service, sized by one
 * shared rectangle. The outer object holds the service proxy and the rect, and every Getter it
 * hands out reads both. Each Getter callback asks the service for a future and passes it to
 * setValue. Image, video and microscope-zoom assets are requested by their resource key's exhibit
 * id, exhibit hash and asset id together with the rect. Panoramas are passed whole to
 * getAssetStaticPano with a size taken from the rect.
 */
package com.google.android.apps.cultural.content;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import com.google.android.apps.cultural.service.BackgroundServiceProxy;
import com.google.common.util.concurrent.ListenableFuture;

/**
 * Gets asset thumbnails of the given size from the background service.
 */
public class ThumbnailGalleryBitmapGetter {
  /**
   * Shared by every Getter from this instance; passed whole to getAssetBitmap, while panoramas use
   * only its width and height.
   */
  private final Rect rect;
  private final BackgroundServiceProxy backgroundService;

  public ThumbnailGalleryBitmapGetter(
      BackgroundServiceProxy backgroundService,
      Rect rect) {
    this.backgroundService = backgroundService;
    this.rect = rect;
  }

  /**
   * Returns a new getter.
   */
  public Getter newGetter() {
    // Getter is an inner class, so each new instance reads this object's service and rect rather
    // than copies of them.
    return new Getter();
  }

  /**
   * Getter that requests the thumbnail bitmap for each kind of asset.
   */
  public class Getter extends AssetDataGetter<ListenableFuture<Bitmap>> {
        @Override
        public boolean handleImage(ImageAssetData data) {
          String exhibitId = data.getResourceKey().getExhibitId();
          String exhibitHash = data.getResourceKey().getExhibitHash();
          String assetId = data.getResourceKey().getAssetId();

          // The three resource key parts identify the asset, and the rect gives the requested
          // thumbnail bounds.
          ListenableFuture<Bitmap> bitmapFuture = backgroundService.getAssetBitmap(
              exhibitId,
              exhibitHash,
              assetId,
              rect);
          setValue(bitmapFuture);
          return true;
        }

        @Override
        public boolean handlePano(PanoAssetData data) {
          // Width is right minus left and height is bottom minus top; for example Rect(10, 20,
          // 110, 70) gives Point(100, 50).
          Point thumbSize = new Point(rect.right - rect.left, rect.bottom - rect.top);
          setValue(backgroundService.getAssetStaticPano(data, thumbSize));
          return true;
        }

        @Override
        public boolean handleVideo(VideoAssetData data) {
          // Same request as for images, with the key parts read inline.
          ListenableFuture<Bitmap> bitmapFuture = backgroundService.getAssetBitmap(
              data.getResourceKey().getExhibitId(),
              data.getResourceKey().getExhibitHash(),
              data.getResourceKey().getAssetId(),
              rect);
          setValue(bitmapFuture);
          return true;
        }

        @Override
        public boolean handleMicroscopeZoom(MicroscopeZoomAssetData data) {
          String exhibitId = data.getResourceKey().getExhibitId();
          String exhibitHash = data.getResourceKey().getExhibitHash();
          String assetId = data.getResourceKey().getAssetId();

          // Microscope-zoom assets get an ordinary bitmap thumbnail through the same call as
          // images.
          ListenableFuture<Bitmap> bitmapFuture = backgroundService.getAssetBitmap(
              exhibitId,
              exhibitHash,
              assetId,
              rect);
          setValue(bitmapFuture);
          return true;
        }
      }
}
