/*
 * Describes a tiled panorama image (full size, tile size, orientation angles, origin coordinates
 * and optional text payloads) and derives its zoom pyramid. Each zoom level halves the image in
 * both axes, with level getZoomLevels() - 1 at full resolution and level 0 the smallest, so the
 * tile-count, size and width-matching methods all count halvings down from the top level.
 * Instances are immutable and move between Android components through writeToParcel and
 * readFromParcel, which must keep the same field order.
 */
package com.google.android.apps.cultural.streetview;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

/**
 * Metadata for a TiledPano
 *
 */
public class TiledPanoMetadata implements Parcelable {
  /**
   * Parcelable factory that delegates to readFromParcel, so unparcelled instances pass the same
   * constructor checks.
   */
  public static final Creator<TiledPanoMetadata> CREATOR = new Creator<TiledPanoMetadata>() {
    @Override
    public TiledPanoMetadata createFromParcel(Parcel source) {
      return readFromParcel(source);
    }

    @Override
    public TiledPanoMetadata[] newArray(int size) {
      return new TiledPanoMetadata[size];
    }
  };
  final Double panoYawDeg;
  final Double tiltYawDeg;
  final Double tiltPitchDeg;
  final Integer imageWidth;
  final Integer imageHeight;
  final Integer tileWidth;
  final Integer tileHeight;
  final Double originalLat;
  final Double originalLng;
  final String originalDocument;
  final String uncompressedDepthMap;

  public TiledPanoMetadata(
      Double panoYawDeg,
      Double tiltYawDeg,
      Double tiltPitchDeg,
      Integer imageWidth,
      Integer imageHeight,
      Integer tileWidth,
      Integer tileHeight,
      Double originalLat,
      Double originalLng,
      String originalDocument) {
    // Delegates with a null depth map.
    this(panoYawDeg, tiltYawDeg, tiltPitchDeg, imageWidth, imageHeight, tileWidth, tileHeight,
        originalLat, originalLng, originalDocument, null);
  }

  public TiledPanoMetadata(
      Double panoYawDeg,
      Double tiltYawDeg,
      Double tiltPitchDeg,
      Integer imageWidth,
      Integer imageHeight,
      Integer tileWidth,
      Integer tileHeight,
      Double originalLat,
      Double originalLng,
      String originalDocument,
      String uncompressedDepthMap) {
    // Both checks throw IllegalArgumentException before any field is set, and positive tile sizes
    // keep the tile-count division from dividing by zero.
    Preconditions.checkArgument(
        imageWidth != null && imageWidth > 0 && imageHeight != null && imageHeight > 0,
        "Image dimensions must be non null and positive");
    Preconditions.checkArgument(
        tileWidth != null && tileWidth > 0 && tileHeight != null && tileHeight > 0,
        "Tile dimensions must be non null and positive");
    this.panoYawDeg = panoYawDeg;
    this.tiltYawDeg = tiltYawDeg;
    this.tiltPitchDeg = tiltPitchDeg;
    this.imageWidth = imageWidth;
    this.imageHeight = imageHeight;
    this.tileWidth = tileWidth;
    this.tileHeight = tileHeight;
    this.originalLat = originalLat;
    this.originalLng = originalLng;
    this.originalDocument = originalDocument;
    this.uncompressedDepthMap = uncompressedDepthMap;
  }

  /**
   * Counts halvings until both dimensions fit in one tile, plus one for the full-size level; a
   * 1000x500 image with 256x256 tiles halves to 500x250, then 250x125, giving 3 levels.
   */
  public int getZoomLevels() {
    int zoomLevels = 1;
    int w = imageWidth;
    int h = imageHeight;

    while (w > tileWidth || h > tileHeight) {
      w >>= 1;
      h >>= 1;
      ++zoomLevels;
    }

    return zoomLevels;
  }

  public int getNumTilesX(int zoomLevel) {
    Preconditions.checkArgument(zoomLevel >= 0, "Cannot use a negative zoom level");
    Preconditions.checkArgument(zoomLevel < getZoomLevels(), "Zoom level is out of range");

    int w = imageWidth;
    // Halves once per level below the top, and once the width drops under one tile it is clamped
    // to a single tile width and halving stops; with 1000 wide and 256-wide tiles, level 2 keeps
    // 1000, level 1 gives 500 and level 0 clamps 250 to 256.
    for (int i = 0; i < getZoomLevels() - zoomLevel - 1; ++i) {
      w >>= 1;
      if (w < tileWidth) {
        w = tileWidth;
        break;
      }
    }

    // Ceiling division: 1000 gives 3 full tiles plus one partial, so 4; 500 gives 2; 256 gives 1.
    return w / tileWidth + (w % tileWidth == 0 ? 0 : 1);
  }

