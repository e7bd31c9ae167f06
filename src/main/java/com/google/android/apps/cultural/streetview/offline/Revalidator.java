/*
 * Drives offline Street View revalidation in two phases over panorama rows kept through DBHelper.
 * After beginRevalidation resets panorama states, each revalidateBatch call takes either up to 25
 * rows awaiting a validity check or, when none are left, up to 2 rows whose imagery must be
 * fetched, and sends one request for that batch through NetworkSender.
 * NetworkResponseHandlerCallback turns the raw send result into a response future, and a handler
 * function run on the executor applies each per-panorama status to the database and yields the
 * batch size. Each handler opens and closes its own connection, because the one opened in
 * revalidateBatch is closed as soon as that method returns.
 */
package com.google.android.apps.cultural.streetview.offline;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.android.apps.cultural.network.MobileServiceRequests;
import com.google.android.apps.cultural.network.NetworkRequest;
import com.google.android.apps.cultural.network.NetworkResponse;
import com.google.android.apps.cultural.network.NetworkSender;
import com.google.common.collect.Lists;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.SettableFuture;
import com.google.protos.micro.cultural;

import java.io.IOException;
import java.util.List;

/**
 * Contains logic that drives revalidation of Streetview assets.
 */
public class Revalidator {
  /**
   * Largest number of unknown-state rows put into one validity-check request.
   */
  public static final int REVALIDATION_BATCH_SIZE_CHECK_VALIDITY = 25;
  /**
   * Largest number of rows put into one imagery request; these requests set includeTiles, so the
   * batch is kept much smaller than the check batch.
   */
  public static final int REVALIDATION_BATCH_SIZE_FETCH_IMAGERY = 2;

  private static final String TAG = "ci.Revalidator";
  /**
   * These three identifiers are copied by StreetViewRequests into every outgoing request.
   */
  private final String gcmRegistrationId;
  private final String clientInstallId;
  private final String applicationId;
  private final DBHelper dbHelper;
  private final NetworkSender networkSender;
  /**
   * Runs the handler functions that apply a server reply to the database.
   */
  private final ListeningExecutorService executor;

  public Revalidator(
      String gcmRegistrationId,
      String clientInstallId,
      String applicationId,
      DBHelper dbHelper,
      NetworkSender networkSender,
      ListeningExecutorService executor) {
    this.gcmRegistrationId = gcmRegistrationId;
    this.clientInstallId = clientInstallId;
    this.applicationId = applicationId;
    this.dbHelper = dbHelper;
    this.networkSender = networkSender;
    this.executor = executor;
  }

  /**
   * To be called when the revalidation process starts.
   *
   * <p>Beginning a revalidation involves a reset of the panorama validation states so that
   * revalidation can commence.
   */
  public void beginRevalidation() {
    // The connection is closed even if the state reset throws.
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    try {
      dbHelper.setNonValidPanosStateUnknown(db);
    } finally {
      db.close();
    }
  }

  /**
   * A task to perform on the executor that revalidates a batch of assets.
   *
   * <p>Either checks the validity for an unknown batch, or fetches imagery for an invalid batch. If
   * an invalid or unknown batch cannot be found, returns a success with a zero count.
   *
   * @return A listenable future describing the number of things revalidated
   */
  public ListenableFuture<Integer> revalidateBatch() {
    // This connection serves only the synchronous batch queries and request building; the finally
    // block closes it once a future is returned, before any reply arrives.
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    try {
      List<DBHelper.PanoIdAndTimestamp> panoIds =
          dbHelper.getUnknownPanoIdBatch(db, REVALIDATION_BATCH_SIZE_CHECK_VALIDITY);
      // Validity checks take precedence, and imagery is fetched only when no unknown-state row is
      // left. For example, with 30 unknown rows that each leave that state once checked, the first
      // call checks 25, the second checks 5, and only the third moves on to fetchImagery.
      if (!panoIds.isEmpty()) {
        return checkValidity(db, panoIds);
      } else {
        return fetchImagery(db);
      }
    } finally {
      db.close();
    }
  }

  private ListenableFuture<Integer> checkValidity(
      SQLiteDatabase db, List<DBHelper.PanoIdAndTimestamp> panoIds) {
    cultural.mobile.streetview.OfflineStreetViewRequest request =
        StreetViewRequests.forCheckValidity(
            gcmRegistrationId, clientInstallId, applicationId, panoIds);
    cultural.mobile.MobileRequest mobileRequest =
        MobileServiceRequests.forOfflineStreetview(request);
    // Both lists hold exactly one entry. networkResponseFuture is handed to sendRequests alongside
    // the request and is also completed by the callback below from responseFuture.
    List<NetworkRequest> networkRequests = Lists.newArrayList(new NetworkRequest(mobileRequest));
    List<SettableFuture<NetworkResponse>> networkResponses = Lists.newArrayList();
    SettableFuture<NetworkResponse> networkResponseFuture = SettableFuture.create();
    networkResponses.add(networkResponseFuture);

    ListenableFuture<NetworkResponse> responseFuture =
        networkSender.sendRequests(networkRequests, networkResponses);
    // The callback completes networkResponseFuture only when the outer call succeeded, exactly one
    // body came back and its code is 1. Otherwise it fails the future, so the transform fails
    // without running the handler and the rows' states are left untouched.
    Futures.addCallback(
        responseFuture,
        new StreetViewResponses.NetworkResponseHandlerCallback(networkResponseFuture));

    // Handle the payload success
    return Futures.transform(
        networkResponseFuture, new CheckValidityHandlerFunction(request), executor);
  }

