/*
 * Converts a NetworkController.Memento to and from an android Bundle, using the key names Memento
 * exposes so that a Bundle written by createBundle reads back into the same state name and time.
 * The reverse direction tolerates bad input: a null Bundle, a missing state name or a zero time
 * yields null instead of a memento, and NetworkController.restoreStateFromMemento returns false
 * for null.
 */
package com.google.android.apps.cultural.network;

import android.os.Bundle;

import com.google.common.base.Preconditions;

/**
 * Creates mementos of the network controller for storing in an android.os.Bundle.
 */
public class NetworkControllerMementoFactory {

  private NetworkControllerMementoFactory() {
    // No instances.
  }

  public static NetworkController.Memento createMemento(Bundle bundle) {
    NetworkController.Memento memento = null;
    if (bundle != null) {
      String stateNameKey = NetworkController.Memento.getStateNameKey();
      String stateNameValue = bundle.getString(stateNameKey);
      String lastChangedTimeMillisKey = NetworkController.Memento.getLastChangedTimeMillisKey();
      // Bundle.getLong returns 0 for an absent key, so a zero time counts as missing data and no
      // memento is built.
      long lastChangedTimeMillisValue = bundle.getLong(lastChangedTimeMillisKey);

      // Only create a valid memento if the data is there and valid.
      if (stateNameValue != null && lastChangedTimeMillisValue != 0) {
        memento = new NetworkController.Memento(stateNameValue, lastChangedTimeMillisValue);
      }
    }
    return memento;
  }

  public static Bundle createBundle(NetworkController.Memento memento) {
    // Unlike createMemento, a null argument is rejected here with a NullPointerException instead
    // of producing an empty Bundle.
    Preconditions.checkNotNull(memento);
    Bundle outState = new Bundle();
    outState.putString(NetworkController.Memento.getStateNameKey(), memento.getStateNameValue());
    outState.putLong(NetworkController.Memento.getLastChangedTimeMillisKey(),
        memento.getLastChangedTimeMillisValue());
    return outState;
  }
}
