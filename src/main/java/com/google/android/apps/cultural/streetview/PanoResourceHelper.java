/*
 * Turns a StreetView resource message into parsed panorama data. parseMetadata feeds the message's
 * XML string through MetadataParser, loadTiles copies every tile's image bytes into a PanoTileSet
 * at the message's zoom level, and parseResponse pairs the two in a ResourceLoadResult. loadPano
 * and createAsyncPanoramaImage chain this work after a provider future with Futures.transform on a
 * given executor. createPanoramaImage wraps the result as a PanoramaImage sized to the image at
 * that zoom level. When no XmlPullParser is supplied, MetadataParser creates its own.
 */
package com.google.android.apps.cultural.streetview;

import com.google.android.apps.cultural.content.ResourceKey;
import com.google.android.apps.cultural.content.StreetViewLocationData;
import com.google.android.apps.cultural.content.provider.StreetViewProvider;
import com.google.android.apps.cultural.content.sourcer.resource.ResourceNameBuilder;
import com.google.android.apps.cultural.util.IoUtils;
import com.google.android.apps.cultural.util.SharedExtraPreconditions;
import com.google.android.apps.lightcycle.util.PanoMetadata;
import com.google.android.apps.lightcycle.viewer.PanoramaImage;
import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.protos.micro.cultural;
import com.google.protos.micro.cultural.mobile.Resource.StreetView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Helper class that loads and parses panorama resources.
 *
 */
public class PanoResourceHelper {

  private static final String TAG = "ci.PanoResourceLoader";

  public static final boolean DEBUG = false;

  public static final String UGC_PANO_ID_PREFIX = "ugc_";

  private PanoResourceHelper() {}

  static TiledPanoMetadata parseMetadata(
      cultural.mobile.Resource.StreetView streetView,
      MetadataParser parser,
      XmlPullParser xmlParser,
      String panoMetaName)
      throws XmlPullParserException, IOException {
    // The string becomes bytes in the platform default charset, the same charset MetadataParser's
    // reader decodes with.
    String xml = streetView.getXml();
    ByteArrayInputStream in = new ByteArrayInputStream(xml.getBytes());
    try {
      // A null xmlParser picks the overload that creates a parser; panoMetaName is handed through
      // as the metadata's original-document argument.
      return xmlParser != null
          ? parser.parse(in, xmlParser, panoMetaName)
          : parser.parse(in, panoMetaName);
    } finally {
      IoUtils.closeQuietly(in);
    }
  }

  /**
   * Wraps the tile's bytes in a stream; PanoTileSet.addTileBytes reads them back into an array and
   * closes the stream.
   */
  static TileData toTileData(cultural.mobile.Resource.StreetView.StreetViewTile tile) {
    int tileX = tile.getTileX();
    int tileY = tile.getTileY();
    InputStream tileImageBytes = new ByteArrayInputStream(tile.getData().toByteArray());
    return new TileData(tileX, tileY, tileImageBytes);
  }

  /**
   * Loads a pano resource asynchronously from the given {@link StreetViewProvider} and parses it
   * on the given executor. This method does not perform any blocking.
   */
  public static ListenableFuture<ResourceLoadResult> loadPano(
      StreetViewProvider streetViewProvider,
      XmlPullParser xmlParser,
      ResourceKey resourceKey,
      StreetViewLocationData streetViewLocationData,
      ListeningExecutorService executor) {
    // Computed on the calling thread, before any future completes, so the transform only has to
    // parse.
    String panoMetaName =
        ResourceNameBuilder.getStreetviewPanoName(streetViewLocationData);
    ListenableFuture<StreetView> streetViewFuture =
        streetViewProvider.getStreetView(
            resourceKey.getExhibitId(), resourceKey.getExhibitHash(), streetViewLocationData);
    // Futures.transform runs the function on executor once streetViewFuture succeeds. A failure of
    // that future, or an exception thrown while parsing, fails the returned future instead.
    return Futures.transform(
        streetViewFuture,
        new AsyncFunction<StreetView, ResourceLoadResult>() {

          @Override
          public ListenableFuture<ResourceLoadResult> apply(StreetView streetView) throws Exception {
            // Parsing runs synchronously inside apply, so immediateFuture only hands back a
            // finished result; a new MetadataParser is made each time because it keeps its state
            // in fields.
            return Futures.immediateFuture(
                parseResponse(
                    streetView,
                    streetViewLocationData,
                    panoMetaName,
                    new MetadataParser(),
                    xmlParser));
          }
        },
        executor);
  }

  @Deprecated
  public static AsyncFunction<byte[], PanoramaImage> createPanoramaImageFunction(
      final StreetViewLocationData panoData, final XmlPullParser xmlParser) {
    return new AsyncFunction<byte[], PanoramaImage>() {

      @Override
      public ListenableFuture<PanoramaImage> apply(byte[] data) throws Exception {
        // The bytes are merged into an empty StreetView message, which is then converted like any
        // other message, including the checkProviderThread call in createPanoramaImage.
        StreetView streetView = new StreetView();
        streetView.mergeFrom(data);
        return Futures.immediateFuture(createPanoramaImage(streetView, panoData, xmlParser));
      }
    };
  }

