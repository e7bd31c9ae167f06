package com.google.android.apps.lightcycle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;

import com.google.android.apps.lightcycle.viewer.PanoramaView;

/**
 * Shows the panorama file named by the intent's "filename" extra. Subclasses choose the file, the
 * compass mode and whether the activity may start.
 */
public class PanoramaViewActivity extends Activity {
  private static final String FILENAME_EXTRA = "filename";

  protected PanoramaView mainView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (isPreventStart()) {
      finish();
      return;
    }
    mainView = new PanoramaView(this);
    mainView.setCompassModeEnabled(isCompassModeEnabled());
    setContentView(mainView);
    String filename = getImageFilename(getIntent());
    if (filename != null) {
      showFile(filename);
    }
  }

  protected boolean isCompassModeEnabled() {
    return false;
  }

  protected String getImageFilename(Intent intent) {
    return intent.getStringExtra(FILENAME_EXTRA);
  }

  protected boolean isPreventStart() {
    return false;
  }

  /**
   * Shows the panorama image in the file in mainView. A stitched panorama is many thousands of
   * pixels wide, so it is decoded at about the screen's width.
   */
  protected void showFile(String filename) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(filename, options);
    options.inSampleSize =
        Math.max(1, options.outWidth / getResources().getDisplayMetrics().widthPixels);
    options.inJustDecodeBounds = false;
    mainView.setBackground(
        new BitmapDrawable(getResources(), BitmapFactory.decodeFile(filename, options)));
    mainView.requestRender();
  }
}
