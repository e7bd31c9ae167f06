/*
 * Sends a batch of request protos over HTTP in one length-prefixed binary body, and reads the
 * reply as a header proto followed by one proto per response future. makeHttpRequest assigns a
 * per-call id, opens a handler from the supplier and writes the body built by
 * createRawBytesRequest. On HTTP 200 it hands the stream to readResponseFutures, which fills the
 * futures. The header's global response code then picks the returned NetworkResponse: success with
 * timings, an obsolete-version error or an I/O error, while exceptions map to the builders in
 * NetworkConnectionErrorResponses. The uniqueId and responsePayload fields hold per-call state
 * that is rewritten at the start of each call and read by the helpers.
 */
package com.google.android.apps.cultural.network;

import android.util.Log;

import com.google.android.apps.cultural.common.CorePreferences;
import com.google.android.apps.cultural.common.CulturalEasyTracker;
import com.google.android.apps.cultural.util.SharedExtraPreconditions;
import com.google.common.base.Preconditions;
import com.google.common.base.Stopwatch;
import com.google.common.base.Supplier;
import com.google.common.util.concurrent.SettableFuture;
import com.google.protos.micro.cultural;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Collection;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Connection to our backend. Converts protos into bytes, sends them over the network, reads the
 * response and converts the bytes back to protos.
 */
public class NetworkConnection {

  private static final String TAG = "ci.NetworkConnection";
  /**
   * Generated once per class load and shared by all instances, so ids from one process share this
   * prefix.
   */
  private static final String UNIQUE_ID = UUID.randomUUID().toString();
  /**
   * Shared across all instances, giving each request a distinct suffix after the common prefix.
   */
  private static final AtomicInteger COUNTER = new AtomicInteger(0);
  private static final boolean DEBUG = false;
  final URL url;
  private final String authToken;
  private final CorePreferences corePreferences;
  /**
   * Asked for a new handler on every openConnection, so each request gets its own handler.
   */
  private Supplier<HttpHandler> httpHandlerSupplier;
  /**
   * Set by makeHttpRequest before openConnection, which passes it to the handler, and read by the
   * logging and response helpers during the same call.
   */
  String uniqueId;

  /** The total bytes downloaded as part of this request */
  private int responsePayload;

  public NetworkConnection(
      URL url,
      String authToken,
      Supplier<HttpHandler> httpHandlerSupplier,
      CorePreferences corePreferences) {
    this.url = Preconditions.checkNotNull(url);
    // The token is stored without a null check and passed unchanged to every post.
    this.authToken = authToken;
    this.httpHandlerSupplier = Preconditions.checkNotNull(httpHandlerSupplier);
    this.corePreferences = Preconditions.checkNotNull(corePreferences);
  }

  HttpHandler openConnection() throws IOException {
    HttpHandler httpHandler = httpHandlerSupplier.get();
    httpHandler.open(url, uniqueId);
    return httpHandler;
  }

  /**
   * A response with no header counts as neither successful nor obsolete, so makeHttpRequest treats
   * it as a failure.
   */
  private boolean isSuccessful(cultural.mobile.MobileResponse mobileHeader) {
    return mobileHeader.hasHeader()
        && mobileHeader.getHeader().getGlobalResponseCode() == 1;
  }

  private boolean isObsolete(cultural.mobile.MobileResponse mobileHeader) {
    return mobileHeader.hasHeader()
        && mobileHeader.getHeader().getGlobalResponseCode() == 2;
  }

