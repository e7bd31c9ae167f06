/*
 * Returns a new, uninitialized StorageManager on every call, so callers that share sessions must
 * keep one instance and call its init.
 */
package com.google.android.apps.lightcycle.storage;

/**
 * Makes the storage manager; it needs no Context until its init.
 */
public class StorageManagerFactory {
  public static StorageManager getStorageManager() {
    return new StorageManager();
  }
}
