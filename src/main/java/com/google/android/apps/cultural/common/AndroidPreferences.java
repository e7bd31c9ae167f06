/*
 * Implements the platform hooks that CorePreferences declares abstract by reading and writing one
 * SharedPreferences file, and adds app-level keys with their built-in defaults. Getters that take
 * only a key pass through CorePreferences, which looks up the default registered in the static
 * block and then calls the two-argument overrides here. Each write opens its own editor and calls
 * apply(), so the new value is readable in memory at once while the disk write happens in the
 * background. Install-id and account state gate initialization and the My Exhibits flag.
 */
package com.google.android.apps.cultural.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.apps.cultural.util.ExtraPreconditions;
import com.google.common.base.Preconditions;

import java.util.UUID;

/**
 * Android-specific preferences.
 */
public class AndroidPreferences extends CorePreferences {

  private static final boolean DEBUG = false;

  /** Logging tag. */
  protected static final String TAG = "ci.AndroidPreferences";

  /** The {@code SharedPreferences} file name. */
  public static final String PREFERENCE_NAME = "cultural";

  /** Static streetview max age in seconds. */
  private static final String STATIC_STREETVIEW_MAX_AGE_SECONDS = "sv-static-max-age-s";

  /** The default Streetview minimum field of view. */
  public static final int DEFAULT_STREETVIEW_MIN_FOV = 10;

  /** The default Streetview maximum field of view. */
  public static final int DEFAULT_STREETVIEW_MAX_FOV = 127;

  /**
   * Hold the Street View field-of-view bounds; the static block gives them the public defaults 10
   * and 127.
   */
  private static final String STATIC_STREETVIEW_MIN_FOV = "sv-min-fov";
  private static final String STATIC_STREETVIEW_MAX_FOV = "sv-max-fov";

  private static final String DIRECTIONS_INTENT_PREFIX = "directions-intent-prefix";

  private static final String OBSOLETE_VERSION_CODE = "obsolete-version-codess";
  private static final String OBSOLETE_VERSION_CODE_SERVER = "obsolete-version-code-server";

  /** Property source to fetch info for resource from. */
  private static final String PROPERTY_SOURCE_RESOLVER = "property-source-resolver";

  /** Property encryption algorithm. */
  public static final String ENCRYPTION_ALG = "encryption-alg";
  public static final String ENCRYPTION_FALLBACK_ALG = "encryption-fallback-alg";
  public static final String ENCRYPTION_KEY_LENGTH = "encryption-key-length";
  /**
   * No default is registered for this key, so it is read with an explicit null default.
   */
  private static final String ENCRYPTION_SECRET = "encryption-key";

  private static final String TUTORIAL_ENABLED = "tutorial-enabled";

  public static final String LOUDSPEAKER_PREFERENCE = "audio-use-loudspeaker";

  private static final String ACCOUNT_NAME = "account-name";

  private static final String BASE_POLICY_URL = "base-policy-url";

  private static final String MAPS_TERM_URL = "maps-term-url";

  /**
   * Registered below with a boolean default of true, so the one-argument boolean getter can unbox
   * it.
   */
  public static final String PRESELECT_CORP_GOOGLE_ACCOUNT = "preselect_corp_google_account";

  /**
   * No default is registered; reads pass false explicitly, and resetAccountName removes this key
   * together with the account.
   */
  public static final String MY_EXHIBITS_ENABLED = "my-exhibits-enabled";

  /** Backing store for the preference values. */
  private final SharedPreferences sharedPreferences;

  static {
    // The superclass's static block runs first, so these entries join the same shared default
    // maps; registering a key twice in one typed map throws DuplicateKeyException and aborts class
    // initialization.
    addDefaultString(ENCRYPTION_ALG, "AES/ECB/PKCS5Padding");
    addDefaultString(ENCRYPTION_FALLBACK_ALG, "AES");
    addDefaultString(BASE_POLICY_URL, "http://www.google.com/policies/");
    addDefaultString(MAPS_TERM_URL, "https://www.google.com/help/terms_maps.html");
    addDefaultString(PROPERTY_SOURCE_RESOLVER, "wikipedia|Wikipedia");
    addDefaultString(DIRECTIONS_INTENT_PREFIX, "http://maps.google.com/maps?f=d&daddr=");
    addDefaultInt(ENCRYPTION_KEY_LENGTH, 256);
    addDefaultInt(OBSOLETE_VERSION_CODE, 0);
    addDefaultInt(OBSOLETE_VERSION_CODE_SERVER, 0);
    // 2 * 60 * 60 gives 7200 seconds.
    addDefaultInt(STATIC_STREETVIEW_MAX_AGE_SECONDS, 2 * 60 * 60 /* 2 hours */);
    addDefaultInt(STATIC_STREETVIEW_MIN_FOV, DEFAULT_STREETVIEW_MIN_FOV);
    addDefaultInt(STATIC_STREETVIEW_MAX_FOV, DEFAULT_STREETVIEW_MAX_FOV);
    addDefaultBoolean(PRESELECT_CORP_GOOGLE_ACCOUNT, true);
  }

