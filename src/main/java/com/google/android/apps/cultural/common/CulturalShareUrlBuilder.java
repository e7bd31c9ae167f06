/*
 * Builds share links for cells, exhibits and the app's Play Store page. Cell and exhibit links
 * prefer a given URL and otherwise fall back to a base URL plus a type-specific path holding the
 * entity id.
 */
package com.google.android.apps.cultural.common;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import java.util.Locale;

/** Builder to share URLs. */
public class CulturalShareUrlBuilder {

  /**
   * The doubled percent sign formats to a single literal percent, so the output ends with
   * "utm_source%3Dshare" and only the package name is substituted.
   */
  private static final String PLAY_SHARE_URL =
      "https://play.google.com/store/apps/details?id=%s&referrer=utm_source%%3Dshare";

  private static final String DEFAULT_CELL_SHARE_PATH = "asset-viewer/%s";

  private static final String DEFAULT_EXHIBIT_SHARE_PATH = "exhibit/%s";

  public static String getCellShareUrl(
      String originalUrl, String baseShareUrl, String assetId) {
    return getShareUrl(originalUrl, baseShareUrl, DEFAULT_CELL_SHARE_PATH, assetId);
  }

  public static String getExhibitShareUrl(
      String originalUrl, String baseShareUrl, String exhibitId) {
    return getShareUrl(originalUrl, baseShareUrl, DEFAULT_EXHIBIT_SHARE_PATH, exhibitId);
  }

  private static String getShareUrl(
      String originalUrl, String baseShareUrl, String defaultPath, String entityId) {
    Preconditions.checkNotNull(baseShareUrl);
    Preconditions.checkNotNull(entityId);
    // A non-null originalUrl is returned unchanged. Otherwise the base and path are joined with no
    // separator, so base "B" and id "42" give "Basset-viewer/42"; the base must supply its own
    // trailing slash.
    return Optional.fromNullable(originalUrl).or(baseShareUrl + String.format(Locale.ENGLISH, defaultPath, entityId));
  }

  public static String getApplicationShareUrl(String packageName) {
    return String.format(Locale.ENGLISH, PLAY_SHARE_URL, packageName);
  }
}
