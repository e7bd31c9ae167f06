/*
 * Wraps one MobileRequest proto; NetworkController builds one around its shared header request and
 * sends payload requests with it.
 */
package com.google.android.apps.cultural.network;

import com.google.protos.micro.cultural;

public class NetworkRequest {
  final cultural.mobile.MobileRequest request;

  public NetworkRequest(cultural.mobile.MobileRequest request) {
    this.request = request;
  }

  public cultural.mobile.MobileRequest getRequest() {
    return request;
  }
}
