/*
 * Drives the launcher's Settings and About screens under Robolectric and checks what each entry
 * does. Each test builds a fresh ExhibitRun, launches the exhibit list, opens a screen from the
 * options menu, and builds the started activity by hand from the captured intent. Preferences are
 * clicked by calling their click listener directly, and the intent that a click starts is read
 * back from the activity's shadow. Two tests first add an account on the google.com domain, which
 * the settings screen needs before it shows its debug entries. The shared run field lets the
 * @After method stop the run for every test.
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

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.ListView;
import com.google.android.apps.cultural.CulturalTestRunner;
import com.google.android.apps.cultural.R;
import com.google.android.apps.cultural.common.ActivityStarter;
import com.google.android.apps.cultural.settings.AboutActivity;
import com.google.android.apps.cultural.settings.OpenSourceActivity;
import com.google.android.apps.cultural.settings.SettingsActivity;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Settings and About, opened from the launcher's menu, against the content server. */
@RunWith(CulturalTestRunner.class)
public class SettingsAndAboutTest {

  /**
   * Each test assigns this as its first step, because stop() calls it without a check.
   */
  private ExhibitRun run;

  @After
  public void stop() {
    run.stop();
  }

  @Test
  public void sendFeedbackReturnsToTheLauncherWhichSendsItsListData() throws Exception {
    run = new ExhibitRun();
    // The log is captured before launch so that the launcher's later output lands in it.
    ByteArrayOutputStream log = log();
    ExhibitListActivity launcher = run.launch();
    // Waiting for the garden row ensures the launcher holds its list data before feedback asks for
    // it.
    waitFor(() -> row((ListView) launcher.findViewById(R.id.exhibit_list), "The Physic Garden"));
    shadowOf(launcher).clickMenuItem(R.id.menu_settings);
    // Settings is started for result, so the request has to be taken from the for-result queue,
    // and its code is checked.
    ShadowActivity.IntentForResult request = shadowOf(launcher).getNextStartedActivityForResult();
    assertEquals(ActivityStarter.SETTINGS_REQUEST_CODE, request.requestCode);
    // Robolectric does not start the requested activity itself, so it is built from the captured
    // intent.
    SettingsActivity settings =
        Robolectric.buildActivity(SettingsActivity.class, request.intent).setup().get();
    // Without a google.com account there are no debug entries.
    assertNull(settings.findPreference("DEBUG-server-url"));

    // The feedback entry starts nothing; the test expects it to finish settings with
    // SHOW_FEEDBACK_RESULT instead.
    click(settings, "send-feedback");

    assertTrue(settings.isFinishing());
    assertEquals(SettingsActivity.SHOW_FEEDBACK_RESULT, shadowOf(settings).getResultCode());
    // The result is handed back to the launcher by hand. The expected JSON lists all three exhibit
    // ids with has_more_primary_exhibits false, so the launcher must have loaded the whole list.
    shadowOf(launcher).receiveResult(request.intent, shadowOf(settings).getResultCode(), null);
    assertTrue(log.toString(), log.toString().contains(
        "additional_text_data(text/plain)={\"has_more_primary_exhibits\":false,"
            + "\"exhibits\":[\"garden\",\"harbour\",\"tiles\"]}"));
  }

