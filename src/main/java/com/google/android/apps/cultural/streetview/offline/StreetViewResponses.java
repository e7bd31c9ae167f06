package com.google.android.apps.cultural.streetview.offline;

import com.google.android.apps.cultural.network.MobileServiceResponses;
import com.google.android.apps.cultural.network.NetworkResponse;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.SettableFuture;
import com.google.protos.micro.cultural;

import java.io.IOException;

public class StreetViewResponses {
  /**
   * Digs through the payload to get to the raw Street View response.
   *
   * @throws IOException If anything goes wrong
   */
  public static cultural.mobile.streetview.OfflineStreetViewResponse extractInnerResponse(
      NetworkResponse networkResponse) throws IOException {
    // The transport must succeed before the body is read.
    if (!networkResponse.isSuccess()) {
      throw new IOException("Streetview request did not complete ok");
    }

    cultural.mobile.MobileResponse response = networkResponse.getResponse();

    // Only the first offline Street View body is read. The callback has already required exactly
    // one body.
    cultural.mobile.GetOfflineStreetViewResponse streetviewResponse =
        response.getBody().getGetOfflineStreetview(0);

    // Inner response code 1 counts as success. Anything else throws RequestFailedException.
    if (streetviewResponse.getResponseCode() != 1) {
      throw new RequestFailedException("Streetview request failed on server");
    }

    return streetviewResponse.getResponse();
  }

  public static cultural.mobile.streetview.PanoramaResponse extractPanoramaResponse(
      cultural.mobile.streetview.OfflineStreetViewRequest request,
      NetworkResponse networkResponse) throws IOException {
    cultural.mobile.streetview.OfflineStreetViewResponse innerResponse =
        extractInnerResponse(networkResponse);

    cultural.mobile.streetview.PanoramaRequest panoRequest = request.getPanoRequest();
    cultural.mobile.streetview.PanoramaResponse panoResponse = innerResponse.getPanoResponse();
    // The header must be present with code 0. Note that success here is 0, while the outer codes
    // use 1.
    if (panoResponse.getHeader() == null ||
        panoResponse.getHeader().getResponseCode() != 0) {
      throw new IOException("Request failed on server");
    }

    // The handlers index responses by request position, so unequal counts are rejected before any
    // row is touched.
    if (panoRequest.getPanoramaCount() != panoResponse.getPanoramaCount()) {
      throw new IllegalStateException("Mismatch in counts - requests != responses");
    }
    return panoResponse;
  }

  /**
   * Listener for the return receipt - this typically just examines the network response as being
   * either okay or not, and will continue if it is successful.
   */
  static class NetworkResponseHandlerCallback implements FutureCallback<NetworkResponse> {
    private final SettableFuture<NetworkResponse> future;

    public NetworkResponseHandlerCallback(SettableFuture<NetworkResponse> future) {
      this.future = future;
    }

    @Override
    public void onFailure(Throwable t) {
      // Something went wrong fetching the network response or in the executor.
      future.setException(t);
    }

    @Override
    public void onSuccess(NetworkResponse response) {
      if (response.isSuccess()) {
        // First check if we got only one response.
        cultural.mobile.MobileResponse.ResponseBody responseBody = response.getResponse().getBody();
        int responseCount = MobileServiceResponses.getResponseBodyCount(responseBody);
        if (responseCount != 1) {
          // We expected one response and got another.
          future.setException(new IOException("Expected 1 response. Obtained: " + responseCount));
        } else {
          // Make sure this request wasn't skipped by the server.
          int responseCode = MobileServiceResponses.getResponseBodySuccess(responseBody);
          // A skipped request (code 3) fails with an IOException, so the handlers mark the batch
          // state 5. Other failures use RuntimeException, which leaves panorama state as it was.
          if (responseCode == 3) {
            future.setException(new IOException("Request was unexpectedly skipped"));
          } else if (responseCode == 1) {
            // Successful response from the server.
            future.set(response);
          } else {
            future.setException(new RuntimeException("Request failed on server"));
          }
        }
      } else {
        future.setException(new RuntimeException("Outer request failed on server"));
      }
    }
  }
}
