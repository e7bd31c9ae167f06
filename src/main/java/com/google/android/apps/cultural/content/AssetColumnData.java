package com.google.android.apps.cultural.content;

import android.text.Html;

import com.google.common.base.Function;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.protos.micro.cultural;

import java.util.List;

/**
 * Cultural-app specific metadata and asset reference for a column. The actual asset is of type
 * {@link AssetData}.
 */
public class AssetColumnData implements ColumnData {

  /** Asset metadata and a reference to the asset. */
  private final MetadataData metadataData;

  /** The asset data. It's null if only a resource key was given. */
  private final AssetData assetData;

  /** Asset's resource key. */
  private final ResourceKey resourceKey;

  /** Exhibit panel cell. It's null for tour stops. */
  private final cultural.ExhibitPanel.Cell cell;

  /** TTS for the cell caption. It's null if there is no cell. */
  private final CellAudioData captionTss;

  /**
   * This can be null after the cell constructor, and hasAudio() would then throw.
   */
  private final List<CellAudioData> audioList;

  private final YouTubeVideoData youtubeVideoData;

  /** Tour stop data. It's null if this is not a tour stop. */
  private final TourStopData tourStopData;

  /** Cell asset data. */
  public AssetColumnData(
      cultural.ExhibitPanel.Cell cell,
      MetadataData metadataData,
      AssetData assetData,
      List<CellAudioData> audioList,
      CellAudioData captionTts,
      YouTubeVideoData youtubeVideoData) {
    this.metadataData = Preconditions.checkNotNull(metadataData);
    // The cell constructor requires an asset. Only the tour-stop constructor that takes a resource
    // key allows assetData to be null.
    this.assetData = Preconditions.checkNotNull(assetData);
    this.resourceKey = assetData.getResourceKey();
    this.cell = Preconditions.checkNotNull(cell);
    this.captionTss = captionTts;
    this.audioList = audioList;
    this.youtubeVideoData = youtubeVideoData;
    this.tourStopData = null;
  }

  /** Tour stop asset data. */
  public AssetColumnData(
      cultural.TourStopInfo tourStopInfo,
      MetadataData metadataData,
      AssetData assetData,
      int index) {
    this.assetData = Preconditions.checkNotNull(assetData);
    this.resourceKey = assetData.getResourceKey();
    this.metadataData = Preconditions.checkNotNull(metadataData);
    this.cell = null;
    this.audioList = ImmutableList.of();
    this.youtubeVideoData = null;
    this.captionTss = null;
    // Every tour-stop instance has non-null tourStopData and a null cell, so the cell-based
    // methods below throw for tour stops.
    this.tourStopData = new TourStopData(tourStopInfo, index);
  }

  public AssetColumnData(
      cultural.TourStopInfo tourStopInfo,
      MetadataData metadataData,
      ResourceKey resourceKey,
      int index) {
    this.resourceKey = Preconditions.checkNotNull(resourceKey);
    this.assetData = null;
    this.metadataData = Preconditions.checkNotNull(metadataData);
    this.cell = null;
    this.audioList = ImmutableList.of();
    this.youtubeVideoData = null;
    this.captionTss = null;
    this.tourStopData = new TourStopData(tourStopInfo, index);
  }

  /**
   * True only for instances built by a tour-stop constructor. A null input gives false.
   */
  public static final Predicate<ColumnData> IS_TOUR_STOP_COVER =
      new Predicate<ColumnData>() {
        @Override
        public boolean apply(ColumnData exhibitPageData) {
          return exhibitPageData != null
              && (exhibitPageData instanceof AssetColumnData)
              && ((AssetColumnData) exhibitPageData).getTourStopData() != null;
        }
      };

  public static final Function<AssetColumnData, TourStopData> GET_TOUR_STOP_DATA_FUNCTION =
      new Function<AssetColumnData, TourStopData>() {
        @Override
        public TourStopData apply(AssetColumnData exhibitPageData) {
          return exhibitPageData == null ? null : exhibitPageData.getTourStopData();
        }
      };

  public MetadataData getMetadataData() {
    return metadataData;
  }

  public boolean hasAssetData() {
    return this.assetData != null;
  }

  /** Getter for asset data. */
  public AssetData getAssetData() {
    return this.assetData;
  }

  @Override
  public ResourceKey getResourceKey() {
    return this.resourceKey;
  }

  public boolean hasAudio() {
    return !audioList.isEmpty();
  }

  public List<CellAudioData> getAudioList() {
    return audioList;
  }

  public boolean hasYoutubeId() {
    return this.youtubeVideoData != null && this.youtubeVideoData.id != null;
  }

  public YouTubeVideoData getYoutubeVideoData() {
    return this.youtubeVideoData;
  }

  public CharSequence getCaption() {
    // Only the first caption entry is shown, parsed as HTML. This needs a cell, so it throws for
    // tour stops.
    return this.cell.hasCaption()
        ? Html.fromHtml(this.cell.getCaption().getEntry(0).getStr())
        : "";
  }

  public boolean isAssetless() {
    // A cell with no asset id counts as assetless. This needs a cell.
    return Strings.isNullOrEmpty(this.cell.getAsset().getAssetId());
  }

  public CellAudioData getCaptionTts() {
    return captionTss;
  }

  /** Url of the caption TTS, or null if there is none. */
  public String getCaptionTtsId() {
    return captionTss == null ? null : captionTss.getUrl();
  }

  /** Caption's TTS id, or null if there is none. */
  public static String getTtsId(cultural.TextValue textValue) {
    // Reads only entry 0. Entry 0 must exist when textValue is non-null.
    return textValue != null
            && textValue.getEntry(0).hasTextValueEntryExtension()
            && textValue.getEntry(0).getTextValueEntryExtension().hasTtsId()
        ? textValue.getEntry(0).getTextValueEntryExtension().getTtsId()
        : null;
  }

  /** Caption's TTS duration in seconds, or 0 if there is none. */
  public static double getTtsDurationInSec(cultural.TextValue textValue) {
    return textValue != null
            && textValue.getEntry(0).hasTextValueEntryExtension()
            && textValue.getEntry(0).getTextValueEntryExtension().hasTtsDuration()
        ? textValue.getEntry(0).getTextValueEntryExtension().getTtsDuration()
        : 0;
  }

  public TourStopData getTourStopData() {
    return tourStopData;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof AssetColumnData)) {
      return false;
    }

    AssetColumnData otherCellData = (AssetColumnData) o;
    // Resource key, audio, TTS, video and tour-stop data are left out of equality, and hashCode
    // uses the same three fields.
    return Objects.equal(metadataData, otherCellData.metadataData)
        && Objects.equal(this.assetData, otherCellData.assetData)
        && Objects.equal(cell, otherCellData.cell);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(metadataData, assetData, cell);
  }

  @Override
  public ShareData getShareData() {
    return metadataData.getShareData();
  }

  /** YouTube video info. */
  public static class YouTubeVideoData {
    /** This is the YouTubeId. */
    public final String id;
    /** YouTube title. */
    public final String title;
    /** Duration in seconds. */
    public final double lengthSeconds;

    public YouTubeVideoData(String id) {
      this.id = id;
      this.title = null;
      this.lengthSeconds = 0;
    }

    public YouTubeVideoData(String id, String title, double lengthSeconds) {
      this.id = id;
      this.title = title;
      this.lengthSeconds = lengthSeconds;
    }
  }
}
