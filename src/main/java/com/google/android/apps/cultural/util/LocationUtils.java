package com.google.android.apps.cultural.util;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.common.base.Function;
import com.google.common.base.Objects;
import com.google.protos.micro.cultural;

import java.util.Iterator;

/**
 * Utility methods for handling location data.
 */
public class LocationUtils {
  private LocationUtils() {}

  /**
   * Converts from the proto LocationValue to a Location.
   */
  public static final Function<cultural.LocationValue, Location> TO_LOCATION_FUNCTION =
        new Function<cultural.LocationValue, Location>() {
      @Override
      public Location apply(cultural.LocationValue locationValue) {
        return LocationUtils.toLocation(locationValue);
      }
    };
  private static final String PROTO_LOCATION_PROVIDER = "proto";

  public static Location toLocation(double latitude, double longitude) {
    // The "proto" provider marks locations built from coordinates, not from a real fix.
    Location location = new Location(PROTO_LOCATION_PROVIDER);
    location.setLatitude(latitude);
    location.setLongitude(longitude);
    return location;
  }

  public static Location toLocation(cultural.LocationValue locationValue) {
    return (locationValue == null) ?
        null : toLocation(locationValue.getLat(), locationValue.getLng());
  }

  // Converts from GMS style LatLng.
  public static Location toLocation(LatLng latLng) {
    return (latLng == null) ?
        null : toLocation(latLng.latitude, latLng.longitude);
  }

  // Converts from Location object to our proto LocationValue.
  public static cultural.LocationValue toLocationValue(Location location) {
    return location == null ? null :
        new cultural.LocationValue()
        .setLat(location.getLatitude())
        .setLng(location.getLongitude());
  }

  // Converts from Location object to GMS style LatLng.
  public static LatLng toGmsLatLng(Location location) {
    // Unlike the other converters, this does not accept null.
    return new LatLng(location.getLatitude(), location.getLongitude());
  }

  /**
   * Checks if two streams of Location have the same lat/lngs in the same order.
   */
  public static final boolean areLatsLngsSame(
      Iterable<Location> l1, Iterable<Location> l2) {
    // Same instance, including both null, is equal; exactly one null is not.
    boolean returnValue = (l1 == l2);
    // returnValue is either true for the same instance or false for null
    // when not both null
    if (!returnValue && l1 != null && l2 != null) {
      returnValue = true;
      Iterator<Location> i1 = l1.iterator();
      Iterator<Location> i2 = l2.iterator();
      // Stops at the first mismatch or when either stream ends.
      while (returnValue && i1.hasNext() && i2.hasNext()) {
        returnValue &= isLatLngSame(i1.next(), i2.next());
      }
      // both iterators must have finished for the streams to match
      returnValue &= (!i1.hasNext() && !i2.hasNext());
    }
    return returnValue;
  }

  /**
   * Checks if two locations have the same lat & lng.
   */
  public static final boolean isLatLngSame(Location l1, Location l2) {
    boolean returnValue = (l1 == l2);
    // returnValue is either true for the same instance or false for null
    // when not both null
    if (!returnValue && l1 != null && l2 != null) {
      // Exact double comparison, so values that differ only by rounding count as different.
      returnValue = (l1.getLatitude() == l2.getLatitude()) &&
          (l1.getLongitude() == l2.getLongitude());
    }
    return returnValue;
  }

  /**
   * Gets a hash value for a stream of lat,lngs.
   */
  public static final int latLngHashCode(Iterable<Location> latLngs) {
    int retVal = 0;
    if (latLngs != null) {
      for (Location latLng : latLngs) {
        if (latLng == null) {
          // Nulls still change the hash, so their position in the stream affects the result.
          retVal = Objects.hashCode(retVal, null);
        } else {
          // Chaining the previous value makes the hash depend on order.
          retVal = Objects.hashCode(
              retVal, latLng.getLatitude(), latLng.getLongitude());
        }
      }
    }
    return retVal;
  }

  /**
   * Gets a hash value for a location lat,lng.
   */
  public static final int latLngHashCode(Location latLng) {
    return (latLng == null) ? 0 : Objects.hashCode(
        latLng.getLatitude(), latLng.getLongitude());
  }

}
