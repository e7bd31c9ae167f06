package com.google.api.services.locationmessaging.ble1beta.model;

/**
 * Request for adding an attachment to a beacon.
 *
 */
public final class BeaconsAddAttachmentRequest extends com.google.api.client.json.GenericJson {

  /**
   * The attachment to add.
   *
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private BeaconAttachment attachment;

  /**
   * The attachment to add.
   * @param attachment attachment or {@code null} for none
   */
  public BeaconsAddAttachmentRequest setAttachment(BeaconAttachment attachment) {
    // The attachment is held by reference, so later changes to it before execution are included in
    // the sent body.
    this.attachment = attachment;
    return this;
  }

  @Override
  public BeaconsAddAttachmentRequest set(String fieldName, Object value) {
    // Keeps chaining typed when setting a JSON key by name.
    return (BeaconsAddAttachmentRequest) super.set(fieldName, value);
  }

  @Override
  public BeaconsAddAttachmentRequest clone() {
    return (BeaconsAddAttachmentRequest) super.clone();
  }

}
