/*
 * Shows one panorama bundled in the app's assets as a Glass variant of PanoramaViewActivity.
 * getImageFilename copies the asset to the external cache dir on a background task and returns
 * null at once. When the copy succeeds, the task displays the file and turns on compass mode with
 * a fixed pitch offset. Generic motion input is ignored. The activity is blocked from starting
 * unless the launching intent carries the expected extra.
 */
package com.google.android.apps.lightcycle.glass;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;

import com.google.android.apps.lightcycle.PanoramaViewActivity;
import com.google.android.apps.lightcycle.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class GlassPanoramaViewActivity extends PanoramaViewActivity {

  public static final String TAG = GlassPanoramaViewActivity.class.getSimpleName();

  private static final float PITCH_OFFSET_DEGREES = 10f;

  /**
   * The launching intent must carry this device's Android release string under REQ_STRING_NAME, or
   * isPreventStart returns true.
   */
  private static final String REQ_STRING_VALUE = Build.VERSION.RELEASE;
  private static final String REQ_STRING_NAME = "required_string";

  private static final String GLASS_TEAM_PANO = "glass_team_pano.jpg";
  /**
   * The same cache file name is used on every launch, so each copy overwrites the previous one.
   */
  private static final String TEMP_FILE_NAME = "glass_pano.jpg";

  @Override
  protected boolean isCompassModeEnabled() {
    return true;
  }

  @Override
  protected String getImageFilename(Intent intent) {
    // The copy runs off the UI thread, and onPostExecute calls showFile once it finishes.
    final File panoFile = new File(getExternalCacheDir(), TEMP_FILE_NAME);
    final AssetManager assetManager = getAssets();
    AsyncTask<Void, Integer, String> task = new AsyncTask<Void, Integer, String>() {
      @Override
      protected String doInBackground(Void... params) {
        try {
          final InputStream panoStream = assetManager.open(GLASS_TEAM_PANO);
          FileUtil.storeFile(panoStream, panoFile);
          return panoFile.getAbsolutePath();
        } catch (IOException e) {
          Log.e(TAG, "Could not load panorama.", e);
        }
        return null;
      }

      @Override
      protected void onPostExecute(String imageFilename) {
        // A null path means the copy failed, so nothing is shown and compass mode stays unset.
        if (imageFilename != null) {
          showFile(imageFilename);
          mainView.setCompassModeEnabled(true);
          mainView.setCompassModePitchOffsetDegrees(PITCH_OFFSET_DEGREES);
        }
      }
    };
    task.execute();

    // Until the task completes, don't load a file.
    return null;
  }

  @Override
  public boolean onGenericMotionEvent(MotionEvent event) {
    // Disable touch events.
    return false;
  }

  @Override
  protected boolean isPreventStart() {
    String requiredString = null;
    // A missing extra leaves requiredString null, which also blocks the start.
    if (getIntent().hasExtra(REQ_STRING_NAME)) {
      requiredString = getIntent().getExtras().getString(REQ_STRING_NAME);
    }
    if (requiredString == null || !requiredString.equals(REQ_STRING_VALUE)) {
      return true;
    }
    return false;
  }
}
