package com.google.android.apps.cultural.concurrent;

import com.google.android.apps.cultural.util.SharedExtraPreconditions;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.SettableFuture;

/**
 * FutureCallback that can delay its callbacks execution while paused. It must be called from the
 * same thread group as its first use.
 */
public class PausableFutureCallback<T> implements FutureCallback<T> {
  private static final boolean DEBUG = false;
  private static final String TAG = "ci.PausableCallback";

  private final SettableFuture<T> future = SettableFuture.create();
  private final FutureCallback<T> delegate;
  private boolean active = false;
  // If delegate was executed or not.
  private boolean delegateExecuted = false;

  // For checking the thread group of later calls.
  private Thread firstThreadUsed = null;

  public PausableFutureCallback(FutureCallback<T> delegate) {
    this.delegate = delegate;
  }

  /**
   * Creates a new {@code PausableFutureCallback} with the same delegate and state as {@code this},
   * except that it has no stored result and its delegate has not been executed.
   */
  public PausableFutureCallback<T> createNonExecutedCopy() {
    PausableFutureCallback<T> copy = new PausableFutureCallback<>(delegate);
    // The copy starts with an empty future, so a result saved while paused is not carried over.
    copy.active = active; // .start() or .pause() may have already been called, copy this
    copy.firstThreadUsed = firstThreadUsed; // Keep the thread check state as well
    return copy;
  }

  public void start() {
    initOrCheckThread();
    active = true;
    // Replays a result that arrived while paused, at most once. If the result is still pending,
    // the later callback goes straight to the delegate.
    if (!delegateExecuted && future.isDone()) {
      delegateExecuted = true;
      Futures.addCallback(future, delegate);
    }
  }

  public void pause() {
    initOrCheckThread();
    active = false;
  }

  @Override
  public void onFailure(Throwable t) {
    initOrCheckThread();
    if (active) {
      delegateExecuted = true;
      delegate.onFailure(t);
    } else {
      // While paused the result is held in the future and delivered by the next start().
      future.setException(t);
    }
  }

  @Override
  public void onSuccess(T t) {
    initOrCheckThread();
    if (active) {
      delegateExecuted = true;
      delegate.onSuccess(t);
    } else {
      future.set(t);
    }
  }

  boolean isActive() {
    return active;
  }

  /**
   * The first call, from any method, fixes the thread; later calls must come from that thread's
   * group.
   */
  private synchronized void initOrCheckThread() {
    if (firstThreadUsed == null) {
      firstThreadUsed = Thread.currentThread();
    } else {
      SharedExtraPreconditions.checkThreadGroupName(firstThreadUsed.getThreadGroup());
    }
  }
}
