/*
 * Loads a microscope image pyramid's TileInfo for an image asset through the ResourceProvider. The
 * public entry point rejects empty identifiers and builds a SourceEntry named after the image URL,
 * carrying a serialized microscope pyramid request. DATA_FUNCTION pulls the TileInfo out of the
 * parsed response Resource, or gives null when it has no pyramid. STORE_FUNCTION converts that
 * TileInfo to and from bytes.
 */
package com.google.android.apps.cultural.content.provider;

import com.google.android.apps.cultural.content.ImageAssetData;
import com.google.android.apps.cultural.content.ResourceKey;
import com.google.android.apps.cultural.content.sourcer.SourceEntry;
import com.google.android.apps.cultural.content.sourcer.resource.ResourceNameBuilder;
import com.google.android.apps.cultural.network.MobileServiceResourceRequests;
import com.google.android.apps.cultural.util.SharedExtraPreconditions;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protos.micro.cultural;

/** Gets image pyramid tile info from their Resources. */
public class ImagePyramidProvider {
  private static final String LOCALE_EMPTY = "";

  /**
   * Round-trips a TileInfo through its protobuf encoding; fromBytes merges into a fresh TileInfo
   * each time, so no parsed state is shared between calls.
   */
  private static final ResourceProvider.StoreFunction<cultural.mobile.TileInfo> STORE_FUNCTION =
      new ResourceProvider.StoreFunction<cultural.mobile.TileInfo>() {
        @Override
        public byte[] toBytes(cultural.mobile.TileInfo exhibitWithResource) {
          return exhibitWithResource.toByteArray();
        }

        @Override
        public cultural.mobile.TileInfo fromBytes(byte[] bytes) throws Exception {
          cultural.mobile.TileInfo tileInfo = new cultural.mobile.TileInfo();
          tileInfo.mergeFrom(bytes);
          return tileInfo;
        }
      };

  /**
   * Extracts the pyramid's TileInfo from a response Resource; a Resource without a microscope
   * image pyramid gives null.
   */
  private static final ResourceProvider.ProtoFunction<cultural.mobile.TileInfo> DATA_FUNCTION =
      new ResourceProvider.ProtoFunction<cultural.mobile.TileInfo>() {
        @Override
        public cultural.mobile.TileInfo extract(byte[] bytes)
            throws InvalidProtocolBufferMicroException {
          // This extraction is required to run on the provider thread, and the check enforces that
          // before any parsing.
          SharedExtraPreconditions.checkProviderThread();
          cultural.mobile.Resource resource = ResourceProvider.getResource(bytes);
          if (resource.hasMicroscopeImagePyramid()) {
            return resource.getMicroscopeImagePyramid().getTileInfo();
          }
          return null;
        }
      };

  private final ResourceProvider resourceProvider;

  public ImagePyramidProvider(ResourceProvider dataProvider) {
    // A null provider fails at construction rather than on the first load.
    Preconditions.checkNotNull(dataProvider);
    this.resourceProvider = dataProvider;
  }

  /** Loads the image description for an Asset. */
  public ListenableFuture<cultural.mobile.TileInfo> getAssetImagePyramid(ImageAssetData asset) {
    // The exhibit id and hash come from the asset's ResourceKey and the image URL from the asset
    // itself.
    Preconditions.checkNotNull(asset);
    ResourceKey resource = asset.getResourceKey();
    return getAssetImagePyramid(
        resource.getExhibitId(), resource.getExhibitHash(), asset.getImageUrl());
  }

  public ListenableFuture<cultural.mobile.TileInfo> getAssetImagePyramid(
      String exhibitId, String exhibitHash, String imageUrl) {
    // Each of the three identifiers must be non-null and non-empty, or Guava throws
    // IllegalArgumentException; for example, an exhibit hash of "" is rejected here before any
    // request is built.
    Preconditions.checkArgument(!Strings.isNullOrEmpty(exhibitId));
    Preconditions.checkArgument(!Strings.isNullOrEmpty(exhibitHash));
    Preconditions.checkArgument(!Strings.isNullOrEmpty(imageUrl));

    // The entry name is derived from the image URL alone, while the request also carries exhibit
    // id and hash.
    SourceEntry sourceEntry =
        new SourceEntry(
            exhibitId,
            exhibitHash,
            LOCALE_EMPTY,
            ResourceNameBuilder.getImagePyramidName(imageUrl),
            SourceEntry.Type.DATA,
            MobileServiceResourceRequests.forMicroscopePyramid(exhibitId, exhibitHash, imageUrl)
                .toByteArray());
    return resourceProvider.getData(sourceEntry, STORE_FUNCTION, DATA_FUNCTION);
  }
}
