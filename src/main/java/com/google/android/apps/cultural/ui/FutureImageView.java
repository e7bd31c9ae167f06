package com.google.android.apps.cultural.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.apps.cultural.R;
import com.google.android.apps.cultural.concurrent.HandlerExecutor;
import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

/**
 * An image view whose content comes from a future. The view can have different
 * appearances in the following states: loading, image loaded, and broken.
 */
public class FutureImageView extends FrameLayout {

  private static final String TAG = "ci.FutureImageView";

  /**
   * The loading view (i.e. a progress indicator).
   * May be null if not configured in the xml.
   */
  private View loadingView;

  /**
   * View to be shown when the image has been loaded.
   */
  private View imageLoadedView;

  /**
   * View to be shown when the image couldn't be loaded.
   */
  private View brokenView;

  /**
   * Future that holds the actual bitmap.
   */
  private ListenableFuture<Bitmap> currentFutureBitmap;

  private FutureCallback<?> callback;

  public FutureImageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }
  
  public FutureImageView(Context context) {
    this(context, null);
  }

  public FutureImageView(Context context, AttributeSet attrs,
      int defStyle) {
    super(context, attrs, defStyle);

    TypedArray typedArray = context.getTheme().obtainStyledAttributes(
        attrs, R.styleable.FutureImageView, 0, 0);
    int imageLayoutId;
    int brokenImageLayout;
    int loadingViewLayoutId;
    try {
      imageLayoutId = typedArray.getResourceId(0, 0);
      brokenImageLayout = typedArray.getResourceId(1, 0);
      loadingViewLayoutId = typedArray.getResourceId(2, 0);
    } finally {
      typedArray.recycle();
    }

    // The image and broken layouts are required; the loading layout is optional.
    Preconditions.checkState(imageLayoutId != 0);
    Preconditions.checkState(brokenImageLayout != 0);

    LayoutInflater.from(context).inflate(
        imageLayoutId, this, false);
    
    imageLoadedView = LayoutInflater.from(context).inflate(
        imageLayoutId, this, false);
    this.addView(imageLoadedView);

    brokenView = LayoutInflater.from(context).inflate(
        brokenImageLayout, this, false);
    this.addView(brokenView);

    if (loadingViewLayoutId != 0) {
      loadingView = LayoutInflater.from(context).inflate(loadingViewLayoutId, this, false);
      this.addView(loadingView);
    }

    // Starts in the loading state; with no loading view nothing is visible until the future ends.
    imageLoadedView.setVisibility(GONE);
    brokenView.setVisibility(GONE);
    maybeSetLoadingViewVisibility(VISIBLE);
  }
  
  /**
   * The new layout must contain R.id.image, which onSuccess looks up. Call it before setBitmap,
   * since a running callback uses the view present when it runs.
   */
  public void setImageLayout(int futureImageCrop) {
    removeView(imageLoadedView);
    imageLoadedView = LayoutInflater.from(getContext()).inflate(futureImageCrop, this, false);
    addView(imageLoadedView);
  }

  /**
   * Update the state of the ImageView to show a new view.
   */
  private void update(View viewToShow) {
    viewToShow.setVisibility(VISIBLE);
    maybeSetLoadingViewVisibility(GONE);
  }

  private void maybeSetLoadingViewVisibility(int visibility) {
    if (loadingView != null) {
      loadingView.setVisibility(visibility);
    }
  }

  public interface MatrixHelper {
    public Matrix getZoomMatrix(Bitmap imageBitmap,
        float subCenterX, float subCenterY, float subWidth, float subHeight,
        float viewWidth, float viewHeight);
  }

  public void setListener(FutureCallback<?> callback) {
    this.callback = callback;
  }

  /**
   * Set a Bitmap to the FutureImageView using the given future.
   * @param futureBitmap The future to be used to obtain the bitmap.
   */
  public void setBitmap(ListenableFuture<Bitmap> futureBitmap) {
    Log.d(TAG, "setting bitmap");
    // Zero scale sizes skip the zoom matrix, so a null helper is never used.
    setBitmap(futureBitmap, 0.0f, 0.0f, 0.0f, 0.0f, null);
  }
  
  /**
   * Set a Bitmap to the FutureImageView using the given future.
   * @param futureBitmap The future to be used to obtain the bitmap.
   */
  public synchronized void setBitmap(final ListenableFuture<Bitmap> futureBitmap,
      final float centerX, final float centerY, final float scaleWidth, final float scaleHeight,
      final MatrixHelper m) {
    
    // Cancel any previous future
    if (currentFutureBitmap != null) {
      // The old callback still runs but its onFailure sees cancellation and does nothing, so it
      // cannot show the broken view over the new image.
      currentFutureBitmap.cancel(true);
      imageLoadedView.setVisibility(GONE);
      brokenView.setVisibility(GONE);
      maybeSetLoadingViewVisibility(VISIBLE);
    }

    currentFutureBitmap = futureBitmap;

    // Callbacks run through HandlerExecutor, since they change views.
    Futures.addCallback(futureBitmap, new FutureCallback<Bitmap>() {
      @Override public void onFailure(Throwable t) {
        Log.w(TAG, "fail", t);
        if (!futureBitmap.isCancelled()) {
          // Couldn't load the image. Show the broken image.
          Log.w(TAG, "Unable to load image", t);
          update(brokenView);
        }
      }

      @Override public void onSuccess(Bitmap result) {
        ImageView inflatedImageView = (ImageView) imageLoadedView.findViewById(R.id.image);
        // A zoom matrix is only applied when both scale sizes are set and the view is already laid
        // out; m must then be non-null.
        if (scaleWidth > 0 && scaleHeight > 0
            && FutureImageView.this.getWidth() > 0 && FutureImageView.this.getHeight() > 0) {
          inflatedImageView.setImageMatrix(m.getZoomMatrix(result, centerX, centerY, scaleWidth,
              scaleHeight, FutureImageView.this.getWidth(), FutureImageView.this.getHeight()));
          inflatedImageView.setScaleType(ImageView.ScaleType.MATRIX);
        }
        Log.w(TAG, "loaded image");
        inflatedImageView.setImageBitmap(result);
        update(imageLoadedView);
        if (callback != null) {
          // The listener only hears about success, always with null.
          callback.onSuccess(null);
        }
      }
    }, new HandlerExecutor());
  }
}
