// Stand-in for lightcycle's StitchingServiceManager, which queues finished sessions for the native
// stitching service. Stitching is not rebuilt: a task is logged and no panorama results.
package com.google.android.apps.lightcycle.panorama;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.android.apps.lightcycle.storage.LocalSessionStorage;

public class StitchingServiceManager {
  private static final String TAG = "StitchingServiceManager";
  private static final StitchingServiceManager INSTANCE = new StitchingServiceManager();

  public interface StitchingResultCallback {
    void onResult(String panoFileName, Uri uri);
  }

  public static StitchingServiceManager getStitchingServiceManager(Context context) {
    return INSTANCE;
  }

  public void addStitchingResultCallback(StitchingResultCallback callback) {}

  public void newTask(LocalSessionStorage session) {
    Log.i(TAG, "newTask " + session.sessionDir + " -> " + session.mosaicFilePath);
  }
}
