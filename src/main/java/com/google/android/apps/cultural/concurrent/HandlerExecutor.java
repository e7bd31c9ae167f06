/*
 * Runs tasks on the main looper thread by posting them to one Handler bound to that looper.
 * execute always queues the task rather than running it inline, even when called on the main
 * thread itself.
 */
package com.google.android.apps.cultural.concurrent;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Executor that runs its tasks on the main Android looper thread, so callbacks may touch views.
 */
public class HandlerExecutor implements Executor {

  /**
   * Bound to the main looper whatever thread builds the executor, so it may be constructed
   * anywhere.
   */
  private final Handler handler = new Handler(Looper.getMainLooper());

  @Override
  public void execute(Runnable command) {
    handler.post(command);
  }

  /** Runs the task on the main looper thread once {@code delayMs} milliseconds have passed. */
  public void executeDelayed(Runnable command, long delayMs) {
    // The delay is counted in uptime, so time the device spends in deep sleep does not count
    // toward it.
    handler.postDelayed(command, delayMs);
  }
}
