/*
 * An immutable record of one tile's bitmap, grid column x and row y, and pixel size. For the last
 * column or row, the size can be smaller than TileProvider's full tile size.
 */
package com.google.android.apps.lightcycle.viewer;

import android.graphics.Bitmap;

/**
 * One tile of a panorama: its bitmap, its column and row, and its size in pixels.
 */
public class Tile {
  public final Bitmap bitmap;
  public final int x;
  public final int y;
  public final int width;
  public final int height;

  public Tile(Bitmap bitmap, int x, int y, int width, int height) {
    this.bitmap = bitmap;
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }
}
