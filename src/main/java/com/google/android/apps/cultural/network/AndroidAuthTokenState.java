/*
 * Relays a broadcast of the app's auth-refresh action to a single registered listener as
 * onAuthTokenRefresh. Registration happens on the network scheduler or pool thread and also
 * registers this object as a receiver; deregistration unregisters it. Broadcasts arrive on the
 * main thread. The nested supplier is the only way to build one, giving each caller a fresh
 * instance.
 */
package com.google.android.apps.cultural.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.google.android.apps.cultural.util.ExtraPreconditions;
import com.google.android.apps.cultural.util.SharedExtraPreconditions;
import com.google.common.base.Preconditions;

/** An Android specific implementation of {@link AuthTokenState}. */
public class AndroidAuthTokenState extends BroadcastReceiver implements AuthTokenState {

  private static final String TAG = "ci.AndroidAuthTokenState";

  private static final boolean DEBUG = false;

  private final Context context;
  /**
   * Volatile because it is written on a network thread and read in onReceive on the main thread.
   */
  private volatile Listener listener;

  private AndroidAuthTokenState(Context context) {
    this.context = Preconditions.checkNotNull(context);
  }

  @Override
  public void registerListener(Listener listener) {
    SharedExtraPreconditions.checkNetworkSchedulerOrPoolThread();
    // Allows only one listener per instance; a second registration throws IllegalStateException
    // until the first is deregistered.
    Preconditions.checkState(this.listener == null, "Attempting to register more than one listener ");
    this.listener = Preconditions.checkNotNull(listener);

    context.registerReceiver(this, new IntentFilter(
        "com.google.android.apps.cultural.AUTHENTICATION_REFRESH_ACTION"));
  }

  @Override
  public void deregisterListener(Listener listener) {
    Preconditions.checkNotNull(listener, "Deregistering before first registering a listener");
    // Identity check: only the exact listener object that was registered can deregister, and doing
    // so also unregisters the receiver.
    Preconditions.checkState(this.listener == listener, "Deregistering unregistered listener");

    context.unregisterReceiver(this);
    this.listener = null;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    ExtraPreconditions.checkMainThread();
    Log.i(TAG, "#onReceive com.google.android.apps.cultural.AUTHENTICATION_REFRESH_ACTION");
    // A broadcast already queued can arrive after deregistration, when listener is null; it is
    // then dropped.
    if (listener != null) {
      listener.onAuthTokenRefresh();
    }
  }

  public static final class Supplier implements com.google.common.base.Supplier<AuthTokenState> {

    private final Context context;

    public Supplier(Context context) {
      this.context = Preconditions.checkNotNull(context);
    }

    @Override
    public AuthTokenState get() {
      // The constructor is private, so this is the only way to create one, and each call returns a
      // new unregistered instance.
      return new AndroidAuthTokenState(context);
    }
  }
}
