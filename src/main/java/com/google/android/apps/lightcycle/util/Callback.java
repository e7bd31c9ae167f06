/*
 * A one-method interface through which an operation hands back its result of type T.
 */
package com.google.android.apps.lightcycle.util;

/**
 * Receives the result of an operation.
 */
public interface Callback<T> {
  void onCallback(T result);
}
