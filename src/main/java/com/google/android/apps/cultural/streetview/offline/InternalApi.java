package com.google.android.apps.cultural.streetview.offline;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;

/**
 * An interface which encapsulates internal endpoints that may be used by internal services (e.g.
 * GcmIntentService).
 **/
public interface InternalApi {

  /**
   * This method handles any panoramas that have been taken down according to the GCM messages we've
   * received.  It does this by performing as many updates to the database as necessary.
   *
   * It finds the thumbnails and panos whose ids match the filter and invalidates them.
   *
   * @param eFilter Takedown filter.
   */
  int handlePanoramaTakedown(ExistenceFilter eFilter);

  /**
   * Handles the removal of the panoramas in the given list and invalidates all associated data.
   *
   * @param toDelete The list of panos to delete and invalidate.
   */
  int handlePanoramaTakedown(List<String> toDelete);

  /**
   * Handles server sync loss by invalidating all data. Call this when we lose sync with the server.
   * This resets all thumbnails and panos as "RevalidateOnDemand".
   */
  int handleServerSyncLost();

  /**
   * Extends the validity of stored panos using the given baseline timestamp.
   *
   * @param earliestValidTimestamp The baseline timestamp, typically from a heartbeat.
   */
  void extendValidityUsingBaseline(long earliestValidTimestamp);

  /**
   * Begins a revalidation task.
   */
  void beginRevalidation();

  /**
   * Revalidate a batch of panos. The returned future allows callers to wait for revalidation to
   * complete.
   */
  ListenableFuture<Integer> revalidateBatch();
}
