package com.google.api.services.locationmessaging.ble1beta;

/**
 * Base class of the LocationMessaging requests: a JSON request against the client's root URL and
 * service path.
 *
 * @param <T> type of the response
 */
public abstract class LocationMessagingRequest<T>
    extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest<T> {

  /**
   * @param client the client that sends the request
   * @param method HTTP method
   * @param uriTemplate path of the method under the service path
   * @param content JSON body or {@code null} for none
   * @param responseClass class the response is parsed into
   */
  public LocationMessagingRequest(LocationMessaging client, String method, String uriTemplate,
      Object content, Class<T> responseClass) {
    super(client, method, uriTemplate, content, responseClass);
  }

  @Override
  public LocationMessagingRequest<T> set(String parameterName, Object value) {
    // Names without a field of their own, such as "key", become query parameters.
    return (LocationMessagingRequest<T>) super.set(parameterName, value);
  }
}
