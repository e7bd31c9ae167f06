/*
 * Prefetches an exhibit's resources on an executor, in two passes that share one set of resource
 * names. The set starts with the ids already stored for the exhibit's id and hash. In each pass a
 * handler walks the exhibit's columns from last to first and then the cover asset. The first pass
 * requests only panoramas and their static thumbnails. The second requests image assets (plus
 * pyramids when Microscope is enabled), microscope-zoom images and cell audio. Caption and
 * metadata TTS audio is requested for every asset column in both passes, because downloadTtsAudio
 * does not go through the handlers or the shared set.
 */
package com.google.android.apps.cultural.content.downloader;

import android.util.Log;

import com.google.android.apps.cultural.common.CulturalFunctionality;
import com.google.android.apps.cultural.content.AssetColumnData;
import com.google.android.apps.cultural.content.AssetData;
import com.google.android.apps.cultural.content.CellAudioData;
import com.google.android.apps.cultural.content.ColumnData;
import com.google.android.apps.cultural.content.ExhibitData;
import com.google.android.apps.cultural.content.ImageAssetData;
import com.google.android.apps.cultural.content.MetadataPropertyData;
import com.google.android.apps.cultural.content.MicroscopeZoomAssetData;
import com.google.android.apps.cultural.content.PanoAssetData;
import com.google.android.apps.cultural.content.VideoAssetData;
import com.google.android.apps.cultural.content.provider.AudioProvider;
import com.google.android.apps.cultural.content.provider.ImageProvider;
import com.google.android.apps.cultural.content.provider.ImagePyramidProvider;
import com.google.android.apps.cultural.content.provider.StreetViewProvider;
import com.google.android.apps.cultural.content.sourcer.DBSourcer;
import com.google.android.apps.cultural.content.sourcer.resource.ResourceNameBuilder;
import com.google.android.apps.cultural.util.SharedExtraPreconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.concurrent.ExecutorService;

/**
 * Downloads resources for a given exhibit before the exhibit is actually requested and displayed to
 * the user by the UI. Downloading happens in two passes: the first fetches panos, the second
 * fetches image assets, pyramid images and cell audio.
 */
public class ExhibitResourceDownloader {

  private static final String TAG = "BackgroundDownloader";
  private static final String PASS_1_NAME = "Pass 1";
  private static final String PASS_2_NAME = "Pass 2";
  private static final boolean DEBUG = true;

  private final DBSourcer dbSourcer;
  private final ImageProvider imageProvider;
  private final ImagePyramidProvider pyramidProvider;
  private final AudioProvider audioProvider;
  private final StreetViewProvider panoramaProvider;
  private final ExecutorService providerExecutor;

  public ExhibitResourceDownloader(
      DBSourcer dbSourcer,
      ImageProvider imageProvider,
      ImagePyramidProvider pyramidProvider,
      AudioProvider audioProvider,
      StreetViewProvider panoramaProvider,
      ExecutorService providerExecutor) {
    this.dbSourcer = dbSourcer;
    this.imageProvider = imageProvider;
    this.pyramidProvider = pyramidProvider;
    this.audioProvider = audioProvider;
    this.panoramaProvider = panoramaProvider;
    this.providerExecutor = providerExecutor;
  }

  /**
   * Base handler in which every handle method requests its resource and returns true. Subclasses
   * turn off an aspect by overriding it to return false without making a request. handleVideo is
   * not implemented here, so each subclass supplies it.
   */
  private abstract class AssetDataHandler implements AssetData.Handler {
    /**
     * Shared by both passes of one exhibit, so a name added in the first pass is skipped in the
     * second. It is only read and written inside the single Runnable that runs both passes.
     */
    private final Set<String> downloadedIds;

    public AssetDataHandler(Set<String> downloadedIds) {
      this.downloadedIds = downloadedIds;
    }

    // Protected so that subclasses can turn off independent aspects of downloading.
    protected boolean downloadAudio(final CellAudioData audio) {
      // The URL is recorded in the set but not checked against it first, so audio is requested on
      // every call. The returned future is dropped.
      audioProvider.getAudio(audio.getExhibitId(), audio.getExhibitHash(), audio.getUrl());
      downloadedIds.add(audio.getUrl());
      return true;
    }

