package com.google.api.services.locationmessaging.ble1beta.model;

/**
 * Response to registering a beacon.
 *
 */
public final class BeaconsRegisterBeaconResponse extends com.google.api.client.json.GenericJson {

  /**
   * The registered beacon.
   *
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Beacon beacon;

  /**
   * The registered beacon.
   * @return value or {@code null} for none
   */
  public Beacon getBeacon() {
    // Null when the response carries no beacon field.
    return beacon;
  }

  @Override
  public BeaconsRegisterBeaconResponse set(String fieldName, Object value) {
    // Keeps the concrete type when setting a field by name.
    return (BeaconsRegisterBeaconResponse) super.set(fieldName, value);
  }

  @Override
  public BeaconsRegisterBeaconResponse clone() {
    return (BeaconsRegisterBeaconResponse) super.clone();
  }

}
