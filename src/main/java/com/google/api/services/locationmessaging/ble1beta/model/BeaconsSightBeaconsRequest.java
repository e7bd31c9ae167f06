package com.google.api.services.locationmessaging.ble1beta.model;

/**
 * Request reporting beacon sightings and asking for their attachments.
 *
 */
public final class BeaconsSightBeaconsRequest extends com.google.api.client.json.GenericJson {

  /**
   * The sightings.
   *
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.util.List<TelemetryScan> scans;

  /**
   * The attachment types of interest.
   *
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.util.List<java.lang.String> types;

  static {
    // creates the cached null instance of the list element type
    com.google.api.client.util.Data.nullOf(TelemetryScan.class);
  }

  /**
   * The sightings.
   * @param scans scans or {@code null} for none
   */
  public BeaconsSightBeaconsRequest setScans(java.util.List<TelemetryScan> scans) {
    this.scans = scans;
    return this;
  }

  /**
   * The attachment types of interest.
   * @param types types or {@code null} for none
   */
  public BeaconsSightBeaconsRequest setTypes(java.util.List<java.lang.String> types) {
    this.types = types;
    return this;
  }

  @Override
  public BeaconsSightBeaconsRequest set(String fieldName, Object value) {
    return (BeaconsSightBeaconsRequest) super.set(fieldName, value);
  }

  @Override
  public BeaconsSightBeaconsRequest clone() {
    return (BeaconsSightBeaconsRequest) super.clone();
  }

}
