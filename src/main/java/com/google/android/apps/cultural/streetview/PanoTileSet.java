/*
 * Stores each tile of one panorama zoom level as encoded image bytes in a grid sized from the
 * metadata, and decodes a tile into a Bitmap only when getTile asks for it. Tiles arrive through
 * either addTileBytes overload. On decode, the last column and row are cropped to the image's real
 * width and height at that zoom. Adding, getting and isFullyLoaded all lock on the instance.
 */
package com.google.android.apps.cultural.streetview;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;

import com.google.android.apps.cultural.util.CulturalBitmapFactory;
import com.google.android.apps.cultural.util.IoUtils;
import com.google.android.apps.lightcycle.viewer.Tile;
import com.google.android.apps.lightcycle.viewer.TileProvider;
import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.InputStream;

/**
 * Implementation of a {@link TileProvider} designed to easily add tiles as
 * they are loaded from a data source.
 *
 * This is used as the return object for the loadTiles() methods on
 * {@link PanoResourceHelper}.
 *
 */
public class PanoTileSet implements TileProvider {

  private final static String TAG = "ci.PanoTileSet";

  /**
   * The metadata for the pano stored in this class
   */
  private final TiledPanoMetadata metadata;

  /**
   * The zoom level of the pano stored in this class
   */
  private final int zoomLevel;

  /**
   * The data for all the tiles in the PanoTileSet
   */
  private final byte[][][] tileArray;

  /**
   * Options used when decoding tile bitmaps
   */
  private final BitmapFactory.Options bitmapOptions;

  public PanoTileSet(TiledPanoMetadata metadata, int zoomLevel) {
    this.metadata = metadata;
    this.zoomLevel = zoomLevel;
    // Each slot starts null and holds a tile's encoded bytes once added; the size is fixed here,
    // so tiles beyond it are never stored.
    tileArray = new byte[metadata.getNumTilesX(zoomLevel)][metadata.getNumTilesY(zoomLevel)][];
    // One options object is shared by every decode in this instance.
    bitmapOptions = new BitmapFactory.Options();
    bitmapOptions.inPurgeable = true;
    bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
  }

  /**
   * Returns false at the first empty slot; a grid with no slots counts as fully loaded.
   */
  public synchronized boolean isFullyLoaded() {
    for (int x = 0; x < metadata.getNumTilesX(zoomLevel); x++) {
      for (int y = 0; y < metadata.getNumTilesY(zoomLevel); y++) {
        if (tileArray[x][y] == null) {
          return false;
        }
      }
    }
    return true;
  }

  public TiledPanoMetadata getMetadata() {
    return metadata;
  }

  public int getZoomLevel() {
    return zoomLevel;
  }

  @Override
  public synchronized Tile getTile(int x, int y) {
    // An empty slot yields null rather than a placeholder tile.
    if (tileArray[x][y] == null) {
      return null;
    }

    int trimWidth = metadata.tileWidth;
    int trimHeight = metadata.tileHeight;

    // Create a bitmap for the tile. If it is a tail tile in either the x or y, create a bitmap
    // that trims the excess
    Bitmap bitmap;
    boolean trimRequired = false;
    // Worked example: with an image 1000 pixels wide at this zoom and tiles 512 wide,
    // getLastColumnWidth is 1000 % 512 = 488, so the last column's width becomes 512 - (512 - 488)
    // = 488. For an exact multiple such as 1024, the remainder 0 becomes 512 and nothing is cut,
    // but the trimming path is still taken.
    if (x == getTileCountX() - 1) {
      trimWidth -= metadata.tileWidth - getLastColumnWidth();
      trimRequired = true;
    }
    if (y == getTileCountY() - 1) {
      trimHeight -= metadata.tileHeight - getLastRowHeight();
      trimRequired = true;
    }
    if (trimRequired) {
      try {
        bitmap = trimTile(tileArray[x][y], trimWidth, trimHeight);
      } catch (IOException e) {
        Log.d(TAG, "Error decoding tile data", e);
        return null;
      }
    } else {
      bitmap =
          CulturalBitmapFactory.decodeByteArray(
              tileArray[x][y], 0, tileArray[x][y].length, bitmapOptions);
    }

    
    // The Tile carries the cropped size, which equals the full tile size for interior tiles.
    return new Tile(bitmap, x, y, trimWidth, trimHeight);
  }

