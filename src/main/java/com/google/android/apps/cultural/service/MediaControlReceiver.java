/*
 * Relays the system media-button broadcast under this app's own ACTION_MEDIA_BUTTON action,
 * copying all the original extras, so app components can listen for the app-specific action
 * instead.
 */
package com.google.android.apps.cultural.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MediaControlReceiver extends BroadcastReceiver {

  public static final String ACTION_MEDIA_BUTTON =
      "com.google.android.apps.cultural.ACTION_MEDIA_BUTTON";

  @Override
  public void onReceive(Context context, Intent intent) {
    if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
      Intent mediaButtonIntent = new Intent(ACTION_MEDIA_BUTTON);
      mediaButtonIntent.putExtras(intent.getExtras());
      context.sendBroadcast(mediaButtonIntent);
    }
  }

}
