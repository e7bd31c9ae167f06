/*
 * Wraps Android's Uri.Builder to edit a URL and return it as java.net.URL. set replaces the
 * builder with one parsed from the given URL, appendQueryParameter adds encoded pairs, and build
 * converts back. The builder is mutable state shared by these calls, so set must come before
 * appending or earlier parameters are lost.
 */
package com.google.android.apps.cultural.network;

import android.net.Uri;

import com.google.common.base.Preconditions;

import java.net.MalformedURLException;
import java.net.URL;

/** Android specific implementation of {@link UrlBuilder}. */
public class AndroidUrlBuilder implements UrlBuilder {

  private Uri.Builder uriBuilder;

  private AndroidUrlBuilder() {
    uriBuilder = Uri.parse("").buildUpon();  // Start from an empty state.
  }

  @Override
  public UrlBuilder set(URL url) {
    Preconditions.checkNotNull(url);
    // Replaces the whole builder, so parameters appended before this call are discarded.
    uriBuilder = Uri.parse(url.toString()).buildUpon();  // Defaults to url state.
    return this;
  }

  @Override
  public UrlBuilder appendQueryParameter(String name, String value) {
    Preconditions.checkNotNull(name);
    Preconditions.checkNotNull(value);
    uriBuilder.appendQueryParameter(name, value);
    return this;
  }

  @Override
  public URL build() {
    Uri uri = uriBuilder.build();
    String uniqueUri = uri.toString();
    try {
      return new URL(uniqueUri);
    } catch (MalformedURLException mue) {
      // Rethrown unchecked, so callers of build do not handle a checked exception, e.g. when the
      // Uri has no scheme.
      throw new IllegalStateException("Unable to create URL from Uri: " + uniqueUri);
    }
  }

  /** A supplier of a {@link AndroidUrlBuilder}. */
  public static final class Supplier implements com.google.common.base.Supplier<UrlBuilder> {

    public Supplier() {}

    @Override
    public AndroidUrlBuilder get() {
      return new AndroidUrlBuilder();
    }
  }
}
