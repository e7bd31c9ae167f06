package com.google.api.services.locationmessaging.ble1beta.model;

/**
 * JSON model of the indoor level (floor) a beacon is on.
 *
 */
public final class IndoorLevel extends com.google.api.client.json.GenericJson {

  /**
   * Name of the level.
   *
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.String name;

  /**
   * Name of the level.
   * @return value or {@code null} for none
   */
  public java.lang.String getName() {
    return name;
  }

  /**
   * Name of the level.
   * @param name name or {@code null} for none
   */
  public IndoorLevel setName(java.lang.String name) {
    this.name = name;
    return this;
  }

  @Override
  public IndoorLevel set(String fieldName, Object value) {
    return (IndoorLevel) super.set(fieldName, value);
  }

  @Override
  public IndoorLevel clone() {
    return (IndoorLevel) super.clone();
  }

}
