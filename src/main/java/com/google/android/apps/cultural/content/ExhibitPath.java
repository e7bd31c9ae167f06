/*
 * Holds an exhibit's stop locations together with the location paths between consecutive stops,
 * built either from raw path lists or from TourStopData. Stop index s is bounded together with
 * paths s-1 and s, so path i lies between stop i and stop i+1, and n stops pair with n-1 paths. A
 * null path entry marks a segment with no locations: the whole-exhibit bounding box skips it, and
 * equality matches it only with another null. Paths and stops are compared and hashed by latitude
 * and longitude only, and are parceled as typed lists.
 */
package com.google.android.apps.cultural.content;

import static com.google.android.apps.cultural.util.LocationUtils.latLngHashCode;
import static com.google.common.base.Predicates.notNull;
import static com.google.common.collect.ImmutableList.copyOf;
import static com.google.common.collect.Iterables.concat;
import static com.google.common.collect.Iterables.filter;
import static com.google.common.collect.Iterables.getFirst;
import static com.google.common.collect.Iterables.getLast;
import static com.google.common.collect.Iterables.isEmpty;
import static com.google.common.collect.Iterables.skip;
import static com.google.common.collect.Iterables.transform;
import static com.google.common.collect.Lists.newArrayList;
import static java.util.Collections.unmodifiableList;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.apps.cultural.util.LatLngRect;
import com.google.android.apps.cultural.util.LocationUtils;
import com.google.common.base.Function;
import com.google.common.base.Objects;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableList.Builder;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.Iterator;
import java.util.List;

/** Represents the paths and stops of an exhibit. */
public class ExhibitPath implements Parcelable {
  private final List<? extends Iterable<Location>> paths;
  private final List<Location> stops;

  /**
   * Creates an ExhibitPath from a list of paths.
   *
   * @param paths list of paths where each element is a list of the locations in that path <code>
   *     null</code> represents that this segment has no path (but are valid stops)
   */
  public static ExhibitPath createFromPaths(List<? extends Iterable<Location>> paths) {
    // Stops come from the paths: the first location of the first path, then the last location of
    // every path. For paths [[A,B],[B,C]] the stops are [A,B,C], so n paths give n+1 stops.
    return paths == null ? null : new ExhibitPath(paths, copyOf(extractStops(paths)));
  }

  /**
   * Creates a ExhibitPath from a list of TourStops.
   *
   * @param tourStops list of TourStops
   */
  public static ExhibitPath createFromTourStopData(Iterable<TourStopData> tourStops) {
    // Each tour stop's location becomes a stop. CreatePathFunction runs on every stop, but its
    // result for the first stop is skipped, so k stops give k-1 paths. The lazy views are copied
    // into lists here, so the function runs once per stop, in order.
    return tourStops == null ? null
        : new ExhibitPath(
            unmodifiableList(
                newArrayList(
                    skip(
                        transform(
                            tourStops,
                            new TourStopData.CreatePathFunction()),
                        /* skipped= */ 1))),
            unmodifiableList(
                newArrayList(transform(tourStops, TourStopData.TOUR_STOP_LOCATION_FUNCTION))));
  }

  /**
   * Returns null only for null input, and an empty list when there are no paths.
   */
  private static Iterable<Location> extractStops(Iterable<? extends Iterable<Location>> paths) {
    if (paths == null) {
      return null;
    }
    Builder<Location> stopsListBuilder = ImmutableList.builder();
    if (!isEmpty(paths)) {
      stopsListBuilder.add(getFirst(getFirst(paths, null), null));
      stopsListBuilder.addAll(
          transform(
              paths,
              new Function<Iterable<Location>, Location>() {
                @Override
                public Location apply(Iterable<Location> input) {
                  return getLast(input, null);
                }
              }));
    }
    return stopsListBuilder.build();
  }

  public ExhibitPath(
      List<? extends Iterable<Location>> paths,
      List<Location> stops) {
    this.paths = paths;
    this.stops = stops;
  }

  public static final Function<ExhibitPath, LatLngRect> GET_BOUNDING_BOX_FUNCTION =
      new Function<ExhibitPath, LatLngRect>() {
        @Override
        public LatLngRect apply(ExhibitPath input) {
          return input.getBoundingBox();
        }
      };

