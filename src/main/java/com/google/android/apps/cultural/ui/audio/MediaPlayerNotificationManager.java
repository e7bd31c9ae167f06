package com.google.android.apps.cultural.ui.audio;

import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.google.android.apps.cultural.R;
import com.google.android.apps.cultural.activity.ExhibitActivity;
import com.google.android.apps.cultural.content.CellAudioData;
import com.google.android.apps.cultural.service.BackgroundService;
import com.google.android.gms.common.util.VisibleForTesting;

/**
 * Manages creating/destroying the foreground notification of the {@link BackgroundService}
 * while audio is playing.
 */
public class MediaPlayerNotificationManager {

  private static final int OPEN_AUDIO_PLAYING_ACTIVITY_REQUEST_CODE = 1;

  @VisibleForTesting
  public static final int AUDIO_PLAYING_NOTIFICATION = 1;

  private final BackgroundService backgroundService;

  public MediaPlayerNotificationManager(BackgroundService backgroundService) {
    this.backgroundService = backgroundService;
  }

  /**
   * The notification opens ExhibitActivity at the exhibit and position of the current audio, with
   * its parent activities on the back stack so Back behaves as if it had been navigated to.
   */
  public void startServiceForeground(CellAudioData currentAudioId, Integer pos, boolean myExhibit) {
    // Creates an Intent for the activity you want to start
    Intent resultIntent = ExhibitActivity.createIntent(
        backgroundService,
        currentAudioId.getExhibitId(),
        currentAudioId.getExhibitHash(),
        myExhibit,
        pos);

    // Create the TaskStackBuilder
    TaskStackBuilder stackBuilder = TaskStackBuilder.create(backgroundService);
    // Adds the back stack for the Intent (but not the Intent itself)
    stackBuilder.addParentStack(ExhibitActivity.class);

    // Adds the Intent that starts the Activity to the top of the stack
    stackBuilder.addNextIntent(resultIntent);

    // FLAG_UPDATE_CURRENT with a fixed request code reuses one PendingIntent and replaces its
    // extras, so the notification always opens the latest audio.
    PendingIntent resultPendingIntent =
        stackBuilder.getPendingIntent(OPEN_AUDIO_PLAYING_ACTIVITY_REQUEST_CODE,
            PendingIntent.FLAG_UPDATE_CURRENT);

    NotificationCompat.Builder mBuilder =
        new NotificationCompat.Builder(backgroundService)
        .setContentTitle(backgroundService.getResources().getString(R.string.app_name))
        .setContentText(
            String.format(backgroundService.getResources()
                .getString(R.string.currently_playing_title), currentAudioId.getTitle()))
        .setSmallIcon(R.drawable.ic_headset_16dp)
        .setContentIntent(resultPendingIntent);
    // startForeground keeps the service running as a foreground service while audio plays; the
    // fixed id means a later call replaces the same notification.
    backgroundService.startForeground(AUDIO_PLAYING_NOTIFICATION, mBuilder.build());
  }

  public void stopServiceForeground() {
    // Passing true removes the notification along with leaving the foreground state.
    backgroundService.stopForeground(true);
  }
}
