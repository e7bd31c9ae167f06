package com.google.api.services.locationmessaging.ble1beta.model;

/**
 * JSON model of a registrar: its name and version.
 *
 */
public final class BeaconRegistrar extends com.google.api.client.json.GenericJson {

  /**
   * Name of the registrar.
   *
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.String name;

  /**
   * Version of the registrar.
   *
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.String version;

  /**
   * Name of the registrar.
   * @param name name or {@code null} for none
   */
  public BeaconRegistrar setName(java.lang.String name) {
    this.name = name;
    return this;
  }

  /**
   * Version of the registrar.
   * @param version version or {@code null} for none
   */
  public BeaconRegistrar setVersion(java.lang.String version) {
    this.version = version;
    return this;
  }

  @Override
  public BeaconRegistrar set(String fieldName, Object value) {
    // Sets a field by JSON key. The same keys, name and version, are also reachable through the
    // typed setters.
    return (BeaconRegistrar) super.set(fieldName, value);
  }

  @Override
  public BeaconRegistrar clone() {
    // Returns a separate BeaconRegistrar through GenericJson's clone.
    return (BeaconRegistrar) super.clone();
  }

}
