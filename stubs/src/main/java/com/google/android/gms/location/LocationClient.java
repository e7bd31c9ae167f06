// Stand-in for Google Play services' com.google.android.gms.location.LocationClient, which no
// registry here serves. It connects at once (the callback is posted to the main looper) and answers
// the newest last known location of Android's LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

public class LocationClient implements GooglePlayServicesClient {

  private final LocationManager locationManager;
  private final ConnectionCallbacks connectionCallbacks;
  private final Handler handler = new Handler(Looper.getMainLooper());
  private volatile boolean connected;

  /**
   * connectionFailedListener is never stored or called, so a connection never fails here.
   */
  public LocationClient(Context context, ConnectionCallbacks connectionCallbacks,
      OnConnectionFailedListener connectionFailedListener) {
    this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    this.connectionCallbacks = connectionCallbacks;
  }

  public void connect() {
    connected = true;
    handler.post(new Runnable() {
      @Override
      public void run() {
        if (connected) {
          connectionCallbacks.onConnected(null);
        }
      }
    });
  }

  public void disconnect() {
    connected = false;
  }

  /** The newest location any enabled provider knows, or null if none knows one. */
  public Location getLastLocation() {
    Location best = null;
    // This takes the newest fix from the enabled LocationManager providers, whereas the real
    // client answers the fused provider's last location.
    for (String provider : locationManager.getProviders(true)) {
      Location location;
      try {
        location = locationManager.getLastKnownLocation(provider);
      } catch (SecurityException e) {
        continue;
      }
      if (location != null && (best == null || location.getTime() > best.getTime())) {
        best = location;
      }
    }
    return best;
  }
}
