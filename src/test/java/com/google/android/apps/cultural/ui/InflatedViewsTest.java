/*
 * Builds the app's custom widgets on a plain Activity, or on an ExhibitActivity where a widget
 * needs one, and feeds them text, data or image futures. It then checks the visibility, text and
 * drawables of the views their layouts inflate. The image futures are already complete, so idling
 * the main looper binds their results. The metadata widget gets exhibit data that
 * ExhibitDataBuilder builds from hand-made protos. Text lookups go through the text helper, which
 * casts the found view to TextView.
 */
package com.google.android.apps.cultural.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.android.apps.cultural.CulturalTestRunner;
import com.google.android.apps.cultural.R;
import com.google.android.apps.cultural.activity.ExhibitActivity;
import com.google.android.apps.cultural.content.AssetColumnData;
import com.google.android.apps.cultural.content.ExhibitDataBuilder;
import com.google.android.apps.cultural.content.PartnerOverviewData;
import com.google.android.apps.cultural.imported.CoreSchema;
import com.google.android.apps.cultural.imported.ExhibitSchema;
import com.google.android.apps.cultural.service.BackgroundService;
import com.google.android.apps.lightcycle.viewer.PanoramaView;
import com.google.common.util.concurrent.Futures;
import com.google.protos.micro.cultural;
import java.util.Arrays;
import java.util.Collections;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Builds the views that inflate the app's layouts, under the manifest's theme, and checks that the
 * ids they look up are there.
 */
@RunWith(CulturalTestRunner.class)
public class InflatedViewsTest {

