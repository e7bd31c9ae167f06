/*
 * Shows the About screen built from the about preferences XML. Two entries open the policy page
 * and the maps terms page in a viewer, one opens the bundled open-source licences screen, and the
 * version entry shows the app's version name. Two of the click handlers also log an analytics
 * event first. The action-bar home button closes the screen.
 */
package com.google.android.apps.cultural.settings;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.MenuItem;

import com.google.android.apps.cultural.R;
import com.google.android.apps.cultural.common.AndroidPreferences;
import com.google.android.apps.cultural.common.CulturalEasyTracker;
import com.google.android.apps.cultural.common.CulturalInfoUtils;

public class AboutActivity extends PreferenceActivity {

  protected static final String TAG = "ci.AboutActivity";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Finishes when the UI exerciser monkey is driving the device.
    if (ActivityManager.isUserAMonkey()) {
      finish();
    }

    setupActionUp();

    addPreferencesFromResource(R.xml.about);

    Preference termsPref = findPreference("term-and-cond");
    // The URL is read once here and captured by the listener, so a preference change after
    // creation is not seen until the screen is created again.
    final String policyUrl = AndroidPreferences.get(this).getPolicyUrl();
    termsPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference preference) {
        CulturalEasyTracker.getInstance().logEvent(55);

        Intent tosIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(policyUrl));
        startActivity(tosIntent);
        // Returning false leaves the click unhandled, so the framework may still apply the
        // preference's own default handling.
        return false;
      }
    });

    // Terms related to use of Google maps
    Preference mapTermsPref = findPreference("maps-term");
    final String mapsTermUrl = AndroidPreferences.get(this).getMapsTermUrl();
    mapTermsPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference preference) {
        Intent tosIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mapsTermUrl));
        startActivity(tosIntent);
        return false;
      }
    });

    // Show the open source licenses
    Preference osLicensesPref = findPreference("open-source-licenses");
    osLicensesPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference preference) {
        CulturalEasyTracker.getInstance().logEvent(56);
        // Explicit intent to the licences screen inside this app.
        Intent osIntent = new Intent(AboutActivity.this, OpenSourceActivity.class);
        startActivity(osIntent);
        return false;
      }
    });

    // Set the summary of version-name preference to the version name
    Preference versionNamePref = findPreference("version-name");
    versionNamePref.setSummary(CulturalInfoUtils.getVersionName(this));
  }

  /**
   * The action bar exists only from Honeycomb on, so older devices skip this; the transparent
   * drawable hides the icon beside the up arrow.
   */
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  private void setupActionUp() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      getActionBar().setDisplayHomeAsUpEnabled(true);
      getActionBar().setIcon(new ColorDrawable(getResources()
          .getColor(android.R.color.transparent)));
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean consumed;
    switch (item.getItemId()) {
      // Home (up) in the action bar just finishes, returning to the screen underneath.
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
}
