package com.google.android.libraries.location.beacon.shared;

import java.util.List;
import java.util.Set;

/**
 * Abstracts beacon server functionality.
 */
public interface BeaconServerClient {
  /** Environments where the client may route requests */
  public enum Environment {
    /** Production servers */
    PRODUCTION("https://www.googleapis.com"),
    /** Test servers */
    SANDBOX("https://www-googleapis-test.sandbox.google.com");

    /**
     * Root URL that requests are routed to for this environment.
     */
    private String rootUrl;

    private Environment(String rootUrl) {
      this.rootUrl = rootUrl;
    }

    public String getRootUrl() {
      return rootUrl;
    }
  }

  /** Thrown when trying to register a beacon with the same ID as an existing beacon. */
  public static class DuplicateBeaconException extends Exception {
    public DuplicateBeaconException(String message) {
      super(message);
    }
  }

  /** Thrown when a beacon was not found */
  public static class BeaconNotFoundException extends Exception {
    public BeaconNotFoundException(String message) {
      super(message);
    }
  }

  /**
   * Proxy for Proximity Beacon API getBeacons().
   *
   * @param registrar the registrar to prove identity
   * @param beaconIds the beacons to look up
   * @return a list of beacons, if found. otherwise, an empty list
   */
  List<Beacon> getBeacons(Registrar registrar, BeaconId... beaconIds);

  /**
   * Proxy for Proximity Beacon API update().
   *
   * @param registrar the registrar to prove identity
   * @param beacon the updated beacon to persist
   * @return the updated beacon representing response from the server.
   */
  Beacon updateBeacon(Registrar registrar, Beacon beacon) throws BeaconNotFoundException;

  /**
   * Proxy for Proximity Beacon API register().
   *
   * @param registrar the registrar to prove identity
   * @param beacon the beacon to register
   * @return the registered beacon
   */
  Beacon registerBeacon(Registrar registrar, Beacon beacon) throws DuplicateBeaconException;

  /**
   * Proxy for Proximity Beacon API beaconAttachments().create().
   * 
   * @param registrar the registrar to prove identity
   * @param attachment to persist
   * @return the persisted beacon attachment
   */
  BeaconAttachment addAttachment(Registrar registrar, BeaconAttachment attachment);

  /**
   * Proxy for Proximity Beacon API beaconAttachments().list().
   * 
   * @param registrar the registrar to prove identity
   * @param beaconId the beacon to look up attachments for
   * @param namespacedTypes types to filter by, may be null
   * @return the list of looked up attachments
   */
  List<BeaconAttachment> getAttachments(Registrar registrar, BeaconId beaconId,
      Set<String> namespacedTypes);

  /**
   * Proxy for Proximity Beacon API beaconAttachments().batchDelete().
   * 
   * @param registrar the registrar to prove identity
   * @param beaconId the beacon to remove attachments from
   * @param namespacedType the namespaced type to remove, or null for 'all'
   * @param attachmentId the attachment ID to remove, or null for 'all'
   * @return the number of deleted attachments
   */
  int removeAttachments(Registrar registrar, BeaconId beaconId, String namespacedType,
      String attachmentId);

  /**
   * Proxy for Proximity Beacon API beacons().sighting().
   * 
   * @param scanResults the beacon to sight
   * @param clientInfo the api client string
   * @return a list of resolved attachments which match the sighting
   */
  List<BeaconAttachment> sightBeacons(List<BeaconScanResult> scanResults, Set<String> clientInfo);
}
