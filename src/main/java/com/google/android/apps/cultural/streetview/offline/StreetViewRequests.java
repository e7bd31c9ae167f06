/*
 * Builds the OfflineStreetViewRequest messages sent to the mobile service. Each one wraps a single
 * PanoramaRequest that carries the three client identifiers and one PanoramaDetails entry per
 * panorama. The public factories differ only in what each entry asks for: a single panorama, a
 * panorama with thumbnail views, a batch validity check without tiles, or a batch imagery fetch
 * with tiles. Panoramas are added in list order, and the Revalidator handlers rely on that order
 * when they pair response entry i with request entry i.
 */
package com.google.android.apps.cultural.streetview.offline;

import com.google.common.collect.Lists;
import com.google.protos.micro.cultural;

import java.util.List;

/**
 * Generates requests to send to the Mobile Service network sender.
 */
public class StreetViewRequests {

  /**
   * Final step of every public factory; the outer message holds only the panorama request.
   */
  private static cultural.mobile.streetview.OfflineStreetViewRequest wrapRequest(
      cultural.mobile.streetview.PanoramaRequest panoRequest) {
    cultural.mobile.streetview.OfflineStreetViewRequest request =
        new cultural.mobile.streetview.OfflineStreetViewRequest();
    request.setPanoRequest(panoRequest);
    return request;
  }

  /**
   * Every request starts here, with the client identifiers set before any panorama is added.
   */
  private static cultural.mobile.streetview.PanoramaRequest createBlankPanoRequest(
      String gcmRegistrationId, String clientInstallId, String applicationId) {
    cultural.mobile.streetview.PanoramaRequest panoRequest =
        new cultural.mobile.streetview.PanoramaRequest();
    panoRequest.setGcmRegistrationId(gcmRegistrationId);
    panoRequest.setClientInstallId(clientInstallId);
    panoRequest.setApplicationId(applicationId);
    return panoRequest;
  }

  /**
   * Optional fields are set only when meaningful. A zoom level of 0 or less, or a timestamp of 0,
   * is left unset, so forCheckValidity, which passes zoom 0, never sends a zoom level, and a row
   * with timestamp 0 sends no last-update time.
   */
  private static cultural.mobile.streetview.PanoramaDetails createPanoDetails(String panoId,
      int zoomLevel, boolean requestImagery, long lastUpdateTimestamp) {
    cultural.mobile.streetview.PanoramaDetails panoDetails =
        new cultural.mobile.streetview.PanoramaDetails();
    panoDetails
        .setPanoramaId(panoId)
        .setIncludeTiles(requestImagery);
    if (zoomLevel > 0) {
      panoDetails.setZoomLevel(zoomLevel);
    }
    if (lastUpdateTimestamp != 0) {
      panoDetails.setLastUpdateTimestamp(lastUpdateTimestamp);
    }
    return panoDetails;
  }

  /**
   * Describes one thumbnail view by heading, pitch and horizontal field of view in degrees, with
   * the output size in pixels.
   */
  private static cultural.mobile.streetview.PanoramaDetails.PanoramaThumbnailRequest
  createThumbnailRequest(double heading, double pitch,
                         double horizontalFovDegrees,
                         int xSize, int ySize) {
    cultural.mobile.streetview.PanoramaDetails.PanoramaThumbnailRequest request =
        new cultural.mobile.streetview.PanoramaDetails.PanoramaThumbnailRequest();
    request
        .setHeading(heading)
        .setPitch(pitch)
        .setHorzFovDegrees(horizontalFovDegrees)
        .setXSizePixels(xSize)
        .setYSizePixels(ySize);
    return request;
  }

