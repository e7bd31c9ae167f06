/*
 * Opens the map from the launcher's menu, builds it from the started intent, and checks markers,
 * polylines, the camera's visible bounds and the card pager as data arrives. openMap or startMap
 * fills the shared fields that the tests and the assertion helpers read, so one of them must run
 * first. Page size 1 is set before each test, so each search brings a single exhibit. Later
 * exhibits arrive only through the loading card or a camera move.
 */
package com.google.android.apps.cultural.activity;

import static com.google.android.apps.cultural.activity.ExhibitRun.row;
import static com.google.android.apps.cultural.activity.ExhibitRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.google.android.apps.cultural.CulturalTestRunner;
import com.google.android.apps.cultural.R;
import com.google.android.apps.cultural.activity.destination.OverviewMapActivity;
import com.google.android.apps.cultural.common.ActivityStarter;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The overview map, opened from the launcher's menu against the content server, which answers one
 * exhibit a page: the garden (one stop) first, then the harbour (two stops and the path between).
 */
@RunWith(CulturalTestRunner.class)
public class OverviewMapActivityTest {

  /** OverviewMapController.PAN_DELAY_AMOUNT_MS: a camera move searches its viewport after it. */
  private static final long PAN_DELAY_AMOUNT_MS = 2000;
  /**
   * Stop positions, compared to within 1e-6 degrees by assertAt.
   */
  private static final LatLng GARDEN_STOP = new LatLng(51.4860, -0.1610);
  private static final LatLng HARBOUR_LIGHTHOUSE = new LatLng(50.7150, -1.9870);
  private static final LatLng HARBOUR_QUAY = new LatLng(50.7162, -1.9835);
  private static final LatLng TILES_STOP = new LatLng(53.4000, -2.9900);

  private ExhibitRun run;
  private ExhibitListActivity list;
  /**
   * Recorded by openMap. Its intent builds the map, and it hands the map's result back to the
   * list.
   */
  private ShadowActivity.IntentForResult started;
  private OverviewMapActivity activity;
  /**
   * Taken from the MapView. The tests read its markers, polylines and projection.
   */
  private GoogleMap map;
  private ViewPager pager;

  @Before
  public void start() throws Exception {
    // Page size 1, so the list and the map's searches answer one exhibit at a time.
    run = new ExhibitRun(1);
  }

  @After
  public void stop() {
    run.stop();
  }

  @Test
  public void theMenuOpensTheMapOnTheServersExhibitsWithATourCount() {
    openMap();

    assertEquals(ActivityStarter.START_OVERVIEW_MAP_REQUEST_CODE, started.requestCode);
    // The first page brings only the garden, whose single stop draws one marker and no path.
    assertEquals(1, map.getMarkers().size());
    assertAt(GARDEN_STOP, map.getMarkers().get(0).getPosition());
    assertTrue(map.getPolylines().isEmpty());
    // A single stop puts both corners of the camera's bounds on that stop.
    assertCameraOn(GARDEN_STOP, GARDEN_STOP);
    // Three cards at first: the child at 0 shows the tour count, the garden's card is at 1, and
    // the loading card is at 2.
    assertEquals(3, pager.getAdapter().getCount());
    assertEquals("3 tours", ((TextView) pager.getChildAt(0).findViewById(R.id.title)).getText());
  }

  @Test
  public void pagingMovesTheCameraToThatExhibit() {
    openMap();
    // Moves the camera away first, so the page change has to move it back.
    map.moveCamera(CameraUpdateFactory.newLatLngBounds(around(TILES_STOP), 0));

    pager.setCurrentItem(1);

    assertCameraOn(GARDEN_STOP, GARDEN_STOP);
  }

  @Test
  public void aCameraMoveDrawsThatViewportsExhibitsAfterThePanDelay() {
    openMap();

    // Before the pan delay passes, there is no marker for the tiles stop.
    map.moveCamera(CameraUpdateFactory.newLatLngBounds(around(TILES_STOP), 0));
    waitFor(() -> true);
    assertNull(marker(TILES_STOP));
    // Advances the main looper's clock by the pan delay, which runs the posted viewport search.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PAN_DELAY_AMOUNT_MS));

    waitFor(() -> marker(TILES_STOP));
    // Two markers: the garden's and the tiles stop's.
    assertEquals(2, map.getMarkers().size());
  }

  @Test
  public void theLoadingCardFetchesTheNextPage() {
    openMap();

    // Showing the loading card requests the next page, which brings the harbour exhibit.
    pager.setCurrentItem(2);

    waitFor(() -> map.getPolylines().isEmpty() ? null : true);
    // The harbour's path joins its two stops in order, and the camera fits both ends.
    assertEquals(2, map.getPolylines().get(0).getPoints().size());
    assertAt(HARBOUR_LIGHTHOUSE, map.getPolylines().get(0).getPoints().get(0));
    assertAt(HARBOUR_QUAY, map.getPolylines().get(0).getPoints().get(1));
    assertEquals(3, map.getMarkers().size());
    assertCameraOn(HARBOUR_LIGHTHOUSE, HARBOUR_QUAY);
    // One more card for the new exhibit.
    assertEquals(4, pager.getAdapter().getCount());
  }

  @Test
  public void aMarkerTapPagesToItsExhibit() {
    openMap();
    // An unselected marker is drawn at half alpha, and the tapped one becomes opaque.
    assertEquals(0.5f, map.getMarkers().get(0).getAlpha(), 0);

    map.click(map.getMarkers().get(0));

    // The garden's card sits at pager position 1.
    assertEquals(1, pager.getCurrentItem());
    assertEquals(1f, map.getMarkers().get(0).getAlpha(), 0);
  }

