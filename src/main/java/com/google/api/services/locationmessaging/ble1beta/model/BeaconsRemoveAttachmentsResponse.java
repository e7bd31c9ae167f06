package com.google.api.services.locationmessaging.ble1beta.model;

/**
 * Response to removing attachments from a beacon.
 *
 */
public final class BeaconsRemoveAttachmentsResponse extends com.google.api.client.json.GenericJson {

  /**
   * The number of attachments removed.
   *
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.Integer numDeleted;

  /**
   * The number of attachments removed.
   * @return value or {@code null} for none
   */
  public java.lang.Integer getNumDeleted() {
    return numDeleted;
  }

  @Override
  public BeaconsRemoveAttachmentsResponse set(String fieldName, Object value) {
    return (BeaconsRemoveAttachmentsResponse) super.set(fieldName, value);
  }

  @Override
  public BeaconsRemoveAttachmentsResponse clone() {
    return (BeaconsRemoveAttachmentsResponse) super.clone();
  }

}
