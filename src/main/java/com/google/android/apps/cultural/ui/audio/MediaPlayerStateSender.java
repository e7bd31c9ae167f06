/*
 * Keeps the set of state listeners and hands each MediaPlayerState to them through the main
 * executor, while its own public methods check that they run on the audio thread. While
 * broadcasting, a fixed-rate task on the audio executor asks the state machine every 100 ms to
 * send its state if it is playing. Registering any listener removes the notification and pushes
 * the current state. Unregistering all listeners of one type asks for the notification back once
 * only SERVICE listeners remain. The listener set is a plain HashSet, touched only by methods that
 * call checkAudioThread.
 */
package com.google.android.apps.cultural.ui.audio;

import static com.google.android.apps.cultural.util.SharedExtraPreconditions.checkAudioThread;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Predicates.compose;
import static com.google.common.base.Predicates.equalTo;
import static com.google.common.base.Predicates.not;
import static com.google.common.collect.Sets.filter;
import static com.google.common.collect.Sets.newHashSet;
import static com.google.common.util.concurrent.Callables.returning;

import com.google.android.apps.cultural.ui.audio.MediaPlayerStateSender.MediaPlayerStateListener.Type;
import com.google.common.base.Function;
import com.google.common.util.concurrent.ListeningScheduledExecutorService;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Class to handle sending state information to clients and receiving new states.
 */
public class MediaPlayerStateSender {

  private static final String TAG = "ci.MediaStateSnd";
  private static final boolean DEBUG = false;
  public static final long AUDIO_STATE_UPDATE_INTERVAL = 100L;
  private final MediaPlayerStateMachine stateMachine;
  private final Executor mainExecutor;
  private final ListeningScheduledExecutorService audioExecutor;
  private final Runnable requestSendStateRunnable = new Runnable() {
    @Override
    public void run() {
      stateMachine.sendStateIfPlaying();
    }
  };
  public static final Function<MediaPlayerStateListener, MediaPlayerStateListener.Type>
      GET_TYPE_FROM_STATE_LISTENER_FUNCTION =
          new Function<MediaPlayerStateListener, MediaPlayerStateListener.Type>() {
        @Override
        public MediaPlayerStateListener.Type apply(MediaPlayerStateListener listener) {
          return listener.getType();
        }
      };
  private Set<MediaPlayerStateListener> listeners = newHashSet();
  private ScheduledFuture<?> sendStateFuture;

  public MediaPlayerStateSender(MediaPlayerStateMachine stateMachine, Executor mainExecutor,
      ListeningScheduledExecutorService audioExecutor) {
    this.stateMachine = stateMachine;
    this.mainExecutor = mainExecutor;
    this.audioExecutor = audioExecutor;
    // A no-op task with zero delay, so sendStateFuture is never null and both start and stop can
    // cancel it before any broadcast has begun.
    this.sendStateFuture = this.audioExecutor.schedule(returning(null), 0, TimeUnit.MILLISECONDS);
  }

  public void registerListener(MediaPlayerStateListener listener) {
    checkAudioThread();
    listeners.add(checkNotNull(listener));
    stateMachine.removeNotification();
    // Any registration removes the notification, whatever the listener's type. The current state
    // is then pushed, so the new listener does not wait for the next change.
    stateMachine.sendState();
  }

  public void unregisterAll(Type type, int position, boolean myExhibit) {
    checkAudioThread();
    // Removing through the iterator drops matching listeners during the loop without a
    // ConcurrentModificationException.
    for (Iterator<MediaPlayerStateListener> it = listeners.iterator(); it.hasNext();) {
      if (type == it.next().getType()) {
        it.remove();
      }
    }
    maybeAddNotification(position, myExhibit);
  }

  private void maybeAddNotification(int pos, boolean myExhibit) {
    checkAudioThread();
    // The filter keeps the listeners whose type is not SERVICE. An empty result means none are
    // left: both {SERVICE} and an empty set qualify, but {SERVICE, UI} does not.
    if (filter(listeners, not(
        compose(equalTo(Type.SERVICE), GET_TYPE_FROM_STATE_LISTENER_FUNCTION))).isEmpty()) {
      // Only add the notification if all remaining listeners are of the SERVICE type.
      stateMachine.addNotificationIfNotIdle(pos, myExhibit);
    }
  }

  public void unregisterListener(MediaPlayerStateListener listener) {
    checkAudioThread();
    listeners.remove(listener);
  }

  public MediaPlayerState sendState(final MediaPlayerState state, final Integer position) {
    checkAudioThread();

    // The set is read here on the audio thread, but receiveState runs later on the main executor.
    // A listener unregistered after this loop can therefore still receive this state.
    for (final MediaPlayerStateListener listener : listeners) {
      mainExecutor.execute(new Runnable() {
        @Override
        public void run() {
          listener.receiveState(state, position);
        }
      });
    }
    // Returns the same state object it was given, unchanged.
    return state;
  }

  public void startBroadcastingState() {
    checkAudioThread();
    // Cancelling first stops a second fixed-rate task from stacking up when this is called twice.
    // false lets a tick that is already running finish, and the zero initial delay sends a state
    // request at once.
    sendStateFuture.cancel(false);
    sendStateFuture = audioExecutor.scheduleAtFixedRate(requestSendStateRunnable, 0,
        AUDIO_STATE_UPDATE_INTERVAL, TimeUnit.MILLISECONDS);
  }

  public void stopBroadcastingState() {
    checkAudioThread();
    sendStateFuture.cancel(false);
  }

  /**
   * A listener for state changes from the media player. These receiveState methods are called on
   * the main thread and thus should return quickly.
   */
  public interface MediaPlayerStateListener {

    /**
     * Type of listeners for {@link MediaPlayerStateMachine}.
     */
    public static enum Type {
      PER_COLUMN, UI, SERVICE
    }

    Type getType();

    /**
     * Notification of a state change.
     */
    void receiveState(MediaPlayerState newState, Integer position);
  }
}
