/*
 * An immutable pair holding the full panorama's width and height in pixels, kept alongside the
 * tiles in PanoramaImage.
 */
package com.google.android.apps.lightcycle.util;

/**
 * Metadata of a panorama image: the size in pixels of the whole equirectangular image.
 */
public class PanoMetadata {
  public final int imageWidth;
  public final int imageHeight;

  public PanoMetadata(int imageWidth, int imageHeight) {
    this.imageWidth = imageWidth;
    this.imageHeight = imageHeight;
  }
}
