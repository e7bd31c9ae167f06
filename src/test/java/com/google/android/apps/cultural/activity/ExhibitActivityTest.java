/*
 * Drives ExhibitActivity end to end under Robolectric against exhibit data served through an
 * ExhibitRun, which is created before and stopped after every test. Most tests open The Harbour
 * Walk, whose pager holds seven pages: two tour stops, each a cover followed by two assets, then
 * the credits. Tests page the ViewPager, click views and menu items through Robolectric shadows,
 * and read the intents the activity starts, such as share choosers, full-screen views and video
 * links. The helpers at the end read fragments straight from the pager's adapter and rebuild the
 * options menu to see which items are visible.
 */
package com.google.android.apps.cultural.activity;

import static com.google.android.apps.cultural.activity.ExhibitRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.google.android.apps.cultural.CulturalTestRunner;
import com.google.android.apps.cultural.R;
import com.google.android.apps.cultural.common.AndroidPreferences;
import com.google.android.apps.cultural.ui.AssetFragment;
import com.google.android.apps.cultural.ui.ColumnListWidget;
import com.google.android.apps.cultural.ui.TourCreditsFragment;
import com.google.android.apps.cultural.ui.TourStopCoverFragment;
import com.google.android.apps.lightcycle.viewer.PanoramaView;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

@RunWith(CulturalTestRunner.class)
public class ExhibitActivityTest {

  /**
   * Title that opens the exhibit most tests use; it also appears as the credits page title, the
   * gallery header and the start of the exhibit's shared text.
   */
  private static final String HARBOUR = "The Harbour Walk";

  /**
   * Created in startServer and stopped in stopServer, so each test opens its activities against
   * its own run.
   */
  private ExhibitRun run;

  @Before
  public void startServer() throws Exception {
    run = new ExhibitRun();
  }

  @After
  public void stopServer() {
    run.stop();
  }

  @Test
  public void opensOnTheFirstTourStopCoverAndPagesThroughTheAssetsToTheCredits() {
    ExhibitActivity activity = run.open(HARBOUR);
    ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);

