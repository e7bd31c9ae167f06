/*
 * Builds a Uri from fixed scheme, host, path and client constants plus the panorama id. It then
 * adds an output parameter, a cbp value derived from the view's yaw, pitch and field of view, and
 * the locale.
 */
package com.google.android.apps.cultural.streetview;

import android.net.Uri;

import com.google.common.base.Preconditions;

import java.util.Locale;

public class StreetviewUriBuilder {

  static final String BASE_SERVER_PATH = "cbk";
  static final String AUTHORITY = "cbk0.google.com";
  static final String SCHEME_HTTP = "http";
  static final String PANOID_PARAM = "panoid";
  static final String CLIENT_PARAM = "cb_client";
  static final String CLIENT_PARAM_VALUE = "api";
  static final String OUTPUT_PARAM = "output";
  static final String OUTPUT_PARAM_VALUE_REPORT = "report";
  static final String CBP_PARAM = "cbp";
  static final String LOCALE_PARAM = "hl";

  private StreetviewUriBuilder() {}

  private static Uri.Builder getBuilder(String panoId) {
    Uri.Builder builder = new Uri.Builder();
    builder.scheme(SCHEME_HTTP)
        .authority(AUTHORITY)
        .path(BASE_SERVER_PATH);
    builder.appendQueryParameter(CLIENT_PARAM, CLIENT_PARAM_VALUE);
    builder.appendQueryParameter(PANOID_PARAM, panoId);
    return builder;
  }

  public static Uri forReportPanoIssue(String panoId, double yaw, double pitch, double fovDegrees, String locale) {
    Preconditions.checkArgument(panoId != null, "panoId cannot be null");
    Uri.Builder builder = getBuilder(panoId);
    // Zoom is log2(90 / fov) truncated toward zero: 90 gives 0, 45 gives 1, 30 gives about 1.58
    // and so 1, and a wider view such as 120 gives about -0.42 and so 0.
    int zoom = (int)(Math.log10(90.0 / fovDegrees) / Math.log10(2.0D));
    // Locale.US keeps the digits ASCII whatever the device locale. Yaw and pitch are truncated, so
    // yaw 123.7, zoom 1 and pitch -10.2 give 1,123,,1,-10.
    String cbp = String.format(Locale.US, "1,%d,,%d,%d", (int)yaw, zoom, (int)pitch);
    builder.appendQueryParameter(OUTPUT_PARAM, OUTPUT_PARAM_VALUE_REPORT);
    builder.appendQueryParameter(CBP_PARAM, cbp);
    builder.appendQueryParameter(LOCALE_PARAM, locale);
    return builder.build();
  }

}
