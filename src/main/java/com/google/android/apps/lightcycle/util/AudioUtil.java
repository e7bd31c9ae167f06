package com.google.android.apps.lightcycle.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/**
 * Helper class for controlling audio playback.
 */
public class AudioUtil implements AudioManager.OnAudioFocusChangeListener {

  private static final String TAG = AudioUtil.class.getSimpleName();

  private final Context context;
  private final AudioManager audioManager;

  /**
   * Non-null exactly while a track is loaded; its presence is taken to mean audio focus is still
   * held.
   */
  private MediaPlayer player = null;
  private String currentlyPlaying = null;

  public AudioUtil(Context context) {
    this.context = context;
    this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
  }

  /**
   * Plays an audio track from the assets folder. If the track is currently playing, it will
   * not re-start playback. If another track is playing, it will stop that track first.
   * @param assetFileName name of the track's file in the assets folder
   */
  public void play(String assetFileName) {
    // Avoid creating duplicate instances of the same track.
    if (assetFileName == null || !assetFileName.equals(currentlyPlaying)) {
      Log.d(TAG, "Playing audio track: " + assetFileName);
    } else {
      Log.d(TAG, "Track already playing: " + assetFileName);
      return;
    }

    // An existing player means audio focus is already held.
    if (player != null) {
      // Focus is kept when switching tracks, so it is not requested again on this path.
      player.stop();
      player.release();
      player = null;
      currentlyPlaying = null;
    } else {
      if (!requestAudioFocus()) {
        // Without granted focus nothing plays and currentlyPlaying stays unchanged, so a later
        // call with the same name retries.
        return;
      }
    }

    try {
      AssetFileDescriptor fileDescriptor = context.getAssets().openFd(assetFileName);
      player = new MediaPlayer();
      player.setDataSource(
          fileDescriptor.getFileDescriptor(),
          fileDescriptor.getStartOffset(),
          fileDescriptor.getLength());
      player.prepare();
      player.start();
      // Set only after start succeeds; if openFd or prepare throws, the name is not recorded.
      currentlyPlaying = assetFileName;
    } catch(IOException e) {
      Log.e(TAG, e.getMessage(), e);
      if (player != null) {
        player.release();
        player = null;
      }
      abandonAudioFocus();
    }
  }

  /**
   * Releases the player and gives up focus. With no player this does nothing, so repeated calls
   * are harmless.
   */
  public void stop() {
    if (player != null) {
      player.stop();
      player.release();
      player = null;
      currentlyPlaying = null;
      abandonAudioFocus();
    }
  }

  private boolean requestAudioFocus() {
    int result = audioManager.requestAudioFocus(
        this,
        AudioManager.STREAM_MUSIC,
        AudioManager.AUDIOFOCUS_GAIN);
    return (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
  }

  private void abandonAudioFocus() {
    audioManager.abandonAudioFocus(this);
  }

  @Override
  public void onAudioFocusChange(int focusChange) {
    // Only permanent loss stops playback; transient loss and ducking leave the track playing.
    if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
      stop();
    }
  }
}
