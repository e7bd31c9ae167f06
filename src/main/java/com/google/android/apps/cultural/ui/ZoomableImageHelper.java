package com.google.android.apps.cultural.ui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.Log;

import com.google.android.apps.cultural.util.ExtraPreconditions;
import com.google.common.base.Preconditions;

/**
 * Helper class to compute the matrices of a zoomable image.
 */
public class ZoomableImageHelper implements FutureImageView.MatrixHelper {

  private static final String TAG = "ci.ZoomableImageHelper";
  /**
   * Caps zoom at five times the image's own pixel size, both initially and during pinch.
   */
  static final float MAX_SCALE = 5f;
  // Whole image rect.
  private RectF drawRect;
  // Part of the image that is visible.
  private RectF viewport;
  private float viewW, viewH;
  // updated in each step of the transformation. This is the mapped image rect.
  private final RectF mappedRect = new RectF();

  /**
   * Sets the size of the view.
   */
  public void setDimensions(float viewW, float viewH) {
    ExtraPreconditions.checkMainThread();
    this.viewW = viewW;
    this.viewH = viewH;
  }

  /**
   * Sets the rectangle of the whole image.
   */
  public void setDrawableRect(RectF drawable) {
    ExtraPreconditions.checkMainThread();
    this.drawRect = drawable;
  }

  /**
   * Sets the part of the image that should be visible initially given the
   * dimensions.
   */
  public void setViewportRect(RectF viewport) {
    ExtraPreconditions.checkMainThread();
    this.viewport = viewport;
  }

  /**
   * Returns the initial matrix of when the bitmap fills the available space.
   */
  public Matrix getInitMatrix() {
    Log.i(TAG, "#getInitMatrix(RectF)");
    ExtraPreconditions.checkMainThread();
    Matrix m = new Matrix();
    // Scale to fit the viewport in the view.
    float scale = Math.min(viewW / viewport.width(), viewH / viewport.height());
    // Limit the scale so that it never exceeds MAX_SCALE.
    scale = scale > MAX_SCALE ? MAX_SCALE : scale;
    // Scale the image.
    m.postScale(scale, scale);
    // Center the image on the given viewport.
    float transX = getTranslationToCenter(scale, viewW, viewport.centerX());
    // With scale 2, view width 1000 and viewport center 300, transX = -(300 - 250) * 2 = -100,
    // placing point 300 at 500.
    float transY = getTranslationToCenter(scale, viewH, viewport.centerY());
    m.postTranslate(transX, transY);
    // Update the mapped rect.
    m.mapRect(mappedRect, drawRect);
    // Adjust scrolling based on mapped image.
    adjustScroll(m);
    return m;
  }

  /**
   * Gets the translation required to center a given point between the origin and view
   * size.
   *
   * Inverse of this function:
   * f(x) = (x + t)*s
   *
   * New value of the reference point:
   * x' = (x + t)*s
   *
   * Center of the view:
   * c = viewW/2
   *
   * Difference between center and reference point:
   * d = c - x
   *
   * @param scale scale applied to the view.
   * @param viewSize size of the view.
   * @param refPoint reference point we want to place in the center of the final view.
   */
  private float getTranslationToCenter(float scale, float viewSize, float refPoint) {
    // Translation applied after scaling: the reference point moves to the middle once scaled, i.e.
    // refPoint*scale + t = viewSize/2.
    return (-1) * (refPoint - (((viewSize / scale) / 2f))) * scale;
  }

  /**
   * Returns the transformation matrix to apply when scaling.
   * @param matrix current matrix used for the view.
   * @param detectorX x focus returned by the @ScaleGestureDetector.
   * @param detectorY y focus returned by the @ScaleGestureDetector.
   * @param factor scale factor returned by the @ScaleGestureDetector.
   */
  public Matrix handleScale(Matrix matrix, final float detectorX, final float detectorY,
      float factor) {
    ExtraPreconditions.checkMainThread();
    // Do not allow to zoom out to a resolution lower the view size.
    if (mappedRect.width() * factor < viewW && mappedRect.height() * factor < viewH) {
      factor = Math.min(viewW / mappedRect.width(), viewH / mappedRect.height());
    }
    // Do not allow resolutions bigger than X times the original image.
    if (mappedRect.width() * factor > drawRect.width() * MAX_SCALE) {
      factor = drawRect.width() * MAX_SCALE / mappedRect.width();
    }

    // Translate, scale, translate back keeps the gesture focus fixed on screen.
    matrix.postTranslate(-detectorX, -detectorY);
    matrix.postScale(factor, factor);
    matrix.postTranslate(detectorX, detectorY);
    matrix.mapRect(mappedRect, drawRect);
    adjustScroll(matrix);
    return matrix;
  }

