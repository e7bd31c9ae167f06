/*
 * Builds implicit intents for video, dialing, directions, maps and sharing, and starts them with
 * the stored Context. Each user-given string is URI-encoded or passed as a URI part before
 * parsing, so spaces and reserved characters cannot break the URI.
 */
package com.google.android.apps.cultural.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.apps.cultural.common.AndroidPreferences;

/** Starts the outside activities the app hands work to: video, dialer, maps and sharing. */
public class IntentHandler {

  private final Context context;

  public IntentHandler(Context context) {
    this.context = context;
  }

  /** Plays a YouTube video, in the YouTube app if installed, otherwise in the browser. */
  public void fireYouTubeVideo(String videoId) {
    // Encoding the id keeps characters such as & or # from adding query parameters or a fragment.
    // An app registered for youtube.com links may take the view intent, otherwise the browser
    // does.
    fireView(Uri.parse("https://www.youtube.com/watch?v=" + Uri.encode(videoId)));
  }

  /** Opens the dialer with the number pre-dialed; the user places the call. */
  public void firePhoneCall(String phoneNumber) {
    // fromParts treats the number as the scheme-specific part and encodes it, so characters such
    // as + and # reach the dialer intact. ACTION_DIAL needs no call permission.
    context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null)));
  }

  /** Shows directions to the address, through the configured directions URL prefix. */
  public void fireDirection(String address) {
    // The prefix is read from AndroidPreferences on every call and joined to the encoded address
    // with no separator, so it must already end where the address belongs.
    String prefix = AndroidPreferences.get(context).getDirectionsIntentPrefix();
    fireView(Uri.parse(prefix + Uri.encode(address)));
  }

  /** Shows the address on a map. */
  public void fireMap(String address) {
    // Coordinates 0,0 with a q parameter ask the map app to search for the address instead of
    // centering on a point.
    fireView(Uri.parse("geo:0,0?q=" + Uri.encode(address)));
  }

  /** Lets the user pick an app to share the text and the link with. */
  public void fireShare(String text, String url) {
    Intent share = new Intent(Intent.ACTION_SEND);
    share.setType("text/plain");
    share.putExtra(Intent.EXTRA_SUBJECT, text);
    // The text also serves as the subject. The body joins text and URL with one space, so text
    // "Mona Lisa" and url "u" give "Mona Lisa u".
    share.putExtra(Intent.EXTRA_TEXT, text + " " + url);
    // A null title gives the chooser its default title, and the user picks an app each time
    // instead of a default app.
    context.startActivity(Intent.createChooser(share, null));
  }

  private void fireView(Uri uri) {
    context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
  }
}
