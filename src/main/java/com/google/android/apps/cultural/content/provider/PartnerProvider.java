/*
 * Supplies partner overview data in two ways, both keyed by a SourceEntry with the shared partner
 * data name and the caller's locale. getPartnerOverviewData only reads the DBSourcer and parses
 * any stored DynamicPartnerData. refreshPartnerOverviewData first blocks on that same stored read,
 * sends the stored partnerDataHash in a network request through the ResourceProvider, and on
 * failure falls back to the stored copy when one exists. Both paths end by wrapping the
 * DynamicPartnerData in a PartnerOverviewData.
 */
package com.google.android.apps.cultural.content.provider;

import com.google.android.apps.cultural.content.PartnerOverviewData;
import com.google.android.apps.cultural.content.sourcer.DBSourcer;
import com.google.android.apps.cultural.content.sourcer.SourceEntry;
import com.google.android.apps.cultural.content.sourcer.resource.ResourceNameBuilder;
import com.google.android.apps.cultural.network.MobileServiceRequests;
import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.FutureFallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protos.micro.cultural;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/** Fetching partner data. */
public class PartnerProvider {
  private static final String TAG = "ci.PartnerProvider";

  private static final boolean DEBUG = false;

  private final DBSourcer dbSourcer;
  private final ResourceProvider resourceProvider;
  private final Executor providerExecutor;

  /** Converts DynamicPartnerData protos to and from their stored bytes. */
  private static final ResourceProvider.StoreFunction<cultural.mobile.DynamicPartnerData> STORE_FUNCTION =
      new ResourceProvider.StoreFunction<cultural.mobile.DynamicPartnerData>() {
    @Override
    public byte[] toBytes(cultural.mobile.DynamicPartnerData proto) {
      return proto.toByteArray();
    }

    @Override
    public cultural.mobile.DynamicPartnerData fromBytes(byte[] bytes) throws Exception {
      // Each call merges into a fresh DynamicPartnerData, so parsed values never carry over
      // between calls.
      cultural.mobile.DynamicPartnerData proto = new cultural.mobile.DynamicPartnerData();
      proto.mergeFrom(bytes);
      return proto;
    }
  };

  /**
   * Parses the full response body; a response without GetDynamicPartnerData, or one whose
   * GetDynamicPartnerData has no partnerData, gives null.
   */
  private static final ResourceProvider.ProtoFunction<cultural.mobile.DynamicPartnerData> DATA_FUNCTION =
      new ResourceProvider.ProtoFunction<cultural.mobile.DynamicPartnerData>() {
        @Override
        public cultural.mobile.DynamicPartnerData extract(byte[] bytes)
            throws InvalidProtocolBufferMicroException {
          cultural.mobile.MobileResponse.ResponseBody responseBody =
              new cultural.mobile.MobileResponse.ResponseBody();
          responseBody.mergeFrom(bytes);
          return responseBody.hasGetDynamicPartnerData()
                  && responseBody.getGetDynamicPartnerData().hasPartnerData()
              ? responseBody.getGetDynamicPartnerData().getPartnerData()
              : null;
        }
      };

  /**
   * Wraps the proto in a PartnerOverviewData; getPartnerData applies it on providerExecutor as the
   * last step.
   */
  private static final Function<cultural.mobile.DynamicPartnerData, PartnerOverviewData> PARTNER_DATA_FUNCTION =
      new Function<cultural.mobile.DynamicPartnerData, PartnerOverviewData>() {
        @Override
        public PartnerOverviewData apply(cultural.mobile.DynamicPartnerData proto) {
          return new PartnerOverviewData(proto);
        }
      };

  public PartnerProvider(
      DBSourcer dbSourcer, ResourceProvider resourceProvider, Executor providerExecutor) {
    this.dbSourcer = dbSourcer;
    this.providerExecutor = providerExecutor;
    this.resourceProvider = resourceProvider;
  }

  /**
   * Returns cached partner data without a network request, null if there's no cached data.
   *
   * @param locale must not be null. Use empty string if truly no locale.
   */
  public ListenableFuture<PartnerOverviewData> getPartnerOverviewData(String locale) {
    // A null locale throws NullPointerException here; the empty string is the way to ask for no
    // locale.
    Preconditions.checkNotNull(locale);
    // Built with a null hash, the same way refreshPartnerOverviewData builds its stored-data
    // lookup.
    SourceEntry sourceEntryRef = createGetPartnerOverviewSourceEntry(locale, /* hash= */ null);

    ListenableFuture<byte[]> resourceFuture = dbSourcer.get(sourceEntryRef);

    // No executor is passed, so Guava runs this parse on the thread that completes the DB future.
    return Futures.transform(
        resourceFuture,
        new AsyncFunction<byte[], PartnerOverviewData>() {
          @Override
          public ListenableFuture<PartnerOverviewData> apply(byte[] resultBytes) throws Exception {
            // Null bytes mean nothing is stored, giving a future of null instead of a failure.
            if (resultBytes == null) {
              return Futures.immediateFuture(null);
            }
            // Cached bytes are parsed as a DynamicPartnerData, as getLocalData parses the same
            // entry.
            cultural.mobile.DynamicPartnerData partnerData =
                new cultural.mobile.DynamicPartnerData();
            // Bytes that fail to parse throw here, which fails the returned future.
            partnerData.mergeFrom(resultBytes);
            return Futures.immediateFuture(new PartnerOverviewData(partnerData));
          }
        });
  }

