package com.google.android.apps.cultural.content;

import android.location.Location;

import com.google.android.apps.cultural.imported.CoreSchema;
import com.google.android.apps.cultural.util.LocationUtils;
import com.google.android.apps.cultural.util.PropertyUtil;
import com.google.common.base.Function;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.protos.micro.cultural;

import java.util.List;

/**
 * Wraps a tour stop proto together with its index in the tour.
 */
public class TourStopData {
  private final cultural.TourStopInfo tourStopInfo;
  private final int index;

  /**
   * Creates a TourStopData from a given TourStopInfo.
   *
   * @param index the index of the tour stop
   */
  public TourStopData(cultural.TourStopInfo tourStopInfo, int index) {
    // The proto must be non-null; the index is not checked and is kept only for getIndex().
    this.tourStopInfo = Preconditions.checkNotNull(tourStopInfo);
    this.index = index;
  }

  /** Converts LocationValue to Location. */
  public Location getTourStopLocation() {
    cultural.LocationValue locationValue =
        PropertyUtil.getLocationValue(tourStopInfo.getMetadata(), CoreSchema.LOCATION_HASH);
    // The location property may be missing; the result is whatever LocationUtils returns for that
    // lookup.
    return LocationUtils.toLocation(locationValue);
  }

  /** Gets a list of waypoints from the given start location to this tour stop. */
  public List<Location> getPathToThisStop(Location firstLocation) {
    // The two extra slots hold the start location and this stop's own location, e.g. 3 waypoints
    // give a list of 5.
    List<Location> path =
        Lists.newArrayListWithCapacity(tourStopInfo.getPathToThisStopList().size() + 2);
    path.add(firstLocation);
    Iterables.addAll(
        path,
        Iterables.transform(
            tourStopInfo.getPathToThisStopList(), LocationUtils.TO_LOCATION_FUNCTION));
    path.add(getTourStopLocation());
    return path;
  }

  public int getIndex() {
    return index;
  }

  /** Gets title property from the tour stop. */
  public CharSequence getTitle() {
    return PropertyUtil.getHtmlText(tourStopInfo.getMetadata(), CoreSchema.TITLE_HASH);
  }

  public boolean hasLocation(){
    // Stops placed on a floor plan report no map location even if the location property exists.
    return !tourStopInfo.hasFloorPlanLocation() &&
        PropertyUtil.getLocationValue(tourStopInfo.getMetadata(), CoreSchema.LOCATION_HASH) != null;
  }

  public CharSequence getDescription() {
    return PropertyUtil.getHtmlText(tourStopInfo.getMetadata(), CoreSchema.DESCRIPTION_HASH);
  }

  @Override
  public boolean equals(Object o) {
    // Equality compares only the proto and ignores the index; hashCode below matches this.
    return o instanceof TourStopData
        ? Objects.equal(this.tourStopInfo, ((TourStopData) o).tourStopInfo)
        : false;
  }

  /**
   * Uses the hash code of the wrapped proto, consistent with equals.
   */
  @Override
  public int hashCode() {
    return tourStopInfo.hashCode();
  }

  public static final Function<TourStopData, Location> TOUR_STOP_LOCATION_FUNCTION =
      new Function<TourStopData, Location>() {
        @Override
        public Location apply(TourStopData tsd) {
          return tsd.getTourStopLocation();
        }
      };

  /** Creates a function that generates a path between this tour stop and the last one it's fed. */
  public static class CreatePathFunction implements Function<TourStopData, Iterable<Location>> {
    /**
     * Stateful: each call remembers its argument, so one instance must be fed stops in tour order
     * and must not be shared between sequences.
     */
    private TourStopData previousStop = null;

    @Override
    public Iterable<Location> apply(TourStopData tsd) {
      // The previous stop is replaced before the checks, so a stop with no location still becomes
      // the start for the next call.
      TourStopData localPreviousStop = previousStop;
      previousStop = tsd;
      if (tsd != null
          && tsd.getTourStopLocation() != null
          && localPreviousStop != null
          && localPreviousStop.getTourStopLocation() != null) {
        return tsd.getPathToThisStop(localPreviousStop.getTourStopLocation());
      }
      // Returns null for the first stop and whenever either end has no location.
      return null;
    }
  }
}
