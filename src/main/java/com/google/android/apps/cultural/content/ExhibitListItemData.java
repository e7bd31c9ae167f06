/*
 * Holds the list-row data for one exhibit, built either from an ExhibitWithResource proto or from
 * its serialized bytes. The private create methods pull the id, hash, cover asset, title,
 * description, tour duration and share data out of the Exhibit. They also turn the panel columns
 * that carry stop info into an ExhibitPath. The public Function constants let callers map
 * collections of protos, byte arrays or items with Guava, and the byte-array one marks its results
 * as offline. Instances move between components as Parcelables, and the offline flag travels with
 * them but is left out of equality.
 */
package com.google.android.apps.cultural.content;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.android.apps.cultural.imported.CoreSchema;
import com.google.android.apps.cultural.imported.ExhibitSchema;
import com.google.android.apps.cultural.util.PropertyUtil;
import com.google.common.base.Function;
import com.google.common.base.Objects;
import com.google.common.collect.ImmutableList;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protos.micro.cultural.AssetInfo;
import com.google.protos.micro.cultural.Exhibit;
import com.google.protos.micro.cultural.ExhibitPanel;
import com.google.protos.micro.cultural.mobile.ExhibitWithResource;

import java.util.List;

/** A class for passing the information about a single exhibit to an adapter of exhibit list. */
public class ExhibitListItemData implements Parcelable {
  private static final String TAG = "ci.ExhibitListItemData";

  /**
   * Function to create a ExhibitListItemData from a byte array. Returned function will return null
   * if the exhibit could not be loaded from protocol.
   */
  public static final Function<byte[], ExhibitListItemData> CREATE_OFFLINE_FROM_BYTE_ARRAY_FUNCTION =
      new Function<byte[], ExhibitListItemData>() {
        @Override
        public ExhibitListItemData apply(byte[] input) {
          // Parse failures come back as null, so only items that parsed are flagged offline, and
          // null passes straight through to the caller.
          ExhibitListItemData item = create(input);
          if (item != null) {
            item.setOffline(true);
          }
          return item;
        }
      };

  /** Function to create a ExhibitListItemData from an ExhibitWithResource proto. */
  public static final Function<ExhibitWithResource, ExhibitListItemData>
      CREATE_ONLINE_FROM_PROTO_FUNCTION =
          new Function<ExhibitWithResource, ExhibitListItemData>() {
            @Override
            public ExhibitListItemData apply(ExhibitWithResource exhibitWithResource) {
              return create(exhibitWithResource);
            }
          };

  /**
   * Merges the bytes into a fresh proto; on a malformed buffer it logs and returns null instead of
   * throwing.
   */
  private static ExhibitListItemData create(byte[] input) {
    ExhibitWithResource exhibitWithResource = new ExhibitWithResource();
    try {
      exhibitWithResource.mergeFrom(input);
    } catch (InvalidProtocolBufferMicroException e) {
      Log.e(TAG, "Error parsing protocol");
      return null;
    }
    return create(exhibitWithResource);
  }

  private static ExhibitListItemData create(ExhibitWithResource exhibitWithResource) {
    Exhibit exhibit = exhibitWithResource.getExhibit();
    ShareData shareData = new ShareData(exhibit);
    CharSequence description =
        PropertyUtil.getHtmlText(exhibit.getMetadata(), CoreSchema.DESCRIPTION_HASH);
    int durationMin =
        PropertyUtil.getIdentifierAsInt(exhibit.getMetadata(), ExhibitSchema.TOUR_DURATION_HASH, 0);
    // Counts every panel column, including those without stop info, so each TourStopData gets its
    // column position: for columns [no stop, stop, stop] the two stops get indices 1 and 2.
    int i = 0;
    ImmutableList.Builder<TourStopData> tourStopsBuilder = ImmutableList.builder();
    for (ExhibitPanel.Column column : exhibit.getPanel().getColumnList()) {
      if (column.hasStopInfo()) {
        tourStopsBuilder.add(new TourStopData(column.getStopInfo(), i));
      }
      i++;
    }
    // The title falls back to an empty string when getTitle returns null, and every item built
    // here starts online.
    return new ExhibitListItemData(
        exhibit.getId(),
        ExhibitDataBuilder.getExhibitHash(exhibit),
        exhibit.getCoverAsset(),
        ExhibitData.getTitle(exhibit) == null ? "" : ExhibitData.getTitle(exhibit).toString(),
        description,
        durationMin,
        shareData,
        ExhibitPath.createFromTourStopData(tourStopsBuilder.build()),
        /* offline= */ false);
  }

