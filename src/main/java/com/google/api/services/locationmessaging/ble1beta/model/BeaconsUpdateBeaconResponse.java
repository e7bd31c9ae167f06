package com.google.api.services.locationmessaging.ble1beta.model;

/**
 * Response to updating a beacon.
 *
 */
public final class BeaconsUpdateBeaconResponse extends com.google.api.client.json.GenericJson {

  /**
   * The updated beacon.
   *
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Beacon beacon;

  /**
   * The updated beacon.
   * @return value or {@code null} for none
   */
  public Beacon getBeacon() {
    return beacon;
  }

  @Override
  public BeaconsUpdateBeaconResponse set(String fieldName, Object value) {
    return (BeaconsUpdateBeaconResponse) super.set(fieldName, value);
  }

  @Override
  public BeaconsUpdateBeaconResponse clone() {
    return (BeaconsUpdateBeaconResponse) super.clone();
  }

}
