/*
 * Relays playback commands from the audio player view to the background service and shows player
 * state in that view. After setBackgroundService and setPreferences are called, bindUI shows the
 * saved loudspeaker setting and registers a state listener with the service, and unbindUI
 * unregisters it. The service reports each state change through that listener on the main thread,
 * and updateUi turns the base state into hide, loading, preparing or play and pause calls.
 */
package com.google.android.apps.cultural.ui.controller;

import com.google.android.apps.cultural.common.AndroidPreferences;
import com.google.android.apps.cultural.service.BackgroundServiceProxy;
import com.google.android.apps.cultural.ui.audio.MediaPlayerState;
import com.google.android.apps.cultural.ui.audio.MediaPlayerStateSender;
import com.google.android.apps.cultural.util.ExtraPreconditions;
import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.ListenableFuture;

/**
 * Controller for the audio player view that delegates to a
 * {@link BackgroundServiceProxy}.  Must be called only from the main thread.
 */
public class AudioPlayerViewManager implements Controller<AudioPlayerViewManager, AudioPlayerViewManager.UI>  {

    private static final String TAG = "ci.AudioSrvMgr";
    private static final boolean DEBUG = false;

    private BackgroundServiceProxy backgroundService;
    private AndroidPreferences androidPreferences;
    private UI ui;

    /**
     * Registered only between bindUI and unbindUI; it reports type UI and requires the main
     * thread.
     */
    private final MediaPlayerStateSender.MediaPlayerStateListener listener =
            new MediaPlayerStateSender.MediaPlayerStateListener() {
        @Override
        public void receiveState(MediaPlayerState playerState, Integer positionInMs) {
            ExtraPreconditions.checkMainThread();
            updateUi(playerState, positionInMs);
        }

        @Override
        public MediaPlayerStateSender.MediaPlayerStateListener.Type getType() {
            return MediaPlayerStateSender.MediaPlayerStateListener.Type.UI;
        }
    };

    public static interface UI extends Controller.UI<AudioPlayerViewManager> {
        boolean isAnimationInProgress();

        void hide();

        void updateTitle(String title);

        void showPause();

        void showPlay();

        void showLoading();

        void showPreparing();

        void setLoudspeaker(boolean useLoudspeaker);

        void setAudioProgress(int progress);

        void updateAudioDuration(long audioDurationMsec);

        /** Signal to user that there is no audio for this exhibit. */
        void showAudioErrorDialog();
    }

    public void setBackgroundService(BackgroundServiceProxy backgroundService) {
        this.backgroundService = Preconditions.checkNotNull(backgroundService);
    }

    public void setPreferences(AndroidPreferences androidPreferences) {
        this.androidPreferences = Preconditions.checkNotNull(androidPreferences);
    }

    /**
     * Binds UI.  Expects UI passed is not null.
     */
    @Override
    public void bindUI(UI ui) {
        ExtraPreconditions.checkMainThread();
        Preconditions.checkNotNull(backgroundService);
        this.ui = Preconditions.checkNotNull(ui);
        // setPreferences must have been called before binding, or this line throws
        // NullPointerException; only the view's control is set here, and routing changes go
        // through setUseLoudspeakers.
        ui.setLoudspeaker(androidPreferences.getLoudspeakerPreference());
        backgroundService.registerAudioListener(listener);
    }

    /**
     * Unbinds UI.
     */
    @Override
    public void unbindUI() {
        ExtraPreconditions.checkMainThread();
        // States already on their way after this call are dropped by the null check in updateUi.
        backgroundService.unregisterAudioListener(listener);
        ui = null;
    }

    public void resumeAudio() {
        backgroundService.playAudio();
    }

    /**
     * Returns the service's future so callers can react to the resulting player state.
     */
    public ListenableFuture<MediaPlayerState> pauseAudio() {
        return backgroundService.pauseAudio();
    }

    public void seekTo(int progress) {
        backgroundService.seekToAudio(progress);
    }

    public void toggleAudio() {
        backgroundService.playOrPauseAudio();
    }

    public void setUseLoudspeakers(boolean useLoudspeakers) {
        backgroundService.setUseLoudspeakers(useLoudspeakers);
    }

    // Updates UI state according to current playback mode.
    private void updateUi(MediaPlayerState playerState, Integer positionInMs) {
        ExtraPreconditions.checkMainThread();
        Preconditions.checkNotNull(playerState);
        // A state that arrives while no UI is bound is ignored instead of failing.
        if (ui == null) {
            return;
        }
        if (playerState.baseState == MediaPlayerState.BaseState.IDLE) {
            ui.hide();
        } else if (playerState.baseState == MediaPlayerState.BaseState.LOADING) {
            // Loading resets the progress to zero so a previous track's position is not shown
            // while the new one loads.
            ui.setAudioProgress(0);
            ui.showLoading();
        } else if (playerState.baseState == MediaPlayerState.BaseState.PREPARING) {
            ui.showPreparing();
        } else {
            // Any base state other than the three above must be PLAYING, or this throws
            // IllegalArgumentException.
            Preconditions.checkArgument(playerState.baseState == MediaPlayerState.BaseState.PLAYING);
            // The button offers the opposite action: while paused the play control shows, while
            // playing the pause control shows.
            if (playerState.paused) {
                ui.showPlay();
            } else {
                ui.showPause();
            }
            ui.updateTitle(playerState.currentAudioId.getTitle());
            ui.updateAudioDuration(playerState.currentAudioId.getDurationMsec());
            // A null position leaves the progress bar where it was, while title and duration are
            // still refreshed.
            if (positionInMs != null) {
                ui.setAudioProgress(positionInMs);
            }
        }
    }
}
