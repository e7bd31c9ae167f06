package com.google.api.services.locationmessaging.ble1beta.model;

/**
 * Request for registering a beacon.
 *
 */
public final class BeaconsRegisterBeaconRequest extends com.google.api.client.json.GenericJson {

  /**
   * The beacon to register.
   *
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Beacon beacon;

  /**
   * The registrar of the request.
   *
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private BeaconRegistrar registrar;

  /**
   * The beacon to register.
   * @param beacon beacon or {@code null} for none
   */
  public BeaconsRegisterBeaconRequest setBeacon(Beacon beacon) {
    // The beacon is held by reference, so the fields set on it before execution are sent.
    this.beacon = beacon;
    return this;
  }

  /**
   * The registrar of the request.
   * @param registrar registrar or {@code null} for none
   */
  public BeaconsRegisterBeaconRequest setRegistrar(BeaconRegistrar registrar) {
    // Null leaves the registrar field unset in the request.
    this.registrar = registrar;
    return this;
  }

  @Override
  public BeaconsRegisterBeaconRequest set(String fieldName, Object value) {
    // Narrows the return type for typed chaining.
    return (BeaconsRegisterBeaconRequest) super.set(fieldName, value);
  }

  @Override
  public BeaconsRegisterBeaconRequest clone() {
    return (BeaconsRegisterBeaconRequest) super.clone();
  }

}
