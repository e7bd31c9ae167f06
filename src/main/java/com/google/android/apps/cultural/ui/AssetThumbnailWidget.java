/*
 * A FrameLayout that inflates the asset_thumbnail layout into itself and shows a thumbnail through
 * a FutureImageView, either as a whole bitmap or with four extra float arguments passed along with
 * a new ZoomableImageHelper. Selection is drawn by setting the parent frame's background to the
 * theme's backgroundActivatedItem drawable or clearing it. isWidgetSelected reads that state back
 * from the background instead of keeping a separate flag.
 */
package com.google.android.apps.cultural.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.apps.cultural.R;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.ListenableFuture;

/** A widget used for displaying thumbnail assets. */
public class AssetThumbnailWidget extends FrameLayout {
  private static final String TAG = "ci.AssetThumbnailWidget";

  private AssetThumbNailViewHolder assetThumbnailViewHolder;
  // Background Drawable for selected menu items.
  private Drawable activatedBackground;

  public AssetThumbnailWidget(Context context) {
    this(context, null);
  }

  public AssetThumbnailWidget(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public AssetThumbnailWidget(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    LayoutInflater inflater =
        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.asset_thumbnail, this, true);
    // This styled array is obtained and recycled without any value being read from it.
    TypedArray array =
        context.obtainStyledAttributes(attrs, com.google.android.apps.cultural.R.styleable.AssetThumbnailWidget);
    // The selected background comes from the current theme attribute, not from the view's XML
    // attributes, and is resolved once per widget.
    final TypedArray attributes =
        context
            .getTheme()
            .obtainStyledAttributes(new int[] {R.attr.backgroundActivatedItem});
    activatedBackground = attributes.getDrawable(0);
    array.recycle();
    assetThumbnailViewHolder = new AssetThumbNailViewHolder(this);
    // The image's listener is a callback that does nothing on either success or failure.
    assetThumbnailViewHolder.image.setListener(
        new FutureCallback<Object>() {
          @Override
          public void onFailure(Throwable t) {}

          @Override
          public void onSuccess(Object ignored) {}
        });
  }

  public void setImageBitmap(ListenableFuture<Bitmap> bitmap) {
    this.assetThumbnailViewHolder.image.setBitmap(bitmap);
  }

  public void setWidgetSelected(boolean selected) {
    if (selected) {
      assetThumbnailViewHolder.parent.setBackgroundDrawable(activatedBackground);
    } else {
      assetThumbnailViewHolder.parent.setBackgroundDrawable(null);
    }
  }

  public boolean isWidgetSelected() {
    // Selection is derived from the background, so this holds only while setWidgetSelected is the
    // sole writer of the parent's background; after setWidgetSelected(false) the background is
    // null and the comparison gives false.
    return activatedBackground.equals(assetThumbnailViewHolder.parent.getBackground());
  }

  public void setImageBitmap(
      ListenableFuture<Bitmap> bitmap, float x, float y, float width, float height) {
    // The four floats are forwarded unchanged, with a fresh ZoomableImageHelper created for every
    // call.
    this.assetThumbnailViewHolder.image.setBitmap(
        bitmap, x, y, width, height, new ZoomableImageHelper());
  }

  /**
   * Looks up the two child views once after inflation so later calls skip findViewById.
   */
  private static class AssetThumbNailViewHolder {
    private final FrameLayout parent;
    private final FutureImageView image;

    public AssetThumbNailViewHolder(View v) {
      parent = (FrameLayout) v.findViewById(R.id.asset_thumbnail_parent);
      image = (FutureImageView) v.findViewById(R.id.asset_thumbnail_image_future);
    }
  }
}
