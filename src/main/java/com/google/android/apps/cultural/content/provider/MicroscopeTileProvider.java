/*
 * Fetches one microscope tile through the NetworkSourcer, skipping the ResourceProvider and its
 * store step. The SourceEntry is named from the image URL and the x, y, z tile coordinates, and
 * its request also carries the caller's token. The raw response is handled on providerExecutor: it
 * is parsed into a Resource, the tile image bytes are taken out and run through prepareTile, which
 * delegates to MicroscopeSecurityUtil.
 */
package com.google.android.apps.cultural.content.provider;

import com.google.android.apps.cultural.content.ImageAssetData;
import com.google.android.apps.cultural.content.ResourceKey;
import com.google.android.apps.cultural.content.sourcer.SourceEntry;
import com.google.android.apps.cultural.content.sourcer.resource.NetworkSourcer;
import com.google.android.apps.cultural.content.sourcer.resource.ResourceNameBuilder;
import com.google.android.apps.cultural.network.MobileServiceResourceRequests;
import com.google.android.apps.cultural.util.MicroscopeSecurityUtil;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protos.micro.cultural;

import java.security.GeneralSecurityException;

/**
 * Gets Microscope tiles. Fetching is done through the NetworkSourcer, and the tile preparation
 * runs on the provider executor.
 */
public class MicroscopeTileProvider {
  private static final String LOCALE_EMPTY = "";

  private final NetworkSourcer networkSourcer;
  private final ListeningExecutorService providerExecutor;
  private final MicroscopeSecurityUtil microscopeUtil;

  public MicroscopeTileProvider(
      NetworkSourcer networkSourcer,
      ListeningExecutorService providerExecutor,
      MicroscopeSecurityUtil microscopeUtil) {
    this.networkSourcer = networkSourcer;
    this.providerExecutor = providerExecutor;
    this.microscopeUtil = microscopeUtil;
  }

  /** Gets a Tile from the network. */
  public ListenableFuture<byte[]> getTile(
      ImageAssetData imageAsset, int x, int y, int z, String token) {
    // Exhibit id and hash come from the asset's ResourceKey; the coordinates and token pass
    // through unchanged.
    ResourceKey resource = imageAsset.getResourceKey();

    return getTile(
        resource.getExhibitId(), resource.getExhibitHash(), imageAsset.getImageUrl(), x, y, z,
        token);
  }

  public ListenableFuture<byte[]> getTile(
      String exhibitId, String exhibitHash, String imageUrl, int x, int y, int z, String token) {
    // Because x, y and z go into both the entry name and the request, each tile coordinate is a
    // distinct entry; the token only goes into the request.
    SourceEntry sourceEntry =
        new SourceEntry(
            exhibitId,
            exhibitHash,
            LOCALE_EMPTY,
            ResourceNameBuilder.getImageTileName(imageUrl, x, y, z),
            SourceEntry.Type.DATA,
            MobileServiceResourceRequests.forMicroscopeTile(
                    exhibitId, exhibitHash, imageUrl, x, y, z, token)
                .toByteArray());

    ListenableFuture<byte[]> rawData = networkSourcer.get(sourceEntry);

    // The executor argument makes parsing and tile preparation run on providerExecutor, not on the
    // thread that completes the network future.
    return Futures.transform(rawData, getAsyncTileFromProto(), providerExecutor);
  }

  /**
   * A new stateless AsyncFunction is made per call; it reads only the bytes passed in and the
   * instance's prepareTile.
   */
  private AsyncFunction<byte[], byte[]> getAsyncTileFromProto() {
    return new AsyncFunction<byte[], byte[]>() {
      @Override
      public ListenableFuture<byte[]> apply(byte[] bytes)
          throws InvalidProtocolBufferMicroException, GeneralSecurityException {
        cultural.mobile.Resource resource = ResourceProvider.getResource(bytes);

        // The tile is prepared only when the Resource exists, has a microscope tile, and that tile
        // has an image.
        if (resource != null
            && resource.hasMicroscopeTile()
            && resource.getMicroscopeTile().hasImage()) {
          // A GeneralSecurityException thrown by prepareTile propagates out of apply, failing the
          // returned future.
          byte[] preparedData = prepareTile(resource.getMicroscopeTile().getImage().toByteArray());
          return Futures.immediateFuture(preparedData);
        }
        // The resource holds no tile image.
        return null;
      }
    };
  }

  /**
   * Protected so a subclass can replace the preparation step; by default it hands the raw image
   * bytes to microscopeUtil.
   */
  protected byte[] prepareTile(byte[] rawTileBytes) throws GeneralSecurityException {
    return microscopeUtil.prepareMicroscopeTile(rawTileBytes);
  }
}
