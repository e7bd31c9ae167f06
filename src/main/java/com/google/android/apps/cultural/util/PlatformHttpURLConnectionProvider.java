/*
 * Opens connections with URL.openConnection and casts the result, so a URL whose scheme gives a
 * non-HTTP connection fails with ClassCastException.
 */
package com.google.android.apps.cultural.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * {@link HttpURLConnectionProvider} implementation that delegates to the
 * platform implementation.
 */
public class PlatformHttpURLConnectionProvider implements HttpURLConnectionProvider {
  
  public PlatformHttpURLConnectionProvider() {
  }
  
  @Override
  public HttpURLConnection createConnection(URL url) throws IOException {
    return (HttpURLConnection) url.openConnection();
  }
  
}
