/*
 * Shows the app's settings screen, backed by the shared-preferences file "cultural", and keeps a
 * background service proxy bound for the activity's lifetime. A send-feedback entry appears only
 * for the destination app or a registered account, and tapping it finishes with
 * RESULT_KILL_THE_APP for the caller to handle. Preferences keyed with the DEBUG prefix are wired
 * up for registered accounts and removed otherwise. They let the user pick the network base URL
 * from a list and clear cached exhibit data. A static helper launches the user-feedback flow for
 * any activity, with optional extra text. Analytics start and stop follow onStart and onStop.
 */
package com.google.android.apps.cultural.settings;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.apps.cultural.R;
import com.google.android.apps.cultural.common.AndroidPreferences;
import com.google.android.apps.cultural.common.CulturalApplication;
import com.google.android.apps.cultural.common.CulturalEasyTracker;
import com.google.android.apps.cultural.common.CulturalInfoUtils;
import com.google.android.apps.cultural.common.GServiceUtils;
import com.google.android.apps.cultural.service.BackgroundServiceProxy;
import com.google.common.base.Function;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.userfeedback.android.api.UiConfigurationOptions;
import com.google.userfeedback.android.api.UserFeedback;
import com.google.userfeedback.android.api.UserFeedbackSpec;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

public class SettingsActivity extends PreferenceActivity {

  /**
   * Any top-level preference whose key starts with this prefix is removed by hideDebugPreferences
   * when the account check fails.
   */
  private static final String DEBUG_PREFERENCE_PREFIX = "DEBUG";
  private static final String FEEDBACK_LOG_TAG = "tag:ci.*";
  private static final String FEEDBACK_ACTIVITY_TAG = "com.google.android.apps.cultural.ACTIVITY";
  private static final String FEEDBACK_ADDITIONAL_TEXT_DATA_FIELD = "additional_text_data";
  private static final String FEEDBACK_ADDITIONAL_TEXT_DATA_TYPE = "text/plain";
  protected static final boolean DEBUG = true;
  protected static final String TAG = "ci.SettingsActivity";
  public static final int SHOW_FEEDBACK_RESULT = 1;
  /**
   * Result code set when the send-feedback entry is clicked.
   */
  public static final int RESULT_KILL_THE_APP = 1;
  /**
   * Bound in onCreate and unbound in onDestroy; it supplies the cache-clearing future used by the
   * debug button.
   */
  private BackgroundServiceProxy backgroundServiceProxy;
  /**
   * The cache-clear callbacks run on this main-thread executor, so their toasts are shown from the
   * UI thread.
   */
  private Executor mainExecutor;

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean consumed;
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        consumed = true;
        break;

