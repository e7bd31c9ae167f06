package com.google.android.apps.cultural.ui.audio;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

import android.media.AudioManager;
import android.util.Log;

import com.google.android.apps.cultural.content.CellAudioData;
import com.google.android.apps.cultural.service.BackgroundService;
import com.google.android.apps.cultural.ui.audio.MediaPlayerState.BaseState;
import com.google.android.apps.cultural.ui.audio.MediaPlayerStateSender.MediaPlayerStateListener;
import com.google.android.apps.cultural.util.SharedExtraPreconditions;
import com.google.android.gms.common.util.VisibleForTesting;
import com.google.common.base.Function;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Sets;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.ListeningScheduledExecutorService;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * A state machine responsible for managing the audio state.
 *
 * <p>The state machine responds to messages using the <code>receive*</code> methods.
 */
public class MediaPlayerStateMachine {

  private static final String TAG = "ci.MediaPlayerStateMachine";

  /**
   * Do nothing transition function; just return the original state.
   */
  private static final Function<TransitionData, MediaPlayerState> NO_OP =
      new Function<TransitionData, MediaPlayerState>() {
        @Override
        public MediaPlayerState apply(TransitionData d) {
          return d.stateMachine.state;
        }
      };

  /**
   * Transition function that sets the default audio.
   */
  private static final Function<TransitionData, MediaPlayerState> SET_DEFAULT_AUDIO_FUNCTION =
      new Function<TransitionData, MediaPlayerState>() {
        @Override
        public MediaPlayerState apply(TransitionData d) {
          return d.stateMachine.state.setDefault(d.audioId);
        }
      };

  /**
   * Transition function that starts loading the new audio.
   */
  private static final Function<TransitionData, MediaPlayerState> LOAD_FUNCTION =
      new Function<TransitionData, MediaPlayerState>() {
        @Override
        public MediaPlayerState apply(TransitionData d) {
          return d.stateMachine.load(d.audioId);
        }
      };

  /**
   * Transition function that will start loading the default audio.
   */
  private static final Function<TransitionData, MediaPlayerState> LOAD_DEFAULT_FUNCTION =
      new Function<TransitionData, MediaPlayerState>() {
        @Override
        public MediaPlayerState apply(TransitionData d) {
          return d.stateMachine.load(d.stateMachine.state.defaultAudioId);
        }
      };

  /**
   * Transition function that passes the loaded data to the media player wrapper to be prepared.
   */
  private static final Function<TransitionData, MediaPlayerState> START_PREPARING_FUNCTION =
      new Function<TransitionData, MediaPlayerState>() {
        @Override
        public MediaPlayerState apply(TransitionData d) {
          d.stateMachine.mediaPlayerWrapper.prepare(d.data);
          return d.stateMachine.state.set(MediaPlayerState.BaseState.PREPARING);
        }
      };

  /**
   * Transition function that stops the media player, freeing any resources associated with it.
   */
  private static final Function<TransitionData, MediaPlayerState> STOP_FUNCTION =
      new Function<TransitionData, MediaPlayerState>() {
        @Override
        public MediaPlayerState apply(TransitionData d) {
          return d.stateMachine.stop();
        }
      };

  /**
   * Transition function that stops the media player; also reloads audio if it's not the same as the
   * current audio.
   */
  private static final Function<TransitionData, MediaPlayerState> STOP_AND_LOAD_FUNCTION =
      new Function<TransitionData, MediaPlayerState>() {
        @Override
        public MediaPlayerState apply(TransitionData d) {
          // Read the current audio before calling stop(), because stop() returns a state whose
          // current audio is null.
          CellAudioData currentAudioId = d.stateMachine.state.currentAudioId;
          // Stop after we get the current audio ID.
          MediaPlayerState result = d.stateMachine.state = d.stateMachine.stop();
          // Load the new audio only if it's different from the last one.
          if (!d.audioId.getUrl().equals(currentAudioId.getUrl())) {
            result = d.stateMachine.load(d.audioId);
          }
          return result;
        }
      };

