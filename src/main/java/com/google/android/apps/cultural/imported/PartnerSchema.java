/*
 * Pairs partner metadata field names with 64-bit hash constants and collects the hashes into
 * ALL_HASHES, following the same pattern as ExhibitSchema. During class initialization, and in
 * text order, UnsignedLongs.parseUnsignedLong parses the hash fields from decimal strings, then
 * the empty list is created, then the static block fills it.
 */
package com.google.android.apps.cultural.imported;

import com.google.common.primitives.UnsignedLongs;

import java.util.ArrayList;
import java.util.List;

/** Class for storing commonly used string values on partner entities */
public final class PartnerSchema {

  public static final String NAME = "partner";

  // Commonly used official metadata fields
  public static final String ARTPROJECT_PARTNER_ID = "artproject_partner_id";
  /**
   * Unlike ExhibitSchema, these string names carry no _KEY suffix; each string field's hash
   * counterpart adds _HASH to the same name.
   */
  public static final String LEVEL = "level";
  public static final String CONTACT_DETAILS = "contact_details";
  public static final String WEBSITE = "website";
  public static final String YOUTUBE_CHANNEL = "youtube_channel";
  public static final String GOGGLES_OPT_IN = "goggles_opt_in";
  public static final String ANALYTICS_ID = "analytics_id";
  public static final String AUTO_APPROVE_AUTOMATIC_ANNOTATIONS = "auto_approve_automatic_annotations";
  public static final String THIRD_PARTY_CURATION = "third_party_curation";
  public static final String STREET_ADDRESS = "street_address";
  public static final String ZIP_CODE = "zip_code";
  public static final String CITY = "city";
  public static final String COUNTRY_CODE = "country_code";
  public static final String COUNTRY_NAME = "country_name";
  public static final String NEW_PARTNER = "new_partner";
  public static final String PARTNER_ENTITY_MID = "partner_entity_mid";
  public static final String URL_NAME = "url_name";

  /**
   * These runtime-parsed values are not compile-time constants, so they cannot be switch case
   * labels, and a bad string would fail class initialization with ExceptionInInitializerError.
   */
  public static final long ARTPROJECT_PARTNER_ID_HASH = UnsignedLongs.parseUnsignedLong("6130365330164555480");
  public static final long LEVEL_HASH = UnsignedLongs.parseUnsignedLong("7497202361175246033");
  public static final long CONTACT_DETAILS_HASH = UnsignedLongs.parseUnsignedLong("6699114158995835229");
  public static final long WEBSITE_HASH = UnsignedLongs.parseUnsignedLong("8416195294729199862");
  public static final long YOUTUBE_CHANNEL_HASH = UnsignedLongs.parseUnsignedLong("9762402294654203201");
  /**
   * Worked example: 16963322222686408335 is above Long.MAX_VALUE, so it is stored as
   * 16963322222686408335 - 2^64 = -1483421851023143281; use unsigned comparison for ordering,
   * while equality is unaffected.
   */
  public static final long GOGGLES_OPT_IN_HASH = UnsignedLongs.parseUnsignedLong("16963322222686408335");
  public static final long ANALYTICS_ID_HASH = UnsignedLongs.parseUnsignedLong("14841186438583467814");
  public static final long AUTO_APPROVE_AUTOMATIC_ANNOTATIONS_HASH = UnsignedLongs.parseUnsignedLong("1071082387524778176");
  public static final long THIRD_PARTY_CURATION_HASH = UnsignedLongs.parseUnsignedLong("14465967016766131514");
  public static final long STREET_ADDRESS_HASH = UnsignedLongs.parseUnsignedLong("15821340033551369385");
  public static final long ZIP_CODE_HASH = UnsignedLongs.parseUnsignedLong("14500128723707240386");
  public static final long CITY_HASH = UnsignedLongs.parseUnsignedLong("2161541779547355171");
  public static final long COUNTRY_CODE_HASH = UnsignedLongs.parseUnsignedLong("6901404475257081809");
  public static final long COUNTRY_NAME_HASH = UnsignedLongs.parseUnsignedLong("6933795253437454405");
  public static final long NEW_PARTNER_HASH = UnsignedLongs.parseUnsignedLong("8735721117796656318");
  public static final long PARTNER_ENTITY_MID_HASH = UnsignedLongs.parseUnsignedLong("10813294092904060747");
  public static final long URL_NAME_HASH = UnsignedLongs.parseUnsignedLong("6311246192950687301");

  /** List of the Metadatum hashes used by partner entities. */
  public static final List<Long> ALL_HASHES = new ArrayList<>();

  static {
    // The list holds 17 boxed Long entries, one per hash field above, in declaration order;
    // contains checks need a long or Long argument, because a boxed Integer never equals a Long.
    ALL_HASHES.add(ARTPROJECT_PARTNER_ID_HASH);
    ALL_HASHES.add(LEVEL_HASH);
    ALL_HASHES.add(CONTACT_DETAILS_HASH);
    ALL_HASHES.add(WEBSITE_HASH);
    ALL_HASHES.add(YOUTUBE_CHANNEL_HASH);
    ALL_HASHES.add(GOGGLES_OPT_IN_HASH);
    ALL_HASHES.add(ANALYTICS_ID_HASH);
    ALL_HASHES.add(AUTO_APPROVE_AUTOMATIC_ANNOTATIONS_HASH);
    ALL_HASHES.add(THIRD_PARTY_CURATION_HASH);
    ALL_HASHES.add(STREET_ADDRESS_HASH);
    ALL_HASHES.add(ZIP_CODE_HASH);
    ALL_HASHES.add(CITY_HASH);
    ALL_HASHES.add(COUNTRY_CODE_HASH);
    ALL_HASHES.add(COUNTRY_NAME_HASH);
    ALL_HASHES.add(NEW_PARTNER_HASH);
    ALL_HASHES.add(PARTNER_ENTITY_MID_HASH);
    // ALL_HASHES is an ordinary mutable ArrayList filled by hand, so a new hash field added above
    // is not listed until another add line is written here.
    ALL_HASHES.add(URL_NAME_HASH);
  }
}