  /**
   * The caller supplies the backing file; get(Context) opens the standard one.
   */
  public AndroidPreferences(SharedPreferences sharedPreferences) {
    this.sharedPreferences = sharedPreferences;
  }

  /**
   * Checks whether the app is initialized properly.
   */
  public boolean isInitialized() {
    // The install id reads as null until initialized() stores one, because getInstallId passes a
    // null default.
    ExtraPreconditions.checkMainThread();
    return getInstallId() != null;
  }

  /**
   * Sets that app has been properly initialized.
   */
  public void initialized() {
    ExtraPreconditions.checkMainThread();
    // A new random UUID is made on every call, so calling this again replaces the existing install
    // id.
    setInstallId(UUID.randomUUID().toString());
  }

  /**
   * @return Android-specific platform preferences
   */
  public static AndroidPreferences get(Context context) {
    // Mode 0 is Context.MODE_PRIVATE; each call builds a new wrapper around the same named file.
    return new AndroidPreferences(context.getSharedPreferences(PREFERENCE_NAME, 0));
  }

  /**
   * @see SharedPreferences#registerOnSharedPreferenceChangeListener(android.content.SharedPreferences.OnSharedPreferenceChangeListener)
   */
  public void registerOnSharedPreferenceChangeListener(
      SharedPreferences.OnSharedPreferenceChangeListener preferencesListener) {
    // Listeners fire for any key written to this file, including keys written through
    // setGserviceValue.
    sharedPreferences.registerOnSharedPreferenceChangeListener(preferencesListener);
  }

  /**
   * @see SharedPreferences#unregisterOnSharedPreferenceChangeListener(android.content.SharedPreferences.OnSharedPreferenceChangeListener)
   */
  public void unregisterOnSharedPreferenceChangeListener(
      SharedPreferences.OnSharedPreferenceChangeListener preferencesListener) {
    sharedPreferences.unregisterOnSharedPreferenceChangeListener(preferencesListener);
  }

  /**
   * Get the currently selected account name.
   */
  public String getAccountName() {
    // Reads null when no account is stored, since no default is registered.
    return getStringFromPlatform(ACCOUNT_NAME, null /* defaultValue */);
  }

  /**
   * Sets the current account name to use.
   */
  public void setAccountName(String accountName) {
    // Null is rejected here; resetAccountName is the way to clear the account.
    Preconditions.checkNotNull(accountName);
    sharedPreferences.edit().putString(ACCOUNT_NAME, accountName).apply();
  }

  /**
   * Clears the account name and the My Exhibits flag.
   */
  public void resetAccountName() {
    // Both removals go through one editor, so clearing the account also drops the My Exhibits
    // choice.
    sharedPreferences.edit().remove(ACCOUNT_NAME).remove(MY_EXHIBITS_ENABLED).apply();
  }

  /**
   * Get whether the My Exhibits feature is available and has been turned on.
   */
  public boolean getMyExhibitsEnabled() {
    // Short-circuits: when the feature is off, the stored flag is not read and the result is
    // false.
    return CulturalFunctionality.isMyExhibitEnabled()
        && getBooleanFromPlatform(MY_EXHIBITS_ENABLED, false);
  }

  /**
   * Defines whether My Exhibits feature has been turned on.
   */
  public void setMyExhibitsEnabled(boolean myExhibitsEnabled) {
    sharedPreferences.edit().putBoolean(MY_EXHIBITS_ENABLED, myExhibitsEnabled).apply();
  }

  /**
   * Updates boolean state of a GService.
   */
  void setGserviceValue(String key, boolean value) {
    // These overloads write any key directly, without the null check the put methods apply, and
    // stored values win over registered defaults on later reads.
    sharedPreferences.edit().putBoolean(key, value).apply();
  }

  /**
   * Updates string state of a GService.
   */
  public void setGserviceValue(String key, String value) {
    sharedPreferences.edit().putString(key, value).apply();
  }

  /**
   * Updates int state of a GService preference.
   */
  public void setGserviceValue(String key, int value) {
    sharedPreferences.edit().putInt(key, value).apply();
  }

  /**
   * Updates long state of a GService preference.
   */
  public void setGserviceValue(String key, long value) {
    sharedPreferences.edit().putLong(key, value).apply();
  }

  public boolean getPreselectCorpGoogleAccountEnabled() {
    // Uses the default registered in the static block; a key read this way with no registered
    // default would fail when the null map entry is unboxed.
    return getBooleanFromPlatform(PRESELECT_CORP_GOOGLE_ACCOUNT);
  }