  /**
   * Second phase: an imagery request for up to 2 rows, each asking for tiles at the row's stored
   * zoom level. When no row is found it returns an immediate 0, so a result of 0 from
   * revalidateBatch means neither phase found work.
   */
  private ListenableFuture<Integer> fetchImagery(SQLiteDatabase db) {
    List<DBHelper.PanoIdAndTimestamp> panoIds =
        dbHelper.getInvalidPanoIdBatch(db, REVALIDATION_BATCH_SIZE_FETCH_IMAGERY);
    ListenableFuture<Integer> future;
    if (!panoIds.isEmpty()) {
      cultural.mobile.streetview.OfflineStreetViewRequest request =
          StreetViewRequests.forFetchImagery(
              gcmRegistrationId, clientInstallId, applicationId, panoIds);
      cultural.mobile.MobileRequest mobileRequest =
          MobileServiceRequests.forOfflineStreetview(request);
      List<NetworkRequest> networkRequests = Lists.newArrayList(new NetworkRequest(mobileRequest));
      List<SettableFuture<NetworkResponse>> networkResponses = Lists.newArrayList();
      SettableFuture<NetworkResponse> networkResponseFuture = SettableFuture.create();
      networkResponses.add(networkResponseFuture);

      ListenableFuture<NetworkResponse> responseFuture =
          networkSender.sendRequests(networkRequests, networkResponses);
      Futures.addCallback(
          responseFuture,
          new StreetViewResponses.NetworkResponseHandlerCallback(networkResponseFuture));

      // Handle the payload success
      future = Futures.transform(
          networkResponseFuture,
          new FetchImageryHandlerFunction(request),
          executor);

    } else {
      // Return a static success
      future = Futures.immediateFuture(0);
    }

    return future;
  }

  /**
   * Applies a validity-check reply by pairing response entry i with request panorama i;
   * extractPanoramaResponse rejects a reply whose panorama count differs, so the indexes always
   * line up.
   */
  private class CheckValidityHandlerFunction
      implements AsyncFunction<NetworkResponse, Integer> {
    private final cultural.mobile.streetview.OfflineStreetViewRequest request;

    public CheckValidityHandlerFunction(
        cultural.mobile.streetview.OfflineStreetViewRequest request) {
      this.request = request;
    }

    @Override
    public ListenableFuture<Integer> apply(NetworkResponse networkResponse) throws Exception {
      // Opened before parsing so that markBatchPendingOnFailure has a connection when the reply
      // cannot be parsed.
      SQLiteDatabase db = dbHelper.getWritableDatabase();
      cultural.mobile.streetview.PanoramaRequest panoRequest = request.getPanoRequest();
      try {
        // Throws IOException for a failed network response or a nonzero header code, and
        // IllegalStateException on a count mismatch. Only the IOException path reaches the catch
        // below.
        cultural.mobile.streetview.PanoramaResponse panoResponse =
            StreetViewResponses.extractPanoramaResponse(request, networkResponse);
        try {
          // The returned count is the request's panorama count whatever the statuses are: a
          // 25-panorama batch yields 25 even if some entries carried an unexpected status.
          for (int i = 0; i < panoRequest.getPanoramaCount(); i++) {
            cultural.mobile.streetview.PanoramaDetails requestDetails =
                panoRequest.getPanorama(i);
            cultural.mobile.streetview.PanoramaResponse.StreetViewImagery imageryResponse =
                panoResponse.getPanorama(i);

            // Status 2 marks the row pending retry, like status 0. An unknown status is only
            // logged.
            switch (imageryResponse.getStatus()) {
              case 0:
                // Try again later
                setPanoramaToPendingRetry(db, requestDetails.getPanoramaId());
                break;
              case 1:
                // Status 1 keeps the panorama: its validity is reset with the TTL hours and
                // publisher timestamp taken from the reply.
                reinstatePanorama(
                    db,
                    requestDetails.getPanoramaId(),
                    imageryResponse.getPanoTtlHours(),
                    imageryResponse.getPublisherTimestamp());
                break;
              case 2:
                // Try again later
                setPanoramaToPendingRetry(db, requestDetails.getPanoramaId());
                break;
              case 3:
                // Remove the panorama, it no longer exists.
                dbHelper.deletePanorama(db, requestDetails.getPanoramaId());
                break;
              // Any other status leaves the row unchanged, yet the panorama still counts toward
              // the returned total.
              default:
                Log.w(TAG, String.format(
                    "Got unexpected status in pano response: %s (%d)",
                    requestDetails.getPanoramaId(),
                    imageryResponse.getStatus()));
            }
          }
        } finally {
          db.close();
        }

      } catch (IOException ioe) {
        // mark all the panos as "pending retry/it didn't work"
        markBatchPendingOnFailure(db, panoRequest);
        // Rethrown after every panorama in the batch has been set to state 5, so the returned
        // future fails.
        throw ioe;
      }

      // Handle the payload success
      return Futures.immediateFuture(panoRequest.getPanoramaCount());
    }

    /**
     * Writes state 5 for every panorama in the request, the same value a status 0 or 2 reply
     * writes for a single row.
     */
    private void markBatchPendingOnFailure(SQLiteDatabase db,
        cultural.mobile.streetview.PanoramaRequest panoramaRequest) {
      for (cultural.mobile.streetview.PanoramaDetails pDetails: panoramaRequest.getPanoramaList()) {
        dbHelper.updatePanoState(db, pDetails.getPanoramaId(), 5);
      }
    }

    private void reinstatePanorama(SQLiteDatabase db, String panoramaId,
        long panoTtlHours, long publisherTimestamp) {
      dbHelper.resetPanoValidity(db, panoramaId, panoTtlHours, publisherTimestamp);
    }

    private void setPanoramaToPendingRetry(SQLiteDatabase db, String panoId) {
      dbHelper.updatePanoState(db, panoId, 5);
    }
  }

