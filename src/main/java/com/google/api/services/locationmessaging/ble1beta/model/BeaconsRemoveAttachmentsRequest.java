package com.google.api.services.locationmessaging.ble1beta.model;

/**
 * Request for removing attachments from a beacon.
 *
 */
public final class BeaconsRemoveAttachmentsRequest extends com.google.api.client.json.GenericJson {

  /**
   * Identifier of the attachment to remove.
   *
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.String attachmentId;

  /**
   * The beacon whose attachments are to be removed.
   *
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private BeaconId beaconId;

  /**
   * The registrar of the request.
   *
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private BeaconRegistrar registrar;

  /**
   * Type of the attachments to remove.
   *
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.String type;

  /**
   * Identifier of the attachment to remove.
   * @param attachmentId attachmentId or {@code null} for none
   */
  public BeaconsRemoveAttachmentsRequest setAttachmentId(java.lang.String attachmentId) {
    // Used together with beaconId and type in the body. Null fields are left unset.
    this.attachmentId = attachmentId;
    return this;
  }

  /**
   * The beacon whose attachments are to be removed.
   * @param beaconId beaconId or {@code null} for none
   */
  public BeaconsRemoveAttachmentsRequest setBeaconId(BeaconId beaconId) {
    // The beaconId is held by reference and serialized as a nested object.
    this.beaconId = beaconId;
    return this;
  }

  /**
   * The registrar of the request.
   * @param registrar registrar or {@code null} for none
   */
  public BeaconsRemoveAttachmentsRequest setRegistrar(BeaconRegistrar registrar) {
    // Null leaves the registrar field unset in the request.
    this.registrar = registrar;
    return this;
  }

  /**
   * Type of the attachments to remove.
   * @param type type or {@code null} for none
   */
  public BeaconsRemoveAttachmentsRequest setType(java.lang.String type) {
    // Null leaves the field unset, so no type is sent.
    this.type = type;
    return this;
  }

  @Override
  public BeaconsRemoveAttachmentsRequest set(String fieldName, Object value) {
    // Narrows the return type for typed chaining.
    return (BeaconsRemoveAttachmentsRequest) super.set(fieldName, value);
  }

  @Override
  public BeaconsRemoveAttachmentsRequest clone() {
    return (BeaconsRemoveAttachmentsRequest) super.clone();
  }

}
