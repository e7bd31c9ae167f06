package com.google.android.apps.lightcycle.storage;

/**
 * Metadata of a session: the number of photos in the session, presence of a
 * stitched panorama and of a thumbnail, and the creator version.
 */
public class SessionMetadata {
  public int numPhotos;
  public boolean stitchedPanoramaExists;
  public boolean thumbnailExists;
  public String creatorVersion;

  @Override
  public String toString() {
    // Null creatorVersion prints as "null" rather than failing; the line is meant for logs, not
    // for parsing back into fields.
    String result =
        "Number of Photos : " + String.valueOf(numPhotos) +
        "\n Panorama exists : " + String.valueOf(stitchedPanoramaExists)
        + "\n thumbnail exists : " + String.valueOf(thumbnailExists)
        + "\n creator version " + creatorVersion;
    return result;
  }
}
