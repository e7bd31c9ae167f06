/*
 * Displays an asset bitmap in a FutureImageView inside the inflated asset_display layout, with
 * Street View and YouTube indicator views that start out as the layout sets them and are made
 * visible on request. Showing any bitmap also makes the image clickable, and a click calls the
 * Listener's onRequestFullScreen. The listener is read when the click happens, so setListener must
 * have run before the user taps. The image's accessibility text starts as the generic asset
 * description and is switched to the Street View description when that indicator is shown.
 */
package com.google.android.apps.cultural.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.apps.cultural.R;
import com.google.android.apps.cultural.ui.controller.MetadataManager;
import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.ListenableFuture;

public class AssetWidget extends FrameLayout {

  public interface Listener {
    public void onRequestFullScreen();
  }

  private static final String TAG = "ci.AssetWidget";
  private final FutureImageView imageView;
  private final View ytIndicator;
  private final View svIndicator;
  private Listener listener;

  public AssetWidget(Context context) {
    this(context, null);
  }

  public AssetWidget(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public AssetWidget(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    LayoutInflater.from(getContext()).inflate(R.layout.asset_display, this, true);
    imageView = (FutureImageView) findViewById(R.id.future_image);
    imageView.setContentDescription(
        context.getResources().getString(R.string.accessibility_asset_image));
    svIndicator = findViewById(R.id.sv_indicator);
    ytIndicator = findViewById(R.id.yt_indicator);
  }

  public void setListener(Listener listener) {
    // Null is rejected with a NullPointerException, so once set the listener is never null.
    this.listener = Preconditions.checkNotNull(listener);
  }

  /**
   * Each call replaces the view's click listener with a new one that forwards to whatever listener
   * is current at click time.
   */
  private void activateChildView(View view) {
    view.setClickable(true);
    view.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        listener.onRequestFullScreen();
      }
    });
  }

  public MetadataManager.UI getMetadataUI() {
    // Cast to the concrete MetadataWidget, which must implement MetadataManager.UI for this return
    // to compile.
    return ((MetadataWidget) findViewById(R.id.metadata_widget));
  }

  public void setImageCropped() {
    // Only changes the layout FutureImageView uses for its image; call it before or after loading,
    // as FutureImageView handles the switch.
    imageView.setImageLayout(R.layout.future_image_crop);
  }

  public void showBitmap(ListenableFuture<Bitmap> bitmap) {
    // A null future fails here, before the image is made clickable.
    Preconditions.checkNotNull(bitmap);
    activateChildView(imageView);
    imageView.setBitmap(bitmap);
  }

  public void showBitmap(
      ListenableFuture<Bitmap> bitmap, float x, float y, float width, float height) {
    Preconditions.checkNotNull(bitmap);
    activateChildView(imageView);
    imageView.setBitmap(bitmap, x, y, width, height, new ZoomableImageHelper());
  }

  public void showStreetViewIndicator() {
    svIndicator.setVisibility(View.VISIBLE);
    imageView.setContentDescription(
        getContext().getResources().getString(R.string.accessibility_asset_street_view));
  }

  public void showVideoThumbnail(ListenableFuture<Bitmap> bitmap) {
    // Reusing showBitmap makes the thumbnail clickable like any image, then the YouTube indicator
    // is revealed over it.
    showBitmap(bitmap);
    ytIndicator.setVisibility(View.VISIBLE);
  }
}
