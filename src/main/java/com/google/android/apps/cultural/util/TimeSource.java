package com.google.android.apps.cultural.util;

/** A source of wall-clock time, replaceable where timestamps are stored. */
public interface TimeSource {

  /** Returns the current time in milliseconds since the epoch. */
  long currentTimeMillis();
}