  /**
   * Applies one imagery-fetch reply. As in the validity check, status 2 here is retried.
   */
  private class FetchImageryHandlerFunction
      implements AsyncFunction<NetworkResponse, Integer> {
    private final cultural.mobile.streetview.OfflineStreetViewRequest request;

    public FetchImageryHandlerFunction(
        cultural.mobile.streetview.OfflineStreetViewRequest request) {
      this.request = request;
    }

    @Override
    public ListenableFuture<Integer> apply(NetworkResponse networkResponse) throws Exception {
      // Same connection handling as the validity handler: opened before parsing and closed after
      // the status loop.
      SQLiteDatabase db = dbHelper.getWritableDatabase();
      cultural.mobile.streetview.PanoramaRequest panoRequest = request.getPanoRequest();
      try {
        cultural.mobile.streetview.PanoramaResponse panoResponse =
            StreetViewResponses.extractPanoramaResponse(request, networkResponse);
        try {
          for (int i = 0; i < panoRequest.getPanoramaCount(); i++) {
            cultural.mobile.streetview.PanoramaDetails requestDetails =
                panoRequest.getPanorama(i);
            cultural.mobile.streetview.PanoramaResponse.StreetViewImagery imageryResponse =
                panoResponse.getPanorama(i);

            // Statuses 0, 2 and 3 act as in the validity handler; only status 1 differs, by
            // storing imagery instead of resetting validity.
            switch (imageryResponse.getStatus()) {
              case 0:
                // Try again later
                setPanoramaToPendingRetry(db, requestDetails.getPanoramaId());
                break;
              case 1:
                // Write the data into the database.
                dbHelper.deleteThumbnailsForPano(db, requestDetails.getPanoramaId());
                dbHelper.writePanoramaToDatabase(requestDetails, imageryResponse);
                break;
              case 2:
                // Try again later
                setPanoramaToPendingRetry(db, requestDetails.getPanoramaId());
                break;
              case 3:
                // Remove the panorama, it no longer exists.
                dbHelper.deletePanorama(db, requestDetails.getPanoramaId());
                break;
              default:
                Log.w(TAG, String.format(
                    "Got unexpected status in pano response: %s (%d)",
                    requestDetails.getPanoramaId(),
                    imageryResponse.getStatus()));
            }
          }
        } finally {
          db.close();
        }

      } catch (IOException ioe) {
        // mark all the panos as "pending retry/it didn't work"
        markBatchPendingOnFailure(db, panoRequest);
        // An IOException marks the whole batch with state 5 before it fails the returned future,
        // as in the validity handler.
        throw ioe;
      }

      // Handle the payload success
      return Futures.immediateFuture(panoRequest.getPanoramaCount());
    }

    private void markBatchPendingOnFailure(SQLiteDatabase db,
        cultural.mobile.streetview.PanoramaRequest panoramaRequest) {
      for (cultural.mobile.streetview.PanoramaDetails pDetails: panoramaRequest.getPanoramaList()) {
        dbHelper.updatePanoState(db, pDetails.getPanoramaId(), 5);
      }
    }

    private void setPanoramaToPendingRetry(SQLiteDatabase db, String panoId) {
      dbHelper.updatePanoState(db, panoId, 5);
    }
  }

}
