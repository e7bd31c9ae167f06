/*
 * Builds the error NetworkResponse objects that NetworkConnection returns when a request fails.
 * Each carries an HTTP-style code and, except for parsing errors, timings keyed by the request id.
 */
package com.google.android.apps.cultural.network;

import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;

/** Error responses for {@link NetworkConnection} requests. */
class NetworkConnectionErrorResponses {

  static NetworkResponse forNonOkHttpStatus(String uniqueId, long elapsedTime, int httpStatusCode) {
    // Because no body was read, the whole elapsed time is reported as both write time and total,
    // with a zero read phase.
    NetworkResponse.NetworkTimings networkTimings =
        new NetworkResponse.NetworkTimings(uniqueId, elapsedTime, 0, elapsedTime);
    return new NetworkResponse(
        NetworkResponse.NetworkResponseStatus.ERROR, httpStatusCode, networkTimings);
  }

  static NetworkResponse forParsingError(String uniqueId, ProtocolException e) {
    Log.i("ci.NetworkConnectionErrorResponses", "Id=" + uniqueId + ",parsing error");
    // No timings are attached, since no elapsed time is passed in.
    return new NetworkResponse(
        NetworkResponse.NetworkResponseStatus.ERROR, e, HttpURLConnection.HTTP_INTERNAL_ERROR);
  }

  static NetworkResponse forSocketTimeout(
      String uniqueId, long elapsedTime, SocketTimeoutException e) {
    Log.i("ci.NetworkConnectionErrorResponses", "Id=" + uniqueId + ",timeout");
    // Only the total is known here, so the write and read phases are zero; forIOError and
    // forObsoleteAppVersion use the same layout.
    NetworkResponse.NetworkTimings networkTimings =
        new NetworkResponse.NetworkTimings(uniqueId, 0, 0, elapsedTime);
    return new NetworkResponse(
        NetworkResponse.NetworkResponseStatus.RESPONSE_TIMEOUT, e,
        HttpURLConnection.HTTP_CLIENT_TIMEOUT, networkTimings);
  }

  static NetworkResponse forIOError(String uniqueId, long elapsedTime, IOException e) {
    Log.i("ci.NetworkConnectionErrorResponses", "Id=" + uniqueId + ",io error");
    NetworkResponse.NetworkTimings networkTimings =
        new NetworkResponse.NetworkTimings(uniqueId, 0, 0, elapsedTime);
    return new NetworkResponse(
        NetworkResponse.NetworkResponseStatus.ERROR,
        e,
        HttpURLConnection.HTTP_INTERNAL_ERROR,
        networkTimings);
  }

  static NetworkResponse forObsoleteAppVersion(String uniqueId, long elapsedTime) {
    Log.i("ci.NetworkConnectionErrorResponses", "Id=" + uniqueId + ",app obsolete");
    NetworkResponse.NetworkTimings networkTimings =
        new NetworkResponse.NetworkTimings(uniqueId, 0, 0, elapsedTime);
    // Reports an ObsoleteAppVersionException with HTTP 505, the same error that
    // readResponseFutures gives the futures.
    return new NetworkResponse(
        NetworkResponse.NetworkResponseStatus.ERROR,
        new ObsoleteAppVersionException(),
        HttpURLConnection.HTTP_VERSION,
        networkTimings);
  }
}
