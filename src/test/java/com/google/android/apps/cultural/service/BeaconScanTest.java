package com.google.android.apps.cultural.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.Parcel;

import com.google.android.apps.cultural.CulturalTestRunner;
import com.google.android.apps.cultural.common.CulturalApplication;
import com.google.android.libraries.location.beacon.shared.BeaconAttachment;
import com.google.android.libraries.location.beacon.shared.BeaconEvent;
import com.google.android.libraries.location.beacon.shared.BeaconId;
import com.google.android.libraries.location.beacon.visitor.ProximityCallback;
import com.google.android.libraries.location.beacon.visitor.ProximityService;

import beaconserver.BeaconServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Beacon scans started through BackgroundServiceProxy on a bound BackgroundService, with
 * ProximityService pointed at the beacon server stand-in by the ROOT_URL meta-data; scan results
 * are fed to the platform scan that the service started.
 */
@RunWith(CulturalTestRunner.class)
public class BeaconScanTest {

  private static final String TYPE = "application/com.google.cultural.asset-ids";

  private final Application app = RuntimeEnvironment.getApplication();
  private final List<BeaconEvent> updates = new ArrayList<>();
  private final ProximityCallback callback = new ProximityCallback() {
    @Override
    public void onBeaconUpdate(BeaconEvent event) {
      updates.add(event);
    }
  };
  private BluetoothAdapter adapter;
  private ServiceController<BackgroundService> background;
  private ServiceController<ProximityService> proximity;
  private BackgroundServiceProxy proxy;
  private int startId;

  @Before
  public void bindWithBeaconServer() throws Exception {
    // As on an installed app: a signing certificate, and Bluetooth on.
    PackageInfo info =
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
    info.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3})};
    info.applicationInfo.metaData.putString("com.google.location.beacon.ROOT_URL",
        BeaconServer.start(0, new File("stubs/data/beacons.properties")));
    adapter = app.getSystemService(BluetoothManager.class).getAdapter();
    shadowOf(adapter).setEnabled(true);

    background = Robolectric.buildService(BackgroundService.class).create();
    shadowOf(app).setComponentNameAndServiceForBindService(
        new ComponentName(app, BackgroundService.class), background.get().onBind(null));
    CulturalApplication application = CulturalApplication.get(app);
    proxy = new BackgroundServiceProxy(application.getMainThreadExecutor(),
        application.getProviderExecutor(), application.getAudioExecutor(),
        application.getBleExecutor());
    proxy.bind(app);
    shadowOf(Looper.getMainLooper()).idle();
    proxy.startBeaconScan(callback).get(20, TimeUnit.SECONDS);
    runProximityService();
  }

  @After
  public void stop() {
    background.destroy();
    BeaconServer.stop();
  }

  @Test
  public void aKnownBeaconIsUpdatedWithItsAttachment() throws Exception {
    BeaconEvent event = sight(1, 2, 3, 4, 5);
    assertEquals(new BeaconId(BeaconId.GBEACON_TYPE, new byte[] {1, 2, 3, 4, 5}), event.beaconId);
    assertEquals(1, event.attachments.size());
    BeaconAttachment attachment = event.attachments.get(0);
    assertEquals(TYPE, attachment.type);
    assertArrayEquals("harbour/lighthouse".getBytes(StandardCharsets.UTF_8), attachment.payload);

    // The event survives a parcel, and so does one without a range.
    assertEquals(event, parcelled(event));
    BeaconEvent noRange = new BeaconEvent(event.beaconId, event.attachments, null);
    assertEquals(noRange, parcelled(noRange));
  }

  @Test
  public void anUnknownBeaconIsUpdatedWithoutAttachments() throws Exception {
    BeaconEvent event = sight(9, 9, 9, 9, 9);
    assertEquals(new BeaconId(BeaconId.GBEACON_TYPE, new byte[] {9, 9, 9, 9, 9}), event.beaconId);
    assertTrue(event.attachments.isEmpty());
  }

  @Test
  public void stopBeaconScanStopsThePlatformScan() throws Exception {
    assertEquals(1, shadowOf(scanner()).getScanCallbacks().size());
    proxy.stopBeaconScan().get(20, TimeUnit.SECONDS);
    runProximityService();
    assertTrue(shadowOf(scanner()).getScanCallbacks().isEmpty());
  }

  /**
   * Hands each intent started for ProximityService to one instance of it, as the system does:
   * created at the first, then a start command for each.
   */
  private void runProximityService() {
    for (Intent intent = shadowOf(app).getNextStartedService(); intent != null;
        intent = shadowOf(app).getNextStartedService()) {
      if (ProximityService.class.getName().equals(intent.getComponent().getClassName())) {
        proximity = proximity == null
            ? Robolectric.buildService(ProximityService.class, intent).create()
            : proximity.withIntent(intent);
        proximity.startCommand(0, ++startId);
      }
    }
  }

  private static BeaconEvent parcelled(BeaconEvent event) {
    Parcel parcel = Parcel.obtain();
    event.writeToParcel(parcel, 0);
    parcel.setDataPosition(0);
    return BeaconEvent.CREATOR.createFromParcel(parcel);
  }

  private BluetoothLeScanner scanner() {
    return adapter.getBluetoothLeScanner();
  }

  /** Feeds the scan a GBeacon with that id to all matches; returns the update it comes to. */
  private BeaconEvent sight(int... id) throws InterruptedException {
    byte[] record = new byte[62];
    // Flags, then Google beacon service data (0xFEF4) running to byte 33; the id is at 28..32,
    // least significant byte first.
    byte[] head = {0x02, 0x01, 0x06, 0x1E, 0x16, (byte) 0xF4, (byte) 0xFE};
    System.arraycopy(head, 0, record, 0, head.length);
    for (int i = 0; i < id.length; i++) {
      record[32 - i] = (byte) id[i];
    }
    ScanResult result = new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"),
        ScanRecord.parseFromBytes(record), -60, 0);
    for (ScanCallback scan : shadowOf(scanner()).getScanCallbacks()) {
      scan.onScanResult(1, result);
    }
    // The server is asked on the service's own threads; the update comes back on the main thread.
    long end = System.currentTimeMillis() + 20000;
    while (updates.isEmpty() && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    assertEquals(1, updates.size());
    return updates.get(0);
  }
}
