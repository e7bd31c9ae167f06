package com.google.api.services.locationmessaging.ble1beta.model;

/**
 * Response containing a list of beacons.
 *
 */
public final class BeaconsGetBeaconsResponse extends com.google.api.client.json.GenericJson {

  /**
   * The beacons
   *
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.util.List<Beacon> beacons;

  static {
    // creates the cached null instance of the list element type
    com.google.api.client.util.Data.nullOf(Beacon.class);
  }

  /**
   * The beacons
   * @return value or {@code null} for none
   */
  public java.util.List<Beacon> getBeacons() {
    // Null when the field is absent from the response. Callers must check for null before
    // iterating.
    return beacons;
  }

  @Override
  public BeaconsGetBeaconsResponse set(String fieldName, Object value) {
    // Keeps the concrete type when setting a field by name.
    return (BeaconsGetBeaconsResponse) super.set(fieldName, value);
  }

  @Override
  public BeaconsGetBeaconsResponse clone() {
    return (BeaconsGetBeaconsResponse) super.clone();
  }

}
