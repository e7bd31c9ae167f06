/*
 * Sets up the app that the activity tests run, and gives them the steps they repeat. The
 * constructor starts the server, writes its URL and tuning values into the app's preferences, and
 * registers the service's binder, so activities built afterwards bind it. stop must run after each
 * test. Launching, tapping rows and opening exhibits all wait through waitFor, which idles the
 * main looper and polls so that results posted from background threads are delivered.
 */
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
import android.support.v4.view.ViewPager;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import com.google.android.apps.cultural.R;
import com.google.android.apps.cultural.service.BackgroundService;
import contentserver.ContentServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.concurrent.Callable;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs the app against the content server stand-in: starts the server, points the app's
 * net-base-url at it, lets the activities bind the real BackgroundService, and opens an exhibit
 * from its row in the launcher's list.
 */
final class ExhibitRun {

  /**
   * Created in the constructor. Its binder is returned for every bindService to BackgroundService,
   * and stop destroys it.
   */
  private ServiceController<BackgroundService> service;
  /**
   * False once stopServer has run, so stop does not stop the server twice.
   */
  private boolean serverRunning = true;

  ExhibitRun() throws Exception {
    // The default page size of 5 lists all of the server's three exhibits in one request.
    this(5);
  }

  /** With the exhibit list asked for in pages of the given size. */
  ExhibitRun(int listPageSize) throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // The returned URL is where the app's requests are sent.
    String url = ContentServer.start(0, new File("stubs/data"));
    // Written before any activity is built so the app reads them on start. commit writes them
    // synchronously.
    app.getSharedPreferences("cultural", Context.MODE_PRIVATE).edit()
        .putString("net-base-url", url)
        .putInt("net-initial-backoff", 10)
        .putInt("exhibit-list-request-size", listPageSize)
        .commit();
    // Created but never bound. The shadow hands its onBind result to each bindService call for
    // this component.
    service = Robolectric.buildService(BackgroundService.class).create();
    shadowOf(app).setComponentNameAndServiceForBindService(
        new ComponentName(app, BackgroundService.class), service.get().onBind(null));
  }

  /** The service that the activities bind. */
  BackgroundService service() {
    return service.get();
  }

  void stop() {
    // Clears a stream set by log, so later logging does not write into this test's buffer.
    ShadowLog.stream = null;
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
    // setup creates, starts and resumes the activity and makes it visible.
    return Robolectric.buildActivity(ExhibitListActivity.class).setup().get();
  }

  /**
   * The server is stopped only after the row is found. The list has loaded, but everything after
   * the tap fails.
   */
  private Intent tapRow(String title, boolean stopServer) {
    ExhibitListActivity list = launch();
    ListView listView = (ListView) list.findViewById(R.id.exhibit_list);
    View row = waitFor(() -> row(listView, title));
    if (stopServer) {
      stopServer();
    }
    return tapRow(list, row);
  }

  /** Waits for the exhibit's row in this launcher and taps it; returns the intent it starts. */
  static Intent tapRow(ExhibitListActivity list, String title) {
    // Waits on the given launcher instead of starting a new one.
    return tapRow(list, waitFor(() -> row((ListView) list.findViewById(R.id.exhibit_list), title)));
  }

  private static Intent tapRow(ExhibitListActivity list, View row) {
    // The start button inside the row starts the exhibit. getNextStartedActivity returns null if
    // the click started nothing.
    row.findViewById(R.id.start_exhbit).performClick();
    return shadowOf(list).getNextStartedActivity();
  }

  /** Opens the exhibit: true once its pages show, false when it shows the load error. */
  static boolean opens(Intent exhibit) {
    ExhibitActivity activity =
        Robolectric.buildActivity(ExhibitActivity.class, exhibit).setup().get();
    ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
    // The error dialog is checked first, so a failed load returns false even if the pager has
    // pages. Null while neither shows keeps waitFor looping.
    return waitFor(() -> activity.getSupportFragmentManager()
        .findFragmentByTag("error_dialog_fragment") != null ? Boolean.FALSE
        : pager.getAdapter() != null && pager.getAdapter().getCount() > 0 ? Boolean.TRUE : null);
  }

  /** What the app logs from now on; the relocated tests can't call ShadowLog.getLogs. */
  static ByteArrayOutputStream log() {
    ByteArrayOutputStream log = new ByteArrayOutputStream();
    // Autoflush is on, so each log line reaches the buffer as it is printed.
    ShadowLog.stream = new PrintStream(log, true);
    return log;
  }

  /** Opens the exhibit from its row and waits for it to leave the loading state. */
  ExhibitActivity open(String title) {
    ExhibitActivity activity =
        Robolectric.buildActivity(ExhibitActivity.class, tapRow(title)).setup().get();
    // Returns once the progress view is gone or the error dialog shows, so callers must check
    // which one happened.
    waitFor(() -> activity.findViewById(R.id.progress).getVisibility() == View.GONE
        || activity.getSupportFragmentManager().findFragmentByTag("error_dialog_fragment") != null
        ? true : null);
    return activity;
  }

  /** The list's row of the exhibit with that title, or null while it is not listed. */
  static View row(ListView list, String title) {
    ListAdapter adapter = list.getAdapter();
    for (int i = 0; i < adapter.getCount(); i++) {
      // Rows with a negative view type, such as ListView's header and footer rows, are skipped.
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
    // The 20-second deadline counts from the first call.
    long end = System.currentTimeMillis() + 20000;
    try {
      while (true) {
        // Idles before each check so posted results run first. Even a value that is ready at once
        // costs one idle.
        shadowOf(Looper.getMainLooper()).idle();
        T result = value.call();
        if (result != null) {
          return result;
        }
        if (System.currentTimeMillis() > end) {
          throw new AssertionError("Timed out");
        }
        // Sleeps 10 ms so background threads can post their results.
        Thread.sleep(10);
      }
    } catch (Exception e) {
      // The timeout's AssertionError is an Error, not an Exception, so it passes through uncaught.
      // Exceptions from the callable or from sleep are wrapped.
      throw new AssertionError(e);
    }
  }
}