  /**
   * Transition function responsible for starting audio and broadcasting {@link MediaPlayerState}
   * updates.
   */
  private static final Function<TransitionData, MediaPlayerState> PLAY_FUNCTION =
      new Function<TransitionData, MediaPlayerState>() {
        @Override
        public MediaPlayerState apply(TransitionData d) {
          d.stateMachine.mediaPlayerWrapper.play();
          d.stateMachine.mediaPlayerStateSender.startBroadcastingState();
          // Clears the pause flag. PLAY runs both from PREPARING when not paused and from PLAYING
          // when paused, which are the two cases checkReadyToPlay accepts.
          return d.stateMachine.state.set(MediaPlayerState.BaseState.PLAYING).set(false);
        }
      };

  /**
   * Transition function responsible for pausing audio.
   */
  private static final Function<TransitionData, MediaPlayerState> PAUSE_FUNCTION =
      new Function<TransitionData, MediaPlayerState>() {
        @Override
        public MediaPlayerState apply(TransitionData d) {
          d.stateMachine.mediaPlayerWrapper.pause();
          d.stateMachine.mediaPlayerStateSender.stopBroadcastingState();
          // Pausing keeps the base state PLAYING and only sets the pause flag, so a later START or
          // START_OR_PAUSE in PLAYING with pause set goes back through PLAY_FUNCTION.
          return d.stateMachine.state.set(MediaPlayerState.BaseState.PLAYING).set(true);
        }
      };

  /**
   * Transition function responsible for seeking to a position in audio playback.
   */
  private static final Function<TransitionData, MediaPlayerState> SEEK_TO_FUNCTION =
      new Function<TransitionData, MediaPlayerState>() {
        @Override
        public MediaPlayerState apply(TransitionData d) {
          d.stateMachine.mediaPlayerWrapper.seekTo(d.pos);
          return d.stateMachine.state;
        }
      };

  /**
   * Map from the old state, the pause flag, whether or not an audio ID is present, and the trigger,
   * to the transition function.
   */
  private static final Map<Precondition, Function<TransitionData, MediaPlayerState>> transitionMap =
      createTransitionMap(createTransitionList());

  private final MediaPlayerLoader mediaPlayerLoader;
  private final MediaPlayerWrapper mediaPlayerWrapper;
  private final MediaPlayerStateSender mediaPlayerStateSender;
  private final MediaPlayerNotificationManager mediaPlayerNotificationManager;

  /**
   * Replaced as a whole on every transition; the transition functions build new states from it
   * with the set methods.
   */
  private MediaPlayerState state = new MediaPlayerState();

  public MediaPlayerStateMachine(
      BackgroundService service,
      AudioManager audioManager,
      Executor mainExecutor,
      ListeningExecutorService backgroundExecutor,
      ListeningScheduledExecutorService schedulingService,
      File cacheDir,
      boolean useLoudspeaker) {
    mediaPlayerLoader = new MediaPlayerLoader(
        this, service, backgroundExecutor, schedulingService);
    mediaPlayerWrapper = new MediaPlayerWrapper(
        this, audioManager, schedulingService, cacheDir, useLoudspeaker);
    mediaPlayerStateSender = new MediaPlayerStateSender(
        this, mainExecutor, schedulingService);
    mediaPlayerNotificationManager = new MediaPlayerNotificationManager(service);
  }

  @VisibleForTesting
  MediaPlayerStateMachine(
      MediaPlayerWrapper wrapper,
      MediaPlayerLoader loader,
      MediaPlayerNotificationManager notificationManager,
      Executor mainExecutor,
      ListeningScheduledExecutorService schedulingService) {
    this.mediaPlayerWrapper = wrapper;
    this.mediaPlayerLoader = loader;
    this.mediaPlayerStateSender = new MediaPlayerStateSender(
        this, mainExecutor, schedulingService);
    this.mediaPlayerNotificationManager = notificationManager;
  }