    // Expected page classes in pager order: positions 0 and 3 are stop covers, 1, 2, 4 and 5 are
    // assets, and 6 is the credits.
    List<Class<?>> pages = Arrays.<Class<?>>asList(TourStopCoverFragment.class, AssetFragment.class,
        AssetFragment.class, TourStopCoverFragment.class, AssetFragment.class, AssetFragment.class,
        TourCreditsFragment.class);
    assertEquals(pages.size(), pager.getAdapter().getCount());
    assertEquals("The lighthouse", text(page(pager, 0), R.id.stop_title));
    for (int i = 0; i < pages.size(); i++) {
      pager.setCurrentItem(i);
      waitFor(() -> true);
      assertEquals(pages.get(i), fragment(pager, i).getClass());
      // The controller's current asset cell index follows the pager position one for one, with
      // covers and credits counted too.
      assertEquals(i, activity.getExhibitController().getCurrentAssetCellIndex());
    }
    assertEquals(HARBOUR, text(page(pager, 6), R.id.title));
    assertTrue(text(page(pager, 6), R.id.credit_text).startsWith("Pictures and sound"));
  }

  @Test
  public void theGalleryListsTheColumnsAndJumpsToOne() {
    ExhibitActivity activity = run.open(HARBOUR);
    ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
    View gallery = activity.findViewById(R.id.gallery);
    // The tutorial is dismissed first because the gallery menu item stays hidden while it shows.
    activity.findViewById(R.id.tutorial).performClick();

    shadowOf(activity).clickMenuItem(R.id.menu_gallery);
    assertEquals(View.VISIBLE, gallery.getVisibility());
    assertEquals(HARBOUR, text(gallery, R.id.exhibit_title));
    ListView list = (ListView) gallery.findViewById(R.id.asset_gallery);
    // The gallery has one row per pager page, seven here, so a row position is also a pager
    // position.
    assertEquals(7, list.getAdapter().getCount());
    assertEquals("The ferry crossing", text(row(list, 4), R.id.asset_title));

    // row() inflates a fresh view from the adapter, so this click goes through whatever listener
    // the adapter's getView sets on it.
    row(list, 4).performClick();
    waitFor(() -> true);
    assertEquals(4, pager.getCurrentItem());

    // From the credits page, the gallery's credits row leaves the exhibit on the credits page.
    pager.setCurrentItem(6);
    shadowOf(activity).clickMenuItem(R.id.menu_gallery);
    row(list, 6).performClick();
    waitFor(() -> true);
    assertEquals(6, pager.getCurrentItem());
    // Sharing still sends the exhibit's title and URL, which is what the credits page shares
    // rather than an asset.
    assertEquals(HARBOUR + " https://example.org/exhibit/harbour", shared(activity));
  }

  @Test
  public void aGalleryShownAgainWhileItSlidesOutStaysShown() {
    ExhibitActivity activity = run.open(HARBOUR);
    activity.findViewById(R.id.tutorial).performClick();
    ColumnListWidget gallery = (ColumnListWidget) activity.findViewById(R.id.gallery);
    shadowOf(activity).clickMenuItem(R.id.menu_gallery);

    // hide(true) starts a slide-out; a show called before it ends must leave the gallery visible
    // once a second of main-looper time has passed.
    gallery.hide(true);
    gallery.show(0, false);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertEquals(View.VISIBLE, gallery.getVisibility());

    gallery.hide(true);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    // An uninterrupted hide ends with the gallery GONE, so the VISIBLE result above comes from the
    // later show.
    assertEquals(View.GONE, gallery.getVisibility());
  }

  @Test
  public void theFirstRunTutorialShowsOnceAndIsDismissed() {
    ExhibitActivity activity = run.open(HARBOUR);
    View tutorial = activity.findViewById(R.id.tutorial);
    assertEquals(View.VISIBLE, tutorial.getVisibility());
    // The gallery menu item stays hidden until the tutorial is gone.
    assertFalse(menuItemVisible(activity, R.id.menu_gallery));

    tutorial.performClick();
    assertEquals(View.GONE, tutorial.getVisibility());
    assertTrue(menuItemVisible(activity, R.id.menu_gallery));
    // Dismissal is stored in preferences, which is why the second opening below starts without the
    // tutorial.
    assertFalse(AndroidPreferences.get(activity).getTutorialEnabled());

    ExhibitActivity again = run.open(HARBOUR);
    assertEquals(View.GONE, again.findViewById(R.id.tutorial).getVisibility());
  }

  @Test
  public void anAssetPageShowsItsImageAndMetadata() {
    ExhibitActivity activity = run.open(HARBOUR);
    // Page 1 is the lighthouse stop's first asset; assetShown returns its page only once the image
    // has a drawable.
    View page = assetShown(activity, 1);

    assertEquals("The lighthouse", text(page, R.id.title));
    // The date and the author are joined by a comma and a space in one view.
    assertEquals("1890, Anna Marsh", text(page, R.id.date_and_author));
    assertEquals("The lighthouse seen from the pier.", text(page, R.id.asset_caption_body));
    assertEquals("The lighthouse at dusk, seen from the pier.", text(page, R.id.description_text));
    ViewGroup details = (ViewGroup) page.findViewById(R.id.more_details_body);
    // Detail rows are found by their title label; see detail().
    assertEquals("Oil on board", detail(details, "Medium").getText().toString());
    TextView link = detail(details, "More information");
    // The link row's text is Spanned, and its first URLSpan carries the target URL.
    assertEquals("https://example.org/lighthouse",
        ((Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class)[0].getURL());
  }

  @Test
  public void tappingAnAssetShowsItFullScreenWithItsShareData() {
    ExhibitActivity activity = run.open(HARBOUR);
    assetShown(activity, 1).findViewById(R.id.future_image).performClick();
    // The click only records the started intent, so the test builds the full-screen activity
    // itself from that intent.
    AssetFullscreenActivity fullscreen = Robolectric.buildActivity(AssetFullscreenActivity.class,
        shadowOf(activity).getNextStartedActivity()).setup().get();
    // Sharing is tried only after the zoomable image has a drawable.
    waitFor(() -> ((ImageView) fullscreen.findViewById(R.id.zoomable_image)).getDrawable());
    shadowOf(fullscreen).clickMenuItem(R.id.menu_share);
    Intent send = shadowOf(fullscreen).getNextStartedActivity()
        .getParcelableExtra(Intent.EXTRA_INTENT);
    // An asset shares its own title and a URL under the exhibit's URL, separated by a space.
    assertEquals("The lighthouse https://example.org/exhibit/harbour/lighthouse",
        send.getStringExtra(Intent.EXTRA_TEXT));
  }

  @Test
  public void aFullScreenPanoramaOpensAtTheAssetsViewAndReportsAProblemThere() {
    ExhibitActivity activity = run.open(HARBOUR);
    // Page 2, the lighthouse stop's second asset, opens as a panorama.
    assetShown(activity, 2).findViewById(R.id.future_image).performClick();
    AssetFullscreenActivity fullscreen = Robolectric.buildActivity(AssetFullscreenActivity.class,
        shadowOf(activity).getNextStartedActivity()).setup().get();
    ViewGroup container = (ViewGroup) fullscreen.findViewById(R.id.pano_container);
    // The panorama view is added to pano_container later, so the test waits for the container's
    // first child.
    PanoramaView panorama = (PanoramaView) waitFor(() -> container.getChildAt(0));

    // The view opens at the asset's stored heading, yaw 90 degrees and pitch -10 degrees.
    assertEquals(90, panorama.getYawDegrees(), 0);
    assertEquals(-10, panorama.getPitchDegrees(), 0);
    // The server's panorama, a 128 by 64 picture.
    assertEquals(128, panorama.getPanoramaImage().metadata.imageWidth);
    // A fresh RoboMenu filled by onCreateOptionsMenu lets the item's title be read directly.
    Menu menu = new RoboMenu(fullscreen);
    fullscreen.onCreateOptionsMenu(menu);
    assertEquals("Report a problem", menu.findItem(R.id.menu_report_problem).getTitle());
    shadowOf(fullscreen).clickMenuItem(R.id.menu_report_problem);
    Uri report = shadowOf(fullscreen).getNextStartedActivity().getData();
    assertEquals("quay-pano", report.getQueryParameter("panoid"));
    // The report URI carries the panorama id and a cbp value whose fields include the 90 and -10
    // of the view's yaw and pitch.
    assertEquals("1,90,,0,-10", report.getQueryParameter("cbp"));
  }

  @Test
  public void theYouTubeRowOfAnAssetPageFiresTheVideoIntent() {
    ExhibitActivity activity = run.open(HARBOUR);
    ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
    pager.setCurrentItem(4);
    waitFor(() -> true);

    // Page 4 is the second stop's first asset, titled the same as gallery row 4.
    View row = page(pager, 4).findViewById(R.id.video_title);
    assertEquals("The ferry crossing", ((TextView) row).getText().toString());
    // A tap on the row goes to the nearest view that handles clicks.
    while (!row.hasOnClickListeners()) {
      // The click listener may sit on an ancestor, so the loop climbs parents until one has a
      // listener.
      row = (View) row.getParent();
    }
    row.performClick();
    // The click fires an ACTION_VIEW intent whose data is the watch URL built from the asset's
    // video id.
    Intent video = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, video.getAction());
    assertEquals("https://www.youtube.com/watch?v=ferryfilm01", video.getDataString());
  }

  @Test
  public void shareSendsTheExhibitsOrTheAssetsTitleAndUrl() {
    ExhibitActivity activity = run.open(HARBOUR);
    activity.findViewById(R.id.tutorial).performClick();
    ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
    // A tour-stop cover shares the exhibit.
    assertEquals(HARBOUR + " https://example.org/exhibit/harbour", shared(activity));

    pager.setCurrentItem(1);
    waitFor(() -> true);
    assertEquals("The lighthouse https://example.org/exhibit/harbour/lighthouse",
        shared(activity));

    pager.setCurrentItem(2);
    waitFor(() -> true);
    // Page 2 is the panorama asset, and the share item is hidden for it.
    assertFalse(menuItemVisible(activity, R.id.menu_share));

    pager.setCurrentItem(6);
    waitFor(() -> true);
    // The credits page shares the exhibit, the same as a tour-stop cover.
    assertEquals(HARBOUR + " https://example.org/exhibit/harbour", shared(activity));
  }

  @Test
  public void eachExhibitOfTheDataOpensOnItsFirstTourStopCover() {
    // Parallel lists: stops.get(i) is the first tour-stop title expected for exhibits.get(i).
    List<String> stops = Arrays.asList("The herb bed", "The tile panel");
    List<String> exhibits = Arrays.asList("The Physic Garden", "Blue Tiles");
    for (int i = 0; i < exhibits.size(); i++) {
      // The same run opens several exhibits within one test.
      ViewPager pager = (ViewPager) run.open(exhibits.get(i)).findViewById(R.id.pager);
      assertEquals(TourStopCoverFragment.class, fragment(pager, 0).getClass());
      assertEquals(stops.get(i), text(page(pager, 0), R.id.stop_title));
    }
  }

  @Test
  public void anExhibitRecreatedWhileItLoadsOpensAfterwards() {
    // Built by hand from the intent tapRow returns, so the controller can recreate the activity
    // before loading finishes.
    ActivityController<ExhibitActivity> exhibit =
        Robolectric.buildActivity(ExhibitActivity.class, run.tapRow(HARBOUR))
            .create().start().resume();

    // Recreation replaces the first instance while its load may still be pending, and the new
    // instance must still fill its pager.
    exhibit.recreate();

    ViewPager pager = (ViewPager) exhibit.get().findViewById(R.id.pager);
    // waitFor keeps waiting while its supplier returns null, so the not-ready case maps to null
    // rather than false.
    waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0 ? true : null);
    assertEquals("The lighthouse", text(page(pager, 0), R.id.stop_title));
  }

  @Test
  public void anExhibitTheServerCannotGiveShowsTheErrorDialog() {
    // The intent comes from tapRowWithServerStopped, so loading this exhibit cannot get data from
    // the server.
    Intent garden = run.tapRowWithServerStopped("The Physic Garden");
    ExhibitActivity activity = Robolectric.buildActivity(ExhibitActivity.class, garden)
        .setup().get();

    waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("error_dialog_fragment"));
    // A failed load shows error_dialog_fragment and leaves the activity open instead of finishing
    // it.
    assertFalse(activity.isFinishing());
  }

  /**
   * Asserts the share item is visible, clicks it, then unwraps the ACTION_SEND intent from the
   * chooser and returns its text.
   */
  private static String shared(ExhibitActivity activity) {
    assertTrue(menuItemVisible(activity, R.id.menu_share));
    shadowOf(activity).clickMenuItem(R.id.menu_share);
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    return send.getStringExtra(Intent.EXTRA_TEXT);
  }

  /**
   * Builds and prepares a new menu on each call, so the result reflects onPrepareOptionsMenu for
   * the activity's current state.
   */
  private static boolean menuItemVisible(ExhibitActivity activity, int id) {
    Menu menu = new RoboMenu(activity);
    activity.onCreateOptionsMenu(menu);
    activity.onPrepareOptionsMenu(menu);
    return menu.findItem(id).isVisible();
  }

  /**
   * instantiateItem returns the fragment the adapter already holds for that position, or creates
   * one, so pages the pager has not shown can still be read.
   */
  private static Fragment fragment(ViewPager pager, int position) {
    return (Fragment) ((FragmentStatePagerAdapter) pager.getAdapter())
        .instantiateItem(pager, position);
  }

  private static View page(ViewPager pager, int position) {
    return fragment(pager, position).getView();
  }

  /**
   * With a null convertView the adapter builds a new row on each call, so two calls for one
   * position give two distinct views.
   */
  private static View row(ListView list, int position) {
    return list.getAdapter().getView(position, null, list);
  }

  /** Pages to an asset and waits for its image. */
  private static View assetShown(ExhibitActivity activity, int position) {
    ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
    pager.setCurrentItem(position);
    return waitFor(() -> {
      View page = page(pager, position);
      // A null drawable means the image has not loaded yet, and returning null keeps waitFor
      // waiting.
      return ((ImageView) page.findViewById(R.id.image)).getDrawable() == null ? null : page;
    });
  }

  /**
   * Each child row holds a title and a body; the first row whose title equals label wins, and a
   * missing label fails the test with that label as the message.
   */
  private static TextView detail(ViewGroup details, String label) {
    for (int i = 0; i < details.getChildCount(); i++) {
      if (label.equals(text(details.getChildAt(i), R.id.title))) {
        return (TextView) details.getChildAt(i).findViewById(R.id.body);
      }
    }
    throw new AssertionError(label);
  }

  private static String text(View parent, int id) {
    return ((TextView) parent.findViewById(id)).getText().toString();
  }
}
