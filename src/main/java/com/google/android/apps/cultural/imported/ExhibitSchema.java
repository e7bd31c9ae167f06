/*
 * Pairs exhibit metadata key strings with 64-bit hash constants and gathers the hashes into
 * ALL_HASHES. Guava's UnsignedLongs.parseUnsignedLong parses each hash from a decimal string when
 * the class is initialized, so values above Long.MAX_VALUE are stored as negative two's-complement
 * longs with the same 64 bits. Static initializers run in text order: the hash fields, then the
 * empty list, then the static block that fills it. The list is therefore complete before any
 * outside code can read it.
 */
package com.google.android.apps.cultural.imported;

import com.google.common.primitives.UnsignedLongs;

import java.util.ArrayList;
import java.util.List;

/** Class for storing commonly used string values on exhibit entities */
public final class ExhibitSchema {

  /**
   * String literals here are compile-time constants and are inlined into callers, unlike the hash
   * fields below.
   */
  public static final String NAME = "exhibit";

  // Commonly used official metadata fields
  public static final String TITLE_KEY = "title";
  public static final String SUBTITLE_KEY = "subtitle";
  public static final String SUBTITLE_ORIGIN_KEY = "subtitle_origin";
  public static final String LANGUAGE_KEY = "language";
  public static final String DATE_RANGE_KEY = "date_range";
  /**
   * Dotted keys like this one sit beside a plain key such as date_range and carry their own
   * separate hash constant, so the two forms are distinct entries throughout the class.
   */
  public static final String EXHIBITDATERANGE_KEY = "date.exhibitDateRange";
  public static final String KEY_DATE_KEY = "key_date";
  public static final String EXHIBITKEYDATE_KEY = "date.exhibitKeyDate";
  public static final String DISPLAY_DATE_KEY = "display_date";
  public static final String AUTHOR_KEY = "author";
  public static final String EXHIBITAUTHOR_KEY = "creator.exhibitAuthor";
  public static final String ORG_KEY = "org";
  public static final String ORG_RELATIONSHIP_KEY = "org_relationship";
  public static final String CONTRIBUTOR_KEY = "contributor";
  public static final String EXHIBITCONTRIBUTOR_KEY = "contributor.exhibitContributor";
  public static final String PARTNER_ID_KEY = "partner_id";
  public static final String IS_INTERNAL_KEY = "is_internal";
  public static final String ASSET_ID_KEY = "asset_id";
  public static final String LOCKED_FOR_LOCALIZATION_KEY = "locked_for_localization";
  public static final String EXHIBIT_TYPE_KEY = "exhibit_type";
  public static final String COVER_SLIDES_BEHIND_KEY = "cover_slides_behind";
  public static final String ASSET_PARTNER_ID_KEY = "asset_partner_id";
  public static final String ORIGINAL_COLUMN_COUNT_KEY = "original_column_count";
  public static final String IS_IMMERSIVE_KEY = "is_immersive";
  public static final String TOUR_DURATION_KEY = "tour_duration";
  public static final String TOUR_STOP_COUNT_KEY = "tour_stop_count";
  public static final String EXHIBIT_VERSION_HASH_KEY = "exhibit_version_hash";
  public static final String PREMIUM_USER_GALLERY_KEY = "premium_user_gallery";

