package com.google.android.libraries.location.beacon.visitor;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.libraries.location.beacon.shared.BeaconEvent;
import com.google.android.libraries.location.beacon.shared.BeaconScanner;
import com.google.android.libraries.location.beacon.shared.BtUtils;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

/**
 * Main class for requesting beacon proximity information via {@link ProximityCallback}s.
 *
 */
public class ProximityClient {
  /** Specifies whether to be chatty or not when reporting found beacons. If it is ALL_BEACONS,
   * found beacons are reported even if there are no interested attachments. If it is
   * ONLY_MATCHING_ATTACHMENTS, found beacons are only reported when attachments matching the
   * attachment types specified in ProximityFilter exist. */
  public enum Verbosity {
    ALL_BEACONS,
    ONLY_MATCHING_ATTACHMENTS
  }

  private class BeaconEventReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      Log.v(TAG, "Received intent from Proximity Service: [" + intent + "]");
      // Bluetooth state is checked on every event, so a disabled adapter turns any found, update
      // or lost broadcast into an onFailure call instead of its event callback.
      if (!BtUtils.isBluetoothEnabled(bluetoothAdapter)) {
        Log.e(TAG, "Bluetooth is not enabled");
        if (callback != null) {
          callback.onFailure(ProximityCallback.ErrorCode.BT_DISABLED);
        }
      } else if (!intent.hasExtra(ProximityService.BEACON_EVENT_EXTRA) || callback == null) {
        Log.w(TAG, "intent had no beacon event or callback was null");
      } else {
        String action = intent.getAction();
        BeaconEvent beaconEvent = intent.getParcelableExtra(ProximityService.BEACON_EVENT_EXTRA);
        // Each receiver is registered for one action, but all three share this dispatch; an action
        // matching none of the constants is silently ignored.
        if (ProximityService.ACTION_FOUND.equals(action)) {
          Log.v(TAG, "Calling found callback for id " + beaconEvent.beaconId);
          callback.onBeaconFound(beaconEvent);
        } else if (ProximityService.ACTION_UPDATE.equals(action)) {
          Log.v(TAG, "Calling update callback for id " + beaconEvent.beaconId);
          callback.onBeaconUpdate(beaconEvent);
        } else if (ProximityService.ACTION_LOST.equals(action)) {
          Log.v(TAG, "Calling lost callback for id " + beaconEvent.beaconId);
          callback.onBeaconLost(beaconEvent);
        }
      }
    }
  }

  private static final String TAG = ProximityClient.class.getSimpleName();

  /**
   * The callback that should be invoked by the ProximityService on an event.
   */
  private ProximityCallback callback;

  private final Context context;

  /**
   * The single receiver registered for found, update and lost events.
   */
  private final BeaconEventReceiver beaconEventReceiver = new BeaconEventReceiver();

  /**
   * Whether {@link #beaconEventReceiver} is currently registered.
   */
  private boolean receiverRegistered;

  /**
   * The pre-set Bluetooth adapter for this device.
   */
  private BluetoothAdapter bluetoothAdapter;

  /**
   * Initializes the ProximityClient and starts up the proximity service.
   *
   * @param context The application context.
   */
  public ProximityClient(Context context) {
    this.context = context;
    bluetoothAdapter = BtUtils.getBluetoothAdapter(context);

    // Use the LocalBroadcastManager so that the intents can only be received within the process.
    // One receiver is registered for three actions; it is unregistered by stop or
    // removeProximityUpdates and registered again by requestProximityUpdates.
    registerReceivers();

    // Start up the proximity service.
    Intent startServiceIntent = new Intent(context, ProximityService.class);
    // This first start carries no action, so the service only logs it as unrecognized; scanning
    // begins only after requestProximityUpdates sends ACTION_START.
    context.startService(startServiceIntent);
  }

  /**
   * Requests proximity updates. The {@link ProximityCallback} will be called on specific beacon
   * events.
   *
   * @param proximityFilter specifies details about what types of beacons or attachments the
   * ProximityClient is interested in filtering for.
   * @param scanPriority specifies how aggressively the client should scan for nearby
   * beacons, for tradeoff between scan frequency and battery usage.
   * @param callback notifications that a request has been completed.
   */
  public void requestProximityUpdates(
      ProximityFilter proximityFilter, BeaconScanner.Priority scanPriority,
      ProximityCallback callback) {
    Preconditions.checkNotNull(proximityFilter);
    Preconditions.checkNotNull(scanPriority);

    // The service starts scanning only while it holds at least one attachment type, so an empty
    // list would stop the scanner instead of starting it.
    Preconditions.checkArgument(
        !proximityFilter.getAttachmentTypes().isEmpty(),
        "Filter must have at least one attachment type.");
    // Only one callback is held; a second request replaces the first, whose events then stop
    // arriving.
    this.callback = Preconditions.checkNotNull(callback);
    registerReceivers();

    Log.v(TAG, "requestProximityUpdates() with attachment types: ["
        + proximityFilter.getAttachmentTypes() + "] and callback: [" + callback + "]");
    // The cast holds because the builder stores attachment types in an ArrayList and the filter
    // hands that same list out.
    Intent startIntent = new Intent(context, ProximityService.class)
        .setAction(ProximityService.ACTION_START)
        .putExtra(ProximityService.SCAN_PRIORITY_EXTRA, scanPriority.name())
        .putStringArrayListExtra(ProximityService.ATTACHMENT_TYPE_EXTRA,
            (ArrayList<String>) proximityFilter.getAttachmentTypes());
    // Verbosity and range are sent only when set, so the service keeps whatever value a previous
    // start left it.
    if (proximityFilter.getVerbosity() != null) {
      startIntent.putExtra(ProximityService.CHATTY_MODE_EXTRA,
          proximityFilter.getVerbosity().name());
    }
    if (proximityFilter.getRange() != null) {
      Log.v(TAG, "Filtering range to " + proximityFilter.getRange().name());
      startIntent.putExtra(ProximityService.RANGE_EXTRA, proximityFilter.getRange().name());
    }

    // Beacon types arrive as a fresh set of names; copying into an ArrayList lets them be passed
    // as a string array extra. An empty set sends nothing, leaving the service's earlier beacon
    // types in place.
    List<String> beaconTypes = Lists.newArrayList(proximityFilter.getBeaconTypes());
    if (!beaconTypes.isEmpty()) {
      startIntent.putStringArrayListExtra(ProximityService.BEACON_TYPE_EXTRA, (ArrayList<String>) beaconTypes);
    }
    context.startService(startIntent);
  }

  /**
   * Removes proximity updates for the specific callback.
   */
  public void removeProximityUpdates(ProximityCallback callback) {
    Log.v(TAG, "Removing callback: [" + callback + "]");
    // Only the callback that is currently registered stops the service; any other callback, or
    // null, is a no-op.
    if (this.callback != null && this.callback == callback) {
      Intent stopIntent = new Intent(context, ProximityService.class)
          .setAction(ProximityService.ACTION_STOP);
      context.startService(stopIntent);
      this.callback = null;
      unregisterReceivers();
    }
  }

  /**
   * Stops the connection between the client and the proximity service. Call this
   * function after any calls to {@link ProximityClient#requestProximityUpdates}
   */
  public void stop() {
    // Unlike removeProximityUpdates, this sends the stop command without clearing the stored
    // callback.
    Intent stopIntent = new Intent(context, ProximityService.class)
        .setAction(ProximityService.ACTION_STOP);
    context.startService(stopIntent);
    unregisterReceivers();
  }

  private void registerReceivers() {
    if (!receiverRegistered) {
      IntentFilter filter = new IntentFilter(ProximityService.ACTION_FOUND);
      filter.addAction(ProximityService.ACTION_UPDATE);
      filter.addAction(ProximityService.ACTION_LOST);
      LocalBroadcastManager.getInstance(context).registerReceiver(beaconEventReceiver, filter);
      receiverRegistered = true;
    }
  }

  private void unregisterReceivers() {
    if (receiverRegistered) {
      LocalBroadcastManager.getInstance(context).unregisterReceiver(beaconEventReceiver);
      receiverRegistered = false;
    }
  }
}
