/*
 * A LinearLayout that inflates the section_cover layout into itself and shows a tour stop's title,
 * description and cover image. Street-view and YouTube indicators are switched on by the cover
 * update methods. Each of the three constructors runs init, which caches the cover image and the
 * two indicator views in a ViewHolder. init also sends cover-image clicks to the Listener, so
 * setListener must be called before the first click. Within this class the indicators are only
 * ever made visible, never hidden again.
 */
package com.google.android.apps.cultural.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.apps.cultural.R;
import com.google.android.apps.cultural.content.ExhibitPath;
import com.google.android.apps.cultural.content.VideoAssetData;
import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.ListenableFuture;

public class TourStopCoverWidget extends LinearLayout {

  private static final String TAG = "ci.TourStopCoverPageWidget";
  private static final boolean DEBUG = false;
  private final ViewHolder viewHolder;
  private Listener listener;

  @TargetApi(11)
  public TourStopCoverWidget(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    viewHolder = init(context);
  }

  public TourStopCoverWidget(Context context, AttributeSet attrs) {
    super(context, attrs);
    viewHolder = init(context);
  }

  public TourStopCoverWidget(Context context) {
    super(context);
    viewHolder = init(context);
  }

  private ViewHolder init(Context context) {
    // attachToRoot is true, so the layout's views become children of this widget and the
    // findViewById calls below can find them.
    LayoutInflater.from(context).inflate(R.layout.section_cover, this, true);
    View svIndicator = findViewById(R.id.sv_indicator);
    View ytIndicator = findViewById(R.id.yt_indicator);
    // Throws ClassCastException if the cover_image view is not a FutureImageView.
    FutureImageView coverImageView = (FutureImageView) findViewById(R.id.cover_image);
    coverImageView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        listener.onRequestFullscreen();
      }
    });
    return new ViewHolder(coverImageView, svIndicator, ytIndicator);
  }

  public void setListener(Listener listener) {
    // Rejects null with NullPointerException, so a listener, once set, is never null.
    this.listener = Preconditions.checkNotNull(listener);
  }

  public void updateStopDescription(CharSequence description) {
    TextView descriptionView = (TextView) findViewById(R.id.description_body);
    descriptionView.setText(description);
    // Made visible on every call, even when the text is empty.
    descriptionView.setVisibility(View.VISIBLE);
  }

  public void updateStopTitle(CharSequence title) {
    ((TextView) findViewById(R.id.stop_title)).setText(title);
  }

  public void updateOutdoorMap(FragmentManager fragmentManager, ExhibitPath exhibitPath,
      int selectedStopIndex) {
    return;
  }

  /**
   * Displays the cover image for the stop.
   */
  public void updateCoverImage(ListenableFuture<Bitmap> coverThumb, boolean hasStreetView) {
    viewHolder.coverImageView.setBitmap(coverThumb);
    // Only turns the indicator on. Passing false leaves whatever state an earlier call set.
    if (hasStreetView) {
      viewHolder.svIndicator.setVisibility(View.VISIBLE);
    }
  }

  public void updateCoverImage(ListenableFuture<Bitmap> zoomHiresThumb, float centerX,
      float centerY, float widthPercent, float heightPercent) {
    // A new ZoomableImageHelper is made on each call, so no mapped-rect or viewport state carries
    // over from an earlier image.
    viewHolder.coverImageView.setBitmap(zoomHiresThumb, centerX, centerY, widthPercent,
        heightPercent, new ZoomableImageHelper());
  }

  public void updateYoutubeCoverImage(ListenableFuture<Bitmap> coverThumb, VideoAssetData ytData) {
    // Passes false so a video cover never turns on the street-view indicator.
    updateCoverImage(coverThumb, false);
    viewHolder.ytIndicator.setVisibility(View.VISIBLE);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
  }

  /**
   * Callback from the widget.
   */
  interface Listener {
    void onRequestFullscreen();
  }

  private class ViewHolder {
    private final FutureImageView coverImageView;
    private final View svIndicator;
    private final View ytIndicator;

    /**
     * If the inflated layout lacks any of the three ids, findViewById returns null and
     * construction fails here with NullPointerException.
     */
    private ViewHolder(FutureImageView coverImageView, View svIndicator, View ytIndicator) {
      this.coverImageView = Preconditions.checkNotNull(coverImageView);
      this.svIndicator = Preconditions.checkNotNull(svIndicator);
      this.ytIndicator = Preconditions.checkNotNull(ytIndicator);
    }
  }
}
