package com.google.android.apps.cultural.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import com.google.android.apps.cultural.R;
import com.google.android.apps.cultural.service.BackgroundService;
import contentserver.ContentServer;
import java.io.File;
import java.util.concurrent.Callable;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/**
 * Runs the app against the content server stand-in: starts the server, points the app's
 * net-base-url at it, lets the activities bind the real BackgroundService, and opens an exhibit
 * from its row in the launcher's list.
 */
final class ExhibitRun {

  private ServiceController<BackgroundService> service;
  private boolean serverRunning = true;

  ExhibitRun() throws Exception {
    this(5);
  }

  /** With the exhibit list asked for in pages of the given size. */
  ExhibitRun(int listPageSize) throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    String url = ContentServer.start(0, new File("stubs/data"));
    app.getSharedPreferences("cultural", Context.MODE_PRIVATE).edit()
        .putString("net-base-url", url)
        .putInt("net-initial-backoff", 10)
        .putInt("exhibit-list-request-size", listPageSize)
        .commit();
    service = Robolectric.buildService(BackgroundService.class).create();
    shadowOf(app).setComponentNameAndServiceForBindService(
        new ComponentName(app, BackgroundService.class), service.get().onBind(null));
  }

  void stop() {
    service.destroy();
    if (serverRunning) {
      ContentServer.stop();
    }
  }

  /** Starts the launcher, waits for the exhibit's row and taps it; returns the intent it starts. */
  Intent tapRow(String title) {
    return tapRow(title, false);
  }

  /** As tapRow, with the server gone by the time the row is tapped. */
  Intent tapRowWithServerStopped(String title) {
    return tapRow(title, true);
  }

  /** Stops the server; the app's next requests fail. */
  void stopServer() {
    ContentServer.stop();
    serverRunning = false;
  }

  /** Starts the launcher, as the app's start does. */
  ExhibitListActivity launch() {
    return Robolectric.buildActivity(ExhibitListActivity.class).setup().get();
  }

  private Intent tapRow(String title, boolean stopServer) {
    ExhibitListActivity list = launch();
    ListView listView = (ListView) list.findViewById(R.id.exhibit_list);
    View row = waitFor(() -> row(listView, title));
    if (stopServer) {
      stopServer();
    }
    row.findViewById(R.id.start_exhbit).performClick();
    return shadowOf(list).getNextStartedActivity();
  }

  /** Opens the exhibit from its row and waits for it to leave the loading state. */
  ExhibitActivity open(String title) {
    ExhibitActivity activity =
        Robolectric.buildActivity(ExhibitActivity.class, tapRow(title)).setup().get();
    waitFor(() -> activity.findViewById(R.id.progress).getVisibility() == View.GONE
        || activity.getSupportFragmentManager().findFragmentByTag("error_dialog_fragment") != null
        ? true : null);
    return activity;
  }

  /** The list's row of the exhibit with that title, or null while it is not listed. */
  static View row(ListView list, String title) {
    ListAdapter adapter = list.getAdapter();
    for (int i = 0; i < adapter.getCount(); i++) {
      if (adapter.getItemViewType(i) >= 0) {
        View view = adapter.getView(i, null, list);
        TextView titleView = (TextView) view.findViewById(R.id.title);
        if (titleView != null && title.equals(titleView.getText().toString())) {
          return view;
        }
      }
    }
    return null;
  }

  /** Runs the main looper until the value is there (background threads post their results). */
  static <T> T waitFor(Callable<T> value) {
    long end = System.currentTimeMillis() + 20000;
    try {
      while (true) {
        shadowOf(Looper.getMainLooper()).idle();
        T result = value.call();
        if (result != null) {
          return result;
        }
        if (System.currentTimeMillis() > end) {
          throw new AssertionError("Timed out");
        }
        Thread.sleep(10);
      }
    } catch (Exception e) {
      throw new AssertionError(e);
    }
  }
}
