/*
 * Turns system connectivity-change broadcasts into a connected or not-connected boolean for one
 * registered listener. A listener is registered from the network scheduler or pool thread, which
 * also registers this object for the platform connectivity action, and deregistering unregisters
 * it. Broadcasts are handled on the main thread and forwarded only while a listener is set.
 * Instances come only from the nested supplier.
 */
package com.google.android.apps.cultural.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

import com.google.android.apps.cultural.util.ExtraPreconditions;
import com.google.android.apps.cultural.util.SharedExtraPreconditions;
import com.google.common.base.Preconditions;

/** An Android specific implementation of {@link ConnectivityState}. */
public class AndroidConnectivityState extends BroadcastReceiver implements ConnectivityState {

  private static final String TAG = "ci.AndroidConnectivityState";

  private static final boolean DEBUG = false;

  private final Context context;
  /**
   * Volatile since registration and deregistration run off the main thread while onReceive reads
   * it on the main thread.
   */
  private volatile Listener listener;

  private AndroidConnectivityState(Context context) {
    this.context = Preconditions.checkNotNull(context);
  }

  @Override
  public void registerListener(Listener listener) {
    SharedExtraPreconditions.checkNetworkSchedulerOrPoolThread();
    // At most one listener; registering again without deregistering throws IllegalStateException.
    Preconditions.checkState(this.listener == null, "Attempting to register more than one listener ");
    this.listener = Preconditions.checkNotNull(listener);

    context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
  }

  @Override
  public void deregisterListener(Listener listener) {
    Preconditions.checkNotNull(listener, "Deregistering before first registering a listener");
    // Compared by identity, so deregistering requires the same object that was registered.
    Preconditions.checkState(this.listener == listener, "Deregistering unregistered listener");

    context.unregisterReceiver(this);
    this.listener = null;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    ExtraPreconditions.checkMainThread();
    Preconditions.checkNotNull(context);
    Preconditions.checkNotNull(intent);

    // Broadcasts delivered after deregistration find no listener and are dropped with a debug log.
    if (listener == null) {
      Log.d(TAG, "AndroidConnectivityState#onReceive, no listener to notify.");
      return;
    }
    // The extra is absent when a network is up, so getBoolean defaults to false and the listener
    // is told connected is true.
    boolean noConnection = intent.getExtras().getBoolean(ConnectivityManager.EXTRA_NO_CONNECTIVITY);
    boolean connected = !noConnection;
    listener.onConnectivityStateChange(connected);
  }

  /** A supplier of an {@link AndroidConnectivityState}. */
  public static final class Supplier implements com.google.common.base.Supplier<ConnectivityState> {

    private final Context context;

    public Supplier(Context context) {
      this.context = Preconditions.checkNotNull(context);
    }

    @Override
    public AndroidConnectivityState get() {
      // The private constructor makes this the only way to create one, and each call returns a
      // fresh unregistered instance.
      return new AndroidConnectivityState(context);
    }
  }
}