  @VisibleForTesting
  MediaPlayerStateMachine(
      MediaPlayerWrapper wrapper,
      MediaPlayerLoader loader,
      MediaPlayerStateSender sender,
      MediaPlayerNotificationManager notificationManager) {
    this.mediaPlayerWrapper = wrapper;
    this.mediaPlayerLoader = loader;
    this.mediaPlayerStateSender = sender;
    this.mediaPlayerNotificationManager = notificationManager;
  }

  /**
   * Returns a {@link Function} that returns a {@link MediaPlayerState} with the specified base
   * state.
   */
  private static Function<TransitionData, MediaPlayerState> to(BaseState toState) {
    return new Function<TransitionData, MediaPlayerState>() {
      @Override
      public MediaPlayerState apply(TransitionData d) {
        return d.stateMachine.state.set(toState);
      }
    };
  }

  /**
   * Returns a {@link Function} that returns a {@link MediaPlayerState} with a {@link BaseState} of
   * {@link BaseState#IDLE}, and with the {@link MediaPlayerState#paused} set to false.
   */
  private static Function<TransitionData, MediaPlayerState> toIdle() {
    return new Function<TransitionData, MediaPlayerState>() {
      @Override
      public MediaPlayerState apply(TransitionData d) {
        return d.stateMachine.state.set(BaseState.IDLE).set(false);
      }
    };
  }

  /** Returns a {@link Function} that sets the pause state. */
  private static Function<TransitionData, MediaPlayerState> setPauseTo(boolean pause) {
    return new Function<TransitionData, MediaPlayerState>() {
      @Override
      public MediaPlayerState apply(TransitionData d) {
        return d.stateMachine.state.set(pause);
      }
    };
  }

