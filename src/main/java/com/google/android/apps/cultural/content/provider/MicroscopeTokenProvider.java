/*
 * Requests a microscope token for one asset through the NetworkSourcer. The request body is built
 * inline as a MobileRequest carrying only the asset id. The exhibit id and hash are used only in
 * the SourceEntry. On providerExecutor, the shared DATA_FUNCTION parses the raw reply as a
 * MobileResponse body and yields the token string, or a future of null when the reply holds no
 * token.
 */
package com.google.android.apps.cultural.content.provider;

import com.google.android.apps.cultural.content.ResourceKey;
import com.google.android.apps.cultural.content.sourcer.SourceEntry;
import com.google.android.apps.cultural.content.sourcer.resource.NetworkSourcer;
import com.google.android.apps.cultural.content.sourcer.resource.ResourceNameBuilder;
import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protos.micro.cultural;

import java.security.GeneralSecurityException;

/** Gets Microscope tokens from the network. */
public class MicroscopeTokenProvider {
  private static final String LOCALE_EMPTY = "";

  private final NetworkSourcer networkSourcer;
  private final ListeningExecutorService providerExecutor;

  public MicroscopeTokenProvider(
      NetworkSourcer networkSourcer, ListeningExecutorService providerExecutor) {
    // Both dependencies are checked here, so a null fails at construction instead of inside
    // getToken.
    this.networkSourcer = Preconditions.checkNotNull(networkSourcer);
    this.providerExecutor = Preconditions.checkNotNull(providerExecutor);
  }

  public ListenableFuture<String> getToken(ResourceKey resourceKey) {
    // Unpacks the key into exhibit id, exhibit hash and asset id for the three-argument overload.
    return getToken(
        resourceKey.getExhibitId(), resourceKey.getExhibitHash(), resourceKey.getAssetId());
  }

  public ListenableFuture<String> getToken(String exhibitId, String exhibitHash, String assetId) {

    // The request body holds a GetMicroscopeTokenRequest with only the asset id set.
    cultural.mobile.MobileRequest.RequestBody mobileRequest =
        new cultural.mobile.MobileRequest.RequestBody();
    mobileRequest.setGetMicroscopeToken(
        new cultural.mobile.GetMicroscopeTokenRequest().setAssetId(assetId));

    // The entry is named from the asset id, so tokens for different assets are distinct entries.
    SourceEntry sourceEntry =
        new SourceEntry(
            exhibitId,
            exhibitHash,
            LOCALE_EMPTY,
            ResourceNameBuilder.getImageTokenName(assetId),
            SourceEntry.Type.DATA,
            mobileRequest.toByteArray());

    ListenableFuture<byte[]> rawData = networkSourcer.get(sourceEntry);

    // The response is parsed on providerExecutor rather than on the thread that completes the
    // network future.
    return Futures.transform(rawData, DATA_FUNCTION, providerExecutor);
  }

  /**
   * Shared, stateless parser: merges the bytes into a fresh ResponseBody. A reply without a
   * microscope token section, or with one lacking a token, gives an immediate future of null;
   * unparsable bytes throw and fail the future.
   */
  private static final AsyncFunction<byte[], String> DATA_FUNCTION =
      new AsyncFunction<byte[], String>() {
        @Override
        public ListenableFuture<String> apply(byte[] bytes)
            throws InvalidProtocolBufferMicroException, GeneralSecurityException {
          cultural.mobile.MobileResponse.ResponseBody mobileResponse =
              new cultural.mobile.MobileResponse.ResponseBody();
          mobileResponse.mergeFrom(bytes);

          if (mobileResponse.hasGetMicroscopeToken()
              && mobileResponse.getGetMicroscopeToken().hasToken()) {
            return Futures.immediateFuture(mobileResponse.getGetMicroscopeToken().getToken());
          } else {
            return Futures.immediateFuture(null);
          }
        }
      };
}