    @Override
    public boolean handlePano(PanoAssetData panoAssetData) {

      // Pano entities.
      String panoName = ResourceNameBuilder.getStreetviewPanoName(panoAssetData.getStreetView());
      // The name is added before the request is made, so the request happens at most once per set,
      // even if it later fails.
      if (!downloadedIds.contains(panoName)) {
        downloadedIds.add(panoName);
        panoramaProvider.getStreetView(
            panoAssetData.getResourceKey().getExhibitId(),
            panoAssetData.getResourceKey().getExhibitHash(),
            panoAssetData.getStreetView());
      }

      // Static thumbnails for entities.
      String staticPanoName =
          ResourceNameBuilder.getStaticStreetViewName(panoAssetData.getStreetView());
      // The thumbnail is tracked under its own name, so it is still fetched when the panorama
      // itself is already in the set.
      if (!downloadedIds.contains(staticPanoName)) {
        downloadedIds.add(staticPanoName);
        imageProvider.getStaticStreetView(panoAssetData);
      }

      return true;
    }

    @Override
    public boolean handleMicroscopeZoom(MicroscopeZoomAssetData microscopeZoomAssetData) {
      String assetName =
          ResourceNameBuilder.getImageAssetName(microscopeZoomAssetData.getResourceKey().getAssetId());
      // Uses the same image asset name as handleImage, so a zoom asset and an image with the same
      // asset id trigger only one getAssetImage call.
      if (!downloadedIds.contains(assetName)) {
        downloadedIds.add(assetName);
        imageProvider.getAssetImage(microscopeZoomAssetData.getResourceKey());
      }

      return true;
    }

    @Override
    public boolean handleImage(ImageAssetData imageAssetData) {
      // The name is derived from the asset id, so each asset is requested only once.
      String assetName = ResourceNameBuilder.getImageAssetName(
          imageAssetData.getResourceKey().getAssetId());
      if (!downloadedIds.contains(assetName)) {
        downloadedIds.add(assetName);

        imageProvider.getAssetImage(imageAssetData.getResourceKey());
        // The pyramid is requested only when the asset name is first seen and the flag is on at
        // that moment. If the image was already in the set, no pyramid is requested later.
        if (CulturalFunctionality.isMicroscopeEnabled()) {
          // We only use pyramids if the Microscope is enabled.
          pyramidProvider.getAssetImagePyramid(imageAssetData);
        }
      }

      return true;
    }

    // Returns the name of the pass, used for logging.
    public abstract String getName();

  }

  /**
   * Handles assets for the first pass -- panos.
   */
  private class FirstPassAssetDataHandler extends AssetDataHandler {
    public FirstPassAssetDataHandler(Set<String> downloadedIds) {
      super(downloadedIds);
    }

    /**
     * Each override in this class returns false without making a request, so only the base
     * handlePano does any work in the first pass.
     */
    @Override
    public boolean handleVideo(VideoAssetData imageAssetUrlData) {
      return false;
    }

    @Override
    public boolean handleMicroscopeZoom(MicroscopeZoomAssetData microscopeZoomAssetData) {
      return false;
    }

    @Override
    public boolean handleImage(ImageAssetData imageAssetData) {
      return false;
    }

    @Override
    protected boolean downloadAudio(final CellAudioData audio) {
      return false;
    }

    @Override
    public String getName() {
      return PASS_1_NAME;
    }
  }

  /**
   * Handles assets for the second pass -- image assets, pyramid images and cell audio.
   */
  private class SecondPassAssetDataHandler extends AssetDataHandler {
    public SecondPassAssetDataHandler(Set<String> downloadedIds) {
      super(downloadedIds);
    }

    /**
     * Panoramas were handled in the first pass and videos are never fetched. Images, microscope
     * zoom and audio fall through to the base implementations.
     */
    @Override
    public boolean handlePano(PanoAssetData panoAssetData) {
      return false;
    }

    @Override
    public String getName() {
      return PASS_2_NAME;
    }

