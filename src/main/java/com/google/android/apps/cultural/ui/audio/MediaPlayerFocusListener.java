/*
 * Turns audio focus changes into calls on the media player state machine, each submitted as a task
 * to the audio executor instead of being run on the thread that delivers the callback. Full gain
 * sets the volume to 1, ducking lowers it to 0.5, transient loss pauses and permanent loss stops,
 * while any other code is only logged.
 */
package com.google.android.apps.cultural.ui.audio;

import android.media.AudioManager;
import android.util.Log;

import com.google.common.util.concurrent.ListeningExecutorService;

/**
 * Listener for audio focus changes.
 */
class MediaPlayerFocusListener implements AudioManager.OnAudioFocusChangeListener {

  private final MediaPlayerStateMachine stateMachine;
  private final ListeningExecutorService audioExecutor;

  MediaPlayerFocusListener(MediaPlayerStateMachine stateMachine,
      ListeningExecutorService audioExecutor) {
    this.stateMachine = stateMachine;
    this.audioExecutor = audioExecutor;
  }

  @Override
  public void onAudioFocusChange(int focusChange) {
    switch (focusChange) {
      case AudioManager.AUDIOFOCUS_GAIN:
        Log.d(TAG, "#onAudioFocusChange AUDIOFOCUS_GAIN");
        audioExecutor.submit(new Runnable() {
          @Override
          public void run() {
            stateMachine.setVolume(1f);
          }
        });
        break;
      case AudioManager.AUDIOFOCUS_LOSS:
        // AUDIOFOCUS_LOSS means we lost audio focus indefinitely.
        Log.d(TAG, "#onAudioFocusChange AUDIOFOCUS_LOSS");
        audioExecutor.submit(new Runnable() {
          @Override
          public void run() {
            stateMachine.receiveStop();
          }
        });
        break;
      // Transient loss pauses rather than stops, but the gain case below only restores the volume
      // and makes no call that resumes playback.
      case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
        Log.d(TAG, "#onAudioFocusChange AUDIOFOCUS_LOSS_TRANSIENT");
        audioExecutor.submit(new Runnable() {
          @Override
          public void run() {
            stateMachine.receivePause();
          }
        });
        break;
      case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
        Log.d(TAG, "#onAudioFocusChange AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
        // Ducking keeps playing at half volume; a later AUDIOFOCUS_GAIN sets the volume back to 1.
        audioExecutor.submit(new Runnable() {
          @Override
          public void run() {
            stateMachine.setVolume(0.5f);
          }
        });
        break;
      default:
        Log.d(TAG, "Unexpected audio focus state change: " + focusChange);
        break;
    }
  }

  private static final String TAG = "ci.MediaPlayerFocusListener";
}
