/*
 * Builds a SourceEntry for each of three kinds of image and returns a future of the image bytes.
 * Exhibit cover images go straight to the DBSourcer with no request payload, so they come only
 * from what is already stored. Asset images and static Street View images go through the
 * ResourceProvider with a serialized mobile-service request. They are paired with the identity
 * store function and a static extractor that parses the response into a Resource and pulls out the
 * image data, or yields null when that part is absent.
 */
package com.google.android.apps.cultural.content.provider;

import com.google.android.apps.cultural.content.PanoAssetData;
import com.google.android.apps.cultural.content.ResourceKey;
import com.google.android.apps.cultural.content.sourcer.DBSourcer;
import com.google.android.apps.cultural.content.sourcer.SourceEntry;
import com.google.android.apps.cultural.content.sourcer.resource.ResourceNameBuilder;
import com.google.android.apps.cultural.network.MobileServiceResourceRequests;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protos.micro.cultural;

/**
 * Provider of image assets.
 *
 */
public class ImageProvider {
  /**
   * Images are not localized, so every SourceEntry built here passes this empty locale.
   */
  private static final String LOCALE_EMPTY = "";

  private final ResourceProvider resourceProvider;
  private final DBSourcer dbSourcer;

  /**
   * Extractor for asset images: delegates to getImage, so a response without image data gives null
   * instead of an error, while unparsable bytes throw InvalidProtocolBufferMicroException.
   */
  private static final ResourceProvider.ProtoFunction<byte[]> GET_IMAGE_BYTES_FUNCTION =
      new ResourceProvider.ProtoFunction<byte[]>() {
        @Override
        public byte[] extract(byte[] bytes) throws InvalidProtocolBufferMicroException {
          return getImage(bytes);
        }
      };

  /**
   * Extractor for static Street View images, same contract as GET_IMAGE_BYTES_FUNCTION but reading
   * the staticStreetView field via getStaticStreetView.
   */
  private static final ResourceProvider.ProtoFunction<byte[]> GET_STATIC_STREET_VIEW_BYTES_FUNCTION =
      new ResourceProvider.ProtoFunction<byte[]>() {
        @Override
        public byte[] extract(byte[] bytes) throws InvalidProtocolBufferMicroException {
          return getStaticStreetView(bytes);
        }
      };

  public ImageProvider(DBSourcer dbSourcer, ResourceProvider dataProvider) {
    this.resourceProvider = dataProvider;
    this.dbSourcer = dbSourcer;
  }

  /**
   * The entry has empty exhibit id and hash and a null request, so the cover image name alone
   * identifies it and nothing is there to send.
   */
  public ListenableFuture<byte[]> getExhibitCoverImage(String exhibitId) {
    // NOTE: this will only return the bytes if they have already been loaded in the DB.
    SourceEntry sourceEntry =
        new SourceEntry(
            "",
            "",
            LOCALE_EMPTY,
            ResourceNameBuilder.getExhibitCoverImageName(exhibitId),
            SourceEntry.Type.DATA,
            null);

    return dbSourcer.get(sourceEntry);
  }

  /**
   * Unpacks the key into exhibit id, exhibit hash and asset id for the three-argument overload.
   */
  public ListenableFuture<byte[]> getAssetImage(ResourceKey resourceKey) {
    return getAssetImage(
        resourceKey.getExhibitId(), resourceKey.getExhibitHash(), resourceKey.getAssetId());
  }

  public ListenableFuture<byte[]> getAssetImage(
      String exhibitId, String exhibitHash, String assetId) {
    // The entry name comes from the asset id, and the request bytes come from forImage for the
    // same exhibit, hash and asset, so name and request describe the same image.
    SourceEntry sourceEntry =
        new SourceEntry(
            exhibitId,
            exhibitHash,
            LOCALE_EMPTY,
            ResourceNameBuilder.getImageAssetName(assetId),
            SourceEntry.Type.DATA,
            MobileServiceResourceRequests.forImage(exhibitId, exhibitHash, assetId).toByteArray());
    // The identity store function is paired with the image extractor, so the value handled is the
    // raw image byte array with no further conversion.
    return resourceProvider.getData(
        sourceEntry, ResourceProvider.IDENTITY_STORE_FUNCTION, GET_IMAGE_BYTES_FUNCTION);
  }

  public ListenableFuture<byte[]> getStaticStreetView(PanoAssetData panoAsset) {
    // Exhibit id and hash come from the pano's ResourceKey, while both the entry name and the
    // request are derived from its street view, whose proto form is embedded in the request.
    SourceEntry sourceEntry =
        new SourceEntry(
            panoAsset.getResourceKey().getExhibitId(),
            panoAsset.getResourceKey().getExhibitHash(),
            LOCALE_EMPTY,
            ResourceNameBuilder.getStaticStreetViewName(panoAsset.getStreetView()),
            SourceEntry.Type.DATA,
            MobileServiceResourceRequests.forStaticStreetView(
                    panoAsset.getResourceKey().getExhibitId(),
                    panoAsset.getResourceKey().getExhibitHash(),
                    panoAsset.getStreetView().toProto())
                .toByteArray());
    return resourceProvider.getData(
        sourceEntry, ResourceProvider.IDENTITY_STORE_FUNCTION, GET_STATIC_STREET_VIEW_BYTES_FUNCTION);
  }

  private static byte[] getStaticStreetView(byte[] bytes) throws InvalidProtocolBufferMicroException {
    cultural.mobile.Resource resource = ResourceProvider.getResource(bytes);
    // Each guard is checked in turn, so a null Resource, a Resource without staticStreetView, or
    // one whose staticStreetView has no data all give null.
    if (resource != null
        && resource.hasStaticStreetView()
        && resource.getStaticStreetView().hasData()) {
      return resource.getStaticStreetView().getData().toByteArray();
    } else {
      return null;
    }
  }

  /** Returns the byte data of the image referenced in the given Resource, or null. */
  private static byte[] getImage(byte[] bytes) throws InvalidProtocolBufferMicroException {
    cultural.mobile.Resource resource = ResourceProvider.getResource(bytes);
    // Same three-step guard as getStaticStreetView, applied to the image field.
    if (resource != null && resource.hasImage() && resource.getImage().hasData()) {
      return resource.getImage().getData().toByteArray();
    } else {
      return null;
    }
  }
}
