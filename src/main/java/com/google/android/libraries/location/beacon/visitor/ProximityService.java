package com.google.android.libraries.location.beacon.visitor;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.libraries.location.beacon.shared.BeaconAttachment;
import com.google.android.libraries.location.beacon.shared.BeaconEvent;
import com.google.android.libraries.location.beacon.shared.BeaconRange;
import com.google.android.libraries.location.beacon.shared.BeaconScanResult;
import com.google.android.libraries.location.beacon.shared.BeaconScanner;
import com.google.android.libraries.location.beacon.shared.BeaconScannerImpl;
import com.google.android.libraries.location.beacon.shared.BeaconServerClient;
import com.google.android.libraries.location.beacon.shared.BeaconServerRequestInitializer;
import com.google.android.libraries.location.beacon.shared.ConfigUtil;
import com.google.android.libraries.location.beacon.shared.DefaultBeaconServerClient;
import com.google.api.client.googleapis.services.GoogleClientRequestInitializer;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Responds to ProximityClient requests and manages beacon callback data flow.
 * Sends broadcasts for beacon events, such as when beacons are found, updated,
 * or lost.
 *
 */
public class ProximityService extends Service {
  // Indicates to the service that the ProximityService should begin scanning
  // for beacons and trigger the callback as needed. The intent is required to
  // include attachment types extras.
  public static final String ACTION_START =
      "com.google.android.libraries.location.beacon.visitor.START";

  // Indicates to the service that the ProximityService should stop scanning for beacons.
  public static final String ACTION_STOP =
      "com.google.android.libraries.location.beacon.visitor.STOP";

  public static final String ACTION_FOUND =
      "com.google.android.libraries.location.beacon.visitor.FOUND";

  public static final String ACTION_UPDATE =
      "com.google.android.libraries.location.beacon.visitor.UPDATE";

  public static final String ACTION_LOST =
      "com.google.android.libraries.location.beacon.visitor.LOST";

  public static final String BEACON_EVENT_EXTRA = "beacon_event_extra";

  // Specifies a list of beacon types to pass on to the BLE scan.
  public static final String BEACON_TYPE_EXTRA = "beacon_type_extra";

  // Specifies a list of attachment types to pass on to the attachment server.
  public static final String ATTACHMENT_TYPE_EXTRA = "attachment_type_extra";

  // Specifies whether the proximity service should be chatty, invoking the callback with an empty
  // list of Attachments if no attachments of the specified types are available.
  public static final String CHATTY_MODE_EXTRA = "chatty_mode_extra";

  // Specifies the scan priority mode. String value must be one of the {@link BeaconScanner.Priority}
  public static final String SCAN_PRIORITY_EXTRA = "scan_priority_extra";

  // Specifies what range of beacons we should report on (see BeaconRange.Range for possible values)
  public static final String RANGE_EXTRA = "range_extra";

  private static final String TAG = ProximityService.class.getSimpleName();

  private BeaconScanner scanner;

  private BeaconServerClient beaconServerClient;

  private BroadcastManagerWrapper broadcastManager;

  private final BeaconScanner.BeaconCallback beaconCallback = new ProximityBeaconCallback();

  private final Set<String> attachmentTypes =
      Collections.synchronizedSet(Sets.<String>newHashSet());

  private int lastStartId;

  private ExecutorService executor = Executors.newFixedThreadPool(NUM_THREADS);

  private BeaconRange.Range range;

  private ProximityClient.Verbosity verbosity = ProximityClient.Verbosity.ONLY_MATCHING_ATTACHMENTS;

  private static final int NUM_THREADS = 10;

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    Log.v(TAG, "onStartCommand() with startId: " + startId);
    // Remembered so that handleStop passes the latest start id to stopSelf.
    lastStartId = startId;
    handleStartIntent(intent);
    // On restart after being killed, the system redelivers a null intent, which handleStartIntent
    // only logs.
    return START_STICKY;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    Log.v(TAG, "onCreate() called");
    lastStartId = 0;