  /**
   * Single-panorama request with no thumbnails; requestImagery decides whether tiles are included.
   */
  public static cultural.mobile.streetview.OfflineStreetViewRequest forPanorama(String gcmRegistrationId,
      String clientInstallId, String applicationId, String panoId, int zoomLevel,
      boolean requestImagery, long lastUpdateTimestamp) {
    cultural.mobile.streetview.PanoramaRequest panoRequest =
        createBlankPanoRequest(gcmRegistrationId, clientInstallId, applicationId);
    cultural.mobile.streetview.PanoramaDetails panoDetails =
        createPanoDetails(panoId, zoomLevel, requestImagery, lastUpdateTimestamp);
    panoRequest.addPanorama(panoDetails);
    return wrapRequest(panoRequest);
  }

  /**
   * Delegates with a one-element view list and requestImagery false, so includeTiles stays false
   * for this entry.
   */
  public static cultural.mobile.streetview.OfflineStreetViewRequest forThumbnail(String gcmRegistrationId,
      String clientInstallId, String applicationId, String panoId, int zoomLevel,
      long lastUpdateTimestamp,
      cultural.mobile.streetview.PanoramaDetails.PanoramaThumbnailRequest requestedView) {
    return forPanoAndThumbnails(gcmRegistrationId, clientInstallId,
        applicationId, panoId, zoomLevel, false, lastUpdateTimestamp,
        Lists.newArrayList(requestedView));
  }

  /**
   * Views are attached to the one entry in list order. An empty requestedViews list yields the
   * same request as forPanorama called with the same arguments.
   */
  public static cultural.mobile.streetview.OfflineStreetViewRequest forPanoAndThumbnails(String gcmRegistrationId,
      String clientInstallId, String applicationId, String panoId, int zoomLevel,
      boolean requestImagery, long lastUpdateTimestamp,
      List<cultural.mobile.streetview.PanoramaDetails.PanoramaThumbnailRequest> requestedViews) {
    cultural.mobile.streetview.PanoramaRequest panoRequest =
        createBlankPanoRequest(gcmRegistrationId, clientInstallId, applicationId);
    cultural.mobile.streetview.PanoramaDetails panoDetails =
        createPanoDetails(panoId, zoomLevel, requestImagery, lastUpdateTimestamp);
    for (cultural.mobile.streetview.PanoramaDetails.PanoramaThumbnailRequest thumbnailRequest : requestedViews) {
      panoDetails.addThumbnail(thumbnailRequest);
    }
    panoRequest.addPanorama(panoDetails);
    return wrapRequest(panoRequest);
  }

  /**
   * One entry per row with zoom 0 and no tiles, so each entry carries only the id and, when
   * nonzero, the stored timestamp. An empty list gives a request with no panoramas, a case
   * Revalidator avoids by checking for an empty batch first.
   */
  public static cultural.mobile.streetview.OfflineStreetViewRequest forCheckValidity(String gcmRegistrationId,
      String clientInstallId, String applicationId, List<DBHelper.PanoIdAndTimestamp> panos) {
    cultural.mobile.streetview.PanoramaRequest panoRequest =
        createBlankPanoRequest(gcmRegistrationId, clientInstallId, applicationId);
    for (DBHelper.PanoIdAndTimestamp pano: panos) {
      cultural.mobile.streetview.PanoramaDetails panoDetails =
          createPanoDetails(pano.id, 0, false, pano.timestamp);
      panoRequest.addPanorama(panoDetails);
    }
    return wrapRequest(panoRequest);
  }

  /**
   * Like forCheckValidity, but each entry includes tiles and carries the row's stored zoom level
   * when it is above 0.
   */
  public static cultural.mobile.streetview.OfflineStreetViewRequest forFetchImagery(String gcmRegistrationId,
      String clientInstallId, String applicationId, List<DBHelper.PanoIdAndTimestamp> panos) {
    cultural.mobile.streetview.PanoramaRequest panoRequest =
        createBlankPanoRequest(gcmRegistrationId, clientInstallId, applicationId);
    for (DBHelper.PanoIdAndTimestamp pano: panos) {
      cultural.mobile.streetview.PanoramaDetails panoDetails =
          createPanoDetails(pano.id, pano.zoomLevel, true, pano.timestamp);
      panoRequest.addPanorama(panoDetails);
    }
    return wrapRequest(panoRequest);
  }
}
