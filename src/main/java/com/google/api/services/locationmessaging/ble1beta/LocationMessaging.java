package com.google.api.services.locationmessaging.ble1beta;

/**
 * Client for the LocationMessaging beacons service.
 *
 * <p>
 * Use {@link Builder} to create an instance.
 * </p>
 *
 */
public class LocationMessaging extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient {

  // Note: Leave this static initializer at the top of the file.
  static {
    // Runs once when the class loads, before any client or request exists. It fails fast with
    // IllegalStateException if the google-api-client runtime is not 1.x with minor version at
    // least 15. Without it, an older runtime would only fail later, with less obvious errors. For
    // example, 1.14 and 2.0 are both rejected.
    com.google.api.client.util.Preconditions.checkState(
        com.google.api.client.googleapis.GoogleUtils.MAJOR_VERSION == 1 &&
        com.google.api.client.googleapis.GoogleUtils.MINOR_VERSION >= 15,
        "You are currently running with version %s of google-api-client. " +
        "You need at least version 1.15 of google-api-client to run version " +
        "1.20.0-SNAPSHOT of the Beacon Management API library.", com.google.api.client.googleapis.GoogleUtils.VERSION);
  }

  /**
   * The default encoded root URL of the service.
   *
   */
  public static final String DEFAULT_ROOT_URL = "https://www.googleapis.com/";

  /**
   * The default encoded service path of the service.
   *
   */
  public static final String DEFAULT_SERVICE_PATH = "locationmessaging/ble1beta/beacons/";

  /**
   * @param builder builder
   */
  LocationMessaging(Builder builder) {
    // All transport, JSON factory, root URL, service path and initializer state is taken from the
    // builder. Requests later resolve against that root URL plus service path.
    super(builder);
  }

