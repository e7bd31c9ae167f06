package com.google.android.libraries.location.beacon.shared;

import android.util.Log;

import com.google.android.libraries.bluetoothle.scan.util.Clock;
import com.google.android.libraries.bluetoothle.scan.util.SystemClock;
import com.google.api.client.googleapis.services.GoogleClientRequestInitializer;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.repackaged.com.google.common.base.Strings;
import com.google.api.services.locationmessaging.ble1beta.LocationMessaging;
import com.google.api.services.locationmessaging.ble1beta.model.BeaconsAddAttachmentRequest;
import com.google.api.services.locationmessaging.ble1beta.model.BeaconsAddAttachmentResponse;
import com.google.api.services.locationmessaging.ble1beta.model.BeaconsGetAttachmentsRequest;
import com.google.api.services.locationmessaging.ble1beta.model.BeaconsGetAttachmentsResponse;
import com.google.api.services.locationmessaging.ble1beta.model.BeaconsGetBeaconsRequest;
import com.google.api.services.locationmessaging.ble1beta.model.BeaconsGetBeaconsResponse;
import com.google.api.services.locationmessaging.ble1beta.model.BeaconsRegisterBeaconRequest;
import com.google.api.services.locationmessaging.ble1beta.model.BeaconsRegisterBeaconResponse;
import com.google.api.services.locationmessaging.ble1beta.model.BeaconsRemoveAttachmentsRequest;
import com.google.api.services.locationmessaging.ble1beta.model.BeaconsRemoveAttachmentsResponse;
import com.google.api.services.locationmessaging.ble1beta.model.BeaconsSightBeaconsRequest;
import com.google.api.services.locationmessaging.ble1beta.model.BeaconsSightBeaconsResponse;
import com.google.api.services.locationmessaging.ble1beta.model.BeaconsUpdateBeaconRequest;
import com.google.api.services.locationmessaging.ble1beta.model.BeaconsUpdateBeaconResponse;
import com.google.api.services.locationmessaging.ble1beta.model.TelemetryScan;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/** Java client for the Apiary-hosted HTTP/REST beacon database API. */
public class DefaultBeaconServerClient implements BeaconServerClient {

  private static final String TAG = DefaultBeaconServerClient.class.getSimpleName();

  public static final String APIARY_AUTH_SCOPE =
      "https://www.googleapis.com/auth/userlocation.beacon.registry";

  /**
   * A cached beacon reuses its attachments for up to one hour and does not go back to the server
   * in that time.
   */
  private static final long ATTACHMENT_CACHE_EXPIRY_MS = 3600000L; // 1 hour
  /**
   * At most 200 entries are kept in the attachment cache.
   */
  private static final int ATTACHMENT_CACHE_SIZE = 200;

  /**
   * Swapped only through setApiaryClientForTesting, so the tests can answer without any network
   * traffic.
   */
  private ApiaryClientWrapper apiaryClient;
  private Clock clock;
  private AttachmentCache attachmentCache;
  private final Environment environment;

  // For testing.
  interface ApiaryClientWrapper {
    BeaconsAddAttachmentResponse addAttachment(BeaconsAddAttachmentRequest req) throws IOException;

    BeaconsGetAttachmentsResponse getAttachments(BeaconsGetAttachmentsRequest req)
        throws IOException;

    BeaconsGetBeaconsResponse getBeacons(BeaconsGetBeaconsRequest req) throws IOException;

    BeaconsRegisterBeaconResponse registerBeacon(BeaconsRegisterBeaconRequest req) throws IOException;

    BeaconsRemoveAttachmentsResponse removeAttachments(BeaconsRemoveAttachmentsRequest req)
        throws IOException;

    BeaconsSightBeaconsResponse sightBeacons(BeaconsSightBeaconsRequest req) throws IOException;

    BeaconsUpdateBeaconResponse updateBeacon(BeaconsUpdateBeaconRequest req) throws IOException;
  }

  private static class DefaultApiaryClientWrapper implements ApiaryClientWrapper {
    private LocationMessaging locationMessaging;

    private DefaultApiaryClientWrapper(LocationMessaging locationMessaging) {
      this.locationMessaging = Preconditions.checkNotNull(locationMessaging);
    }

