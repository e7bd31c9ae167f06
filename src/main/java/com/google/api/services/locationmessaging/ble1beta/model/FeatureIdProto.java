package com.google.api.services.locationmessaging.ble1beta.model;

/**
 * JSON model of a map feature identifier. Both values are unsigned 64-bit numbers, sent as JSON
 * strings.
 *
 */
public final class FeatureIdProto extends com.google.api.client.json.GenericJson {

  /**
   * Cell identifier of the feature.
   *
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key @com.google.api.client.json.JsonString
  private java.math.BigInteger cellId;

  /**
   * Fingerprint of the feature.
   *
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key @com.google.api.client.json.JsonString
  private java.math.BigInteger fprint;

  /**
   * Cell identifier of the feature.
   * @return value or {@code null} for none
   */
  public java.math.BigInteger getCellId() {
    return cellId;
  }

  /**
   * Cell identifier of the feature.
   * @param cellId cellId or {@code null} for none
   */
  public FeatureIdProto setCellId(java.math.BigInteger cellId) {
    this.cellId = cellId;
    return this;
  }

  /**
   * Fingerprint of the feature.
   * @return value or {@code null} for none
   */
  public java.math.BigInteger getFprint() {
    return fprint;
  }

  /**
   * Fingerprint of the feature.
   * @param fprint fprint or {@code null} for none
   */
  public FeatureIdProto setFprint(java.math.BigInteger fprint) {
    this.fprint = fprint;
    return this;
  }

  @Override
  public FeatureIdProto set(String fieldName, Object value) {
    return (FeatureIdProto) super.set(fieldName, value);
  }

  @Override
  public FeatureIdProto clone() {
    return (FeatureIdProto) super.clone();
  }

}
