package com.google.api.services.locationmessaging.ble1beta.model;

/**
 * JSON model of a position, in degrees multiplied by 10^7.
 *
 */
public final class LatLng extends com.google.api.client.json.GenericJson {

  /**
   * Latitude in degrees times 10^7.
   *
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.Integer latE7;

  /**
   * Longitude in degrees times 10^7.
   *
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.Integer lngE7;

  /**
   * Latitude in degrees times 10^7.
   * @return value or {@code null} for none
   */
  public java.lang.Integer getLatE7() {
    return latE7;
  }

  /**
   * Latitude in degrees times 10^7.
   * @param latE7 latE7 or {@code null} for none
   */
  public LatLng setLatE7(java.lang.Integer latE7) {
    this.latE7 = latE7;
    return this;
  }

  /**
   * Longitude in degrees times 10^7.
   * @return value or {@code null} for none
   */
  public java.lang.Integer getLngE7() {
    return lngE7;
  }

  /**
   * Longitude in degrees times 10^7.
   * @param lngE7 lngE7 or {@code null} for none
   */
  public LatLng setLngE7(java.lang.Integer lngE7) {
    this.lngE7 = lngE7;
    return this;
  }

  @Override
  public LatLng set(String fieldName, Object value) {
    return (LatLng) super.set(fieldName, value);
  }

  @Override
  public LatLng clone() {
    return (LatLng) super.clone();
  }

}