    @Override
    public boolean handleVideo(VideoAssetData videoAssetData) {
      return false;
    }
  }

  private void downloadResourcesInternal(final ExhibitData exhibitData) {

    // Seeding with ids already in the database lets the handlers skip any name found here.
    Set<String> downloadedIds = Sets.newHashSet(
        dbSourcer.getResourceIds(exhibitData.getId(), exhibitData.getHash()));
    // The order of this list is the order of the passes: panoramas finish queuing before any image
    // or audio request.
    List<AssetDataHandler> handlers = ImmutableList.<AssetDataHandler> of(
        new FirstPassAssetDataHandler(downloadedIds),
        new SecondPassAssetDataHandler(downloadedIds));

    for (AssetDataHandler assetDataHandler : handlers) {
      Log.d(TAG, String.format("Starting %s", assetDataHandler.getName()));

      // Columns are processed in reverse order, followed by the cover asset.
      ListIterator<? extends ColumnData> iterator = exhibitData.getColumnData().listIterator(
          exhibitData.getColumnData().size());
      // Walks from the end backwards; for columns A, B, C the order is C, B, A, and then the cover
      // asset.
      while (iterator.hasPrevious()) {
        downloadResources(assetDataHandler, iterator.previous());
      }
      // The cover asset runs through the same handler, so in the first pass it can only contribute
      // a panorama. Its return value is ignored.
      exhibitData.getCoverAssetData().handle(assetDataHandler);
    }
  }

  /**
   * Must be called on the provider thread. The method returns right away, and the Future from
   * submit is dropped.
   */
  public void downloadResources(final ExhibitData exhibitData) {
    SharedExtraPreconditions.checkProviderThread();

    providerExecutor.submit(new Runnable() {
      @Override
      public void run() {
        if (DEBUG) {
          Log.d(TAG, String.format("Background downloader starting for exhibit id: %s",
              exhibitData.getId()));
        }
        try {
          downloadResourcesInternal(exhibitData);
        } catch (RuntimeException re) {
          // Rethrowing after logging lets the executor's Future record the failure instead of
          // swallowing it here.
          Log.w(TAG, String.format("Background downloader blew up: %s", re.toString()));
          re.printStackTrace();
          throw re;
        }
        if (DEBUG) {
          Log.d(TAG, String.format("Background downloader finished for exhibit id: %s",
              exhibitData.getId()));
        }
      }
    });
  }

  /**
   * Only asset columns are handled; other column types are ignored. The order is cell audio, then
   * the asset, then TTS audio.
   */
  private void downloadResources(AssetDataHandler assetDataHandler, ColumnData columnData) {
    if (columnData instanceof AssetColumnData) {
      AssetColumnData assetColumn = (AssetColumnData) columnData;
      if (assetColumn.hasAudio()) {
        for (CellAudioData audio : assetColumn.getAudioList()) {
          assetDataHandler.downloadAudio(audio);
        }
      }
      if (assetColumn.hasAssetData()) {
        assetColumn.getAssetData().handle(assetDataHandler);
      }
      // Runs once per pass, so TTS requests are issued twice for each column.
      downloadTtsAudio(assetColumn);
    }
  }

  // Downloads the caption and metadata TTS audio for a cell.
  private void downloadTtsAudio(AssetColumnData cell) {

    // Caption (alt) TTS.
    if (!Strings.isNullOrEmpty(cell.getCaptionTtsId())) {
      // A null or empty caption TTS id means there is no caption audio.
      audioProvider.getAudio(cell.getResourceKey().getExhibitId(),
          cell.getResourceKey().getExhibitHash(),
          cell.getCaptionTtsId());
    }

    // Metadata TTS.
    if (cell.getMetadataData().hasExtraMetadata()) {
      for (MetadataPropertyData prop : cell.getMetadataData().getExtraMetadata()) {
        // Properties without a TTS id are skipped. The others are requested under the cell's
        // exhibit id and hash.
        if (prop.hasTtsId()) {
          audioProvider.getAudio(cell.getResourceKey().getExhibitId(),
              cell.getResourceKey().getExhibitHash(),
              prop.getTtsId());
        }
      }
    }
  }
}