  /**
   * Must be called from a thread on the network thread pool; blocks until the response is read.
   *
   * <p>Sends a request to the server, and then sets the response futures with the response
   * protos, regardless of their types. It's up to the caller to make sure the types are consistent
   * across the request and response futures.
   *
   * <p>Calculates the {@link NetworkResponse.NetworkTimings} and {@link NetworkResponse} objects to
   * return. This method also logs diagnostic information.
   *
   * @param requestHeader An arbitrary MobileRequest header.
   * @param requests All the requests that need to go to the server.
   * @param responseFutures One future per response proto that comes back from the server.
   */
  public NetworkResponse makeHttpRequest(
      final NetworkRequest requestHeader,
      final Collection<NetworkRequest> requests,
      Collection<SettableFuture<NetworkResponse>> responseFutures) {
    SharedExtraPreconditions.checkNetworkPoolThread();
    // Must run before openConnection, which hands this id to the handler.
    uniqueId = getUniqueId();
    // Reset here because readProto adds each proto's length to this field during the current call.
    responsePayload = 0;
    final Stopwatch s = Stopwatch.createStarted();
    HttpHandler httpHandler = null;
    try {
      httpHandler = openConnection();
      log(requestHeader, requests);
      byte[] rpcData = createRawBytesRequest(requestHeader, requests);
      // The timeouts are read from preferences on each call, so changed settings apply from the
      // next request on.
      DataInputStream in =
          httpHandler.post(
              authToken,
              corePreferences.getNetworkConnectTimeout(),
              corePreferences.getNetworkReadTimeout(),
              rpcData);
      int status = httpHandler.getStatusCode();
      long writeCompletedElapsedTime = s.elapsed(TimeUnit.MILLISECONDS);
      log(uniqueId, writeCompletedElapsedTime, status);
      // On a non-200 status the body is not read and the response futures are left unset; only the
      // returned response reports the error.
      if (status != HttpURLConnection.HTTP_OK) {
        return NetworkConnectionErrorResponses.forNonOkHttpStatus(
            uniqueId, writeCompletedElapsedTime, status);
      }
      cultural.mobile.MobileResponse responseHeader = readResponseFutures(in, responseFutures);
      long readCompletedElapsedTime = s.elapsed(TimeUnit.MILLISECONDS);
      // By now readResponseFutures has already given every future the matching error, so this
      // branch only builds the overall result with the elapsed time.
      if (isObsolete(responseHeader)) {
        long failureTimeElapsed = s.elapsed(TimeUnit.MILLISECONDS);
        CulturalEasyTracker.getInstance().sendLatencyTimeout(57);
        return NetworkConnectionErrorResponses.forObsoleteAppVersion(uniqueId, failureTimeElapsed);
      } else if (!isSuccessful(responseHeader)) {
        long failureTimeElapsed = s.elapsed(TimeUnit.MILLISECONDS);
        CulturalEasyTracker.getInstance().sendLatencyTimeout(57);
        return NetworkConnectionErrorResponses.forIOError(
            uniqueId, failureTimeElapsed, new IOException());
      }
      // Passes the time when the status was known and the time after the last proto was read;
      // createSuccessfulResponse splits these into phases.
      return createSuccessfulResponse(
          writeCompletedElapsedTime, readCompletedElapsedTime, responseHeader);
    } catch (ProtocolException pe) {
      return NetworkConnectionErrorResponses.forParsingError(uniqueId, pe);
    } catch (SocketTimeoutException e) {
      long failureTimeElapsed = s.elapsed(TimeUnit.MILLISECONDS);
      CulturalEasyTracker.getInstance().sendLatencyTimeout(57);
      return NetworkConnectionErrorResponses.forSocketTimeout(uniqueId, failureTimeElapsed, e);
    } catch (IOException e) {
      return NetworkConnectionErrorResponses.forIOError(
          uniqueId, s.elapsed(TimeUnit.MILLISECONDS), e);
    } finally {
      // The handler is null only when openConnection threw; otherwise it is closed on every return
      // path.
      if (httpHandler != null) {
        httpHandler.close();
      }
    }
  }

  private NetworkResponse createSuccessfulResponse(
      long writeTimeMillis, long readTimeMillis, cultural.mobile.MobileResponse header) {
    // For example, a write time of 120 ms and a read time of 300 ms give 120, 180 and 300 for the
    // write phase, read phase and total.
    NetworkResponse.NetworkTimings networkTimings =
        new NetworkResponse.NetworkTimings(
            uniqueId, writeTimeMillis, readTimeMillis - writeTimeMillis, readTimeMillis);
    Log.i(TAG, "Id=" + uniqueId + ",res=" + responsePayload);
    CulturalEasyTracker.getInstance().sendLatency(57, readTimeMillis, responsePayload);
    return new NetworkResponse(
        NetworkResponse.NetworkResponseStatus.COMPLETED, header, networkTimings);
  }

  /** This sends the request header followed by all the requests, encoded as byte arrays. */
  private static byte[] createRawBytesRequest(
      NetworkRequest requestHeader, Collection<NetworkRequest> requests) throws IOException {

    Preconditions.checkNotNull(requestHeader);
    Preconditions.checkNotNull(requests);
    Preconditions.checkArgument(!requests.isEmpty(), "We should have at least 1 request.");

    ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
    DataOutputStream payload = new DataOutputStream(byteStream);
    // The count includes the header, so a header plus two requests writes 3, followed by three
    // length-prefixed protos; readResponseFutures expects the same framing back.
    payload.writeInt(requests.size() + 1);
    writeProto(payload, requestHeader);
    for (NetworkRequest singleRequest : requests) {
      writeProto(payload, singleRequest);
    }
    payload.flush();
    return byteStream.toByteArray();
  }

