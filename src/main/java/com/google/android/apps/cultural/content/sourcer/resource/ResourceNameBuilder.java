/*
 * Builds the string names that identify resources, mostly by putting a fixed prefix, the
 * parameters and an extension together with underscores. Names with numbers are formatted with
 * Locale.ENGLISH, so digits do not change with the device locale. Map coordinates become
 * fixed-point integers. Street View names use "NULL" for a missing pano id or coordinate. The
 * no-argument getters return the fixed names that SourceEntry compares ids and exhibit ids
 * against.
 */
package com.google.android.apps.cultural.content.sourcer.resource;

import com.google.android.apps.cultural.content.StreetViewLocationData;
import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.google.protos.micro.cultural;

import java.util.Locale;

/** Utility for building names for resources. */
public class ResourceNameBuilder {
  private static final String TAG = "ci.ResourceNameBuilder";
  public static final boolean DEBUG = false;

  public static final String USER_INFORMATION = "user_information";

  public static final String PARTNER_DATA = "partner_data";

  public static final String MY_EXHIBITS = "my_exhibits";
  public static final String BIN_EXTENSION = "bin";
  public static final String JPEG_EXTENSION = "jpg";
  public static final String PNG_EXTENSION = "png";
  /**
   * Joins parts with '_' through each part's toString; getName uses it.
   */
  public static final Joiner JOINER = Joiner.on('_');
  public static final String EXHIBIT_COVER_IMAGE = "exhibit_cover";
  private static final String PRECACHE_EXHIBITS = "precache-exhibits";
  public static final String EXHIBIT_LIST = "exhibit_list";
  private static final String EXHIBIT_WITH_RESOURCES = "exhibit_with_resources";

  private static final String MY_EXHIBIT_WITH_RESOURCES = "my_exhibit_with_resources";

  private static final String TRIMMED_EXHIBIT_WITH_RESOURCES = "trimmed_exhibit_with_resources";
  public static final String PANO_PREFIX = "pano_id";
  private static final String STATIC_STREET_VIEW_PREFIX = "static_street_view";
  public static final String INDOOR_TILE_PREFIX = "indoor_tile";
  public static final String SD_CARD_PREFIX = "sdcard_";
  public static final String OUTDOOR_STATIC_MAP_PREFIX = "map";
  private static final String IMAGE_PYRAMID_PREFIX = "img_pyramid";
  private static final String IMAGE_TOKEN_PREFIX = "img_token";
  private static final String IMAGE_TILE_PREFIX = "img_tile";
  private static final String IMAGE_ASSET_PREFIX = "asset_img";
  private static final String AUDIO_ASSET_PREFIX = "asset_audio";

  private static final String EXHIBIT_STATUS = "exhibit-status";

  public static String getName(cultural.StaticMapInfo staticMapInfo) {
    // Example: zoom 12, centre (1.5, -0.25), 640x480 pixels gives
    // "map_12_1500000_-250000_640_480_jpg"; the extension follows an underscore, not a dot.
    return JOINER.join(
        OUTDOOR_STATIC_MAP_PREFIX,
        Integer.toString(staticMapInfo.getZoom()),
        getCodedDouble(staticMapInfo.getMapCentre().getLat(), 6),
        getCodedDouble(staticMapInfo.getMapCentre().getLng(), 6),
        staticMapInfo.getPixelWidth(),
        staticMapInfo.getPixelHeight(),
        JPEG_EXTENSION);
  }

  private static String getCodedDouble(double num, int accuracy) {
    // Scales by 10^accuracy and floors, so negative values round down: -0.0000015 with accuracy 6
    // becomes -2. Latitude and longitude up to 180 in magnitude give at most 180000000, which fits
    // in an int.
    return Integer.toString((int) Math.floor(num * Math.pow(10, accuracy)));
  }

  private static String formatPanoIdLatLng(StreetViewLocationData panoData) {
    // The "NULL" text stands in for each missing part, so pano id "abc" with no coordinate gives
    // "abc_NULL_NULL".
    String sLat = "NULL";
    String sLng = "NULL";
    if (panoData.hasCoordinate()) {
      sLat = Double.toString(panoData.getLat());
      sLng = Double.toString(panoData.getLng());
    }

    String sPanoId = "NULL";
    if (!Strings.isNullOrEmpty(panoData.getPanoId())) {
      sPanoId = panoData.getPanoId();
    }

    return String.format("%s_%s_%s", sPanoId, sLat, sLng);
  }

  public static String getStreetviewPanoName(StreetViewLocationData panoData) {
    // The prefix is joined into the format string; pano "abc" at (1.5, -0.25) gives
    // "pano_id_abc_1.5_-0.25_xml".
    String id = String.format(Locale.ENGLISH, PANO_PREFIX + "_%s_xml", formatPanoIdLatLng(panoData));

    return id;
  }

