package com.google.android.apps.cultural.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.apps.cultural.common.ActivityStarter;
import com.google.android.apps.cultural.common.CulturalInfoUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.common.base.Strings;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;

import java.io.IOException;
import java.util.concurrent.Callable;

/*
 * Helper class to use Google Cloud Messaging.
 */
public class GcmRegistrationManager {

  private static final String TAG = "ci.GcmHelper";
  private static final String PROPERTY_APP_VERSION = "_gcm_ver";
  private static final String PROPERTY_REG_ID = "_gcm_id";
  private static final boolean DEBUG = true;
  
  private final SharedPreferences sharedPreferences;
  private final String propRegId;
  private final String propAppVersion;
  private final Context context;
  private final String gcmSenderId;
  private final GoogleCloudMessaging gcm;
  private final ListeningExecutorService executorService;

  private static final GcmRegistration NO_REGISTRATION = new GcmRegistration(null, null);

  public GcmRegistrationManager(Context context, String gcmSenderId, String sharedPrefsPrefix,
      ListeningExecutorService executorService, GoogleCloudMessaging gcm,
      SharedPreferences sharedPreferences) {
    this.context = context;
    this.gcmSenderId = gcmSenderId;
    // The prefix keeps registration keys of several managers sharing one preferences file apart.
    this.propRegId = sharedPrefsPrefix + PROPERTY_REG_ID;
    this.propAppVersion = sharedPrefsPrefix + PROPERTY_APP_VERSION;
    this.executorService = executorService;
    this.gcm = gcm;
    this.sharedPreferences = sharedPreferences;
  }

  /**
   * Checks if we can use Google Play Services and displays a dialog that forces the user to accept
   * the installation of the Google Play Services if they are pending an update.
   */
  public boolean checkPlayServices(final Activity activity) {
    if (DEBUG) Log.d(TAG, "Checking for play services availability");
    boolean success = true;

    // Check for play services availability and guide the user to update it.
    int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
    // Returns false when the user can fix the problem through the dialog; throws when the device
    // cannot run Play Services at all.
    if (resultCode != ConnectionResult.SUCCESS) {
      if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
        Dialog dialog = GooglePlayServicesUtil.getErrorDialog(
            resultCode, activity, ActivityStarter.PLAY_SERVICES_RESOLUTION_REQUEST_CODE,
            new DialogInterface.OnCancelListener() {
              // Cancelling the dialog finishes the activity, as the app cannot run without Play
              // Services.
              @Override public void onCancel(final DialogInterface dialog) {
                activity.finish();
              }
            });
        dialog.show();
        // The dismiss listener is only added for SERVICE_INVALID, so dismissing the dialog
        // finishes the activity only in that case.
        if (resultCode == ConnectionResult.SERVICE_INVALID) {
          dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override public void onDismiss(final DialogInterface dialog) {
              activity.finish();
            }
          });
        }
        success = false;
      } else {
        Log.w(TAG, "This device is not supported.");
        // TODO: show a proper message to the user instead.
        throw new UnsupportedOperationException("No play services support available");
      }
    }
    return success;
  }

  /**
   * Returns an immediate future that will provide the current registration
   * or, if none is available in local storage, it returns the future that
   * will register in GCM and also return the registration.
   */
  public ListenableFuture<GcmRegistration> checkAndObtainRegistration() {
    // A registration saved under another app version is not current, so it triggers a new
    // registration.
    GcmRegistration registration = getRegistration();
    return (!registration.isCurrent() ?
        registerInBackground() : Futures.immediateFuture(registration));
  }

  /**
   * Registers the application with GCM servers asynchronously.
   * <p>
   * Stores the registration ID and the app versionCode in the application's
   * shared preferences.
   * <p>
   * The future will provide the GCM registration info.
   */
  private ListenableFuture<GcmRegistration> registerInBackground() {
    return executorService.submit(new Callable<GcmRegistration>() {
      @Override public GcmRegistration call() throws IOException {
        try {
          // Blocking network call; it runs on the executor so the calling thread is not held up.
          String regId = gcm.register(gcmSenderId);
          if (DEBUG) Log.d(TAG, "GCM registration ok id=" + regId);

          // We save the registration and the current version
          int appVersion = CulturalInfoUtils.getVersionCode(context);
          if (DEBUG) Log.d(TAG, "Saving regId on app version " + appVersion);
          SharedPreferences.Editor editor = sharedPreferences.edit();
          editor.putString(propRegId, regId);
          // The version is stored with the id so an app update can be detected in getRegistration.
          editor.putInt(propAppVersion, appVersion);
          // commit writes synchronously, which is fine here since this already runs off the
          // caller's thread.
          editor.commit();
          return new GcmRegistration(regId, null);
        } catch (IOException ioe) {
          Log.w(TAG, "Error registering for GCM", ioe);
          // If there is an error, don't just keep trying to register.
          throw ioe;
        }
      }
    });
  }

  /**
   * Gets the registration saved in the shared preferences.
   *
   * If the app version changed since the registration was saved, the
   * current registration will be empty but the saved one will be
   * provided as the previous one.
   *
   */
  private GcmRegistration getRegistration() {
    // An empty default stands for "never registered".
    String registrationId = sharedPreferences.getString(propRegId, "");
    GcmRegistration result;
    if (registrationId.isEmpty()) {
      if (DEBUG) Log.d(TAG, "No GCM registration found in prefs");
        result = NO_REGISTRATION;
    } else {
      // If the app was updated, the saved registration ID is treated as outdated.
      int registeredVersion = sharedPreferences.getInt(propAppVersion, Integer.MIN_VALUE);
      int currentVersion = CulturalInfoUtils.getVersionCode(context);
      if (DEBUG) {
        Log.d(TAG, String.format("%s GCM registration found in prefs (%d/%d)",
            (registeredVersion == currentVersion ? "Current" : "Outdated"),
                currentVersion, registeredVersion));
      }
      if (registeredVersion == currentVersion) {
        result = new GcmRegistration(registrationId, null);
      } else {
        // The old id is kept as previous so callers can still refer to the outdated registration.
        result = new GcmRegistration(null, registrationId);
      }
    }
    return result;
  }

  /**
   * The registration and optionally the previous registration. At most one of
   * gcmRegistrationId or previousGcmRegistrationId is set: if gcmRegistrationId is set then it's
   * the current registration id.
   */
  public static class GcmRegistration {
    public final String gcmRegistrationId;
    public final String previousGcmRegistrationId;
    public GcmRegistration(String gcmRegistrationId, String previousGcmRegistrationId) {
      this.gcmRegistrationId = gcmRegistrationId;
      this.previousGcmRegistrationId = previousGcmRegistrationId;
    }

    /**
     * @return true if the registration is current, i.e. {@link #gcmRegistrationId} is not
     * null or empty.
     */
    public boolean isCurrent() {
      // Null and empty are both treated as not registered.
      return !Strings.isNullOrEmpty(gcmRegistrationId);
    }
  }
}
