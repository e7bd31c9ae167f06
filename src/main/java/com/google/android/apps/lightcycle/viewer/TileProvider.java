/*
 * Describes a panorama as a grid of getTileCountX columns by getTileCountY rows of square tiles,
 * each getTileSize pixels on a side, where the last column and row may be cut short. For example,
 * two columns of 512 px with a last column width of 488 cover 1000 px.
 */
package com.google.android.apps.lightcycle.viewer;

/**
 * Gives a panorama viewer the image it shows as a grid of tiles.
 */
public interface TileProvider {

  /** Returns the tile in column x, row y, or null when it is not available. */
  Tile getTile(int x, int y);

  /** Width and height of a full tile, in pixels. */
  int getTileSize();

  /**
   * Number of tile columns, including the last narrower one.
   */
  int getTileCountX();

  /**
   * Number of tile rows, including the last shorter one.
   */
  int getTileCountY();

  /** Width of the tiles in the last column, which may be narrower than a full tile. */
  int getLastColumnWidth();

  /** Height of the tiles in the last row, which may be shorter than a full tile. */
  int getLastRowHeight();

  /** The largest texture, in pixels per side, that the viewer can draw. */
  void setMaximumTextureSize(int maximumSize);

  /** The factor by which the tile bitmaps are scaled from the panorama's pixels. */
  float getScale();
}
