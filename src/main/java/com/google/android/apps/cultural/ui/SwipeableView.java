package com.google.android.apps.cultural.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

/**
 * A View which allows horizontal swiping of some amount and provides
 * callback on completion.
 * It expects be used to wrap views to be swiped.
 */
public class SwipeableView extends FrameLayout {

  private static final String TAG = "ci.SwipeableView";
  private static final boolean DEBUG = false;

  public interface Listener {
    /**
     * Notifies that user has swiped the view.
     * Passes within same event processing frame as the event stream.
     */
    void onSwiped();
  }

  private Listener listener;
  private final GestureDetector gestureDetector;

  // Current amount swiped.
  private float swipeX;

  // Minimum velocity considered swipe.
  private final int minVelocity;

  public SwipeableView(Context context) {
    this(context, null);
  }

  public SwipeableView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SwipeableView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    // The fling threshold comes from the system, scaled for screen density.
    minVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    gestureDetector = new GestureDetector(getContext(), new OnGestureListener());
  }

  public void setListener(Listener listener) {
    this.listener = listener;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    boolean consumed;

    consumed = gestureDetector.onTouchEvent(event);
    if (!consumed) {
      int action = (event.getAction() & MotionEvent.ACTION_MASK);
      // Releasing a partial swipe that was neither a fling nor past halfway snaps the child back.
      if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && swipeX != 0) {
        resetSwipe();
        consumed = true;
      }
    }

    return consumed;
  }

  private class OnGestureListener extends GestureDetector.SimpleOnGestureListener {
    @Override
    public boolean onDown(MotionEvent e) {
      super.onDown(e);
      // Returning true on down is required, or the detector never reports scroll or fling for this
      // stream.
      return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
      // Only horizontal speed counts; vertical flings do not dismiss.
      if (Math.abs(velocityX) > minVelocity) {
        onSwipe();
      } else if (swipeX != 0) {
        resetSwipe();
      }
      return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
      /**
       * Given current event coordinates we slide the view and reduce
       * its opacity gradually.
       */
      swipeX = e2.getX() - e1.getX();

      // Dragging past half the width dismisses at once, without waiting for release.
      if (Math.abs(swipeX) > getWidth() / 2) {
        onSwipe();
      } else {
        // Opacity falls linearly with drag distance and is boosted by 1.2, capped at 1. For
        // example, a drag of a quarter width gives 0.5 * 1.2 = 0.6.
        float norm = 1 - Math.max(0, Math.abs(swipeX) / (getWidth() / 2));
        norm = Math.min(1, norm * 1.2f);

        AlphaAnimation alpha = new AlphaAnimation(norm, norm);
        alpha.setDuration(0);
        alpha.setFillAfter(true);
        // Assumes exactly one child; getChildAt(0) is null when the view is empty.
        getChildAt(0).startAnimation(alpha);
        getChildAt(0).invalidate();
      }
      invalidate();
      return true;
    }
  }

  private void resetSwipe() {
    swipeX = 0;
    // Since calling invalidate() has no effect after an animation has been applied,
    // disabling the applied (now) in onScroll() is performed by applying another
    // animation with no parameters set (with the same effect - no animation at all)
    AlphaAnimation alpha = new AlphaAnimation(1, 1);
    alpha.setDuration(0);
    alpha.setFillAfter(true);
    getChildAt(0).startAnimation(alpha);
    getChildAt(0).invalidate();
    invalidate();
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    // The swipe offset only translates drawing, so the real bounds and touch area do not move.
    canvas.translate(swipeX, 0);
    super.dispatchDraw(canvas);
    canvas.translate(-swipeX, 0);
  }

  private void onSwipe() {
    // The view is hidden before the reset, so it never shows the snapped-back state.
    setVisibility(GONE);

    resetSwipe();

    if (listener != null) {
      listener.onSwiped();
    }
  }
}
