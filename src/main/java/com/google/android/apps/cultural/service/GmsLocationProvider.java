package com.google.android.apps.cultural.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.google.android.apps.cultural.common.ActivityStarter;
import com.google.android.apps.cultural.common.CulturalFunctionality;
import com.google.android.apps.cultural.util.SharedExtraPreconditions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.common.util.concurrent.FutureFallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * Helper class to access the location API provided by the Google Play Services Client Library.
 * Its entry point is just {@link #getNullableLocation()} method that provides the last known
 * location wrapped in a future.
 * <p>
 * The location client is connected when a location is requested and disconnected when
 * the location is given.
 *
 * @see LocationClient
 */
public class GmsLocationProvider {

  protected static final String TAG = "ci.LocationProvider";
  protected static final boolean DEBUG = false;

  private final Executor mainExecutor;

  private final ExecutorService providerExecutor;

  private final ActivityStarter activityStarter;

  /**
   * The {@link Location} client.
   */
  private final LocationClient locationClient;

  /**
   * The {@link SettableFuture} to be fulfilled when the next location result arrives.
   * <p>
   * All accesses to this field should happen on the provider thread.
   */
  private SettableFuture<Location> locationFuture;

  final GooglePlayServicesClient.OnConnectionFailedListener
      connectionFailedListener = new GooglePlayServicesClient.OnConnectionFailedListener() {

    @Override
    public void onConnectionFailed(final ConnectionResult connectionResult) {
      // A resolvable failure is handed to the user via an activity, and the retry happens in
      // connectionFailedRetryCallback; unresolvable ones fail the pending future.
      if (connectionResult.hasResolution()) {
        // Start the resolution on the main thread and retry the connection from its callback.
        mainExecutor.execute(new Runnable() {

          @Override
          public void run() {
            try {
              // Launching must happen on the main thread since it starts an activity; the request
              // code the result is matched on is AUTH_LOCATION_CODE.
              activityStarter.launchIntent(ActivityStarter.AUTH_LOCATION_CODE,
                  connectionResult.getResolution().getIntentSender(), connectionFailedRetryCallback);
            } catch (IntentSender.SendIntentException e) {
              setLocationFailureInProviderThread(e);
            }
          }

        });
      } else {
        setLocationFailureInProviderThread(new ConnectionException(connectionResult.getErrorCode()));
      }
    }
  };

  // Called when the activity started from connectionFailedListener is to be
  // finished
  final ActivityStarter.Callback connectionFailedRetryCallback =
      new ActivityStarter.Callback() {
        @Override
        public void onResult(int resultCode, Intent intent) {
          if (resultCode == Activity.RESULT_OK) {
            // Reconnecting rather than completing here means onConnected or onConnectionFailed
            // will settle the still-pending future.
            locationClient.connect();

          } else {
            Log.w(TAG, "Error connecting to the location client. Result"
                + resultCode);
            // The activity result code, not a Play Services error code, is stored in the exception
            // in this branch.
            setLocationFailureInProviderThread(new ConnectionException(resultCode));
          }
        }
      };

  final GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks =
      new GooglePlayServicesClient.ConnectionCallbacks() {
    @Override
    public void onConnected(Bundle bundle) {
      // The result is posted before disconnecting; getLastLocation may return null, which callers
      // then see as a null location.
      setLocationResultInProviderThread(locationClient.getLastLocation());
      locationClient.disconnect();
    }

    @Override
    public void onDisconnected() {
      // Nothing to do here, just wait for connect again, if needed.
    }
  };

  public GmsLocationProvider(Context context, Executor mainExecutor,
      ExecutorService providerExecutor, ActivityStarter activityStarter) {
    this.locationClient = new LocationClient(context, connectionCallbacks, connectionFailedListener);
    this.mainExecutor = mainExecutor;
    this.providerExecutor = providerExecutor;
    this.activityStarter = activityStarter;
  }

  /**
   * Lets a caller supply its own LocationClient; the listeners of this instance are not attached
   * to it here.
   */
  GmsLocationProvider(LocationClient locationClient, Executor mainExecutor,
      ExecutorService providerExecutor, ActivityStarter activityStarter) {
    this.locationClient = locationClient;
    this.mainExecutor = mainExecutor;
    this.providerExecutor = providerExecutor;
    this.activityStarter = activityStarter;
  }

  /**
   * Callers share one pending future, so concurrent requests made before a result arrives trigger
   * a single connect and all receive the same location.
   */
  private ListenableFuture<Location> getLocation() {
    SharedExtraPreconditions.checkProviderThread();

    // A null field means no request is in flight; it is reset to null after each result or failure
    // so the next call reconnects and fetches a fresh location.
    if (locationFuture == null) {
      locationFuture = SettableFuture.create();
      locationClient.connect();
    }
    return locationFuture;
  }

  public ListenableFuture<Location> getNullableLocation() {
    if (CulturalFunctionality.isLocationEnabled()) {
      // Any failure, including a refused resolution or a connection error code, is turned into a
      // null location, so callers of this method never see an exception.
      return Futures.withFallback(getLocation(), new FutureFallback<Location>() {
        @Override
        public ListenableFuture<Location> create(Throwable t) throws Exception {
          return Futures.<Location>immediateFuture(null);
        }
      });
    } else {
      // With location disabled the client is never connected and callers get null immediately.
      return Futures.<Location>immediateFuture(null);
    }
  }

  /**
   * Completion is posted to the provider executor because the future field may only be touched on
   * the provider thread, while this is reached from client and main-thread callbacks.
   */
  private void setLocationFailureInProviderThread(final Exception e) {
    providerExecutor.execute(new Runnable() {

      @Override
      public void run() {
        locationFuture.setException(e);
        // Clearing after completion lets the next getLocation start a new connection instead of
        // returning the already-failed future.
        locationFuture = null;
      }

    });
  }

  private void setLocationResultInProviderThread(final Location l) {
    providerExecutor.execute(new Runnable() {

      @Override
      public void run() {
        locationFuture.set(l);
        locationFuture = null;
      }

    });
  }

  private static class ConnectionException extends Exception {

    @SuppressWarnings("unused")
    private final int resultCode;

    public ConnectionException(int resultCode) {
      this.resultCode = resultCode;
    }
  }

}