  /** Creates the transition list for the state machine. */
  private static final List<Transition> createTransitionList() {
    ImmutableList.Builder<Transition> builder = ImmutableList.builder();

    builder.addAll(
        t(
            BaseState.IDLE,
            Trigger.SET_DEFAULT_AUDIO,
            SET_DEFAULT_AUDIO_FUNCTION));
    builder.addAll(
        t(
            BaseState.IDLE,
            Trigger.AUDIO_SELECTION,
            LOAD_FUNCTION));
    // START or START_OR_PAUSE while idle loads the default audio only when one is set; with no
    // default they do nothing.
    builder.addAll(
        t(
            BaseState.IDLE,
            null,
            false,
            Trigger.START,
            NO_OP));
    builder.addAll(
        t(
            BaseState.IDLE,
            null,
            true,
            Trigger.START,
            LOAD_DEFAULT_FUNCTION));
    builder.addAll(
        t(
            BaseState.IDLE,
            null,
            false,
            Trigger.START_OR_PAUSE,
            NO_OP));
    builder.addAll(
        t(
            BaseState.IDLE,
            null,
            true,
            Trigger.START_OR_PAUSE,
            LOAD_DEFAULT_FUNCTION));
    builder.addAll(
        t(
            BaseState.IDLE,
            Trigger.PAUSE,
            NO_OP));
    // STOP while idle only resets the pause flag and leaves the current and default audio as they
    // are, unlike STOP_FUNCTION, which also clears the current audio.
    builder.addAll(
        t(
            BaseState.IDLE,
            Trigger.STOP,
            toIdle()));

    builder.addAll(
        t(
            BaseState.LOADING,
            Trigger.SET_DEFAULT_AUDIO,
            SET_DEFAULT_AUDIO_FUNCTION));
    builder.addAll(
        t(
            BaseState.LOADING,
            Trigger.AUDIO_SELECTION,
            STOP_AND_LOAD_FUNCTION));
    // While loading or preparing, start and pause only change the flag; the flag is read when the
    // player reports it is prepared.
    builder.addAll(
        t(
            BaseState.LOADING,
            Trigger.START,
            setPauseTo(false)));
    builder.addAll(
        t(
            BaseState.LOADING,
            false,
            null,
            Trigger.START_OR_PAUSE,
            setPauseTo(true)));
    builder.addAll(
        t(
            BaseState.LOADING,
            true,
            null,
            Trigger.START_OR_PAUSE,
            setPauseTo(false)));
    builder.addAll(
        t(
            BaseState.LOADING,
            Trigger.PAUSE,
            setPauseTo(true)));
    // A seek while still loading is dropped, because the player has no data yet; from PREPARING on
    // it is passed to the wrapper.
    builder.addAll(
        t(
            BaseState.LOADING,
            Trigger.SEEK_TO,
            NO_OP));
    // DATA_LOADED has a row only in LOADING; loaded data that arrives in any other state matches
    // nothing and the machine stops.
    builder.addAll(
        t(
            BaseState.LOADING,
            Trigger.DATA_LOADED,
            START_PREPARING_FUNCTION));
    builder.addAll(
        t(
            BaseState.LOADING,
            Trigger.STOP,
            STOP_FUNCTION));

    builder.addAll(
        t(
            BaseState.PREPARING,
            Trigger.SET_DEFAULT_AUDIO,
            SET_DEFAULT_AUDIO_FUNCTION));
    builder.addAll(
        t(
            BaseState.PREPARING,
            Trigger.AUDIO_SELECTION,
            STOP_AND_LOAD_FUNCTION));
    builder.addAll(
        t(
            BaseState.PREPARING,
            Trigger.START,
            setPauseTo(false)));
    builder.addAll(
        t(
            BaseState.PREPARING,
            false,
            null,
            Trigger.START_OR_PAUSE,
            setPauseTo(true)));
    builder.addAll(
        t(
            BaseState.PREPARING,
            true,
            null,
            Trigger.START_OR_PAUSE,
            setPauseTo(false)));
    builder.addAll(
        t(
            BaseState.PREPARING,
            Trigger.PAUSE,
            setPauseTo(true)));
    builder.addAll(
        t(
            BaseState.PREPARING,
            Trigger.SEEK_TO,
            SEEK_TO_FUNCTION));
    // Prepared and not paused: start playback straight away.
    builder.addAll(
        t(
            BaseState.PREPARING,
            false,
            null,
            Trigger.MEDIA_PLAYER_PREPARED,
            PLAY_FUNCTION));
    // Prepared while paused: move to PLAYING but stay paused without starting the player or
    // broadcasting; the player starts on the next START or START_OR_PAUSE.
    builder.addAll(
        t(
            BaseState.PREPARING,
            true,
            null,
            Trigger.MEDIA_PLAYER_PREPARED,
            to(BaseState.PLAYING)));
    builder.addAll(
        t(
            BaseState.PREPARING,
            Trigger.STOP,
            STOP_FUNCTION));

    builder.addAll(
        t(
            BaseState.PLAYING,
            Trigger.SET_DEFAULT_AUDIO,
            SET_DEFAULT_AUDIO_FUNCTION));
    builder.addAll(
        t(
            BaseState.PLAYING,
            Trigger.AUDIO_SELECTION,
            STOP_AND_LOAD_FUNCTION));
    // START while already playing and not paused does nothing, so playback is not restarted.
    builder.addAll(
        t(
            BaseState.PLAYING,
            false,
            null,
            Trigger.START,
            NO_OP));
    builder.addAll(
        t(
            BaseState.PLAYING,
            true,
            null,
            Trigger.START,
            PLAY_FUNCTION));
    builder.addAll(
        t(
            BaseState.PLAYING,
            false,
            null,
            Trigger.START_OR_PAUSE,
            PAUSE_FUNCTION));
    builder.addAll(
        t(
            BaseState.PLAYING,
            true,
            null,
            Trigger.START_OR_PAUSE,
            PLAY_FUNCTION));
    builder.addAll(
        t(
            BaseState.PLAYING,
            false,
            null,
            Trigger.PAUSE,
            PAUSE_FUNCTION));
    // PAUSE while already paused does nothing, so the player and the broadcaster are not paused
    // again.
    builder.addAll(
        t(
            BaseState.PLAYING,
            true,
            null,
            Trigger.PAUSE,
            NO_OP));
    builder.addAll(
        t(
            BaseState.PLAYING,
            Trigger.SEEK_TO,
            SEEK_TO_FUNCTION));
    builder.addAll(
        t(
            BaseState.PLAYING,
            Trigger.STOP,
            STOP_FUNCTION));

    return builder.build();
  }

