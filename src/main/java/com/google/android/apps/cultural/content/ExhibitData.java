/*
 * Bundles a parsed exhibit proto with its cover, its ordered column list, the assets, property
 * specs and entities it refers to, its share data and the myExhibit flag. Metadata getters read
 * typed values out of the exhibit proto through PropertyUtil. Columns carrying tour stop data
 * drive both the path built in the constructor and the conversions between stop indexes and column
 * indexes. Parcelling writes the protos as length-prefixed byte arrays and rebuilds the object
 * through ExhibitDataBuilder, so the cover, the columns and the share data are not themselves
 * written to the parcel.
 */
package com.google.android.apps.cultural.content;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.android.apps.cultural.imported.CoreSchema;
import com.google.android.apps.cultural.imported.ExhibitSchema;
import com.google.android.apps.cultural.util.PropertyUtil;
import com.google.common.base.Objects;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protos.micro.cultural;

import java.util.List;
import java.util.Map;

/**
 * Class holding all the information for a cultural institute exhibit.
 */
public class ExhibitData implements Parcelable {

  private static final String TAG = "content.ExhibitData";
  public static final int POSITION_UNDEFINED = -1;

  private final cultural.Exhibit exhibit;
  private final AssetData cover;
  private final List<? extends ColumnData> columnData;
  private final Map<String, cultural.Asset> assetMap;
  private final List<cultural.Schema.PropertySpec> propertySpecList;
  private final ExhibitPath exhibitPath;
  private final Map<String, cultural.Entity> entityMap;
  private final ShareData shareData;
  private final boolean myExhibit;

  public ExhibitData(
      cultural.Exhibit exhibit,
      AssetData cover,
      List<ColumnData> columnData,
      Map<String, cultural.Asset> assetMap,
      List<cultural.Schema.PropertySpec> propertySpecList,
      Map<String, cultural.Entity> entityMap,
      ShareData shareData,
      boolean myExhibit) {
    this.exhibit = exhibit;
    this.cover = cover;
    this.columnData = columnData;
    this.assetMap = assetMap;
    this.propertySpecList = propertySpecList;
    // getStops reads columnData, so columnData must be assigned before this line. The path is
    // computed once here from each stop's tour stop data.
    this.exhibitPath =
        ExhibitPath.createFromTourStopData(
            Lists.transform(getStops(), AssetColumnData.GET_TOUR_STOP_DATA_FUNCTION));
    this.entityMap = entityMap;
    this.shareData = shareData;
    this.myExhibit = myExhibit;
  }

  public boolean hasLocation() {
    // Returns true at the first stop whose tour stop data has a location. An exhibit with no stops
    // returns false.
    for (AssetColumnData stop : getStops()) {
      if (stop.getTourStopData().hasLocation()) {
        return true;
      }
    }
    return false;
  }

  public CharSequence getAuthor() {
    return PropertyUtil.getHtmlText(exhibit.getMetadata(), ExhibitSchema.AUTHOR_HASH);
  }

  public ShareData getShareData() {
    return shareData;
  }

  public AssetData getCoverAssetData() {
    return cover;
  }

  /**
   * 0 is the default value handed to PropertyUtil for this lookup.
   */
  public int getDuration() {
    return PropertyUtil.getIdentifierAsInt(exhibit.getMetadata(), ExhibitSchema.TOUR_DURATION_HASH, 0);
  }

  public CharSequence getDescription() {
    return PropertyUtil.getHtmlText(exhibit.getMetadata(), CoreSchema.DESCRIPTION_HASH);
  }

  public String getId() {
    return exhibit.getId();
  }

  public String getHash() {
    return PropertyUtil.getIdentifier(exhibit.getMetadata(), ExhibitSchema.EXHIBIT_VERSION_HASH_HASH);
  }

  public CharSequence getTitle() {
    return getTitle(exhibit);
  }

  public static CharSequence getTitle(cultural.Exhibit exhibit) {
    return PropertyUtil.getHtmlText(exhibit.getMetadata(), CoreSchema.TITLE_HASH);
  }

