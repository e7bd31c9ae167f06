/*
 * Shows the thumbnail of one exhibit asset and binds that asset's metadata panel. The constructor
 * builds a MetadataManager from the same cell data. setMainExecutor and setBackgroundService must
 * both be called before bindUI, which checks them. bindUI picks a branch by asset type, asks the
 * background service for a bitmap future, and passes that future to the UI without waiting for it.
 * It then attaches the metadata manager to the UI's metadata view. unbindUI reverses that
 * attachment, and the audio listener methods forward the metadata manager's listener to the
 * service.
 */
package com.google.android.apps.cultural.ui.controller;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.google.android.apps.cultural.activity.controller.ExhibitController;
import com.google.android.apps.cultural.content.AssetColumnData;
import com.google.android.apps.cultural.content.AssetData;
import com.google.android.apps.cultural.content.ImageAssetData;
import com.google.android.apps.cultural.content.MicroscopeZoomAssetData;
import com.google.android.apps.cultural.content.PanoAssetData;
import com.google.android.apps.cultural.content.ShareData;
import com.google.android.apps.cultural.content.VideoAssetData;
import com.google.android.apps.cultural.service.BackgroundServiceProxy;
import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Executor;

/**
 * A controller responsible for the thumbnail of an exhibit's asset.
 */
public class AssetController implements ExhibitPageController<AssetController, AssetController.UI> {
    private static final String TAG = "ci.AssetController";
    private static final boolean DEBUG = false;

    private final AssetColumnData cellData;

    private final MetadataManager metadataManager;

    /**
     * Set by bindUI and cleared by unbindUI; showAssetFullscreen and unbindUI dereference it, so
     * they throw NullPointerException while no UI is bound.
     */
    private UI ui;
    private Executor mainExecutor;
    /**
     * Also forwarded to the metadata manager, so both use the same service; bindUI,
     * showAssetFullscreen and the audio listener methods all need it set.
     */
    private BackgroundServiceProxy backgroundServiceProxy;

    /**
     * Interface specifying the contract for other classes to use with the presentation layer.
     * <p>
     * Exposes the metadata UI so that this controller binds the metadata manager to it.
     */
    public static interface UI extends ExhibitPageController.UI<AssetController> {

        Point getStaticPanoSize();

        void showVideoThumbnail(ListenableFuture<Bitmap> bitmapFuture);

        void showBitmap(ListenableFuture<Bitmap> bitmapFuture);

        void showStreetViewIndicator();

        void showBitmap(ListenableFuture<Bitmap> bitmapFuture, final float xPosition,
                final float yPosition, final float sizeWidth, final float sizeHeight);

        void showAssetFullscreen(AssetData assetData, ShareData shareData);

        MetadataManager.UI getMetadataUI();

        void setImageCropped();
    }

    public AssetController(AssetColumnData cellData) {
        Preconditions.checkNotNull(cellData);

        this.cellData = cellData;
        // The manager lives as long as this controller and survives bind and unbind cycles; the
        // same instance is attached to each newly bound UI.
        metadataManager = new MetadataManager(cellData);
    }

    /**
     * Set the main executor.  Needs to be set before the UI is bound.
     */
    public void setMainExecutor(Executor executor) {
        this.mainExecutor = executor;
    }

    /** See {@link ExhibitPageController#setBackgroundService(BackgroundServiceProxy)}. */
    @Override
    public void setBackgroundService(BackgroundServiceProxy backgroundServiceProxy) {
        this.backgroundServiceProxy = backgroundServiceProxy;
        // Passing the proxy on here keeps the metadata manager and this controller on one service
        // without a separate call.
        metadataManager.setBackgroundService(backgroundServiceProxy);
    }