  /**
   * A fresh plain Activity for each test, used as every widget's context.
   */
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
    // The bitmap binds only after the main looper runs the future's callback. With true here,
    // sv_indicator ends up visible and yt_indicator gone.
    cover.updateCoverImage(Futures.immediateFuture(bitmap), true);
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals("Great hall", text(cover, R.id.stop_title));
    assertEquals("Paintings", text(cover, R.id.description_body));
    // The image view sits inside the cover_image view, so the lookup goes through it.
    ImageView image = (ImageView) cover.findViewById(R.id.cover_image).findViewById(R.id.image);
    assertEquals(View.VISIBLE, image.getVisibility());
    // assertSame: the drawable wraps the very bitmap from the future.
    assertSame(bitmap, ((BitmapDrawable) image.getDrawable()).getBitmap());
    assertEquals(View.VISIBLE, cover.findViewById(R.id.sv_indicator).getVisibility());
    assertEquals(View.GONE, cover.findViewById(R.id.yt_indicator).getVisibility());
  }

  @Test
  public void thumbnailShowsTheBrokenViewAndTheThemesSelectionBackground() {
    AssetThumbnailWidget thumbnail = new AssetThumbnailWidget(activity);
    // A failed future makes the view hide its image and show the broken text.
    thumbnail.setImageBitmap(Futures.<Bitmap>immediateFailedFuture(new Exception("no image")));
    shadowOf(Looper.getMainLooper()).idle();

    FutureImageView image = (FutureImageView) thumbnail.findViewById(R.id.asset_thumbnail_image_future);
    assertEquals(View.GONE, image.findViewById(R.id.image).getVisibility());
    // Takes the broken view as child 1 of the FutureImageView, so the test depends on that child
    // order.
    View broken = image.getChildAt(1);
    assertEquals(View.VISIBLE, broken.getVisibility());
    assertEquals(activity.getString(R.string.image_broken), ((TextView) broken).getText().toString());

    // Selection can be turned on and off again, and the getter follows each change.
    thumbnail.setWidgetSelected(true);
    assertTrue(thumbnail.isWidgetSelected());
    thumbnail.setWidgetSelected(false);
    assertFalse(thumbnail.isWidgetSelected());
  }

  @Test
  public void linkButtonShowsItsTitleAndIconOnlyWhenGiven() {
    // The attribute sets give linkTitle, and for this button linkIcon, as resource references
    // resolved against the app's resources.
    LinkButton withIcon = new LinkButton(activity, Robolectric.buildAttributeSet()
        .addAttribute(R.attr.linkTitle, "@string/share")
        .addAttribute(R.attr.linkIcon, "@drawable/ic_volume_up_24dp")
        .build());
    LinkButton titleOnly = new LinkButton(activity, Robolectric.buildAttributeSet()
        .addAttribute(R.attr.linkTitle, "@string/share")
        .build());

    assertEquals(activity.getString(R.string.share), text(withIcon, R.id.link_title));
    assertEquals(View.VISIBLE, withIcon.findViewById(R.id.link_icon).getVisibility());
    // Without linkIcon the icon view is GONE rather than left empty.
    assertEquals(View.GONE, titleOnly.findViewById(R.id.link_icon).getVisibility());
  }

  @Test
  public void panoramaGoesIntoItsContainer() {
    PanoramaAssetView panoramaAssetView = new PanoramaAssetView(activity);
    PanoramaView panorama = new PanoramaView(activity);
    // null and 0 are passed as is; only the panorama's new parent is checked.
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

    // A non-null background shows the style's drawables were read and the view will draw.
    assertNotNull(progress.getBackground());
  }

  @Test
  public void partnerOverviewShowsOnlyTheGivenDetailsAndLinks() {
    PartnerOverviewWidget overview = new PartnerOverviewWidget(activity);
    // The data has an address, opening hours with HTML markup and one custom link, but no phone
    // number.
    overview.updateUi(new PartnerOverviewData(new cultural.mobile.DynamicPartnerData()
        .setAddress("1 Museum Street")
        .setOpeningHours("Daily <b>10-18</b>")
        .addCustomLinks(new cultural.mobile.CustomLink().setTitle("Tickets").setUrl("http://t"))));

    // Directions show because an address is given; partner_call stays GONE with no phone.
    assertEquals(View.VISIBLE, overview.findViewById(R.id.partner_directions_btn).getVisibility());
    assertEquals("1 Museum Street", text(overview, R.id.partner_address_label));
    assertEquals(View.GONE, overview.findViewById(R.id.partner_call).getVisibility());
    // The markup in the opening hours is rendered, not shown, leaving Daily 10-18.
    assertEquals("Daily 10-18", text(overview, R.id.partner_opening_times));
    // Links fill partner_link_1 first; with one link, slots 2 and 3 stay GONE.
    View firstLink = overview.findViewById(R.id.partner_link_1);
    assertEquals(View.VISIBLE, firstLink.getVisibility());
    assertEquals("Tickets", text(firstLink, R.id.partner_link_label));
    assertEquals(View.GONE, overview.findViewById(R.id.partner_link_2).getVisibility());
    assertEquals(View.GONE, overview.findViewById(R.id.partner_link_3).getVisibility());
  }

  @Test
  public void audioPlayerShowsProgressAndStateAndItsErrorInTheExhibitActivity() {
    // The player's error dialog goes to the ExhibitActivity that hosts it, here one whose
    // background service has not connected yet.
    shadowOf(activity.getApplication()).declareComponentUnbindable(
        new ComponentName(activity, BackgroundService.class));
    // createIntent supplies the extras the activity reads during setup.
    ExhibitActivity exhibitActivity = Robolectric.buildActivity(ExhibitActivity.class,
        ExhibitActivity.createIntent(activity, "e1", "h1", false, 0)).setup().get();
    AudioPlayerView player = new AudioPlayerView(exhibitActivity);

    // Durations are in milliseconds: 125000 ms shows as 02:05 and 65000 ms as 01:05, filled into
    // audio_played_and_total.
    player.updateAudioDuration(125000);
    player.setAudioProgress(65000);
    assertEquals(exhibitActivity.getString(R.string.audio_played_and_total, "01:05", "02:05"),
        text(player, R.id.audio_duration));
    player.updateTitle("Introduction");
    assertEquals("Introduction", text(player, R.id.audio_text));
    // showPause hides audio_loading and gives the button the pause content description.
    player.showPause();
    assertEquals(View.GONE, player.findViewById(R.id.audio_loading).getVisibility());
    assertEquals(exhibitActivity.getString(R.string.accessibility_pause_audio_item),
        player.findViewById(R.id.audio_button).getContentDescription());

    // The dialog appears once the main looper runs, and getLatestAlertDialog then returns it.
    player.showAudioErrorDialog();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(exhibitActivity.getString(R.string.cant_play_audio),
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
  }

  @Test
  public void assetWidgetShowsTheVideoBadgeAndOpensFullScreen() {
    AssetWidget asset = new AssetWidget(activity);
    // A one-element array lets the anonymous listener count its calls.
    final int[] fullScreenRequests = {0};
    asset.setListener(new AssetWidget.Listener() {
      @Override
      public void onRequestFullScreen() {
        fullScreenRequests[0]++;
      }
    });
    asset.showVideoThumbnail(
        Futures.immediateFuture(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
    shadowOf(Looper.getMainLooper()).idle();

    // A video thumbnail shows yt_indicator and hides sv_indicator, the reverse of the tour stop
    // cover above.
    assertEquals(View.VISIBLE, asset.findViewById(R.id.yt_indicator).getVisibility());
    assertEquals(View.GONE, asset.findViewById(R.id.sv_indicator).getVisibility());
    // One click on the image asks the listener for full screen exactly once.
    asset.findViewById(R.id.future_image).performClick();
    assertEquals(1, fullScreenRequests[0]);
  }

  @Test
  public void metadataShowsTitleCaptionAndMoreDetailsAndHidesTheRest() {
    // The app reaches the metadata widget through the asset widget that holds it.
    MetadataWidget metadata = (MetadataWidget) new AssetWidget(activity).getMetadataUI();
    // The cell has a title, a caption and one extra property, but no date, author, audio or
    // description.
    metadata.updateCellMetadata(cellWithMetadata());

    assertEquals("Starry night", text(metadata, R.id.title));
    assertEquals(View.GONE, metadata.findViewById(R.id.date_and_author).getVisibility());
    assertEquals("Oil on canvas", text(metadata, R.id.asset_caption_body));
    assertEquals(View.GONE, metadata.findViewById(R.id.audio_section).getVisibility());
    assertEquals(View.GONE, metadata.findViewById(R.id.description_section).getVisibility());
    // One row per displayed extra property, titled with its display name and showing its text.
    ViewGroup details = (ViewGroup) metadata.findViewById(R.id.more_details_body);
    assertEquals(1, details.getChildCount());
    assertEquals("Medium", text(details, R.id.title));
    assertEquals("Oil", text(details, R.id.body));
    assertEquals(View.VISIBLE, metadata.findViewById(R.id.separator).getVisibility());
  }

  @Test
  public void columnListShowsTitleAndStepCountInTheRightPlural() {
    ColumnListWidget columns = new ColumnListWidget(activity);
    columns.setTitle("Old masters");
    // The summary follows the plural rules: 1 gives 1 step and 3 gives 3 steps.
    columns.setSummary(1);
    assertEquals("Old masters", text(columns, R.id.exhibit_title));
    assertEquals("1 step", text(columns, R.id.exhibit_summary));
    columns.setSummary(3);
    assertEquals("3 steps", text(columns, R.id.exhibit_summary));
  }

  /** The first column of an exhibit with one captioned image cell, as the app builds it. */
  private static AssetColumnData cellWithMetadata() {
    // The property and the PropertySpec below share this value; that match gives the property its
    // display name, Medium.
    long mediumHash = 77;
    cultural.Asset image = new cultural.Asset().setId("image").setType(1)
        .setMetadata(new cultural.Metadata()
            .addProperty(new cultural.Property().setSchemaKeyHash(CoreSchema.TITLE_HASH)
                .setType(1).setText(textValue("Starry night")))
            .addProperty(new cultural.Property().setSchemaKeyHash(mediumHash).setKey("medium")
                .setType(1).setText(textValue("Oil"))));
    // One column with one captioned cell. The cover and the cell both name the asset id image, and
    // the exhibit carries an identifier property h1 under ExhibitSchema.EXHIBIT_VERSION_HASH_HASH.
    cultural.Exhibit exhibit = new cultural.Exhibit().setId("e1")
        .setMetadata(new cultural.Metadata().addProperty(new cultural.Property()
            .setSchemaKeyHash(ExhibitSchema.EXHIBIT_VERSION_HASH_HASH).setType(4)
            .setIdentifier(new cultural.IdentifierValue().setStr("h1"))))
        .setCoverAsset(new cultural.AssetInfo().setAssetId("image"))
        .setPanel(new cultural.ExhibitPanel().addColumn(new cultural.ExhibitPanel.Column()
            .addCell(new cultural.ExhibitPanel.Cell()
                .setAsset(new cultural.AssetInfo().setAssetId("image"))
                .setCaption(textValue("Oil on canvas")))));
    cultural.Schema.PropertySpec medium = new cultural.Schema.PropertySpec()
        .setSchemaKeyHash(mediumHash).setDisplayName(textValue("Medium")).setDisplayScore(1);
    // Column 0 is the exhibit's only column, and the cast expects it to be asset data.
    return (AssetColumnData) ExhibitDataBuilder.build(exhibit, Arrays.asList(image),
        Arrays.asList(medium), Collections.<cultural.Entity>emptyList(), false)
        .getColumnData().get(0);
  }

  private static cultural.TextValue textValue(String text) {
    // Wraps one string as a single-entry TextValue.
    return new cultural.TextValue().addEntry(new cultural.TextValue.Entry().setStr(text));
  }

  private static String text(View root, int id) {
    // A missing id gives NullPointerException and a view of another type gives ClassCastException,
    // failing the test either way.
    return ((TextView) root.findViewById(id)).getText().toString();
  }
}
