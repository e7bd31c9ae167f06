package com.google.android.apps.cultural.network;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.google.protos.micro.cultural;

import java.util.Collection;

/** NetworkSender defines how a client sends MobileRequest over the network. */
public interface NetworkSender {

  /**
   * Sends the provided requests asynchronously, completing the given response futures, and
   * returns a future for the overall network response.
   */
  ListenableFuture<NetworkResponse> sendRequests(
      Collection<NetworkRequest> networkRequests,
      Collection<SettableFuture<NetworkResponse>> networkResponses);

  /**
   * Returns the device header that outgoing requests carry.
   */
  cultural.mobile.Device getDeviceHeader();
}
