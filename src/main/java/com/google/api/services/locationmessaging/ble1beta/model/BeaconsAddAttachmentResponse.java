package com.google.api.services.locationmessaging.ble1beta.model;

/**
 * Response to adding an attachment.
 *
 */
public final class BeaconsAddAttachmentResponse extends com.google.api.client.json.GenericJson {

  /**
   * The attachment returned by the service.
   *
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private BeaconAttachment attachment;

  /**
   * The attachment returned by the service.
   * @return value or {@code null} for none
   */
  public BeaconAttachment getAttachment() {
    // Null when the response JSON has no attachment field.
    return attachment;
  }

  @Override
  public BeaconsAddAttachmentResponse set(String fieldName, Object value) {
    // Lets generic field writes keep the concrete response type.
    return (BeaconsAddAttachmentResponse) super.set(fieldName, value);
  }

  @Override
  public BeaconsAddAttachmentResponse clone() {
    return (BeaconsAddAttachmentResponse) super.clone();
  }

}
