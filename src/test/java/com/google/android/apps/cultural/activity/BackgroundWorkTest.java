/*
 * Exercises the launcher's background work against the local content server: precaching and
 * validating exhibits, sending the client log, and the licence check. Each test creates its
 * ExhibitRun first, because the teardown calls stop on it, then launches activities and waits on
 * log lines, files or server counts rather than fixed delays. The log tests pull the service's
 * scheduled send forward by reading two of its private fields, and they count log files in the
 * app's private storage. Some tests stop the content server and restart it on the port the app is
 * already configured with.
 */
package com.google.android.apps.cultural.activity;

import static com.google.android.apps.cultural.activity.ExhibitRun.log;
import static com.google.android.apps.cultural.activity.ExhibitRun.opens;
import static com.google.android.apps.cultural.activity.ExhibitRun.row;
import static com.google.android.apps.cultural.activity.ExhibitRun.tapRow;
import static com.google.android.apps.cultural.activity.ExhibitRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import com.android.vending.licensing.RefusingLicensingService;
import com.google.android.apps.cultural.CulturalTestRunner;
import com.google.android.apps.cultural.R;
import com.google.android.apps.cultural.common.CulturalApplication;
import com.google.android.apps.cultural.licensing.LicensingServiceConnection;
import contentserver.ContentServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/**
 * The launcher's background work against the content server: validation and precache of
 * exhibits, client log sending and the licence check.
 */
@RunWith(CulturalTestRunner.class)
public class BackgroundWorkTest {

  private static final String HARBOUR = "The Harbour Walk";

  @Rule public TemporaryFolder folder = new TemporaryFolder();

  private ExhibitRun run;

  @After
  public void stop() {
    run.stop();
  }

  @Test
  public void theLauncherPrecachesHarbourSoItOpensOfflineUnopened() throws Exception {
    run = new ExhibitRun();
    ByteArrayOutputStream log = log();
    // tapRow hands back the intent that the harbour row starts; it is kept so the exhibit can be
    // reopened after the server is gone.
    Intent harbour = tapRow(run.launch(), HARBOUR);
    waitForPrecache(log);

    // From here the exhibit has to open without the server, from what the precache stored.
    run.stopServer();
    assertTrue(opens(harbour));
  }

  @Test
  public void afterHarboursFileChangesItsOldHashNoLongerOpensOffline() throws Exception {
    run = new ExhibitRun();
    ByteArrayOutputStream log = log();
    Intent oldHarbour = tapRow(run.launch(), HARBOUR);
    waitForPrecache(log);
    // Another version of harbour, not precached, so that only the validation drops the old one.
    File data = new File(folder.getRoot(), "data");
    // Files.walk lists each directory before its entries, so the copy creates data itself (the
    // root relativizes to an empty path) and every subfolder before the files in it;
    // stubs/data/exhibits/harbour.properties lands at data/exhibits/harbour.properties.
    try (Stream<Path> files = Files.walk(new File("stubs/data").toPath())) {
      for (Path file : (Iterable<Path>) files::iterator) {
        Files.copy(file, data.toPath().resolve(new File("stubs/data").toPath().relativize(file)));
      }
    }
    // The true flag appends, so the file keeps its settings and gains precache=false.
    try (Writer harbour = new FileWriter(new File(data, "exhibits/harbour.properties"), true)) {
      harbour.write("\nprecache=false\n");
    }
    ContentServer.stop();
    // The server is restarted on the port the app is already pointed at, now serving the changed
    // copy.
    ContentServer.start(port(), data);

    run.launch();
    // The validation run by this launch marks the old harbour as expired.
    waitFor(() -> log.toString().contains(" exhibit force to expired") ? true : null);
    // The next list purges what the validation expired.
    ListView list = (ListView) run.launch().findViewById(R.id.exhibit_list);
    // The wait ends once the reloaded list shows harbour again.
    waitFor(() -> row(list, HARBOUR));

    run.stopServer();
    assertFalse(opens(oldHarbour));
  }

  @Test
  public void stoppingTheLauncherSendsItsLogAMinuteLater() throws Exception {
    run = new ExhibitRun();
    // This is the baseline for the server's count of received logs.
    int logs = ContentServer.logsReceived();

    // Pausing and stopping the launcher schedules the log send.
    Robolectric.buildActivity(ExhibitListActivity.class).setup().pause().stop();
    runScheduledLogSend();

    waitFor(() -> ContentServer.logsReceived() == logs + 1 ? true : null);
  }