    @Override
    public BeaconsSightBeaconsResponse sightBeacons(BeaconsSightBeaconsRequest req)
        throws IOException {
      return locationMessaging.beacons().sightbeacons(req).execute();
    }

    @Override
    public BeaconsGetBeaconsResponse getBeacons(BeaconsGetBeaconsRequest req) throws IOException {
      return locationMessaging.beacons().getbeacons(req).execute();
    }

    @Override
    public BeaconsRegisterBeaconResponse registerBeacon(BeaconsRegisterBeaconRequest req)
        throws IOException {
      return locationMessaging.beacons().registerbeacon(req).execute();
    }

    @Override
    public BeaconsUpdateBeaconResponse updateBeacon(BeaconsUpdateBeaconRequest req)
        throws IOException {
      return locationMessaging.beacons().updatebeacon(req).execute();
    }

    @Override
    public BeaconsAddAttachmentResponse addAttachment(BeaconsAddAttachmentRequest req)
        throws IOException {
      return locationMessaging.beacons().addattachment(req).execute();
    }

    @Override
    public BeaconsGetAttachmentsResponse getAttachments(BeaconsGetAttachmentsRequest req)
        throws IOException {
      return locationMessaging.beacons().getattachments(req).execute();
    }

    @Override
    public BeaconsRemoveAttachmentsResponse removeAttachments(BeaconsRemoveAttachmentsRequest req)
        throws IOException {
      return locationMessaging.beacons().removeattachments(req).execute();
    }
  }

  /**
   * Creates a DefaultBeaconServerClient with environment set to sandbox.
   */
  public DefaultBeaconServerClient() {
    // A null initializer leaves the builder at its defaults.
    this(
        Environment.SANDBOX,
        null /* googleClientRequestInitializer */,
        null /* httpRequestInitializer */);
  }

  /**
   * Creates a BeaconServerClient configured for the given Environment.
   */
  public DefaultBeaconServerClient(
      Environment env,
      final GoogleClientRequestInitializer googleClientRequestInitializer,
      final HttpRequestInitializer httpRequestInitializer) {
    this(env, env.getRootUrl(), googleClientRequestInitializer, httpRequestInitializer);
  }

  /**
   * Creates a BeaconServerClient configured for the given Environment that sends its requests to
   * the given root URL.
   */
  public DefaultBeaconServerClient(
      Environment env,
      String rootUrl,
      final GoogleClientRequestInitializer googleClientRequestInitializer,
      final HttpRequestInitializer httpRequestInitializer) {
    this.environment = env;
    // The transport, the JSON factory and the root URL are fixed when the client is built; a later
    // change to the environment has no effect on an instance that already exists.
    final HttpTransport httpTransport = new NetHttpTransport();
    final JsonFactory jsonFactory = new GsonFactory();
    final LocationMessaging.Builder locationMessagingBuilder =
        new LocationMessaging.Builder(httpTransport, jsonFactory, httpRequestInitializer)
            .setRootUrl(rootUrl);
    locationMessagingBuilder.setGoogleClientRequestInitializer(googleClientRequestInitializer);
    final LocationMessaging locationMessaging = locationMessagingBuilder.build();

    apiaryClient = new DefaultApiaryClientWrapper(locationMessaging);
    // The clock given to the cache is this instance; setClockForTesting swaps only the field, so
    // the cache keeps the first clock.
    clock = new SystemClock();
    attachmentCache = new AttachmentCacheImpl(clock, ATTACHMENT_CACHE_SIZE,
            ATTACHMENT_CACHE_EXPIRY_MS);
    Log.v(TAG, "Constructed DefaultBeaconServerClient with env: " + environment + ", rootUrl "
          + rootUrl);
  }

