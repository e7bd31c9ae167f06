package com.google.api.services.locationmessaging.ble1beta.model;

/**
 * JSON model of a beacon.
 *
 */
public final class Beacon extends com.google.api.client.json.GenericJson {

  /**
   * Identifier of the beacon.
   *
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private BeaconId beaconId;

  /**
   * Encryption key of the beacon, as URL-safe base64.
   * @see #decodeEncryptionKey()
   *
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.String encryptionKey;

  /**
   * Expected stability of the beacon.
   *
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.String expectedStability;

  /**
   * Feature identifier.
   *
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private FeatureIdProto featureId;

  /**
   * Indoor level information.
   *
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private IndoorLevel indoorLevel;

  /**
   * Descriptive label of the beacon.
   *
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.String label;

  /**
   * Latitude/longitude the beacon is located at.
   *
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private LatLng latLng;

  /**
   * The place ID of the beacon's location.
   *
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.String placeId;

  /**
   * Named properties of the beacon.
   *
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.util.List<BeaconProperty> propertys;

  /**
   * Status of the beacon.
   *
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.String status;

  /**
   * Identifier of the beacon.
   * @return value or {@code null} for none
   */
  public BeaconId getBeaconId() {
    return beaconId;
  }

  /**
   * Identifier of the beacon.
   * @param beaconId beaconId or {@code null} for none
   */
  public Beacon setBeaconId(BeaconId beaconId) {
    this.beaconId = beaconId;
    return this;
  }

  /**
   * Encryption key of the beacon.
   * @return Base64 decoded value or {@code null} for none
   */
  public byte[] decodeEncryptionKey() {
    // The string is decoded from base64 on every call, so each call yields a new array. A null
    // field yields null.
    return com.google.api.client.util.Base64.decodeBase64(encryptionKey);
  }

  /**
   * Encryption key of the beacon, stored as URL-safe base64.
   * @param encryptionKey encryptionKey or {@code null} for none
   */
  public Beacon encodeEncryptionKey(byte[] encryptionKey) {
    // Stored as URL-safe base64 without padding. For example, 3 bytes become 4 characters, and 16
    // bytes become 22 characters.
    this.encryptionKey = com.google.api.client.util.Base64.encodeBase64URLSafeString(encryptionKey);
    return this;
  }

  /**
   * Expected stability of the beacon.
   * @return value or {@code null} for none
   */
  public java.lang.String getExpectedStability() {
    return expectedStability;
  }

  /**
   * Expected stability of the beacon.
   * @param expectedStability expectedStability or {@code null} for none
   */
  public Beacon setExpectedStability(java.lang.String expectedStability) {
    this.expectedStability = expectedStability;
    return this;
  }

  /**
   * Feature identifier.
   * @return value or {@code null} for none
   */
  public FeatureIdProto getFeatureId() {
    return featureId;
  }

  /**
   * Feature identifier.
   * @param featureId featureId or {@code null} for none
   */
  public Beacon setFeatureId(FeatureIdProto featureId) {
    this.featureId = featureId;
    return this;
  }

  /**
   * Indoor level information.
   * @return value or {@code null} for none
   */
  public IndoorLevel getIndoorLevel() {
    return indoorLevel;
  }

  /**
   * Indoor level information.
   * @param indoorLevel indoorLevel or {@code null} for none
   */
  public Beacon setIndoorLevel(IndoorLevel indoorLevel) {
    this.indoorLevel = indoorLevel;
    return this;
  }

  /**
   * Descriptive label of the beacon.
   * @return value or {@code null} for none
   */
  public java.lang.String getLabel() {
    return label;
  }

  /**
   * Descriptive label of the beacon.
   * @param label label or {@code null} for none
   */
  public Beacon setLabel(java.lang.String label) {
    this.label = label;
    return this;
  }

  /**
   * Latitude/longitude the beacon is located at.
   * @return value or {@code null} for none
   */
  public LatLng getLatLng() {
    return latLng;
  }

  /**
   * Latitude/longitude the beacon is located at.
   * @param latLng latLng or {@code null} for none
   */
  public Beacon setLatLng(LatLng latLng) {
    this.latLng = latLng;
    return this;
  }

  /**
   * The place ID of the beacon's location.
   * @return value or {@code null} for none
   */
  public java.lang.String getPlaceId() {
    return placeId;
  }

  /**
   * The place ID of the beacon's location.
   * @param placeId placeId or {@code null} for none
   */
  public Beacon setPlaceId(java.lang.String placeId) {
    this.placeId = placeId;
    return this;
  }

  /**
   * Named properties of the beacon.
   * @return value or {@code null} for none
   */
  public java.util.List<BeaconProperty> getPropertys() {
    return propertys;
  }

  /**
   * Named properties of the beacon.
   * @param propertys propertys or {@code null} for none
   */
  public Beacon setPropertys(java.util.List<BeaconProperty> propertys) {
    this.propertys = propertys;
    return this;
  }

  /**
   * Status of the beacon.
   * @return value or {@code null} for none
   */
  public java.lang.String getStatus() {
    return status;
  }

  /**
   * Status of the beacon.
   * @param status status or {@code null} for none
   */
  public Beacon setStatus(java.lang.String status) {
    this.status = status;
    return this;
  }

  @Override
  public Beacon set(String fieldName, Object value) {
    // Sets a field by JSON key. Unknown keys are kept in the generic map and serialized with the
    // known fields.
    return (Beacon) super.set(fieldName, value);
  }

  @Override
  public Beacon clone() {
    // Uses GenericJson's clone, which produces a separate Beacon object. The cast is valid because
    // the runtime class is Beacon.
    return (Beacon) super.clone();
  }

}
