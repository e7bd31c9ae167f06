/*
 * Holds shared metadata field hash constants as fields of an interface, so each is implicitly
 * public, static and final and can be read as CoreSchema.TITLE_HASH without an instance. Every
 * value is a plain signed long literal, so entries such as QUOTE_HASH and DATE_HASH are negative,
 * and there are no methods, mutable state or initialization order to respect.
 */
package com.google.android.apps.cultural.imported;

/** Class for storing commonly used metadata field hashes on non-entity objects */
public interface CoreSchema {

  // Commonly used official metadata fields with long values
  public static final long TITLE_HASH = 3274819640417427471L;
  /**
   * Because these literals are compile-time constants, javac copies their values into every class
   * that reads them; after changing one, recompile all users or they keep the old value.
   */
  public static final long CREATOR_HASH = 4900234587668871006L;
  public static final long CONTRIBUTOR_HASH = 7116699310664433159L;
  public static final long DESCRIPTION_HASH = 926347890406108465L;
  public static final long TRANSCRIPT_HASH = 3535170239681562541L ;
  public static final long QUOTE_HASH = -3755329903070779939L ;
  public static final long LOCATION_HASH = 5597411090972991254L ;
  public static final long LOCATIONCREATED_HASH = 3753304429451576070L ;
  public static final long LOCATIONPUBLISHED_HASH = 6471746223289920058L ;
  public static final long DATE_HASH = -8821813686241052451L ;
  public static final long DATEPUBLISHED_HASH = -7032461085924611243L ;
  public static final long DATECREATED_HASH = 7761911696894359871L ;
  public static final long SUBJECT_HASH = -6687666624215613701L ;
  public static final long FORMAT_HASH = -4972972864519363250L ;
  public static final long TYPE_HASH = 4362368593392032430L ;
  public static final long MEDIUM_HASH = -2007256270845753556L ;
  public static final long STORY_HASH = -6662833902677607175L ;
  public static final long IDENTIFIER_HASH = 6367992674633061751L ;
  public static final long PROVENANCE_HASH = 8735063611454428083L ;
  public static final long RIGHTS_HASH = 8546551210743929448L ;
  public static final long LANGUAGE_HASH = -3250308898983283829L ;
  public static final long ATTRIBUTION_HASH = 868104034192711450L ;
  public static final long RELATION_HASH = 343647885398161558L ;
  /**
   * GoogleSchema also declares SUPPLEMENTAL_ASSET_HASH and SUPPLEMENTAL_OF_HASH with different
   * values, so a bare name after static imports of both types is ambiguous; qualify it with the
   * type.
   */
  public static final long SUPPLEMENTAL_ASSET_HASH = -8134043162851691935L ;
  public static final long CUSTOMTEXT_HASH = 5444183534764158728L ;
  public static final long CUSTOMDATE_HASH = -6267998204481907115L ;
  public static final long CUSTOMLINK_HASH = 7212233653051169755L ;
  public static final long CUSTOMLOCATION_HASH = 7631103039331683463L ;
  public static final long SUPPLEMENTAL_OF_HASH = 2973883033073694489L ;
  public static final long PUBLISHER_HASH = 210181952622153864L ;

}
