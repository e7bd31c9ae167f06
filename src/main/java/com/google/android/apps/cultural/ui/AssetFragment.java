/*
 * Shows one exhibit page's asset, an image or a video, through an AssetWidget and serves as the UI
 * end of an AssetController. createController builds that controller from the page's column data
 * and gives it the exhibit's main executor. onStart binds this fragment to the controller and
 * onStop unbinds it; onResume registers the controller's audio listener and onPause unregisters
 * it, each undo step running before the matching super call. The controller drives the display
 * through the show methods, which forward to the widget. A tap on the image is handed to the
 * controller instead of opening anything here.
 */
package com.google.android.apps.cultural.ui;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.apps.cultural.R;
import com.google.android.apps.cultural.activity.AssetFullscreenActivity;
import com.google.android.apps.cultural.activity.controller.ExhibitController;
import com.google.android.apps.cultural.content.AssetColumnData;
import com.google.android.apps.cultural.content.AssetData;
import com.google.android.apps.cultural.content.ColumnData;
import com.google.android.apps.cultural.content.ShareData;
import com.google.android.apps.cultural.content.VideoAssetData;
import com.google.android.apps.cultural.ui.controller.AssetController;
import com.google.android.apps.cultural.ui.controller.MetadataManager;
import com.google.android.apps.cultural.util.IntentHandler;
import com.google.common.util.concurrent.ListenableFuture;

/**
 * Displays the Asset of ExhibitPage: either an image or a video.
 */
public class AssetFragment extends ExhibitPageFragment<AssetController>
    implements AssetController.UI {

  private AssetWidget assetWidget;

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The widget is built in code, not inflated from XML, and kept in a field because every UI
    // method below forwards to it; onCreateView runs before onStart, so it exists by the time the
    // controller is bound.
    assetWidget = new AssetWidget(inflater.getContext());
    assetWidget.setListener(
        new AssetWidget.Listener() {
          @Override
          public void onRequestFullScreen() {
            controller.showAssetFullscreen();
          }
        });
    return assetWidget;
  }

  @Override
  public AssetController createController(
      ExhibitController exhibitController, ColumnData columnData) {
    // The cast assumes this fragment is only given asset column data; any other ColumnData subtype
    // throws ClassCastException here.
    AssetController assetController = new AssetController((AssetColumnData) columnData);
    // The asset controller gets the same main executor as the exhibit controller that owns the
    // page.
    assetController.setMainExecutor(exhibitController.getMainExecutor());
    return assetController;
  }

  @Override
  public void onStart() {
    super.onStart();
    controller.bindUI(this);
  }

  @Override
  public void onStop() {
    // Unbinding comes before super.onStop, mirroring onStart where binding comes after
    // super.onStart.
    controller.unbindUI();
    super.onStop();
  }

  @Override
  public void onResume() {
    super.onResume();
    controller.registerAudioListener();
  }

  @Override
  public void onPause() {
    // The audio listener is held only between onResume and onPause.
    controller.unregisterAudioListener();
    super.onPause();
  }

  @Override
  public MetadataManager.UI getMetadataUI() {
    // The metadata view is found by id inside the widget's layout; the cast fails if that view
    // does not implement MetadataManager.UI.
    return ((MetadataManager.UI) assetWidget.findViewById(R.id.metadata_widget));
  }

  @Override
  public void showAssetFullscreen(AssetData assetData, ShareData shareData) {
    // A video is handed off by its video id to an external YouTube intent, and share data is not
    // used; every other asset opens AssetFullscreenActivity with both the asset and the share
    // data.
    if (assetData instanceof VideoAssetData) {
      VideoAssetData videoAssetData = (VideoAssetData) assetData;
      new IntentHandler(getActivity()).fireYouTubeVideo(videoAssetData.getVideoId());
    } else {
      getActivity()
          .startActivity(AssetFullscreenActivity.createIntent(getActivity(), assetData, shareData));
    }
  }

  @Override
  public void showBitmap(ListenableFuture<Bitmap> bitmap) {
    assetWidget.showBitmap(bitmap);
  }

  @Override
  public void showBitmap(
      ListenableFuture<Bitmap> bitmap, float x, float y, float width, float height) {
    assetWidget.showBitmap(bitmap, x, y, width, height);
  }

  @Override
  public void showVideoThumbnail(ListenableFuture<Bitmap> bitmap) {
    assetWidget.showVideoThumbnail(bitmap);
  }

  @Override
  public void setImageCropped() {
    assetWidget.setImageCropped();
  }

  @Override
  public void showStreetViewIndicator() {
    assetWidget.showStreetViewIndicator();
  }

  @Override
  public Point getStaticPanoSize() {
    // The size is the full screen width by the asset_height dimension, both in pixels; for
    // example, a 1080-pixel-wide screen with asset_height resolving to 600px gives Point(1080,
    // 600).
    return new Point(getResources().getDisplayMetrics().widthPixels,
        getResources().getDimensionPixelSize(R.dimen.asset_height));
  }
}
