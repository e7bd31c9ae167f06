package com.google.android.apps.cultural.streetview;

/**
 * Computes the order in which pano tiles are loaded, starting around the
 * current view direction.
 *
 */
public class TileLoadingOrder {

  private final int tilesX;
  private final int tilesY;
  private final double tileDegX;
  private final double tileDegY;
  private final int yawOffsetTiles;
  private final int pitchOffsetTiles;

  public TileLoadingOrder(TiledPanoMetadata panoMetadata, int zoomLevel,
      double viewYaw, double viewPitch) {
    this.tilesX = panoMetadata.getNumTilesX(zoomLevel);
    this.tilesY = panoMetadata.getNumTilesY(zoomLevel);
    this.tileDegX = 360.0 / tilesX;
    this.tileDegY = 180.0 / tilesY;
    // Truncation rounds toward zero, so negative angles are shifted toward the center tile.
    this.yawOffsetTiles = (int)(viewYaw / tileDegX);
    this.pitchOffsetTiles = (int)(viewPitch / tileDegY);
  }

  static int oddEvenXSign(int x) {
    // Maps 0,1,2,3,4 to 0,1,-1,2,-2, so columns fan out alternately around the view direction.
    return (x & 1) == 0 ? -(x + 1) / 2 : (x + 1) / 2;
  }

  /**
   * Returns the number of tiles to load
   */
  public int getTilesToLoad() {
    return tilesX * tilesY;
  }

  /**
   * Returns the x tile used for this iteration
   */
  public int getXTile(int loadNumber) {
    // Each column is loaded fully, tilesY tiles, before moving to the next column in the fan.
    int iteration = loadNumber / tilesY;
    int tileJitter = oddEvenXSign(iteration);
    // Half the tile count is added because tile 0 sits opposite the zero yaw direction.
    int tileBase = yawOffsetTiles + tileJitter + (tilesX / 2);
    int tile = tileBase % tilesX;
    if (tile < 0) { // Java % operator preserves sign, don't want neg #'s
      tile += tilesX;
    }
    return tile;
  }

  /**
   * Returns the y tile used for this iteration
   */
  public int getYTile(int loadNumber) {
    // Loads go through rows in order from the view pitch and wrap around, so each column visits
    // all tilesY rows once.
    int tileBase = pitchOffsetTiles + loadNumber + (tilesY / 2);
    int tile = tileBase % tilesY;
    if (tile < 0) { // Java % operator preserves sign, don't want neg #'s
      tile += tilesY;
    }
    return tile;
  }

}
