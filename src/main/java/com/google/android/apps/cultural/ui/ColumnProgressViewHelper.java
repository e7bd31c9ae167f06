package com.google.android.apps.cultural.ui;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.google.android.apps.cultural.util.ClockUtil;
import com.google.android.apps.cultural.util.RealtimeSource;
import com.google.android.gms.common.util.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * A helper class that calculates how to arrange the dots in the center of the
 * view.
 * <p>
 * A prerequisite for this calculation is {@link #setInternalPadding(int)},
 * {@link #setCurrentValue(int)}, {@link #setCount(int)} and
 * {@link #layout(int, int, int, int)}.
 * 
 */
public class ColumnProgressViewHelper {

  private static final String TAG = "ci.ColViewHelper";

  private static final boolean DEBUG = false;

  /**
   * Length of one column step animation; updateAnimation ends it once elapsed time passes this.
   */
  @VisibleForTesting public static final long COL_ANIMATION_DURATION_MSEC = 300;

  /**
   * Indicate there is no current column.
   */
  public static final int UNDEFINED_COLUMN = -1;

  /**
   * Types of animation that this helper performs.
   * 
   * @see ColumnProgressViewHelper
   */
  enum AnimationType {

    /**
     * No animation.
     */
    NONE,

    /**
     * Animation in which shows the current colument moving forward.
     */
    COL_FORWARD,

    /**
     * Animation in which shows the current colument moving backward.
     */
    COL_BACKWARD;
  }

  /**
   * Defines the types of icons that can be drawn with in this view.
   */
  static enum IconType {
    DOTS,
    PAST,
    CURRENT,
    FUTURE,
  }

  /**
   * A collection of columns lay out in the view arranged from left to right.
   */
  private final List<Point> columnPosList = Lists.newArrayList();

  private final AccelerateDecelerateInterpolator interpolator =
      new AccelerateDecelerateInterpolator();
  private final RealtimeSource clock;

  /**
   * Set by setCount and must be positive before setCurrentValue is called.
   */
  private int colColumn; // Total number of columns.
  private int internalPadding;

  /**
   * The number of columns that is being shown in this column progress view.
   */
  private int totalColumnShown;

  /**
   * The current position within the list of columns. Defaults to
   * the UNDEFINED_COLUMN value.
   */
  private int currentColumn = UNDEFINED_COLUMN;

  /**
   * The previous value of the current column. The present layout is from this
   * value to the current value.
   */
  private int prevCurrentColumn = UNDEFINED_COLUMN;

  /**
   * The first column to be displayed in the column progress view. That is the
   * first dot in the view.
   */
  private int columnOffsetDisplay;

  /**
   * Bound of the column image.
   */
  private final Rect colRect = new Rect();

  /**
   * Bound of the animation column. Animation will change the
   * {@link #colAnimRect}.
   */
  private final Rect colAnimRect = new Rect();

  /**
   * Time that the current animation started in millisecond.
   */
  private long animationStartTime;
  private long currentAnimationTime;

  @VisibleForTesting
  public ColumnProgressViewHelper(RealtimeSource clock) {
    this.clock = clock;
  }

  public ColumnProgressViewHelper() {
    this(ClockUtil.getSystemRealtimeSource());
  }

  /**
   * Set the current postion. Once it is set then the view displays the state
   * until now.
   * 
   * @param currentPos Currently completed index in the column.
   */
  public void setCurrentValue(int currentPos) {
    // currentPos must satisfy 0 <= currentPos < count, so setCount has to run first.
    Preconditions.checkArgument(currentPos >= 0);
    Preconditions.checkArgument(currentPos < colColumn);

    // The first value ever set has nothing to animate from, so previous equals current.
    if (prevCurrentColumn == UNDEFINED_COLUMN) {
      prevCurrentColumn = currentPos;
    } else {
      prevCurrentColumn = currentColumn;
    }
    currentColumn = currentPos;

    // If it the difference is more than 1 step then it does not animate.
    if (Math.abs(prevCurrentColumn - currentPos) > 1) {
      prevCurrentColumn = currentPos;
    }

    adjustColumnOffset();
  }

  public int getPrevCurrentColumn() {
    return prevCurrentColumn;
  }

  /**
   * Updates the animation.
   * 
   * @return The type of animation to be displayed.
   */
  public AnimationType updateAnimation() {
    AnimationType animationType;
    // Animation runs only while previous and current differ. The start time is taken lazily on the
    // first draw, and 0 marks that no animation has started.
    if (prevCurrentColumn != currentColumn
        && prevCurrentColumn != UNDEFINED_COLUMN) {
      if (animationStartTime == 0) {
        animationStartTime = clock.elapsedRealtime();
      }
      currentAnimationTime = clock.elapsedRealtime();

      // Once past the duration, previous catches up to current so later frames report NONE.
      if (currentAnimationTime > animationStartTime + COL_ANIMATION_DURATION_MSEC) {
        prevCurrentColumn = currentColumn;
        animationStartTime = 0;
        currentAnimationTime = 0;
        animationType = AnimationType.NONE;
      } else if (prevCurrentColumn < currentColumn) {
        animationType = AnimationType.COL_FORWARD;
      } else {
        animationType = AnimationType.COL_BACKWARD;
      }
    } else {
      animationType = AnimationType.NONE;
    }

    return animationType;
  }

  /**
   * Get the bounds of the column animation to be displayed now.
   */
  public Rect getColumnAnimationBound() {
    // Progress goes from 0 to 1 and is eased. The slot step is value = 2*padding + column width;
    // for example, with width 20 and padding 5, value is 30. Forward, the rectangle grows right to
    // 50 by the halfway point, then its left edge moves from 0 to 30.
    float animPercent = (currentAnimationTime - animationStartTime)
        / ((float) COL_ANIMATION_DURATION_MSEC);
    animPercent = interpolator.getInterpolation(animPercent);
    int value = internalPadding * 2 + colRect.width();
    if (prevCurrentColumn < currentColumn) {
      if (animPercent < 0.5) {
        // Expands the column.
        colAnimRect.set(0, 0, (int) (colRect.width() + value * (2.0F * animPercent)), colRect.height());
      } else {
        // Hide the expanded column
        colAnimRect.set((int) (value * (animPercent - 0.5) * 2), 0, colRect.width() + value,
            colRect.height());
      }
    } else {
      // Backward mirrors this: the rectangle grows left to -value, then its right edge shrinks
      // from the column width to width - value.
      if (animPercent < 0.5) {
        // The column moves from right to left and expands.
        colAnimRect.set((int) (-value * (2.0F * animPercent)), 0, colRect.width(), colRect.height());
      } else {
        colAnimRect.set(-value, 0, (int) (colRect.width() - value * (animPercent - 0.5) * 2),
            colRect.height());
      }
    }
    return colAnimRect;
  }

  /**
   * Set the total column count.
   * 
   * @param colCount total column count.
   */
  public void setCount(int colCount) {
    // The count must be positive and greater than the current column, which stays at -1 until set.
    Preconditions.checkArgument(colCount > 0);
    Preconditions.checkArgument(currentColumn < colCount);
    colColumn = colCount;
  }

  /**
   * The padding between the column.
   */
  public void setInternalPadding(int internalPadding) {
    this.internalPadding = internalPadding;
  }

  /**
   * Layout the view.
   */
  public void layout(int width, int height, int colWidth, int colHeight) {
    // Positions are recomputed before the offset, because the offset depends on how many columns
    // fit.
    calculateColumns(width, height, colWidth, colHeight);
    adjustColumnOffset();
  }

  /**
   * When the list is windowed, the first slot shows dots if earlier columns are hidden and the
   * last slot shows dots if later ones are. During an animation the current column is drawn in the
   * state it is leaving: as future when moving forward and as past when moving backward.
   */
  public IconType getIconType(int relativePos, AnimationType animationType) {
    return (relativePos == 0 && getColumnOffset() > 0) ? IconType.DOTS
        : (relativePos == (columnPosList.size() - 1)
            && (getColumnOffset() + relativePos < getColumnCount() - 1))
                ? IconType.DOTS
                : (getColumnOffset() + relativePos < getCurrentColumn()) ? IconType.PAST
                    : (getColumnOffset() + relativePos > getCurrentColumn()) ? IconType.FUTURE
                        : (getColumnOffset() + relativePos == getCurrentColumn()
                            && animationType == AnimationType.COL_FORWARD) ? IconType.FUTURE
                                : (getColumnOffset() + relativePos == getCurrentColumn()
                                    && animationType == AnimationType.COL_BACKWARD)
                                        ? IconType.PAST
                                        : IconType.CURRENT;
  }

  private void calculateColumns(int width, int height, int columnWidth, int columnHeight) {
    int progressPointWidth = columnWidth + 2 * internalPadding;
    colRect.right = columnWidth;
    colRect.bottom = columnHeight;
    // Slots are limited by both the width and the count. For example, width 100, column 20 and
    // padding 5 give 3 slots of 30, with 5 px margins on each side.
    totalColumnShown = Math.min(width / progressPointWidth, colColumn);
    int widthOffset = (width - progressPointWidth * totalColumnShown) / 2;
    columnPosList.clear();
    int y = (height - columnHeight) / 2;
    for (int i = 0; i < totalColumnShown; i++) {
      columnPosList.add(new Point(widthOffset + progressPointWidth * i, y));
    }
  }

  private void adjustColumnOffset() {
    /*
     * The rule of the the columns to be shown is if total columns to be laid out
     * is less than the columns that can be displayed then the whole set of
     * columns is displayed. Otherwise, it adjusts the offset position so that
     * the current position stays in view.
     */
    if (totalColumnShown == 0) {
      // Do nothing.
    } else if (colColumn < totalColumnShown) {
      columnOffsetDisplay = 0;
    } else if (currentColumn <= columnOffsetDisplay) {
      // Scrolling back puts the current column at the right edge, with the offset never below 0.
      columnOffsetDisplay = Math.max(currentColumn - totalColumnShown + 1, 0);
    } else if (columnOffsetDisplay + totalColumnShown - 1 <= currentColumn) {
      // Scrolling forward keeps one column to the left of the current one, with the offset capped
      // so the window ends at the last column.
      columnOffsetDisplay = Math.min(currentColumn - 1, colColumn - totalColumnShown);
    }
  }

  public int getColumnCount() {
    return colColumn;
  }

  public int getCurrentColumn() {
    return currentColumn;
  }

  public int getTotalColumnShown() {
    return totalColumnShown;
  }

  public int getColumnOffset() {
    return columnOffsetDisplay;
  }

  public List<Point> getColumnPosList() {
    return columnPosList;
  }

  @Override public String toString() {
    return "ColumnProgressViewHelper [columnPosList=" + columnPosList + ", interpolator="
        + interpolator + ", clock=" + clock + ", colColumn=" + colColumn + ", internalPadding="
        + internalPadding + ", totalColumnShown=" + totalColumnShown
        + ", currentColumn=" + currentColumn
        + ", prevCurrentColumn=" + prevCurrentColumn + ", columnOffsetDisplay=" + columnOffsetDisplay
        + ", colRect=" + colRect + ", colAnimRect=" + colAnimRect + ", animationStartTime="
        + animationStartTime + ", currentAnimationTime=" + currentAnimationTime + "]";
  }
}