    scanner = new BeaconScannerImpl(this);
    beaconServerClient = new DefaultBeaconServerClient(ConfigUtil.getEnvironment(this),
        ConfigUtil.getRootUrl(this), getClientRequestInitializer(), null);
    broadcastManager = new BroadcastManagerWrapper() {
      @Override
      public boolean sendBroadcast(Intent intent) {
        return LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
      }
    };
  }

  /**
   * Processes intent from {@link #onStartCommand}.
   *
   * @param intent that can be processed to enable/disable scans as needed,
   *     based on the calling client's submitted parameters.
   */
  private void handleStartIntent(Intent intent) {
    Log.v(TAG, "handleStartIntent() with intent: " + intent);
    if (intent != null) {
      String action = intent.getAction();
      Log.v(TAG, "Handling action " + action);
      if (ACTION_START.equals(action)) {
        handleStart(intent);
      } else if (ACTION_STOP.equals(action)) {
        handleStop();
      } else {
        Log.d(TAG, "Intent is ignored as not recognized: [" + intent + "]");
      }
    } else {
      Log.v(TAG, "Restarted by system after it is killed during GC.");
    }
  }

  /**
   * Sets parameters for the ProximityService and starts BLE scans.
   *
   * @param intent that can be processed to enable/disable scans as needed,
   *     based on the calling client's submitted parameters.
   */
  private void handleStart(Intent intent) {
    // The callback is reattached on every start so events route to this service before scanning
    // begins.
    scanner.setCallback(beaconCallback);
    if (executor.isShutdown()) {
      executor = Executors.newFixedThreadPool(NUM_THREADS);
    }
    if (intent.hasExtra(ATTACHMENT_TYPE_EXTRA)) {
      List<String> types = intent.getStringArrayListExtra(ATTACHMENT_TYPE_EXTRA);
      Log.v(TAG, "Setting attachment types we fetch from Beacon Service to " + types + ".");

      // Clear and refill, rather than reassign, because the set is final and is read from executor
      // threads.
      attachmentTypes.clear();
      attachmentTypes.addAll(types);
    }
    if (intent.hasExtra(CHATTY_MODE_EXTRA)) {
      // valueOf throws on an unknown name, so the extra must hold an exact enum constant name; the
      // same holds for priority, range and beacon types.
      verbosity = ProximityClient.Verbosity.valueOf(
          intent.getExtras().getString(CHATTY_MODE_EXTRA));
      Log.v(TAG, "Setting verbosity to [" + verbosity + "].");
    } else {
      Log.v(TAG, "Start intent said nothing about verbosity.");
    }
    if (intent.hasExtra(SCAN_PRIORITY_EXTRA)) {
      BeaconScanner.Priority priority =
          BeaconScanner.Priority.valueOf(intent.getExtras().getString(SCAN_PRIORITY_EXTRA));
      Log.v(TAG, "Setting scan priority to [" + priority + "].");
      scanner.setScanPriority(priority);
    } else {
      Log.v(TAG, "Start intent said nothing about scan priority.");
    }
    if (intent.hasExtra(RANGE_EXTRA)) {
      range = BeaconRange.Range.valueOf(intent.getExtras().getString(RANGE_EXTRA));
      Log.v(TAG, "Setting range to " + range);
    } else {
      Log.v(TAG, "Start intent said nothing about range");
    }
    if (intent.hasExtra(BEACON_TYPE_EXTRA)) {
      List<String> beaconTypes = intent.getStringArrayListExtra(BEACON_TYPE_EXTRA);
      Log.v(TAG, "Setting beacon types to " + beaconTypes);
      Set<BeaconScanner.BeaconType> types = Sets.newHashSet();
      for (String s : beaconTypes) {
        BeaconScanner.BeaconType type = BeaconScanner.BeaconType.valueOf(s);
        // valueOf never returns null, so an unknown name throws instead of being skipped by this
        // check.
        if (type != null) {
          types.add(type);
        }
      }
      scanner.setBeaconTypes(types);
    } else {
      Log.v(TAG, "Start intent said nothing about beacon types.");
    }

    // With no attachment types, either none were ever sent or STOP cleared them; scanning is then
    // stopped.
    if (!attachmentTypes.isEmpty()) {
      scanner.start();
    } else {
      scanner.stop();
    }
  }

  /**
   * Stops monitoring for beacons.
   */
  private void handleStop() {
    Log.v(TAG, "STOP command - calling stopSelf(" + lastStartId + ")");
    attachmentTypes.clear();
    if (scanner != null) {
      scanner.stop();
    }
    // The pool is shut down here and a new one is created by the next start command on this
    // instance.
    executor.shutdownNow();
    // Passing the last start id avoids stopping the service if a newer start command has arrived
    // since.
    stopSelf(lastStartId);
  }

  /**
   * Handles a newly found {@link BeaconScanResult}. This method is normally
   * invoked on the {@code executor}'s thread, and should normally not be
   * invoked directly otherwise.
   *
   * <p>If the verbosity is {@link ProximityClient.Verbosity#ALL_BEACONS}, then this method
   * creates a {@link BeaconEvent}, sends an Intent with the BeaconEvent through {@link
   * LocalBroadcastManager}, and makes a ProximityClient calling the callback's {@code
   * onBeaconFound} method. Otherwise, this method creates a new BeaconEvent/Intent and
   * broadcasts it only if attachments of the relevant types are found.
   *
   * @param beaconScanResult Result reported by the beacon scanner.
   */
  private void handleBeaconFound(BeaconScanResult beaconScanResult) {
    Log.v(TAG, "Received onBeaconFound callback for [" + beaconScanResult.id + "].");
    // Range holds null until a start sets it, and is passed to isFurtherThan as it stands.
    if (beaconScanResult.range.isFurtherThan(range)) {
      Log.v(TAG, "Ignoring since reported range " + beaconScanResult.range.getRange()
        + " is beyond filter's max range of " + range);
      return;
    }

    List<BeaconAttachment> attachments =
        beaconServerClient.sightBeacons(ImmutableList.of(beaconScanResult), attachmentTypes);

    BeaconEvent beaconEvent =
        new BeaconEvent(beaconScanResult.id, attachments, beaconScanResult.range);
    Intent onFoundIntent = new Intent(ACTION_FOUND);
    onFoundIntent.putExtra(BEACON_EVENT_EXTRA, beaconEvent);
    // In the default ONLY_MATCHING_ATTACHMENTS mode a found beacon with no matching attachments is
    // never broadcast, though update and lost events for it still are.
    if (!(ProximityClient.Verbosity.ALL_BEACONS.equals(verbosity)) && attachments.isEmpty()) {
      Log.v(TAG, "No attachments of types " + attachmentTypes
          + " found for beacon [" + beaconScanResult.id
          + "]. Not making broadcast, because not in chatty mode.");
    } else {
      Log.v(TAG, "Broadcasting local found intent for beacon [" + beaconScanResult.id
          + "] with [" + attachments.size() + "] attachments.");
      broadcastManager.sendBroadcast(onFoundIntent);
    }
  }

  private void handleBeaconUpdate(BeaconScanResult beaconScanResult) {
    Log.v(TAG, "Received onBeaconUpdate callback for [" + beaconScanResult.id + "].");
    List<BeaconAttachment> attachments =
        beaconServerClient.sightBeacons(ImmutableList.of(beaconScanResult), attachmentTypes);

    BeaconEvent beaconEvent =
        new BeaconEvent(beaconScanResult.id, attachments, beaconScanResult.range);
    Intent onUpdateIntent = new Intent(ACTION_UPDATE);
    onUpdateIntent.putExtra(BEACON_EVENT_EXTRA, beaconEvent);
    Log.v(TAG, "sending update intent to broadcast manager");
    // Update and lost events are broadcast unconditionally, without the verbosity or range checks
    // applied to found events.
    broadcastManager.sendBroadcast(onUpdateIntent);
  }

  private void handleBeaconLost(BeaconScanResult beaconScanResult) {
    Log.v(TAG, "Received onBeaconLost callback for [" + beaconScanResult.id + "].");
    List<BeaconAttachment> attachments =
        beaconServerClient.sightBeacons(ImmutableList.of(beaconScanResult), attachmentTypes);

    BeaconEvent beaconEvent =
        new BeaconEvent(beaconScanResult.id, attachments, beaconScanResult.range);
    Intent onLostIntent = new Intent(ACTION_LOST);
    onLostIntent.putExtra(BEACON_EVENT_EXTRA, beaconEvent);

    broadcastManager.sendBroadcast(onLostIntent);
  }

  private class ProximityBeaconCallback implements BeaconScanner.BeaconCallback {
    @Override
    public void onBeaconFound(final BeaconScanResult beaconScanResult) {
      // Server lookups are blocking, so each event is handed to the pool of ten threads; events
      // may therefore be handled and broadcast out of order.
      executor.submit(new Runnable() {
        @Override
        public void run() {
          handleBeaconFound(beaconScanResult);
        }
      });
    }

    @Override
    public void onBeaconUpdate(final BeaconScanResult beaconScanResult) {
      executor.submit(new Runnable() {
        @Override
        public void run() {
          handleBeaconUpdate(beaconScanResult);
        }
      });
    }

    @Override
    public void onBeaconLost(final BeaconScanResult beaconScanResult) {
      executor.submit(new Runnable() {
        @Override
        public void run() {
          handleBeaconLost(beaconScanResult);
        }
      });
    }
  }

  private GoogleClientRequestInitializer getClientRequestInitializer() {
    // Builds the request initializer passed to the server client in onCreate.
    return new BeaconServerRequestInitializer(this);
  }

  @VisibleForTesting
  void setBeaconScannerForTests(BeaconScanner scanner) {
    this.scanner = Preconditions.checkNotNull(scanner);
  }

  @VisibleForTesting
  void setBeaconServerClientForTests(BeaconServerClient beaconServerClient) {
    this.beaconServerClient = Preconditions.checkNotNull(beaconServerClient);
  }

  @VisibleForTesting
  void setBroadcastManagerForTests(BroadcastManagerWrapper broadcastManager) {
    this.broadcastManager = Preconditions.checkNotNull(broadcastManager);
  }

  // Overrides the ExecutorService for running tests.
  @VisibleForTesting
  void setExecutorForTests(ExecutorService executor) {
    this.executor = Preconditions.checkNotNull(executor);
  }

  /**
   * Interface that wraps {@link LocalBroadcastManager#sendBroadcast} to allow
   * overriding in tests.
   */
  @VisibleForTesting
  interface BroadcastManagerWrapper {
    /**
     * Sends an intent using LocalBroadcastManager.
     */
    boolean sendBroadcast(Intent intent);
  }
}
