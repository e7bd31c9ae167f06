package com.google.android.apps.cultural.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.apps.cultural.R;
import com.google.android.apps.cultural.util.ExtraPreconditions;

import java.util.List;

/**
 * A view which displays the progress through a set of columns.
 * When not all columns fit in the view, dots at the ends show that there
 * are more columns.
 * {@link ColumnProgressViewHelper} contains all the logic of the column
 * layout drawing of this view.
 */
public class ColumnProgressView extends FrameLayout {

  /**
   * Redraw interval while a column animation is running; with the helper's 300 ms animation this
   * gives about 10 frames.
   */
  private static final long ANIMATION_RATE_MSEC = 30;

  private final ColumnProgressViewHelper helper = new ColumnProgressViewHelper();

  private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint boldTextPaint;
  private final Drawable columnPastBitmap;
  private final Drawable columnFutureBitmap;
  private final Drawable currentColumnBitmap;
  private final Drawable dotBitmap;
  private final NinePatchDrawable columnAnimBitmap;

  public ColumnProgressView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    TextApperanceHelper.setUpTextPaint(textPaint, context, attrs, defStyle);

    boldTextPaint = new Paint(textPaint);
    boldTextPaint.setTypeface(Typeface.DEFAULT_BOLD);

    // Styled attributes are read by numeric index, so the order of R.styleable.ColumnProgressView
    // entries must match these indices.
    TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ColumnProgressView,
        defStyle, 0);
    try {
      columnPastBitmap = context.getResources().getDrawable(
          a.getResourceId(2, 0));
      setDrawableBounds(columnPastBitmap);
      columnFutureBitmap = context.getResources().getDrawable(
          a.getResourceId(3, 0));
      setDrawableBounds(columnFutureBitmap);
      currentColumnBitmap = context.getResources().getDrawable(
          a.getResourceId(4, 0));
      setDrawableBounds(currentColumnBitmap);

      // Not given fixed bounds here; onDraw sets them every animation frame from the helper.
      columnAnimBitmap = (NinePatchDrawable) context.getResources().getDrawable(
          a.getResourceId(1, 0));
      dotBitmap = context.getResources().getDrawable(
          a.getResourceId(0, 0));
      setDrawableBounds(dotBitmap);

      int padding = (int) a.getDimension(6, 0);
      helper.setInternalPadding(padding);
    } finally {
      // Recycled in finally so the TypedArray is returned even if a drawable lookup throws.
      a.recycle();
    }
  }

  /**
   * Creates a new ColumnProgressView.
   * 
   * @param context
   *          The Context the view is running in, through which it can access
   *          the current theme, resources, etc.
   */
  public ColumnProgressView(Context context) {
    this(context, null);
  }

  /**
   * Creates a new ColumnProgressView.
   * 
   * @param context
   *          The Context the view is running in, through which it can access
   *          the current theme, resources, etc.
   * @param attrs
   *          The attributes of the XML tag that is inflating the view.
   */
  public ColumnProgressView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  private void setDrawableBounds(Drawable drawable) {
    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
  }

  /**
   * Updates this view to display the current value.
   */
  public void setCurrentValue(int value) {
    // Unlike setMaxValue, this asserts it runs on the main thread; the helper state is not
    // synchronized.
    ExtraPreconditions.checkMainThread();
    helper.setCurrentValue(value);
    requestLayout();
  }

  /**
   * Updates this view to display the new max value.
   */
  public void setMaxValue(int maxValue) {
    // setCount rejects a count that does not exceed the current column, so the maximum cannot
    // shrink below the current position.
    helper.setCount(maxValue);
    if (helper.getCurrentColumn() != ColumnProgressViewHelper.UNDEFINED_COLUMN) {
      // Reapplies the current value so the offset is recomputed for the new count; the first time,
      // 0 is used.
      setCurrentValue(helper.getCurrentColumn());
    } else {
      setCurrentValue(0);
    }
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    requestLayout();
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);

    // The helper works in the padded content area; onDraw translates by the left and top padding
    // to match.
    helper.layout(
        getWidth() - getPaddingLeft() - getPaddingRight(),
        getHeight() - getPaddingBottom() - getPaddingTop(),
        currentColumnBitmap.getMinimumWidth(),
        currentColumnBitmap.getMinimumHeight());
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    canvas.save();
    canvas.translate(getPaddingLeft(), getPaddingTop());

    // Must run before the icon loop, since it can end the animation and reset the previous column
    // that both the icon types and the overlay use.
    ColumnProgressViewHelper.AnimationType animationType = helper.updateAnimation();

    List<Point> colPosList = helper.getColumnPosList();
    for (int i = 0; i < colPosList.size(); i++) {
      Point point = colPosList.get(i);
      // Each icon is drawn at the origin using its preset bounds, so the canvas is shifted per
      // point and shifted back afterwards.
      canvas.translate(point.x, point.y);
      switch (helper.getIconType(i, animationType)) {
      case DOTS:
        dotBitmap.draw(canvas);
        break;
      case CURRENT:
        // Draw the rectangle.
        currentColumnBitmap.draw(canvas);
        break;
      case FUTURE:
        // Draw the rectangle to put animation.
        columnFutureBitmap.draw(canvas);
        break;
      case PAST:
        columnPastBitmap.draw(canvas);
        break;
      }
      canvas.translate(-point.x, -point.y);
    }

    switch (animationType) {
    case COL_FORWARD:
    case COL_BACKWARD:
      // The overlay is anchored at the previous column's slot relative to the visible window; this
      // assumes that slot is still on screen.
      Point colPoint = helper.getColumnPosList().get(
          helper.getPrevCurrentColumn() - helper.getColumnOffset());
      canvas.translate(colPoint.x, colPoint.y);
      columnAnimBitmap.setBounds(helper.getColumnAnimationBound());
      columnAnimBitmap.draw(canvas);
      // Keeps redrawing until updateAnimation reports NONE after the duration has passed.
      postInvalidateDelayed(ANIMATION_RATE_MSEC);
      break;
    default:
      break;
    }

    canvas.restore();
  }
}