  /**
   * Sights one or more beacon events, and retrieves any registered attachments for those beacons.
   * The resulting list of {@link BeaconAttachment}s is the union of all attachments qualifying for
   * each of the provided scans.
   *
   * @param beaconScanResults A list of BeaconScanResults to be sighted.
   * @param namespacedTypes A set of namespaced types (i.e., "com.foocorp.beaconinfo/*", or
   *     "com.foocorp.beaconinfo/url", or "*\/*") to fetch as attachment data. The empty set
   *     corresponds to fetching only unqualified attachments.
   * @return The list of attachments, filtered by the given attachment type specifications.
   */
  @Override
  public List<BeaconAttachment> sightBeacons(
      List<BeaconScanResult> beaconScanResults, Set<String> namespacedTypes) {
    List<BeaconAttachment> results = Lists.newArrayList();

    Log.v(TAG, "Fetching attachments for " + beaconScanResults.size() + " beacon(s).");

    List<TelemetryScan> telemetryScans =
        Lists.newArrayListWithCapacity(beaconScanResults.size());

    // Beacons that hit the cache add their attachments at once and are left out of the request;
    // only the misses go to the server, in a single call.
    for (BeaconScanResult beaconScanResult : beaconScanResults) {
      // First check if the attachment is cached locally.
      List<BeaconAttachment> cachedAttachments =
          attachmentCache.get(beaconScanResult.id.hashCode());
      if (cachedAttachments != null) {
        results.addAll(cachedAttachments);
      } else {
        // If not cached, add the attachment to a request list that is later sent to the server.
        // If the attachment is not found on the server, nothing is cached locally and this
        // method will re-query the server when invoked with the same scan results.
        attachmentCache.put(beaconScanResult.id.hashCode(), cachedAttachments);

        Log.v(TAG, "Building telemetry scan data for beacon id [" + beaconScanResult.id + "]");

        // One telemetry scan is built for each beacon that missed the cache, with the local send
        // time as its timestamp.
        TelemetryScan scan = new TelemetryScan();
        scan.setBeaconId(Convert.beaconIdToApiary(beaconScanResult.id));
        // Because a Base64-encoded String is set, that String must pass Base64.isBase64, or ByteUtil
        // will interpret it as utf-8.
        scan.encodePayload(GBeaconUtils.extractTelemetry(beaconScanResult.scanRecord));

        // The timestamp comes from the injected clock, so tests can fix it.
        scan.setTimestampMs(clock.currentTimeMillis());
        telemetryScans.add(scan);
      }
    }

    // When every beacon was cached, no request is made and only the cached attachments are
    // returned.
    if (!telemetryScans.isEmpty()) {
      BeaconsSightBeaconsRequest request = new BeaconsSightBeaconsRequest();
      request.setScans(telemetryScans);
      // An empty type set is still sent, as an empty list, and it asks only for unqualified
      // attachments.
      request.setTypes(Lists.newArrayList(namespacedTypes));

      BeaconsSightBeaconsResponse response;
      try {
        Log.v(TAG, "Sending request to sightBeacons API method:\n" + request.toPrettyString());
        response = apiaryClient.sightBeacons(request);
        // A null response is raised as an unchecked error, not returned as an empty result, so the
        // caller can tell it apart from "no attachments".
        if (response == null) {
          Log.w(TAG, "Null response from sightBeacons API method.");
          throw new RuntimeException("Null response from sightBeacons API method.");
        } else {
          Log.v(TAG, "Received response from sightBeacons API method:\n" + response.toPrettyString());

          // Returned attachments are cached by their own content; beacons with no attachments
          // leave nothing useful in the cache, so they are queried again on the next call.
          if (response.getAttachments() == null) {
            // Keep any attachments already collected from the cache.
            Log.v(TAG, "with a null attachment list.");
          } else {
            Log.v(TAG, "containing [" + response.getAttachments().size() + "] attachments.");
            List<BeaconAttachment> beaconAttachments =
                Convert.attachmentsToNative(response.getAttachments());
            // The cache is filled before the results are returned, so a later call can answer from
            // the cache.
            attachmentCache.put(beaconAttachments);
            results.addAll(beaconAttachments);
          }
        }
      } catch (IOException e) {
        Log.w(TAG, "IOException thrown getting attachment data from the cloud.", e);
        // IOException is wrapped in an unchecked exception, so none of these methods declare it.
        throw new RuntimeException(e);
      }
    }
    return results;
  }

