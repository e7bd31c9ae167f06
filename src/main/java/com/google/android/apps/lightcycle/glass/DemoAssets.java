package com.google.android.apps.lightcycle.glass;

import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.apps.lightcycle.util.Callback;
import com.google.android.apps.lightcycle.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * DemoAssets allows shipping demo assets with the application.
 */
public class DemoAssets {

  private static final String TAG = DemoAssets.class.getSimpleName();

  // Temporary file used for copying the pano out of the assets with same name always so we don't
  // have to worry about cleaning up the file from the previous pano that was displayed.
  private static final String TEMP_FILE_NAME = "temp_pano.jpg";

  private final String[] panoFileNames;

  private final Map<String, String> musicTracks;

  private final AssetManager assetManager;

  /**
   * Starts at -1 so the first call to loadNextPano lands on index 0.
   */
  private int index = -1;

  static public class CopiedPanoFile {
    public final String source;
    public final String destination;

    public CopiedPanoFile(String source, String destination) {
      this.source = source;
      this.destination = destination;
    }
  }

  public DemoAssets(AssetManager assetManager) {
    this.assetManager = assetManager;

    // Load up the lists of content within the assets.
    panoFileNames = listPanos();
    musicTracks = listMusicTracks();

    Log.d(TAG, "Found demo panos: " + panoFileNames.length);
  }

  /**
   * Copies the next demo pano asset to the external cache dir and passes the result to the
   * callback.
   */
  public void loadNextDemoPanoAsync(final File externalCacheDir,
      final Callback<CopiedPanoFile> callback) {

    // Fill in the destination for the asynchronous task to copy the pano to.
    final File tempFile = new File(externalCacheDir, TEMP_FILE_NAME);

    // Every call copies into the same temp file, so overlapping loads write over each other's
    // destination.
    AsyncTask<Void, Integer, CopiedPanoFile> task =
        new AsyncTask<Void, Integer, CopiedPanoFile>() {
          @Override
          protected CopiedPanoFile doInBackground(Void... params) {
            String source = loadNextPano(tempFile);
            return new CopiedPanoFile(source, tempFile.getAbsolutePath());
          }

          @Override
          protected void onPostExecute(CopiedPanoFile result) {
            // Runs on the UI thread; result.source is null when the copy failed, while destination
            // is always set.
            callback.onCallback(result);
          }
        };
    task.execute();
  }

  /**
   * Loads the next panorama asset into the file.
   *
   * @param tempFile the file to store the panorama in
   *
   * @return the demo asset that was loaded, or <code>null</code> if an error occurred
   */
  public String loadNextPano(File tempFile) {
    String demoAsset = null;

    // Cycle through the assets.
    index = ++index % panoFileNames.length;

    try {
      demoAsset = panoFileNames[index];
      InputStream inputStream = assetManager.open(demoAsset);
      FileUtil.storeFile(inputStream, tempFile);
    } catch (IOException ioe) {
      Log.e(TAG, ioe.getMessage(), ioe);
      demoAsset = null;
    }
    return demoAsset;
  }

  public String getMusicTrackForPano(String panoFileName) {
    return musicTracks.get(panoFileName);
  }

  private Map<String, String> listMusicTracks() {
    Map<String, String> musicTracks = new HashMap<String, String>();
    musicTracks.put("first_panorama_redwoods.glassdemo.jpg",
        "jurassic_park_theme_song.glassdemo.mp3");
    return musicTracks;
  }

  /**
   * Returns the filenames of all the demo panoramas (assuming JPEG format) embedded in the app's
   * package.
   */
  private String[] listPanos() {
    try {
      // Lists only the root of the assets folder, so panos in subdirectories are not found.
      String[] demoAssets = assetManager.list("");
      ArrayList<String> tempDemoAssets = new ArrayList<String>();
      for (String asset : demoAssets) {
        if (asset.endsWith(".jpg")) {
          tempDemoAssets.add(asset);
        }
      }
      // Sorting fixes the cycle order by file name, independent of the order the asset list
      // returns.
      Collections.sort(tempDemoAssets);
      return tempDemoAssets.toArray(new String[0]);
    } catch (IOException ioe) {
      Log.e(TAG, ioe.getMessage(), ioe);
      // A null here leaves panoFileNames null, so later loads throw instead of returning null.
      return null;
    }
  }
}