    /** {@inheritDoc} */
    @Override
    public void bindUI(final UI ui) {
        // Both are checked before the UI is stored, so a missing setter call fails here with a
        // NullPointerException naming the field, leaving ui unchanged.
        Preconditions.checkNotNull(mainExecutor, "mainExecutor");
        Preconditions.checkNotNull(backgroundServiceProxy, "backgroundServiceProxy");

        this.ui = Preconditions.checkNotNull(ui);
        // Each branch returns true after showing the bitmap; the branches read the field
        // AssetController.this.ui, which was assigned just above and holds the same UI as the
        // parameter.
        AssetData.Handler assetDataHandler = new AssetData.Handler() {
            @Override
            public boolean handlePano(PanoAssetData panoData) {
                // The static pano is requested at the size the UI reports, so the UI must be able
                // to report its size during bindUI.
                ListenableFuture<Bitmap> bitmapFuture
                        = backgroundServiceProxy.getAssetStaticPano(panoData,
                                AssetController.this.ui.getStaticPanoSize());
                // The UI is marked as cropped before the bitmap is shown, and the Street View
                // indicator is added last.
                AssetController.this.ui.setImageCropped();
                AssetController.this.ui.showBitmap(bitmapFuture);
                AssetController.this.ui.showStreetViewIndicator();
                return true;
            }

            @Override
            public boolean handleMicroscopeZoom(MicroscopeZoomAssetData microscopeZoomAssetData) {
                ListenableFuture<Bitmap> bitmapFuture
                    = backgroundServiceProxy.getAssetBitmap(
                        microscopeZoomAssetData.getResourceKey().getExhibitId(),
                        microscopeZoomAssetData.getResourceKey().getExhibitHash(),
                        microscopeZoomAssetData.getResourceKey().getAssetId());
                // The four zoom floats are handed to the UI unchanged next to the full asset
                // bitmap; how they are applied is left to the UI.
                AssetController.this.ui.showBitmap(bitmapFuture,
                    microscopeZoomAssetData.getMicroscopeZoom().getXPosition(),
                    microscopeZoomAssetData.getMicroscopeZoom().getYPosition(),
                    microscopeZoomAssetData.getMicroscopeZoom().getSizeWidth(),
                    microscopeZoomAssetData.getMicroscopeZoom().getSizeHeight());
                return true;
            }

            @Override
            public boolean handleImage(ImageAssetData data) {
                ListenableFuture<Bitmap> bitmapFuture
                    = backgroundServiceProxy.getAssetBitmap(
                        data.getResourceKey().getExhibitId(),
                        data.getResourceKey().getExhibitHash(),
                        data.getResourceKey().getAssetId());
                AssetController.this.ui.showBitmap(bitmapFuture);
                return true;
            }

            @Override
            public boolean handleVideo(VideoAssetData data) {
                ListenableFuture<Bitmap> bitmapFuture
                    = backgroundServiceProxy.getAssetBitmap(
                        data.getResourceKey().getExhibitId(),
                        data.getResourceKey().getExhibitHash(),
                        data.getResourceKey().getAssetId());
                // Videos are fetched with the same exhibit id, hash and asset id key as images,
                // but the UI shows them as a video thumbnail.
                AssetController.this.ui.showVideoThumbnail(bitmapFuture);
                return true;
            }
        };
        // The handler is invoked inside bindUI, so the bitmap request and the UI calls above
        // happen before the metadata manager is attached.
        cellData.getAssetData().handle(assetDataHandler);

        // Delegate metadata to the metadata manager.
        ui.getMetadataUI().setManager(metadataManager);
    }

    public void showAssetFullscreen() {
        // Stop any audio playback upon opening up asset fullscreen.
        backgroundServiceProxy.stopAudio();

        ui.showAssetFullscreen(cellData.getAssetData(), cellData.getShareData());
    }

    /** {@inheritDoc} */
    @Override
    public void unbindUI() {
        // The manager is detached while the UI is still reachable; after this, ui is null until
        // the next bindUI.
        ui.getMetadataUI().clearManager();
        ui = null;
    }

    /** {@inheritDoc} */
    @Override
    public void updateActionBar(ExhibitController.UI ui) {
        // The ui here is the activity's action bar UI passed in, not the bound asset UI, so this
        // works whether or not a UI is bound.
        ui.showTourStopCellActionBar(cellData.getShareData().isSharingPossible());
    }

    public void registerAudioListener() {
        // Register and unregister use the listener returned by the same metadata manager, which
        // lets the service match the two calls.
        backgroundServiceProxy.registerAudioListener(metadataManager.getAudioListener());
    }

    public void unregisterAudioListener() {
        backgroundServiceProxy.unregisterAudioListener(metadataManager.getAudioListener());
    }
}