  /** Gets the exhibit path from ExhibitListItemData. */
  public static final Function<ExhibitListItemData, ExhibitPath> GET_EXHIBIT_PATHS_LIST_FUNCTION =
      new Function<ExhibitListItemData, ExhibitPath>() {
        @Override
        public ExhibitPath apply(ExhibitListItemData input) {
          // Returns null for a null item, unlike GET_ID_FUNCTION, which needs a non-null input.
          return input == null ? null : input.getExhibitPath();
        }
      };

  /** Gets the exhibit id from ExhibitListItemData. */
  public static final Function<ExhibitListItemData, String> GET_ID_FUNCTION =
      new Function<ExhibitListItemData, String>() {
        @Override
        public String apply(ExhibitListItemData input) {
          return input.getExhibitId();
        }
      };

  private final String exhibitId;
  private final String exhibitHash;
  private final AssetInfo assetInfo;
  private final String exhibitTitle;
  private final int exhibitDurationMin;
  private final ShareData shareData;
  private final ExhibitPath exhibitPath;
  private final CharSequence exhibitDescription;
  /**
   * The only mutable field; the offline factory sets it after construction, and it is not part of
   * equals or hashCode.
   */
  private boolean offline;

  /**
   * For callers that already have raw path lists: the ExhibitPath comes from createFromPaths, so a
   * null list gives a null path, and the item starts online.
   */
  public ExhibitListItemData(
      String exhibitId,
      String exhibitHash,
      AssetInfo assetInfo,
      String exhibitTitle,
      CharSequence exhibitDescription,
      int exhibitDurationMin,
      ShareData shareData,
      List<? extends Iterable<Location>> tourStopsPaths) {
    this(
        exhibitId,
        exhibitHash,
        assetInfo,
        exhibitTitle,
        exhibitDescription,
        exhibitDurationMin,
        shareData,
        ExhibitPath.createFromPaths(tourStopsPaths),
        /* offline= */ false);
  }

  private ExhibitListItemData(
      String exhibitId,
      String exhibitHash,
      AssetInfo assetInfo,
      String exhibitTitle,
      CharSequence exhibitDescription,
      int exhibitDurationMin,
      ShareData shareData,
      ExhibitPath stopsPathsList,
      boolean offline) {
    this.exhibitId = exhibitId;
    this.exhibitHash = exhibitHash;
    this.assetInfo = assetInfo;
    this.exhibitTitle = exhibitTitle;
    this.exhibitDescription = exhibitDescription;
    this.exhibitDurationMin = exhibitDurationMin;
    this.shareData = shareData;
    this.exhibitPath = stopsPathsList;
    this.offline = offline;
  }

  public void setOffline(boolean offline) {
    this.offline = offline;
  }

  public boolean isOffline() {
    return offline;
  }

  public final String getExhibitId() {
    return exhibitId;
  }

  public final String getExhibitHash() {
    return exhibitHash;
  }

  public final AssetInfo getAssetInfo() {
    return assetInfo;
  }

  public final String getExhibitTitle() {
    return exhibitTitle;
  }

  public final int getExhibitDurationMin() {
    return exhibitDurationMin;
  }

