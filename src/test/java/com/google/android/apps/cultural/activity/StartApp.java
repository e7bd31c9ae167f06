/*
 * Launches the app against the content server through ExhibitRun, waits until the launcher shows
 * the partner header and a fully loaded exhibit list, then prints the partner's address, opening
 * times and call label, followed by each exhibit's title and description.
 */
package com.google.android.apps.cultural.activity;

import static com.google.android.apps.cultural.activity.ExhibitRun.waitFor;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.google.android.apps.cultural.CulturalTestRunner;
import com.google.android.apps.cultural.R;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The app's start (README): the content server stand-in, then CulturalApplication and the
 * launcher under Robolectric, pointed at the server; prints what the launcher shows.
 */
@RunWith(CulturalTestRunner.class)
public class StartApp {

  @Test
  public void start() throws Exception {
    ExhibitRun run = new ExhibitRun();
    // The finally block stops the run, so it is stopped even when waitFor times out.
    try {
      ExhibitListActivity activity = run.launch();
      ListView list = (ListView) activity.findViewById(R.id.exhibit_list);
      TextView address = (TextView) activity.findViewById(R.id.partner_address_label);
      // Yields null until the address is filled, the activity is alive, the list has rows and its
      // last row is a real exhibit. Because the checks are joined with &&, the empty check runs
      // before hasLoadingRow.
      waitFor(() -> address.length() > 0 && !activity.isFinishing()
          && !list.getAdapter().isEmpty() && !hasLoadingRow(list) ? true : null);

      System.out.println("Partner: " + address.getText() + "; " + text(activity,
          R.id.partner_opening_times) + "; " + text(activity, R.id.partner_call_label));
      ListAdapter adapter = list.getAdapter();
      // Adapter indices include header views, so printing starts after them.
      for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
        View row = adapter.getView(i, null, list);
        System.out.println("Exhibit: " + text(row, R.id.title) + " - "
            + text(row, R.id.exhibit_description));
      }
    } finally {
      run.stop();
    }
  }

  /**
   * A trailing loading row is recognised by having no title view. The caller checks for an empty
   * adapter first, because getView(-1) would otherwise be requested.
   */
  private static boolean hasLoadingRow(ListView list) {
    ListAdapter adapter = list.getAdapter();
    return adapter.getView(adapter.getCount() - 1, null, list).findViewById(R.id.title) == null;
  }

  private static CharSequence text(android.app.Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText();
  }

  private static CharSequence text(View view, int id) {
    return ((TextView) view.findViewById(id)).getText();
  }
}
