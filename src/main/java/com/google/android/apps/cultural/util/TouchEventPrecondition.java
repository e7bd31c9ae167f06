/*
 * Tracks the pointer count across the MotionEvents passed to check in order, and throws
 * IllegalStateException through Guava's checkState when an event breaks the stream. DOWN is
 * allowed only when idle, POINTER_DOWN must report one pointer more than counted, POINTER_UP must
 * report the count and leave at least one pointer, and UP must end with exactly one pointer.
 * CANCEL resets from any state, and unlisted actions pass unchecked. Because the count is the only
 * state, one instance must see every event of the stream.
 */
package com.google.android.apps.cultural.util;

import android.view.MotionEvent;

import com.google.common.base.Preconditions;

/**
 * Checks that a touch event stream is well formed: it starts with ACTION_DOWN, each
 * ACTION_POINTER_DOWN adds one pointer and each ACTION_POINTER_UP removes one, and it ends with
 * ACTION_UP or ACTION_CANCEL before a new stream starts.
 */
public class TouchEventPrecondition {

  /** Pointers down after the last checked event; 0 when no stream is active. */
  private int pointerCount;

  /**
   * @throws IllegalStateException if the event does not follow the events checked before it.
   */
  public void check(MotionEvent event) {
    int action = event.getActionMasked();
    switch (action) {
      case MotionEvent.ACTION_DOWN:
        // A DOWN while pointers are still counted means the previous stream never got its UP or
        // CANCEL.
        Preconditions.checkState(pointerCount == 0, "DOWN inside an active stream: %s", event);
        pointerCount = 1;
        break;
      case MotionEvent.ACTION_POINTER_DOWN:
        checkActive(event);
        // A POINTER_DOWN event already includes the new pointer in its count, so with two fingers
        // down the third finger's event must report 3.
        Preconditions.checkState(event.getPointerCount() == pointerCount + 1,
            "POINTER_DOWN with %s pointers after %s: %s", event.getPointerCount(), pointerCount,
            event);
        pointerCount++;
        break;
      case MotionEvent.ACTION_POINTER_UP:
        checkActive(event);
        // A POINTER_UP event still includes the leaving pointer, so its count equals the tracked
        // one. For example, 2 down, then POINTER_UP reporting 2, leaves 1, and that last pointer
        // must leave through UP.
        Preconditions.checkState(event.getPointerCount() == pointerCount && pointerCount > 1,
            "POINTER_UP with %s pointers after %s: %s", event.getPointerCount(), pointerCount,
            event);
        pointerCount--;
        break;
      case MotionEvent.ACTION_UP:
        checkActive(event);
        // The stream ends only with exactly one pointer left, so an UP with two still down means a
        // POINTER_UP was missed.
        Preconditions.checkState(pointerCount == 1, "UP with %s pointers down: %s", pointerCount,
            event);
        pointerCount = 0;
        break;
      case MotionEvent.ACTION_MOVE:
        // A MOVE must fall inside a stream, but its pointer count is not compared.
        checkActive(event);
        break;
      case MotionEvent.ACTION_CANCEL:
        // CANCEL is accepted even when no stream is active.
        pointerCount = 0;
        break;
      default:
        // Any other action, such as hover or outside events, passes without checks and leaves the
        // count unchanged.
        break;
    }
  }

  private void checkActive(MotionEvent event) {
    Preconditions.checkState(pointerCount > 0, "Event outside a stream started by DOWN: %s", event);
  }
}
