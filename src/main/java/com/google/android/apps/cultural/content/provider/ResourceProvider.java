package com.google.android.apps.cultural.content.provider;

import android.util.Log;

import com.google.android.apps.cultural.content.sourcer.DBSourcer;
import com.google.android.apps.cultural.content.sourcer.SourceEntry;
import com.google.android.apps.cultural.content.sourcer.SourceEntryBuilder;
import com.google.android.apps.cultural.content.sourcer.resource.NetworkSourcer;
import com.google.android.apps.cultural.util.SharedExtraPreconditions;
import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.SettableFuture;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protos.micro.cultural;

import java.io.IOException;

/**
 * Provides access to a single type of resource. While the individual providers will deal with the
 * specifics of the types of resources stored in the application, this class defines the communication
 * between the {@code DBSourcer} (which caches the data) and the {@code NetworkSourcer} (which fetches
 * data from the server).
 */
public class ResourceProvider {
  /**
   * Tag for log lines from this class, used when a network payload fails to parse.
   */
  private static final String TAG = "ResourceProvider";
  private static final boolean DEBUG = false;

  private final DBSourcer dbSourcer;
  private final NetworkSourcer networkSourcer;
  private final ListeningExecutorService providerExecutor;

  /**
   * The executor passed here runs every callback that builds the result, so those callbacks pass
   * the provider-thread check only if it is that thread.
   */
  public ResourceProvider(
      DBSourcer dbSourcer,
      NetworkSourcer networkSourcer,
      ListeningExecutorService providerExecutor) {
    this.dbSourcer = dbSourcer;
    this.networkSourcer = networkSourcer;
    this.providerExecutor = providerExecutor;
  }

  /**
   * Simple function that defines how to store a {@code T} in a {@code byte[]}.
   *
   * @param <T> The type of resource wrapped by this function.
   */
  interface StoreFunction<T> {
    public byte[] toBytes(T value);
    public T fromBytes(byte[] bytes) throws Exception;
  }

  /**
   * Used when you want to store {@code byte[]} directly.
   */
  public static final StoreFunction<byte[]> IDENTITY_STORE_FUNCTION = new StoreFunction<byte[]>() {
    @Override
    public byte[] toBytes(byte[] bytes) {
      SharedExtraPreconditions.checkProviderThread();
      return bytes;
    }

    @Override
    public byte[] fromBytes(byte[] bytes)  {
      SharedExtraPreconditions.checkProviderThread();
      return bytes;
    }
  };

  /**
   * Defines how to extract a proto field (or whole proto) from a serialized
   * {@link cultural.mobile.MobileResponse.ResponseBody}.
   *
   * @param <T>  The type to be extracted.
   */
  public interface ProtoFunction<T> {
    /**
     * Receives the raw server response. Returning null means the response holds no usable value,
     * and getData then fails with an IOException.
     */
    public T extract(byte[] bytes) throws InvalidProtocolBufferMicroException;
  }

  /**
   * Gets some data for a given {@code sourceEntry}, from the cache if present, otherwise from the
   * network using {@code dataFunction}, saving the result to the cache.
   */
  public <T> ListenableFuture<T> getData(
      final SourceEntry sourceEntry,
      final StoreFunction<T> storeFunction,
      final ProtoFunction<T> dataFunction) {
    SharedExtraPreconditions.checkProviderThread();
    Preconditions.checkNotNull(sourceEntry);
    Preconditions.checkNotNull(storeFunction);
    Preconditions.checkNotNull(dataFunction);

    // The cache lookup comes first. The network is contacted only when it yields null, and this
    // includes entries the cache treats as expired or that fail to decrypt.
    ListenableFuture<byte[]> dbResult = dbSourcer.get(sourceEntry);
    // A SettableFuture is used because the outcome may come from either of two chained
    // asynchronous steps.
    final SettableFuture<T> result = SettableFuture.create();

    // Check to see if we got a result from the DB and then update from the network and
    // save it, if necessary.
    Futures.addCallback(
        dbResult,
        new FutureCallback<byte[]>() {
          @Override
          public void onFailure(Throwable t) {
            result.setException(t);
          }

          @Override
          public void onSuccess(byte[] data) {
            if (data == null) {
              updateFromNetworkAndSave(result, sourceEntry, storeFunction, dataFunction);
            } else {
              try {
                // A null from fromBytes is passed through as a successful null result rather than
                // treated as a miss.
                result.set(storeFunction.fromBytes(data));
              } catch (Exception e) {
                result.setException(e);
              }
            }
          }
        },
        providerExecutor
    );
    return result;
  }

  /** Attempts to pull the data from the network and stores it to the data base. */
  private <T> void updateFromNetworkAndSave(
      final SettableFuture<T> result,
      final SourceEntry sourceEntry,
      final StoreFunction<T> storeFunction,
      final ProtoFunction<T> dataFunction) {
    SharedExtraPreconditions.checkProviderThread();
    ListenableFuture<byte[]> networkResult = networkSourcer.get(sourceEntry);
    Futures.addCallback(
        networkResult,
        new FutureCallback<byte[]>() {
          @Override
          public void onFailure(Throwable t) {
            result.setException(t);
          }
          @Override
          public void onSuccess(byte[] data) {
            try {
              // Extraction runs on providerExecutor, so extractors that check the provider thread
              // pass.
              T dataObj = dataFunction.extract(data);
              if (dataObj == null) {
                // No cache write happens here, so a later request will try the network again.
                result.setException(new IOException("No data [" + sourceEntry + "]"));
              } else {
                // The cache write happens before the future completes, so callers chained on the
                // result see the entry already stored. Any exception other than a proto parse
                // error thrown here escapes the callback and leaves the future unset.
                dbSourcer.put(new SourceEntryBuilder(sourceEntry)
                    .setBytes(storeFunction.toBytes(dataObj))
                    .build());
                result.set(dataObj);
              }
            } catch (InvalidProtocolBufferMicroException e) {
              Log.e(TAG, "Error in parsing the proto [" + sourceEntry + "]", e);
              result.setException(e);
            }
          }
        },
        providerExecutor);
  }

  /** Returns the resource if there is one, {@code null} otherwise. */
  public static cultural.mobile.Resource getResource(byte[] data)
      throws InvalidProtocolBufferMicroException {
    cultural.mobile.MobileResponse.ResponseBody responseBody = new cultural.mobile.MobileResponse.ResponseBody();
    responseBody.mergeFrom(data);
    return ((responseBody.hasGetResource() && responseBody.getGetResource().hasResource()) ?
        responseBody.getGetResource().getResource() : null);
  }
}
