/*
 * Checks that GcmRegistrationManager registers when no id is stored, saving the id and the app's
 * version code under sv_gcm_id and sv_gcm_ver. It also checks that a stored id is reused while the
 * saved version matches and replaced once it does not.
 */
package com.google.android.apps.cultural.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.content.SharedPreferences;

import com.google.android.apps.cultural.CulturalTestRunner;
import com.google.android.apps.cultural.common.CulturalInfoUtils;
import com.google.android.apps.cultural.util.GcmRegistrationManager.GcmRegistration;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(CulturalTestRunner.class)
public class GcmRegistrationManagerTest {

  private Application app;
  private SharedPreferences localPrefs;
  private GcmRegistrationManager manager;
  private int version;

  @Before
  public void setUp() {
    app = RuntimeEnvironment.getApplication();
    // The manager and the tests share these preferences, so edits made here are what the manager
    // reads.
    localPrefs = app.getSharedPreferences("local", 0);
    // Built as CulturalApplication builds it.
    manager = new GcmRegistrationManager(app, "YOUR_GCM_SENDER_ID", "sv",
        CulturalExecutors.createProviderExecutor(), GoogleCloudMessaging.getInstance(app),
        localPrefs);
    // The installed app's version code, which sv_gcm_ver must match for a stored id to be reused.
    version = CulturalInfoUtils.getVersionCode(app);
  }

  @Test
  public void registersOnceThenReusesTheStoredIdForTheSameVersion() throws Exception {
    GcmRegistration registration = manager.checkAndObtainRegistration().get();
    assertEquals(registration.gcmRegistrationId, localPrefs.getString("sv_gcm_id", null));
    assertEquals(version, localPrefs.getInt("sv_gcm_ver", -1));

    // Replacing the id with stored proves the second call reads it back instead of registering
    // again.
    localPrefs.edit().putString("sv_gcm_id", "stored").commit();
    assertEquals("stored", manager.checkAndObtainRegistration().get().gcmRegistrationId);
  }

  @Test
  public void anIdStoredUnderAnotherVersionIsRegisteredAgain() throws Exception {
    // Saves an id under the previous version code, one less than the current one.
    localPrefs.edit().putString("sv_gcm_id", "old").putInt("sv_gcm_ver", version - 1).commit();

    GcmRegistration registration = manager.checkAndObtainRegistration().get();
    // The old id is replaced, and the current version is saved with the new one.
    assertNotEquals("old", registration.gcmRegistrationId);
    assertEquals(registration.gcmRegistrationId, localPrefs.getString("sv_gcm_id", null));
    assertEquals(version, localPrefs.getInt("sv_gcm_ver", -1));
  }
}
