package com.google.android.apps.cultural.ui.audio;

import com.google.android.apps.cultural.content.CellAudioData;

/**
 * Class for internal state of the state machine in {@link MediaPlayerStateMachine}.
 */
public class MediaPlayerState {
  public final BaseState baseState;
  public final boolean paused;
  /**
   * The no-argument constructor leaves both audio ids null, so readers must allow null until they
   * are set.
   */
  public final CellAudioData defaultAudioId;
  public final CellAudioData currentAudioId;

  /**
   * The base state.
   */
  public static enum BaseState {
    /**
     * No song loaded yet.
     */
    IDLE,
    /**
     * The song's data is being loaded, it isn't yet playable.
     */
    LOADING,
    /**
     * Some song is loaded into the media player and is preparing to play, but it isn't yet
     * playable.
     */
    PREPARING,
    /**
     * Some song is loaded into the media player and is playable.
     */
    PLAYING
  }

  /**
   * Initial state for the state machine.
   */
  public MediaPlayerState() {
    this.baseState = BaseState.IDLE;
    this.paused = false;
    this.defaultAudioId = null;
    this.currentAudioId = null;
  }

  private MediaPlayerState(BaseState baseState, boolean paused, CellAudioData defaultAudioId,
      CellAudioData currentAudioId) {
    this.baseState = baseState;
    this.paused = paused;
    this.defaultAudioId = defaultAudioId;
    this.currentAudioId = currentAudioId;
  }

  public MediaPlayerState set(BaseState baseState) {
    return new MediaPlayerState(baseState, paused, defaultAudioId, currentAudioId);
  }

  public MediaPlayerState set(boolean paused) {
    return new MediaPlayerState(baseState, paused, defaultAudioId, currentAudioId);
  }

  public MediaPlayerState setDefault(CellAudioData defaultAudioId) {
    return new MediaPlayerState(baseState, paused, defaultAudioId, currentAudioId);
  }

  public MediaPlayerState setCurrent(CellAudioData currentAudioId) {
    return new MediaPlayerState(baseState, paused, defaultAudioId, currentAudioId);
  }
}
