/*
 * Returns the one shared GoogleBeaconV3Decoder for records it accepts and null for all others, so
 * callers must check for null.
 */
package com.google.android.libraries.bluetoothle.scan.beacon;

/** Picks the {@link BeaconDecoder} that can read a scan record. */
public class BeaconDecoderFactory {

  private final GoogleBeaconV3Decoder googleBeaconV3Decoder = new GoogleBeaconV3Decoder();

  /** Returns the decoder for {@code scanRecord}, or null when no decoder knows its format. */
  public BeaconDecoder getBeaconDecoder(byte[] scanRecord) {
    // The same decoder instance is returned for every record it accepts.
    return GoogleBeaconV3Decoder.isValid(scanRecord) ? googleBeaconV3Decoder : null;
  }
}
