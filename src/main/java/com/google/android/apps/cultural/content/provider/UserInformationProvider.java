/*
 * Requests user information straight from the network on every call, with no cache read or write.
 * getUserInformation builds a fixed request entry, asks NetworkSourcer for the raw bytes and then,
 * on providerExecutor, parses them as a response body and returns its user-information field. A
 * network failure passes through the transform unchanged, and a parse failure becomes a failed
 * future.
 */
package com.google.android.apps.cultural.content.provider;

import android.util.Log;

import com.google.android.apps.cultural.content.sourcer.SourceEntry;
import com.google.android.apps.cultural.content.sourcer.resource.NetworkSourcer;
import com.google.android.apps.cultural.network.MobileServiceRequests;
import com.google.android.apps.cultural.util.SharedExtraPreconditions;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protos.micro.cultural;

import java.util.concurrent.Executor;

/**
 * UserInformationProvider provides access to {@code cultural.mobile.GetUserInformationResponse}.
 */
public class UserInformationProvider {
  private static final String TAG = "ci.UserInfoProvider";
  private static final boolean DEBUG = false;

  private final NetworkSourcer networkSourcer;
  private final Executor providerExecutor;

  /**
   * Used as the entry id, so every call builds an identical request key.
   */
  static final String GET_USER_INFO_RESOURCE_NAME = "user_information";

  public UserInformationProvider(NetworkSourcer networkSourcer, Executor providerExecutor) {
    this.networkSourcer = networkSourcer;
    this.providerExecutor = providerExecutor;
  }

  public ListenableFuture<cultural.mobile.GetUserInformationResponse> getUserInformation() {
    SharedExtraPreconditions.checkProviderThread();
    SourceEntry sourceEntry = createGetUserInformationSourceEntry();
    ListenableFuture<byte[]> resultData = networkSourcer.get(sourceEntry);
    // apply runs only when the network future succeeds; if it fails, that failure reaches result
    // without apply being called.
    ListenableFuture<cultural.mobile.GetUserInformationResponse> result = Futures.transform(
        resultData,
        new AsyncFunction<byte[], cultural.mobile.GetUserInformationResponse>() {
          @Override
          public ListenableFuture<cultural.mobile.GetUserInformationResponse> apply(byte[] input) throws Exception {
            cultural.mobile.MobileResponse.ResponseBody mobileResponse = new cultural.mobile.MobileResponse.ResponseBody();
            try {
              mobileResponse.mergeFrom(input);
            } catch (InvalidProtocolBufferMicroException e) {
              Log.w(TAG, "Invalid exception; you should see this log repeated as an error");
              return Futures.immediateFailedFuture(e);
            }
            return Futures.immediateFuture(mobileResponse.getGetUserInformation());
          }
        },
        providerExecutor);
    return result;
  }

  /**
   * The entry has empty exhibit id, hash and third value and is typed as a network request; its
   * payload is the serialized request built by MobileServiceRequests.
   */
  private SourceEntry createGetUserInformationSourceEntry() {
    return new SourceEntry(
        "",
        "",
        "",
        GET_USER_INFO_RESOURCE_NAME,
        SourceEntry.Type.NETWORK_REQUEST,
        MobileServiceRequests.forGetUserInformation().toByteArray());
  }
}
