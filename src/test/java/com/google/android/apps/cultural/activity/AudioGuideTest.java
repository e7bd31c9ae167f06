/*
 * Plays the audio of one exhibit through Robolectric's media player and checks what the player
 * view shows and what the app stores or routes. Setup fixes the track length and the phone
 * feature, then opens the exhibit from the launcher row. Each test starts a track with play, then
 * clicks, drags, picks the speaker, sends a media button or leaves the page. Playback work runs on
 * the application's audio executor and posts back to the main looper, so audioDone drains both
 * before state is read. Conditions given to waitFor return null for "not yet" and a value once
 * met.
 */
package com.google.android.apps.cultural.activity;

import static com.google.android.apps.cultural.activity.ExhibitRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import com.google.android.apps.cultural.CulturalTestRunner;
import com.google.android.apps.cultural.R;
import com.google.android.apps.cultural.common.AndroidPreferences;
import com.google.android.apps.cultural.common.CulturalApplication;
import java.util.concurrent.ExecutorService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The audio guide of The Harbour Walk, from the launcher, with Robolectric's media player. */
@RunWith(CulturalTestRunner.class)
public class AudioGuideTest {

  private static final String LIGHTHOUSE = "About the lighthouse";

  private final Application app = RuntimeEnvironment.getApplication();
  private ExhibitRun run;
  private ActivityController<ExhibitActivity> exhibit;

  @Before
  public void openTheHarbourWalk() throws Exception {
    // Every track reports a duration of 90000 ms, shown as 01:30, and a preparation delay of 0.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(90000, 0));
    // The speaker choice is offered on phones only.
    shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
    run = new ExhibitRun();
    exhibit = open(run.tapRow("The Harbour Walk"));
  }

  @After
  public void stop() {
    run.stop();
  }

  @Test
  public void anAudioRowPlaysAndTheButtonPausesAndResumes() throws Exception {
    View player = play(1, LIGHTHOUSE);

    // The button's content description names the action it offers, play while paused and pause
    // while playing, so these waits follow the playback state.
    player.findViewById(R.id.audio_button_container).performClick();
    waitFor(() -> showing(player, R.string.accessibility_play_audio_item));
    player.findViewById(R.id.audio_button_container).performClick();
    waitFor(() -> showing(player, R.string.accessibility_pause_audio_item));
  }