  public boolean isZoomedIn() {
    // Counts as zoomed in only past twice the image's native size on both axes.
    return (mappedRect.width() > drawRect.width() * 2)
        && (mappedRect.height() > drawRect.height() * 2);
  }

  public Matrix resetZoom(Matrix matrix, final float pivotX, final float pivotY) {
    // Scales so the image fits exactly inside the view, whatever the current zoom.
    float factor = Math.min(viewW / mappedRect.width(), viewH / mappedRect.height());
    matrix.postTranslate(-pivotX, -pivotY);
    matrix.postScale(factor, factor);
    matrix.postTranslate(pivotX, pivotY);
    matrix.mapRect(mappedRect, drawRect);
    adjustScroll(matrix);
    return matrix;
  }

  /**
   * Adapts the scrolling movement after the @mappedRect has moved.
   */
  private void adjustScroll(Matrix matrix) {
    // Width.
    if (mappedRect.width() < viewW) {
      // A narrower image is centered; a wider one is pushed so no empty margin shows on either
      // side.
      float dx = (viewW - mappedRect.width()) / 2f - mappedRect.left;
      matrix.postTranslate(dx, 0);
    } else {
      if (mappedRect.left > 0) {
        matrix.postTranslate(-mappedRect.left, 0);
      }
      if (mappedRect.right < viewW) {
        matrix.postTranslate(viewW - mappedRect.right, 0);
      }
    }
    // Height.
    if (mappedRect.height() < viewH) {
      float dy = (viewH - mappedRect.height()) / 2f - mappedRect.top;
      matrix.postTranslate(0, dy);
    } else {
      if (mappedRect.top > 0) {
        matrix.postTranslate(0, -mappedRect.top);
      }
      if (mappedRect.bottom < viewH) {
        matrix.postTranslate(0, viewH - mappedRect.bottom);
      }
    }
    // Re-maps after the corrections so mappedRect matches the final matrix.
    matrix.mapRect(mappedRect, drawRect);
  }

  /**
   * Adjusts the scroll when a scroll event goes through the @GestureDetector.
   */
  public void handleScroll(Matrix matrix, float dx, float dy) {
    ExtraPreconditions.checkMainThread();
    // Reject if view is smaller.
    if (mappedRect.width() <= viewW && (mappedRect.height() <= viewH)) {
      return;
    }
    // Scroll deltas are in the opposite direction of the content movement, hence the negation.
    matrix.postTranslate(-dx, -dy);
    matrix.mapRect(mappedRect, drawRect);
    adjustScroll(matrix);
  }

  RectF getMappedRect() {
    return mappedRect;
  }

  @Override
  public Matrix getZoomMatrix(Bitmap bitmap, float centerX, float centerY, float widthPercent,
      float heightPercent, float desiredWidth, float desiredHeight) {
    Preconditions.checkArgument(desiredWidth > 0,
        "Desired width should be more than 0. is: " + desiredWidth);
    Preconditions.checkArgument(desiredHeight > 0,
        "Desired height should be more than 0. is: " + desiredHeight);
    setDimensions(desiredWidth, desiredHeight);
    updateViewportRect(bitmap, centerX, centerY, widthPercent, heightPercent);
    return getInitMatrix();
  }

  public void updateViewportRect(Bitmap bitmap, float centerX, float centerY, float widthPercent,
      float heightPercent) {
    setDrawableRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()));
    // Calculate the restrictions for the viewport.
    double xRestriction = Math.min(centerX, 1d - centerX) * 2d;
    double yRestriction = Math.min(centerY, 1d - centerY) * 2d;
    // Reduce dimensions to fit in the center (in case it overflows).
    float upcannedRatio = (float) Math.min(1,
        Math.min((xRestriction / widthPercent), (yRestriction / heightPercent)));
    // Compute coordinates in pixels.
    float widthUp = bitmap.getWidth() * widthPercent * upcannedRatio / 2f;
    float heightUp = bitmap.getHeight() * heightPercent * upcannedRatio / 2f;
    float pixelCenterX = bitmap.getWidth() * centerX;
    float pixelCenterY = bitmap.getHeight() * centerY;
    float left = pixelCenterX - widthUp;
    float top = pixelCenterY - heightUp;
    float right = pixelCenterX + widthUp;
    float bottom = pixelCenterY + heightUp;
    setViewportRect(new RectF(left, top, right, bottom));
  }
}