  /** Creates a map from {@link Precondition} to {@link Function}. */
  private static Map<Precondition, Function<TransitionData, MediaPlayerState>>
      createTransitionMap(List<Transition> transitionList) {
    ImmutableMap.Builder<Precondition, Function<TransitionData, MediaPlayerState>> builder =
        ImmutableMap.builder();
    Set<Transition> alreadyAdded = Sets.newHashSet();
    for (Transition transition : transitionList) {
      checkArgument(
          !alreadyAdded.contains(transition.precondition),
          "Duplicate precondition: " + transition.precondition);
      // ImmutableMap.Builder.build() throws IllegalArgumentException if the same key was put
      // twice, so overlapping rows are rejected when the map is built.
      builder.put(transition.precondition, transition.function);
    }
    return builder.build();
  }

  // Converts a param into a list of booleans.  If the param is non-null, then
  // just a single element list is returned.  Otherwise, we create a both-way
  // Boolean list.
  private static List<Boolean> optionalToAll(Boolean bool) {
    return (bool == null) ?
        ImmutableList.of(false, true) :
        ImmutableList.of(bool);
  }

  /** Returns a list of transitions for all the permutations of the Booleans. */
  private static List<Transition> t(
      BaseState old,
      Boolean pause,
      Boolean hasId,
      Trigger trigger,
      Function<TransitionData, MediaPlayerState> function) {
    ImmutableList.Builder<Transition> builder = ImmutableList.builder();
    for (Precondition key : p(old, pause, hasId, trigger)) {
      builder.add(new Transition(key, checkNotNull(function)));
    }
    return builder.build();
  }

  /**
   * Shorthand for a transition that applies whatever the pause flag and the presence of an audio
   * ID.
   */
  private static List<Transition> t(
      BaseState old, Trigger trigger, Function<TransitionData, MediaPlayerState> function) {
    return t(old, null, null, trigger, checkNotNull(function));
  }

  /**
   * Expands the null flags into every matching key. With pause and hasId both null this gives 4
   * preconditions, with one of them null it gives 2, and with neither null it gives 1.
   */
  @VisibleForTesting
  static List<Precondition> p(BaseState old, Boolean pause, Boolean hasId, Trigger trigger) {
    ImmutableList.Builder<Precondition> builder = ImmutableList.builder();
    for (boolean pauseVal : optionalToAll(pause)) {
      for (boolean hasIdVal : optionalToAll(hasId)) {
        builder.add(new Precondition(old, pauseVal, hasIdVal, trigger));
      }
    }
    return builder.build();
  }

  /**
   * Represents a transition that can be triggered on the state machine.
   *
   *  <p>A transition is defined by a {@link Trigger} and a {@link BaseState}.
   */
  @VisibleForTesting
  static enum Trigger {
    /** Sent to indicate a different audio to play. */
    AUDIO_SELECTION,
    /** Sets and clears the default audio. */
    SET_DEFAULT_AUDIO,
    /** Start playing of the default audio. */
    START,
    /** Toggles between starting and pausing the audio. */
    START_OR_PAUSE,
    /** Pause the audio playback. */
    PAUSE,
    /** Shutdown audio and stop everything. */
    STOP,
    /** Received audio data. */
    DATA_LOADED,
    /** Sent when the media player has finished preparing. */
    MEDIA_PLAYER_PREPARED,
    /** Seek to a new position. */
    SEEK_TO,
  }

