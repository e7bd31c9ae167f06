/*
 * Applies InternalApi state changes by calling DBHelper on a freshly opened writable database,
 * which is closed again at the end of every call. Takedowns and sync loss set thumbnails and panos
 * to state 2 (revalidate on demand), always thumbnails first. The two takedown forms run inside a
 * transaction. Revalidation calls go straight to the Revalidator.
 */
package com.google.android.apps.cultural.streetview.offline;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;

/**
 * A minimal implementation of the InternalApi interface, which exposes internal access
 * to update pano state (esp. validity) in the appropriate database tables.
 **/
public class InternalClient implements InternalApi {
  private static final String TAG = "ci.InternalClient";
  private static final boolean DEBUG = true;
  private final DBHelper dbHelper;
  /**
   * Only used by the revalidation methods.
   */
  private final Revalidator revalidator;
  /**
   * May be null; the sync-loss path checks for that before using it.
   */
  private final LogCallback logCallback;

  public InternalClient(DBHelper dbHelper, Revalidator revalidator,
                        LogCallback logCallback) {
    this.dbHelper = dbHelper;
    this.revalidator = revalidator;
    this.logCallback = logCallback;
  }

  @Override
  public int handleServerSyncLost() {
    // Not wrapped in a transaction, so if the pano update fails, any thumbnail changes already
    // made stay applied.
    SQLiteDatabase database = dbHelper.getWritableDatabase();
    try {
      Log.d(TAG, "About to invalidate all panos / thumbs on sync loss or server request");
      if (logCallback != null) {
        logCallback.logServerSyncLost();
      }

      // A loss of server sync requires that we blow away all pano states and thumb states
      // (state 2: revalidate on demand).
      dbHelper.updateAllThumbnailStates(database, 2);
      // Returns the pano row count only; the thumbnail count is discarded.
      return dbHelper.updateAllPanoStates(database, 2);
    } finally {
      database.close();
    }
  }

  @Override
  public int handlePanoramaTakedown(ExistenceFilter eFilter) {
    SQLiteDatabase database = dbHelper.getWritableDatabase();
    // Groups the thumbnail and pano updates together. If either throws, endTransaction runs
    // without setTransactionSuccessful and both updates roll back.
    database.beginTransaction();
    try {
      // Find thumbnails that are covered by the existence filter
      List<String> thumbnailsMatching = dbHelper.getThumbnailPanoIdsExistingIn(database, eFilter);

      // Invalidate the thumbnails and log that we've done this
      int modifiedRows = dbHelper.updateThumbnailState(database, thumbnailsMatching, 2);
      Log.d(TAG, String.format(
          "Existence filter invalidated %d thumbs, %d were updated", thumbnailsMatching.size(),
          modifiedRows));

      // Find panoramas that are covered by the existence filter and invalidate them
      List<String> panosMatching = dbHelper.getPanoIdsExistingIn(database, eFilter);
      // Reuses modifiedRows, so the method's result is the pano count, not the thumbnail count.
      modifiedRows = dbHelper.updatePanoState(database, panosMatching, 2);
      Log.d(TAG, String.format(
          "Existence filter invalidated %d panos, %d were updated", panosMatching.size(),
          modifiedRows));

      database.setTransactionSuccessful();
      return modifiedRows;
    } finally {
      database.endTransaction();
      database.close();
    }
  }

  @Override
  public int handlePanoramaTakedown(List<String> toDelete) {
    SQLiteDatabase database = dbHelper.getWritableDatabase();
    database.beginTransaction();
    try {
      // Invalidate any thumbnail data for these panos
      dbHelper.updateThumbnailState(database, toDelete, 2);

      // Update all panos in list with the appropriate revalidation state
      int rows = dbHelper.updatePanoState(database, toDelete, 2);
      Log.d(TAG, String.format(
          "Got %d panos to invalidate, %d were updated", toDelete.size(), rows));
      database.setTransactionSuccessful();
      return rows;
    } finally {
      database.endTransaction();
      database.close();
    }
  }

  @Override
  public void extendValidityUsingBaseline(long earliestValidTimestamp) {
    Log.d(TAG, String.format(
        "About to reset validity using baseline: %d", earliestValidTimestamp));
    SQLiteDatabase database = dbHelper.getWritableDatabase();
    try {
      // The database is closed in finally even if the update throws.
      dbHelper.extendPanoValidity(database, earliestValidTimestamp);
    } finally {
      database.close();
    }
  }

  @Override
  public void beginRevalidation() {
    // Delegates directly, so it needs a non-null Revalidator.
    revalidator.beginRevalidation();
  }

  @Override
  public ListenableFuture<Integer> revalidateBatch() {
    return revalidator.revalidateBatch();
  }
}
