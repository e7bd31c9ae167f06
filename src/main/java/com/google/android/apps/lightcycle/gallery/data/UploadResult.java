package com.google.android.apps.lightcycle.gallery.data;

/**
 * Representation of Picasa upload result. Contains name of the uploaded file, album Url where file
 * has been stored, and Picasa request context.
 */
public class UploadResult {
  /**
   * Fields are final and set only by the constructor, so a result never changes after creation.
   */
  public final String fileName;
  public final String albumUrl;
  public final PicasaRequestContext context;

  public UploadResult(String fileName, String albumUrl, PicasaRequestContext context) {
    this.fileName = fileName;
    this.albumUrl = albumUrl;
    this.context = context;
  }
}