  /**
   * A class used for associating specific keys with the {@code transitionMap}.
   */
  @VisibleForTesting
  static class Precondition {

    public final MediaPlayerState.BaseState baseState;
    public final boolean paused;
    public final boolean hasId;
    public final Trigger trigger;

    public Precondition(BaseState baseState, boolean paused, boolean hasId, Trigger trigger) {
      this.baseState = checkNotNull(baseState);
      this.paused = paused;
      this.hasId = hasId;
      this.trigger = checkNotNull(trigger);
    }

    @Override public boolean equals(Object o) {
      return (this == o) || (
                 (o instanceof Precondition)
                 && this.baseState == ((Precondition)o).baseState
                 && this.paused == ((Precondition)o).paused
                 && this.hasId == ((Precondition)o).hasId
                 && this.trigger == ((Precondition)o).trigger);
    }

    @Override public int hashCode() {
      return Objects.hashCode(baseState, paused, hasId, trigger);
    }

    @Override public String toString() {
      return "Precondition["
          + "BaseState: " + baseState
          + " Paused: " + paused
          + " HasId: " + hasId
          + " Trigger: " + trigger
          + "]";
    }
  }

  /**
   * A class used for representing a transition function in the map.
   */
  private static class Transition {
    public final Precondition precondition;
    public final Function<TransitionData, MediaPlayerState> function;

    public Transition(Precondition precondition,
        Function<TransitionData, MediaPlayerState> function) {
      this.precondition = checkNotNull(precondition);
      this.function = checkNotNull(function);
    }
  }

  /** Stores the parameter data used in transitions. */
  private static class TransitionData {

    public final MediaPlayerStateMachine stateMachine;
    public final CellAudioData audioId;
    /**
     * Boxed so that it can be null when the trigger is not SEEK_TO.
     */
    public final Integer pos;
    public final byte[] data;

    public TransitionData(MediaPlayerStateMachine mediaPlayerStateMachine, CellAudioData cellAudioId,
        Integer pos, byte[] data) {
      this.stateMachine = checkNotNull(mediaPlayerStateMachine);
      this.audioId = cellAudioId;
      this.pos = pos;
      this.data = data;
    }

    public TransitionData(MediaPlayerStateMachine stateMachine, CellAudioData audioId) {
      this(stateMachine, audioId, null, null);
    }

    public TransitionData(MediaPlayerStateMachine stateMachine) {
      this(stateMachine, null, null, null);
    }
  }

  // Throws an IllegalStateException if the state is not expected.
  public void checkPaused(boolean paused) {
    Preconditions.checkState(
        paused == state.paused,
        "Wrong pause; expected: " + paused + " actual: " + state);
  }

  // Throws an IllegalStateException if the state is not expected.
  public void checkState(BaseState baseState) {
    Preconditions.checkState(baseState == state.baseState,
        "Wrong state; expected: " + baseState + " actual: " + state);
  }

  // Throws an IllegalStateException if the state is not expected.
  public void checkReadyToPlay() {
    Preconditions.checkState(
        (BaseState.PREPARING == state.baseState && !state.paused)
            || (BaseState.PLAYING == state.baseState && state.paused),
        "Wrong state; expected prepared and not paused, or playing and paused, but was " + state);
  }

  @VisibleForTesting
  MediaPlayerState getStateForTesting() {
    SharedExtraPreconditions.isTestThread();
    return state;
  }

  @VisibleForTesting
  void setStateForTesting(MediaPlayerState state) {
    SharedExtraPreconditions.isTestThread();
    this.state = state;
  }

  @VisibleForTesting
  Function<TransitionData, MediaPlayerState> getFunctionForTesting(Precondition precondition) {
    SharedExtraPreconditions.isTestThread();
    return transitionMap.get(precondition);
  }
  
