/*
 * Holds one asset column and exposes its audio to the background service, while pushing the
 * column's metadata to a bound UI. Callers must call setBackgroundService before bindUI, which
 * checks that it is set and runs on the main thread, then sends the metadata at once. Both public
 * audio starts go through one private path that checks the main thread and a non-null entry before
 * selecting the audio on the service. A single per-column listener is registered and unregistered
 * with the service, and it ignores the player states it receives.
 */
package com.google.android.apps.cultural.ui.controller;

import com.google.android.apps.cultural.content.AssetColumnData;
import com.google.android.apps.cultural.content.CellAudioData;
import com.google.android.apps.cultural.service.BackgroundServiceProxy;
import com.google.android.apps.cultural.ui.audio.MediaPlayerState;
import com.google.android.apps.cultural.ui.audio.MediaPlayerStateSender;
import com.google.android.apps.cultural.util.ExtraPreconditions;
import com.google.common.base.Preconditions;

import java.util.List;

public class MetadataManager implements Controller<MetadataManager, MetadataManager.UI> {

  private static final String TAG = "ci.MetadataManager";

  private BackgroundServiceProxy backgroundService;
  private UI ui;
  /**
   * The column whose metadata and audio list every UI and audio call reads; it is set only in the
   * constructor.
   */
  private AssetColumnData cellData;
  /**
   * One instance is kept so that unregisterAudioListener removes the same object that
   * registerAudioListener added.
   */
  private final MediaPlayerStateListener listener = new MediaPlayerStateListener();

  public MetadataManager(AssetColumnData cellData) {
    this.cellData = cellData;
  }

  public void setBackgroundService(BackgroundServiceProxy backgroundService) {
    this.backgroundService = backgroundService;
  }

  @Override
  public void bindUI(UI ui) {
    ExtraPreconditions.checkMainThread();
    Preconditions.checkNotNull(backgroundService);
    this.ui = ui;
    // The UI gets the metadata during binding, so it has content without waiting for a later
    // update.
    ui.updateCellMetadata(cellData);
  }

  @Override
  public void unbindUI() {
    if (ui != null) {
      ui = null;
    }
  }

  public void startAudio(int audioDataIndex) {
    // The index selects from the column's audio list, e.g. 0 picks the first entry; an index out
    // of range throws from List.get.
    startAudio(cellData.getAudioList().get(audioDataIndex));
  }

  public void startTtsAudio(String title, CellAudioData audioData) {
    // Selects a copy made with the given title rather than the passed entry itself.
    startAudio(audioData.createCopyWithTitle(title));
  }

  private void startAudio(CellAudioData audioData) {
    ExtraPreconditions.checkMainThread();
    // A null entry fails here, before anything reaches the service.
    Preconditions.checkNotNull(audioData);
    backgroundService.selectAudio(audioData);
  }

  public boolean hasAudio() {
    return cellData.hasAudio();
  }

  public List<CellAudioData> getAudioList() {
    return cellData.getAudioList();
  }

  public void registerAudioListener() {
    // Requires setBackgroundService to have been called first.
    backgroundService.registerAudioListener(listener);
  }

  public void unregisterAudioListener() {
    backgroundService.unregisterAudioListener(listener);
  }

  public MediaPlayerStateListener getAudioListener() {
    return listener;
  }

  public interface UI extends Controller.UI<MetadataManager> {
    void clearManager();
    void setManager(MetadataManager manager);
    void updateCellMetadata(AssetColumnData cellData);
  }

  public final class MediaPlayerStateListener
      implements MediaPlayerStateSender.MediaPlayerStateListener {
    private MediaPlayerStateListener() {}

    @Override
    public void receiveState(
        MediaPlayerState state,
        Integer numberInPlayList) {
      // Do nothing.
    }

    @Override
    public MediaPlayerStateSender.MediaPlayerStateListener.Type getType() {
      // Reports PER_COLUMN as its type to the state sender.
      return Type.PER_COLUMN;
    }
  }
}
