// Stand-in for Google Play services' com.google.android.gms.gcm.GoogleCloudMessaging, which no
// registry here serves. Push delivery is a server's and is not rebuilt: register answers an id of
// this stand-in's own, kept for the process, and the message type is read from the intent.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

  public static final String MESSAGE_TYPE_MESSAGE = "gcm";
  public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
  public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

  private static final String EXTRA_MESSAGE_TYPE = "message_type";

  private static GoogleCloudMessaging instance;

  private String registrationId;

  private GoogleCloudMessaging() {}

  public static synchronized GoogleCloudMessaging getInstance(Context context) {
    if (instance == null) {
      instance = new GoogleCloudMessaging();
    }
    return instance;
  }

  /** Registers for messages from the given senders; the same id is answered on every call. */
  public synchronized String register(String... senderIds) throws IOException {
    if (senderIds == null || senderIds.length == 0) {
      throw new IllegalArgumentException("No sender ids");
    }
    if (registrationId == null) {
      // The id is made locally and nothing is sent anywhere, whereas the real register asks the
      // GCM servers and can fail with IOException.
      registrationId = UUID.randomUUID().toString();
    }
    return registrationId;
  }

  /** The type a received message intent carries; a plain message carries none. */
  public String getMessageType(Intent intent) {
    String type = intent.getStringExtra(EXTRA_MESSAGE_TYPE);
    return type != null ? type : MESSAGE_TYPE_MESSAGE;
  }
}
