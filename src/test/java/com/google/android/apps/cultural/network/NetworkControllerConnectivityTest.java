/*
 * Checks that NetworkController reacts to connectivity broadcasts. The controller is built with
 * real executors and the app's suppliers, moved to RUNNING on its state executor, and then fed
 * broadcasts while the shadow connectivity manager reports a connected wifi network. A broadcast
 * that reports connectivity refreshes the device header's network type and keeps the controller
 * running; one that reports none moves it to DISCONNECTED.
 */
package com.google.android.apps.cultural.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.google.android.apps.cultural.CulturalTestRunner;
import com.google.android.apps.cultural.common.AndroidPreferences;
import com.google.android.apps.cultural.common.CulturalApplication;
import com.google.android.apps.cultural.util.ClockUtil;
import com.google.android.apps.cultural.util.CulturalExecutors;
import com.google.common.util.concurrent.ListeningScheduledExecutorService;

import java.net.URL;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(CulturalTestRunner.class)
public class NetworkControllerConnectivityTest {

  @Test
  public void connectivityBroadcastsRefreshTheDeviceHeaderAndLosingItDisconnects()
      throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    AndroidPreferences preferences = AndroidPreferences.get(app);
    ListeningScheduledExecutorService stateExecutor =
        CulturalExecutors.createNetworkSchedulerExecutor();
    ListeningScheduledExecutorService pool = CulturalExecutors.createNetworkThreadPoolExecutor(1);
    // Wired as BackgroundService.createRequestBatcher wires it.
    final NetworkController controller = new NetworkController(
        new URL(preferences.getNetworkBaseUrl()),
        stateExecutor,
        pool,
        preferences,
        CulturalApplication.get(app).getAccount(),
        ClockUtil.getSystemRealtimeSource(),
        new AndroidAuthTokenState.Supplier(app),
        new AndroidConnectivityState.Supplier(app),
        new AndroidHttpHandler.Supplier(),
        new AndroidMobileHeadersFactory(app, preferences));
    // Before any broadcast the header reports 2; the connected wifi broadcast later changes it to
    // 1.
    assertEquals(2, controller.getDeviceHeader().getNetworkType());

    // Starting the network registers the connectivity receiver.
    stateExecutor.submit(new Callable<Object>() {
      @Override
      public Object call() {
        // State changes are made on the state executor, and get() waits until the receiver is
        // registered.
        return controller.changeStateTo(NetworkController.NetworkState.RUNNING);
      }
    }).get();

    ConnectivityManager connectivity =
        (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
    // The active network is set before broadcasting, so the refresh reads the connected wifi
    // network.
    shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
        NetworkInfo.State.CONNECTED));
    broadcastConnectivity(app, stateExecutor, false);
    assertEquals(1, controller.getDeviceHeader().getNetworkType());
    // A broadcast that reports connectivity updates the header without changing the state.
    assertEquals("RUNNING", controller.saveStateToMemento().getStateNameValue());

    broadcastConnectivity(app, stateExecutor, true);
    // EXTRA_NO_CONNECTIVITY set to true moves the controller to DISCONNECTED.
    assertEquals("DISCONNECTED", controller.saveStateToMemento().getStateNameValue());
    stateExecutor.shutdownNow();
    pool.shutdownNow();
  }

  /**
   * Sends the connectivity broadcast and waits until the controller has acted on it.
   */
  private static void broadcastConnectivity(Application app,
      ListeningScheduledExecutorService stateExecutor, boolean noConnectivity) throws Exception {
    app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
        .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, noConnectivity));
    // Robolectric delivers broadcasts on the main looper, so idling it runs the receiver.
    shadowOf(Looper.getMainLooper()).idle();
    // The listener schedules its transition on the state executor; wait for it to run.
    stateExecutor.submit(new Runnable() {
      @Override
      public void run() {}
    }).get();
  }
}
