/*
 * Holds a video asset's id, optional title and length, and the resource key naming its exhibit and
 * asset. The proto constructor fills title and length from the asset's YouTube information when
 * both the mobile extension and that information are present; otherwise title is null and length
 * is 0. handle passes this object to the handler's video callback, so callers select behavior by
 * asset type. Parcel writing and reading must keep the same field order: id, title, length, key.
 */
package com.google.android.apps.cultural.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.protos.micro.cultural;

/** Asset data for a video asset. */
public class VideoAssetData implements Parcelable, AssetData {
  private final String videoTitle;
  private final String videoId;
  private final double videoLength;
  private final ResourceKey resourceKey;

  public VideoAssetData(
      String exhibitId, String exhibitHash, cultural.Asset asset) {
    // checkNotNull throws NullPointerException on a null asset before any field is read; the video
    // id itself is not checked.
    this.videoId = Preconditions.checkNotNull(asset).getVideoId();
    // Exhibit id, exhibit hash and asset id must each be non-null, or construction fails with
    // NullPointerException.
    this.resourceKey =
        new ResourceKey(
            Preconditions.checkNotNull(exhibitId),
            Preconditions.checkNotNull(exhibitHash),
            Preconditions.checkNotNull(asset.getId()));
    // Both checks are needed because the extension can be present without YouTube information.
    if (asset.hasMobileAssetExtension()
        && asset.getMobileAssetExtension().hasYoutubeInformation()) {
      cultural.mobile.YoutubeInformation ytInfo =
          asset.getMobileAssetExtension().getYoutubeInformation();
      this.videoTitle = ytInfo.getTitle();
      this.videoLength = ytInfo.getLength();
    } else {
      this.videoTitle = null;
      this.videoLength = 0;
    }
  }

  /**
   * Reads in exactly the order writeToParcel writes; changing one side alone would shift every
   * later field.
   */
  private VideoAssetData(Parcel source) {
    videoId = source.readString();
    videoTitle = source.readString();
    videoLength = source.readDouble();
    resourceKey = source.readParcelable(getClass().getClassLoader());
  }

  @Override
  public boolean handle(Handler handler) {
    // The handler's result is returned unchanged.
    return handler.handleVideo(this);
  }

  /**
   * Resource key of the video asset.
   */
  @Override
  public ResourceKey getResourceKey() {
    return resourceKey;
  }

  /** Returns video ID. */
  public String getVideoId() {
    return videoId;
  }

  /** Returns video title, or null if not available. */
  public String getVideoTitle() {
    return videoTitle;
  }

  /** Returns length of the video, or 0 if not available. */
  public double getVideoLength() {
    return videoLength;
  }

  @Override
  public boolean equals(Object o) {
    boolean equal = false;
    if (this == o) {
      equal = true;
    } else if (o instanceof VideoAssetData) {
      VideoAssetData otherCellData = (VideoAssetData) o;
      // All four fields take part; videoLength is boxed, so Double.equals applies and NaN equals
      // NaN while 0.0 and -0.0 differ.
      equal =
          Objects.equal(this.resourceKey, otherCellData.resourceKey)
              && Objects.equal(this.videoId, otherCellData.videoId)
              && Objects.equal(this.videoTitle, otherCellData.videoTitle)
              && Objects.equal(this.videoLength, otherCellData.videoLength);
    }
    return equal;
  }

  @Override
  public int hashCode() {
    // Uses the same four fields as equals, so equal objects hash alike.
    return Objects.hashCode(resourceKey, videoId, videoTitle, videoLength);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(videoId);
    dest.writeString(videoTitle);
    dest.writeDouble(videoLength);
    dest.writeParcelable(resourceKey, 0);
  }

  public static final Parcelable.Creator<VideoAssetData> CREATOR =
      new Parcelable.Creator<VideoAssetData>() {
        @Override
        public VideoAssetData createFromParcel(Parcel source) {
          return new VideoAssetData(source);
        }

        @Override
        public VideoAssetData[] newArray(int size) {
          return new VideoAssetData[size];
        }
      };
}
