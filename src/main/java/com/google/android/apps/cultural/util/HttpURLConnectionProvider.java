package com.google.android.apps.cultural.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Interface for creating URL connections.
 */
public interface HttpURLConnectionProvider {

  /**
   * Returns an unconnected connection for the given {@link URL}.
   */
  HttpURLConnection createConnection(URL url) throws IOException;
}