  @Test
  public void withAGoogleAccountTheServerChoiceWritesTheBaseUrl() throws Exception {
    run = new ExhibitRun();
    // The account is added before launch so that the settings screen sees it and shows the debug
    // server list.
    addGoogleAccount();
    SharedPreferences preferences = preferences();
    String url = preferences.getString("net-base-url", null);
    // A second URL that reaches the same server under another host name, so either choice can
    // still be served.
    String other = url.replace("127.0.0.1", "localhost");
    // net-base-urls holds comma-separated label|url pairs. The label of the entry whose URL
    // matches net-base-url becomes the summary, so the first label is expected before the change.
    preferences.edit().putString("net-base-urls", "STAND-IN|" + url + ",OTHER|" + other).commit();
    ListPreference server =
        (ListPreference) openSettings(run.launch()).findPreference("DEBUG-server-url");
    assertEquals("STAND-IN", server.getSummary());
    assertTrue(Arrays.asList(server.getEntryValues()).containsAll(Arrays.asList(url, other)));

    // Calling the change listener directly stands in for a user's pick. The test expects
    // net-base-url to be rewritten, the summary to switch to the label OTHER, and a toast to be
    // shown.
    server.getOnPreferenceChangeListener().onPreferenceChange(server, other);

    assertEquals(other, preferences.getString("net-base-url", null));
    assertEquals("OTHER", server.getSummary());
    assertEquals("Server URL changed", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void withAGoogleAccountClearCacheEmptiesTheCache() throws Exception {
    run = new ExhibitRun();
    addGoogleAccount();
    ByteArrayOutputStream log = log();
    ExhibitListActivity launcher = run.launch();
    // tapRow returns the intent that the row starts, so the test can try to open the exhibit again
    // after the cache is cleared.
    Intent harbour = tapRow(launcher, "The Harbour Walk");
    // The launcher precaches the harbour; its downloader starts once the exhibit is stored.
    waitFor(() -> log.toString().contains("BackgroundDownloader: Starting") ? true : null);

    click(openSettings(launcher), "DEBUG-clear-cache");
    // Clearing finishes asynchronously, and its toast is the only signal the test waits on.
    waitFor(() -> "Cache cleared".equals(ShadowToast.getTextOfLatestToast()) ? true : null);

    // With the server stopped, the exhibit can only open from the cache, so opens() returning
    // false shows that the cache was emptied.
    run.stopServer();
    assertFalse(opens(harbour));
  }

  @Test
  public void aboutOpensTheTermsTheMapsTermsAndTheLicencesAndShowsTheVersion() throws Exception {
    run = new ExhibitRun();
    ExhibitListActivity launcher = run.launch();
    shadowOf(launcher).clickMenuItem(R.id.menu_about);
    // About is started with a plain startActivity, not for result, so getNextStartedActivity is
    // the queue to read.
    AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
        shadowOf(launcher).getNextStartedActivity()).setup().get();

    // Each click returns the intent its listener started: view intents for the two terms pages and
    // an explicit component for the licences.
    assertEquals("http://www.google.com/policies/", click(about, "term-and-cond").getDataString());
    assertEquals("https://www.google.com/help/terms_maps.html",
        click(about, "maps-term").getDataString());
    assertEquals(OpenSourceActivity.class.getName(),
        click(about, "open-source-licenses").getComponent().getClassName());
    assertEquals("1.0", about.findPreference("version-name").getSummary());
  }

  /**
   * Opens settings from the launcher's menu and builds the activity from the for-result intent, as
   * in the feedback test.
   */
  private static SettingsActivity openSettings(ExhibitListActivity launcher) {
    shadowOf(launcher).clickMenuItem(R.id.menu_settings);
    return Robolectric.buildActivity(SettingsActivity.class,
        shadowOf(launcher).getNextStartedActivityForResult().intent).setup().get();
  }

  /** Clicks the screen's entry; returns the intent that it starts, if any. */
  @SuppressWarnings("deprecation")
  private static Intent click(PreferenceActivity screen, String key) {
    // A key absent from the screen makes findPreference return null, and the next line then
    // throws.
    Preference preference = screen.findPreference(key);
    preference.getOnPreferenceClickListener().onPreferenceClick(preference);
    // Robolectric's getNextStartedActivity removes the intent it returns, so each click reads only
    // what it started itself.
    return shadowOf(screen).getNextStartedActivity();
  }

  private static void addGoogleAccount() {
    // The account type is com.google, and its google.com domain is what the settings screen checks
    // before showing its debug entries.
    shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
        .addAccount(new Account("visitor@google.com", "com.google"));
  }

  private static SharedPreferences preferences() {
    // This is the same preference file that the app reads net-base-url and net-base-urls from.
    return RuntimeEnvironment.getApplication()
        .getSharedPreferences("cultural", Context.MODE_PRIVATE);
  }
}
