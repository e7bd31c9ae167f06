/*
 * Holds one page of exhibit list items, or several merged pages, with the user viewport, paging
 * tokens, place name and total match count, and carries them through a Parcel. Builder fills the
 * fields from an online response, from offline byte arrays sorted by distance to a location, or by
 * merging pages and single items, and build checks the viewport rule before creating the instance.
 * writeToParcel and CREATOR must keep the same field order, since the Parcel is read back by
 * position. equals and hashCode compare token arrays by content.
 */
package com.google.android.apps.cultural.content;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.apps.cultural.util.LatLngRect;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Function;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicates;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Ordering;
import com.google.protos.micro.cultural;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Represents the contents of a {@link cultural.mobile.GetExhibitListResponse}. Server-agnostic:
 * Can be constructed either from a remote response or a local exhibit list.
 */
public class ExhibitListData implements Parcelable {

  protected static final String TAG = "ci.ExhibitListData";

  /**
   * Fields are read in the order writeToParcel writes them, so a change to one method needs the
   * same change to the other.
   */
  public static final Creator<ExhibitListData> CREATOR = new Creator<ExhibitListData>() {
    @Override
    public ExhibitListData createFromParcel(Parcel in) {
      List<ExhibitListItemData> result = new LinkedList<>();
      in.readTypedList(result, ExhibitListItemData.CREATOR);
      return new ExhibitListData(
          ImmutableList.copyOf(result),
          in.<LatLngRect>readParcelable(getClass().getClassLoader()),
          in.createByteArray(),
          in.createByteArray(),
          in.readString(),
          in.readInt());
    }

    @Override
    public ExhibitListData[] newArray(int size) {
      return new ExhibitListData[size];
    }
  };

  private final List<ExhibitListItemData> items;
  private final LatLngRect userViewport;
  private final byte[] prevToken;
  private final byte[] nextToken;
  private final String placeName;
  private final int totalExhibitCount;

  private ExhibitListData(List<ExhibitListItemData> items, LatLngRect userViewport,
      byte[] prevToken, byte[] nextToken, String placeName, int totalExhibitCount) {
    this.items = items;
    this.userViewport = userViewport;
    this.prevToken = prevToken;  // May be null.
    this.nextToken = nextToken;  // May be null.
    this.placeName = placeName;  // May be null.
    this.totalExhibitCount = totalExhibitCount;
  }

  public List<ExhibitListItemData> getItems() {
    return items;
  }

  public LatLngRect getUserViewport() {
    return userViewport;
  }

  public byte[] getNextToken() {
    return nextToken;
  }

  /** True if the next query to a server allows fetching more exhibits. False otherwise. */
  public boolean hasMoreExhibits() {
    // Only checks that a next token exists; an empty token array still counts as more.
    return nextToken != null;
  }

