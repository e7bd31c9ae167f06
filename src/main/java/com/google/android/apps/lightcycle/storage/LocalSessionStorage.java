/*
 * A plain holder of one session's id and file paths, filled in by
 * StorageManager.getLocalSessionStorage. All fields are public and mutable.
 */
package com.google.android.apps.lightcycle.storage;

/**
 * Where one capture session keeps its files: the session folder with its metadata, orientations,
 * thumbnail and preview, and the path of the stitched panorama.
 */
public class LocalSessionStorage {
  public String sessionId;
  public String sessionDir;
  public String metadataFilePath;
  public String orientationFilePath;
  public String thumbnailFilePath;
  public String previewMosaicFilePath;
  /**
   * Unlike the other paths, StorageManager puts this one in the panorama destination rather than
   * in sessionDir.
   */
  public String mosaicFilePath;
}
