/*
 * Hosts a tour stop's cover page and uses a TourStopCoverWidget as its entire view. Each update
 * from TourStopCoverController is passed straight through to that widget. A tap on the cover image
 * goes through the widget's Listener to the controller. The controller can answer by calling
 * showAssetFullscreen, which starts AssetFullscreenActivity. The controller is bound in onStart
 * and unbound in onStop, and all widget calls depend on onCreateView having run first.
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
import com.google.android.apps.cultural.content.ExhibitPath;
import com.google.android.apps.cultural.content.ShareData;
import com.google.android.apps.cultural.content.VideoAssetData;
import com.google.android.apps.cultural.ui.controller.TourStopCoverController;
import com.google.common.util.concurrent.ListenableFuture;

public class TourStopCoverFragment extends ExhibitPageFragment<TourStopCoverController>
    implements TourStopCoverController.UI {

  private TourStopCoverWidget tourStopCoverWidget;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
    // The widget is built in code rather than inflated, using the inflater's context so the
    // fragment's theme applies.
    tourStopCoverWidget = new TourStopCoverWidget(inflater.getContext());
    // The widget's click handler calls its listener without checking it, so the listener has to be
    // set here, before the view can be tapped.
    tourStopCoverWidget.setListener(new TourStopCoverWidget.Listener() {
      @Override public void onRequestFullscreen() {
        controller.showAssetFullscreen();
      }
    });
    return tourStopCoverWidget;
  }

  @Override
  public TourStopCoverController createController(ExhibitController exhibitController,
      ColumnData colData) {
    // Throws ClassCastException unless the column data is an AssetColumnData.
    return new TourStopCoverController(exhibitController, (AssetColumnData) colData);
  }

  @Override
  public void onStart() {
    super.onStart();
    controller.bindUI(this);
  }

  @Override
  public void onStop() {
    controller.unbindUI();
    super.onStop();
  }

  @Override
  public void updateStopDescription(CharSequence description) {
    tourStopCoverWidget.updateStopDescription(description);
  }

  @Override
  public void updateStopTitle(CharSequence title) {
    tourStopCoverWidget.updateStopTitle(title);
  }

  @Override
  public void updateOutdoorMap(ExhibitPath exhibitPath, int selectedStopIndex) {
    tourStopCoverWidget.updateOutdoorMap(getFragmentManager(), exhibitPath, selectedStopIndex);
  }

  @Override
  public void updateCoverImage(ListenableFuture<Bitmap> coverThumb, boolean streetView) {
    tourStopCoverWidget.updateCoverImage(coverThumb, streetView);
  }

  /**
   * Zoomed variant. The centre and size arguments are fractions of the bitmap's dimensions, which
   * ZoomableImageHelper scales to pixels. For example, centerX 0.5 on a 2000 px wide bitmap
   * becomes pixel 1000.
   */
  @Override
  public void updateCoverImage(ListenableFuture<Bitmap> zoomHiresThumb, float centerX,
      float centerY, float widthPercent, float heightPercent) {
    tourStopCoverWidget.updateCoverImage(zoomHiresThumb, centerX, centerY, widthPercent,
        heightPercent);
  }

  @Override
  public void updateYoutubeCoverImage(ListenableFuture<Bitmap> coverThumb, VideoAssetData ytData) {
    tourStopCoverWidget.updateYoutubeCoverImage(coverThumb, ytData);
  }

  /**
   * Width is the full display width in pixels and height is the asset_height dimension. For
   * example, a 1080 px wide display with a 240 px asset_height gives Point(1080, 240).
   */
  @Override
  public Point getStaticPanoSize() {
    return new Point(getResources().getDisplayMetrics().widthPixels,
        getResources().getDimensionPixelSize(R.dimen.asset_height));
  }

  @Override
  public void showAssetFullscreen(AssetData assetData, ShareData shareData) {
    // The activity is used both as the intent's context and as the starter, so the fullscreen
    // screen opens in the fragment's own task.
    getActivity().startActivity(
        AssetFullscreenActivity.createIntent(getActivity(), assetData, shareData));
  }
}
