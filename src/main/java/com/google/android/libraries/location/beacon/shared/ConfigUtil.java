/*
 * Reads beacon client settings from the app manifest's application meta-data and computes the
 * SHA-1 fingerprint of the app's signing certificate. The getters go through get(), which returns
 * a default when a key is absent. The API key has no default, so its absence throws, and the
 * environment value must name an Environment constant.
 */
package com.google.android.libraries.location.beacon.shared;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.util.Log;

import com.google.android.libraries.location.beacon.shared.BeaconServerClient.Environment;
import com.google.api.client.repackaged.com.google.common.base.Throwables;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Shared configuration for Beacon clients (visitor/attacher/registrar).
 */
public class ConfigUtil {
  private static final String API_KEY_METADATA_NAME = "com.google.location.beacon.API_KEY";
  private static final String ENV_METADATA_NAME = "com.google.location.beacon.ENV";
  private static final String ROOT_URL_METADATA_NAME = "com.google.location.beacon.ROOT_URL";

  private static final String TAG = ConfigUtil.class.getSimpleName();
  private static final MessageDigest SHA1_DIGEST;

  /** Ensures initialization of the above static fields */
  static {
    try {
      // Created once per class load and shared by every fingerprint call; without SHA1 support the
      // class fails to initialize.
      SHA1_DIGEST = MessageDigest.getInstance("SHA1");
    } catch (NoSuchAlgorithmException e) {
      throw new RuntimeException("Programming error: SHA1_DIGEST failed initialization.", e);
    }
  }

  private ConfigUtil() {}

  /**
   * Hashes only the first signature; the digest bytes are converted to hex by
   * GBeaconUtils.bytesToHex.
   */
  public static String getCertFingerprint(Context appContext)  {
    try {
      PackageInfo info = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(),
          PackageManager.GET_SIGNATURES);
      if (info.signatures != null && info.signatures.length > 0) {
        return GBeaconUtils.bytesToHex(SHA1_DIGEST.digest(info.signatures[0].toByteArray()),false);
      }
    } catch (NameNotFoundException impossible) {
      Log.wtf(TAG, impossible);
      // Throwables.propagate rethrows the checked exception wrapped in a RuntimeException, so
      // control reaches the final throw only when no signature was present.
      Throwables.propagate(impossible);
    }

    throw new RuntimeException("Failed to extract app signature fingerprint.");
  }

  public static Environment getEnvironment(Context appContext) {
    // Defaults to SANDBOX when the ENV key is absent, and the value is matched case-insensitively.
    // For example, "production" becomes PRODUCTION.
    String environmentString = get(appContext, ENV_METADATA_NAME, Environment.SANDBOX.name());
    environmentString = environmentString.toUpperCase(Locale.US);
    try {
      return Environment.valueOf(environmentString);
    } catch (IllegalArgumentException e) {
      Log.e(TAG, "Env [" + environmentString + "] is not supported." +
          " Supported values: 'sandbox' and 'production'.");
      // An unknown value is logged and then rethrown as IllegalArgumentException, so a
      // misconfigured manifest fails at the first lookup.
      throw e;
    }
  }

  /** The server's root URL; defaults to the environment's. */
  public static String getRootUrl(Context appContext) {
    // An explicit ROOT_URL entry overrides the environment's URL. The environment is still
    // resolved first, so an invalid ENV throws even when ROOT_URL is set.
    return get(appContext, ROOT_URL_METADATA_NAME, getEnvironment(appContext).getRootUrl());
  }

  public static String getApiKey(Context appContext) {
    String key = get(appContext, API_KEY_METADATA_NAME, null);

    if (key == null) {
      throw new RuntimeException("API key missing. Must set key as metadata in your manifest" +
              " with name " + API_KEY_METADATA_NAME);
    }

    return key;
  }

  private static String get(Context appContext, String metaName, String defaultVal) {
    try {
      ApplicationInfo ai = appContext.getPackageManager()
          .getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
      Bundle bundle = ai.metaData;
      // metaData is null when the manifest declares no meta-data at all
      String key = bundle != null ? bundle.getString(metaName) : null;

      if (key != null) {
        return key;
      }
    } catch (NameNotFoundException impossible) {
      Log.wtf(TAG, impossible);
      Throwables.propagate(impossible);
    }

    // Reached when the key is missing or has no string value; getApiKey passes null here to detect
    // absence.
    return defaultVal;
  }
}
