/*
 * Holds where one resource's data comes from: the exhibit id, exhibit hash, locale, resource id,
 * type, max age and optional raw bytes, all in final fields. The `is...` predicates classify an
 * entry by comparing its id, and sometimes its exhibit id, with fixed names from
 * ResourceNameBuilder. Equality and hashing use only exhibitId, exhibitHash, locale and id, so
 * entries that differ only in type, max age or bytes are equal. The constructors keep the caller's
 * byte array itself.
 */
package com.google.android.apps.cultural.content.sourcer;

import com.google.android.apps.cultural.content.sourcer.resource.ResourceNameBuilder;
import com.google.common.base.Objects;
import com.google.common.base.Strings;

/**
 * A POJO class that represents the source for a piece of resource data.
 *
 */
public class SourceEntry {
  /**
   * The type of the source, which indicates how to find the data source.
   *
   */
  public enum Type {
    DATA("d"),
    NETWORK_REQUEST("n"),
    PANO_RENDERER_REQUEST("p");

    private final String id;

    Type(String id) {
      this.id = id;
    }

    public String getId() {
      return id;
    }
  }

  public final String exhibitId;
  public final String exhibitHash;
  public final String locale;

  /**
   * The ID of the source.
   */
  public final String id;

  /**
   * The type of the source, which indicates how to find the data source.
   */
  public final Type type;

  public final int maxAgeSeconds;

  /**
   * The raw data of the source; may be null.
   */
  public final byte[] bytes;

  public SourceEntry(String exhibitId, String exhibitHash, String locale, String id, Type type,
      byte[] bytes) {
    this.exhibitId = exhibitId;
    this.exhibitHash = exhibitHash;
    this.locale = locale;
    this.id = id;
    this.type = type;
    // Entries made with this constructor store -1 as the max age; this class only stores and
    // prints that value.
    maxAgeSeconds = -1;
    this.bytes = bytes;
  }

  public SourceEntry(String exhibitId, String exhibitHash, String locale, String id, Type type,
      int maxAgeSeconds, byte[] bytes) {
    this.exhibitId = exhibitId;
    this.exhibitHash = exhibitHash;
    this.locale = locale;
    this.id = id;
    this.type = type;
    this.maxAgeSeconds = maxAgeSeconds;
    this.bytes = bytes;
  }

  public boolean isExhibitWithResources() {
    return ResourceNameBuilder.getExhibitWithResourcesName().equals(id);
  }

  public boolean isMyExhibitWithResources() {
    return ResourceNameBuilder.getMyExhibitWithResourcesName().equals(id);
  }

  public boolean isPartOfExhibit() {
    // An entry belongs to an exhibit only when exhibitId is neither null nor empty.
    return !Strings.isNullOrEmpty(exhibitId);
  }

  public boolean isExhibitList() {
    // Both fields must match, so an entry with id "exhibit_list" under another exhibit id is not
    // an exhibit list.
    return ResourceNameBuilder.getExhibitListName().equals(exhibitId)
        && ResourceNameBuilder.getExhibitListName().equals(id);
  }

  public boolean isPrecacheExhibit() {
    return ResourceNameBuilder.getPrecacheExhibitsName().equals(id);
  }

  public boolean isExhibitStatus() {
    return ResourceNameBuilder.getExhibitStatusName().equals(id);
  }

  public boolean isMyExhibits() {
    return ResourceNameBuilder.getMyExhibitsName().equals(exhibitId)
        && ResourceNameBuilder.getMyExhibitsName().equals(id);
  }

  public boolean isPartnerData() {
    // This is the reverse of isPartOfExhibit: a null or empty exhibitId is required as well as the
    // "partner_data" id.
    return Strings.isNullOrEmpty(exhibitId)
        && ResourceNameBuilder.getDynamicPartnerDataName().equals(id);
  }

  @Override
  public int hashCode() {
    // Hashes the same four fields that equals compares, so equal entries give equal hash codes.
    return Objects.hashCode(exhibitId, exhibitHash, locale, id);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // Comparing classes exactly means an instance of a subclass never equals a plain SourceEntry.
    if (getClass() != obj.getClass()) {
      return false;
    }
    SourceEntry other = (SourceEntry) obj;
    return Objects.equal(exhibitId, other.exhibitId)
        && Objects.equal(exhibitHash, other.exhibitHash)
        && Objects.equal(locale, other.locale)
        && Objects.equal(id, other.id);
  }

  @Override
  public String toString() {
    // The byte array prints as its length, or as "null" when there are no bytes.
    return "SourceEntry [exhibitId="
        + exhibitId
        + ",exhibitHash="
        + exhibitHash
        + ",locale="
        + locale
        + ",id="
        + id
        + ",type="
        + type
        + ", maxAge="
        + maxAgeSeconds
        + ", byteLength="
        + (bytes == null ? "null" : bytes.length);
  }
}
