/*
 * Checks the launcher's exhibit list against the content server. Each test builds its own
 * ExhibitRun with the page size it needs, and teardown stops it. The list fills from background
 * threads, so tests poll the row titles with waitFor until the expected count or contents appear.
 * The next page is triggered by calling the list's scroll listener directly. The tests also cover
 * the list's preference-driven spinner, a row's info dialog, the partner header's intents and the
 * list served from cache with the server down.
 */
package com.google.android.apps.cultural.activity;

import static com.google.android.apps.cultural.activity.ExhibitRun.row;
import static com.google.android.apps.cultural.activity.ExhibitRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import com.google.android.apps.cultural.CulturalTestRunner;
import com.google.android.apps.cultural.R;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(CulturalTestRunner.class)
public class ExhibitListActivityTest {

  private static final String HARBOUR = "The Harbour Walk";
  private static final String GARDEN = "The Physic Garden";
  private static final String TILES = "Blue Tiles";

  /**
   * Set by each test because the page size differs. stop throws a NullPointerException if a test
   * never set it.
   */
  private ExhibitRun run;

  @After
  public void stop() {
    run.stop();
  }

  @Test
  public void theListShowsTheFirstPageAndTheNextOneOnScroll() throws Exception {
    // Page size 2: the first request lists two of the three exhibits, and scrolling to the end
    // asks for the third.
    run = new ExhibitRun(2);
    ExhibitListActivity activity = run.launch();
    ListView list = (ListView) activity.findViewById(R.id.exhibit_list);

    // titles skips header views, so the count covers exhibit rows only.
    waitFor(() -> titles(list).size() == 2 ? true : null);
    scrollToEnd(list);

    waitFor(() -> titles(list).size() == 3 ? true : null);
    // Only the size and members of the full list are checked, not its order.
    assertEquals(Arrays.asList(TILES, HARBOUR, GARDEN).size(), titles(list).size());
    assertTrue(titles(list).containsAll(Arrays.asList(TILES, HARBOUR, GARDEN)));
  }

  @Test
  public void aTextSearchListsOnlyMatchingExhibits() throws Exception {
    // The default page size of 5 fits all three exhibits in one request.
    run = new ExhibitRun();
    ExhibitListActivity activity = run.launch();
    ListView list = (ListView) activity.findViewById(R.id.exhibit_list);
    waitFor(() -> titles(list).size() == 3 ? true : null);

    TextView search = (TextView) activity.findViewById(R.id.search_query);
    search.setText("tiles");
    // The search starts on the editor's search action, not on the text change.
    search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

    // The search replaces the list, so the wait is for a list of exactly the one match.
    waitFor(() -> titles(list).equals(Arrays.asList(TILES)) ? true : null);
  }

  @Test
  public void aSearchsNextPageListsOnlyMatchingExhibits() throws Exception {
    // Page size 1, so the search's second match needs a second page.
    run = new ExhibitRun(1);
    ExhibitListActivity activity = run.launch();
    ListView list = (ListView) activity.findViewById(R.id.exhibit_list);
    waitFor(() -> titles(list).size() == 1 ? true : null);

    TextView search = (TextView) activity.findViewById(R.id.search_query);
    search.setText("old");
    search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    waitFor(() -> titles(list).equals(Arrays.asList(HARBOUR)) ? true : null);
    scrollToEnd(list);

    // The next page continues the same search and appends the second match after the first.
    waitFor(() -> titles(list).size() == 2 ? true : null);
    assertEquals(Arrays.asList(HARBOUR, TILES), titles(list));
  }

  @Test
  public void myExhibitsListsTheUsersExhibits() throws Exception {
    run = new ExhibitRun();
    // Written before launch, so the activity shows the spinner when it is created.
    RuntimeEnvironment.getApplication().getSharedPreferences("cultural", Context.MODE_PRIVATE)
        .edit().putBoolean("my-exhibits-enabled", true).commit();
    ExhibitListActivity activity = run.launch();
    ListView list = (ListView) activity.findViewById(R.id.exhibit_list);
    waitFor(() -> titles(list).size() == 3 ? true : null);

    Spinner spinner = (Spinner) activity.findViewById(R.id.my_exhibit_spinner);
    assertEquals(View.VISIBLE, spinner.getVisibility());
    // Position 1 switches to the user's exhibits, two of the three.
    spinner.setSelection(1);

    waitFor(() -> titles(list).size() == 2 ? true : null);
    assertTrue(titles(list).containsAll(Arrays.asList(HARBOUR, GARDEN)));
  }

  @Test
  public void aRowsInfoShowsThatExhibitsData() throws Exception {
    run = new ExhibitRun();
    ExhibitListActivity activity = run.launch();
    ListView list = (ListView) activity.findViewById(R.id.exhibit_list);
    // waitFor returns the garden's row once it is listed.
    View row = waitFor(() -> row(list, GARDEN));

    row.findViewById(R.id.info).performClick();

    // The info tap opens a dialog. Its title is the exhibit's title and its message ends with the
    // exhibit's description.
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(GARDEN, shadowOf(dialog).getTitle().toString());
    assertTrue(shadowOf(dialog).getMessage().toString()
        .endsWith("Medicinal plants grown in the museum garden."));
  }