  public int getTotalExhibitCount() {
    return totalExhibitCount;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeTypedList(items);
    dest.writeParcelable(userViewport, flags);
    dest.writeByteArray(prevToken);
    dest.writeByteArray(nextToken);
    dest.writeString(placeName);
    dest.writeInt(totalExhibitCount);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof ExhibitListData)) {
      return false;
    }
    ExhibitListData another = (ExhibitListData) obj;
    // Token arrays are compared with Arrays.equals because plain array equality is by reference;
    // hashCode uses Arrays.hashCode to match, so equal instances hash equal.
    return Objects.equal(items, another.items)
        && Objects.equal(userViewport, another.userViewport)
        && Arrays.equals(prevToken, another.prevToken)
        && Arrays.equals(nextToken, another.nextToken)
        && Objects.equal(placeName, another.placeName)
        && Objects.equal(totalExhibitCount, another.totalExhibitCount);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(items, userViewport, Arrays.hashCode(prevToken),
        Arrays.hashCode(nextToken), placeName, totalExhibitCount);
  }

  /** Builds {@link ExhibitListData} instances. */
  public static class Builder {

    /**
     * Yields the first stop of an item's exhibit path, or null when the item, its path or its
     * stops are null, or the stops are empty.
     */
    private static final Function<ExhibitListItemData, Location> GET_FIRST_LOCATION_FUNCTION =
        new Function<ExhibitListItemData, Location>() {
          @Override public Location apply(ExhibitListItemData listItem) {
            return (listItem == null || listItem.getExhibitPath() == null
                    || listItem.getExhibitPath().getStops() == null)
                ? null
                : Iterables.getFirst(listItem.getExhibitPath().getStops(), null);
          }
        };

    private List<ExhibitListItemData> items = ImmutableList.of();
    private LatLngRect userViewport;
    private byte[] prevToken = null;
    private byte[] nextToken = null;
    private String placeName;
    /**
     * -1 marks an unknown total count; it stays -1 unless a response, offline list, merge or added
     * item supplies one.
     */
    private int totalExhibitCount = -1;

    public Builder setOnlineResponse(cultural.mobile.GetExhibitListResponse response) {
      // Copying through an ImmutableSet drops duplicate items and keeps the first occurrence of
      // each in response order.
      items = ImmutableSet.copyOf(
          Iterables.transform(
              response.getExhibitWithResourcesList(),
              ExhibitListItemData.CREATE_ONLINE_FROM_PROTO_FUNCTION))
          .asList();
      if (response.hasUserViewport()) {
        setUserViewport(
            LatLngRect.create(response.getUserViewport()));
      }
      if (response.hasPrevToken()) {
        prevToken = response.getPrevToken().toByteArray();
      }
      if (response.hasNextToken()) {
        nextToken = response.getNextToken().toByteArray();
      }
      if (response.hasPlaceName()) {
        placeName = response.getPlaceName();
      }
      if (response.hasTotalMatches()) {
        totalExhibitCount = response.getTotalMatches();
      }
      return this;
    }

    public Builder setOfflineItemsAndCalculateViewport(
        Iterable<byte[]> offlineExhibits, Location location) {

      // Items are sorted by distance from the given location to their first stop, with items
      // lacking a first stop placed last; a null location makes all items compare equal, and the
      // stable sort keeps their input order.
      Ordering<ExhibitListItemData> ordering =
          new OrderingByDistance(location)
              .nullsLast()
              .onResultOf(GET_FIRST_LOCATION_FUNCTION)
              .nullsLast();

      Function<byte[], ExhibitListItemData> createFunction =
          ExhibitListItemData.CREATE_OFFLINE_FROM_BYTE_ARRAY_FUNCTION;

      Iterable<ExhibitListItemData> transform =
          Iterables.transform(offlineExhibits, createFunction);

      // Entries that the create function turns into null are dropped before sorting.
      Iterable<ExhibitListItemData> notNull = Iterables.filter(transform, Predicates.notNull());
      items = ordering.sortedCopy(notNull);

      // The viewport is the union of the bounding boxes of all exhibit paths.
      Iterable<ExhibitPath> paths =
          Iterables.transform(items, ExhibitListItemData.GET_EXHIBIT_PATHS_LIST_FUNCTION);

      Iterable<ExhibitPath> nonNullPaths = Iterables.filter(paths, Predicates.notNull());
      Iterable<LatLngRect> boundingBoxes =
          Iterables.filter(
              Iterables.transform(nonNullPaths, ExhibitPath.GET_BOUNDING_BOX_FUNCTION),
              Predicates.notNull());
      // The viewport is the union of every non-null path bounding box, and the total count is the
      // number of kept items.
      userViewport = LatLngRect.union(boundingBoxes);
      totalExhibitCount = Iterables.size(items);
      return this;
    }

    public Builder setItems(List<ExhibitListItemData> items) {
      this.items = items;
      return this;
    }

    /** Only meant for supporting testing, you should use add methods during building. */
    @VisibleForTesting
    public Builder setNextTokenForTest(byte[] nextToken) {
      this.nextToken = nextToken;
      return this;
    }

    /** Only meant for supporting testing, you should use add methods during building. */
    @VisibleForTesting
    public Builder setTotalExhibitCountForTesting(int count) {
      this.totalExhibitCount = count;
      return this;
    }

    /**
     * Merges a later page: items are deduplicated keeping earlier ones first, next token and place
     * name come from the later page, the previous token is kept, and the total count takes the
     * larger value, so 40 held and 38 in the page stays 40.
     */
    public Builder add(ExhibitListData listData) {
      items = ImmutableSet.copyOf(
          ImmutableList.<ExhibitListItemData>builder()
              .addAll(items)
              .addAll(listData.items)
              .build())
          .asList();
      userViewport =
          LatLngRect.union(userViewport, listData.userViewport);
      nextToken = listData.nextToken;
      placeName = listData.placeName;
      if (listData.getTotalExhibitCount() > totalExhibitCount) {
        totalExhibitCount = listData.getTotalExhibitCount();
      }
      return this;
    }

    /**
     * If the item is new, 3 items held and a count of -1 give max(-1, 3) + 1 = 4, while a count of
     * 10 gives 11.
     */
    public Builder add(ExhibitListItemData item) {
      int count = items.size();
      // If the item is already present the set drops it, and the count below stays as it is.
      items = ImmutableSet.copyOf(
          ImmutableList.<ExhibitListItemData>builder()
              .addAll(items)
              .add(item)
              .build())
          .asList();
      // The item's exhibit path must not be null here, because its bounding box is read directly.
      userViewport =
          LatLngRect.union(userViewport, item.getExhibitPath().getBoundingBox());
      // An unknown (-1) count starts from the number of items held before this one.
      if (items.size() > count) {
        totalExhibitCount = Math.max(totalExhibitCount, count) + 1;
      }
      return this;
    }


    public Builder setUserViewport(LatLngRect userViewport) {
      this.userViewport = userViewport;
      return this;
    }

    /**
     * Passes when the place name is null or empty, when there are no items, or when a viewport is
     * set; otherwise it throws IllegalArgumentException.
     */
    private void assertValid() {
      // We expect that the server will always return a viewport for any queries that return results.
      Preconditions.checkArgument(
          Strings.isNullOrEmpty(placeName) || items.size() == 0 || userViewport != null,
          "If a non-empty query returns results, we must have a viewport.");
    }

    public ExhibitListData build() {
      assertValid();
      return new ExhibitListData(items, userViewport, prevToken, nextToken, placeName,
          totalExhibitCount);
    }

    /**
     * Compares locations by straight distanceTo from the origin; a null origin makes every pair
     * equal, which leaves sort order to the input.
     */
    private static class OrderingByDistance extends Ordering<Location> {

      private final Location origin;

      public OrderingByDistance(Location origin) {
        this.origin = origin;
      }

      @Override public int compare(Location one, Location two) {
        return origin == null
            ? 0
            : Double.compare(origin.distanceTo(one), origin.distanceTo(two));
      }
    }
  }
}