  @Test
  public void draggingTheSeekBarSeeksAndTheTimeFollows() throws Exception {
    View player = play(1, LIGHTHOUSE);
    SeekBar bar = (SeekBar) player.findViewById(R.id.audio_seek_bar);
    // The middle of the track area inside the padding: a width of 200 with 10 on each side gives
    // 10 + 180 / 2 = 100.
    float middle = bar.getPaddingLeft()
        + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 2f;

    // A press and release at one x place the thumb there, halfway through the 90 s track.
    bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, middle, 0, 0));
    bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, middle, 0, 0));
    // The player ends its seek on the main thread; a pause then sends its position last.
    audioDone();
    player.findViewById(R.id.audio_button_container).performClick();
    audioDone();
    // Half of 90000 ms is 45 s, shown against the 01:30 total.
    assertEquals("00:45 / 01:30", text(player, R.id.audio_duration));
  }

  @Test
  public void thePhoneSpeakerIsStoredAndRoutesTheAudioToTheEarpiece() throws Exception {
    View player = play(1, LIGHTHOUSE);

    ((Spinner) player.findViewById(R.id.audio_speaker)).setSelection(1);
    // The spinner's selection listener is delivered from the main looper, hence the idle;
    // audioDone then lets the audio thread apply the route.
    shadowOf(Looper.getMainLooper()).idle();
    audioDone();
    assertFalse(AndroidPreferences.get(app).getLoudspeakerPreference());
    AudioManager audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    // Earpiece routing shows as in-call mode with the speakerphone off.
    assertEquals(AudioManager.MODE_IN_CALL, audioManager.getMode());
    assertFalse(audioManager.isSpeakerphoneOn());
  }

  @Test
  public void leftWhilePlayingTheNotificationReopensThePageAndGoesOnReopening() throws Exception {
    play(1, LIGHTHOUSE);
    NotificationManager notifications =
        (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    // Pausing and stopping the activity while the track plays leaves the page; audioDone lets the
    // notification be posted.
    exhibit.pause().stop();
    audioDone();
    assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    PendingIntent open = shadowOf(notifications).getAllNotifications().get(0).contentIntent;
    // The notification reopens a back stack: the launcher list first and the exhibit page last,
    // which is the intent reopened below.
    Intent[] stack = shadowOf(open).getSavedIntents();
    assertEquals(ExhibitListActivity.class.getName(), stack[0].getComponent().getClassName());

    ExhibitActivity reopened = open(stack[stack.length - 1]).get();
    assertEquals("harbour", reopened.getExhibitController().getExhibitId());
    // Index 1 is the page played in this test, so the reopened exhibit returns to it.
    assertEquals(1, reopened.getExhibitController().getCurrentAssetCellIndex());
    audioDone();
    // Once the page is back, the notification has been removed.
    assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
  }

  @Test
  public void theMediaButtonPausesAndResumes() throws Exception {
    View player = play(1, LIGHTHOUSE);

    mediaButton(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
    waitFor(() -> showing(player, R.string.accessibility_play_audio_item));
    mediaButton(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
    waitFor(() -> showing(player, R.string.accessibility_pause_audio_item));
  }

  @Test
  public void anotherAudioTappedWhileOnePlaysPlays() throws Exception {
    play(1, LIGHTHOUSE);
    // The second play passes only when the player shows the ferry's title with the pause
    // description, so the switch from the first track took place.
    play(4, "About the ferry");
  }

  /** Opens the exhibit from the intent and waits for it to leave the loading state. */
  private static ActivityController<ExhibitActivity> open(Intent intent) {
    ActivityController<ExhibitActivity> exhibit =
        Robolectric.buildActivity(ExhibitActivity.class, intent).setup();
    // setup runs create, start and resume; the exhibit keeps loading after that, and the progress
    // view is gone once it has finished.
    waitFor(() -> exhibit.get().findViewById(R.id.progress).getVisibility() == View.GONE
        ? true : null);
    return exhibit;
  }

  /** Pages to the asset, taps its audio row and waits for the player to show it playing. */
  private View play(int position, String title) {
    ViewPager pager = (ViewPager) exhibit.get().findViewById(R.id.pager);
    pager.setCurrentItem(position);
    // instantiateItem hands back the fragment that the adapter holds for that position; its view
    // stays null until the page is built, so the wait retries.
    TextView row = waitFor(() -> {
      View page = ((Fragment) ((FragmentStatePagerAdapter) pager.getAdapter())
          .instantiateItem(pager, position)).getView();
      return page == null ? null : (TextView) page.findViewById(R.id.audio_title);
    });
    assertEquals(title, row.getText().toString());
    ((View) row.getParent()).performClick();
    View player = exhibit.get().findViewById(R.id.audio_player);
    // Both must hold: the player shows the right title, and the button offers pause.
    return waitFor(() -> title.equals(text(player, R.id.audio_text))
        && showing(player, R.string.accessibility_pause_audio_item) != null ? player : null);
  }

  /** The system's broadcast of a press of the media button. */
  private void mediaButton(int keyCode) {
    long now = SystemClock.uptimeMillis();
    // Only a key-down event is sent, stamped with the current uptime.
    app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
        new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0)));
  }

  /** Runs what the audio thread has been given, then what it handed to the main thread. */
  private void audioDone() throws Exception {
    ExecutorService audio = CulturalApplication.get(app).getAudioExecutor();
    // Waiting on an empty task submitted after the earlier audio work returns once the executor
    // has reached it; idling then delivers what that work posted to the main looper.
    audio.submit(() -> { }).get();
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Returns true or null rather than false, so waitFor keeps polling until the description
   * matches.
   */
  private static Boolean showing(View player, int buttonDescription) {
    return player.getContext().getString(buttonDescription).equals(
        player.findViewById(R.id.audio_button).getContentDescription()) ? true : null;
  }

  private static String text(View parent, int id) {
    return ((TextView) parent.findViewById(id)).getText().toString();
  }
}