  public static String getIndoorTileMetadataName(String panoId) {
    String id =
        String.format(Locale.ENGLISH, INDOOR_TILE_PREFIX + "_%s_" + BIN_EXTENSION, panoId);

    return id;
  }

  public static String getIndoorTileName(String panoId, int level, int x, int y) {
    // Example: pano "abc", level 2, x 3, y 4 gives "indoor_tile_abc_2_3_4_png".
    String id =
        String.format(
            Locale.ENGLISH,
            INDOOR_TILE_PREFIX + "_%s_%s_%s_%s_" + PNG_EXTENSION,
            panoId,
            level,
            x,
            y);

    return id;
  }

  public static String getOverlayIndoorTileName(
      String panoId, int level, int x, int y, int stopIdx) {
    // Same as getIndoorTileName with stopIdx added as a fifth part, for example
    // "indoor_tile_abc_2_3_4_5_png".
    String id =
        String.format(
            Locale.ENGLISH,
            INDOOR_TILE_PREFIX + "_%s_%s_%s_%s_%s_" + PNG_EXTENSION,
            panoId,
            level,
            x,
            y,
            stopIdx);

    return id;
  }

  public static String getImageAssetName(String assetId) {
    // Image asset names always end in the png extension, whatever the asset format.
    String id = String.format(Locale.ENGLISH, IMAGE_ASSET_PREFIX + "_%s_" + PNG_EXTENSION, assetId);

    return id;
  }

  public static String getAudioAssetName(String assetId) {
    String id = String.format(Locale.ENGLISH, AUDIO_ASSET_PREFIX + "_%s", assetId);

    return id;
  }

  public static String getStaticStreetViewName(StreetViewLocationData streetviewData) {
    // Unlike the other names, this one uses "." before the extension. Heading and pitch are
    // floored and the field of view is cast toward zero, so 90.7, -10.2 and 75.9 give
    // "_90_-11_75.jpg".
    return String.format(
        Locale.ENGLISH,
        STATIC_STREET_VIEW_PREFIX + "_%s_%d_%d_%d." + JPEG_EXTENSION,
        formatPanoIdLatLng(streetviewData),
        (int) Math.floor(streetviewData.getHeading()),
        (int) Math.floor(streetviewData.getPitch()),
        (int) streetviewData.getHorizontalFovDegrees());
  }

  public static String getImagePyramidName(String url) {
    // The url goes into the name unchanged, with no escaping.
    String id = String.format(Locale.ENGLISH, IMAGE_PYRAMID_PREFIX + "_%s", url);

    return id;
  }

  public static String getImageTileName(String url, int x, int y, int zoom) {
    // Parts appear in the order x, y, zoom: url "u" with x 1, y 2, zoom 3 gives
    // "img_tile_u_1_2_3_png".
    String id =
        String.format(Locale.ENGLISH,
            IMAGE_TILE_PREFIX + "_%s_%d_%d_%d_" + PNG_EXTENSION, url, x, y, zoom);

    return id;
  }

  public static String getImageTokenName(String url) {
    String id = String.format(Locale.ENGLISH, IMAGE_TOKEN_PREFIX + "_%s", url);

    return id;
  }

  public static String getExhibitCoverImageName(String exhibitId) {
    // Uses the default locale, but only %s strings are formatted, so the output is the same in
    // every locale.
    return String.format("%s_%s", EXHIBIT_COVER_IMAGE, exhibitId);
  }

  public static String getPropertySpecName() {
    return "property_spec";
  }

  /**
   * From here on, each getter returns one fixed name. Several of them are the names that
   * SourceEntry's predicates test for.
   */
  public static String getExhibitListName() {
    return EXHIBIT_LIST;
  }

  public static String getUserInformationName() {
    return USER_INFORMATION;
  }

  public static String getDynamicPartnerDataName() {
    return PARTNER_DATA;
  }

  public static String getMyExhibitsName() {
    return MY_EXHIBITS;
  }

  public static String getExhibitWithResourcesName() {
    return EXHIBIT_WITH_RESOURCES;
  }

  public static String getMyExhibitWithResourcesName() {
    return MY_EXHIBIT_WITH_RESOURCES;
  }

  public static String getTrimmedExhibitWithResources() {
    return TRIMMED_EXHIBIT_WITH_RESOURCES;
  }

  public static String getPrecacheExhibitsName() {
    return PRECACHE_EXHIBITS;
  }

  public static String getExhibitStatusName() {
    return EXHIBIT_STATUS;
  }
}
