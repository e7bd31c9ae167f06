/*
 * Fetches an exhibit's audio as raw bytes through ResourceProvider. getAudio builds a network
 * request for the audio id and wraps it in a SourceEntry with an empty locale and a name derived
 * from the audio id. It hands this entry to the provider together with IDENTITY_STORE_FUNCTION and
 * PROTO_FUNCTION. PROTO_FUNCTION parses the response as a Resource and unwraps the audio payload.
 */
package com.google.android.apps.cultural.content.provider;

import static com.google.android.apps.cultural.content.provider.ResourceProvider.IDENTITY_STORE_FUNCTION;
import static com.google.android.apps.cultural.content.provider.ResourceProvider.getResource;

import com.google.android.apps.cultural.content.provider.ResourceProvider.ProtoFunction;
import com.google.android.apps.cultural.content.sourcer.SourceEntry;
import com.google.android.apps.cultural.content.sourcer.SourceEntry.Type;
import com.google.android.apps.cultural.content.sourcer.resource.ResourceNameBuilder;
import com.google.android.apps.cultural.network.MobileServiceResourceRequests;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protos.micro.cultural.mobile.MobileRequest.RequestBody;

/** Provides audio resources of exhibits. */
public class AudioProvider {

  private static final String TAG = "ci." + AudioProvider.class.getSimpleName();

  private final ResourceProvider resourceProvider;

  /**
   * Delegates to the static getAudio(byte[]) so that the response parsing lives in one place.
   */
  private static final ProtoFunction<byte[]> PROTO_FUNCTION =
      new ProtoFunction<byte[]>() {
        @Override
        public byte[] extract(byte[] data) throws InvalidProtocolBufferMicroException {
          return getAudio(data);
        }
      };

  public AudioProvider(ResourceProvider resourceProvider) {
    this.resourceProvider = resourceProvider;
  }

  // Gets the audio data for the given audio id of an exhibit.
  public ListenableFuture<byte[]> getAudio(String exhibitId, String exhibitHash, String audioId) {
    // The exhibit id and hash go both into the request and into the SourceEntry, so results are
    // keyed per exhibit version as well as per audio id.
    RequestBody request = MobileServiceResourceRequests.forAudio(exhibitId, exhibitHash, audioId);
    SourceEntry sourceEntry =
        new SourceEntry(
            exhibitId,
            exhibitHash,
            /* localeId= */ "",
            ResourceNameBuilder.getAudioAssetName(audioId),
            Type.NETWORK_REQUEST,
            request.toByteArray());

    return resourceProvider.getData(sourceEntry, IDENTITY_STORE_FUNCTION, PROTO_FUNCTION);
  }

  private static byte[] getAudio(byte[] data) throws InvalidProtocolBufferMicroException {
    com.google.protos.micro.cultural.mobile.Resource resource = getResource(data);
    // Returns null instead of throwing when the parse yields no resource, or when the resource has
    // no audio or its audio has no data.
    if (resource == null || !resource.hasAudio() || !resource.getAudio().hasData()) {
      return null;
    }
    return resource.getAudio().getData().toByteArray();
  }
}