  private MediaPlayerState transition(Trigger trigger) {
    return transition(trigger, new TransitionData(this));
  }

  /**
   * Builds the lookup key from the current base state, the pause flag, whether the message carried
   * an audio ID, and the trigger. Any combination missing from transitionMap is logged and handled
   * as STOP, so an unexpected message always ends in IDLE with loading, playback, broadcasting and
   * the notification stopped. Every transition sends the new state to listeners, and the caller
   * gets the state from before the transition.
   */
  private MediaPlayerState transition(Trigger trigger, TransitionData data) {
    Precondition precondition = new Precondition(
        data.stateMachine.state.baseState,
        data.stateMachine.state.paused,
        data.audioId != null,
        trigger);
    Function<TransitionData, MediaPlayerState> transitionFunction =
        transitionMap.get(precondition);
    if (transitionFunction == null) {
      Log.e(TAG, "Unexpected trigger " + trigger + " in state " + state);
      transitionFunction = STOP_FUNCTION;
    }
    // Keep the old state before assigning, because the function returns a new state rather than
    // changing this one, and the return value is the old state.
    MediaPlayerState oldState = state;
    state = transitionFunction.apply(data);
    sendState();
    return oldState;
  }

  //////////////////////////////////////////////////////////////////////////////
  // Transition functions

  /** Loads the given audio. */
  private MediaPlayerState load(CellAudioData audioId) {
    mediaPlayerLoader.load(audioId);
    return state.set(BaseState.LOADING).setCurrent(audioId);
  }

  /** Stops loading, playback, broadcasting and the notification, and returns an idle state. */
  private MediaPlayerState stop() {
    mediaPlayerLoader.stop();
    mediaPlayerWrapper.stop();
    mediaPlayerStateSender.stopBroadcastingState();
    mediaPlayerNotificationManager.stopServiceForeground();
    return state.set(BaseState.IDLE).set(false).setCurrent(null);
  }

  //////////////////////////////////////////////////////////////////////////////
  // Receive messages sent by clients
  // All methods must be called from the audio thread.

  /** Sets the default audio ID and returns the old state. */
  public MediaPlayerState receiveSetDefaultAudio(CellAudioData audioId) {
    SharedExtraPreconditions.checkAudioThread();
    return transition(Trigger.SET_DEFAULT_AUDIO, new TransitionData(this, audioId));
  }

  /**
   * Clears the default audio so that it won't be played on start.
   */
  public MediaPlayerState receiveClearDefaultAudio() {
    SharedExtraPreconditions.checkAudioThread();
    return transition(Trigger.SET_DEFAULT_AUDIO);
  }

  /** Selects the audio, starting the loading of the data, and returns the old state. */
  public MediaPlayerState receiveSelectAudio(CellAudioData audioId) {
    SharedExtraPreconditions.checkAudioThread();
    return transition(Trigger.AUDIO_SELECTION, new TransitionData(this, audioId));
  }

  public MediaPlayerState receiveStart() {
    SharedExtraPreconditions.checkAudioThread();
    // The default audio is passed so that the key's hasId tells whether there is a default to load
    // when idle.
    return transition(Trigger.START, new TransitionData(this, state.defaultAudioId));
  }

  public MediaPlayerState receiveStartOrPause() {
    SharedExtraPreconditions.checkAudioThread();
    return transition(Trigger.START_OR_PAUSE, new TransitionData(this, state.defaultAudioId));
  }

  public MediaPlayerState receivePause() {
    SharedExtraPreconditions.checkAudioThread();
    return transition(Trigger.PAUSE);
  }

  public MediaPlayerState receiveStop() {
    SharedExtraPreconditions.checkAudioThread();
    return transition(Trigger.STOP);
  }

  /** Data has been loaded. */
  public MediaPlayerState receiveDataLoaded(byte[] data) {
    SharedExtraPreconditions.checkAudioThread();
    // Only the data is set, so hasId is false for this trigger.
    return transition(Trigger.DATA_LOADED, new TransitionData(this, null, null, data));
  }