  @Override
  protected void initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest<?> httpClientRequest) throws java.io.IOException {
    // Every request built through Beacons passes through here before it is returned to the caller.
    // Per-request defaults belong here, and super.initialize must still run so the builder's
    // request initializer applies.
    super.initialize(httpClientRequest);
  }

  /**
   * An accessor for creating requests from the Beacons collection.
   *
   * @return the resource collection
   */
  public Beacons beacons() {
    // A new Beacons is made on each call. It holds no state of its own and builds requests against
    // this client.
    return new Beacons();
  }

  /**
   * The "beacons" collection of methods.
   */
  public class Beacons {

    /**
     * Create a request for the method "beacons.addattachment".
     *
     * Call {@link Addattachment#execute()} to invoke the remote operation.

     * @param content the {@link com.google.api.services.locationmessaging.ble1beta.model.BeaconsAddAttachmentRequest}
     * @return the request
     */
    public Addattachment addattachment(com.google.api.services.locationmessaging.ble1beta.model.BeaconsAddAttachmentRequest content) throws java.io.IOException {
      // The request is constructed first and only then initialized. Initialization may inspect or
      // change the request, so it must see a fully built object.
      Addattachment result = new Addattachment(content);
      // Any IOException thrown by the request initializer propagates from here, so no partly
      // initialized request is returned.
      initialize(result);
      return result;
    }

    /**
     * POST to the service path plus "addattachment". The JSON body is the given request model, and
     * the response is parsed into BeaconsAddAttachmentResponse.
     */
    public class Addattachment extends LocationMessagingRequest<com.google.api.services.locationmessaging.ble1beta.model.BeaconsAddAttachmentResponse> {

      private static final String REST_PATH = "addattachment";

      /**
       * Create a request for the method "beacons.addattachment".
       *
       * @param content the {@link com.google.api.services.locationmessaging.ble1beta.model.BeaconsAddAttachmentRequest}
       */
      protected Addattachment(com.google.api.services.locationmessaging.ble1beta.model.BeaconsAddAttachmentRequest content) {
        // Passing LocationMessaging.this binds the request to the enclosing client. That ties the
        // request to the client's root URL, service path and JSON factory.
        super(LocationMessaging.this, "POST", REST_PATH, content, com.google.api.services.locationmessaging.ble1beta.model.BeaconsAddAttachmentResponse.class);
      }

      @Override
      public Addattachment set(String parameterName, Object value) {
        // Narrows the return type so calls can be chained without a cast. Arbitrary parameters go
        // into the request's generic key map.
        return (Addattachment) super.set(parameterName, value);
      }
    }
    /**
     * Create a request for the method "beacons.getattachments".
     *
     * Call {@link Getattachments#execute()} to invoke the remote operation.

     * @param content the {@link com.google.api.services.locationmessaging.ble1beta.model.BeaconsGetAttachmentsRequest}
     * @return the request
     */
    public Getattachments getattachments(com.google.api.services.locationmessaging.ble1beta.model.BeaconsGetAttachmentsRequest content) throws java.io.IOException {
      Getattachments result = new Getattachments(content);
      initialize(result);
      return result;
    }

    /**
     * POST to "getattachments". A POST is used even though this only reads data, because the
     * lookup criteria travel in the JSON body.
     */
    public class Getattachments extends LocationMessagingRequest<com.google.api.services.locationmessaging.ble1beta.model.BeaconsGetAttachmentsResponse> {

      private static final String REST_PATH = "getattachments";

      /**
       * Create a request for the method "beacons.getattachments".
       *
       * @param content the {@link com.google.api.services.locationmessaging.ble1beta.model.BeaconsGetAttachmentsRequest}
       */
      protected Getattachments(com.google.api.services.locationmessaging.ble1beta.model.BeaconsGetAttachmentsRequest content) {
        super(LocationMessaging.this, "POST", REST_PATH, content, com.google.api.services.locationmessaging.ble1beta.model.BeaconsGetAttachmentsResponse.class);
      }

      @Override
      public Getattachments set(String parameterName, Object value) {
        return (Getattachments) super.set(parameterName, value);
      }
    }
    /**
     * Create a request for the method "beacons.getbeacons".
     *
     * Call {@link Getbeacons#execute()} to invoke the remote operation.

     * @param content the {@link com.google.api.services.locationmessaging.ble1beta.model.BeaconsGetBeaconsRequest}
     * @return the request
     */
    public Getbeacons getbeacons(com.google.api.services.locationmessaging.ble1beta.model.BeaconsGetBeaconsRequest content) throws java.io.IOException {
      Getbeacons result = new Getbeacons(content);
      initialize(result);
      return result;
    }

    /**
     * POST to "getbeacons". The body lists the beacon IDs, and the response carries matching
     * Beacon records.
     */
    public class Getbeacons extends LocationMessagingRequest<com.google.api.services.locationmessaging.ble1beta.model.BeaconsGetBeaconsResponse> {

      private static final String REST_PATH = "getbeacons";

      /**
       * Create a request for the method "beacons.getbeacons".
       *
       * @param content the {@link com.google.api.services.locationmessaging.ble1beta.model.BeaconsGetBeaconsRequest}
       */
      protected Getbeacons(com.google.api.services.locationmessaging.ble1beta.model.BeaconsGetBeaconsRequest content) {
        super(LocationMessaging.this, "POST", REST_PATH, content, com.google.api.services.locationmessaging.ble1beta.model.BeaconsGetBeaconsResponse.class);
      }

      @Override
      public Getbeacons set(String parameterName, Object value) {
        return (Getbeacons) super.set(parameterName, value);
      }
    }
    /**
     * Create a request for the method "beacons.registerbeacon".
     *
     * Call {@link Registerbeacon#execute()} to invoke the remote operation.

     * @param content the {@link com.google.api.services.locationmessaging.ble1beta.model.BeaconsRegisterBeaconRequest}
     * @return the request
     */
    public Registerbeacon registerbeacon(com.google.api.services.locationmessaging.ble1beta.model.BeaconsRegisterBeaconRequest content) throws java.io.IOException {
      Registerbeacon result = new Registerbeacon(content);
      initialize(result);
      return result;
    }

    /**
     * POST to "registerbeacon". The body carries the beacon and the registrar.
     */
    public class Registerbeacon extends LocationMessagingRequest<com.google.api.services.locationmessaging.ble1beta.model.BeaconsRegisterBeaconResponse> {

      private static final String REST_PATH = "registerbeacon";

      /**
       * Create a request for the method "beacons.registerbeacon".
       *
       * @param content the {@link com.google.api.services.locationmessaging.ble1beta.model.BeaconsRegisterBeaconRequest}
       */
      protected Registerbeacon(com.google.api.services.locationmessaging.ble1beta.model.BeaconsRegisterBeaconRequest content) {
        super(LocationMessaging.this, "POST", REST_PATH, content, com.google.api.services.locationmessaging.ble1beta.model.BeaconsRegisterBeaconResponse.class);
      }

      @Override
      public Registerbeacon set(String parameterName, Object value) {
        return (Registerbeacon) super.set(parameterName, value);
      }
    }
    /**
     * Create a request for the method "beacons.removeattachments".
     *
     * Call {@link Removeattachments#execute()} to invoke the remote operation.

     * @param content the {@link com.google.api.services.locationmessaging.ble1beta.model.BeaconsRemoveAttachmentsRequest}
     * @return the request
     */
    public Removeattachments removeattachments(com.google.api.services.locationmessaging.ble1beta.model.BeaconsRemoveAttachmentsRequest content) throws java.io.IOException {
      Removeattachments result = new Removeattachments(content);
      initialize(result);
      return result;
    }

    /**
     * POST to "removeattachments". The body carries the beacon, the registrar, and the attachment
     * id or type to remove.
     */
    public class Removeattachments extends LocationMessagingRequest<com.google.api.services.locationmessaging.ble1beta.model.BeaconsRemoveAttachmentsResponse> {

      private static final String REST_PATH = "removeattachments";

      /**
       * Create a request for the method "beacons.removeattachments".
       *
       * @param content the {@link com.google.api.services.locationmessaging.ble1beta.model.BeaconsRemoveAttachmentsRequest}
       */
      protected Removeattachments(com.google.api.services.locationmessaging.ble1beta.model.BeaconsRemoveAttachmentsRequest content) {
        super(LocationMessaging.this, "POST", REST_PATH, content, com.google.api.services.locationmessaging.ble1beta.model.BeaconsRemoveAttachmentsResponse.class);
      }

      @Override
      public Removeattachments set(String parameterName, Object value) {
        return (Removeattachments) super.set(parameterName, value);
      }
    }
    /**
     * Create a request for the method "beacons.sightbeacons".
     *
     * Call {@link Sightbeacons#execute()} to invoke the remote operation.

     * @param content the {@link com.google.api.services.locationmessaging.ble1beta.model.BeaconsSightBeaconsRequest}
     * @return the request
     */
    public Sightbeacons sightbeacons(com.google.api.services.locationmessaging.ble1beta.model.BeaconsSightBeaconsRequest content) throws java.io.IOException {
      Sightbeacons result = new Sightbeacons(content);
      initialize(result);
      return result;
    }

    /**
     * POST to "sightbeacons", with a BeaconsSightBeaconsRequest body and a
     * BeaconsSightBeaconsResponse result.
     */
    public class Sightbeacons extends LocationMessagingRequest<com.google.api.services.locationmessaging.ble1beta.model.BeaconsSightBeaconsResponse> {

      private static final String REST_PATH = "sightbeacons";

      /**
       * Create a request for the method "beacons.sightbeacons".
       *
       * @param content the {@link com.google.api.services.locationmessaging.ble1beta.model.BeaconsSightBeaconsRequest}
       */
      protected Sightbeacons(com.google.api.services.locationmessaging.ble1beta.model.BeaconsSightBeaconsRequest content) {
        super(LocationMessaging.this, "POST", REST_PATH, content, com.google.api.services.locationmessaging.ble1beta.model.BeaconsSightBeaconsResponse.class);
      }

      @Override
      public Sightbeacons set(String parameterName, Object value) {
        return (Sightbeacons) super.set(parameterName, value);
      }
    }
    /**
     * Create a request for the method "beacons.updatebeacon".
     *
     * Call {@link Updatebeacon#execute()} to invoke the remote operation.

     * @param content the {@link com.google.api.services.locationmessaging.ble1beta.model.BeaconsUpdateBeaconRequest}
     * @return the request
     */
    public Updatebeacon updatebeacon(com.google.api.services.locationmessaging.ble1beta.model.BeaconsUpdateBeaconRequest content) throws java.io.IOException {
      Updatebeacon result = new Updatebeacon(content);
      initialize(result);
      return result;
    }

    /**
     * POST to "updatebeacon", with a BeaconsUpdateBeaconRequest body and a
     * BeaconsUpdateBeaconResponse result.
     */
    public class Updatebeacon extends LocationMessagingRequest<com.google.api.services.locationmessaging.ble1beta.model.BeaconsUpdateBeaconResponse> {

      private static final String REST_PATH = "updatebeacon";

      /**
       * Create a request for the method "beacons.updatebeacon".
       *
       * @param content the {@link com.google.api.services.locationmessaging.ble1beta.model.BeaconsUpdateBeaconRequest}
       */
      protected Updatebeacon(com.google.api.services.locationmessaging.ble1beta.model.BeaconsUpdateBeaconRequest content) {
        super(LocationMessaging.this, "POST", REST_PATH, content, com.google.api.services.locationmessaging.ble1beta.model.BeaconsUpdateBeaconResponse.class);
      }

      @Override
      public Updatebeacon set(String parameterName, Object value) {
        return (Updatebeacon) super.set(parameterName, value);
      }
    }

  }

  /**
   * Builder for {@link LocationMessaging}.
   *
   */
  public static final class Builder extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient.Builder {

    /**
     * Returns an instance of a new builder.
     *
     * @param transport HTTP transport
     * @param jsonFactory JSON factory
     * @param httpRequestInitializer HTTP request initializer or {@code null} for none
     */
    public Builder(com.google.api.client.http.HttpTransport transport, com.google.api.client.json.JsonFactory jsonFactory,
        com.google.api.client.http.HttpRequestInitializer httpRequestInitializer) {
      super(
          transport,
          jsonFactory,
          DEFAULT_ROOT_URL,
          DEFAULT_SERVICE_PATH,
          httpRequestInitializer,
          false);
    }

    /** Builds a new instance of {@link LocationMessaging}. */
    @Override
    public LocationMessaging build() {
      // Each call makes a new, independent client from the builder's current settings.
      return new LocationMessaging(this);
    }

    @Override
    public Builder setRootUrl(String rootUrl) {
      // Narrows the type so builder chaining keeps the Builder type. Only the root URL changes;
      // the service path stays at its own value.
      return (Builder) super.setRootUrl(rootUrl);
    }

    @Override
    public Builder setServicePath(String servicePath) {
      // Replaces only the path segment that is appended to the root URL. The REST_PATH values of
      // the requests are resolved under it.
      return (Builder) super.setServicePath(servicePath);
    }

    @Override
    public Builder setGoogleClientRequestInitializer(com.google.api.client.googleapis.services.GoogleClientRequestInitializer googleClientRequestInitializer) {
      // Narrows the return type only. The initializer is applied to each request through
      // initialize.
      return (Builder) super.setGoogleClientRequestInitializer(googleClientRequestInitializer);
    }
  }
}
