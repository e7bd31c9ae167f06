package com.google.android.apps.cultural.ui.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.google.android.apps.cultural.util.IoUtils;
import com.google.android.apps.cultural.util.SharedExtraPreconditions;
import com.google.common.util.concurrent.ListeningExecutorService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Wraps {@link MediaPlayer} for use with {@link MediaPlayerStateMachine}.  All methods, including
 * constructors should be called from a single thread (including unit tests).
 */
public class MediaPlayerWrapper {
    private static final String TAG = "ci.MediaWrapper";

    private static final String AUDIO_FILE_NAME = "ci-audio";
    private static final String AUDIO_FILE_EXTENSION = ".3gp";
    private static final String DATA_SCHEME = "data:";
    private static final String BASE64_PREFIX = ";base64,";

    // Floats for volume.  There is no constant defined by MediaPlayer.
    public static final float MAX_VOLUME = 1.0f;
    public static final float MED_VOLUME = 0.5f;

    private final MediaPlayerStateMachine stateMachine;
    private final AudioManager audioManager;
    private final ListeningExecutorService audioExecutor;
    private final File cacheDir;
    private final MediaPlayerFocusListener audioFocusListener;
    private boolean useLoudspeakers = true;

    private OnPreparedListener onPreparedListener;

    public MediaPlayerWrapper(MediaPlayerStateMachine stateMachine, AudioManager audioManager,
            ListeningExecutorService audioExecutor, File cacheDir, boolean useLoudspeakers) {
        this.stateMachine = stateMachine;
        this.audioManager = audioManager;
        this.audioExecutor = audioExecutor;
        this.cacheDir = cacheDir;
        audioFocusListener = new MediaPlayerFocusListener(stateMachine, audioExecutor);
        this.useLoudspeakers = useLoudspeakers;
    }

    private MediaPlayer mediaPlayer;

