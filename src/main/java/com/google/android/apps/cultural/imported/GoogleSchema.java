/*
 * Holds 64-bit hash constants for internal Google metadata fields, with no key strings and no
 * aggregate list, unlike ExhibitSchema and PartnerSchema. UnsignedLongs.parseUnsignedLong parses
 * every value from a decimal string during class initialization, so the fields are runtime
 * constants rather than compile-time ones and are not inlined into callers. Strings above
 * Long.MAX_VALUE wrap to negative longs with the same bit pattern. Several field names repeat
 * names found in CoreSchema and ExhibitSchema but hold different values.
 */
package com.google.android.apps.cultural.imported;

import com.google.common.primitives.UnsignedLongs;

/** Class for storing hashes of internal Google metadata fields */
public final class GoogleSchema {
  // Commonly used hashes for internal Google metadata fields
  public static final long COLLECTION_ID_HASH = UnsignedLongs.parseUnsignedLong("8326637449068345492");
  /**
   * ExhibitSchema.PARTNER_ID_HASH holds a different value, so the owning type decides which field
   * a hash matches; mixing the two up compares against the wrong number.
   */
  public static final long PARTNER_ID_HASH = UnsignedLongs.parseUnsignedLong("8129907598665562501");
  public static final long PARTNER_NAME_HASH = UnsignedLongs.parseUnsignedLong("9031972716661950046");
  public static final long READY_STATE_HASH = UnsignedLongs.parseUnsignedLong("14400226597975808752");
  public static final long VISIBILITY_HASH = UnsignedLongs.parseUnsignedLong("3624354004823820160");
  /**
   * Worked example: 18278805189492547966 is above Long.MAX_VALUE, so the stored long is
   * 18278805189492547966 - 2^64 = -167938884217003650. CoreSchema.TYPE_HASH is a separate,
   * different value.
   */
  public static final long TYPE_HASH = UnsignedLongs.parseUnsignedLong("18278805189492547966");
  public static final long PHYSICAL_OBJECT_TYPE_HASH = UnsignedLongs.parseUnsignedLong("4547975613453858389");
  public static final long IS_ROOT_HASH = UnsignedLongs.parseUnsignedLong("11913384466804302690");
  public static final long SUPPRESS_HASH = UnsignedLongs.parseUnsignedLong("14954436764388090098");
  /**
   * Wrapped values like this one are negative, so sort or range comparisons between these hashes
   * must use Long.compareUnsigned or UnsignedLongs.compare; == and equals are unaffected.
   */
  public static final long PUBLISHED_VISIBILITY_HASH = UnsignedLongs.parseUnsignedLong("17892908833441791802");
  public static final long ASSET_REPRESENTATIVE_HASH = UnsignedLongs.parseUnsignedLong("8631392408814702101");
  public static final long ASSET_ICONIC_HASH = UnsignedLongs.parseUnsignedLong("17151924459548858702");
  public static final long ASSET_ICONIC_URL_HASH = UnsignedLongs.parseUnsignedLong("5119109290167820504");
  public static final long IS_POPULAR_HASH = UnsignedLongs.parseUnsignedLong("15410922830160726075");
  public static final long CHANNEL_HASH = UnsignedLongs.parseUnsignedLong("5101844601692619239");
  public static final long COMPUTED_CHANNEL_HASH = UnsignedLongs.parseUnsignedLong("2007528794451630950");
  public static final long SORT_DATE_HASH = UnsignedLongs.parseUnsignedLong("4056608843906266269");
  /**
   * ExhibitSchema.DISPLAY_DATE_HASH differs from this one; static-importing both types makes
   * DISPLAY_DATE_HASH ambiguous, so qualify the reference.
   */
  public static final long DISPLAY_DATE_HASH = UnsignedLongs.parseUnsignedLong("15789444106555596425");
  public static final long DATE_ADDED_HASH = UnsignedLongs.parseUnsignedLong("12262622895924059247");
  public static final long SCORE_MULTIPLIER_HASH = UnsignedLongs.parseUnsignedLong("14460791102674610855");
  public static final long IS_SECURED_HASH = UnsignedLongs.parseUnsignedLong("10105255987510592375");
  public static final long PICASA_TOKEN_HASH = UnsignedLongs.parseUnsignedLong("2859260166108748748");
  public static final long OWNER_APPROVED_HASH = UnsignedLongs.parseUnsignedLong("3986319911585141392");
  public static final long GOOGLE_APPROVED_HASH = UnsignedLongs.parseUnsignedLong("2233429770640296337");
  public static final long IS_LAUNCHED_HASH = UnsignedLongs.parseUnsignedLong("9725348607882662470");
  /**
   * CoreSchema also declares SUPPLEMENTAL_ASSET_HASH and SUPPLEMENTAL_OF_HASH, as signed literals
   * with other values; the same name clash applies to CREATOR_HASH and MEDIUM_HASH below.
   */
  public static final long SUPPLEMENTAL_ASSET_HASH = UnsignedLongs.parseUnsignedLong("5782393433248954673");
  public static final long SUPPLEMENTAL_OF_HASH = UnsignedLongs.parseUnsignedLong("16890319629174210025");
  public static final long STREET_VIEW_ASSET_ID_HASH = UnsignedLongs.parseUnsignedLong("17715455682579831139");
  public static final long STREET_VIEW_ASSET_COLLECTION_ID_HASH = UnsignedLongs.parseUnsignedLong("5670897008983952242");
  public static final long STREET_VIEW_LEVEL_ID_HASH = UnsignedLongs.parseUnsignedLong("6025542618813289404");
  public static final long STREET_VIEW_LOCATION_HASH = UnsignedLongs.parseUnsignedLong("8902115406899046336");
  public static final long STREET_VIEW_PARTNER_ID_HASH = UnsignedLongs.parseUnsignedLong("11325739955351319841");
  public static final long IS_GIGAPIXEL_HASH = UnsignedLongs.parseUnsignedLong("10796071294708113671");
  public static final long GOGGLES_OPT_OUT_HASH = UnsignedLongs.parseUnsignedLong("14304595955431685509");
  public static final long ALLOW_ALL_GOOGLE_INTEGRATIONS_HASH = UnsignedLongs.parseUnsignedLong("16477226056681309315");
  public static final long ALLOW_GOGGLES_HASH = UnsignedLongs.parseUnsignedLong("15438202140883947989");
  public static final long EXPORT_DRAFT_TO_GOGGLES_HASH = UnsignedLongs.parseUnsignedLong("10505626755987455500");
  public static final long ENABLE_TEXT_TO_SPEECH_HASH = UnsignedLongs.parseUnsignedLong("5768264991049494372");
  public static final long IS_FEATURED_HASH = UnsignedLongs.parseUnsignedLong("8736393583691115503");
  public static final long HOMEPAGE_IMAGE_HASH = UnsignedLongs.parseUnsignedLong("2662737503966833246");
  public static final long IS_ARTPROJECT_HASH = UnsignedLongs.parseUnsignedLong("12582672146127606563");
  public static final long ADMIN_NOTES_HASH = UnsignedLongs.parseUnsignedLong("6792037223264972075");
  public static final long PRIORITY_HASH = UnsignedLongs.parseUnsignedLong("1439948146417683205");
  public static final long USER_GALLERY_OPTOUT_HASH = UnsignedLongs.parseUnsignedLong("17905623951310316781");
  public static final long VIEW_COUNT_HASH = UnsignedLongs.parseUnsignedLong("15534751127513601912");
  public static final long TOTAL_VIEW_COUNT_HASH = UnsignedLongs.parseUnsignedLong("9059708767845708669");
  public static final long TOTAL_VIEW_COUNT_DATE_HASH = UnsignedLongs.parseUnsignedLong("12500704326603687196");
  public static final long DISABLE_LAYERS_COMPARE_MODE_HASH = UnsignedLongs.parseUnsignedLong("15243974074066487978");
  public static final long LOCATION_CREATED_OVERRIDE_HASH = UnsignedLongs.parseUnsignedLong("8133007685972534289");
  public static final long LOCATION_SHOWN_OVERRIDE_HASH = UnsignedLongs.parseUnsignedLong("6824576602449637822");
  public static final long LOCATION_STORED_OVERRIDE_HASH = UnsignedLongs.parseUnsignedLong("6863004415614497828");
  public static final long SHARING_URL_OVERRIDE_HASH = UnsignedLongs.parseUnsignedLong("16147675741767338069");
  /**
   * Each of these calls runs once, when GoogleSchema is first initialized; a malformed string or
   * one above 18446744073709551615 makes parseUnsignedLong throw NumberFormatException, which
   * fails initialization of the whole class.
   */
  public static final long SELF_HASH = UnsignedLongs.parseUnsignedLong("15328870342779416009");
  public static final long CREATOR_HASH = UnsignedLongs.parseUnsignedLong("17194477592335509309");
  public static final long LOCATION_STORED_HASH = UnsignedLongs.parseUnsignedLong("15584107543089519002");
  public static final long ART_MOVEMENT_HASH = UnsignedLongs.parseUnsignedLong("9424707644804669456");
  public static final long GENRE_HASH = UnsignedLongs.parseUnsignedLong("1357401523298799902");
  public static final long MEDIUM_HASH = UnsignedLongs.parseUnsignedLong("12042496722181675247");
  public static final long STARBURST_IMAGE_HASH_HASH = UnsignedLongs.parseUnsignedLong("10861705937183398797");
  public static final long STARBURST_IMAGE_TOKEN_HASH = UnsignedLongs.parseUnsignedLong("16064584260325363333");
  /**
   * Nothing here collects these fields into a list, so code that needs all of these hashes must
   * enumerate them itself, and a field added here is not picked up automatically.
   */
  public static final long FILE_SIZE_HASH = UnsignedLongs.parseUnsignedLong("9373964368386858439");
}