  /** Returns the future of a panorama after the resource asynchronously completes. */
  public static ListenableFuture<PanoramaImage> createAsyncPanoramaImage(
      ListenableFuture<StreetView> streetView,
      StreetViewLocationData streetViewLocationData,
      ListeningExecutorService providerExecutor) {

    // Passing null makes parseMetadata create its own pull parser for each conversion.
    AsyncFunction<StreetView, PanoramaImage> panoramaFunction =
        createStreetViewToPanoramaImageFunction(streetViewLocationData, null);
    // The conversion, including the SharedExtraPreconditions.checkProviderThread call in
    // createPanoramaImage, runs on providerExecutor.
    return Futures.transform(streetView, panoramaFunction, providerExecutor);
  }

  private static AsyncFunction<StreetView, PanoramaImage> createStreetViewToPanoramaImageFunction(
      final StreetViewLocationData panoData, final XmlPullParser xmlParser) {
    return new AsyncFunction<StreetView, PanoramaImage>() {

      @Override
      public ListenableFuture<PanoramaImage> apply(StreetView streetView) throws Exception {
        return Futures.immediateFuture(createPanoramaImage(streetView, panoData, xmlParser));
      }
    };
  }

  public static PanoramaImage createPanoramaImage(
      StreetView streetView, StreetViewLocationData panoData, XmlPullParser xmlParser)
      throws XmlPullParserException, IOException {
    SharedExtraPreconditions.checkProviderThread();
    String panoMetaName =
        ResourceNameBuilder.getStreetviewPanoName(panoData);
    ResourceLoadResult parsedResponse =
        parseResponse(streetView, panoData, panoMetaName, new MetadataParser(), xmlParser);
    // Width and height come from the metadata at the message's zoom level, the same level
    // loadTiles sizes the tile grid for, so the image size and the tiles describe one zoom level.
    PanoMetadata panoMetadata = new PanoMetadata(parsedResponse.metadata.getImageWidthForZoom(streetView.getZoomLevel()),
            parsedResponse.metadata.getImageHeightForZoom(streetView.getZoomLevel()));
    return new PanoramaImage(parsedResponse.tileSet, panoMetadata);
  }

  private static ResourceLoadResult parseResponse(
      StreetView streetView,
      StreetViewLocationData panoData,
      String panoMetaName,
      MetadataParser metadataParser,
      XmlPullParser xmlParser)
      throws XmlPullParserException, IOException {
    if (!streetView.hasZoomLevel()) {
    }
    TiledPanoMetadata metadata =
        parseMetadata(streetView, metadataParser, xmlParser, panoMetaName);
    // Metadata must be parsed first because the tile grid's size depends on it.
    PanoTileSet tileResponse = loadTiles(streetView, metadata, panoData);
    return new ResourceLoadResult(metadata, tileResponse);
  }

  private static PanoTileSet loadTiles(
      StreetView streetView, TiledPanoMetadata metadata, StreetViewLocationData panoData) {
    int zoomLevel = streetView.getZoomLevel();
    final PanoTileSet data =
        new PanoTileSet(metadata, zoomLevel);
    // Tiles are added in message order. A later tile with the same coordinates replaces an earlier
    // one, and coordinates outside the grid are logged and dropped. Slots that no tile fills stay
    // empty, and PanoTileSet.getTile returns null for them.
    for (int tilesLoaded = 0; tilesLoaded < streetView.getTileCount(); tilesLoaded++) {
      cultural.mobile.Resource.StreetView.StreetViewTile tile =
          streetView.getTile(tilesLoaded);
      TileData tileData = toTileData(tile);
      data.addTileBytes(tileData.tileX, tileData.tileY, tileData.tileBytes);
    }
    return data;
  }

  /**
   * Carries one tile's grid coordinates and a stream over its encoded image bytes from toTileData
   * to PanoTileSet.addTileBytes, which closes the stream.
   */
  static class TileData {
    final int tileX;
    final int tileY;
    final InputStream tileBytes;

    public TileData(int tileX, int tileY, InputStream tileImageBytes) {
      this.tileX = tileX;
      this.tileY = tileY;
      this.tileBytes = tileImageBytes;
    }
  }

  /** Result returned after loading a tiled pano zoom level. */
  public static class ResourceLoadResult {
    public final TiledPanoMetadata metadata;
    public final PanoTileSet tileSet;

    public ResourceLoadResult(TiledPanoMetadata metadata, PanoTileSet tileSet) {
      // Both fields are guaranteed non-null; checkNotNull throws NullPointerException with the
      // given message otherwise.
      Preconditions.checkNotNull(metadata, "metadata cannot be null");
      Preconditions.checkNotNull(tileSet, "tileSet cannot be null");
      this.metadata = metadata;
      this.tileSet = tileSet;
    }
  }
}