  public Iterable<? extends Iterable<Location>> getPaths() {
    return paths;
  }

  /** Returns a list of stops in the exhibit. */
  public Iterable<Location> getStops() {
    return stops;
  }

  public LatLngRect getBoundingBox() {
    LatLngRect accumulator = new LatLngRect();
    accumulator.update(stops);
    // The stops are added first; null path entries are filtered out before their locations are
    // added.
    accumulator.update(concat(filter(paths, notNull())));
    return accumulator;
  }

  /**
   * Returns the bounding box of a stop.
   *
   * @param stop 0 based index
   */
  public LatLngRect getBoundingBox(int stop) {
    LatLngRect accumulator = new LatLngRect();
    // stop must be a valid index into stops. The box takes in the path before the stop (index
    // stop-1) and the path after it (index stop) when they exist: with 3 stops and 2 paths, stop 0
    // uses path 0, stop 1 uses paths 0 and 1, and stop 2 uses path 1.
    accumulator.update(stops.get(stop));
    if (stop - 1 >= 0) {
      accumulator.update(paths.get(stop - 1));
    }
    if (stop < paths.size()) {
      accumulator.update(paths.get(stop));
    }
    return accumulator;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Layout: the stops list, then the path count, then each path as a typed list, with a null
    // path written as a null list; CREATOR reads in this same order.
    dest.writeTypedList(newArrayList(stops));
    dest.writeInt(Iterables.size(paths));
    for (Iterable<Location> path : paths) {
      dest.writeTypedList(path == null ? null : newArrayList(path));
    }
  }

  @Override
  public boolean equals(Object o) {
    boolean equals = true;
    if (o == this) {
      return true;
    }
    if (o == null || !(o instanceof ExhibitPath)) {
      return false;
    }

    ExhibitPath other = (ExhibitPath) o;
    Iterator<? extends Iterable<Location>> it = paths.iterator();
    Iterator<? extends Iterable<Location>> otherIt = other.paths.iterator();
    // Walks both path lists in step. A null path equals only a null path, and non-null paths are
    // compared point by point on latitude and longitude. Entries left over on either side mean the
    // lengths differ, which makes the paths unequal.
    while (equals && it.hasNext() && otherIt.hasNext()) {
      Iterable<Location> path = it.next();
      Iterable<Location> otherPath = otherIt.next();
      if (path != null && otherPath != null) {
        equals &= LocationUtils.areLatsLngsSame(path, otherPath);
      } else if ((path == null) != (otherPath == null)) {
        equals = false;
      }
    }
    equals &= !(it.hasNext() || otherIt.hasNext());
    return equals && LocationUtils.areLatsLngsSame(stops, other.stops);
  }

  @Override
  public int hashCode() {
    int acum = 0;
    for (Iterable<Location> path : paths) {
      // Folds each path's coordinate hash into the accumulator in sequence, so the same paths in a
      // different order hash differently.
      acum = Objects.hashCode(acum, latLngHashCode(path));
    }
    return Objects.hashCode(acum, latLngHashCode(stops));
  }

  public static final Creator<ExhibitPath> CREATOR =
      new Creator<ExhibitPath>() {
        @Override
        public ExhibitPath createFromParcel(Parcel source) {
          List<Location> stops = Lists.newArrayList();
          source.readTypedList(stops, Location.CREATOR);
          int pathsSize = source.readInt();
          List<Iterable<Location>> paths = Lists.newArrayListWithCapacity(pathsSize);
          while (pathsSize > 0) {
            List<Location> path = Lists.newArrayList();
            source.readTypedList(path, Location.CREATOR);
            // An empty list read back is stored as null, which restores the null entries that
            // writeToParcel wrote as null lists.
            if (path.size() == 0) {
              paths.add(null);
            } else {
              paths.add(path);
            }
            pathsSize--;
          }
          return new ExhibitPath(paths, stops);
        }

        @Override
        public ExhibitPath[] newArray(int size) {
          return new ExhibitPath[size];
        }
      };
}
