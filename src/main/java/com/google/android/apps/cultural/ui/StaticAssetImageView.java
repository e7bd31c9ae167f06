package com.google.android.apps.cultural.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * The StaticAssetImageView interface is intended to be implemented by containing views for classes
 * implementing StaticAssetImageWidget.
 */
public interface StaticAssetImageView {
  /**
   * Matches View.getContext, so a View implementer gets this method for free.
   */
  Context getContext();
  void setAssetDrawable(Drawable assetDrawable);
  /**
   * Called instead of setAssetDrawable when no image can be provided.
   */
  void setNoAssetImageAvailable();
}
