package com.google.android.apps.cultural.common;

import android.content.ContentResolver;
import android.util.Log;

import com.google.android.apps.cultural.util.ExtraPreconditions;
import com.google.android.apps.cultural.util.SharedExtraPreconditions;
import com.google.android.gsf.Gservices;

import java.util.concurrent.Executor;

/**
 * Gets G Services prefs.
 *
 * <p>Currently it uses Gservices prefs.
 */
public class CulturalGServices {
  private static final String TAG = "ci.CulturalGServices";

  /** Google Services prefix. We use this prefix so we don't collide with other APIs. */
  private static final String KEY_PREFIX = "cultural:";

  private final ContentResolver contentResolver;
  private final AndroidPreferences androidPreferences;
  private final Executor executor;

  public CulturalGServices(
      ContentResolver contentResolver,
      AndroidPreferences preferences,
      Executor executor) {
    this.contentResolver = contentResolver;
    this.androidPreferences = preferences;
    this.executor = executor;
  }

  /** Refreshes G Services prefs asynchronously. */
  public void refresh() {
    // Refreshing reads every key through the content resolver, so the work is handed to the
    // executor and this call returns at once on the main thread.
    ExtraPreconditions.checkMainThread();
    this.executor.execute(
        new Runnable() {
          @Override
          public void run() {
            internalRefresh();
          }
        });
  }

  /** Refreshes all G Services prefs. Should be called in a background thread. */
  private synchronized void internalRefresh() {
    SharedExtraPreconditions.checkBackgroundThread();
    Log.i(TAG, "#internalRefresh");

    // Strings. No validation or number parsing needed.
    for (String key : AndroidPreferences.getStringKeys()) {
      // Get Gservice values
      String gserviceValue = Gservices.getString(this.contentResolver, KEY_PREFIX + key);
      // A null value means the key is not set remotely, so the stored preference keeps its current
      // value.
      if (gserviceValue != null) {
        // Set shared preferences
        this.androidPreferences.setGserviceValue(key, gserviceValue);
      }
    }

    // Int
    for (String key : AndroidPreferences.getIntKeys()) {
      // Get Gservice values
      String gserviceValue = Gservices.getString(this.contentResolver, KEY_PREFIX + key);
      if (gserviceValue != null) {
        // Set shared preferences
        try {
          int intValue = Integer.parseInt(gserviceValue);
          this.androidPreferences.setGserviceValue(key, intValue);
        } catch (NumberFormatException e) {
          // A malformed number is logged and skipped; the other keys still update.
          Log.w(TAG, "Unable to update " + key + ":" + gserviceValue);
        }
      }
    }

    // Long
    for (String key : AndroidPreferences.getLongKeys()) {
      // Get Gservice values
      String gserviceValue = Gservices.getString(this.contentResolver, KEY_PREFIX + key);
      if (gserviceValue != null) {
        // Set shared preferences
        try {
          long longValue = Long.parseLong(gserviceValue);
          this.androidPreferences.setGserviceValue(key, longValue);
        } catch (NumberFormatException e) {
          Log.w(TAG, "Unable to update " + key + ":" + gserviceValue);
        }
      }
    }

    // Boolean
    for (String key : AndroidPreferences.getBooleanKeys()) {
      // Get Gservice values
      String gserviceValue = Gservices.getString(this.contentResolver, KEY_PREFIX + key);
      // Boolean.parseBoolean never throws: any text other than a case-insensitive "true", such as
      // "1" or "yes", is stored as false.
      if (gserviceValue != null) {
        // Set shared preferences
        boolean booleanValue = Boolean.parseBoolean(gserviceValue);
        this.androidPreferences.setGserviceValue(key, booleanValue);
      }
    }
  }
}
