/*
 * Sets LinkMovementMethod on a TextView so that its link spans react to taps, using the single
 * shared instance of the method for every view.
 */
package com.google.android.apps.cultural.util;

import android.text.method.LinkMovementMethod;
import android.widget.TextView;

/** View helpers. */
public class Views {

  /**
   * Makes the links of a text view clickable: the link spans of its text (from HTML anchors or
   * {@link android.text.util.Linkify}) open their URL when tapped. The setting belongs to the view,
   * so it holds for the text already shown and for any text set later.
   */
  public static void linkify(TextView textView) {
    // The view also becomes focusable and clickable, so it can take taps that its parent would
    // otherwise receive.
    textView.setMovementMethod(LinkMovementMethod.getInstance());
  }
}