  /**
   * A method call is not a constant expression, so these hashes are not inlined and cannot serve
   * as switch case labels; a malformed or out-of-range string would throw NumberFormatException
   * during class initialization, surfacing as ExceptionInInitializerError.
   */
  public static final long TITLE_HASH = UnsignedLongs.parseUnsignedLong("2106587683806931892");
  public static final long SUBTITLE_HASH = UnsignedLongs.parseUnsignedLong("7962107597449808911");
  /**
   * Worked example: 13109170374939798249 exceeds Long.MAX_VALUE (9223372036854775807), so it is
   * stored as 13109170374939798249 - 2^64 = -5337573698769753367; equality checks still work, but
   * ordering needs Long.compareUnsigned or UnsignedLongs.compare rather than < or >.
   */
  public static final long SUBTITLE_ORIGIN_HASH = UnsignedLongs.parseUnsignedLong("13109170374939798249");
  public static final long LANGUAGE_HASH = UnsignedLongs.parseUnsignedLong("14028203218115772209");
  public static final long DATE_RANGE_HASH = UnsignedLongs.parseUnsignedLong("2835696519049313940");
  public static final long EXHIBITDATERANGE_HASH = UnsignedLongs.parseUnsignedLong("528513030802620845");
  public static final long KEY_DATE_HASH = UnsignedLongs.parseUnsignedLong("6903511919242148704");
  public static final long EXHIBITKEYDATE_HASH = UnsignedLongs.parseUnsignedLong("15552199637754824775");
  public static final long DISPLAY_DATE_HASH = UnsignedLongs.parseUnsignedLong("704775553844585311");
  public static final long AUTHOR_HASH = UnsignedLongs.parseUnsignedLong("6476672955274202240");
  public static final long EXHIBITAUTHOR_HASH = UnsignedLongs.parseUnsignedLong("7456024947250767543");
  public static final long ORG_HASH = UnsignedLongs.parseUnsignedLong("1180940824961726057");
  public static final long ORG_RELATIONSHIP_HASH = UnsignedLongs.parseUnsignedLong("6364103691208830580");
  public static final long CONTRIBUTOR_HASH = UnsignedLongs.parseUnsignedLong("5948467354053937581");
  public static final long EXHIBITCONTRIBUTOR_HASH = UnsignedLongs.parseUnsignedLong("7560084234741481823");
  /**
   * CREDITS_HASH has no matching string key above and is not added to ALL_HASHES, so code walking
   * that list never sees it.
   */
  public static final long CREDITS_HASH = UnsignedLongs.parseUnsignedLong("13044060446574282626");
  public static final long PARTNER_ID_HASH = UnsignedLongs.parseUnsignedLong("11687296353230042846");
  public static final long IS_INTERNAL_HASH = UnsignedLongs.parseUnsignedLong("12072940845436533747");
  public static final long ASSET_ID_HASH = UnsignedLongs.parseUnsignedLong("13183967706524148301");
  public static final long LOCKED_FOR_LOCALIZATION_HASH = UnsignedLongs.parseUnsignedLong("10782301939102030271");
  public static final long EXHIBIT_TYPE_HASH = UnsignedLongs.parseUnsignedLong("15055452242681026502");
  public static final long COVER_SLIDES_BEHIND_HASH = UnsignedLongs.parseUnsignedLong("660681377597368798");
  public static final long ASSET_PARTNER_ID_HASH = UnsignedLongs.parseUnsignedLong("5216143770879497013");
  public static final long ORIGINAL_COLUMN_COUNT_HASH = UnsignedLongs.parseUnsignedLong("10070089748049382655");
  public static final long IS_IMMERSIVE_HASH = UnsignedLongs.parseUnsignedLong("11201753520025383669");
  public static final long TOUR_DURATION_HASH = UnsignedLongs.parseUnsignedLong("14424237479176050853");
  public static final long TOUR_STOP_COUNT_HASH = UnsignedLongs.parseUnsignedLong("15632310221759551767");
  public static final long EXHIBIT_VERSION_HASH_HASH = UnsignedLongs.parseUnsignedLong("17785074477726708595");
  public static final long PREMIUM_USER_GALLERY_HASH = UnsignedLongs.parseUnsignedLong("266379540530467750");

  /** List of the Metadatum hashes used by exhibit entities. */
  public static final List<Long> ALL_HASHES = new ArrayList<>();

  static {
    // Each add boxes the long into a Long, so lookups such as ALL_HASHES.contains(x) must pass a
    // long or Long, because a boxed Integer never equals a Long; the list keeps declaration order
    // and ends with 28 entries.
    ALL_HASHES.add(TITLE_HASH);
    ALL_HASHES.add(SUBTITLE_HASH);
    ALL_HASHES.add(SUBTITLE_ORIGIN_HASH);
    ALL_HASHES.add(LANGUAGE_HASH);
    ALL_HASHES.add(DATE_RANGE_HASH);
    ALL_HASHES.add(EXHIBITDATERANGE_HASH);
    ALL_HASHES.add(KEY_DATE_HASH);
    ALL_HASHES.add(EXHIBITKEYDATE_HASH);
    ALL_HASHES.add(DISPLAY_DATE_HASH);
    ALL_HASHES.add(AUTHOR_HASH);
    ALL_HASHES.add(EXHIBITAUTHOR_HASH);
    ALL_HASHES.add(ORG_HASH);
    ALL_HASHES.add(ORG_RELATIONSHIP_HASH);
    ALL_HASHES.add(CONTRIBUTOR_HASH);
    ALL_HASHES.add(EXHIBITCONTRIBUTOR_HASH);
    ALL_HASHES.add(PARTNER_ID_HASH);
    ALL_HASHES.add(IS_INTERNAL_HASH);
    ALL_HASHES.add(ASSET_ID_HASH);
    ALL_HASHES.add(LOCKED_FOR_LOCALIZATION_HASH);
    ALL_HASHES.add(EXHIBIT_TYPE_HASH);
    ALL_HASHES.add(COVER_SLIDES_BEHIND_HASH);
    ALL_HASHES.add(ASSET_PARTNER_ID_HASH);
    ALL_HASHES.add(ORIGINAL_COLUMN_COUNT_HASH);
    ALL_HASHES.add(IS_IMMERSIVE_HASH);
    ALL_HASHES.add(TOUR_DURATION_HASH);
    ALL_HASHES.add(TOUR_STOP_COUNT_HASH);
    ALL_HASHES.add(EXHIBIT_VERSION_HASH_HASH);
    // The list is a plain mutable ArrayList, so anything other code later adds or removes changes
    // what every reader sees.
    ALL_HASHES.add(PREMIUM_USER_GALLERY_HASH);
  }
}
