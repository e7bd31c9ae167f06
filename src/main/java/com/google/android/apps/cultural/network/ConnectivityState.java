package com.google.android.apps.cultural.network;

/** Tells a listener when network connectivity changes. */
public interface ConnectivityState {

  /** Listener of connectivity changes. */
  interface Listener {
    /** Called with whether any network is now connected. */
    void onConnectivityStateChange(boolean connected);
  }

  /** Starts notifying the listener. */
  void registerListener(Listener listener);

  /** Stops notifying the listener, which must be the registered one. */
  void deregisterListener(Listener listener);
}
