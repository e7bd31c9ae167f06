/*
 * Receives a notification when all stored state is reset after lost server sync.
 */
package com.google.android.apps.cultural.streetview.offline;

/**
 * A callback class for logging events.
 */
public interface  LogCallback {

  void logServerSyncLost();

}
