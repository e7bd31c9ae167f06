package com.google.api.services.locationmessaging.ble1beta.model;

/**
 * JSON model of a beacon identifier.
 *
 */
public final class BeaconId extends com.google.api.client.json.GenericJson {

  /**
   * Identifier bytes, as URL-safe base64.
   * @see #decodeId()
   *
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.String id;

  /**
   * The type of the beacon ID specified in the 'id' field.
   *
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.String type;

  /**
   * Identifier bytes.
   * @return Base64 decoded value or {@code null} for none
   */
  public byte[] decodeId() {
    // Reverses encodeId. A null id decodes to null.
    return com.google.api.client.util.Base64.decodeBase64(id);
  }

  /**
   * Identifier bytes, stored as URL-safe base64.
   * @param id id or {@code null} for none
   */
  public BeaconId encodeId(byte[] id) {
    // Only the base64 text is kept. For example, 16 bytes become 22 characters, and 6 bytes become
    // 8 characters.
    this.id = com.google.api.client.util.Base64.encodeBase64URLSafeString(id);
    return this;
  }

  /**
   * The type of the beacon ID specified in the 'id' field.
   * @return value or {@code null} for none
   */
  public java.lang.String getType() {
    return type;
  }

  /**
   * The type of the beacon ID specified in the 'id' field.
   * @param type type or {@code null} for none
   */
  public BeaconId setType(java.lang.String type) {
    this.type = type;
    return this;
  }

  @Override
  public BeaconId set(String fieldName, Object value) {
    // Sets a field by its JSON key. A key with no matching field is kept as an extra JSON
    // property.
    return (BeaconId) super.set(fieldName, value);
  }

  @Override
  public BeaconId clone() {
    return (BeaconId) super.clone();
  }

}
