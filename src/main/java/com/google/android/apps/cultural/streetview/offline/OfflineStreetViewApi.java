package com.google.android.apps.cultural.streetview.offline;

import com.google.android.apps.lightcycle.viewer.PanoramaImage;
import com.google.common.util.concurrent.ListenableFuture;

/**
 * An interface to be implemented by different repositories (e.g. local cache, server-mediated
 * caches) of StreetView data common to downstream consumers. This allows us to seamlessly query
 * against various cache layers.
 *
 * In general, the results of these methods should be cached locally on the phone for a long
 * duration.  Since the layers of building the simple objects are somewhat complex, it makes
 * sense for the layer that consumes these methods to perform its own caching on top of these.
 */
public interface OfflineStreetViewApi {

  /*
   * Retrieval interface.
   */

  /**
   * Returns the PanoramaImage matching the given params.
   *
   * Implementors should fetch the data locally when possible but fallback to a
   * (cached) server fetch if the panorama is not available locally.
   *
   * @param panoId The id of the panorama to fetch.
   * @param zoomLevel The quality level of the image.
   */
  ListenableFuture<PanoramaImage> getPanorama(String panoId, int zoomLevel);

  /**
   * Returns the jpeg bytes matching the given thumbnail params.
   *
   * Implementors should first attempt to fetch these locally, and fallback
   * to generating / fetching them otherwise on the fly, but warn about the
   * failure.
   *
   * @param panoId The id of the panorama to fetch.
   * @param zoomLevel The zoom level to fetch the thumbnail at.
   * @param pitch The thumbnails's pitch.
   * @param yaw The thumbnail's yaw.
   * @param fov The thumbnail's verticle FOV.
   * @param width The thumbnail's width.
   * @param height The thumbnail's height.
   */
  ListenableFuture<byte[]> getPanoramaThumbnail(String panoId, int zoomLevel, double pitch,
                                                double yaw, double fov, int width, int height);

  /*
   * Deletion interface.
   */

  /**
   * Deletes the given panorama.
   *
   * Implementors should assure that the panorama is removed if previously stored and
   * fail silently otherwise.
   *
   * @param panoId The id of the panorama to remove.
   */
  void deletePanorama(String panoId);

  /**
   * Deletes the given thumbnail.
   *
   * Implementors should assure that the thumbnail is removed if previously stored and
   * fail silently otherwise.
   *
   * @param panoId The id of the pano whose thumb to delete.
   * @param pitch The thumbnails's pitch.
   * @param yaw The thumbnail's yaw.
   * @param fov The thumbnail's verticle FOV.
   * @param width The thumbnail's width.
   * @param height The thumbnail's height.
   */
  void deleteThumbnail(String panoId, double pitch, double yaw, double fov, int width, int height);

  /*
   * Status interface.
   */

  /**
   * Returns status information for the data for the give pano.
   *
   * @param panoId The id of the given pano.
   */
  int getPanoramaStatus(String panoId);

  /**
   * Returns status information for the data for the given thumbnail.
   *
   * @param panoId The id of the corresponding pano.
   * @param pitch The thumbnail's pitch.
   * @param yaw The thumbnail's yaw.
   * @param fov The thumbnail's verticle FOV.
   * @param width The thumbnail's width.
   * @param height The thumbnail's height.
   */
  int getThumbnailStatus(String panoId, double pitch, double yaw, double fov, int width, int height);

  /*
   * Global operations.
   */

  /**
   * Returns the number of panos stored locally in the cache.
   */
  int getOfflinePanoramaCount();

  /**
   * Returns the number of thumbnails stored locally for all panos.
   */
  int getOfflineThumbnailCount();
}
