/*
 * Fetches resource data by handing SourceEntry objects to a NetworkRequestQueue, with a background
 * flag fixed at construction that defaults to false. The raw get returns the queue's future
 * unchanged. The typed get adds a callback that runs a ProtoFunction on the bytes and completes
 * its own future with the parsed value or an error. The deprecated interface method only offers
 * entries of type NETWORK_REQUEST.
 */
package com.google.android.apps.cultural.content.sourcer.resource;

import android.util.Log;

import com.google.android.apps.cultural.content.provider.ResourceProvider;
import com.google.android.apps.cultural.content.sourcer.NetworkRequestQueue;
import com.google.android.apps.cultural.content.sourcer.SourceEntry;
import com.google.android.apps.cultural.content.sourcer.Sourcer;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

/** A Sourcer that retrieves data from network requests. */
public class NetworkSourcer implements Sourcer {
  private static final String TAG = "ci.NetworkSourcer";

  private final NetworkRequestQueue queue;
  private final boolean background;

  public NetworkSourcer(NetworkRequestQueue queue) {
    this.queue = queue;
    background = false;
  }

  public NetworkSourcer(NetworkRequestQueue queue, boolean background) {
    this.queue = queue;
    this.background = background;
  }

  public ListenableFuture<byte[]> get(final SourceEntry sourceEntry) {
    return queue.offer(sourceEntry, background);
  }

  public <T> ListenableFuture<T> get(final SourceEntry sourceEntry,
      final ResourceProvider.ProtoFunction<T> protoFunction) {
    ListenableFuture<byte[]> networkFuture = queue.offer(sourceEntry, background);
    // Each callback path below completes this future once: with the value, an IOException, the
    // parse exception, or the upstream failure.
    final SettableFuture<T> returnFuture = SettableFuture.create();
    Futures.addCallback(
        networkFuture,
        new FutureCallback<byte[]>() {
          @Override
          public void onSuccess(byte[] data) {
            try {
              T proto = protoFunction.extract(data);
              // A null result from extract counts as missing data and fails the future with
              // IOException("No data").
              if (proto != null) {
                returnFuture.set(proto);
              } else {
                Log.w(TAG, "Error in getting network data [" + sourceEntry + "]");
                returnFuture.setException(new IOException("No data"));
              }
            } catch (InvalidProtocolBufferMicroException e) {
              // A parse failure is passed on without logging, unlike the other two failure paths.
              returnFuture.setException(e);
            }
          }

          @Override
          public void onFailure(Throwable t) {
            Log.w(TAG, "Error in getting network data [" + sourceEntry + "]", t);
            returnFuture.setException(t);
          }
        });
    return returnFuture;
  }

  @Override
  @Deprecated
  public ListenableFuture<byte[]> get(AtomicReference<SourceEntry> sourceEntryRef) {
    // The reference is read once, so later changes to it do not affect this request.
    SourceEntry sourceEntry = sourceEntryRef.get();
    // Other types get null rather than a failed future; for example, a DATA entry returns null, so
    // callers must check for it.
    return sourceEntry.type == SourceEntry.Type.NETWORK_REQUEST
        ? queue.offer(sourceEntry, background)
        : null;
  }
}
