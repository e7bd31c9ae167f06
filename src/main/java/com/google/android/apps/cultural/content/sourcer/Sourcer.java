package com.google.android.apps.cultural.content.sourcer;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.atomic.AtomicReference;

/**
 * An interface that allows a class to retrieve data for a piece of resource.
 *
 */
public interface Sourcer {
  /**
   * Retrieves the data for a piece of resource.
   */
  ListenableFuture<byte[]> get(AtomicReference<SourceEntry> sourceEntryRef);
}
