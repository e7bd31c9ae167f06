package com.google.api.services.locationmessaging.ble1beta.model;

/**
 * Response listing the attachments of the sighted beacons.
 *
 */
public final class BeaconsSightBeaconsResponse extends com.google.api.client.json.GenericJson {

  /**
   * The attachments.
   *
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.util.List<Attachment> attachments;

  static {
    // creates the cached null instance of the list element type
    com.google.api.client.util.Data.nullOf(Attachment.class);
  }

  /**
   * The attachments.
   * @return value or {@code null} for none
   */
  public java.util.List<Attachment> getAttachments() {
    return attachments;
  }

  @Override
  public BeaconsSightBeaconsResponse set(String fieldName, Object value) {
    return (BeaconsSightBeaconsResponse) super.set(fieldName, value);
  }

  @Override
  public BeaconsSightBeaconsResponse clone() {
    return (BeaconsSightBeaconsResponse) super.clone();
  }

}