  /**
   * Gets the attachments associated with the given (beacon, advertisedId) tuple, optionally
   * restricted to the namespaced types supplied.
   *
   * @param registrar The Registrar (i.e., client app) making the request.
   * @param beaconId The ID of the beacon to be queried.
   * @param namespacedTypes The namespaced types (i.e., "com.foocorp.beaconinfo/*",
   *     or "com.foocorp.beaconinfo/url", or "*\/*") to fetch as attachment data. The empty
   *     set corresponds to fetching only unqualified attachments.
   * @return The list of attachments, filtered by the given attachment type specifications.
   */
  @Override
  public List<BeaconAttachment> getAttachments(
      Registrar registrar, BeaconId beaconId, Set<String> namespacedTypes) {
    List<BeaconAttachment> results;

    Log.v(TAG, "Fetching attachments for beacon " + beaconId);

    BeaconsGetAttachmentsRequest getAttachmentsRequest = new BeaconsGetAttachmentsRequest();
    getAttachmentsRequest.setRegistrar(Convert.registrarToApiary(registrar));
    getAttachmentsRequest.setBeaconId(Convert.beaconIdToApiary(beaconId));
    getAttachmentsRequest.setTypes(Lists.newArrayList(namespacedTypes));

    try {
      Log.v(TAG, "Sending request to getAttachments API method:\n" + getAttachmentsRequest.toPrettyString());
      BeaconsGetAttachmentsResponse response = apiaryClient.getAttachments(getAttachmentsRequest);

      if (response == null) {
        Log.w(TAG, "Null response from getAttachments API method.");
        throw new RuntimeException("Null response from getAttachments API method.");
      }

      Log.v(TAG, "Received response from getAttachments API method:\n" + response.toPrettyString());

      if (response.getAttachments() == null) {
        Log.v(TAG, "with a null attachment list.");
        // A null list from the server becomes an empty immutable list, which the caller cannot add
        // to.
        results = ImmutableList.of();
      } else {
        Log.v(TAG, "containing [" + response.getAttachments().size() + "] attachments.");

        // Nothing here reads or writes the attachment cache; every call goes to the server.
        results = Convert.beaconAttachmentsToNative(response.getAttachments());
      }
    } catch (IOException e) {
      Log.w(TAG, "IOException thrown getting attachment data from the cloud.", e);
      throw new RuntimeException(e);
    }

    return results;
  }

  /**
   * Gets the beacon information for each of the given beacons.
   *
   * Note: While this method is public, its use is discouraged unless the client already knows
   * precisely which set of beacons the user is near. Use {@link #sightBeacons} to get beacon
   * information and other related attachments for an actual scan result.
   *
   * @param registrar The Registrar (i.e., client app) making the request.
   * @param beaconIds The beacon information to look up information for.
   * @return The beacon information.
   */
  @Override
  public List<Beacon> getBeacons(Registrar registrar, BeaconId... beaconIds) {
    // The registrar and its name must be set, but the version is not checked for lookups.
    Preconditions.checkArgument(registrar != null);
    Preconditions.checkArgument(!Strings.isNullOrEmpty(registrar.name));

    List<Beacon> results;

    Log.v(TAG, "Fetching beacons for " + beaconIds.length + " beacon id(s).");

    BeaconsGetBeaconsRequest request = new BeaconsGetBeaconsRequest();
    request.setRegistrar(Convert.registrarToApiary(registrar));
    request.setBeaconIds(Convert.beaconIdsToApiary(Arrays.asList(beaconIds)));

    try {
      Log.v(TAG, "Sending request to getbeacons API method:\n" + request.toPrettyString());
      BeaconsGetBeaconsResponse response = apiaryClient.getBeacons(request);

      if (response == null) {
        Log.w(TAG, "Null response from getbeacons API method.");
        throw new RuntimeException("Null response from getbeacons API method.");
      }

      Log.v(TAG, "Received response from getbeacons API method:\n" + response.toPrettyString());

      if (response.getBeacons() == null) {
        Log.v(TAG, "with a null beacon list.");
        // A null beacon list from the server becomes an empty immutable list; otherwise a mutable
        // list is built.
        results = ImmutableList.of();
      } else {
        Log.v(TAG, "containing [" + response.getBeacons().size() + "] beacons.");
        results = Lists.newArrayList();
        for (com.google.api.services.locationmessaging.ble1beta.model.Beacon beacon
            : response.getBeacons()) {
          results.add(Convert.beaconToNative(beacon));
        }
      }
    } catch (IOException e) {
      Log.w(TAG, "IOException thrown getting attachment data from the cloud.", e);
      throw new RuntimeException(e);
    }
    return results;
  }