  /** The media player is finished preparing. */
  public MediaPlayerState receiveMediaPlayerPrepared() {
    SharedExtraPreconditions.checkAudioThread();
    return transition(Trigger.MEDIA_PLAYER_PREPARED);
  }

  /**
   * Seeks to the given position (in milliseconds from start of the track).
   */
  public MediaPlayerState receiveSeekTo(int posMSec) {
    SharedExtraPreconditions.checkAudioThread();
    // posMSec is boxed into TransitionData.pos; the audio ID stays null.
    return transition(Trigger.SEEK_TO, new TransitionData(this, null, posMSec, null));
  }

  /**
   * Sends the current state if the state is "playing" and not paused; otherwise stops
   * broadcasting state.
   *
   * @return the sent {@link MediaPlayerState} or null if the current state is not {@link
   *     BaseState#PLAYING} or is paused.
   */
  public MediaPlayerState sendStateIfPlaying() {
    SharedExtraPreconditions.checkAudioThread();
    if (BaseState.PLAYING == state.baseState && !state.paused) {
      return sendState();
    } else {
      mediaPlayerStateSender.stopBroadcastingState();
      return null;
    }
  }

  /** Sends the current {@link MediaPlayerState} and playback position to the listeners. */
  public MediaPlayerState sendState() {
    SharedExtraPreconditions.checkAudioThread();
    // Reads the position from the wrapper each time, so every sent state carries the current
    // playback position.
    return mediaPlayerStateSender.sendState(state, mediaPlayerWrapper.getPosition());
  }

  /** Sets the use of the loudspeaker. */
  public boolean setUseLoudspeakers(boolean useLoudspeakers) {
    SharedExtraPreconditions.checkAudioThread();
    return mediaPlayerWrapper.setUseLoudspeakers(useLoudspeakers);
  }

  /** Sets the volume. */
  public void setVolume(float volume) {
    SharedExtraPreconditions.checkAudioThread();
    mediaPlayerWrapper.setVolume(volume);
  }

  /**
   * Registers the {@code receiver} to receive updates about changes of the {@link
   * MediaPlayerState}.
   *
   * @return The current {@link MediaPlayerState}.
   */
  public MediaPlayerState registerListener(MediaPlayerStateListener receiver) {
    SharedExtraPreconditions.checkAudioThread();
    mediaPlayerStateSender.registerListener(receiver);
    return state;
  }

  /**
   * Unregisters all the receivers of the given type.
   *
   * @return The current {@link MediaPlayerState}.
   */
  public MediaPlayerState unregisterAllListeners(
      MediaPlayerStateListener.Type type, int position, boolean myExhibit) {
    SharedExtraPreconditions.checkAudioThread();
    mediaPlayerStateSender.unregisterAll(type, position, myExhibit);
    return state;
  }

  /**
   * Unregisters the {@code receiver} from receiving updates about changes of the {@link
   * MediaPlayerState}.
   *
   * @return The current {@link MediaPlayerState}.
   */
  public MediaPlayerState unregisterListener(MediaPlayerStateListener receiver) {
    SharedExtraPreconditions.checkAudioThread();
    mediaPlayerStateSender.unregisterListener(receiver);
    return state;
  }

  /**
   * Starts the foreground notification for the current audio if the state is not idle and not
   * paused.
   */
  public void addNotificationIfNotIdle(int pos, boolean myExhibit) {
    SharedExtraPreconditions.checkAudioThread();
    if (BaseState.IDLE != state.baseState && !state.paused) {
      mediaPlayerNotificationManager.startServiceForeground(state.currentAudioId, pos, myExhibit);
    }
  }

  /**
   * Removes the foreground notification.
   */
  public void removeNotification() {
    SharedExtraPreconditions.checkAudioThread();
    mediaPlayerNotificationManager.stopServiceForeground();
  }
}
