package com.google.android.apps.cultural.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.util.Log;

import com.google.android.apps.cultural.util.ExtraPreconditions;
import com.google.common.collect.Maps;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Convenience class to encapsulate all the plumbing required to launch intent and receive result.
 */
public class ActivityStarter {
  /** Android debugging tag. */
  private static final String TAG = "ci.ActivityStarter";
  /**
   * Turns on extra debug output for this class; nothing shown here reads it.
   */
  private static final boolean DEBUG = false;

  public static final int AUTH_REQUEST_CODE = 1000;

  public static final int AUTH_LOCATION_CODE = 1001;
  public static final int SETTINGS_REQUEST_CODE = 1002;
  public static final int START_OVERVIEW_MAP_REQUEST_CODE = 1003;

  public static final int PLAY_SERVICES_RESOLUTION_REQUEST_CODE = 1004;

  public static final int REQUEST_CODE_AUTH_REQUEST = 1005;

  public static final int NO_REQUEST_CODE = -1;

  /** Callback. */
  public interface Callback {
    /** Result callback. */
    public void onResult(int resultCode, Intent data);
  }

  /**
   * Held weakly so a finished activity is not kept alive by this object. Null until register()
   * runs and again after unregister().
   */
  private WeakReference<Activity> weakRefActivity;

  /**
   * Holds at most one callback per request code; launching again with the same code replaces the
   * pending callback.
   */
  private final Map<Integer, Callback> callbackMap = Maps.newHashMap();

  /** Registers the activity to be used for launching other activities. */
  public void register(Activity activity) {
    // The callback map and the activity reference are only touched on the main thread, which is
    // why no locking is needed.
    ExtraPreconditions.checkMainThread();
    Log.i(TAG, "#register: " + activity.getLocalClassName());
    this.weakRefActivity = new WeakReference<>(activity);
  }

  /** Unregister the current activity. */
  public void unregister(Activity activity) {
    ExtraPreconditions.checkMainThread();
    Log.i(TAG, "#unregister: " + activity.getLocalClassName());
    if (weakRefActivity != null) {
      // Clearing the reference before dropping it means any copy of it that is still held also
      // stops yielding the activity.
      weakRefActivity.clear();
      weakRefActivity = null;
    }
  }

  /** Launches the given intent and call the given callback on result. */
  public void launchIntent(int requestCode, Intent intent, Callback callback) {
    ExtraPreconditions.checkMainThread();
    // The callback is stored even when there is no live activity, so it stays pending until a
    // later result with this code arrives.
    callbackMap.put(requestCode, callback);
    if (weakRefActivity != null && weakRefActivity.get() != null && !weakRefActivity.isEnqueued()) {
      Activity activity = weakRefActivity.get();
      // Checked again because the referent can be collected between the first get() and this one.
      if (activity != null) {
        activity.startActivityForResult(intent, requestCode);
      }
    }
  }

  /** Launches the given intent sender and call the given callback on result. */
  public void launchIntent(int requestCode, IntentSender intentSender, Callback callback)
      throws IntentSender.SendIntentException {
    ExtraPreconditions.checkMainThread();
    callbackMap.put(requestCode, callback);
    if (weakRefActivity != null && weakRefActivity.get() != null && !weakRefActivity.isEnqueued()) {
      Activity activity = weakRefActivity.get();
      if (activity != null) {
        // No fill-in intent and zero flag masks and values, so the sender starts exactly as it was
        // built.
        activity.startIntentSenderForResult(intentSender, requestCode, null, 0, 0, 0);
      }
    }
  }

  /** Processes the results from activities started by this. */
  public boolean processResult(int requestCode, int resultCode, Intent data) {
    ExtraPreconditions.checkMainThread();
    if (callbackMap.containsKey(requestCode)) {
      // Removing the entry makes each callback fire at most once; a repeated result for the same
      // code returns false.
      callbackMap.remove(requestCode).onResult(resultCode, data);
      return true;
    }
    return false;
  }
}
