package com.google.api.services.locationmessaging.ble1beta.model;

/**
 * JSON model of an attachment associated with a beacon.
 *
 */
public final class BeaconAttachment extends com.google.api.client.json.GenericJson {

  /**
   * The beacon that the attachment belongs to.
   *
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private BeaconId beaconId;

  /**
   * The payload for the attachment, as URL-safe base64.
   *
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.String data;

  /**
   * The registrar writing the attachment.
   *
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private BeaconRegistrar registrar;

  /**
   * Type of the attachment.
   *
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.String type;

  /**
   * The beacon that the attachment belongs to.
   * @return value or {@code null} for none
   */
  public BeaconId getBeaconId() {
    return beaconId;
  }

  /**
   * The beacon that the attachment belongs to.
   * @param beaconId beaconId or {@code null} for none
   */
  public BeaconAttachment setBeaconId(BeaconId beaconId) {
    this.beaconId = beaconId;
    return this;
  }

  /**
   * The payload for the attachment.
   * @return Base64 decoded value or {@code null} for none
   */
  public byte[] decodeData() {
    // Decodes the string field back to bytes on each call. The field itself remains the stored
    // text form.
    return com.google.api.client.util.Base64.decodeBase64(data);
  }

  /**
   * The payload for the attachment, stored as URL-safe base64.
   * @param data data or {@code null} for none
   */
  public BeaconAttachment encodeData(byte[] data) {
    // Uses URL-safe base64 without padding. For example, 5 bytes of data become 7 characters.
    this.data = com.google.api.client.util.Base64.encodeBase64URLSafeString(data);
    return this;
  }

  /**
   * The registrar writing the attachment.
   * @param registrar registrar or {@code null} for none
   */
  public BeaconAttachment setRegistrar(BeaconRegistrar registrar) {
    this.registrar = registrar;
    return this;
  }

  /**
   * Type of the attachment.
   * @return value or {@code null} for none
   */
  public java.lang.String getType() {
    return type;
  }

  /**
   * Type of the attachment.
   * @param type type or {@code null} for none
   */
  public BeaconAttachment setType(java.lang.String type) {
    this.type = type;
    return this;
  }

  @Override
  public BeaconAttachment set(String fieldName, Object value) {
    return (BeaconAttachment) super.set(fieldName, value);
  }

  @Override
  public BeaconAttachment clone() {
    // Relies on GenericJson's clone. The runtime class is BeaconAttachment, so the cast cannot
    // fail.
    return (BeaconAttachment) super.clone();
  }

}