    /**
     * Must run on the audio thread while the state machine is LOADING; prepares asynchronously,
     * and readiness is reported later through onPreparedListener.
     */
    public void prepare(byte[] byteArray) {
        SharedExtraPreconditions.checkAudioThread();
        stateMachine.checkState(MediaPlayerState.BaseState.LOADING);

        // Each call creates a new player; a player left by an earlier prepare is not released
        // here, so stop() is expected to run between loads.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(onCompletionListener);

        // Older platforms read the audio from a temporary file in the cache directory; newer ones
        // take it directly as a base64 "data" URI.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            File tempFile = null;
            FileInputStream fileInputStream = null;
            FileOutputStream fileOutputStream = null;

            try {
                tempFile = File.createTempFile(AUDIO_FILE_NAME, AUDIO_FILE_EXTENSION, cacheDir);
                // The file is deleted in the finally block anyway; deleteOnExit only covers a
                // process that dies before that point.
                tempFile.deleteOnExit();
                fileOutputStream = new FileOutputStream(tempFile);
                fileOutputStream.write(byteArray);

                fileInputStream = new FileInputStream(tempFile);
                // The player is handed the open descriptor, so the file can be closed and deleted
                // in the finally block right after this.
                mediaPlayer.setDataSource(fileInputStream.getFD());
            } catch (IOException e) {
                Log.e(TAG, "Error setting temporary file as audio source."
                        + Arrays.toString(byteArray), e);
                // After a failed data source the load is abandoned; the finally block still cleans
                // up the temporary file.
                stateMachine.receiveStop();
                return;
            } finally {
                IoUtils.closeQuietly(fileOutputStream);
                IoUtils.closeQuietly(fileInputStream);
                if (tempFile != null) {
                    tempFile.delete();
                }
            }
        } else {
            try {
                // Builds a URI of the form "data:;base64,<payload>" with no MIME type; flag 0 is
                // Base64.DEFAULT, which inserts line breaks every 76 output characters.
                mediaPlayer.setDataSource(DATA_SCHEME
                        + BASE64_PREFIX
                        + Base64.encodeToString(byteArray, 0));
            } catch (IOException e) {
                Log.e(TAG, "Error setting data scheme as audio source."
                        + Arrays.toString(byteArray), e);
                stateMachine.receiveStop();
                return;
            }
        }
        // Routing follows the current loudspeaker preference for each new load; stop() resets it
        // to loudspeakers.
        setAudioRouting(useLoudspeakers);
        // A fresh listener per prepare lets onPrepared tell a current preparation apart from one
        // abandoned by stop() or a later prepare.
        onPreparedListener = new OnPreparedListener();
        mediaPlayer.setOnPreparedListener(onPreparedListener);
        mediaPlayer.prepareAsync();
    }

    public void play() {
        SharedExtraPreconditions.checkAudioThread();
        // The focus request uses the stream that matches the routing: music for loudspeaker, voice
        // call for the earpiece.
        int stream = useLoudspeakers ? AudioManager.STREAM_MUSIC : AudioManager.STREAM_VOICE_CALL;
        int result = audioManager.requestAudioFocus(
            audioFocusListener, stream, AudioManager.AUDIOFOCUS_GAIN);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            // The state is checked only once focus is granted; without focus the state machine is
            // told to stop instead of starting playback.
            stateMachine.checkReadyToPlay();
            mediaPlayer.start();
        } else {
            Log.w(TAG, "Did not get audio focus");
            stateMachine.receiveStop();
        }
    }

    public void pause() {
        SharedExtraPreconditions.checkAudioThread();
        stateMachine.checkState(MediaPlayerState.BaseState.PLAYING);
        // Only an unpaused PLAYING player may be paused.
        stateMachine.checkPaused(false);
        mediaPlayer.pause();
    }

    public void stop() {
        SharedExtraPreconditions.checkAudioThread();
        // Clearing the listener makes any onPrepared still queued on the executor a no-op.
        onPreparedListener = null;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Reset audio routing.
        setAudioRouting(true /* useLoudspeakers */);
        setVolume(MAX_VOLUME);
        // Audio focus is abandoned on every stop, even if play() never got it.
        audioManager.abandonAudioFocus(audioFocusListener);
    }

    /**
     * Seek to the specified point in the stream, or nop if there is no player.
     */
    public void seekTo(int posInMs) {
        SharedExtraPreconditions.checkAudioThread();
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(posInMs);
        }
    }

    /**
     * Get the current position in the stream, or null if there is no player.
     */
    public Integer getPosition() {
        SharedExtraPreconditions.checkAudioThread();
        // Returns a boxed Integer so callers can tell "no player" (null) from position 0.
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : null;
    }

    /**
     * Set routing of audio to loudspeaker (as opposed to phone mic, if possible).
     * @return the old setting.
     */
    public boolean setUseLoudspeakers(boolean useLoudspeakers) {
        SharedExtraPreconditions.checkAudioThread();
        boolean current = this.useLoudspeakers;
        this.useLoudspeakers = useLoudspeakers;
        // Without a player only the preference is stored; prepare() applies it to the next load.
        if (mediaPlayer != null) {
            setAudioRouting(useLoudspeakers);
        }
        return current;
    }

    private void setAudioRouting(boolean useLoudspeakers) {
        // Loudspeaker uses normal mode with speakerphone on; earpiece uses in-call mode with
        // speakerphone off.
        if (useLoudspeakers) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
        } else {
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            audioManager.setSpeakerphoneOn(false);
        }
    }

    /**
     * Sets the volume.
     * @param volume a float between 0.0 and 1.0.
     */
    void setVolume(final float volume) {
        SharedExtraPreconditions.checkAudioThread();
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    /**
     * Completion can arrive on a thread other than the audio thread, so the stop is posted to
     * audioExecutor.
     */
    private final MediaPlayer.OnCompletionListener onCompletionListener

            = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Report the end of playback to the state machine on the audio thread.
            audioExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    stateMachine.receiveStop();
                }
            });
        }
    };

    /**
     * A listener used to alert whether MediaPlayer was prepared successfully, and whether it should
     * play.
     */
    private class OnPreparedListener implements MediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(MediaPlayer mp) {
            audioExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    // The identity check drops a callback from a player that was stopped or
                    // replaced before preparation finished.
                    if (onPreparedListener == OnPreparedListener.this) {
                        // Clearing the field first makes sure a second delivery cannot report
                        // preparation twice.
                        onPreparedListener = null;
                        stateMachine.receiveMediaPlayerPrepared();
                    }
                }
            });
        }
    }
}
