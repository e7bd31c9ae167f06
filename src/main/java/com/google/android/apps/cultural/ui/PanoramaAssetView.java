/*
 * Hosts a PanoramaView created elsewhere inside its pano_container and keeps a home pose of yaw,
 * pitch and field of view for it. setHomePosition stores the pose and applies it at once only when
 * a panorama is attached, and setPanorama applies the stored pose to each newly attached panorama.
 * Yaw reads subtract the asset's yaw offset, while the Street View problem report adds the offset.
 * Confirmed single taps become clicks on this view, and onDestroy releases the panorama.
 */
package com.google.android.apps.cultural.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.apps.cultural.R;
import com.google.android.apps.cultural.content.PanoAssetData;
import com.google.android.apps.cultural.streetview.StreetviewUriBuilder;
import com.google.android.apps.lightcycle.viewer.PanoramaView;

import java.util.Locale;

/**
 * Displays PanoramaView.
 */
public class PanoramaAssetView extends FrameLayout {
  private static final String TAG = "PanoramaAssetView";
  private static final boolean DEBUG = false;

  private PanoramaViewHolder panoramaViewHolder;
  private PanoramaView panorama;
  /**
   * The home pose defaults to yaw 0, pitch 0 and a 90 degree field of view, and these values are
   * used until setHomePosition runs.
   */
  private float homeYawDegrees = 0.0f;
  private float homePitchDegrees = 0.0f;
  private int homeFieldOfViewDegrees = 90;
  private PanoAssetData currentPanoramaAssetData;
  private double currentPanoramaYawOffset;
  private GestureDetector gestureDetector;

  /**
   * Each constructor assigns this before calling inflateLayout, because that method reads it.
   */
  private final Context context;

  public PanoramaAssetView(Context context) {
    super(context);
    this.context = context;
    inflateLayout();
  }

  public PanoramaAssetView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    inflateLayout();
  }

  public PanoramaAssetView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;
    inflateLayout();
  }

  private void inflateLayout() {
    LayoutInflater inflater =
        (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View view = inflater.inflate(R.layout.panorama_asset, this, true);
    panoramaViewHolder = new PanoramaViewHolder(view);
    // A tap confirmed as not part of a double tap triggers performClick, so click listeners set on
    // this view fire even though the panorama covers it.
    gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

      @Override
      public boolean onSingleTapConfirmed(MotionEvent e) {
        performClick();
        return true;
      }
    });
  }

  /**
   * Sets the home position of this panorama view to the specified position, and snaps to it
   * if a panorama is already set.
   *
   * @param yawDegrees The yaw of the position.
   * @param pitchDegrees The pitch (tilt) of the position.
   * @param fieldOfViewDegrees The field of view of the position.
   */
  public void setHomePosition(float yawDegrees, float pitchDegrees, int fieldOfViewDegrees) {
    homeYawDegrees = yawDegrees;
    homePitchDegrees = pitchDegrees;
    homeFieldOfViewDegrees = fieldOfViewDegrees;

    if (panorama != null) {
      panorama.setYawDegrees(yawDegrees);
      panorama.setPitchDegrees(pitchDegrees);
      panorama.setFovDegrees(fieldOfViewDegrees);
      panorama.requestRender();
    }
  }

  public void setPanorama(PanoramaView panorama,
      PanoAssetData currentPanoramaAssetData, double currentPanoramaYawOffset) {
    // Any earlier panorama is removed first, so the container only ever holds one. The new
    // panorama takes its pose from the stored home values, not from the previous panorama's view.
    panoramaViewHolder.panoContainer.removeAllViews();
    panoramaViewHolder.panoContainer.addView(panorama);
    panorama.setCompassModeEnabled(false);
    panorama.setAutoSpinTapEnabled(false);
    panorama.setPitchDegrees(homePitchDegrees);
    panorama.setYawDegrees(homeYawDegrees);
    panorama.setFovDegrees(homeFieldOfViewDegrees);
    this.panorama = panorama;
    this.currentPanoramaAssetData = currentPanoramaAssetData;
    this.currentPanoramaYawOffset = currentPanoramaYawOffset;
    panorama.setVisibility(View.VISIBLE);
  }

  /**
   * Returns the yaw value set by the user, relative to the panorama's yaw offset.
   */
  public double getYawDegree() {
    // Example: with the panorama at 100 degrees and an offset of 30, this returns 70.
    return panorama.getYawDegrees() - currentPanoramaYawOffset;
  }

  /**
   * Returns the pitch value set by the user.
   */
  public double getPitchDegrees() {
    return panorama.getPitchDegrees();
  }

  PanoramaView getPanorama() {
    return panorama;
  }

  /**
   * Once the field is null, setHomePosition and setVisibility skip the panorama.
   */
  public void onDestroy() {
    if (panorama != null) {
      panorama.onDestroy();
      panorama = null;
    }
  }

  public void reportStreetviewProblem() {
    if (currentPanoramaAssetData != null) {
      // Nothing happens until setPanorama has supplied asset data. The report uses the current yaw
      // plus the offset, the current pitch, the asset's horizontal field of view and the default
      // locale string.
      Uri reportUri = StreetviewUriBuilder.forReportPanoIssue(
          currentPanoramaAssetData.getStreetView().getPanoId(),
          panorama.getYawDegrees() + (float)currentPanoramaYawOffset,
          panorama.getPitchDegrees(),
          currentPanoramaAssetData.getStreetView().getHorizontalFovDegrees(),
          Locale.getDefault().toString());
      Intent browserIntent = new Intent(Intent.ACTION_VIEW, reportUri);
      getContext().startActivity(browserIntent);
    }
  }

  @Override
  public void setVisibility(int visibility) {
    super.setVisibility(visibility);
    // The attached panorama gets the same visibility so it follows this view.
    if (panorama != null) {
      panorama.setVisibility(visibility);
    }
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    // We have to listen to the events in order to detect onSingleTapConfirmed
    // but if we return true, we intercept the event from reaching the panorama.
    return gestureDetector.onTouchEvent(event);
  }

  /**
   * Keeps the pano_container lookup from inflation so that setPanorama does not search the layout
   * again.
   */
  private static class PanoramaViewHolder {
    private final ViewGroup panoContainer;

    public PanoramaViewHolder(View view) {
      panoContainer =
          (ViewGroup)view.findViewById(R.id.pano_container);
    }
  }
}