  /**
   * Registers a new beacon, with attachments.
   *
   * @param registrar The Registrar (i.e., client app) making the request.
   * @param beacon The beacon to register.
   * @return The beacon registered, containing all information supplied by the server, including the
   *     beacon identifier picked by the server.
   */
  @Override
  public Beacon registerBeacon(
      Registrar registrar,
      Beacon beacon) {
    // Any write call needs the registrar name and version to be set.
    Preconditions.checkArgument(registrar != null);
    Preconditions.checkArgument(!Strings.isNullOrEmpty(registrar.name));
    Preconditions.checkArgument(!Strings.isNullOrEmpty(registrar.version));

    BeaconsRegisterBeaconRequest request = new BeaconsRegisterBeaconRequest();
    request.setBeacon(Convert.beaconToApiary(beacon));
    request.setRegistrar(Convert.registrarToApiary(registrar));

    try {
      Log.v(TAG, "Sending request to registerbeacon API method:\n" + request.toPrettyString());
      BeaconsRegisterBeaconResponse response = apiaryClient.registerBeacon(request);

      if (response == null) {
        Log.w(TAG, "Null response from registerbeacon API method.");
        throw new RuntimeException("Null response from registerbeacon API method.");
      } else {
        Log.v(TAG, "Received response from registerbeacon API method:\n" + response.toPrettyString());

        // A register call that succeeds must hand back the beacon, so a missing one is treated as
        // an error.
        if (response.getBeacon() == null) {
          Log.w(TAG, "with a null beacon. That's unexpected!");
          throw new RuntimeException("Null beacon from registerbeacon API method.");
        } else {
          return Convert.beaconToNative(response.getBeacon());
        }
      }
    } catch (IOException e) {
      Log.w(TAG, "IOException thrown registering a beacon.", e);
      throw new RuntimeException(e);
    }
  }

  /**
   * Updates a registered beacon's information.
   *
   * @param registrar The Registrar (i.e., client app) making the request.
   * @param beaconToUpdate The beacon to update, which MUST be owned by the given Registrar.
   * @return The beacon as updated, containing all information supplied by the server.
   * @throws BeaconNotFoundException if the beacon to update isn't found or isn't owned by this
   *     Registrar.
   */
  @Override
  public Beacon updateBeacon(
      Registrar registrar, Beacon beaconToUpdate) throws BeaconNotFoundException  {
    Preconditions.checkArgument(registrar != null);
    Preconditions.checkArgument(!Strings.isNullOrEmpty(registrar.name));
    Preconditions.checkArgument(!Strings.isNullOrEmpty(registrar.version));

    BeaconsUpdateBeaconRequest request = new BeaconsUpdateBeaconRequest();
    request.setBeacon(Convert.beaconToApiary(beaconToUpdate));
    request.setRegistrar(Convert.registrarToApiary(registrar));

    try {
      Log.v(TAG, "Sending request to updatebeacon API method:\n" + request.toPrettyString());
      BeaconsUpdateBeaconResponse response = apiaryClient.updateBeacon(request);

      if (response == null) {
        Log.w(TAG, "Null response from updatebeacon API method.");
        throw new RuntimeException("Null response from updatebeacon API method.");
      } else {
        Log.v(TAG, "Received response from updatebeacon API method:\n" + response.toPrettyString());

        if (response.getBeacon() == null) {
          Log.w(TAG, "with a null beacon. That's unexpected!");
          throw new RuntimeException("Null beacon from updatebeacon API method.");
        } else {
          return Convert.beaconToNative(response.getBeacon());
        }
      }
    } catch (IOException e) {
      Log.w(TAG, "IOException thrown registering a beacon.", e);
      throw new RuntimeException(e);
    }
  }

