/*
 * Holds the outcome of one network exchange: an internal status, an HTTP code, an optional
 * exception, an optional parsed MobileResponse and optional timings. Each constructor fills a
 * fixed subset of these fields and sets the others to null, and the MobileResponse variants always
 * set the code to 200. NetworkTask reads the predicates after each attempt: isSuccess or
 * isAppVersionObsolete ends the retry loop, a false isAuthenticationSuccessful invalidates the
 * token, and non-null timings are passed to latency tracking.
 */
package com.google.android.apps.cultural.network;

import com.google.common.base.Objects;
import com.google.protos.micro.cultural;

import java.net.HttpURLConnection;

public class NetworkResponse {
  final NetworkResponseStatus status;
  final Throwable exception;
  final int httpStatusCode;
  final cultural.mobile.MobileResponse response;
  final NetworkTimings timings;

  /** The status of the internal processing for a request. */
  public enum NetworkResponseStatus {
    NOT_CONNECTED, // Network was not enabled
    ERROR, // There was some problem (see exception value)
    RESPONSE_TIMEOUT, // Server didn't respond in time
    COMPLETED // The request was processed by the server successfully
  }

  /**
   * Used for failures without a body, such as NetworkTask's initial ERROR 500 or the ERROR 401
   * returned while in USER_AUTH_FAIL.
   */
  public NetworkResponse(NetworkResponseStatus status, int code) {
    this.status = status;
    this.httpStatusCode = code;
    this.exception = null;
    this.response = null;
    this.timings = null;
  }

  public NetworkResponse(NetworkResponseStatus status, int code, NetworkTimings timings) {
    this.status = status;
    this.httpStatusCode = code;
    this.exception = null;
    this.response = null;
    this.timings = timings;
  }

  /**
   * The caller maps the exception to a code; sendRequests, for example, pairs a
   * GoogleAuthException cause with 401.
   */
  public NetworkResponse(NetworkResponseStatus status, Throwable exception,
      int mappedHttpStatusCode) {
    this.status = status;
    this.httpStatusCode = mappedHttpStatusCode;
    this.exception = exception;
    this.response = null;
    this.timings = null;
  }

  public NetworkResponse(NetworkResponseStatus status, Throwable exception,
      int mappedHttpStatusCode, NetworkTimings timings) {
    this.status = status;
    this.httpStatusCode = mappedHttpStatusCode;
    this.exception = exception;
    this.response = null;
    this.timings = timings;
  }

  /**
   * The code is fixed at 200 whatever the status, so a non-COMPLETED status with a body still
   * reports 200.
   */
  public NetworkResponse(NetworkResponseStatus status, cultural.mobile.MobileResponse response) {
    this.status = status;
    this.httpStatusCode = 200;
    this.exception = null;
    this.response = response;
    this.timings = null;
  }

  public NetworkResponse(NetworkResponseStatus status, cultural.mobile.MobileResponse response,
      NetworkTimings timings) {
    this.status = status;
    this.httpStatusCode = 200;
    this.exception = null;
    this.response = response;
    this.timings = timings;
  }

  /**
   * All three conditions must hold, so a COMPLETED status with a null body is not a success and
   * NetworkTask tries again.
   */
  public boolean isSuccess() {
    return status == NetworkResponseStatus.COMPLETED && exception == null && response != null;
  }

  /**
   * Needs the exception type and HTTP 505 together; an ObsoleteAppVersionException carried with
   * any other code does not stop retries.
   */
  public boolean isAppVersionObsolete() {
    return status == NetworkResponseStatus.ERROR
        && exception instanceof ObsoleteAppVersionException
        && httpStatusCode == HttpURLConnection.HTTP_VERSION;
  }

  /**
   * A missing body, header or auth-app section counts as success, so only a 401 or an auth-app
   * code other than 1 fails; for example code 200 with auth-app code 0 fails.
   */
  public boolean isAuthenticationSuccessful() {
    // An app auth response code of 1 means app authentication succeeded.
    return httpStatusCode != 401
        && (response == null || response.getHeader() == null
        || response.getHeader().getAuthApp() == null
        || response.getHeader().getAuthApp().getResponseCode() == 1);
  }

  public cultural.mobile.MobileResponse getResponse() {
    return response;
  }

  @Override
  public String toString() {
    // Leaves out the response body and timings, so logged responses stay short.
    return Objects.toStringHelper(NetworkResponse.class)
        .add("status", status)
        .add("exception", exception)
        .add("httpStatus", httpStatusCode)
        .toString();
  }

  /** Timings gathered during the HTTP request and response. */
  public static class NetworkTimings {
    public final String uniqueId;
    public final long sendPostTimeMillis;
    public final long readResponseTimeMillis;
    public final long totalTransactionTimeMillis;

    public NetworkTimings(String uniqueId, long sendPostTime, long readResponseTime, long totalTime) {
      this.uniqueId = uniqueId;
      this.sendPostTimeMillis = sendPostTime;
      this.readResponseTimeMillis = readResponseTime;
      this.totalTransactionTimeMillis = totalTime;
    }

    @Override
    public String toString() {
      // Prints send, read and total times in that order; id "a" with 10, 20 and 35 gives "a
      // r/w/t:10,20,35".
      return String.format("%s r/w/t:%s,%s,%s",
          uniqueId,
          sendPostTimeMillis,
          readResponseTimeMillis,
          totalTransactionTimeMillis);
    }
  }
}