  public int getStaticStreetViewMaxAgeSeconds() {
    return getIntFromPlatform(STATIC_STREETVIEW_MAX_AGE_SECONDS);
  }

  public int getStaticStreetViewMinFov() {
    return getIntFromPlatform(STATIC_STREETVIEW_MIN_FOV);
  }

  public int getStaticStreetViewMaxFov() {
    return getIntFromPlatform(STATIC_STREETVIEW_MAX_FOV);
  }

  public String getDirectionsIntentPrefix() {
    return getStringFromPlatform(DIRECTIONS_INTENT_PREFIX);
  }

  public boolean getLoudspeakerPreference() {
    // Passes true explicitly instead of using a registered default.
    return getBooleanFromPlatform(LOUDSPEAKER_PREFERENCE, true);
  }

  public void setLoudSpeakerPreference(boolean useSpeaker) {
    putBooleanToPlatform(LOUDSPEAKER_PREFERENCE, useSpeaker);
  }

  public String getEncryptionAlg() {
    return getStringFromPlatform(ENCRYPTION_ALG);
  }

  public String getEncryptionFallbackAlg() {
    return getStringFromPlatform(ENCRYPTION_FALLBACK_ALG);
  }

  public int getEncryptionKeyLength() {
    return getIntFromPlatform(ENCRYPTION_KEY_LENGTH);
  }

  public String getPropertySourceResolver() {
    return getStringFromPlatform(PROPERTY_SOURCE_RESOLVER);
  }

  public String getEncryptionSecretKey() {
    return getStringFromPlatform(ENCRYPTION_SECRET, null);
  }

  public void setEncryptionSecretKey(String encryptionKey) {
    // putStringToPlatform rejects null, so this method cannot clear the key.
    putStringToPlatform(ENCRYPTION_SECRET, encryptionKey);
  }

  public boolean getTutorialEnabled() {
    return getBooleanFromPlatform(TUTORIAL_ENABLED, true);
  }

  public void setTutorialEnabled(boolean enabled) {
    putBooleanToPlatform(TUTORIAL_ENABLED, enabled);
  }

  public String getPolicyUrl() {
    return getStringFromPlatform(BASE_POLICY_URL);
  }

  public String getMapsTermUrl() {
    return getStringFromPlatform(MAPS_TERM_URL);
  }

  public int getObsoleteVersionCode() {
    return getIntFromPlatform(OBSOLETE_VERSION_CODE);
  }

  public int getObsoleteVersionCodeServer() {
    return getIntFromPlatform(OBSOLETE_VERSION_CODE_SERVER);
  }

  public void setObsoleteVersionCodeServer(int version) {
    putIntToPlatform(OBSOLETE_VERSION_CODE_SERVER, version);
  }

  // Platform access functions

  @Override
  protected int getIntFromPlatform(String key, int defaultValue) {
    Preconditions.checkNotNull(key);

    // SharedPreferences throws ClassCastException if the key holds a value of another type, which
    // can happen if setGserviceValue wrote a different type under it.
    return sharedPreferences.getInt(key, defaultValue);
  }

  @Override
  protected void putIntToPlatform(String key, int value) {
    Preconditions.checkNotNull(key);

    // apply() updates the in-memory map at once and writes to disk asynchronously, with no result
    // reported.
    sharedPreferences.edit().putInt(key, value).apply();
  }

  /**
   * Returns the String-value preference registered with the given name.
   */
  @Override
  protected String getStringFromPlatform(String key, String defaultValue) {
    Preconditions.checkNotNull(key);

    return sharedPreferences.getString(key, defaultValue);
  }

  /**
   * Set the String-value preference registered with the given name.
   */
  @Override
  protected void putStringToPlatform(String key, String value) {
    Preconditions.checkNotNull(key);
    // Null values are refused rather than being stored or removing the key.
    Preconditions.checkNotNull(value);
    sharedPreferences.edit().putString(key, value).apply();
  }

  @Override
  protected long getLongFromPlatform(String key, long defaultValue) {
    Preconditions.checkNotNull(key);

    return sharedPreferences.getLong(key, defaultValue);
  }

  @Override
  protected void putLongToPlatform(String key, long value) {
    Preconditions.checkNotNull(key);

    sharedPreferences.edit().putLong(key, value).apply();
  }

  @Override
  protected boolean getBooleanFromPlatform(String key, boolean defaultValue) {
    Preconditions.checkNotNull(key);

    // Returns defaultValue only when the key is absent from the file.
    return sharedPreferences.getBoolean(key, defaultValue);
  }

  @Override
  protected void putBooleanToPlatform(String key, boolean value) {
    Preconditions.checkNotNull(key);
    sharedPreferences.edit().putBoolean(key, value).apply();
  }
}
