/*
 * Tests the offline Street View store end to end. Setup saves the content server's URL as the
 * network base URL, builds a NetworkController and a client over one SQLite helper, and each
 * client call is submitted to the single-thread calls executor. Tests download panoramas and
 * thumbnails, force expiry with extendPanoValidity at a zero baseline, run revalidation batches,
 * and push GCM messages through the receiver and GcmIntentService. They then read each row's
 * status and expiry from the same database. In the assertions, 1 is a fresh or still-valid row, 2
 * an expired or invalidated one, and -1 a removed one.
 */
package com.google.android.apps.cultural.streetview.offline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.google.android.apps.cultural.CulturalTestRunner;
import com.google.android.apps.cultural.common.AndroidPreferences;
import com.google.android.apps.cultural.common.CulturalApplication;
import com.google.android.apps.cultural.network.AndroidAuthTokenState;
import com.google.android.apps.cultural.network.AndroidConnectivityState;
import com.google.android.apps.cultural.network.AndroidHttpHandler;
import com.google.android.apps.cultural.network.AndroidMobileHeadersFactory;
import com.google.android.apps.cultural.network.NetworkController;
import com.google.android.apps.cultural.util.ClockUtil;
import com.google.android.apps.cultural.util.CulturalExecutors;
import com.google.android.apps.lightcycle.viewer.PanoramaImage;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningScheduledExecutorService;
import com.google.protobuf.micro.ByteStringMicro;
import com.google.protos.micro.cultural.mobile.streetview.GcmServerMessage;
import com.google.protos.micro.cultural.mobile.streetview.PanoramaDetails;
import com.google.protos.micro.cultural.mobile.streetview.PanoramaIdExistenceFilter;

import contentserver.ContentServer;

import java.io.File;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Offline panoramas against the content server stand-in, through the package's public
 * constructors as a consumer builds them, with the NetworkController wired as
 * BackgroundService.createRequestBatcher wires it and the database file GcmIntentService uses;
 * push messages go through the manifest's receiver and GcmIntentService.
 */
@RunWith(CulturalTestRunner.class)
public class OfflineStreetViewTest {

  private Application app;
  /**
   * The controller's own scheduler and request pool; the pool is sized from preferences, and both
   * are shut down after each test.
   */
  private ListeningScheduledExecutorService scheduler;
  private ListeningScheduledExecutorService pool;
  /**
   * One network thread makes the calls and runs their response handlers, so a handler runs after
   * the call's finally has closed the helper's shared handle, not while it closes it.
   */
  private ListeningScheduledExecutorService calls;
  private NetworkController controller;
  private StreetViewSQLiteOpenHelper helper;
  private DBHelper dbHelper;
  private OfflineStreetViewClient client;
  /**
   * Cleared by the test that stops the server itself, so teardown doesn't stop it twice.
   */
  private boolean serverRunning = true;

  @Before
  public void startServerAndClient() throws Exception {
    app = RuntimeEnvironment.getApplication();
    // commit writes the base URL before AndroidPreferences.get, whose getNetworkBaseUrl gives the
    // controller its URL.
    app.getSharedPreferences(AndroidPreferences.PREFERENCE_NAME, 0).edit()
        .putString("net-base-url", ContentServer.start(0, new File("stubs/data")))
        .commit();
    AndroidPreferences preferences = AndroidPreferences.get(app);
    scheduler = CulturalExecutors.createNetworkSchedulerExecutor();
    pool = CulturalExecutors.createNetworkThreadPoolExecutor(
        preferences.getNetworkResourcePoolSize());
    controller = new NetworkController(
        new URL(preferences.getNetworkBaseUrl()),
        scheduler,
        pool,
        preferences,
        CulturalApplication.get(app).getAccount(),
        ClockUtil.getSystemRealtimeSource(),
        new AndroidAuthTokenState.Supplier(app),
        new AndroidConnectivityState.Supplier(app),
        new AndroidHttpHandler.Supplier(),
        new AndroidMobileHeadersFactory(app, preferences));
    calls = CulturalExecutors.createNetworkThreadPoolExecutor(1);
    // Client, DBHelper and the pushed-message service all read and write rows through this
    // helper's database, so a status written by one is what the others see.
    helper = new StreetViewSQLiteOpenHelper(app, false);
    dbHelper = new DBHelper(helper);
    // Client requests go through controller, and their handlers run on calls.
    client = new OfflineStreetViewClient("gcm-id", "install-id", app.getPackageName(), helper,
        controller, calls);
  }

