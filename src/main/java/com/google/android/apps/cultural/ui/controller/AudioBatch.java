package com.google.android.apps.cultural.ui.controller;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.apps.cultural.content.CellAudioData;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.util.List;

/**
 * Represents a list of Cultural Institute tour audio files.
 *
 * A representation for the lists of audio files and their durations.
 */
public class AudioBatch implements Parcelable {
    private static final String TAG = "ci.AudioIndex";
    /**
     * Returned for positions that are negative or past the end of the batch.
     */
    public static final int UNDEFINED = -1;
    public static final int UNKNOWN_AUDIO_LENGTH = -1;

    private final List<CellAudioData> audioList;

    public AudioBatch(List<CellAudioData> audioList) {
        this.audioList = Preconditions.checkNotNull(audioList);
    }

    public int size() {
       return audioList.size();
    }

    /**
     * Given a playback time in milliseconds, returns the index of the audio that needs to be
     * played. If the time passed is invalid (negative, greater than the total stream) returns
     * UNDEFINED.
     */
    public int getAudioIndex(int posMsec) {
        if (posMsec < 0) {
            return UNDEFINED;
        }
        // A long sum so that adding many durations cannot overflow int.
        long acum = 0;
        int i = -1;
        for (CellAudioData cellAudioData : audioList) {
                i++;
                acum += cellAudioData.getDurationMsec();
                // Strict comparison puts a position exactly on a boundary into the next clip; with
                // durations 1000 and 2000, 1000 gives index 1 and 500 gives index 0.
                if (acum > posMsec) {
                    break;
                }
        }
        // A position equal to the total length still returns the last index; with durations 1000
        // and 2000, 3000 gives 1 but 3001 gives UNDEFINED. An empty list returns -1, which equals
        // UNDEFINED.
        if (acum < posMsec) {
                return UNDEFINED;
        }
        return i;
    }

    // Returns the playback position (in msec) for a given index and a given playback time (msec).
    public int getAudioOffset(int audioIndex, int posMsec) {
        // With durations 1000 and 2000, index 1 and position 1500 give offset 500.
        return posMsec - getAccumulatedTimeInMs(audioIndex);
    }

    public int getNextIndex(int index) {
        int i = index + 1;
        // Entries with no URL or a duration of zero or less are skipped; UNDEFINED means no
        // playable clip follows.
        while ( (i < audioList.size())
                && (Strings.isNullOrEmpty(audioList.get(i).getUrl())
                || (audioList.get(i).getDurationMsec() <= 0))) {
            i++;
        }
        return i >= audioList.size() ? UNDEFINED : i;
    }
    // Returns the accumulated audio up to (but excluding) a particular index. This is needed to
    // map a change of index (caused by the user) into the accumulated time offset.
    public int getAccumulatedTimeInMs(int index) {
        int i = 0;
        // The sum is an int here, unlike getAudioIndex; an index past the end sums the whole list.
        int acum = 0;
        for (CellAudioData cellAudioData : audioList) {
            if (i >= index) {
                break;
            }
            i++;
            acum += cellAudioData.getDurationMsec();
        }
        return acum;
    }

    /**
     * Returns the total length of the audio ranges being played.
     */
    public long getTotalLengthInMs() {
        return getAccumulatedTimeInMs(audioList.size());
    }

    public String getAudioExhibitId(int index) {
        return audioList.get(index).getExhibitId();
    }

    public String getAudioExhibitHash(int index) {
        return audioList.get(index).getExhibitHash();
    }

    public String getAudioUrl(int index) {
      return audioList.get(index).getUrl();
    }

    public String getTitle(int index) {
        return audioList.get(index).getTitle();
    }

    public long getDuration(int index) {
        return audioList.get(index).getDurationMsec();
    }

    public static final Creator<AudioBatch> CREATOR
            = new Creator<AudioBatch>() {

        @SuppressWarnings("unchecked")
        @Override
        public AudioBatch createFromParcel(Parcel source) {
            // Reads back the list written by writeToParcel, using this class's loader to restore
            // the CellAudioData items.
            List<CellAudioData> audioList = source.readArrayList(getClass().getClassLoader());
            return new AudioBatch(audioList);
        }

        @Override
        public AudioBatch[] newArray(int size) {
            return new AudioBatch[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(audioList);
    }

}
