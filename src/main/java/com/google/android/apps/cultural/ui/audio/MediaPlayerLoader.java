package com.google.android.apps.cultural.ui.audio;

import static com.google.android.apps.cultural.util.SharedExtraPreconditions.checkAudioThread;
import static com.google.common.util.concurrent.Futures.addCallback;

import android.util.Log;

import com.google.android.apps.cultural.content.CellAudioData;
import com.google.android.apps.cultural.service.BackgroundService;
import com.google.android.apps.cultural.ui.audio.MediaPlayerState.BaseState;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;

/**
 * Class to handle loading of audio for {@link MediaPlayerStateMachine}.
 */
public class MediaPlayerLoader {

  private final ListeningExecutorService providerExecutor;
  private final MediaPlayerStateMachine stateMachine;
  private final ListeningExecutorService audioExecutor;
  private final BackgroundService backgroundService;
  // The callback of the current load; null when no load is active
  private LoadCallback loadCallback;

  public MediaPlayerLoader(MediaPlayerStateMachine stateMachine,
      BackgroundService backgroundService, ListeningExecutorService providerExecutor,
      ListeningExecutorService audioExecutor) {
    this.stateMachine = stateMachine;
    this.backgroundService = backgroundService;
    this.providerExecutor = providerExecutor;
    this.audioExecutor = audioExecutor;
  }

  /**
   * Start loading the given audio. Note that the basic state must be idle.
   * When the data is loaded, receiveDataLoaded is called asynchronously on the stateMachine;
   * on failure, receiveStop is called.
   */
  public void load(final CellAudioData audioId) {
    checkAudioThread();
    stateMachine.checkState(BaseState.IDLE);
    LoadCallback loadCallback = new LoadCallback();
    // Only the newest callback is kept; callbacks from earlier loads compare themselves with this
    // field and drop their result.
    this.loadCallback = loadCallback;

    // getAudio returns its own future, so the submitted task yields a future of a future;
    // dereference flattens it so the callback gets the bytes.
    ListenableFuture<byte[]> audioData = Futures.dereference(
        providerExecutor.submit(new Callable<ListenableFuture<byte[]>>() {
          @Override
          public ListenableFuture<byte[]> call() throws Exception {
            return backgroundService.getAudio(
                audioId.getExhibitId(),
                audioId.getExhibitHash(),
                audioId.getUrl());
          }
        }));
    // Callbacks run on the audio executor, which the checkAudioThread calls in LoadCallback
    // require.
    addCallback(audioData, loadCallback, audioExecutor);
  }

  /**
   * Ignore the result of any ongoing data loading.
   */
  public void stop() {
    checkAudioThread();
    // By nulling the loadCallback we ensure that any in-progress load won't invoke a state machine
    // method.
    loadCallback = null;
  }

  private class LoadCallback implements FutureCallback<byte[]> {

    @Override
    public void onFailure(Throwable t) {
      checkAudioThread();
      // A cancelled load is not logged or reported as a stop; it only clears the field below if it
      // is still current.
      if (!(t instanceof CancellationException)) {
        Log.e(TAG, "Error Loading", t);
        if (loadCallback == this) {
          // Callback is still active, means we should notify the state machine
          stateMachine.receiveStop();
        }
      }
      // The field is cleared only if it still belongs to this callback, so a stale failure never
      // clears a newer load.
      if (loadCallback == this) {
        loadCallback = null;
      }
    }

    @Override
    public void onSuccess(byte[] data) {
      checkAudioThread();
      if (loadCallback == this) {
        // Callback is still active, means we should notify the state machine
        stateMachine.receiveDataLoaded(data);
        loadCallback = null;
      }
    }
  }

  private static final String TAG = "ci.MediaPlayerLdr";
}
