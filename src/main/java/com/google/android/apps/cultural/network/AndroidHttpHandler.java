/*
 * Sends one binary POST over HttpURLConnection and exposes the reply. Calls go in order: open
 * builds the connection to the URL with an id query parameter added, post sets headers, writes the
 * body and returns a stream only on HTTP 200, and close disconnects. The connection field is state
 * shared by all of these, so one handler serves one request at a time. Instances come from the
 * nested supplier, and setConnection lets a prepared connection be injected.
 */
package com.google.android.apps.cultural.network;

import android.util.Log;

import com.google.android.apps.cultural.util.SharedExtraPreconditions;
import com.google.common.base.Preconditions;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

/** An Android specific implementation of {@link HttpHandler}. */
public class AndroidHttpHandler implements HttpHandler {
  private static final String TAG = "ci.AndroidHttpHandler";
  private static final boolean DEBUG = false;
  /**
   * Set by open or setConnection; every other method works on whichever connection was set last.
   */
  private HttpURLConnection connection;

  private AndroidHttpHandler() {
  }

  @Override
  public int getStatusCode() throws IOException {
    Preconditions.checkNotNull(connection);
    // HttpURLConnection caches the response code after the first read, so post's two calls do not
    // send the request twice.
    return connection.getResponseCode();
  }

  @Override
  public void open(URL url, String uniqueId) throws IOException {
    Preconditions.checkNotNull(url);
    Preconditions.checkNotNull(uniqueId);
    url = buildUniqueURL(url, uniqueId);
    // Doesn't perform network activity.
    connection = (HttpURLConnection) url.openConnection();
  }

  @Override
  public void close() {
    // Appears as though you can safely call {@link #disconnect} in any state.
    if (connection != null) {
      connection.disconnect();
    }
  }

  @Override
  public DataInputStream post(String authToken, int connectTimeout,
      int readTimeout, byte[] bytes) throws IOException, ProtocolException {
    // Throws unless called on the network pool thread, since writing the body and reading the
    // status block on network I/O.
    SharedExtraPreconditions.checkNetworkPoolThread();

    Preconditions.checkNotNull(bytes);
    Log.i(TAG, String.format("url=%s, body.length=%d", connection.getURL().toString(),
        Integer.valueOf(bytes.length)));
    // Must run before getOutputStream, because request method and headers cannot change once the
    // connection is established.
    setupConnection(authToken, connectTimeout, readTimeout, bytes.length);

    OutputStream out = new BufferedOutputStream(connection.getOutputStream());
    out.write(bytes);
    out.flush();

    DataInputStream inputStream = null;
    Log.i(TAG, "http=" + getStatusCode());
    // Any other status, including redirects left unfollowed or errors, returns null, so callers
    // must check for null before reading.
    if (getStatusCode() == HttpURLConnection.HTTP_OK) {
      inputStream = new DataInputStream(new BufferedInputStream(
          connection.getInputStream()));
    }
    return inputStream;
  }

  private void setupConnection(String authToken, int connectTimeout,
      int readTimeout, int outputLength) throws ProtocolException {
    Preconditions.checkNotNull(connection);
    connection.setRequestMethod(METHOD_POST);
    connection.setReadTimeout(readTimeout);
    connection.setConnectTimeout(connectTimeout);
    connection.setInstanceFollowRedirects(true);
    connection.setRequestProperty(CONTENT_TYPE_PROPERTY, CONTENT_TYPE_OCTET);
    if (authToken != null) {
      // A null token sends the request without an Authorization header; otherwise the header reads
      // "Bearer " plus the token.
      connection.setRequestProperty(AUTHORIZATION_PROPERTY, AUTHORIZATION_PREFIX + authToken);
    }
    connection.setDoOutput(true);
    // Declaring the exact body length streams the bytes directly instead of buffering the whole
    // body; writing more or fewer bytes than declared makes the request fail.
    connection.setFixedLengthStreamingMode(outputLength); // Helps with memory usage.
  }

  static URL buildUniqueURL(URL url, String uniqueId) {
    Preconditions.checkNotNull(url);
    Preconditions.checkNotNull(uniqueId);
    UrlBuilder urlBuilder = new AndroidUrlBuilder.Supplier().get();
    return urlBuilder.set(url).appendQueryParameter(PARAM_ID, uniqueId).build();
  }

  void setConnection(HttpURLConnection connection) {
    this.connection = connection;
  }

  /** A supplier of a {@link AndroidHttpHandler}. */
  public static final class Supplier implements com.google.common.base.Supplier<HttpHandler> {

    public Supplier() {}

    @Override
    public AndroidHttpHandler get() {
      return new AndroidHttpHandler();
    }
  }
}