  /**
   * Gets the {@link AssetColumnData} corresponding to the stops in the exhibit.
   */
  public List<AssetColumnData> getStops() {
    // A new immutable list is built on every call, so each call scans the whole column list again.
    ImmutableList.Builder<AssetColumnData> builder = ImmutableList.builder();
    for (ColumnData c : Iterables.filter(columnData, AssetColumnData.IS_TOUR_STOP_COVER)) {
      builder.add((AssetColumnData) c);
    }
    return builder.build();
  }

  public List<? extends ColumnData> getColumnData() {
    return columnData;
  }

  /**
   * Converts from a stop index to a column index.
   *
   * Since each cell might have more than one asset we need to find the first asset corresponding to
   * a certain stop.
   *
   * Returns -1 if there is no such stop
   */
  public int stopIndexToColumnIndex(int stopIndex) {
    // Counts the columns that carry tour stop data, and once the count exceeds stopIndex the
    // current column is that stop's first. Example: with stops at columns 0 and 3 and stopIndex 1,
    // the count is 1 at column 0 and 2 at column 3, so 3 is returned. A stopIndex at or past the
    // number of stops gives -1, and a negative stopIndex gives the first stop's column.
    int currentStopIndex = 0;
    for (int i = 0; i < columnData.size(); ++i) {
      if (columnData.get(i) instanceof AssetColumnData) {
        AssetColumnData assetColumnData = (AssetColumnData) columnData.get(i);
        if (assetColumnData.getTourStopData() != null) {
          currentStopIndex++;
          if (currentStopIndex > stopIndex) {
            return i;
          }
        }
      }
    }
    return -1;
  }


  /**
   * Converts from a column index to the correponding stop index.
   *
   * Returns the index of the next stop should it fall on a timeline cell.
   */
  public int columnIndexToStopIndex(int columnIndex) {
    // The count includes the column at columnIndex itself, so a stop's column maps to its 1-based
    // stop number, and the columns after it keep that number. Example: with stops at columns 0 and
    // 3, columns 0 to 2 return 1 and column 3 returns 2. Columns before the first stop return 0,
    // and an index outside the list returns the total number of stops.
    int stopIndex = 0;
    for (int i = 0; i < columnData.size(); ++i) {
      if (columnData.get(i) instanceof AssetColumnData) {
        AssetColumnData assetColumnData = (AssetColumnData) columnData.get(i);
        if (assetColumnData.getTourStopData() != null) {
          stopIndex++;
        }
      }
      if (i == columnIndex) {
        return stopIndex;
      }
    }
    return stopIndex;
  }

  /**
   * Converts from a column index to the index of that column within the stop in which it is located.
   */
  public int columnIndexWithinStopIndex(int columnIndex) {
    int stopIndex = columnIndexToStopIndex(columnIndex);
    // Because columnIndexToStopIndex is 1-based for columns at or after a stop, stopIndex - 1 is
    // the 0-based stop whose first column the offset is measured from. Example: with stops at
    // columns 0 and 3, column 4 gives stopIndex 2, stopIndexToColumnIndex(1) gives 3, and the
    // result is 1. Columns before any stop give 0 and are measured from column 0.
    int currentStopFirstCellIndex = (stopIndex == 0) ? 0 : stopIndexToColumnIndex(stopIndex - 1);
    return columnIndex - currentStopFirstCellIndex;
  }

  public ExhibitPath getPath() {
    return exhibitPath;
  }