  @After
  public void stop() {
    // shutdownNow interrupts work still queued or running, so a stuck request doesn't outlive the
    // test.
    scheduler.shutdownNow();
    pool.shutdownNow();
    calls.shutdownNow();
    if (serverRunning) {
      ContentServer.stop();
    }
  }

  @Test
  public void aDownloadedPanoramaAndThumbnailAreServedFromTheStoreWithTheServerStopped()
      throws Exception {
    // The first fetch comes from the server; the same thumbnail arguments are reused after the
    // server stops.
    PanoramaImage downloaded = onNetworkThread(() -> client.getPanorama("quay-pano", 0));
    byte[] thumbnail = onNetworkThread(
        () -> client.getPanoramaThumbnail("quay-pano", 0, 90, 0, 60, 64, 48));
    assertTrue(thumbnail.length > 0);

    // With the server down, both reads can succeed only from the store, and must match the
    // downloaded sizes and bytes.
    ContentServer.stop();
    serverRunning = false;
    PanoramaImage stored = onNetworkThread(() -> client.getPanorama("quay-pano", 0));
    assertEquals(downloaded.metadata.imageWidth, stored.metadata.imageWidth);
    assertEquals(downloaded.metadata.imageHeight, stored.metadata.imageHeight);
    assertArrayEquals(thumbnail, onNetworkThread(
        () -> client.getPanoramaThumbnail("quay-pano", 0, 90, 0, 60, 64, 48)));
  }

  @Test
  public void revalidationServesAnExpiredPanoramaAgainAndDropsOneTheServerDoesNotKnow()
      throws Exception {
    onNetworkThread(() -> client.getPanorama("quay-pano", 0));
    // Adds a row the server knows nothing about, next to the downloaded quay-pano.
    SQLiteDatabase db = helper.getWritableDatabase();
    db.beginTransaction();
    dbHelper.createPanorama(db, "gone-pano", null, 0, 0, 24, 1);
    db.setTransactionSuccessful();
    db.endTransaction();
    // A baseline at the epoch puts both rows' expiry a day after it: long past.
    dbHelper.extendPanoValidity(db, 0);
    // With both rows past expiry, quay-pano now reports 2.
    assertEquals(2, dbHelper.getPanoramaStatus(db, "quay-pano"));
    // The handle is closed before revalidation opens its own; see the calls field.
    db.close();

    Revalidator revalidator = new Revalidator("gcm-id", "install-id", app.getPackageName(),
        dbHelper, controller, calls);
    // After beginRevalidation, the first batch handles both expired rows and returns 2, and the
    // second finds none left and returns 0.
    revalidator.beginRevalidation();
    assertEquals(2, (int) onNetworkThread(revalidator::revalidateBatch));
    assertEquals(0, (int) onNetworkThread(revalidator::revalidateBatch));

    // quay-pano, which the server still serves, is readable again, while gone-pano's row is
    // removed and reports -1.
    assertNotNull(onNetworkThread(() -> client.getPanorama("quay-pano", 0)));
    assertEquals(-1, client.getPanoramaStatus("gone-pano"));
  }

  @Test
  public void anExpiredPanoramaWhoseImageryIsFetchedAgainIsServedFromTheStore() throws Exception {
    onNetworkThread(() -> client.getPanorama("quay-pano", 0));
    SQLiteDatabase db = helper.getWritableDatabase();
    dbHelper.extendPanoValidity(db, 0);
    db.close();

    Revalidator revalidator = new Revalidator("gcm-id", "install-id", app.getPackageName(),
        dbHelper, controller, calls);
    // Even without beginRevalidation, one batch picks up the single expired row.
    assertEquals(1, (int) onNetworkThread(revalidator::revalidateBatch));

    // Succeeds only if revalidation fetched the imagery again and stored it.
    assertNotNull(onNetworkThread(() -> client.getPanorama("quay-pano", 0)));
  }

