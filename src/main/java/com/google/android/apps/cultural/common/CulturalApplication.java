/*
 * Builds the app-wide shared objects once in onCreate: executors, preferences, the account helper,
 * the crypto helper, the licensing checker, the activity starter and, for the Destination app
 * only, the GCM registration manager. It hands them out through getters. Other components reach
 * this object via get(Context), as CulturalAccount does to find the ActivityStarter when auth
 * needs user action. Most getters assert the main thread and a non-null executor field, so they
 * only work after onCreate has run. The network state bundle is a one-shot slot that is set and
 * consumed on the main thread.
 */
package com.google.android.apps.cultural.common;

import android.accounts.AccountManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.google.android.apps.cultural.concurrent.HandlerExecutor;
import com.google.android.apps.cultural.content.CulturalSQLiteOpenHelper;
import com.google.android.apps.cultural.licensing.LicensingChecker;
import com.google.android.apps.cultural.util.CulturalExecutors;
import com.google.android.apps.cultural.util.ExtraPreconditions;
import com.google.android.apps.cultural.util.GcmRegistrationManager;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.ListeningScheduledExecutorService;

/**
 * Cultural Institute specific application object for accessing common
 * resources.
 */
public class CulturalApplication extends Application {
  // Log tag.
  private static final String TAG = "ci.CulturalApplication";

  // A dummy GCM sender ID.
  private static final String DUMMY_GCM_SENDER = "YOUR_GCM_SENDER_ID";
  /**
   * Name of the private (mode 0) SharedPreferences file that onCreate passes to the GCM
   * registration manager as its storage.
   */
  private static final String LOCAL_PREFERENCE_NAME = "local";
  private static final String STREETVIEW_PROPERTY_PREFIX = "sv";

  private CulturalCrypto crypto;

  private LicensingChecker licensingChecker;

  private ActivityStarter activityStarter;

  private CulturalAccount account;

  private AndroidPreferences androidPreferences;

  private SharedPreferences localPreferences;
  private ListeningScheduledExecutorService backgroundExecutor;

  private ListeningScheduledExecutorService providerExecutor;
  private ListeningScheduledExecutorService cryptoExecutor;
  private ListeningScheduledExecutorService audioExecutor;
  private ListeningExecutorService bleExecutor;

  private Bundle networkStateBundle;

  private HandlerExecutor mainExecutor;

  private CulturalGServices gservices;

  private GcmRegistrationManager gcmRegistrationManager;

  /**
   * Casts the application context, so it works from any Context, including activities and
   * services, but throws ClassCastException if the running application object is not a
   * CulturalApplication.
   */
  public static CulturalApplication get(Context context) {
    return (CulturalApplication) context.getApplicationContext();
  }

  @Override
  public void onCreate() {
    CulturalEasyTracker.getInstance().init(this);
    backgroundExecutor = CulturalExecutors.createBackgroundUiExecutor();
    providerExecutor = CulturalExecutors.createProviderExecutor();
    audioExecutor = CulturalExecutors.createAudioExecutor();
    bleExecutor = CulturalExecutors.createBleExecutor();
    mainExecutor = new HandlerExecutor();
    cryptoExecutor = CulturalExecutors.createCryptoExecutor();
    AccountManager accountManager = AccountManager.get(this);
    androidPreferences = AndroidPreferences.get(this);
    localPreferences = getSharedPreferences(LOCAL_PREFERENCE_NAME, 0);
    gservices = new CulturalGServices(getContentResolver(), androidPreferences, backgroundExecutor);

    // First launch only: the flag is set and a gservices refresh runs once; later launches skip
    // both.
    if (!androidPreferences.isInitialized()) {
      androidPreferences.initialized();
      gservices.refresh();
    }

    account = new CulturalAccount(this, accountManager, androidPreferences,
        backgroundExecutor, mainExecutor);
    // Must run before CulturalCrypto.create, because create generates and saves a new key when
    // none is stored and storage is enabled; after that, this check could no longer see that the
    // key was missing, so the cache is wiped whenever a fresh key is about to be made.
    if (AndroidPreferences.get(this).getEncryptionSecretKey() == null) {
      Log.i(TAG, "Encryption key does not exist, clearing cache");
      CulturalSQLiteOpenHelper.clearAllCachedData(new CulturalSQLiteOpenHelper(this, isExternalStorageEnabled()));
    }

    // When isExternalStorageEnabled is false, create returns a crypto object with no ciphers,
    // whose encrypt and decrypt pass data through unchanged. No key is stored in that case, so the
    // check above clears the cache on every start.
    crypto = CulturalCrypto.create(androidPreferences, isExternalStorageEnabled());
    this.licensingChecker = new LicensingChecker(this);
    activityStarter = new ActivityStarter();

    // only initiate gcm registration manager if it's in the Destination app.
    if (CulturalInfoUtils.isDestinationApp(this)) {
      // Registration work runs on providerExecutor, and registration state is kept in the local
      // preferences file.
      gcmRegistrationManager = new GcmRegistrationManager(
          /* context */ this,
          /* senderIds */ DUMMY_GCM_SENDER,
          /* property */ STREETVIEW_PROPERTY_PREFIX,
          /* providerExecutor */ providerExecutor,
          /* gcm */ GoogleCloudMessaging.getInstance(this),
          /* storage */ localPreferences);
    } else {
      // Callers of getGcmRegistrationManager must handle this null outside the Destination app.
      gcmRegistrationManager = null;
    }
  }

