/*
 * Handles Google Cloud Messaging intents by turning server messages into database state changes
 * through an InternalApi. onHandleIntent sorts each intent by message type. Deleted messages and a
 * TooManyMessages send error count as lost sync, and every panorama is marked for revalidation.
 * Regular messages carry a protobuf GcmServerMessage under the "p" extra, which may hold a
 * heartbeat, a takedown, or both. A takedown is applied in one of three ways: revalidate
 * everything, match against an existence filter, or use an explicit id list. The wakeful intent is
 * always completed at the end.
 */
package com.google.android.apps.cultural.streetview.offline;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protos.micro.cultural;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The service the handles takedown messages that come back via GCM.
 */
public class GcmIntentService extends IntentService {
  private static final String TAG = "ci.GcmIntentService";
  private static final String SERVICE_NAME = "GcmIntentService";
  private static final boolean DEBUG = true;

  /**
   * Key for the error type in a GCM send error message.
   */
  static final String MESSAGE_KEY_ERROR = "error";
  /**
   * GCM Error types.
   */
  static final String ERROR_TOO_MANY_MESSAGES = "TooManyMessages";
  /**
   * Key for getting the GCM takedown payload from the notification.
   */
  @VisibleForTesting
  static final String KEY_PAYLOAD = "p";

  /**
   * Receives every state change this service makes; tests substitute their own.
   */
  private final InternalApi internalApi;

  public GcmIntentService() {
    super(SERVICE_NAME);
    DBHelper dbHelper = new DBHelper(new StreetViewSQLiteOpenHelper(this, false));
    // Built with no Revalidator and no LogCallback, so only the takedown, sync-loss and heartbeat
    // calls are used from here.
    internalApi = new InternalClient(dbHelper, null, null);
  }

  @VisibleForTesting
  public GcmIntentService(InternalApi internalApi) {
    super(SERVICE_NAME);
    // Rejects null early, so the handlers never dereference a missing client.
    Preconditions.checkNotNull(internalApi);
    this.internalApi = internalApi;
  }

  private void processGcmIntent(Intent intent) {
    Bundle extras = intent.getExtras();
    StringBuilder sb = new StringBuilder();
    if (extras != null) {
      for (String key : extras.keySet()) {
        if (sb.length() > 0) {
          sb.append(", ");
        }
        // Produces a log line such as "p = [B@..., from = ...", listing every extra for diagnosis
        // before the payload is parsed.
        sb.append(key + " = " + extras.get(key));
      }
    }
    Log.i(TAG, "GCM Intent: " + intent);
    Log.i(TAG, "GCM Extras: " + sb.toString());
    byte[] payloadBytes = intent.getByteArrayExtra(KEY_PAYLOAD);

    if (payloadBytes != null) {
      cultural.mobile.streetview.GcmServerMessage serverMessage =
          new cultural.mobile.streetview.GcmServerMessage();
      try {
        serverMessage.mergeFrom(payloadBytes);
        // The two checks are independent, so one message can both apply a takedown and extend
        // validity.
        if (serverMessage.hasTakedownMessage()) {
          processTakedown(serverMessage.getTakedownMessage());
        }
        if (serverMessage.hasHeartbeatMessage()) {
          processHeartbeat(serverMessage.getHeartbeatMessage());
        }
      } catch (InvalidProtocolBufferMicroException ex) {
        // An unparseable payload is logged and dropped; nothing in the database changes.
        Log.e(TAG, "Failed to parse payload proto from GCM intent");
      } catch (IOException ex) {
        // Reached when ExistenceFilter.fromDiskFormatBytes rejects the filter data, for example
        // because of a bad magic value.
        Log.e(TAG, "Error handling takedown message", ex);
      }
    } else {
      Log.e(TAG, "Received GCM intent with no payload in extras:" + intent);
    }
  }

  private void processHeartbeat(cultural.mobile.streetview.GcmServerMessage.ServerHeartbeat
      heartbeat) {
    // The publisher timestamp is passed through unchanged as the baseline for extending validity.
    internalApi.extendValidityUsingBaseline(heartbeat.getPublisherTimestamp());
  }

  private void processTakedown(cultural.mobile.streetview.GcmServerMessage.ServerTakedown takedown)
      throws IOException {
    // A revalidate-all request takes priority over any filter or id list in the same takedown.
    if (takedown.getMustRevalidateAll()) {
      // Server has requested that we revalidate all panos.
      internalApi.handleServerSyncLost();
    } else if (takedown.hasPanoIdFilter()) {
      // We've received a panoid filter from the server. Resolve whether our panos exist in the
      // filter and invalidate them if they are.
      cultural.mobile.streetview.PanoramaIdExistenceFilter eFilter = takedown.getPanoIdFilter();
      ExistenceFilter filter;
      // Size and hash count must both be present to pick the compressed form; otherwise the data
      // must carry its own storage-format header.
      if (eFilter.hasSize() && eFilter.hasNumHashes()) {
        filter = ExistenceFilter.fromCompressedBytes(eFilter.getSize(),
            eFilter.getExpectedInsertions(), eFilter.getNumHashes(), eFilter.getData().toByteArray());
      } else {
        filter = ExistenceFilter.fromDiskFormatBytes(eFilter.getData().toByteArray());
      }
      internalApi.handlePanoramaTakedown(filter);
    } else {
      // We've received a list of pano ids that the server wants invalidated. Invalidate them.
      List<String> panosToInvalidate = new ArrayList<>();
      for (cultural.mobile.streetview.PanoramaDetails details: takedown.getPanoramaList()) {
        // Entries without an id are skipped, so the list passed on may be empty.
        if (details.hasPanoramaId()) {
          panosToInvalidate.add(details.getPanoramaId());
        }
      }
      internalApi.handlePanoramaTakedown(panosToInvalidate);
    }
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    Bundle extras = intent.getExtras();
    GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

    // The getMessageType() intent parameter must be the intent you received in your BroadcastReceiver
    String messageType = gcm.getMessageType(intent);

    try {
      // An intent with no extras is only logged, whatever its type.
      if (!extras.isEmpty()) {
        // Among send errors only TooManyMessages triggers a reset; any other error value is
        // ignored.
        if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
          // GCM Send error
          if (ERROR_TOO_MANY_MESSAGES.equalsIgnoreCase(extras.getString(MESSAGE_KEY_ERROR))) {
            // Treated as a loss of sync with the server: park all panos as revalidate.
            internalApi.handleServerSyncLost();
          }

        } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
          // Messages were discarded by the server: park all panos as revalidate.
          internalApi.handleServerSyncLost();

        } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
          processGcmIntent(intent);
        } else {
          Log.w(TAG, "Got an unexpected GCM message type: " + intent);
        }
      } else {
        // capturing empty intent
        Log.w(TAG, "Got an unexpected empty GCM message: " + intent);
      }
    } finally {
      // Always release the wake lock
      GcmBroadcastReceiver.completeWakefulIntent(intent);
    }
  }
}