  public int getNumTilesY(int zoomLevel) {
    Preconditions.checkArgument(zoomLevel >= 0, "Cannot use a negative zoom level");
    Preconditions.checkArgument(zoomLevel < getZoomLevels(), "Zoom level is out of range");

    // Same halving and clamping as getNumTilesX, applied to the height.
    int h = imageHeight;
    for (int i = 0; i < getZoomLevels() - zoomLevel - 1; ++i) {
      h >>= 1;
      if (h < tileHeight) {
        h = tileHeight;
        break;
      }
    }
    return h / tileHeight + (h % tileHeight == 0 ? 0 : 1);
  }

  public String getUncompressedDepthMap() {
    return uncompressedDepthMap;
  }

  /**
   * Walks from the top level down and returns the level whose halved width is closest to the
   * requested width, and the strict less-than keeps the higher level on ties; for width 600 with
   * levels 1000, 500 and 250 the distances are 400, 100 and 350, so level 1 is returned.
   */
  public int getZoomLevelForWidth(int width) {
    int w = imageWidth;
    int newZoom = -1;
    int smallestDist = Integer.MAX_VALUE;

    for (int level = getZoomLevels() - 1; level >= 0; --level) {
      int dist = Math.abs(w - width);
      if (dist < smallestDist) {
        smallestDist = dist;
        newZoom = level;
      }
      w >>= 1;
    }

    return newZoom;
  }

  /**
   * Unlike getNumTilesX this neither checks the level nor clamps to the tile size, so level 0 of a
   * 1000-wide three-level image yields 250.
   */
  public int getImageWidthForZoom(int zoomLevel) {
    int w = imageWidth;
    for (int i = 0; i < getZoomLevels() - zoomLevel - 1; ++i) {
      w >>= 1;
    }
    return w;
  }

  public int getImageHeightForZoom(int zoomLevel) {
    int h = imageHeight;
    for (int i = 0; i < getZoomLevels() - zoomLevel - 1; ++i) {
      h >>= 1;
    }
    return h;
  }

  public double getPanoYawDegrees() {
    return panoYawDeg;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Parcel values are read back by position, so this order must match readFromParcel exactly.
    dest.writeDouble(panoYawDeg);
    dest.writeDouble(tiltYawDeg);
    dest.writeDouble(tiltPitchDeg);
    dest.writeInt(imageWidth);
    dest.writeInt(imageHeight);
    dest.writeInt(tileWidth);
    dest.writeInt(tileHeight);
    dest.writeDouble(originalLat);
    dest.writeDouble(originalLng);
    // A length of -1 marks a null document; readFromParcel only tests the sign of this value.
    if (originalDocument != null) {
      dest.writeInt(originalDocument.length());
      dest.writeString(originalDocument);
    } else {
      dest.writeInt(-1);
    }
  }

  /**
   * Reads fields in writeToParcel order and rebuilds through the ten-argument constructor, so the
   * depth map comes back null.
   */
  public static TiledPanoMetadata readFromParcel(Parcel in) {
    double panoYawDeg = in.readDouble();
    double tiltYawDeg = in.readDouble();
    double tiltPitchDeg = in.readDouble();
    int imageWidth = in.readInt();
    int imageHeight = in.readInt();
    int tileWidth = in.readInt();
    int tileHeight = in.readInt();
    double originalLat = in.readDouble();
    double originalLng = in.readDouble();
    int len = in.readInt();
    String originalDocument = null;
    if (len >= 0) {
      originalDocument = in.readString();
    }
    return new TiledPanoMetadata(panoYawDeg, tiltYawDeg, tiltPitchDeg, imageWidth, imageHeight,
        tileWidth, tileHeight, originalLat, originalLng, originalDocument);
  }

  /**
   * hashCode and equals use the same ten fields, so equal instances hash alike; the depth map
   * takes part in neither.
   */
  @Override
  public int hashCode() {
    return Objects.hashCode(imageWidth, imageHeight, originalDocument, originalLat, originalLng,
        panoYawDeg, tileWidth, tileHeight, tiltPitchDeg, tiltYawDeg);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (!(obj instanceof TiledPanoMetadata)) {
      return false;
    }
    TiledPanoMetadata other = (TiledPanoMetadata) obj;

    return Objects.equal(imageWidth, other.imageWidth)
        && Objects.equal(imageHeight, other.imageHeight)
        && Objects.equal(originalDocument, other.originalDocument)
        && Objects.equal(originalLat, other.originalLat)
        && Objects.equal(originalLng, other.originalLng)
        && Objects.equal(panoYawDeg, other.panoYawDeg)
        && Objects.equal(tileWidth, other.tileWidth)
        && Objects.equal(tileHeight, other.tileHeight)
        && Objects.equal(tiltPitchDeg, other.tiltPitchDeg)
        && Objects.equal(tiltYawDeg, other.tiltYawDeg);
  }
}
