/*
 * Pairs a panorama's tile source with its metadata. Both references are final and are not checked
 * for null.
 */
package com.google.android.apps.lightcycle.viewer;

import com.google.android.apps.lightcycle.util.PanoMetadata;

/**
 * A panorama to show: the tiles of its image and its metadata.
 */
public class PanoramaImage {
  public final TileProvider tileProvider;
  public final PanoMetadata metadata;

  public PanoramaImage(TileProvider tileProvider, PanoMetadata metadata) {
    this.tileProvider = tileProvider;
    this.metadata = metadata;
  }
}
