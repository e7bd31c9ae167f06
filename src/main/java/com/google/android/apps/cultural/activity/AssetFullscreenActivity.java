package com.google.android.apps.cultural.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.apps.cultural.R;
import com.google.android.apps.cultural.common.CulturalApplication;
import com.google.android.apps.cultural.common.CulturalEasyTracker;
import com.google.android.apps.cultural.content.AssetData;
import com.google.android.apps.cultural.content.ImageAssetData;
import com.google.android.apps.cultural.content.MicroscopeZoomAssetData;
import com.google.android.apps.cultural.content.PanoAssetData;
import com.google.android.apps.cultural.content.ResourceKey;
import com.google.android.apps.cultural.content.ShareData;
import com.google.android.apps.cultural.content.StreetViewLocationData;
import com.google.android.apps.cultural.content.VideoAssetData;
import com.google.android.apps.cultural.service.BackgroundServiceProxy;
import com.google.android.apps.cultural.ui.ErrorDialogFragment;
import com.google.android.apps.cultural.ui.PanoramaAssetView;
import com.google.android.apps.cultural.ui.ZoomableImageView;
import com.google.android.apps.cultural.util.IntentHandler;
import com.google.android.apps.lightcycle.viewer.PanoramaImage;
import com.google.android.apps.lightcycle.viewer.PanoramaView;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

/**
 * Shows one asset over the whole screen: an image to zoom into, or a panorama to look around in.
 */
public class AssetFullscreenActivity extends ActionBarActivity {

  private static final String EXTRA_ASSET = "asset";
  private static final String EXTRA_SHARE = "share";

  private BackgroundServiceProxy backgroundServiceProxy;
  private ZoomableImageView imageView;
  private PanoramaAssetView panoramaView;
  private ShareData shareData;

  public static Intent createIntent(Context context, AssetData assetData, ShareData shareData) {
    return new Intent(context, AssetFullscreenActivity.class)
        .putExtra(EXTRA_ASSET, assetData)
        .putExtra(EXTRA_SHARE, shareData);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.asset_fullscreen);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    imageView = (ZoomableImageView) findViewById(R.id.zoomable_image);
    panoramaView = (PanoramaAssetView) findViewById(R.id.panorama);

    CulturalApplication application = CulturalApplication.get(this);
    backgroundServiceProxy = new BackgroundServiceProxy(
        application.getMainThreadExecutor(),
        application.getProviderExecutor(),
        application.getAudioExecutor(),
        application.getBleExecutor());
    backgroundServiceProxy.bind(this);

    shareData = getIntent().getParcelableExtra(EXTRA_SHARE);
    AssetData assetData = getIntent().getParcelableExtra(EXTRA_ASSET);
    CulturalEasyTracker.getInstance().showAsset(assetData);
    assetData.handle(new AssetData.Handler() {
      @Override
      public boolean handleImage(ImageAssetData imageAssetData) {
        return showBitmap(imageAssetData.getResourceKey());
      }

      @Override
      public boolean handleMicroscopeZoom(MicroscopeZoomAssetData microscopeZoomAssetData) {
        return showBitmap(microscopeZoomAssetData.getResourceKey());
      }

      @Override
      public boolean handleVideo(VideoAssetData videoAssetData) {
        return showBitmap(videoAssetData.getResourceKey());
      }

      @Override
      public boolean handlePano(final PanoAssetData panoAssetData) {
        ResourceKey key = panoAssetData.getResourceKey();
        whenLoaded(backgroundServiceProxy.getPanorama(
            key.getExhibitId(), key.getExhibitHash(), panoAssetData.getStreetView()),
            new Loaded<PanoramaImage>() {
              @Override
              public void show(PanoramaImage panorama) {
                imageView.setVisibility(View.GONE);
                panoramaView.setVisibility(View.VISIBLE);
                StreetViewLocationData streetView = panoAssetData.getStreetView();
                panoramaView.setHomePosition((float) streetView.getHeading(),
                    (float) streetView.getPitch(), (int) streetView.getHorizontalFovDegrees());
                PanoramaView view = new PanoramaView(AssetFullscreenActivity.this);
                view.setPanoramaImage(panorama);
                panoramaView.setPanorama(view, panoAssetData, 0);
              }
            });
        return true;
      }
    });
  }

  private boolean showBitmap(ResourceKey key) {
    whenLoaded(backgroundServiceProxy.getAssetBitmap(
        key.getExhibitId(), key.getExhibitHash(), key.getAssetId()),
        new Loaded<Bitmap>() {
          @Override
          public void show(Bitmap bitmap) {
            imageView.setImageBitmap(bitmap);
          }
        });
    return true;
  }

  /** Shows what the future loads, or an error dialog if it fails. */
  private <T> void whenLoaded(ListenableFuture<T> future, final Loaded<T> loaded) {
    Futures.addCallback(future, new FutureCallback<T>() {
      @Override
      public void onSuccess(T result) {
        loaded.show(result);
      }

      @Override
      public void onFailure(Throwable t) {
        ErrorDialogFragment.showErrorDialog(AssetFullscreenActivity.this, R.string.image_broken);
      }
    }, CulturalApplication.get(this).getMainThreadExecutor());
  }

  private interface Loaded<T> {
    void show(T result);
  }

  @Override
  protected void onStart() {
    super.onStart();
    CulturalEasyTracker.getInstance().activityStart(this, backgroundServiceProxy);
  }

  @Override
  protected void onStop() {
    CulturalEasyTracker.getInstance().activityStop(this, backgroundServiceProxy);
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    panoramaView.onDestroy();
    backgroundServiceProxy.unbind(this);
    super.onDestroy();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuItem share = menu.add(Menu.NONE, R.id.menu_share, Menu.NONE, R.string.share);
    MenuItemCompat.setShowAsAction(share, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
    share.setVisible(shareData != null && shareData.isSharingPossible());
    if (getIntent().getParcelableExtra(EXTRA_ASSET) instanceof PanoAssetData) {
      menu.add(Menu.NONE, R.id.menu_report_problem, Menu.NONE, R.string.report_problem);
    }
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
    } else if (item.getItemId() == R.id.menu_share) {
      new IntentHandler(this).fireShare(shareData.getTitle(), shareData.getUrl());
    } else if (item.getItemId() == R.id.menu_report_problem) {
      panoramaView.reportStreetviewProblem();
    } else {
      return super.onOptionsItemSelected(item);
    }
    return true;
  }
}
