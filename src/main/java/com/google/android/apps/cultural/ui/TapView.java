package com.google.android.apps.cultural.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.android.apps.cultural.util.ExtraPreconditions;
import com.google.android.apps.cultural.util.TouchEventPrecondition;
import com.google.common.base.Preconditions;

/**
 * A View which provides callback for single tap.
 *
 * It expects be used to wrap small views that are considered clickable.
 */
public class TapView extends FrameLayout {

  private static final String TAG = "ci.TapView";
  private static final boolean DEBUG = false;

  public interface Listener {
    /**
     * Notifies that user has pressed & released the finger.
     * Passes within the same event processing frame as the event stream.
     */
    void onSingleTap();
  }

  private Listener listener;
  private final GestureDetector gestureDetector;

  private final TouchEventPrecondition touchPrecondition = new TouchEventPrecondition();

  public TapView(Context context) {
    this(context, null);
  }

  public TapView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TapView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    // onSingleTapUp fires on release without waiting to rule out a double tap.
    gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
      @Override
      public boolean onSingleTapUp(MotionEvent e) {
        notifySingleTap();
        return true;
      }
    });
  }

  public void setListener(Listener listener) {
    // The listener can be set only once, on the main thread, and never to null.
    ExtraPreconditions.checkMainThread();
    Preconditions.checkState(this.listener == null);
    this.listener = Preconditions.checkNotNull(listener);
  }

  // Still using onInterceptTouchEvent so that we do not affect
  // other onTouchEvent logic.
  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    gestureDetector.onTouchEvent(event);
    // Events are only observed here and never intercepted, so children still receive them.
    return false;
  }

  private void notifySingleTap() {
    if (listener != null) {
      listener.onSingleTap();
    }
  }

  // Receives the events no child has consumed.
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Validating preconditions
    touchPrecondition.check(event);
    // Once consumed here, later events skip onInterceptTouchEvent, so feed them to the detector.
    if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
      gestureDetector.onTouchEvent(event);
    }
    return true;
  }
}
