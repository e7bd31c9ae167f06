package com.google.api.services.locationmessaging.ble1beta.model;

/**
 * Response listing the attachments of a beacon.
 *
 */
public final class BeaconsGetAttachmentsResponse extends com.google.api.client.json.GenericJson {

  /**
   * The attachments.
   *
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.util.List<BeaconAttachment> attachments;

  static {
    // creates the cached null instance of the list element type
    com.google.api.client.util.Data.nullOf(BeaconAttachment.class);
  }

  /**
   * The attachments.
   * @return value or {@code null} for none
   */
  public java.util.List<BeaconAttachment> getAttachments() {
    // Null when the response has no attachments field. Callers must check for null before
    // iterating.
    return attachments;
  }

  @Override
  public BeaconsGetAttachmentsResponse set(String fieldName, Object value) {
    // Keeps the concrete type when setting a field by name.
    return (BeaconsGetAttachmentsResponse) super.set(fieldName, value);
  }

  @Override
  public BeaconsGetAttachmentsResponse clone() {
    return (BeaconsGetAttachmentsResponse) super.clone();
  }

}
