package com.google.api.services.locationmessaging.ble1beta.model;

/**
 * Request for information about specified beacons.
 *
 */
public final class BeaconsGetBeaconsRequest extends com.google.api.client.json.GenericJson {

  /**
   * Identifiers of the beacons to request.
   *
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.util.List<BeaconId> beaconIds;

  /**
   * The registrar of the request.
   *
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private BeaconRegistrar registrar;

  static {
    // creates the cached null instance of the list element type
    com.google.api.client.util.Data.nullOf(BeaconId.class);
  }

  /**
   * Identifiers of the beacons to request.
   * @param beaconIds beaconIds or {@code null} for none
   */
  public BeaconsGetBeaconsRequest setBeaconIds(java.util.List<BeaconId> beaconIds) {
    // The list is stored by reference, so changes to it before execution show up in the request
    // body.
    this.beaconIds = beaconIds;
    return this;
  }

  /**
   * The registrar of the request.
   * @param registrar registrar or {@code null} for none
   */
  public BeaconsGetBeaconsRequest setRegistrar(BeaconRegistrar registrar) {
    // Null leaves the registrar field unset in the request.
    this.registrar = registrar;
    return this;
  }

  @Override
  public BeaconsGetBeaconsRequest set(String fieldName, Object value) {
    // Narrows the return type for typed chaining.
    return (BeaconsGetBeaconsRequest) super.set(fieldName, value);
  }

  @Override
  public BeaconsGetBeaconsRequest clone() {
    return (BeaconsGetBeaconsRequest) super.clone();
  }

}
