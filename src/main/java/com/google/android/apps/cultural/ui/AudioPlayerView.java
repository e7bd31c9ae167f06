/*
 * A collapsible audio bar with a play/pause button, a seek bar with played and total time, and, on
 * devices with telephony, a spinner that picks loudspeakers or the phone speaker. It is the UI
 * half of AudioPlayerViewManager: setManager binds it and clearManager unbinds it. Taps, drags and
 * speaker choices call into the manager, which drives the show, update and hide methods back.
 * Showing and hiding animate the layout height between 0 and the height stored by
 * precalculateHeight, which stays 0 until that method runs, so the animations would then go from 0
 * to 0. The single anim field holds the running animation, and starting a new one cancels the old.
 */
package com.google.android.apps.cultural.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.apps.cultural.R;
import com.google.android.apps.cultural.activity.ExhibitActivity;
import com.google.android.apps.cultural.ui.audio.MediaPlayerState;
import com.google.android.apps.cultural.ui.controller.AudioPlayerViewManager;
import com.google.android.apps.cultural.util.ExtraPreconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class AudioPlayerView extends RelativeLayout implements AudioPlayerViewManager.UI {

  private static final String TAG = "ci.AudioPlayerView";

  private static final boolean DEBUG = false;

  /**
   * Duration in milliseconds of both the expand and the collapse animation.
   */
  private static final long ANIMATION_DURATION = 500L;

  private final Context context;
  private AudioViewHolder audioViewHolder;
  private Spinner audioSpeakerSpinner;
  private AudioPlayerViewManager manager;
  private ImageView audioButton;
  private View audioLoading;
  private ValueAnimator anim;
  /**
   * Natural height in pixels from an unconstrained measure; the target of showLoading and the
   * start of hide.
   */
  private int precalculateHeight;

  /**
   * A non-static inner class so the seek bar listener can reach the manager and
   * updateAudioTextFromProgressBar.
   */
  private class AudioViewHolder {
    private final SeekBar audioProgressBar;
    private final TextView audioTextView;
    private final TextView audioDurationView;

    public AudioViewHolder(View v) {
      audioProgressBar = (SeekBar) v.findViewById(R.id.audio_seek_bar);
      audioProgressBar.setOnSeekBarChangeListener(
          new SeekBar.OnSeekBarChangeListener() {
            // Records the paused flag reported when the drag began, so releasing the thumb resumes
            // playback only when that flag was false.
            boolean pausedBeforeStartTracking = false;

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
              if (!pausedBeforeStartTracking) {
                manager.resumeAudio();
              }
              // Cleared after every release so the next drag starts from false.
              pausedBeforeStartTracking = false;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
              // Pausing is asynchronous: the flag is set only when the future succeeds, and on
              // failure it stays false, so the audio is resumed on release.
              ListenableFuture<MediaPlayerState> pausedFuture = manager.pauseAudio();
              Futures.addCallback(
                  pausedFuture,
                  new FutureCallback<MediaPlayerState>() {
                    @Override
                    public void onFailure(Throwable t) {
                      Log.e(
                          TAG,
                          "Failure while pausing (this should not happen)",
                          t);
                    }

                    @Override
                    public void onSuccess(MediaPlayerState result) {
                      pausedBeforeStartTracking = result.paused;
                    }
                  });
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
              // Only user drags seek; the programmatic setProgress calls in this class also land
              // here but do not feed a seek back to the manager.
              if (fromUser) {
                manager.seekTo(progress);
              }
              // The time text refreshes on every progress change, whether from the user or from
              // code.
              updateAudioTextFromProgressBar();
            }
          });
      audioTextView = (TextView) v.findViewById(R.id.audio_text);
      audioDurationView = (TextView) v.findViewById(R.id.audio_duration);
    }
  }

  private static final String ICON_KEY = "iconKey";
  private static final String TEXT_KEY = "textKey";

  /**
   * Position 0 is loudspeakers and 1 the phone speaker, matching spinnerListener and
   * setLoudspeaker; getContext() works here because field initializers run after the super
   * constructor stores the context and before inflateLayout reads this list.
   */
  private final List<? extends Map<String, ?>> spinnerData =
      ImmutableList.of(
          ImmutableMap.of(
              ICON_KEY,
              R.drawable.ic_volume_up_24dp,
              TEXT_KEY,
              getContext().getString(R.string.loudspeakers)),
          ImmutableMap.of(
              ICON_KEY,
              R.drawable.ic_phone_in_talk_24dp,
              TEXT_KEY,
              getContext().getString(R.string.phone_speaker)));

  private final AdapterView.OnItemSelectedListener spinnerListener =
      new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
          // Position 0 maps to true (loudspeakers) and position 1 to false (phone speaker).
          manager.setUseLoudspeakers(position == 0);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {}
      };

  public AudioPlayerView(Context context) {
    super(context);
    // Kept so inflateLayout can fetch the inflater service.
    this.context = context;
    inflateLayout();
  }

  public AudioPlayerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    inflateLayout();
  }

  public AudioPlayerView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;
    inflateLayout();
  }

  private void inflateLayout() {
    LayoutInflater inflater =
        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.audio_overlay, this, true);
    audioViewHolder = new AudioViewHolder(this);
    audioButton = (ImageView) this.findViewById(R.id.audio_button);
    // The tap target is the container around the icon, and taps before setManager or after
    // clearManager are ignored.
    View containerAudioButton = this.findViewById(R.id.audio_button_container);
    containerAudioButton.setOnClickListener(
        new View.OnClickListener() {
          public void onClick(View v) {
            if (manager != null) {
              manager.toggleAudio();
            }
          }
        });
    audioLoading = this.findViewById(R.id.audio_loading);
    audioSpeakerSpinner = (Spinner) this.findViewById(R.id.audio_speaker);
    // Without telephony the spinner gets no adapter or listener and keeps whatever visibility the
    // layout gives it.
    if (getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
      audioSpeakerSpinner.setVisibility(View.VISIBLE);
      SimpleAdapter adapter =
          new SimpleAdapter(
              getContext(),
              spinnerData,
              R.layout.speaker_spinner_single_icon,
              new String[] {ICON_KEY, TEXT_KEY},
              new int[] {R.id.icon, R.id.text});
      // The closed spinner shows the single-icon layout, while the open list uses the item layout.
      adapter.setDropDownViewResource(R.layout.speaker_spinner_item);
      audioSpeakerSpinner.setAdapter(adapter);
      audioSpeakerSpinner.setOnItemSelectedListener(spinnerListener);
    }
  }

  public void setManager(AudioPlayerViewManager manager) {
    ExtraPreconditions.checkMainThread();
    this.manager = manager;
    manager.bindUI(this);
  }

  public void clearManager() {
    ExtraPreconditions.checkMainThread();
    // With no manager set only the field is cleared, so calling this twice in a row does no harm.
    if (this.manager != null) {
      this.manager.unbindUI();
    }
    this.manager = null;
  }

  @Override
  public void setLoudspeaker(boolean value) {
    // Inverse of spinnerListener: true selects position 0 and false selects position 1.
    audioSpeakerSpinner.setSelection(value ? 0 : 1);
  }

  @Override
  public void showLoading() {
    // Cancelling a running animation fires its cancel callback, which sets the view GONE, so the
    // check below then expands it from 0; if the view is already visible with nothing running,
    // this method changes nothing, not even the loading indicator.
    if (anim != null) {
      anim.cancel();
      anim = null;
    }
    if (AudioPlayerView.this.getVisibility() != VISIBLE) {
      AudioPlayerView.this.setVisibility(View.VISIBLE);
      AudioPlayerView.this.audioLoading.setVisibility(View.VISIBLE);
      AudioPlayerView.this.audioButton.setVisibility(View.INVISIBLE);
      // TODO Adjust animation speed depending on player height
      anim = ValueAnimator.ofInt(0, precalculateHeight);
      anim.addUpdateListener(
          new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
              // Each frame writes the animated value into the layout params height and applies
              // them again so the parent lays the view out at the new height.
              int val = (Integer) valueAnimator.getAnimatedValue();
              ViewGroup.LayoutParams layoutParams = getLayoutParams();
              layoutParams.height = val;
              AudioPlayerView.this.setLayoutParams(layoutParams);
            }
          });
      anim.addListener(
          new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
              // The height is left at precalculateHeight once the expansion finishes.
              anim = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
              // A cancelled expansion hides the view completely rather than leaving it part open.
              AudioPlayerView.this.setVisibility(View.GONE);
              anim = null;
            }
          });
      anim.setDuration(ANIMATION_DURATION);
      anim.start();
    }
  }

  @Override
  public boolean isAnimationInProgress() {
    ExtraPreconditions.checkMainThread();
    // Every end and cancel callback clears anim, so it is non-null only while an animation is
    // running.
    return anim != null;
  }

  @Override
  public void hide() {
    if (anim != null) {
      anim.cancel();
      anim = null;
    }
    // The collapse always starts from precalculateHeight, even when the view is already hidden or
    // was stopped mid-expansion.
    anim = ValueAnimator.ofInt(precalculateHeight, 0);
    anim.addUpdateListener(
        new ValueAnimator.AnimatorUpdateListener() {
          @Override
          public void onAnimationUpdate(ValueAnimator valueAnimator) {
            int val = (Integer) valueAnimator.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.height = val;
            AudioPlayerView.this.setLayoutParams(layoutParams);
          }
        });
    anim.addListener(
        new Animator.AnimatorListener() {
          @Override
          public void onAnimationStart(Animator animation) {}

          @Override
          public void onAnimationRepeat(Animator animation) {}

          @Override
          public void onAnimationEnd(Animator animation) {
            // Ending or cancelling both leave the view GONE, with its layout height set to the
            // last animated value.
            anim = null;
            AudioPlayerView.this.setVisibility(View.GONE);
          }

          @Override
          public void onAnimationCancel(Animator animation) {
            anim = null;
            AudioPlayerView.this.setVisibility(View.GONE);
          }
        });
    anim.setDuration(ANIMATION_DURATION);
    anim.start();
  }

  @Override
  public void updateAudioDuration(long duration) {
    ExtraPreconditions.checkMainThread();
    // Progress is held in milliseconds, as updateAudioTextFromProgressBar reads it, and the
    // duration is cast to int for the seek bar maximum.
    audioViewHolder.audioProgressBar.setMax((int) duration);
    audioViewHolder.audioProgressBar.setProgress(0);
  }

  @Override
  public void updateTitle(String title) {
    // title must be non-null; the comparison skips setText when the text already matches.
    if (!title.equals(audioViewHolder.audioTextView.getText())) {
      audioViewHolder.audioTextView.setText(title);
    }
  }

  @Override
  public void setAudioProgress(int currentPositionInMs) {
    // This change reaches the seek bar listener with fromUser false, so the time text updates
    // without seeking.
    audioViewHolder.audioProgressBar.setProgress(currentPositionInMs);
  }

  public void resetDurationCounter() {
    Log.i(TAG, "#resetDurationCounter");

    ExtraPreconditions.checkMainThread();
    audioViewHolder.audioProgressBar.setProgress(0);
  }

  private void updateAudioTextFromProgressBar() {
    // Milliseconds are truncated to whole seconds: progress 65999 and max 185000 give 65 and 185
    // seconds, formatted as 01:05 and 03:05 into audio_played_and_total.
    audioViewHolder.audioDurationView.setText(
        getResources()
            .getString(
                R.string.audio_played_and_total,
                DateUtils.formatElapsedTime(
                    TimeUnit.MILLISECONDS.toSeconds(audioViewHolder.audioProgressBar.getProgress())),
                DateUtils.formatElapsedTime(
                    TimeUnit.MILLISECONDS.toSeconds(audioViewHolder.audioProgressBar.getMax()))));
  }

  @Override
  public void showPause() {
    // Sets the view visible at once with no animation and swaps the loading indicator for the
    // pause icon.
    setVisibility(View.VISIBLE);
    audioLoading.setVisibility(View.GONE);
    audioButton.setVisibility(View.VISIBLE);
    audioButton.setImageResource(R.drawable.ic_pause_circle_outline_32dp);
    audioButton.setContentDescription(
        getContext().getResources().getString(R.string.accessibility_pause_audio_item));
  }

  @Override
  public void showPlay() {
    // Same as showPause but with the play icon and its accessibility text.
    setVisibility(View.VISIBLE);
    audioLoading.setVisibility(View.GONE);
    audioButton.setVisibility(View.VISIBLE);
    audioButton.setImageResource(R.drawable.ic_play_circle_outline_32dp);
    audioButton.setContentDescription(
        getContext().getResources().getString(R.string.accessibility_play_audio_item));
  }

  @Override
  public void showPreparing() {
    // Keeps the button's space with INVISIBLE, rather than GONE, while the loading indicator
    // shows.
    setVisibility(View.VISIBLE);
    audioLoading.setVisibility(View.VISIBLE);
    audioButton.setVisibility(View.INVISIBLE);
  }

  @Override
  public void showAudioErrorDialog() {
    // The cast assumes the view's context is an ExhibitActivity; any other host throws
    // ClassCastException.
    ErrorDialogFragment.showErrorDialog(
        (ExhibitActivity) getContext(), R.string.cant_play_audio);
  }

  public void precalculateHeight() {
    // Measuring with no constraints gives the content's natural height, independent of the current
    // animated layout height.
    measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
    precalculateHeight = this.getMeasuredHeight();
  }
}