  private static void writeProto(DataOutputStream payload, NetworkRequest singleRequest)
      throws IOException {
    // Each proto is framed as a 4-byte big-endian length from writeInt, followed by its serialized
    // bytes.
    byte[] singleByteRequest = singleRequest.request.toByteArray();
    payload.writeInt(singleByteRequest.length);
    payload.write(singleByteRequest);
  }

  /**
   * Reads a proto. The protos carry the length of the proto and the proto itself.
   *
   * <p>Also increases the total {@link #responsePayload}.
   */
  private cultural.mobile.MobileResponse readProto(DataInputStream responseData)
      throws IOException {
    int responseLength = responseData.readInt();
    // A negative length is rejected before any buffer is sized, and makeHttpRequest maps the
    // ProtocolException to a parsing error.
    if (responseLength < 0) {
      throw new ProtocolException("Invalid response length: " + responseLength);
    }
    // Adds the declared length before the bytes are read, and the header proto is counted too.
    responsePayload += responseLength;
    byte[] responseByteArray = readBytes(responseData, responseLength);
    cultural.mobile.MobileResponse response = new cultural.mobile.MobileResponse();
    response.mergeFrom(responseByteArray);
    return response;
  }

  private static byte[] readBytes(DataInputStream in, int length) throws IOException {
    // Reads in chunks of at most 8192 bytes because read may return fewer bytes than asked. With
    // full reads, a length of 20000 takes 8192, 8192 and 3616 bytes. The output buffer starts at
    // min(length, 8192) and grows as needed.
    byte[] buffer = new byte[8192];
    ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, buffer.length));
    int remaining = length;
    while (remaining > 0) {
      int read = in.read(buffer, 0, Math.min(buffer.length, remaining));
      // A negative return means the stream ended early; EOFException is an IOException, so
      // makeHttpRequest reports it as an I/O error.
      if (read < 0) {
        throw new EOFException();
      }
      out.write(buffer, 0, read);
      remaining -= read;
    }
    return out.toByteArray();
  }

  private void propagateResponseToFutures(
      NetworkResponse propagatedResponse, Collection<SettableFuture<NetworkResponse>> futures) {
    // Every future receives the same response instance.
    for (SettableFuture<NetworkResponse> f : futures) {
      f.set(propagatedResponse);
    }
  }

  private cultural.mobile.MobileResponse readResponseFutures(
      DataInputStream responseData, Collection<SettableFuture<NetworkResponse>> futures)
      throws IOException {
    // This count is only checked to be at least 1; how many protos are read afterwards depends on
    // the size of the futures collection.
    int numberOfResponses = responseData.readInt();
    Preconditions.checkState(numberOfResponses >= 1, "We should have at least a header");
    cultural.mobile.MobileResponse mobileResponseHeader = readProto(responseData);
    // When the header is obsolete or unsuccessful, no further protos are read and every future
    // gets the same error response.
    if (isObsolete(mobileResponseHeader)) {
      propagateResponseToFutures(
          new NetworkResponse(
              NetworkResponse.NetworkResponseStatus.ERROR,
              new ObsoleteAppVersionException(),
              HttpURLConnection.HTTP_VERSION),
          futures);
    } else if (!isSuccessful(mobileResponseHeader)) {
      propagateResponseToFutures(
          new NetworkResponse(
              NetworkResponse.NetworkResponseStatus.ERROR,
              new IOException(),
              HttpURLConnection.HTTP_INTERNAL_ERROR),
          futures);
    } else {
      // Reads one proto per future in the collection's iteration order, so that order decides
      // which proto each future receives. If the stream ends early, the futures already set keep
      // their values, the rest stay unset, and the EOFException propagates.
      for (SettableFuture<NetworkResponse> f : futures) {
        cultural.mobile.MobileResponse currentResponse = readProto(responseData);
        log(currentResponse);
        f.set(
            new NetworkResponse(NetworkResponse.NetworkResponseStatus.COMPLETED, currentResponse));
      }
    }
    return mobileResponseHeader;
  }

  private String getUniqueId() {
    // The counter is appended without a separator, so the ids are the prefix followed by 0, then
    // 1, and so on.
    String uniqueId = UNIQUE_ID + COUNTER.getAndIncrement();
    Log.i(TAG, "Id=" + uniqueId + ",start");
    return uniqueId;
  }

  private static void log(String uniqueId, long timeSpent, int responseCode) {
    Log.i(TAG, "Id=" + uniqueId + ",time=" + timeSpent + ",http=" + responseCode);
  }

  private static void log(NetworkRequest requestHeader,
      Collection<NetworkRequest> requests) {
    // No logging.
  }

  private static void log(cultural.mobile.MobileResponse currentResponse) {
    // No logging.
  }
}
