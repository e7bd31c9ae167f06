package com.google.api.services.locationmessaging.ble1beta.model;

/**
 * JSON model of a named property of a beacon.
 *
 */
public final class BeaconProperty extends com.google.api.client.json.GenericJson {

  /**
   * Name of the property.
   *
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.String name;

  /**
   * Value of the property.
   *
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.String value;

  /**
   * Name of the property.
   * @return value or {@code null} for none
   */
  public java.lang.String getName() {
    return name;
  }

  /**
   * Name of the property.
   * @param name name or {@code null} for none
   */
  public BeaconProperty setName(java.lang.String name) {
    this.name = name;
    return this;
  }

  /**
   * Value of the property.
   * @return value or {@code null} for none
   */
  public java.lang.String getValue() {
    return value;
  }

  /**
   * Value of the property.
   * @param value value or {@code null} for none
   */
  public BeaconProperty setValue(java.lang.String value) {
    this.value = value;
    return this;
  }

  @Override
  public BeaconProperty set(String fieldName, Object value) {
    // Sets a field by JSON key. Unknown names are kept as extra JSON properties.
    return (BeaconProperty) super.set(fieldName, value);
  }

  @Override
  public BeaconProperty clone() {
    // Copies the property through GenericJson's clone. The cast holds because the class is final.
    return (BeaconProperty) super.clone();
  }

}