  public CulturalCrypto getCrypto() {
    return crypto;
  }

  public boolean isExternalStorageEnabled() {
    // True when the primary shared storage cannot be removed. This flag, not whether storage is
    // currently mounted, decides whether CulturalCrypto gets real ciphers.
    return !Environment.isExternalStorageRemovable();
  }

  public ActivityStarter getActivityStarter() {
    return activityStarter;
  }

  public LicensingChecker getLicensingChecker() {
    return licensingChecker;
  }

  /**
   * Like the other guarded getters, this throws if called off the main thread or before onCreate.
   * The early call is detected through a null backgroundExecutor rather than through the returned
   * field.
   */
  public CulturalAccount getAccount() {
    ExtraPreconditions.checkMainThread();
    Preconditions.checkNotNull(backgroundExecutor);
    return account;
  }

  public AndroidPreferences getAndroidPreferences() {
    ExtraPreconditions.checkMainThread();
    Preconditions.checkNotNull(backgroundExecutor);
    return androidPreferences;
  }

  public CulturalGServices getGservices() {
    ExtraPreconditions.checkMainThread();
    Preconditions.checkNotNull(backgroundExecutor);
    return gservices;
  }

  public ListeningScheduledExecutorService getUiBackgroundExecutorService() {
    ExtraPreconditions.checkMainThread();
    Preconditions.checkNotNull(backgroundExecutor);
    return backgroundExecutor;
  }

  /**
   * Each executor getter checks its own field, unlike the account, preference and gservices
   * getters, which check backgroundExecutor.
   */
  public ListeningScheduledExecutorService getProviderExecutor() {
    ExtraPreconditions.checkMainThread();
    Preconditions.checkNotNull(providerExecutor);
    return providerExecutor;
  }

  public ListeningScheduledExecutorService getCryptoExecutor() {
    ExtraPreconditions.checkMainThread();
    Preconditions.checkNotNull(cryptoExecutor);
    return cryptoExecutor;
  }


  public ListeningScheduledExecutorService getAudioExecutor() {
    ExtraPreconditions.checkMainThread();
    Preconditions.checkNotNull(audioExecutor);
    return audioExecutor;
  }

  public ListeningExecutorService getBleExecutor() {
    ExtraPreconditions.checkMainThread();
    Preconditions.checkNotNull(bleExecutor);
    return bleExecutor;
  }


  /**
   * Unlike most getters, this has no thread check, so background threads may call it to post work
   * back to the main thread.
   */
  public HandlerExecutor getMainThreadExecutor() {
    return mainExecutor;
  }

  /**
   * Overwrites any bundle that has not yet been consumed.
   */
  public void setNetworkStateBundle(Bundle networkStateBundle) {
    ExtraPreconditions.checkMainThread();
    this.networkStateBundle = networkStateBundle;
  }

  /**
   * Get the network state bundle and clear the internal instance.
   *
   * <p>Used to efficiently uniquely consume the state bundle.</p>
   */
  public Bundle getAndClearNetworkStateBundle() {
    // Hands the bundle out once: a second call returns null until setNetworkStateBundle stores a
    // new one.
    ExtraPreconditions.checkMainThread();
    Bundle localNetworkStateBundle = networkStateBundle;
    networkStateBundle = null;
    return localNetworkStateBundle;
  }


  /**
   * Null unless CulturalInfoUtils.isDestinationApp was true in onCreate; there is no thread check
   * here.
   */
  public GcmRegistrationManager getGcmRegistrationManager() {
    return gcmRegistrationManager;
  }

}
