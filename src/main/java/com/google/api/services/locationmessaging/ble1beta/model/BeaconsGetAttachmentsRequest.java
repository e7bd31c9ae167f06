package com.google.api.services.locationmessaging.ble1beta.model;

/**
 * Request for getting the attachments of a beacon.
 *
 */
public final class BeaconsGetAttachmentsRequest extends com.google.api.client.json.GenericJson {

  /**
   * The beacon whose attachments should be fetched.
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
   * The attachment types of interest.
   *
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.util.List<java.lang.String> types;

  /**
   * The beacon whose attachments should be fetched.
   * @param beaconId beaconId or {@code null} for none
   */
  public BeaconsGetAttachmentsRequest setBeaconId(BeaconId beaconId) {
    // The beaconId is held by reference and is serialized as a nested object when the request is
    // sent.
    this.beaconId = beaconId;
    return this;
  }

  /**
   * The registrar of the request.
   * @param registrar registrar or {@code null} for none
   */
  public BeaconsGetAttachmentsRequest setRegistrar(BeaconRegistrar registrar) {
    // A null registrar leaves the field unset, so it is left out of the JSON body.
    this.registrar = registrar;
    return this;
  }

  /**
   * The attachment types of interest.
   * @param types types or {@code null} for none
   */
  public BeaconsGetAttachmentsRequest setTypes(java.util.List<java.lang.String> types) {
    // The list is stored as given. Null leaves the field unset, while an empty list is a distinct
    // value that is still a list.
    this.types = types;
    return this;
  }

  @Override
  public BeaconsGetAttachmentsRequest set(String fieldName, Object value) {
    // Narrows the return type so chained calls need no cast.
    return (BeaconsGetAttachmentsRequest) super.set(fieldName, value);
  }

  @Override
  public BeaconsGetAttachmentsRequest clone() {
    return (BeaconsGetAttachmentsRequest) super.clone();
  }

}
