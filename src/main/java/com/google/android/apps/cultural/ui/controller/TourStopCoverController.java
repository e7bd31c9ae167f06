/*
 * Shows the cover page of a tour stop: its title, an optional description, an optional outdoor map
 * and a cover image chosen by the type of the column's asset. bindUI requires a background
 * service, stores the UI, then dispatches the asset to a handler. The handler requests a bitmap
 * future from the service and passes it to the UI in the form for a panorama, a microscope-zoom
 * region, a plain image or a video thumbnail. The handler reads the ui field, so it must run only
 * while a UI is bound. The column must carry tour-stop data, which is checked at construction.
 */
package com.google.android.apps.cultural.ui.controller;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;

import com.google.android.apps.cultural.activity.controller.ExhibitController;
import com.google.android.apps.cultural.common.CulturalFunctionality;
import com.google.android.apps.cultural.content.AssetColumnData;
import com.google.android.apps.cultural.content.AssetData;
import com.google.android.apps.cultural.content.ExhibitPath;
import com.google.android.apps.cultural.content.ImageAssetData;
import com.google.android.apps.cultural.content.MicroscopeZoomAssetData;
import com.google.android.apps.cultural.content.PanoAssetData;
import com.google.android.apps.cultural.content.ShareData;
import com.google.android.apps.cultural.content.TourStopData;
import com.google.android.apps.cultural.content.VideoAssetData;
import com.google.android.apps.cultural.service.BackgroundServiceProxy;
import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.ListenableFuture;

public class TourStopCoverController
    implements ExhibitPageController<TourStopCoverController, TourStopCoverController.UI> {

  private BackgroundServiceProxy backgroundService;
  private final ExhibitController exhibitController;
  private final AssetColumnData column;

  private TourStopCoverController.UI ui;

  public TourStopCoverController(
      ExhibitController exhibitController, AssetColumnData column) {
    this.exhibitController = exhibitController;
    this.column = column;
    // Checked up front so that bindUI can read the title, description and location without null
    // checks.
    Preconditions.checkNotNull(column.getTourStopData());
  }

  @Override
  public void bindUI(UI ui) {
    Preconditions.checkNotNull(backgroundService);
    // Stored before bindCoverImage because the asset handler reads this field rather than a
    // parameter.
    this.ui = ui;
    bindCoverImage();

    TourStopData tourStopData = column.getTourStopData();
    this.ui.updateStopTitle(tourStopData.getTitle());
    // A null or empty description is skipped, so the UI is not asked to show an empty one.
    if (!TextUtils.isEmpty(tourStopData.getDescription())) {
      this.ui.updateStopDescription(tourStopData.getDescription());
    }

    // The map is shown only when the feature is enabled and the stop has a location; the stop
    // index places it within the exhibit's path.
    if (CulturalFunctionality.isOutdoorMapEnabled() && tourStopData.hasLocation()) {
      this.ui.updateOutdoorMap(exhibitController.getExhibitData().getPath(), tourStopData.getIndex());
    }
  }

  /**
   * Each branch passes a bitmap future to the UI and returns true; the UI receives the future
   * before the image has loaded.
   */
  private final AssetData.Handler assetDataHandler = new AssetData.Handler() {
    @Override
    public boolean handlePano(PanoAssetData panoAssetData) {
      // A static rendering of the panorama is requested at the size the UI reports.
      ListenableFuture<Bitmap> bitmap =
          backgroundService.getAssetStaticPano(panoAssetData, ui.getStaticPanoSize());
      // True selects the panorama view for the cover.
      ui.updateCoverImage(bitmap, true);
      return true;
    }

    @Override
    public boolean handleMicroscopeZoom(MicroscopeZoomAssetData microscopeZoom) {
      ListenableFuture<Bitmap> bitmap =
          backgroundService.getAssetBitmap(
              microscopeZoom.getResourceKey().getExhibitId(),
              microscopeZoom.getResourceKey().getExhibitHash(),
              microscopeZoom.getResourceKey().getAssetId());

      // The full asset bitmap is passed with the zoom region's position and size, so the UI can
      // show that part of the image.
      ui.updateCoverImage(
          bitmap,
          microscopeZoom.getMicroscopeZoom().getXPosition(),
          microscopeZoom.getMicroscopeZoom().getYPosition(),
          microscopeZoom.getMicroscopeZoom().getSizeWidth(),
          microscopeZoom.getMicroscopeZoom().getSizeHeight());
      return true;
    }

    @Override
    public boolean handleImage(ImageAssetData imageAsset) {
      ListenableFuture<Bitmap> bitmap =
          backgroundService.getAssetBitmap(
              imageAsset.getResourceKey().getExhibitId(),
              imageAsset.getResourceKey().getExhibitHash(),
              imageAsset.getResourceKey().getAssetId());
      // False marks a plain image, not a panorama view.
      ui.updateCoverImage(bitmap, false);
      return true;
    }

    @Override
    public boolean handleVideo(VideoAssetData videoAsset) {
      ListenableFuture<Bitmap> bitmap =
          backgroundService.getAssetBitmap(
              videoAsset.getResourceKey().getExhibitId(),
              videoAsset.getResourceKey().getExhibitHash(),
              videoAsset.getResourceKey().getAssetId());
      // The bitmap fetched by the video's resource key serves as its static thumbnail, passed
      // together with the video asset.
      ui.updateYoutubeCoverImage(bitmap, videoAsset);
      return true;
    }
  };

  private void bindCoverImage() {
    column.getAssetData().handle(assetDataHandler);
  }

  @Override
  public void unbindUI() {
    // bindUI must set this again before the asset handler or showAssetFullscreen runs.
    ui = null;
  }

  @Override
  public void setBackgroundService(BackgroundServiceProxy backgroundService) {
    this.backgroundService = Preconditions.checkNotNull(backgroundService);
  }

  public BackgroundServiceProxy getBackgroundService() {
    return Preconditions.checkNotNull(backgroundService);
  }

  public void showAssetFullscreen() {
    // Sends the column's asset and share data to the bound UI.
    ui.showAssetFullscreen(column.getAssetData(), column.getShareData());
  }

  @Override
  public void updateActionBar(ExhibitController.UI ui) {
    ui.showTourStopCoverActionBar();
  }

  public interface UI extends ExhibitPageController.UI<TourStopCoverController> {
    void updateCoverImage(final ListenableFuture<Bitmap> coverImage,
                          final float xPercentage,
                          final float yPercentage,
                          final float widthPercentage,
                          final float heightPercentage);
    Point getStaticPanoSize();
    void updateCoverImage(final ListenableFuture<Bitmap> coverImage, boolean panoramaView);
    void updateYoutubeCoverImage(ListenableFuture<Bitmap> staticThumbnail, VideoAssetData videoAsset);
    void updateStopTitle(CharSequence title);
    void updateStopDescription(CharSequence description);

    // Shows the outdoor map for the given tour stop.
    void updateOutdoorMap(ExhibitPath path, int stopIndex);

    void showAssetFullscreen(AssetData asset, ShareData shareData);
  }
}
