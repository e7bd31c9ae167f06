/*
 * Runs a BLE beacon scan through a BluetoothLeScannerCompat and turns raw scan results into found,
 * update and lost events for a BeaconCallback. The setters (setBeaconTypes, setScanPriority,
 * setCallback) store fields that start() reads when it builds filters and settings, so they should
 * be called before start(). setCallback also restarts a running serial scan with the new callback.
 * Each callback is wrapped in a DelegatingScanCallback that maps device addresses to their latest
 * results and delays lost events through a Handler, so a beacon that reappears within the buffer
 * is never reported lost. stop() ends whichever scans have settings and clears that map along with
 * any pending lost messages.
 */
package com.google.android.libraries.location.beacon.shared;

import static com.google.android.libraries.location.beacon.shared.GBeaconUtils.fromScanResult;
import static com.google.common.base.Preconditions.checkNotNull;
import static java.lang.String.format;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.android.libraries.bluetoothle.scan.beacon.BeaconFilterBuilder;
import com.google.android.libraries.bluetoothle.scan.compat.BluetoothLeScannerCompat;
import com.google.android.libraries.bluetoothle.scan.compat.BluetoothLeScannerCompatProvider;
import com.google.android.libraries.bluetoothle.scan.compat.ScanCallback;
import com.google.android.libraries.bluetoothle.scan.compat.ScanFilter;
import com.google.android.libraries.bluetoothle.scan.compat.ScanResult;
import com.google.android.libraries.bluetoothle.scan.compat.ScanSettings;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * A BLE scan manager which packages scan results and notifies listeners via a
 * {@link BeaconScanner.BeaconCallback}.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BeaconScannerImpl implements BeaconScanner {

  /**
   * Chosen once at construction and read by start(); SERIAL is the default for the Context
   * constructors.
   */
  public enum ScanType {
    SERIAL,
    BATCH
  }

  private static final String TAG = BeaconScannerImpl.class.getSimpleName();
  /**
   * Report delay handed to the batch ScanSettings, so that results arrive in groups about every 10
   * seconds.
   */
  private static final long DEFAULT_BATCH_DELAY_MILLIS =
      TimeUnit.SECONDS.toMillis(10);

  // Maps priority names to scan modes (0 = low power, 1 = balanced, 2 = low latency)
  private static final ImmutableMap<String, Integer> scanModeTable =
      new ImmutableMap.Builder<String, Integer>()
          .put(Priority.LOW_POWER.name(), 0)
          .put(Priority.LOW_LATENCY.name(), 2)
          .put(Priority.BALANCED.name(), 1)
          .build();

  private final BluetoothLeScannerCompat scanner;
  private final ScanType scanType;
  /**
   * Scan mode from scanModeTable, applied only when start() next builds settings; 0 (low power)
   * until setScanPriority is called.
   */
  private int scanMode = 0;

  // Serial scanning objects
  private ScanSettings serialSettings;
  /**
   * Replaced by each setCallback call and passed to startScan by startSerial, so it is null if
   * start() runs before any callback is set.
   */
  DelegatingScanCallback serialScanCallback;

  // Batch scanning objects
  private ScanSettings batchSettings;
  DelegatingScanCallback batchScanCallback;

  // Beacon scan filters and type preferences
  private List<ScanFilter> scanFilters;
  /**
   * Only GBEACON filters are built by default; setBeaconTypes overwrites both flags.
   */
  private boolean scanForGbeacons = true;
  private boolean scanForIBeacons = false;

  // Internal configuration
  private boolean fakeDeviceAddressesForTestingEnabled = false;
  /**
   * Delay between a match-lost event and the onBeaconLost call, during which a new sighting
   * cancels the loss.
   */
  private long onLostBufferMillis;

  @VisibleForTesting
  BeaconScannerImpl(BluetoothLeScannerCompat scanner, ScanType scanType) {
    onLostBufferMillis = TimeUnit.SECONDS.toMillis(15);
    this.scanner = checkNotNull(scanner);
    this.scanType = checkNotNull(scanType);
  }

  public BeaconScannerImpl(Context appContext) {
    this(appContext, ScanType.SERIAL);
  }

  public BeaconScannerImpl(Context appContext, ScanType scanType) {
    this(BluetoothLeScannerCompatProvider.getBluetoothLeScannerCompat(checkNotNull(
        appContext)), scanType);
  }

  /**
   * Adds filters for each enabled beacon type; with both flags false the builder receives no
   * beacon filters.
   */
  private List<ScanFilter> buildScanFilters() {
    BeaconFilterBuilder beaconFilterBuilder = new BeaconFilterBuilder();

    if (scanForGbeacons) {
      beaconFilterBuilder.addGBeaconV1();
      beaconFilterBuilder.addGBeaconV3();
    }

    if (scanForIBeacons) {
      beaconFilterBuilder.addIBeaconWithoutUuid();
    }

    return beaconFilterBuilder.build();
  }

  @Override
  public void start() {
    // Filters are rebuilt on every start so that setBeaconTypes changes take effect at the next
    // start.
    scanFilters = buildScanFilters();

    if (scanType.equals(ScanType.BATCH)) {
      startBatch();
    } else {
      startSerial();
    }
  }

  /**
   * Stores batchSettings, which stop() checks, but passes nothing to the scanner.
   */
  private void startBatch() {
    Log.e(TAG, "startBatch() not yet implemented");
    ScanSettings.Builder builder = new ScanSettings.Builder();
    builder.setScanMode(this.scanMode).setReportDelayMillis(
        DEFAULT_BATCH_DELAY_MILLIS);
    this.batchSettings = builder.build();
  }

  private void startSerial() {
    Log.d(TAG, "startSerial()");
    // Callback type 1 delivers every matching advertisement, which DelegatingScanCallback handles
    // as an update.
    ScanSettings.Builder builder = new ScanSettings.Builder();
    // Callback type 1: report all matches
    builder.setScanMode(this.scanMode).setCallbackType(1);
    this.serialSettings = builder.build();
    this.scanner.startScan(scanFilters, serialSettings, serialScanCallback);
  }

  @Override
  public void stop() {
    Log.d(TAG, "stop()");
    // A non-null settings field marks a scan as started; it is cleared so that a second stop()
    // does not call stopScan again.
    if (this.batchSettings != null) {
      this.scanner.stopScan(this.batchScanCallback);
      this.batchSettings = null;
    }

    if (this.serialSettings != null) {
      this.scanner.stopScan(this.serialScanCallback);
      this.serialSettings = null;
    }

    // Leaves no pending delayed lost message that could fire after the scan has ended.
    clearScanResults();
  }

  @Override
  public void setCallback(BeaconCallback callback) {
    // The old wrapper is kept so that its scan can be stopped, because stopScan is matched by
    // callback object.
    DelegatingScanCallback previous = this.serialScanCallback;
    this.serialScanCallback = new DelegatingScanCallback(callback);
    // A serial scan is running, so it is restarted with the same filters and settings but the new
    // wrapper; the new wrapper starts with an empty device map.
    if (this.serialSettings != null) {
      if (previous != null) {
        this.scanner.stopScan(previous);
      }
      this.scanner.startScan(scanFilters, serialSettings, serialScanCallback);
    }
  }

  @Override
  public void setScanPriority(Priority priority) {
    // The lookup is by enum name, e.g. BALANCED gives 1; a priority without an entry leaves
    // scanMode unchanged.
    Integer scanPriority = scanModeTable.get(priority.name());
    if (scanPriority != null) {
      this.scanMode = scanPriority;
      Log.d(TAG, "set scan priority to " + priority.name());
    }
  }

  @Override
  public void clearScanResults() {
    // Only the serial wrapper holds results; with no callback set there is nothing to clear.
    if (this.serialScanCallback != null) {
      this.serialScanCallback.clearScanResults();
    }
  }

  @VisibleForTesting
  int getScanResultsSize() {
    // -1 means no callback has been set yet, which tells that apart from an empty map.
    return this.serialScanCallback != null ? this.serialScanCallback.getScanResultsSize() : -1;
  }

  /**
   * Wraps one BeaconCallback, tracks devices by address, and converts scanner callback types into
   * found, update and lost events.
   */
  class DelegatingScanCallback extends ScanCallback {

    private final BeaconCallback delegate;
    /**
     * Concurrent map from address to the latest result plus its expired flag.
     */
    private final Map<String, ScanResultWrapper> deviceList;

    /**
     * Traffic cop for handling callback events. Unfortunately an okay-ish bit
     * of indirection in order to be able to delay onBeaconLost events.
     */
    private final Handler handler = new CallbackEventHandler();

    /** The delegate callback {@code BluetoothLeScanner} will deliver results to */
    DelegatingScanCallback(BeaconCallback delegate) {
      this.delegate = checkNotNull(delegate);
      // The Handler field is created before this body runs, on the constructing thread, which must
      // have a Looper for the no-argument Handler constructor.
      this.deviceList = Maps.newConcurrentMap();
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
      // Callback types: 1 = all matches, 2 = first match, 4 = match lost
      switch (callbackType) {
        // Type 2 is first match, type 1 all matches and type 4 match lost.
        case 2:
          onDeviceFound(result);
          break;
        case 1:
          onDeviceUpdate(result);
          break;
        case 4:
          onDeviceLost(result.getDevice());
          break;
        default:
          Log.e(TAG, "Unrecognized callback type constant received: "
                  + callbackType);
          break;
      }
    }

    @Override
    public void onBatchScanResults(List<ScanResult> results) {
      // Batch results are not handled yet
      Log.d(TAG, "Batch scanning not yet implemented");
    }

    private void onDeviceFound(ScanResult result) {
      BeaconScanResult beaconScanResult = fromScanResult(result);
      String address = getDeviceAddress(result);

      // A device that was lost and is seen again before its delayed message runs is marked live
      // again without a second onBeaconFound call.
      if (deviceList.containsKey(address) && deviceList.get(address).isExpired) {
        Log.v(TAG, format("refound %s, address %s", beaconScanResult, address));
        deviceList.put(address, new ScanResultWrapper(result, false));
      } else {
        Log.v(TAG, format("found %s, address %s, hash %s", beaconScanResult,
            address, result.hashCode()));
        deviceList.put(address, new ScanResultWrapper(result, false));
        delegate.onBeaconFound(beaconScanResult);
      }
    }

    /**
     * An address absent from the map is reported as an update without being stored.
     */
    private void onDeviceUpdate(ScanResult result) {
      BeaconScanResult beaconScanResult = fromScanResult(result);
      String address = getDeviceAddress(result);

      // An expired device reseen through an update is revived silently; the pending lost message
      // then finds it unexpired and does nothing.
      if (deviceList.containsKey(address)
              && deviceList.get(address).isExpired) {
        Log.v(TAG, format("update refound %s, address %s, hash %s",
                beaconScanResult, address, result.hashCode()));
        deviceList.put(address, new ScanResultWrapper(result, false));
      } else {
        Log.v(TAG, format("update %s, address %s hash %s", beaconScanResult,
                address, result.hashCode()));
        delegate.onBeaconUpdate(beaconScanResult);
      }
    }

    private void onDeviceLost(BluetoothDevice device) {
      String address = device.getAddress();
      ScanResultWrapper wrappedResult = deviceList.get(address);
      if (wrappedResult == null) {
        Log.w(TAG, "onDeviceLost does not know about " + address);
      } else {
        deviceList.put(address, new ScanResultWrapper(wrappedResult.result,
                true));
        Log.d(TAG, format("marking device %s as lost", address));
        // The message code is the address hash. For example, with the default buffer, a device
        // lost now is reported lost after 15 s unless it was seen in the meantime.
        handler.sendEmptyMessageDelayed(address.hashCode(), onLostBufferMillis);
      }
    }

    @Override
    public void onScanFailed(int errorCode) {
      Log.e(TAG, "scan failed: " + errorCode);
    }

    public synchronized void clearScanResults() {
      // A null token removes every queued lost message, so cleared devices get no late
      // onBeaconLost.
      handler.removeCallbacksAndMessages(null);
      this.deviceList.clear();
    }

    public synchronized int getScanResultsSize() {
      return deviceList.size();
    }

    /**
     * Scans every entry because the message carries only a hash code, removing each expired entry
     * whose address hashes to it and reporting it lost.
     */
    private synchronized void maybeRemoveDevice(int deviceAddressHashCode) {
      Iterator<String> iter = deviceList.keySet().iterator();
      while (iter.hasNext()) {
        String address = iter.next();
        ScanResultWrapper wrappedResult = deviceList.get(address);
        if (deviceAddressHashCode == address.hashCode()
                && wrappedResult.isExpired) {
          deviceList.remove(address);
          BeaconScanResult beaconScanResult = fromScanResult(
                  wrappedResult.result);
          Log.d(TAG, format("delayed removal of %s, address %s",
                  beaconScanResult, address));
          delegate.onBeaconLost(beaconScanResult);
        }
      }
    }

    /**
     * Runs maybeRemoveDevice on the Handler's thread when a delayed message fires.
     */
    private class CallbackEventHandler extends Handler {
      @Override
      public void handleMessage(Message msg) {
        DelegatingScanCallback.this.maybeRemoveDevice(msg.what);
      }
    }

    /**
     * Immutable pairing of a result and its lost state; a state change always replaces the map
     * entry.
     */
    private class ScanResultWrapper {
      final ScanResult result;

      final boolean isExpired;

      ScanResultWrapper(ScanResult result, boolean isExpired) {
        this.result = result;
        this.isExpired = isExpired;
      }
    }
  }

  @Override
  public void setBeaconTypes(Set<BeaconType> beaconTypes) {
    // Any type absent from the set is turned off, so an empty set disables both.
    this.scanForGbeacons = beaconTypes.contains(BeaconType.GBEACON);
    this.scanForIBeacons = beaconTypes.contains(BeaconType.IBEACON);
  }

  @VisibleForTesting
  void enableFakeDeviceAddressesForTesting(boolean enabled) {
    this.fakeDeviceAddressesForTestingEnabled = enabled;
  }

  @VisibleForTesting
  void setOnLostBufferForTesting(long bufferInMillis) {
    this.onLostBufferMillis = bufferInMillis;
  }

  /**
   * In test mode the scan record's string form is used as the key, so distinct records count as
   * distinct devices.
   */
  String getDeviceAddress(ScanResult result) {
    return fakeDeviceAddressesForTestingEnabled ? String.valueOf(
            result.getScanRecord()) : result.getDevice().getAddress();
  }
}
