package com.google.android.apps.cultural.ui;

import android.view.MotionEvent;

/**
 * Utility to ensure touch event streams are serialized in a way that meets
 * framework preconditions (starting with ACTION_DOWN, ACTION_POINTER_UP for
 * every ACTION_POINTER_DOWN, etc.) and can be dispatched while the view
 * hierarchy is being mutated in response to those events.
 */
public class TouchEventDispatcher {

  public interface EventDispatcher {
    boolean dispatchEvent(MotionEvent event);
  }

  private EventDispatcher dispatcher;

  private MotionEvent lastSentEvent;

  public TouchEventDispatcher(EventDispatcher dispatcher) {
    this.dispatcher = dispatcher;
  }

  /**
   * Attempt to dispatch the event
   * @return status of dispatch to listener ({@code EventDispatcher.dispatchEvent})
   */
  public boolean dispatchEvent(MotionEvent event) {
    // Cancel events skip the catch-up step and are passed straight through.
    int action = event.getActionMasked();

    if (action != MotionEvent.ACTION_CANCEL) {
      int pointerCount = event.getPointerCount();
      int expectedPointerCount = pointerCount;

      if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_DOWN) {
        // The previous number of pointers should be one less on down actions.
        expectedPointerCount--;
      }
      int previousPointerCount = getPointerCountAfterEvent(lastSentEvent);

      if (previousPointerCount < expectedPointerCount) {
        // Send down events to catch up with the touch system state.
        MotionEvent modified = MotionEvent.obtain(event);

        if (previousPointerCount == 0) {
          // Inject a DOWN event first.
          modified.setAction(MotionEvent.ACTION_DOWN);
          // The same obtained copy is reused with new action codes, so the earlier dispatches must
          // not keep a reference to it.
          dispatcher.dispatchEvent(modified);
          previousPointerCount++;
        }

        // Inject POINTER_DOWN events in the middle.
        for (int i = previousPointerCount; i < expectedPointerCount; ++i) {
          // The pointer index is packed into the action bits so that each synthetic down targets
          // the next pointer.
          modified.setAction(MotionEvent.ACTION_POINTER_DOWN | (i << MotionEvent.ACTION_POINTER_ID_SHIFT));
          dispatcher.dispatchEvent(modified);
        }

        modified.recycle();
      } else if (previousPointerCount > expectedPointerCount) {
        // Send pointer up events to catch up with the touch system state.
        MotionEvent modified = MotionEvent.obtain(lastSentEvent);

        // Inject POINTER_UP events in the middle.
        for (int i = previousPointerCount, end = Math.max(expectedPointerCount, 1);
             i > end; --i) {
          modified.setAction(MotionEvent.ACTION_POINTER_UP | (i - 1) << MotionEvent.ACTION_POINTER_ID_SHIFT);
          dispatcher.dispatchEvent(modified);
        }

        if (expectedPointerCount == 0) {
          // Inject an UP event last.
          modified.setAction(MotionEvent.ACTION_UP);
          dispatcher.dispatchEvent(modified);
        }

        modified.recycle();
      }
    }

    if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
      // Event stream has ended.
      lastSentEvent = null;
    } else {
      // Event stream is ongoing.
      lastSentEvent = MotionEvent.obtain(event);
    }

    return dispatcher.dispatchEvent(event);
  }

  /** Cancel any ongoing event stream. */
  public void cancelEventStream() {
    if (lastSentEvent != null) {
      // The stored copy itself is sent as the cancel and then recycled, which ends the stream.
      lastSentEvent.setAction(MotionEvent.ACTION_CANCEL);
      dispatcher.dispatchEvent(lastSentEvent);
      lastSentEvent.recycle();
      lastSentEvent = null;
    }
  }

  /** Returns if there is an active event stream (i.e. touching screen). */
  public boolean hasActiveEventStream() {
    return lastSentEvent != null;
  }

  private static int getPointerCountAfterEvent(MotionEvent lastEvent) {
    int currentPointers = lastEvent == null ? 0 : lastEvent.getPointerCount();
    // No previous event counts as a cancel, which means zero pointers are down.
    int action = lastEvent == null ? MotionEvent.ACTION_CANCEL : lastEvent.getActionMasked();

    if (action == MotionEvent.ACTION_CANCEL) {
      // ACTION_CANCEL has no pointers.
      currentPointers = 0;
    } else if (action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP) {
      // The active number of pointers is one less in the previous event on up actions.
      currentPointers--;
    }
    return currentPointers;
  }
}
