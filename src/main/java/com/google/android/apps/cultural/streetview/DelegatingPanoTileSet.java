package com.google.android.apps.cultural.streetview;

import com.google.android.apps.lightcycle.viewer.Tile;
import com.google.android.apps.lightcycle.viewer.TileProvider;

import java.io.InputStream;

/**
 * Wraps a {@link TileProvider} and presents it as a
 * {@link PanoTileSet}
 *
 */
public class DelegatingPanoTileSet extends PanoTileSet {
    
    private final TileProvider backingProvider;

    public DelegatingPanoTileSet(TiledPanoMetadata metadata, int zoomLevel, TileProvider backingProvider) {
        super(metadata, zoomLevel);
        this.backingProvider = backingProvider;
    }
    
    @Override
    public synchronized boolean isFullyLoaded() {
        // Always reports complete, since tiles come from the backing provider rather than from
        // this object.
        return true;
    }
    
    @Override
    public synchronized Tile getTile(int x, int y) {
        // Every call goes straight to the backing provider, so loading state is never tracked
        // here.
        return backingProvider.getTile(x, y);
    }    

    @Override
    synchronized void addTileBytes(int x, int y, InputStream newTileData) {
        // Do nothing, tiles come from the backing TileProvider
    }
}
