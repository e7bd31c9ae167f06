package com.google.android.apps.cultural.content;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.apps.cultural.imported.CoreSchema;
import com.google.android.apps.cultural.util.PropertyUtil;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.protos.micro.cultural;

import java.util.Map;

/** Represents data about audio played in a cell. */
public class CellAudioData implements Parcelable {
  private static final String TAG = "ci.CellAudioData";
  private static final long MILLISECONDS_IN_SECOND = 1000;

  public static CellAudioData create(
      String exhibitId,
      String exhibitHash,
      cultural.AudioCaption audioCaption,
      Map<String, cultural.Asset> exhibitAssetMap) {
    // The audio asset is looked up by the id of the caption's first entry; a caption with no
    // entries or an id missing from the map fails here instead of producing audio without a url.
    cultural.Asset audioAsset =
        Preconditions.checkNotNull(exhibitAssetMap.get(audioCaption.getEntry(0).getId()));
    CharSequence title = audioCaption.getEntry(0).getTitle();
    if (TextUtils.isEmpty(title)) {
      // Falls back to the asset's own title property when the caption entry has no title.
      title = PropertyUtil.getHtmlText(audioAsset.getMetadata(), CoreSchema.TITLE_HASH);
    }
    return new CellAudioData(
        exhibitId,
        exhibitHash,
        title,
        audioAsset.getId(),
        (long) (audioAsset.getAudioLength() * MILLISECONDS_IN_SECOND));
  }

  /**
   * Creates a CellAudioObject from a caption containing narration audio which should be available
   * in another cell as an AssetColumnData. This happens when we have a TTS accessibility audio not
   * containing a title as the caption itself serves as the title in the UI. If an audio object with
   * a title would have existed, it would be the first one in the caption but it's not the case here
   * so we only look at the caption's tts.
   */
  public static CellAudioData createTtsCaptionWithoutTitle(
      String exhibitId, String exhibitHash, cultural.ExhibitPanel.Cell cell) {
    if (cell.hasCaption()) {
      String ttsId = AssetColumnData.getTtsId(cell.getCaption());
      if (!Strings.isNullOrEmpty(ttsId)) {
        // Returns null when the cell has no caption or the caption has no tts id, so callers must
        // handle a null result.
        return new CellAudioData(
            exhibitId,
            exhibitHash,
            null, /* Empty on purpose */
            /* ttsId isn't null as we checked for nullness above */
            Preconditions.checkNotNull(ttsId),
            (long) (AssetColumnData.getTtsDurationInSec(cell.getCaption()) * MILLISECONDS_IN_SECOND));
      }
    }

    return null;
  }

  /**
   * Creates a copy replacing the title field with the value passed as a parameter.
   */
  public CellAudioData createCopyWithTitle(String newTitle) {
    return new CellAudioData(exhibitId, exhibitHash, newTitle, url, durationMsec);
  }

  /**
   * Creates a new instance with the audio url, its duration and info for matching other
   * cells in the exhibit.
   */
  public CellAudioData(
      String exhibitId,
      String exhibitHash,
      CharSequence title,
      String url,
      long durationMsec) {
    // Empty strings are rejected as well as null, although the messages only mention null.
    Preconditions.checkArgument(!Strings.isNullOrEmpty(exhibitId), "Exhibit id should not be null");
    Preconditions.checkArgument(!Strings.isNullOrEmpty(exhibitHash), "Exhibit hash should not be null");
    Preconditions.checkArgument(!Strings.isNullOrEmpty(url), "Audio asset id should not be null");
    this.exhibitId = exhibitId;
    this.exhibitHash = exhibitHash;
    // A null title is stored as an empty string, so getTitle never returns null and a parcel round
    // trip gives back an equal object.
    this.title = title == null ? "" : title.toString();
    this.url = url;
    this.durationMsec = durationMsec;
  }

  private final String exhibitId;
  private final String exhibitHash;
  private final String title;
  private final String url;
  private final long durationMsec;

  public String getExhibitId() {
    return exhibitId;
  }

  public String getExhibitHash() {
    return exhibitHash;
  }

  public String getTitle() {
    return title;
  }

  public String getUrl() {
    return url;
  }

  public long getDurationMsec() {
    return durationMsec;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    // Field order here must match the read order in createFromParcel.
    out.writeString(this.exhibitId);
    out.writeString(this.exhibitHash);
    out.writeString(this.title);
    out.writeString(this.url);
    out.writeLong(this.durationMsec);
  }

  public static final Creator<CellAudioData> CREATOR =
      new Creator<CellAudioData>() {
        @Override
        public CellAudioData createFromParcel(Parcel in) {
          String exhibitId = in.readString();
          String exhibitHash = in.readString();
          String title = in.readString();
          String url = in.readString();
          long durationMsec = in.readLong();
          // Going through the constructor re-runs its checks, so a parcel with an empty id, hash
          // or url throws instead of building an instance.
          return new CellAudioData(exhibitId, exhibitHash, title, url, durationMsec);
        }

        @Override
        public CellAudioData[] newArray(int size) {
          return new CellAudioData[size];
        }
      };

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof CellAudioData) {
      CellAudioData other = (CellAudioData) obj;
      return Objects.equal(exhibitId, other.exhibitId)
          && Objects.equal(exhibitHash, other.exhibitHash)
          && Objects.equal(title, other.title)
          && Objects.equal(url, other.url)
          && durationMsec == other.durationMsec;
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(exhibitId, exhibitHash, title, url, durationMsec);
  }
}
