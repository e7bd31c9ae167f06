/*
 * Accumulates per-request network timings into running maxima and running averages for the send,
 * read and total phases, and flags slow requests. Each recordLatency call tests the new timings
 * against the maxima from earlier calls before updating them, then folds them into the averages.
 * toString reports the current counters on one line. The fields are public and are changed without
 * any locking.
 */
package com.google.android.apps.cultural.network;

import java.util.Locale;

/**
 * Utility class for tracking network latency.
 */
public class LatencyTracker {
  /**
   * Compared against totalTransactionTimeMillis, so the unit is milliseconds.
   */
  public static final int SLOW_REQUEST_TOTAL_TIME_CUTOFF = 5000;

  public long maxWriteLatencyMillis = 0;
  public long maxReadLatencyMillis = 0;
  public long maxTotalLatencyMillis = 0;

  public long avgWriteLatencyMillis = 0;
  public long avgReadLatencyMillis = 0;
  public long avgTotalLatencyMillis = 0;

  public int totalRequests = 0;
  public int totalRequestsWrite = 0;
  public int totalRequestsRead = 0;

  public boolean recordLatency(NetworkResponse.NetworkTimings networkTimings) {
    // Computed before the maxima are updated, so a request counts as slow when it beats an earlier
    // maximum or takes over 5000 ms in total. Because the maxima start at zero, any positive
    // timing on the first call returns true.
    boolean slowRequest = networkTimings.readResponseTimeMillis > maxReadLatencyMillis
        || networkTimings.sendPostTimeMillis > maxWriteLatencyMillis
        || networkTimings.totalTransactionTimeMillis > maxTotalLatencyMillis
        || networkTimings.totalTransactionTimeMillis > SLOW_REQUEST_TOTAL_TIME_CUTOFF;

    maxWriteLatencyMillis = Math.max(maxWriteLatencyMillis, networkTimings.sendPostTimeMillis);
    maxReadLatencyMillis = Math.max(maxReadLatencyMillis, networkTimings.readResponseTimeMillis);
    maxTotalLatencyMillis = Math.max(
        maxTotalLatencyMillis, networkTimings.totalTransactionTimeMillis);

    // Write and read averages count only requests with a positive timing for that phase, so
    // requests without a send or read step do not pull the average down.
    if (networkTimings.sendPostTimeMillis > 0) {
      totalRequestsWrite++;
      // Incremental mean using integer division, which truncates. For example, an average of 100
      // with a second sample of 105 gives 100 + (5 / 2) = 102.
      avgWriteLatencyMillis +=
          (networkTimings.sendPostTimeMillis - avgWriteLatencyMillis) / totalRequestsWrite;
    }
    if (networkTimings.readResponseTimeMillis > 0) {
      totalRequestsRead++;
      avgReadLatencyMillis +=
          (networkTimings.readResponseTimeMillis - avgReadLatencyMillis) / totalRequestsRead;
    }
    // The total average counts every request, including those with zero timings.
    totalRequests++;
    avgTotalLatencyMillis +=
        (networkTimings.totalTransactionTimeMillis - avgTotalLatencyMillis) / totalRequests;

    return slowRequest;
  }

  @Override
  public String toString() {
    String max = String.format(Locale.US,
        "max w/r/t:%d,%d,%d", maxWriteLatencyMillis, maxReadLatencyMillis, maxTotalLatencyMillis);
    String avg = String.format(Locale.US,
        "avg w/r/t:%d,%d,%d", avgWriteLatencyMillis, avgReadLatencyMillis, avgTotalLatencyMillis);

    return String.format(Locale.US, "Latency: (%d reqs) %s %s", totalRequests, max, avg);
  }
}
