package com.google.api.services.locationmessaging.ble1beta.model;

/**
 * JSON model of one sighting of a beacon: its id, the telemetry bytes it advertised and when.
 *
 */
public final class TelemetryScan extends com.google.api.client.json.GenericJson {

  /**
   * The beacon that was seen.
   *
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private BeaconId beaconId;

  /**
   * The telemetry bytes of the advertisement, as URL-safe base64.
   *
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.lang.String payload;

  /**
   * Time of the sighting, in milliseconds since the epoch.
   *
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key @com.google.api.client.json.JsonString
  private java.lang.Long timestampMs;

  /**
   * The beacon that was seen.
   * @param beaconId beaconId or {@code null} for none
   */
  public TelemetryScan setBeaconId(BeaconId beaconId) {
    this.beaconId = beaconId;
    return this;
  }

  /**
   * The telemetry bytes of the advertisement, stored as URL-safe base64.
   * @param payload payload or {@code null} for none
   */
  public TelemetryScan encodePayload(byte[] payload) {
    this.payload = com.google.api.client.util.Base64.encodeBase64URLSafeString(payload);
    return this;
  }

  /**
   * Time of the sighting, in milliseconds since the epoch.
   * @param timestampMs timestampMs or {@code null} for none
   */
  public TelemetryScan setTimestampMs(java.lang.Long timestampMs) {
    this.timestampMs = timestampMs;
    return this;
  }

  @Override
  public TelemetryScan set(String fieldName, Object value) {
    return (TelemetryScan) super.set(fieldName, value);
  }

  @Override
  public TelemetryScan clone() {
    return (TelemetryScan) super.clone();
  }

}
