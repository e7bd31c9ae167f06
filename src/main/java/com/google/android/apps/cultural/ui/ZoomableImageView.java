package com.google.android.apps.cultural.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.google.common.base.Preconditions;

/** Class to handle touch events and delegate to ZoomableImageHelper. */
public class ZoomableImageView extends ImageView {

  private static final String TAG = "ci.ZoomableImageView";

  private static final float DEFAULT_ZOOM_FACTOR = 2F;

  private final ZoomableImageHelper zoomableImageHelper;
  private final GestureDetector gestureDetector;
  private final ScaleGestureDetector scaleGestureDetector;

  public ZoomableImageView(Context context) {
    this(context, null);
  }

  public ZoomableImageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ZoomableImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // The constructor calls super.setScaleType directly because the overridden setScaleType only
    // accepts MATRIX, and every zoom, scroll and initial fit is applied through setImageMatrix,
    // which ImageView only honours in MATRIX mode.
    super.setScaleType(ScaleType.MATRIX);

    gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
      private boolean eventLogged = false;

      @Override
      public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (!eventLogged) {
          eventLogged = true;
        }
        handleScroll(distanceX, distanceY);
        return true;
      }

      @Override
      public boolean onDoubleTap(MotionEvent ev) {
        if (zoomableImageHelper.isZoomedIn()) {
          zoomOut(ev.getX(), ev.getY());
        } else {
          handleScale(ev.getX(), ev.getY(), DEFAULT_ZOOM_FACTOR);
        }
        return true;
      }

      @Override
      public boolean onSingleTapConfirmed(MotionEvent e) {
        performClick();
        return true;
      }
    });

    scaleGestureDetector = new ScaleGestureDetector(context,
        new ScaleGestureDetector.OnScaleGestureListener() {

          @Override
          public boolean onScale(ScaleGestureDetector detector) {
            handleScale(detector.getFocusX(), detector.getFocusY(), detector.getScaleFactor());
            return true;
          }

          @Override
          public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
          }

          @Override
          public void onScaleEnd(ScaleGestureDetector detector) {
          }});

    // The helper is created last, but the gesture listeners above only reach it from touch
    // callbacks, which cannot fire before the constructor returns. A drawable set by the base
    // constructor is passed to the helper here.
    zoomableImageHelper = new ZoomableImageHelper();
    setViewToFullDrawable();
  }

  @Override
  public void setImageBitmap(Bitmap bitmap) {
    Log.i(TAG, "#setImageBitmap()");
    super.setImageBitmap(bitmap);
    // Resetting the drawable and viewport rects before updateHelperMatrix makes a new image start
    // fully in view instead of inheriting the previous image's zoom.
    setViewToFullDrawable();
    updateHelperMatrix();
  }

  @Override
  public void setImageDrawable(Drawable drawable) {
    Log.i(TAG, "#setImageDrawable()");
    super.setImageDrawable(drawable);
    setViewToFullDrawable();
    updateHelperMatrix();
  }

  /**
   * Set the bitmap for the image. Instead of just fitting the bitmap to the bounds of the view,
   * as done in other methods of this view class, initially shows the region around the given
   * center with the given width and height.
   */
  public void setImageBitmap(Bitmap bitmap, float centerX, float centerY, float subjectWidth,
      float subjectHeight) {
    // The viewport is computed from the bitmap before it becomes the drawable, so
    // setViewToFullDrawable is skipped here to keep the requested subject region.
    zoomableImageHelper.updateViewportRect(bitmap, centerX, centerY, subjectWidth, subjectHeight);
    // Set the initial matrix before the drawable, so the new drawable isn't shown with the
    // matrix of the previous one.
    setImageMatrix(zoomableImageHelper.getInitMatrix());
    // This calls super.setImageDrawable directly because the overridden method would reset the
    // viewport to the whole image.
    super.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
    updateHelperMatrix();
  }

  @Override
  public void setImageResource(int resId) {
    Log.i(TAG, "#setImageResource()");
    super.setImageResource(resId);
    setViewToFullDrawable();
    updateHelperMatrix();
  }

  /** This method is called when this view's size changes. */
  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    Log.i(TAG, "#onSizeChanged()");
    super.onSizeChanged(w, h, oldw, oldh);
    // The helper needs the real view size to build its matrix; before the first layout the size is
    // zero and updateHelperMatrix does nothing.
    updateHelperViewDimensions();
  }

  /** Tell the helper the view's dimensions and update the matrix. */
  private void updateHelperViewDimensions() {
    Log.i(TAG, "#updateHelperViewDimensions()");
    zoomableImageHelper.setDimensions(getWidth(), getHeight());
    updateHelperMatrix();
  }

  /** Set the entire drawable as the rect to be shown in the view. */
  private void setViewToFullDrawable() {
    if (zoomableImageHelper != null && getDrawable() != null) {
      RectF fullViewRect = new RectF(0, 0, getDrawable().getIntrinsicWidth(),
          getDrawable().getIntrinsicHeight());
      zoomableImageHelper.setDrawableRect(fullViewRect);
      zoomableImageHelper.setViewportRect(new RectF(fullViewRect));
    }
  }

  /**
   * Apply the helper's initial matrix once there is a drawable and the view has a size.
   */
  private void updateHelperMatrix() {
    Log.i(TAG, "#updateHelperMatrix");
    // Both a drawable and a non-zero size are required, so whichever of setImage* and
    // onSizeChanged happens last applies the initial matrix.
    if (getDrawable() == null || getWidth() <= 0 || getHeight() <= 0) {
      return;
    }
    setImageMatrix(zoomableImageHelper.getInitMatrix());
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Both detectors see every event so a pinch and a scroll or double tap can be recognised from
    // the same stream; returning true keeps the rest of the gesture coming to this view.
    gestureDetector.onTouchEvent(event);
    scaleGestureDetector.onTouchEvent(event);
    return true;
  }

  /** Prevents clients from overriding ScaleType of image. */
  @Override
  public void setScaleType(ScaleType scaleType) {
    // Any other scale type would make ImageView ignore the image matrix and break zooming, so it
    // fails with IllegalArgumentException.
    Preconditions.checkArgument(scaleType == ScaleType.MATRIX);
    super.setScaleType(scaleType);
  }

  /** Zoom out to the default scale. */
  private void zoomOut(float focusX, float focusY) {
    // The current matrix is copied and the edited copy is set back, so the view sees a new matrix
    // rather than an in-place change it would not notice.
    Matrix matrix = new Matrix(getImageMatrix());
    zoomableImageHelper.resetZoom(matrix, focusX, focusY);
    setImageMatrix(matrix);
    // Explicitly request a redraw of this view
    invalidate();
  }

  /** Zoom in or out of the image based on the ScaleGestureDetector. */
  private void handleScale(float focusX, float focusY, float scaleFactor) {
    Matrix matrix = new Matrix(getImageMatrix());
    zoomableImageHelper.handleScale(matrix, focusX, focusY, scaleFactor);
    setImageMatrix(matrix);
    // Explicitly request a redraw of this view
    invalidate();
  }

  /** Scroll the image based on all of the information provided by the GestureDetector. */
  private void handleScroll(float distanceX, float distanceY) {
    Matrix matrix = new Matrix(getImageMatrix());
    zoomableImageHelper.handleScroll(matrix, distanceX, distanceY);
    // Unlike the zoom paths there is no explicit invalidate here.
    setImageMatrix(matrix);
  }
}
