/*
 * Pairs a required MicroscopeZoomAssetData with an optional CellAudioData and passes them between
 * components as a Parcelable, writing and reading the zoom data before the audio data. Equality
 * and hashing cover both values, so a null audio matches only another null audio.
 */
package com.google.android.apps.cultural.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

public class InPaintingItemData implements Parcelable {
  protected static final String TAG = "ci.InPaintingElement";

  private MicroscopeZoomAssetData zoomData;
  private CellAudioData audioData;

  public InPaintingItemData(MicroscopeZoomAssetData zoomData, CellAudioData audioData) {
    // zoomData must be non-null; audioData may be null.
    this.zoomData = Preconditions.checkNotNull(zoomData);
    this.audioData = audioData;
  }

  public CellAudioData getAudioData() {
    return audioData;
  }

  public MicroscopeZoomAssetData getZoomData() {
    return zoomData;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Each part is written as a nested Parcelable, and CREATOR reads them back in this same order.
    dest.writeParcelable(zoomData, flags);
    dest.writeParcelable(audioData, flags);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof InPaintingItemData)) {
      return false;
    }
    boolean result;
    InPaintingItemData otherCellData = (InPaintingItemData) o;
    result = Objects.equal(zoomData, otherCellData.zoomData);
    result = result && Objects.equal(audioData, otherCellData.audioData);
    return result;
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(zoomData, audioData);
  }

  public static final Creator<InPaintingItemData> CREATOR =
      new Creator<InPaintingItemData>() {
        @Override
        public InPaintingItemData createFromParcel(Parcel source) {
          MicroscopeZoomAssetData zoomData =
              source.readParcelable(getClass().getClassLoader());
          CellAudioData audioData = source.readParcelable(getClass().getClassLoader());
          // Goes through the public constructor, so a parcel without zoom data fails the non-null
          // check.
          return new InPaintingItemData(zoomData, audioData);
        }

        @Override
        public InPaintingItemData[] newArray(int size) {
          return new InPaintingItemData[size];
        }
      };
}
