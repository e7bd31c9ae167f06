package com.google.api.services.locationmessaging.ble1beta.model;

/**
 * JSON model of an attachment returned for a sighted beacon.
 *
 */
public final class Attachment extends com.google.api.client.json.GenericJson {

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
   * The payload for the attachment.
   * @return Base64 decoded value or {@code null} for none
   */
  public byte[] decodeData() {
    return com.google.api.client.util.Base64.decodeBase64(data);
  }

  /**
   * Type of the attachment.
   * @return value or {@code null} for none
   */
  public java.lang.String getType() {
    return type;
  }

  @Override
  public Attachment set(String fieldName, Object value) {
    return (Attachment) super.set(fieldName, value);
  }

  @Override
  public Attachment clone() {
    return (Attachment) super.clone();
  }

}