  public boolean isMyExhibit() {
    return myExhibit;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof ExhibitData)) {
      return false;
    }
    ExhibitData otherExhibit = (ExhibitData) obj;

    // Only the cover, the exhibit proto and the asset map are compared. Columns, property specs,
    // entities, share data and the flag are ignored, matching hashCode.
    return Objects.equal(cover, otherExhibit.cover)
        && Objects.equal(exhibit, otherExhibit.exhibit)
        && Objects.equal(assetMap, otherExhibit.assetMap);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(cover, exhibit, assetMap);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Each proto is written as its byte length followed by its bytes. createFromParcel reads them
    // back in exactly this order and uses the leading int to allocate the array before
    // readByteArray fills it.
    byte[] out = exhibit.toByteArray();
    dest.writeInt(out.length);
    dest.writeByteArray(out);

    // We write the number of assets.
    int assetsCount = assetMap.size();
    // Assets are written in the map's iteration order. Their keys are not written, so the reader
    // gets back only a list of assets.
    dest.writeInt(assetsCount);
    for (cultural.Asset asset : assetMap.values()) {
      out = asset.toByteArray();
      dest.writeInt(out.length);
      dest.writeByteArray(out);
    }

    // We write the number of property spec.
    int propertySpecCount = propertySpecList.size();
    dest.writeInt(propertySpecCount);
    for (cultural.Schema.PropertySpec property : propertySpecList) {
      out = property.toByteArray();
      dest.writeInt(out.length);
      dest.writeByteArray(out);
    }

    // We write the number of entity.
    int entityCount = entityMap.size();
    dest.writeInt(entityCount);
    for (cultural.Entity entity : entityMap.values()) {
      out = entity.toByteArray();
      dest.writeInt(out.length);
      dest.writeByteArray(out);
    }

    // The flag is written as a one-element boolean array and must be read back with a one-element
    // array.
    boolean[] arr = new boolean[1];
    arr[0] = myExhibit;
    dest.writeBooleanArray(arr);
  }

  public static final Parcelable.Creator<ExhibitData> CREATOR =
      new Parcelable.Creator<ExhibitData>() {
        @Override
        public ExhibitData createFromParcel(Parcel in) {
          // Read the byte array and merge into the ProtoBuf object
          int byteArrayLengthToRead = in.readInt();
          byte[] in_data = new byte[byteArrayLengthToRead];
          in.readByteArray(in_data);
          cultural.Exhibit exhibit = new cultural.Exhibit();
          // If any proto fails to parse, this logs the error and returns null, and the rest of the
          // parcel is left unread.
          try {
            exhibit.mergeFrom(in_data);
          } catch (InvalidProtocolBufferMicroException e) {
            Log.e(TAG, "Exception while reading proto from parcel: ", e);
            return null;
          }

          // Read the byte array and merge into the ProtoBuf object
          ImmutableList.Builder<cultural.Asset> assetList = ImmutableList.builder();
          int assetCount = in.readInt();
          while (assetCount > 0) {
            int assetBytesCount = in.readInt();
            byte[] asset_data = new byte[assetBytesCount];
            in.readByteArray(asset_data);
            cultural.Asset asset = new cultural.Asset();
            try {
              asset.mergeFrom(asset_data);
            } catch (InvalidProtocolBufferMicroException e) {
              Log.e(TAG, "Exception while reading proto from parcel: ", e);
              return null;
            }
            assetCount--;
            assetList.add(asset);
          }

          ImmutableList.Builder<cultural.Schema.PropertySpec> propertySpecList =
              ImmutableList.builder();
          int propertyCount = in.readInt();
          while (propertyCount > 0) {
            int propertyBytesCount = in.readInt();
            byte[] propertyData = new byte[propertyBytesCount];
            in.readByteArray(propertyData);
            cultural.Schema.PropertySpec property = new cultural.Schema.PropertySpec();
            try {
              property.mergeFrom(propertyData);
            } catch (InvalidProtocolBufferMicroException e) {
              Log.e(TAG, "Exception while reading property spec proto from parcel: ", e);
              return null;
            }
            propertyCount--;
            propertySpecList.add(property);
          }

          ImmutableList.Builder<cultural.Entity> entityList = ImmutableList.builder();
          int entityCount = in.readInt();
          while (entityCount > 0) {
            int entityBytesCount = in.readInt();
            byte[] entityData = new byte[entityBytesCount];
            in.readByteArray(entityData);
            cultural.Entity entity = new cultural.Entity();
            try {
              entity.mergeFrom(entityData);
            } catch (InvalidProtocolBufferMicroException e) {
              Log.e(TAG, "Exception while reading entity proto from parcel: ", e);
              return null;
            }
            entityCount--;
            entityList.add(entity);
          }

          boolean[] isMyExhibit = new boolean[1];
          in.readBooleanArray(isMyExhibit);

          // Assets and entities come back as lists rather than maps. The builder is left to
          // produce the remaining fields, because the cover, the columns and the share data were
          // never written to the parcel.
          return ExhibitDataBuilder.build(
              exhibit,
              assetList.build(),
              propertySpecList.build(),
              entityList.build(),
              isMyExhibit[0]);
        }

        @Override
        public ExhibitData[] newArray(int size) {
          return new ExhibitData[size];
        }
      };
}
