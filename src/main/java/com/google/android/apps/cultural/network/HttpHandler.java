package com.google.android.apps.cultural.network;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.ProtocolException;
import java.net.URL;

/** An interface to manage HTTP state and actions. */
public interface HttpHandler {

  String CONTENT_TYPE_PROPERTY = "Content-Type";
  String CONTENT_TYPE_OCTET = "application/octet-stream";
  String METHOD_POST = "POST";
  /**
   * Query parameter name that carries the unique id appended by open.
   */
  String PARAM_ID = "id";

  String AUTHORIZATION_PROPERTY = "Authorization";
  String AUTHORIZATION_PREFIX = "Bearer ";

  /** Get the most recent HTTP status code. */
  int getStatusCode() throws IOException;

  /** Prepare a connection to the HTTP endpoint at the given URL, tagged with a unique id. */
  void open(URL url, String uniqueId) throws IOException;

  /** Close the most recently created connection. */
  void close();

  /**
   * Sends the POST request to the URL specified to prepare the connection, and returns a
   * {@code DataInputStream} if successful.
   *
   * <p>This is a blocking method, so it should be used on a background thread or dedicated
   * executor.
   */
  DataInputStream post(String authToken, int connectTimeout, int readTimeout, byte[] bytes)
      throws IOException, ProtocolException;
}
