/*
 * Holds a partner link's title and URL, given directly or copied once from the CustomLink proto;
 * both fields are final, so a value never changes after construction.
 */
package com.google.android.apps.cultural.content;

import com.google.protos.micro.cultural;

/** A titled link of a partner, shown as a button that opens the URL. */
public class PartnerLinkData {
  private final String title;
  private final String url;

  public PartnerLinkData(String title, String url) {
    this.title = title;
    this.url = url;
  }

  public PartnerLinkData(cultural.mobile.CustomLink link) {
    this(link.getTitle(), link.getUrl());
  }

  public String getTitle() {
    return title;
  }

  public String getUrl() {
    return url;
  }
}
