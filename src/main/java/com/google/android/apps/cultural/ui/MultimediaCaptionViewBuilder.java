/*
 * Builds the clickable rows for a cell's audio clips and YouTube video inside a parent ViewGroup
 * that the caller supplies. Audio rows are appended first, one per clip, with a separator between
 * clips. The caller then appends the video row and asks for a leading separator when audio rows
 * already come before it. Tapping an audio row asks the MetadataManager to start that clip by its
 * list index. Tapping the video row passes the video id to the IntentHandler. Views are only
 * appended to the parent here, never removed.
 */
package com.google.android.apps.cultural.ui;

import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.apps.cultural.R;
import com.google.android.apps.cultural.content.AssetColumnData;
import com.google.android.apps.cultural.content.CellAudioData;
import com.google.android.apps.cultural.ui.controller.MetadataManager;
import com.google.android.apps.cultural.util.IntentHandler;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Holds data for, and displays, the display of audio/video captions and related Text
 * summaries for individual collection items.
 */
public class MultimediaCaptionViewBuilder {
  protected static final String TAG = "ci.MultimediaCaptionViewBuilder";

  private final LayoutInflater layoutInflater;
  /**
   * Holds the rows built by the latest addAudioCaptionViews call, in list order. The list is
   * emptied at the start of that call and by clear().
   */
  private final List<View> audioItems = Lists.newArrayList();
  private final IntentHandler intentHandler;
  
  public MultimediaCaptionViewBuilder(LayoutInflater layoutInflater, IntentHandler intentHandler) {
    this.layoutInflater = Preconditions.checkNotNull(layoutInflater);
    this.intentHandler = Preconditions.checkNotNull(intentHandler);
  }

  public void addAudioCaptionViews(
      List<CellAudioData> audioList, ViewGroup parent, final MetadataManager metadataManager) {
    audioItems.clear();
    // The list must hold at least one clip, because the first row is built before the loop. A
    // separator is inflated before each later row, so three clips give row, separator, row,
    // separator, row.
    audioItems.add(createView(0, audioList.get(0), parent, metadataManager));
    for (int i = 1; i < audioList.size(); ++i) {
      layoutInflater.inflate(R.layout.audio_item_separator, parent);
      audioItems.add(createView(i, audioList.get(i), parent, metadataManager));
    }
  }

  public void addVideoCaptionView(final AssetColumnData.YouTubeVideoData videoData, ViewGroup parent,
      boolean needsSeparator) {
    Preconditions.checkNotNull(videoData);
    Preconditions.checkNotNull(videoData.id);

    // Callers pass true when audio rows are already in the parent, so a divider separates the
    // video row from the last clip.
    if (needsSeparator) {
      layoutInflater.inflate(R.layout.audio_item_separator, parent);
    }
    // Inflated without attaching so the row view itself is returned; it is added to the parent
    // explicitly, and the lookups below search only this row.
    View cellVideoItem = layoutInflater.inflate(R.layout.cell_video_item, parent, false);
    parent.addView(cellVideoItem);
    TextView titleView = (TextView) cellVideoItem.findViewById(R.id.video_title);
    TextView lengthView = (TextView) cellVideoItem.findViewById(R.id.video_length);

    if (!Strings.isNullOrEmpty(videoData.title)) {
      titleView.setText(videoData.title);
      lengthView.setText(DateUtils.formatElapsedTime((long) videoData.lengthSeconds));
    } else {
      titleView.setText(R.string.youtube_video_title);
      // With no title, the generic label is shown and the length is hidden. INVISIBLE rather than
      // GONE keeps the length's space in the row.
      lengthView.setVisibility(View.INVISIBLE);
    }

    cellVideoItem.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Log.i(TAG, "YouTube " + videoData.id);
        intentHandler.fireYouTubeVideo(videoData.id);
      }
    });
  }

  private View createView(final int index, CellAudioData cellAudioData, ViewGroup parent,
      final MetadataManager metadataManager) {
    // Inflated without a root, so the row stays detached until the explicit addView below. The
    // duration is shown as elapsed time: 125000 ms truncates to 125 seconds and formats as 02:05.
    View audioItem = layoutInflater.inflate(R.layout.cell_audio_item, null);

    ((TextView) audioItem.findViewById(R.id.audio_title)).setText(cellAudioData.getTitle());

    ((TextView) audioItem.findViewById(R.id.length_summary))
        .setText(DateUtils.formatElapsedTime(
            TimeUnit.MILLISECONDS.toSeconds(cellAudioData.getDurationMsec())));

    ((TextView) audioItem.findViewById(R.id.audio_title)).setText(cellAudioData.getTitle());

    audioItem.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The index is the clip's position in audioList, captured as final so each row starts its
        // own clip.
        metadataManager.startAudio(index);
      }
    });

    parent.addView(audioItem);
    return audioItem;
  }

  /**
   * Clears the fields for this view builder.
   */
  public void clear() {
    audioItems.clear();
  }
}