  @Test
  public void thePartnerHeaderShowsThePartnerAndFiresItsIntents() throws Exception {
    run = new ExhibitRun();
    ExhibitListActivity activity = run.launch();
    TextView address = (TextView) activity.findViewById(R.id.partner_address_label);
    // The address stays empty until the partner data arrives, so its length is polled.
    waitFor(() -> address.getText().length() > 0 ? true : null);

    assertEquals("1 Quay Street, Harbour Town", address.getText().toString());
    assertEquals("Tuesday to Sunday, 10:00 to 17:00",
        ((TextView) activity.findViewById(R.id.partner_opening_times)).getText().toString());
    assertEquals("Plan your visit", linkLabel(activity, R.id.partner_link_1));
    assertEquals("Museum shop", linkLabel(activity, R.id.partner_link_2));
    // Only two links are given, so the third link slot is hidden.
    assertEquals(View.GONE, activity.findViewById(R.id.partner_link_3).getVisibility());

    // Each header control starts an intent: a VIEW for the address, a directions URI ending in a
    // daddr parameter, a call URI whose scheme-specific part is the number, and a chooser wrapping
    // SEND.
    activity.findViewById(R.id.partner_address).performClick();
    assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    activity.findViewById(R.id.partner_directions_btn).performClick();
    // The data string is decoded first because the address is encoded inside the URI.
    assertTrue(Uri.decode(shadowOf(activity).getNextStartedActivity().getDataString())
        .endsWith("daddr=1 Quay Street, Harbour Town"));
    activity.findViewById(R.id.partner_call).performClick();
    assertEquals("+44 1234 567890",
        shadowOf(activity).getNextStartedActivity().getData().getSchemeSpecificPart());
    activity.findViewById(R.id.partner_share_btn).performClick();
    Intent send = shadowOf(activity).getNextStartedActivity()
        .getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
  }

  @Test
  public void thePartnerHeadersActionsFireAfterTheListScrolledAwayAndBack() throws Exception {
    run = new ExhibitRun();
    ExhibitListActivity activity = run.launch();
    ListView list = (ListView) activity.findViewById(R.id.exhibit_list);
    waitFor(() -> titles(list).size() == 3 ? true : null);

    // The list detaches its header while it is scrolled out of sight.
    View header = activity.findViewById(R.id.partner_address);
    // Selecting the last item scrolls the header out. waitFor returns once the header is no longer
    // attached.
    list.setSelection(list.getAdapter().getCount() - 1);
    waitFor(() -> header.isAttachedToWindow() ? null : true);
    // Going back to the top attaches the header again, and the clicks then check that its
    // listeners still start activities.
    list.setSelection(0);
    waitFor(() -> header.isAttachedToWindow() ? true : null);

    for (int id : new int[] {R.id.partner_address, R.id.partner_directions_btn,
        R.id.partner_call, R.id.partner_share_btn}) {
      // Views are looked up through the activity each time, so the attached header views are the
      // ones clicked.
      activity.findViewById(id).performClick();
      assertNotNull(shadowOf(activity).getNextStartedActivity());
    }
  }

  @Test
  public void withTheServerStoppedCachedExhibitsAreListedAndAListWithoutCacheFails()
      throws Exception {
    run = new ExhibitRun();
    ExhibitListActivity first = run.launch();
    ListView firstList = (ListView) first.findViewById(R.id.exhibit_list);
    waitFor(() -> titles(firstList).size() == 3 ? true : null);
    // Opening an exhibit caches it; the launcher also precaches what the server names.
    run.tapRow(HARBOUR);
    // After this, ExhibitRun.stop does not stop the server a second time.
    run.stopServer();
    RuntimeEnvironment.getApplication().getSharedPreferences("cultural", Context.MODE_PRIVATE)
        .edit().putBoolean("my-exhibits-enabled", true).commit();

    // This launcher's requests fail, so the harbour row can only come from the cache.
    ExhibitListActivity second = run.launch();
    ListView list = (ListView) second.findViewById(R.id.exhibit_list);
    waitFor(() -> titles(list).contains(HARBOUR) ? true : null);

    // My exhibits come from the server only.
    ((Spinner) second.findViewById(R.id.my_exhibit_spinner)).setSelection(1);
    // My exhibits fail without the server, and the error dialog shows.
    waitFor(() -> second.getSupportFragmentManager().findFragmentByTag("error_dialog_fragment"));
  }

  /**
   * Calls the scroll listener as if the list ended at its last item: first visible 0, with the
   * visible count and the total both set to the adapter count. For example, three rows give
   * onScroll(list, 0, 3, 3).
   */
  private static void scrollToEnd(ListView list) {
    AbsListView.OnScrollListener listener = shadowOf(list).getOnScrollListener();
    int count = list.getAdapter().getCount();
    listener.onScroll(list, 0, count, count);
  }

  private static String linkLabel(ExhibitListActivity activity, int linkId) {
    View link = activity.findViewById(linkId);
    assertEquals(View.VISIBLE, link.getVisibility());
    // Fails unless the link slot is visible, then returns its label text.
    return ((TextView) link.findViewById(R.id.partner_link_label)).getText().toString();
  }

  /**
   * Starts after the header views and keeps only rows that have a title view.
   */
  private static List<String> titles(ListView list) {
    List<String> titles = new ArrayList<>();
    ListAdapter adapter = list.getAdapter();
    for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
      // Each row is a new view from the adapter, so rows that are not on screen are read too.
      View view = adapter.getView(i, null, list);
      TextView titleView = (TextView) view.findViewById(R.id.title);
      if (titleView != null) {
        titles.add(titleView.getText().toString());
      }
    }
    return titles;
  }
}
