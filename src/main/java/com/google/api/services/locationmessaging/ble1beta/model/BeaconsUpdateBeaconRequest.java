package com.google.api.services.locationmessaging.ble1beta.model;

/**
 * Request for updating a registered beacon.
 *
 */
public final class BeaconsUpdateBeaconRequest extends com.google.api.client.json.GenericJson {

  /**
   * The beacon to update.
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
   * The beacon to update.
   * @param beacon beacon or {@code null} for none
   */
  public BeaconsUpdateBeaconRequest setBeacon(Beacon beacon) {
    this.beacon = beacon;
    return this;
  }

  /**
   * The registrar of the request.
   * @param registrar registrar or {@code null} for none
   */
  public BeaconsUpdateBeaconRequest setRegistrar(BeaconRegistrar registrar) {
    this.registrar = registrar;
    return this;
  }

  @Override
  public BeaconsUpdateBeaconRequest set(String fieldName, Object value) {
    return (BeaconsUpdateBeaconRequest) super.set(fieldName, value);
  }

  @Override
  public BeaconsUpdateBeaconRequest clone() {
    return (BeaconsUpdateBeaconRequest) super.clone();
  }

}
