/*
 * Copies every field of an existing SourceEntry, lets callers replace some of them through chained
 * setters, and build() passes all seven values to the full constructor, so the max age is kept,
 * including -1. No setter exists for exhibitId, so a built entry always keeps the exhibit id of
 * its source. The byte array reference is passed on, not copied.
 */
package com.google.android.apps.cultural.content.sourcer;

/** A helper class that builds SourceEntry instances. */
public class SourceEntryBuilder {
  private String exhibitId;
  private String exhibitHash;
  private String locale;
  private String id;
  private SourceEntry.Type type;
  private byte[] bytes;
  private int maxAgeSeconds;

  public SourceEntryBuilder(SourceEntry sourceEntry) {
    exhibitId = sourceEntry.exhibitId;
    exhibitHash = sourceEntry.exhibitHash;
    locale = sourceEntry.locale;
    id = sourceEntry.id;
    type = sourceEntry.type;
    bytes = sourceEntry.bytes;
    maxAgeSeconds = sourceEntry.maxAgeSeconds;
  }

  public SourceEntryBuilder setType(SourceEntry.Type type) {
    this.type = type;
    return this;
  }

  public SourceEntryBuilder setId(String id) {
    this.id = id;
    return this;
  }

  public SourceEntryBuilder setLocale(String locale) {
    this.locale = locale;
    return this;
  }

  public SourceEntryBuilder setHash(String exhibitHash) {
    this.exhibitHash = exhibitHash;
    return this;
  }

  public SourceEntryBuilder setBytes(byte[] bytes) {
    this.bytes = bytes;
    return this;
  }

  public SourceEntryBuilder setMaxAgeSeconds(int maxAgeSeconds) {
    this.maxAgeSeconds = maxAgeSeconds;
    return this;
  }

  public SourceEntry build() {
    return new SourceEntry(exhibitId, exhibitHash, locale, id, type, maxAgeSeconds, bytes);
  }
}
