package com.google.android.apps.cultural.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.android.apps.cultural.CulturalTestRunner;
import com.google.android.apps.cultural.R;
import com.google.android.apps.lightcycle.viewer.PanoramaView;
import com.google.common.util.concurrent.Futures;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * Builds the views that inflate the app's layouts, under the manifest's theme, and checks that the
 * ids they look up are there. AudioPlayerView, PartnerOverviewWidget, MetadataWidget,
 * ColumnListWidget and AssetWidget wait for classes that are not written yet.
 */
@RunWith(CulturalTestRunner.class)
// CulturalApplication waits for classes that later issues bring.
@Config(application = Application.class)
public class InflatedViewsTest {

  private Activity activity;

  @Before
  public void setUp() {
    activity = Robolectric.buildActivity(Activity.class).setup().get();
  }

  @Test
  public void tourStopCoverShowsItsTextsAndLoadedImage() {
    TourStopCoverWidget cover = new TourStopCoverWidget(activity);
    cover.updateStopTitle("Great hall");
    cover.updateStopDescription("Paintings");
    Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
    cover.updateCoverImage(Futures.immediateFuture(bitmap), true);
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals("Great hall", text(cover, R.id.stop_title));
    assertEquals("Paintings", text(cover, R.id.description_body));
    ImageView image = (ImageView) cover.findViewById(R.id.cover_image).findViewById(R.id.image);
    assertEquals(View.VISIBLE, image.getVisibility());
    assertSame(bitmap, ((BitmapDrawable) image.getDrawable()).getBitmap());
    assertEquals(View.VISIBLE, cover.findViewById(R.id.sv_indicator).getVisibility());
    assertEquals(View.GONE, cover.findViewById(R.id.yt_indicator).getVisibility());
  }

  @Test
  public void thumbnailShowsTheBrokenViewAndTheThemesSelectionBackground() {
    AssetThumbnailWidget thumbnail = new AssetThumbnailWidget(activity);
    thumbnail.setImageBitmap(Futures.<Bitmap>immediateFailedFuture(new Exception("no image")));
    shadowOf(Looper.getMainLooper()).idle();

    FutureImageView image = (FutureImageView) thumbnail.findViewById(R.id.asset_thumbnail_image_future);
    assertEquals(View.GONE, image.findViewById(R.id.image).getVisibility());
    View broken = image.getChildAt(1);
    assertEquals(View.VISIBLE, broken.getVisibility());
    assertEquals(activity.getString(R.string.image_broken), ((TextView) broken).getText().toString());

    thumbnail.setWidgetSelected(true);
    assertTrue(thumbnail.isWidgetSelected());
    thumbnail.setWidgetSelected(false);
    assertFalse(thumbnail.isWidgetSelected());
  }

  @Test
  public void linkButtonShowsItsTitleAndIconOnlyWhenGiven() {
    LinkButton withIcon = new LinkButton(activity, Robolectric.buildAttributeSet()
        .addAttribute(R.attr.linkTitle, "@string/share")
        .addAttribute(R.attr.linkIcon, "@drawable/ic_volume_up_24dp")
        .build());
    LinkButton titleOnly = new LinkButton(activity, Robolectric.buildAttributeSet()
        .addAttribute(R.attr.linkTitle, "@string/share")
        .build());

    assertEquals(activity.getString(R.string.share), text(withIcon, R.id.link_title));
    assertEquals(View.VISIBLE, withIcon.findViewById(R.id.link_icon).getVisibility());
    assertEquals(View.GONE, titleOnly.findViewById(R.id.link_icon).getVisibility());
  }

  @Test
  public void panoramaGoesIntoItsContainer() {
    PanoramaAssetView panoramaAssetView = new PanoramaAssetView(activity);
    PanoramaView panorama = new PanoramaView(activity);
    panoramaAssetView.setPanorama(panorama, null, 0);

    ViewGroup container = (ViewGroup) panoramaAssetView.findViewById(R.id.pano_container);
    assertSame(container, panorama.getParent());
  }

  @Test
  public void columnProgressStyleGivesTheDrawablesInStyleableOrder() {
    // The view casts index 1 to a 9-patch; a FrameLayout calls onDraw only with a background.
    ColumnProgressView progress = new ColumnProgressView(activity, Robolectric.buildAttributeSet()
        .setStyleAttribute("@style/ColumnProgress")
        .build());

    assertNotNull(progress.getBackground());
  }

  private static String text(View root, int id) {
    return ((TextView) root.findViewById(id)).getText().toString();
  }
}
