package com.google.android.apps.cultural.network;

/** Tells a listener when the user's auth token has been refreshed. */
public interface AuthTokenState {

  /** Listener of auth token refreshes. */
  interface Listener {
    /** Called when a new auth token can be fetched. */
    void onAuthTokenRefresh();
  }

  /** Starts notifying the listener. */
  void registerListener(Listener listener);

  /** Stops notifying the listener, which must be the registered one. */
  void deregisterListener(Listener listener);
}
