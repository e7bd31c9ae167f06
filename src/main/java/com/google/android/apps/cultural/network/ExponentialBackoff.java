/*
 * Returns successively doubled retry delays capped at a maximum, returning to the initial delay on
 * reset; all methods are synchronized so threads share one sequence.
 */
package com.google.android.apps.cultural.network;

import com.google.common.base.Preconditions;

/**
 * Handles the calculation of exponential backoff.
 */
public class ExponentialBackoff {

  private final int initialDelayMillis;
  private final int maxDelayMillis;

  private int currentDelayMillis;

  public ExponentialBackoff(int initialDelayMillis, int maxDelayMillis) {
    Preconditions.checkArgument(initialDelayMillis >= 0, "initialDelay cannot be negative");
    Preconditions.checkArgument(maxDelayMillis >= 0, "maxDelay cannot be negagive");

    this.initialDelayMillis = initialDelayMillis;
    this.maxDelayMillis = maxDelayMillis;

    reset();
  }

  public synchronized void reset() {
    currentDelayMillis = initialDelayMillis;
  }

  public synchronized int getNextDelay() {
    int delayMillis = currentDelayMillis;
    currentDelayMillis =
        currentDelayMillis * 2;
    // With initial 100 and max 1000, calls return 100, 200, 400, 800, then 1000 forever; an
    // initial above the max is returned once, then the max.
    currentDelayMillis = Math.min(currentDelayMillis, maxDelayMillis);
    return delayMillis;
  }
}
