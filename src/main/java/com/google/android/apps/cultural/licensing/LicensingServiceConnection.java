package com.google.android.apps.cultural.licensing;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.licensing.ILicenseResultListener;
import com.android.vending.licensing.ILicensingService;
import com.google.android.apps.cultural.util.ExtraPreconditions;
import com.google.common.base.Preconditions;

import java.util.concurrent.Executor;

/**
 * Initiates and processes license checks via server {@link IBinder}. Requires a {@link Listener}
 * for processing the result from the license server.
 * <p>
 * {@link LicensingServiceConnection#check(android.content.Context, Listener)}
 * must be called from the main thread. This class unbinds from the licensing service once a
 * response has been received.
 */
public class LicensingServiceConnection implements ServiceConnection {

  /** Contains the results of the license check. */
  public class Result {
    public final long nonce;
    public final String signedData;
    public final String signature;

    private Result(long nonce, String signedData, String signature) {
      this.nonce = nonce;
      this.signedData = signedData;
      this.signature = signature;
    }
  }

  /** A callback for receiving the results of the license check. */
  public interface Listener {
    void onResult(Result result);

    /** This is when the result explicitly denies that the selected package is licensed. */
    void onNotLicensedResult();

    void onError();

    void onNetworkError();
  }

  private class LicenseResultListener extends ILicenseResultListener.Stub {

    private final long nonce;
    private boolean valid;

    /**
     * Every listener starts valid and carries the nonce sent with its request, so the result
     * reports the nonce that was checked.
     */
    private LicenseResultListener(long nonce) {
      this.nonce = nonce;
      this.valid = true;
    }

    /**
     * Invalidates this listener, which will render it disconnected from any further responses from
     * the service. Once constructed, every LicenseResultListener is marked valid; after this call
     * any responses passed to {@link #verifyLicense(int, String, String)} are ignored.
     */
    private void invalid() {
      ExtraPreconditions.checkMainThread();
      valid = false;
    }

    @Override
    public void verifyLicense(final int responseCode, final String signedData,
        final String signature) throws RemoteException {
      // Receiving the response needs to happen on the executor thread, not the Binder thread
      // (which may not be attached to the looper thread).
      mainThreadExecutor.execute(new Runnable() {
        @Override
        public void run() {
          internalVerifyLicense(responseCode, signedData, signature);
        }
      });
    }

    public void internalVerifyLicense(int responseCode, String signedData,
        String signature) {
      ExtraPreconditions.checkMainThread();
      // Once a subsequent check has been performed or the service was unbound, this listener
      // has been invalidated and should not handle further responses.
      if (valid) {
        handleVerifyLicense(responseCode, nonce, signedData, signature);
      }
    }
  }

  private static final String TAG = "ci.LicensingServiceConnection";
  private static final boolean DEBUG = false;

  private static final String INTENT_LICENSE_ACTION =
      "com.android.vending.licensing.ILicensingService";

  /**
   * Response codes returned by the licensing service; handleVerifyLicense drops any code not
   * listed here without notifying the listener.
   */
  private static final int RESPONSE_CODE_LICENSED = 0;
  private static final int RESPONSE_CODE_NOT_LICENSED = 1;
  private static final int RESPONSE_CODE_LICENSED_OLD_KEY = 2;
  private static final int RESPONSE_CODE_ERROR_NOT_MARKET_MANAGED = 3;
  private static final int RESPONSE_CODE_ERROR_SERVER_FAILURE = 4;
  private static final int RESPONSE_CODE_ERROR_OVER_QUOTA = 5;
  private static final int RESPONSE_CODE_ERROR_CONTACTING_SERVER = 257;
  private static final int RESPONSE_CODE_ERROR_INVALID_PACKAGE_NAME = 258;
  private static final int RESPONSE_CODE_ERROR_NON_MATCHING_UID = 259;

  private final String packageName;
  private final Executor mainThreadExecutor;

  private Context context;
  private Listener listener;
  private ILicensingService service;
  private LicenseResultListener resultListener;

  /**
   * Constructs a connection to the LVL from an executor and the name of the calling package. The
   * executor is used to return the results of the remote call to the main thread.
   */
  public LicensingServiceConnection(String packageName, Executor mainThreadExecutor) {
    this.packageName = packageName;
    this.mainThreadExecutor = mainThreadExecutor;
  }