  public final ShareData getShareData() {
    return shareData;
  }

  public final ExhibitPath getExhibitPath() {
    return exhibitPath;
  }

  public final CharSequence getExhibitDescription() {
    return exhibitDescription;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // AssetInfo is written as a length prefix followed by its proto bytes, or as -1 when absent,
    // so the reader can allocate an array of the exact size or leave the asset null.
    if (assetInfo != null) {
      byte[] assetInfoData = assetInfo.toByteArray();
      dest.writeInt(assetInfoData.length);
      dest.writeByteArray(assetInfoData);
    } else {
      dest.writeInt(-1);
    }
    dest.writeString(exhibitId);
    dest.writeString(exhibitHash);
    // A null title or description is written as an empty string and comes back as "" after
    // unparceling; the description is written as the plain text its toString returns.
    dest.writeString(exhibitTitle == null ? "" : exhibitTitle.toString());
    dest.writeString(exhibitDescription == null ? "" : exhibitDescription.toString());
    dest.writeInt(exhibitDurationMin);
    dest.writeParcelable(shareData, flags);
    dest.writeParcelable(exhibitPath, flags);
    // offline is stored as a single byte, 1 or 0.
    dest.writeByte((byte) (offline ? 1 : 0));
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof ExhibitListItemData)) {
      return false;
    }
    ExhibitListItemData other = (ExhibitListItemData) o;
    // offline is not compared, so an online item and an offline item for the same exhibit are
    // equal and hash alike.
    return Objects.equal(exhibitId, other.exhibitId)
        && Objects.equal(exhibitHash, other.exhibitHash)
        && Objects.equal(assetInfo, other.assetInfo)
        && Objects.equal(exhibitTitle, other.exhibitTitle)
        && Objects.equal(exhibitDescription, other.exhibitDescription)
        && Objects.equal(exhibitDurationMin, other.exhibitDurationMin)
        && Objects.equal(shareData, other.shareData)
        && Objects.equal(exhibitPath, other.exhibitPath);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(
        exhibitId,
        exhibitHash,
        assetInfo,
        exhibitTitle,
        exhibitDescription,
        exhibitDurationMin,
        shareData,
        exhibitPath);
  }

  public static final Parcelable.Creator<ExhibitListItemData> CREATOR =
      new Parcelable.Creator<ExhibitListItemData>() {
        @Override
        public ExhibitListItemData createFromParcel(Parcel source) {
          AssetInfo assetInfo = null;
          int assetInfoSize = source.readInt();
          // -1 marks an absent AssetInfo; any other value is the byte count that writeToParcel
          // wrote, and readByteArray expects an array of that length.
          if (assetInfoSize != -1) {
            byte[] assetInfoData = new byte[assetInfoSize];
            source.readByteArray(assetInfoData);
            try {
              assetInfo = new AssetInfo();
              assetInfo.mergeFrom(assetInfoData);
            } catch (InvalidProtocolBufferMicroException e) {
              Log.e("ci.ExhibitListItemData", "Invalid AssetInfo proto.", e);
              // A corrupt AssetInfo becomes an unchecked exception, so unparceling fails rather
              // than yielding an item without its cover asset.
              throw new RuntimeException(e);
            }
          }
          // Java evaluates these arguments left to right, so the reads run in the order
          // writeToParcel wrote the fields: id, hash, title, description, duration, share data,
          // path, offline. Reordering them would assign values to the wrong fields.
          return new ExhibitListItemData(
              source.readString(),
              source.readString(),
              assetInfo,
              source.readString(),
              source.readString(),
              source.readInt(),
              source.<ShareData>readParcelable(getClass().getClassLoader()),
              source.<ExhibitPath>readParcelable(getClass().getClassLoader()),
              source.readByte() != 0);
        }

        @Override
        public ExhibitListItemData[] newArray(int size) {
          return new ExhibitListItemData[size];
        }
      };
}