  /**
   * Removes previously-attached information for a registered beacon. Submitting a request with
   * neither a specified {@code namespacedType} nor {@code attachmentId} results in the deletion of
   * ALL attachments for the given (beacon, advertisedId) tuple.
   *
   * @param registrar The Registrar (i.e., client app) making the request.
   * @param beaconId The beacon from which to remove attachments.
   * @param namespacedType The namespaced type (i.e., "com.foocorp.beaconinfo/url") of the
   *     attachments (possibly) being removed.
   * @param attachmentId An optional attachment ID; if unspecified, all attachments for the beacon
   *     with the given {@code namespacedType} will be deleted.
   * @return The number of attachments deleted.
   */
  @Override
  public int removeAttachments(
      Registrar registrar, BeaconId beaconId, String namespacedType, String attachmentId) {
    // Only name and beacon id are checked here; the type and the attachment id may each be null.
    Preconditions.checkArgument(registrar != null);
    Preconditions.checkArgument(!Strings.isNullOrEmpty(registrar.name));
    Preconditions.checkArgument(beaconId != null);

    BeaconsRemoveAttachmentsRequest request = new BeaconsRemoveAttachmentsRequest();
    request.setRegistrar(Convert.registrarToApiary(registrar));
    request.setBeaconId(Convert.beaconIdToApiary(beaconId));
    // Fields left null stay unset in the request, which widens the delete: with no type and no id,
    // every attachment on the beacon is removed.
    if (namespacedType != null) {
      request.setType(namespacedType);
    }
    if (attachmentId != null) {
      request.setAttachmentId(attachmentId);
    }

    try {
      Log.v(TAG, "Sending request to registerbeacon API method:\n" + request.toPrettyString());
      BeaconsRemoveAttachmentsResponse response = apiaryClient.removeAttachments(request);

      if (response == null) {
        Log.w(TAG, "Null response from removeattachments API method.");
        throw new RuntimeException("Null response from removeattachments API method.");
      } else {
        Log.v(TAG,
            "Received response from removeattachments API method:\n" + response.toPrettyString());

        if (response.getNumDeleted() == null) {
          Log.w(TAG, "with a null number of deleted attachments. That's unexpected!");
          throw new RuntimeException("Null number of deleted from removeattachments API method.");
        } else {
          // The count is unboxed from an Integer; the null check above keeps that from failing.
          return response.getNumDeleted();
        }
      }
    } catch (IOException e) {
      Log.w(TAG, "IOException thrown removing beacon attachments.", e);
      throw new RuntimeException(e);
    }
  }

  /**
   * Adds previously-attached information for a registered beacon to a specific, existing beacon.
   *
   * @param registrar The Registrar (i.e., client app) making the request.
   * @param attachmentToCreate The {@link BeaconAttachment} to add for a given beacon.
   * @return The attachment added, including the {@code attachmentId} assigned to this attachment,
   *     and any server-applied defaults to {@code namespacedType} or {@code data} (in the event
   *     that any of these fields were left blank).
   */
  @Override
  public BeaconAttachment addAttachment(
      Registrar registrar, BeaconAttachment attachmentToCreate) {
    Preconditions.checkArgument(registrar != null);
    Preconditions.checkArgument(!Strings.isNullOrEmpty(registrar.name));
    Preconditions.checkArgument(!Strings.isNullOrEmpty(registrar.version));
    Preconditions.checkArgument(attachmentToCreate != null);


    BeaconsAddAttachmentRequest request = new BeaconsAddAttachmentRequest();
    // The registrar is placed inside the attachment itself, since the request has no registrar
    // field of its own.
    request.setAttachment(Convert.beaconAttachmentToApiary(registrar, attachmentToCreate));

    try {
      Log.v(TAG, "Sending request to registerbeacon API method:\n" + request.toPrettyString());
      BeaconsAddAttachmentResponse response = apiaryClient.addAttachment(request);

      if (response == null) {
        Log.w(TAG, "Null response from addattachment API method.");
        throw new RuntimeException("Null response from addattachment API method.");
      } else {
        Log.v(TAG, "Received response from addattachment API method:\n" + response.toPrettyString());

        if (response.getAttachment() == null) {
          Log.w(TAG, "with a null attachment. That's unexpected!");
          throw new RuntimeException("Null attachment from addattachment API method.");
        } else {
          return Convert.beaconAttachmentToNative(response.getAttachment());
        }
      }
    } catch (IOException e) {
      Log.w(TAG, "IOException thrown removing beacon attachments.", e);
      throw new RuntimeException(e);
    }
  }

  /* For testing */
  public void setApiaryClientForTesting(ApiaryClientWrapper apiaryClient) {
    this.apiaryClient = apiaryClient;
  }

  /* For testing */
  public void setClockForTesting(Clock clock) {
    this.clock = clock;
  }

  /* For testing */
  public void setAttachmentCacheForTesting(AttachmentCache attachmentCache) {
    this.attachmentCache = attachmentCache;
  }
}