  @Test
  public void pushedTakedownsInvalidatePanoramasAndAHeartbeatExtendsTheValidOnes()
      throws Exception {
    SQLiteDatabase db = helper.getWritableDatabase();
    db.beginTransaction();
    // Three rows created alike, each starting at status 1.
    for (String id : new String[] {"listed", "filtered", "kept"}) {
      dbHelper.createPanorama(db, id, null, 0, 0, 24, 1);
    }
    db.setTransactionSuccessful();
    db.endTransaction();
    db.close();

    // A takedown naming one id invalidates only listed.
    push(new GcmServerMessage().setTakedownMessage(new GcmServerMessage.ServerTakedown()
        .addPanorama(new PanoramaDetails().setPanoramaId("listed"))));
    assertEquals(2, client.getPanoramaStatus("listed"));
    assertEquals(1, client.getPanoramaStatus("filtered"));

    // A filter with these constructor arguments holding only the murmur2 hash of filtered. It is
    // pushed in its disk format; afterwards filtered reports 2 and kept stays 1.
    ExistenceFilter filter = new ExistenceFilter(1024, 8, 3);
    filter.insert(ExistenceFilter.murmur2("filtered"));
    push(new GcmServerMessage().setTakedownMessage(new GcmServerMessage.ServerTakedown()
        .setPanoIdFilter(new PanoramaIdExistenceFilter()
            .setData(ByteStringMicro.copyFrom(filter.toDiskFormatBytes())))));
    assertEquals(2, client.getPanoramaStatus("filtered"));
    assertEquals(1, client.getPanoramaStatus("kept"));

    // kept's client_expire_timestamp before the heartbeat.
    long expiry = expiry("kept");
    // A publisher timestamp 3600000 ms, one hour, ahead must move kept's expiry later and leave it
    // valid.
    push(new GcmServerMessage().setHeartbeatMessage(new GcmServerMessage.ServerHeartbeat()
        .setPublisherTimestamp(System.currentTimeMillis() + 3600000L)));
    assertTrue(expiry("kept") > expiry);
    assertEquals(1, client.getPanoramaStatus("kept"));

    // mustRevalidateAll sets every row to 2, including listed, which was already 2.
    push(new GcmServerMessage().setTakedownMessage(new GcmServerMessage.ServerTakedown()
        .setMustRevalidateAll(true)));
    assertEquals(2, client.getPanoramaStatus("kept"));
    assertEquals(2, client.getPanoramaStatus("listed"));
  }

  @Test
  public void aNoticeThatTheServerDiscardedMessagesInvalidatesEveryPanorama() throws Exception {
    SQLiteDatabase db = helper.getWritableDatabase();
    db.beginTransaction();
    dbHelper.createPanorama(db, "kept", null, 0, 0, 24, 1);
    db.setTransactionSuccessful();
    db.endTransaction();
    db.close();

    // A deleted_messages notice carries no payload, yet is enough to mark kept as 2.
    push(new Intent().putExtra("message_type", "deleted_messages").putExtra("total_deleted", "3"));

    assertEquals(2, client.getPanoramaStatus("kept"));
  }

  /** Broadcasts the message as GCM delivers it and runs the service the receiver starts. */
  private void push(GcmServerMessage message) {
    // The message travels as its serialized bytes under the extra p.
    push(new Intent().putExtra("p", message.toByteArray()));
  }

  private void push(Intent message) {
    // The action and the package-name category are what the manifest's receiver matches.
    app.sendBroadcast(message.setAction("com.google.android.c2dm.intent.RECEIVE")
        .addCategory(app.getPackageName()));
    // Idling delivers the broadcast, and the receiver must then have started GcmIntentService as
    // the next service.
    shadowOf(Looper.getMainLooper()).idle();
    Intent started = shadowOf(app).getNextStartedService();
    assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
    // handleIntent runs the service's work on this thread, so the database changes are done when
    // push returns.
    Robolectric.buildIntentService(GcmIntentService.class, started).create().handleIntent();
  }

  private long expiry(String panoId) {
    // Opens its own handle. The finally closes cursor and database even when the row is missing
    // and getLong throws.
    SQLiteDatabase db = helper.getReadableDatabase();
    Cursor cursor = dbHelper.createCursorForPanoId(db, "panorama", panoId,
        new String[] {"client_expire_timestamp"});
    try {
      cursor.moveToFirst();
      return cursor.getLong(0);
    } finally {
      cursor.close();
      db.close();
    }
  }

  /** Makes the call on a network thread, as NetworkController.sendRequests demands, and waits. */
  private <T> T onNetworkThread(Callable<ListenableFuture<T>> call) throws Exception {
    // submit returns a future of the client's future. The outer get waits until the call has been
    // made on the calls thread, and the inner get waits up to 20 seconds for the result.
    return calls.submit(call).get().get(20, TimeUnit.SECONDS);
  }
}