  @Test
  public void aCardsStartOpensTheExhibit() {
    // The launcher's intent for the garden supplies the exhibit hash that the card's start must
    // send as well.
    Intent fromList = run.tapRow("The Physic Garden");
    openMap();
    pager.setCurrentItem(1);

    // The pager's child cards are searched in order for the first start button.
    pager.findViewById(R.id.start_exhbit).performClick();

    // waitFor polls until the map's start of the exhibit is recorded.
    Intent opened = waitFor(() -> shadowOf(activity).getNextStartedActivity());
    assertEquals(ExhibitActivity.class.getName(), opened.getComponent().getClassName());
    assertEquals("garden", opened.getStringExtra("exhibit-id"));
    assertEquals(fromList.getStringExtra("exhibit-hash"), opened.getStringExtra("exhibit-hash"));
  }

  @Test
  public void backHandsTheExhibitsToTheList() {
    openMap();
    pager.setCurrentItem(2);
    waitFor(() -> map.getPolylines().isEmpty() ? null : true);
    ListView listView = (ListView) list.findViewById(R.id.exhibit_list);
    // The list fetched one exhibit with page size 1, so it lacks the harbour, which only the map
    // fetched.
    assertNull(row(listView, "The Harbour Walk"));

    // Back finishes the map with RESULT_OK and a result intent. Passing that intent to the list
    // together with the original start's intent adds the harbour row.
    activity.onBackPressed();

    assertTrue(activity.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    shadowOf(list).receiveResult(
        started.intent, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
    assertFalse(row(listView, "The Harbour Walk") == null);
  }

  @Test
  public void aMapStoppedBeforeTheServiceConnectsSearchesWhenItStartsAgain() {
    ActivityController<OverviewMapActivity> overviewMap = startMap();

    // Stopping before the service connects and then starting again must still run the first
    // search.
    overviewMap.stop();
    overviewMap.start().resume().visible();

    assertShowsTheFirstSearch();
  }

  @Test
  public void aSearchThatEndsWhileTheMapIsStoppedShowsWhenItStartsAgain() throws Exception {
    ActivityController<OverviewMapActivity> overviewMap = startMap();
    // Runs what is already queued before waiting for the search's result to be posted.
    shadowOf(Looper.getMainLooper()).idle();
    // The search's result waits on the main looper, which runs it after the stop.
    for (long end = System.currentTimeMillis() + 20000;
        shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end; ) {
      Thread.sleep(1);
    }

    // Stops with the result still queued. waitFor then runs it, so the pager fills while the map
    // is stopped.
    overviewMap.stop();
    waitFor(() -> pager.getAdapter().getCount() == 3 ? true : null);
    overviewMap.start().resume().visible();

    assertShowsTheFirstSearch();
  }

  /** Starts the map, whose service is not connected yet; Android disconnects none on unbind. */
  private ActivityController<OverviewMapActivity> startMap() {
    shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
    ActivityController<OverviewMapActivity> overviewMap =
        Robolectric.buildActivity(OverviewMapActivity.class).create().start();
    // Sets only map and pager, the fields assertShowsTheFirstSearch reads. activity and list stay
    // unset.
    pager = (ViewPager) overviewMap.get().findViewById(R.id.pager);
    map = ((MapView) overviewMap.get().findViewById(R.id.map)).getMap();
    return overviewMap;
  }

  private void assertShowsTheFirstSearch() {
    // Returns once the first search's marker is drawn.
    waitFor(() -> map.getMarkers().isEmpty() ? null : true);
    assertAt(GARDEN_STOP, map.getMarkers().get(0).getPosition());
    assertEquals("3 tours", ((TextView) pager.getChildAt(0).findViewById(R.id.title)).getText());
  }

  /** Starts the launcher, opens the map from its menu and waits for the map's first search. */
  private void openMap() {
    list = run.launch();
    shadowOf(list).clickMenuItem(R.id.menu_map);
    // Kept so that backHandsTheExhibitsToTheList can return the result with the same intent.
    started = shadowOf(list).getNextStartedActivityForResult();
    // Robolectric lists the start among the plain ones too; the map's own starts follow it.
    shadowOf(list).getNextStartedActivity();
    // Built from the recorded intent, because Robolectric only records the start.
    activity = Robolectric.buildActivity(OverviewMapActivity.class, started.intent).setup().get();
    map = ((MapView) activity.findViewById(R.id.map)).getMap();
    pager = (ViewPager) activity.findViewById(R.id.pager);
    // Waits for the first search's markers.
    waitFor(() -> map.getMarkers().isEmpty() ? null : true);
  }

  /**
   * Matches positions exactly and returns null when no marker sits at the point.
   */
  private Marker marker(LatLng position) {
    for (Marker marker : map.getMarkers()) {
      if (marker.getPosition().latitude == position.latitude
          && marker.getPosition().longitude == position.longitude) {
        return marker;
      }
    }
    return null;
  }

  /**
   * Compares both corners of the camera's visible bounds with assertAt.
   */
  private void assertCameraOn(LatLng southwest, LatLng northeast) {
    LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;
    assertAt(southwest, bounds.southwest);
    assertAt(northeast, bounds.northeast);
  }

  private static void assertAt(LatLng expected, LatLng actual) {
    assertEquals(expected.latitude, actual.latitude, 1e-6);
    assertEquals(expected.longitude, actual.longitude, 1e-6);
  }

  /**
   * A box 0.1 degrees each way around the point. For the tiles stop that gives latitude 53.3 to
   * 53.5 and longitude -3.09 to -2.89.
   */
  private static LatLngBounds around(LatLng point) {
    return new LatLngBounds(new LatLng(point.latitude - 0.1, point.longitude - 0.1),
        new LatLng(point.latitude + 0.1, point.longitude + 0.1));
  }
}