  /**
   * Remotely fetches partners overview data.
   *
   * @param locale must not be null. Use empty string if truly no locale.
   */
  public ListenableFuture<PartnerOverviewData> refreshPartnerOverviewData(String locale) {
    Preconditions.checkNotNull(locale);
    SourceEntry sourceEntryRef = createGetPartnerOverviewSourceEntry(locale, /* hash= */ null);

    // The stored read must finish before the network request is built, because its partnerDataHash
    // goes into that request.
    ListenableFuture<byte[]> localDataFuture = dbSourcer.get(sourceEntryRef);
    // getLocalData waits on the future, so this call blocks the calling thread until the DB read
    // completes or fails.
    cultural.mobile.DynamicPartnerData localDynamicPartnerData = getLocalData(localDataFuture);

    return getPartnerData(locale, localDynamicPartnerData);
  }

  /**
   * Returns async future with partnerOverview data, falling back to the local data (if any) when
   * fetching fails.
   */
  private ListenableFuture<PartnerOverviewData> getPartnerData(
      String locale, final cultural.mobile.DynamicPartnerData localDynamicPartnerData) {
    // The hash stays null when there is no stored copy or the stored copy has no hash, and the
    // request is then built with a null hash.
    String localPartnerDataHash = null;
    if (localDynamicPartnerData != null && localDynamicPartnerData.hasPartnerDataHash()) {
      localPartnerDataHash = localDynamicPartnerData.getPartnerDataHash();
    }

    SourceEntry sourceEntry = createGetPartnerOverviewSourceEntry(locale, localPartnerDataHash);

    // Partner data is stored as DynamicPartnerData bytes through STORE_FUNCTION, after
    // DATA_FUNCTION extracts it from the response.
    ListenableFuture<cultural.mobile.DynamicPartnerData> dataFuture =
        resourceProvider.getData(sourceEntry, STORE_FUNCTION, DATA_FUNCTION);

    // The fallback is attached only when a stored copy exists; it replaces any failure with that
    // copy, while without a stored copy the failure reaches the caller.
    if (localDynamicPartnerData != null) {
      dataFuture =
          Futures.withFallback(
              dataFuture,
              new FutureFallback<cultural.mobile.DynamicPartnerData>() {
                @Override
                public ListenableFuture<cultural.mobile.DynamicPartnerData> create(Throwable t)
                    throws Exception {
                  return Futures.immediateFuture(localDynamicPartnerData);
                }
              });
    }

    // Conversion to PartnerOverviewData runs on providerExecutor.
    return Futures.transform(dataFuture, PARTNER_DATA_FUNCTION, providerExecutor);
  }

  /**
   * Returns local data for a future. If the future is null, or waiting on the future fails, this
   * will just return null.
   */
  private cultural.mobile.DynamicPartnerData getLocalData(Future<byte[]> localDataFuture) {
    // A null future is treated as no stored data.
    if (localDataFuture == null) {
      return null;
    }
    cultural.mobile.DynamicPartnerData localDynamicPartnerData = null;
    try {
      // Blocking wait on the DB read; an interrupt or failed read lands in the catch below and
      // yields null.
      byte[] localBytes = localDataFuture.get();
      // Null bytes mean nothing stored; otherwise the bytes are parsed with the same
      // STORE_FUNCTION that ResourceProvider stores with.
      localDynamicPartnerData = localBytes == null ? null : STORE_FUNCTION.fromBytes(localBytes);
    } catch (Exception e) {
      // Unavailable or unreadable local data is treated as absent.
    }

    return localDynamicPartnerData;
  }

  private SourceEntry createGetPartnerOverviewSourceEntry(String locale, String hash) {
    // Partner data is not tied to an exhibit, so exhibit id and hash are empty; unlike the image
    // providers, the entry type is NETWORK_REQUEST, and the request embeds the given hash, which
    // may be null.
    SourceEntry sourceEntry =
        new SourceEntry(
            "", // No exhibit ID necessary
            "", // No exhibit Hash necessary
            locale,
            ResourceNameBuilder.getDynamicPartnerDataName(),
            SourceEntry.Type.NETWORK_REQUEST,
            MobileServiceRequests.forGetDynamicPartnerData(hash).toByteArray());
    return sourceEntry;
  }
}