  /**
   * Initiates a licensing check to verify whether or not this current application is licensed
   * through Google Play. The response from the licensing check will be provided to the provided
   * {@link com.google.android.apps.cultural.licensing.LicensingServiceConnection.Listener}.
   */
  public void check(Context context, Listener listener) {
    ExtraPreconditions.checkMainThread();

    this.listener = Preconditions.checkNotNull(listener);
    this.context = context;

    // Since API 21 a service intent must be explicit; the licensing service is the Play Store's.
    Intent serviceIntent = new Intent(INTENT_LICENSE_ACTION).setPackage("com.android.vending");
    // BIND_AUTO_CREATE starts the service if needed; the request itself is sent from
    // onServiceConnected once the binder arrives.
    boolean bindResult = context.bindService(serviceIntent, this,
        Context.BIND_AUTO_CREATE);
    if (!bindResult) {
      Log.w(TAG, "Unable to check for license");
      // A failed bind never reaches onServiceConnected, so the error is reported here instead.
      notifyError();
    }
  }

  private void notifyError() {
    // Posted rather than run inline so the listener is called on the main thread, including when
    // called from a path not on it.
    mainThreadExecutor.execute(new Runnable() {
      @Override
      public void run() {
        unbindService();
        // The listener is cleared after its first notification, so a later error or result reaches
        // it at most once.
        if (listener != null) {
          listener.onError();
          listener = null;
        }
      }
    });
  }

  /** Cleanup to ensure the various parts of the service are disconnected. */
  private void unbindService() {
    ExtraPreconditions.checkMainThread();
    // Unbinding only while a service is held avoids calling unbindService twice.
    if (service != null) {
      context.unbindService(this);
      service = null;
    }
    if (resultListener != null) {
      resultListener.invalid();
      resultListener = null;
    }
  }

  @Override
  public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
    ExtraPreconditions.checkMainThread();

    service = ILicensingService.Stub.asInterface(iBinder);
    // The current time serves as the nonce, so each request within one connection gets a distinct
    // value unless two fall in the same millisecond.
    long nonce = System.currentTimeMillis();
    // A reconnect invalidates the previous listener, so only the newest request's response is
    // handled.
    if (resultListener != null) {
      resultListener.invalid();
      resultListener = null;
    }
    resultListener = new LicenseResultListener(nonce);
    try {
      service.checkLicense(nonce, packageName, resultListener);
    } catch (RemoteException e) {
      Log.e(TAG, "Error in checking license", e);
      notifyError();
    }
  }

  @Override
  public void onServiceDisconnected(ComponentName componentName) {
    Log.i(TAG, "Disconnected");
    // Only the binder is dropped; the pending result listener stays valid in case the service
    // reconnects.
    this.service = null;
  }

  /**
   * This is where the response from the Google Play license server is received. The service is
   * unbound and the response is forwarded to the listener according to its response code.
   */
  private void handleVerifyLicense(int responseCode, long nonce, String signedData,
      String signature) {
    ExtraPreconditions.checkMainThread();
    // Unbinding first invalidates this listener, so any further response for the same request is
    // ignored.
    unbindService();
    switch (responseCode) {
      // A response with an old key is still treated as licensed.
      case RESPONSE_CODE_LICENSED:
      case RESPONSE_CODE_LICENSED_OLD_KEY:
        Result result = new Result(nonce, signedData, signature);
        listener.onResult(result);
        listener = null;
        break;
      case RESPONSE_CODE_NOT_LICENSED:
        listener.onNotLicensedResult();
        listener = null;
        break;
      case RESPONSE_CODE_ERROR_CONTACTING_SERVER:
      case RESPONSE_CODE_ERROR_SERVER_FAILURE:
      case RESPONSE_CODE_ERROR_OVER_QUOTA:
        listener.onNetworkError();
        listener = null;
        break;
      case RESPONSE_CODE_ERROR_INVALID_PACKAGE_NAME:
      case RESPONSE_CODE_ERROR_NON_MATCHING_UID:
      case RESPONSE_CODE_ERROR_NOT_MARKET_MANAGED:
        listener.onError();
        listener = null;
        break;
    }
  }
}
