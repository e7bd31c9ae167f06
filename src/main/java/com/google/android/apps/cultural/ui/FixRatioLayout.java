/*
 * A frame layout whose height is derived from the width it is given and a width-to-height ratio
 * read from its styleable attributes. The ratio must be positive, or construction fails. onMeasure
 * passes both sizes on as exact specs, so children are measured against the computed box.
 */
package com.google.android.apps.cultural.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.apps.cultural.R;
import com.google.common.base.Preconditions;

/**
 * A view that has a fixed width to height ratio and always treats the width as
 * the limiting dimension for resizing.
 */
public class FixRatioLayout extends FrameLayout {

  private float ratio;

  public FixRatioLayout(Context context) {
    this(context, null);
  }

  public FixRatioLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public FixRatioLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    TypedArray typedArray = context.getTheme().obtainStyledAttributes(
        attrs, R.styleable.FixRatioLayout, defStyle, 0);
    try {
      // Reads the first attribute of the styleable. If it is missing, the value is 0, which the
      // check below rejects with IllegalStateException, so every instance needs a positive ratio.
      ratio = typedArray.getFloat(0, 0f);
      Preconditions.checkState(ratio > 0);
    } finally {
      typedArray.recycle();
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = View.MeasureSpec.getSize(widthMeasureSpec);
    // Example: width 300 with ratio 1.5 gives height 200; casting to int drops any fraction. The
    // width spec's mode is ignored, so an unspecified spec of size 0 yields height 0.
    int height = (int) (width / ratio);
    int newMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
    super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), newMeasureSpec);
  }
}
