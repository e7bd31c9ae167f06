package com.google.android.apps.cultural.network;

import java.net.URL;

/**
 * Uri.Builder equivalent which generates URLs instead of URIs.
 */
public interface UrlBuilder {

    UrlBuilder set(URL url);

    UrlBuilder appendQueryParameter(String name, String value);

    /** Builds a new instance of URL. */
    URL build() throws IllegalStateException;
}