  @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
  private Bitmap trimTile(byte[] data, int width, int height) throws IOException {
    Bitmap bitmap;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
      BitmapRegionDecoder regionDecoder =
          BitmapRegionDecoder.newInstance(data, 0, data.length, true);
      bitmap =
          regionDecoder.decodeRegion(
              new Rect(0, 0, width, height), bitmapOptions);
      regionDecoder.recycle();
    } else {
      Bitmap fullBitmap =
          CulturalBitmapFactory.decodeByteArray(
              data, 0, data.length, bitmapOptions);
      bitmap = Bitmap.createBitmap(fullBitmap, 0, 0, width, height);
    }
    return bitmap;
  }

  synchronized void addTileBytes(int x, int y, InputStream newTileData) {
    try {
      // Coordinates are compared only against the grid's upper bounds; coordinates outside them
      // are logged and their data discarded.
      if (tileArray.length > x && tileArray[x].length > y) {
        // ByteStreams reads the stream to its end. An IOException becomes a RuntimeException, and
        // the stream is closed in every case.
        tileArray[x][y] = ByteStreams.toByteArray(newTileData);
      } else {
        Log.w(TAG, "Pano tiles not in the expected range [x=" + x + ",y=" + y + ",maxX=" +
            tileArray.length + ",maxY= " + tileArray[0].length + "]");
      }
    } catch (IOException e) {
      throw new RuntimeException(e);
    } finally {
      IoUtils.closeQuietly(newTileData);
    }
  }

  /**
   * Stores the given array itself, not a copy, so the caller should not change it afterwards.
   */
  public synchronized void addTileBytes(int x, int y, byte[] tileData) {
    if (tileArray.length > x && tileArray[x].length > y) {
      tileArray[x][y] = tileData;
    } else {
      Log.w(TAG, "Pano tiles not in the expected range [x=" + x + ",y=" + y + ",maxX=" +
          tileArray.length + ",maxY= " + tileArray[0].length + "]");
    }
  }

  @Override
  public int getTileSize() {
    // Reports only the tile width; the tile height is not part of this value.
    return metadata.tileWidth;
  }

  @Override
  public int getTileCountX() {
    return metadata.getNumTilesX(zoomLevel);
  }

  @Override
  public int getTileCountY() {
    return metadata.getNumTilesY(zoomLevel);
  }

  @Override
  public int getLastColumnWidth() {
    // Remainder of the zoomed image width by the tile width, for example 1000 % 512 = 488. A
    // remainder of zero means the last column is full, so the whole tile width is returned.
    int lastColumnWidth = metadata.getImageWidthForZoom(zoomLevel) % metadata.tileWidth;
    if (lastColumnWidth <= 0)
      lastColumnWidth = metadata.tileWidth;
    return lastColumnWidth;
  }

  @Override
  public int getLastRowHeight() {
    int lastRowHeight = metadata.getImageHeightForZoom(zoomLevel) % metadata.tileHeight;
    if (lastRowHeight <= 0)
      lastRowHeight = metadata.tileHeight;
    return lastRowHeight;
  }

  @Override
  public void setMaximumTextureSize(int maximumSize) {
    // No op.
  }

  @Override
  public float getScale() {
    // Tile bitmaps are never scaled.
    return 1;
  }

  @Override
  public String toString() {
    return String.format(
        "PanoTileSet: %dx%d T:%dx%d L:%dx%d",
        metadata.getImageWidthForZoom(zoomLevel),
        metadata.getImageHeightForZoom(zoomLevel),
        getTileCountX(),
        getTileCountY(),
        getLastColumnWidth(),
        getLastRowHeight());
  }
}
