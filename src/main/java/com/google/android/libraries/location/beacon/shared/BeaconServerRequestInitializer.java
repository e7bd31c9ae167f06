package com.google.android.libraries.location.beacon.shared;

import android.content.Context;

import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.googleapis.services.GoogleClientRequestInitializer;

import java.io.IOException;

/**
 * Initializer and interceptor of beacon server client requests. Adds required
 * auth information before sending requests.
 */
public final class BeaconServerRequestInitializer implements GoogleClientRequestInitializer {

  /**
   * Query parameter carrying the API key from manifest metadata.
   */
  static final String KEY_PARAM = "key";
  static final String PKG_HEADER = "X-Android-Package";
  static final String CERT_HEADER = "X-Android-Cert";

  private String apiKey;
  private String packageName;
  private String certFingerprint;

  public BeaconServerRequestInitializer(Context appContext) {
    // Throws at construction if the manifest lacks the API key or the signature cannot be read, so
    // misconfiguration surfaces early.
    this.apiKey = ConfigUtil.getApiKey(appContext);
    this.packageName = appContext.getPackageName();
    this.certFingerprint = ConfigUtil.getCertFingerprint(appContext);
  }

  /**
   * The request will contain non-User context via 'key' parameter while the
   * headers specify the APK owner to which the quota will be charged.
   *
   * @param request an outgoing request
   * @throws IOException if there was an error initializing the request
   */
  @Override
  public void initialize(AbstractGoogleClientRequest<?> request) throws IOException {
    // Set API key for non-identified (by user) context.
    request.put(KEY_PARAM, apiKey);

    // Set package name and cert hash, indicating the app to which the quota
    // will be charged.
    request.getRequestHeaders().put(PKG_HEADER, packageName);
    // The fingerprint is the uppercase-or-lowercase hex SHA-1 of the first signing certificate, as
    // produced by ConfigUtil.getCertFingerprint.
    request.getRequestHeaders().put(CERT_HEADER, certFingerprint);
  }
}
