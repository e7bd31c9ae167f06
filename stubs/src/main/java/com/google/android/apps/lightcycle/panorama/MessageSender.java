// Stand-in for lightcycle's MessageSender, which passes the capture's messages (such as the done
// button, id 1) from the renderer to its subscribers. Only the subscriber type is kept.
package com.google.android.apps.lightcycle.panorama;

public class MessageSender {

  public interface MessageSubscriber {
    void message(int id, float value, String string);
  }
}
