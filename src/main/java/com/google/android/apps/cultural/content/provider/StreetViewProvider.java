/*
 * Fetches the Street View panorama proto for an exhibit location through ResourceProvider.getData,
 * which serves it from the local cache when present and otherwise from the network. getStreetView
 * builds the request body and the cache key, and passes in two static functions: one pulls the
 * StreetView message out of a full network response, the other serializes and parses that message
 * alone for the cache. The network therefore returns a whole response body, while the cache holds
 * only the extracted StreetView bytes. Each method checks that it runs on the provider thread.
 */
package com.google.android.apps.cultural.content.provider;

import com.google.android.apps.cultural.content.StreetViewLocationData;
import com.google.android.apps.cultural.content.sourcer.SourceEntry;
import com.google.android.apps.cultural.content.sourcer.resource.ResourceNameBuilder;
import com.google.android.apps.cultural.network.MobileServiceResourceRequests;
import com.google.android.apps.cultural.util.SharedExtraPreconditions;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protos.micro.cultural;

/**
 * Provides access to StreetView resources.
 */
public class StreetViewProvider {
  public static final String TAG = "ci.StreetViewProvider" ;

  private final ResourceProvider resourceProvider;

  /**
   * Applied only to network bytes; a null return makes ResourceProvider fail the request with an
   * IOException instead of caching anything.
   */
  private static final ResourceProvider.ProtoFunction<cultural.mobile.Resource.StreetView>
      GET_STREET_VIEW_FUNCTION =
      new ResourceProvider.ProtoFunction<cultural.mobile.Resource.StreetView>() {
        @Override
        public cultural.mobile.Resource.StreetView extract(byte[] data)
            throws InvalidProtocolBufferMicroException {
          return getStreetView(data);
        }
      };

  /**
   * Cache codec: toBytes writes only the StreetView message, not the enclosing response body, so
   * fromBytes parses stored bytes as StreetView directly.
   */
  private static final ResourceProvider.StoreFunction<cultural.mobile.Resource.StreetView>
      STORE_FUNCTION =
      new ResourceProvider.StoreFunction<cultural.mobile.Resource.StreetView>() {
        @Override
        public byte[] toBytes(cultural.mobile.Resource.StreetView streetView) {
          SharedExtraPreconditions.checkProviderThread();
          return streetView.toByteArray();
        }

        @Override
        public cultural.mobile.Resource.StreetView fromBytes(byte[] data) {
          SharedExtraPreconditions.checkProviderThread();
          cultural.mobile.Resource.StreetView streetView;
          try {
            streetView = new cultural.mobile.Resource.StreetView();
            streetView.mergeFrom(data);
          } catch (InvalidProtocolBufferMicroException e) {
            // Unparseable data is treated as missing.
            streetView = null;
          }
          // ResourceProvider passes a null from here to the caller's future as a successful null
          // value; it does not trigger a network fetch.
          return streetView;
        }
      };

  public StreetViewProvider(ResourceProvider resourceProvider) {
    this.resourceProvider = resourceProvider;
  }

  public ListenableFuture<cultural.mobile.Resource.StreetView> getStreetView(
      String exhibitId,
      String exhibitHash,
      StreetViewLocationData streetViewLocationData) {
    SharedExtraPreconditions.checkProviderThread();
    cultural.mobile.MobileRequest.RequestBody requestBody = MobileServiceResourceRequests.forStreetView(
        exhibitId,
        exhibitHash,
        streetViewLocationData.toProto());
    // The same entry keys the cache lookup and the network call: exhibit id and hash, an empty
    // third argument, the panorama name derived from the location, and the serialized request body
    // as payload.
    SourceEntry sourceEntry = new SourceEntry(exhibitId, exhibitHash, "",
          ResourceNameBuilder.getStreetviewPanoName(streetViewLocationData),
          SourceEntry.Type.DATA, requestBody.toByteArray());
    return resourceProvider.getData(sourceEntry, STORE_FUNCTION, GET_STREET_VIEW_FUNCTION);
  }

  /**
   * Returns null when the response has no resource or the resource has no StreetView field;
   * malformed bytes throw instead.
   */
  private static cultural.mobile.Resource.StreetView getStreetView(byte[] data)
      throws InvalidProtocolBufferMicroException {
    SharedExtraPreconditions.checkProviderThread();
    cultural.mobile.Resource resource = ResourceProvider.getResource(data);
    return (resource != null && resource.hasStreetView()) ?
      resource.getStreetView() : null;
  }
}