  @Test
  public void aLogThatFailsIsKeptAsAFileAndSentWithTheNextOne() throws Exception {
    run = new ExhibitRun();
    int logs = ContentServer.logsReceived();
    // With the server down, the send fails and the log is kept as a file.
    ContentServer.stop();

    Robolectric.buildActivity(ExhibitListActivity.class).setup().pause().stop();
    runScheduledLogSend();
    waitFor(() -> storedLogs() == 1 ? true : null);

    // The server comes back on the same port with the original data; the next send carries the new
    // log and the stored one, so the count rises by two and no file is left.
    ContentServer.start(port(), new File("stubs/data"));
    Robolectric.buildActivity(ExhibitListActivity.class).setup().pause().stop();
    runScheduledLogSend();
    waitFor(() -> ContentServer.logsReceived() == logs + 2 ? true : null);
    assertEquals(0, storedLogs());
  }

  @Test
  public void aStoredLogThatCannotBeReadIsDroppedAfterTheNewLogIsSent() throws Exception {
    run = new ExhibitRun();
    int logs = ContentServer.logsReceived();
    // A cut-off log: its first field announces five bytes, and none follow.
    try (OutputStream out = RuntimeEnvironment.getApplication()
        .openFileOutput("99999999999999999999.cultural_log", Context.MODE_PRIVATE)) {
      out.write(new byte[] {0x0a, 0x05});
    }

    Robolectric.buildActivity(ExhibitListActivity.class).setup().pause().stop();
    runScheduledLogSend();

    // The new log still arrives, and the unreadable file is removed.
    waitFor(() -> ContentServer.logsReceived() == logs + 1 && storedLogs() == 0 ? true : null);
  }

  @Test
  public void theLauncherStartsTheLicenceCheckWhichTheRefusingServerRefuses() throws Exception {
    run = new ExhibitRun();
    Application app = RuntimeEnvironment.getApplication();
    ShadowApplication shadowApp = shadowOf(app);
    // Only this call binds the refusing licence server stand-in.
    shadowApp.setComponentNameAndServiceForBindServiceForIntent(
        new Intent("com.android.vending.licensing.ILicensingService")
            .setPackage("com.android.vending"),
        new ComponentName("com.android.vending", "LicensingService"),
        new RefusingLicensingService());

    ExhibitListActivity launcher = run.launch();
    waitFor(() -> row((ListView) launcher.findViewById(R.id.exhibit_list), HARBOUR));

    // The refusal was handled: the check gave its connection up, and left no result.
    assertEquals(1, shadowApp.getUnboundServiceConnections().size());
    assertTrue(shadowApp.getUnboundServiceConnections().get(0)
        instanceof LicensingServiceConnection);
    assertNull(CulturalApplication.get(app).getLicensingChecker().getResult());
  }

  /** The precache downloader starts on the exhibit once the exhibit itself is stored. */
  private static void waitForPrecache(ByteArrayOutputStream log) {
    waitFor(() -> log.toString().contains("BackgroundDownloader: Starting") ? true : null);
  }

  /** The content server's port that the app is pointed at. */
  private static int port() throws IOException {
    // Reads the base URL from the cultural preferences; a base URL naming port 8080 gives 8080. An
    // unset key makes new URL throw, and a URL without a port gives -1.
    return new URL(RuntimeEnvironment.getApplication()
        .getSharedPreferences("cultural", Context.MODE_PRIVATE)
        .getString("net-base-url", null)).getPort();
  }

  /**
   * Runs the log send that the service scheduled a minute ahead on its provider thread now, instead
   * of waiting for the minute.
   */
  private void runScheduledLogSend() throws Exception {
    // Waits until the service holds a pending send; a missing or finished future means none is
    // scheduled yet.
    ScheduledFuture<?> scheduled = waitFor(() -> {
      ScheduledFuture<?> future = (ScheduledFuture<?>) field("scheduleSendLogFuture");
      return future != null && !future.isDone() ? future : null;
    });
    long delay = scheduled.getDelay(TimeUnit.SECONDS);
    // With a 60 s schedule, a few seconds of test work leave a delay of, say, 57; whole-second
    // truncation makes the check accept 51 to 60.
    assertTrue("scheduled in " + delay + " s", delay > 50 && delay <= 60);
    // Cancelled without interrupting, so the send runs once from the line below and not again when
    // the minute ends.
    scheduled.cancel(false);
    // Runs the service's own send task at once on the provider executor.
    CulturalApplication.get(RuntimeEnvironment.getApplication()).getProviderExecutor()
        .execute((Runnable) field("sendLogRunnable"));
  }

  private Object field(String name) throws Exception {
    // getDeclaredField sees only fields declared on the service's own class, not inherited ones.
    Field field = run.service().getClass().getDeclaredField(name);
    field.setAccessible(true);
    return field.get(run.service());
  }

  private static int storedLogs() {
    // Counts the files in the app's private file directory whose names end in .cultural_log.
    return (int) Arrays.stream(RuntimeEnvironment.getApplication().fileList())
        .filter(name -> name.endsWith(".cultural_log")).count();
  }
}