      default:
        consumed = super.onOptionsItemSelected(item);
        break;
    }
    return consumed;
  }

  /**
   * Extracts map keys; initDebugPreferences uses them as the visible labels of the server URL
   * list.
   */
  private static final Function<Map.Entry<String, String>, String> FUNCTION_GET_KEY =
      new Function<Map.Entry<String, String>, String>() {
        @Override
        public String apply(Map.Entry<String, String> input) {
          return input.getKey();
        }
      };

  /**
   * Extracts map values, which become the stored entry values (the URLs themselves), paired by
   * position with the labels.
   */
  private static final Function<Map.Entry<String, String>, String> FUNCTION_GET_VALUE =
      new Function<Map.Entry<String, String>, String>() {
        @Override
        public String apply(Map.Entry<String, String> input) {
          return input.getValue();
        }
      };

  /**
   * Sends the feedback.
   *
   * @param activity the activity whose window is attached to the feedback report.
   * @param additionalData will be added to the feedback as additional data, if not null.
   */
  @SuppressLint("ResourceAsColor")
  public static void sendFeedback(Activity activity, String additionalData) {
    // Passes the root view of the activity's whole window, together with the log tag filter and
    // the activity tag.
    UserFeedbackSpec feedbackSpec = new UserFeedbackSpec(activity,
        activity.getWindow().getDecorView(), FEEDBACK_LOG_TAG, FEEDBACK_ACTIVITY_TAG);

    // With null, no extra attachment is added; otherwise the text is attached as plain-text bytes
    // in the platform default charset.
    if (additionalData != null) {
      feedbackSpec.addProductSpecificBinaryData(FEEDBACK_ADDITIONAL_TEXT_DATA_FIELD,
          FEEDBACK_ADDITIONAL_TEXT_DATA_TYPE, additionalData.getBytes());
    }
    // All three backgrounds use the same grey resource, and the title bar is hidden.
    UiConfigurationOptions options = new UiConfigurationOptions.Builder()
        .setHeaderBackground(R.color.quantum_grey_100)
        .setBackgroundColor(R.color.quantum_grey_100)
        .setSectionHeaderBackground(R.color.quantum_grey_100)
        .hideTitleBar(true)
        .build();
    feedbackSpec.setUiConfigurationOptions(options);

    UserFeedback feedback = new UserFeedback();
    feedback.startFeedback(feedbackSpec, Activity.RESULT_OK);
  }

  @SuppressWarnings("unused")
  @Override
  public void onCreate(Bundle savedState) {
    super.onCreate(savedState);

    // Finishes when the UI exerciser monkey is driving the device.
    if (ActivityManager.isUserAMonkey()) {
      finish();
    }

    setupActionUp();

    CulturalApplication application = CulturalApplication.get(this);
    mainExecutor = application.getMainThreadExecutor();
    // The proxy gets the application's shared executors, including the main-thread one also kept
    // in mainExecutor. It is bound at once, so it is ready before any debug click.
    backgroundServiceProxy = new BackgroundServiceProxy(
        application.getMainThreadExecutor(),
        application.getProviderExecutor(),
        application.getAudioExecutor(),
        application.getBleExecutor());
    backgroundServiceProxy.bind(this);

    // Remember some information about the account
    boolean hasTestAccount = application.getAccount().hasGoogleRegisteredAccount();

    // This must come before addPreferencesFromResource, so the inflated preferences read and
    // persist their values in the "cultural" file rather than in the default one.
    getPreferenceManager().setSharedPreferencesName("cultural");
    addPreferencesFromResource(R.xml.preferences);

    Preference sendFeedbackPreference = findPreference("send-feedback");

    // The feedback entry is kept for the destination app or a registered account; otherwise it is
    // removed from the screen.
    if (CulturalInfoUtils.isDestinationApp(this) || hasTestAccount) {
      sendFeedbackPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
          // Feedback is not started here; the activity finishes with RESULT_KILL_THE_APP and
          // leaves the handling to whoever started it for a result.
          setResult(RESULT_KILL_THE_APP);
          finish();
          return true;
        }
      });
    } else {
      PreferenceScreen root = getPreferenceScreen();
      root.removePreference(sendFeedbackPreference);
    }

    // Debug entries are configured only when the account check passed; otherwise they are stripped
    // from the screen.
    if (hasTestAccount) {
      // Initialize debug preferences
      AndroidPreferences prefs = application.getAndroidPreferences();
      initDebugPreferences(prefs);

    } else {
      // Make sure to hide debug settings
      hideDebugPreferences();
    }
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  private void setupActionUp() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      getActionBar().setDisplayHomeAsUpEnabled(true);
      getActionBar().setIcon(new ColorDrawable(getResources()
          .getColor(android.R.color.transparent)));
    }
  }

  @SuppressWarnings("deprecation")
  private void hideDebugPreferences() {
    PreferenceScreen root = getPreferenceScreen();
    List<Preference> list = Lists.newArrayList();
    // Matches are collected first and removed in a second loop, because removing inside this index
    // loop would shift the later preferences down and skip one. Only direct children of the root
    // screen are checked.
    for (int i = 0; i < root.getPreferenceCount(); i++) {
      Preference pref = root.getPreference(i);
      if (pref.getKey().startsWith(DEBUG_PREFERENCE_PREFIX)) {
        list.add(pref);
      }
    }
    for (Preference pref : list) {
      root.removePreference(pref);
    }
  }

  private void initDebugPreferences(final AndroidPreferences prefs) {

    // Get the server URL MAP
    final Map<String, String> serverUrlMap =
        GServiceUtils.getMap(prefs.getNetworkBaseUrls());

    // Hook up the debug server URL preference with the actual server URL
    // preference
    final ListPreference serverUrlPref =
        (ListPreference) findPreference("DEBUG-server-url");
    // A null map leaves the list without entries and disables it, but the current URL is still set
    // as its value below.
    if (serverUrlMap != null) {

      // Add entries and entry values
      serverUrlPref.setEntries(Iterables.toArray(
          Iterables.transform(serverUrlMap.entrySet(), FUNCTION_GET_KEY), String.class));
      // Both arrays come from passes over the same entry set, so label i pairs with URL i. For
      // example, a map {A=x, B=y} gives labels [A, B] and values [x, y], in the map's iteration
      // order.
      serverUrlPref.setEntryValues(Iterables.toArray(
          Iterables.transform(serverUrlMap.entrySet(), FUNCTION_GET_VALUE), String.class));
    } else {

      // Disable preference if there are no server urls
      serverUrlPref.setEnabled(false);
    }

    // Default selected value
    serverUrlPref.setValue(prefs.getNetworkBaseUrl());

    // Set the summary to the selected value
    CharSequence selectedEntry = serverUrlPref.getEntry();
    // getEntry returns the label whose value equals the stored URL, or null when none matches or
    // there are no entries; null is shown as an empty summary.
    serverUrlPref.setSummary(Strings.nullToEmpty(
        selectedEntry == null ? null : selectedEntry.toString()));

    // Returning false stops the framework from saving the value itself; instead the listener
    // stores it through prefs, sets the list value by hand and refreshes the summary.
    serverUrlPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

      @Override
      public boolean onPreferenceChange(Preference preference, Object newValue) {
        ListPreference listPref = (ListPreference) preference;
        String newUrl = (String) newValue;

        // Writes to AndroidPreferences, the same store the current URL was read from above.
        prefs.setNetworkBaseUrl(newUrl);
        listPref.setValue(newUrl);
        preference.setSummary(Strings.nullToEmpty(listPref.getEntry().toString()));
        Toast.makeText(SettingsActivity.this,
            R.string.debug_server_url_confirm_message, Toast.LENGTH_SHORT).show();
        return false;
      }
    });

    // Clear the cache button
    Preference clearCachePref = findPreference("DEBUG-clear-cache");
    clearCachePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference preference) {
        // This toast appears at once; the clearing runs through the background service and reports
        // back through the future.
        Toast.makeText(SettingsActivity.this,
            R.string.debug_clear_cache_in_progress, Toast.LENGTH_LONG).show();
        ListenableFuture<Void> future = backgroundServiceProxy.clearCachedExhibitData();
        // Both outcomes show the same confirmation toast, and a failure is also logged. The
        // callbacks run on mainExecutor because toasts need the UI thread.
        Futures.addCallback(future, new FutureCallback<Void>() {
          @Override
          public void onSuccess(Void result) {
            Toast.makeText(SettingsActivity.this, R.string.debug_clear_cache_confirm_message,
                Toast.LENGTH_SHORT).show();
          }

          @Override
          public void onFailure(Throwable t) {
            Log.e(TAG, "Error while clearing cache: ", t);
            Toast.makeText(SettingsActivity.this, R.string.debug_clear_cache_confirm_message,
                Toast.LENGTH_SHORT).show();
          }
        }, mainExecutor);
        return true;
      }
    });
  }

  @Override
  public void onStart() {
    super.onStart();
    // Analytics session start, paired with the stop in onStop.
    CulturalEasyTracker.getInstance().activityStart(this, null);
  }

  @Override
  public void onStop() {
    // The stop is reported before the superclass call, mirroring the start made after
    // super.onStart.
    CulturalEasyTracker.getInstance().activityStop(this, null);
    super.onStop();
  }

  @Override
  public void onDestroy() {
    // Releases the binding made in onCreate before the activity is torn down.
    backgroundServiceProxy.unbind(this);
    super.onDestroy();
  }
}
