package com.google.android.libraries.location.beacon.shared;

import com.google.android.libraries.bluetoothle.scan.beacon.BeaconDecoder;
import com.google.android.libraries.bluetoothle.scan.beacon.BeaconDecoderFactory;
import com.google.android.libraries.bluetoothle.scan.compat.ScanResult;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.primitives.Bytes;

import java.util.Arrays;

/** Utilities for working with GBeacons. */
public class GBeaconUtils {
  private static final BeaconDecoderFactory DECODER_FACTORY = new BeaconDecoderFactory();

  private GBeaconUtils() {}

  /**
   * Extracts the BeaconId from the scan record. The scan record is assumed to the a GBeacon
   * formatted packet.
   * The beacon ID contains all elements of the ID (namespace + instance) in little endian order.
   * @param scanRecord the raw scan record bytes
   * @return the parsed beacon ID
   * @throws IllegalArgumentException if the scan record is of unexpected length
   */
  public static BeaconId extractBeaconId(byte[] scanRecord) {
    // The length check runs before the version check, so any record that is not exactly 62 bytes
    // fails first.
    checkScanLength(scanRecord);
    int version = detectGBeaconVersion(scanRecord);

    switch (version) {
      case 1:
        // Bytes 28 through 32 (end index 33 is left out) give a 5-byte id.
        int start = 28;
        byte[] beacon = Arrays.copyOfRange(scanRecord, start, 33);

        // Convert from little endian to big endian.
        byte[] id = Bytes.toArray(Lists.reverse(Bytes.asList(beacon)));
        // The id is reversed to big endian before it is wrapped, so stored ids are in big-endian
        // order.
        return new BeaconId(2, id);
      default:
        throw new IllegalArgumentException("Unsupported GBeacon version: " + version);
    }
  }

  /**
   * Extracts the telemetry bytes from the GBeacon packet. This method assumes that the scan record
   * is a GBeacon-formatted payload.
   * @param scanRecord the raw scan record bytes
   * @return telemetry bytes
   * @throws IllegalArgumentException on wrong length of scanRecord.
   */
  public static byte[] extractTelemetry(byte[] scanRecord) {
    checkScanLength(scanRecord);
    // The telemetry is bytes 11 through 27, 17 bytes in all, just ahead of the id field.
    return Arrays.copyOfRange(scanRecord, 11, 28);
  }

  /**
   * Checks whether the given scan record is a GBeacon-formatted payload.
   * @param scanRecord the raw bytes
   * @return true if it is, false if not
   */
  public static boolean isGBeacon(byte[] scanRecord) {
    // TODO: Actually add this check somehow.
    return true;
  }

  /**
   * Returns the GBeacon version for the given scan record.
   * @param scanRecord the raw scan record bytes
   * @return the GBeacon version
   */
  public static int detectGBeaconVersion(byte[] scanRecord) {
    // TODO: Actually add this check somehow.
    return 1;
  }

  /**
   * Constructs a {@link BeaconScanResult} from the given generic {@link ScanResult}.
   *
   * @param result The generic {@link ScanResult} object produced by the OS-level framework.
   * @return The {@link BeaconScanResult} that the ScanResult encapsulates.
   */
  public static BeaconScanResult fromScanResult(ScanResult result) {
    BeaconDecoder decoder = DECODER_FACTORY.getBeaconDecoder(result.getScanRecord());
    // The distance stays NaN when no decoder knows this record.
    double distance = Double.NaN;
    if (decoder != null) {
      distance = decoder.getDistanceForRssi(result.getScanRecord(), result.getRssi());
    }
    // extractBeaconId throws on a bad length, so a non-62-byte record fails here even when a
    // decoder was found.
    BeaconId id = Preconditions.checkNotNull(GBeaconUtils.extractBeaconId(result.getScanRecord()));
    BeaconRange range = new BeaconRange(distance);
    return new BeaconScanResult(id, result.getRssi(), result.getScanRecord(), range);
  }

  private static void checkScanLength(byte[] scanRecord) {
    if (scanRecord.length != 62) {
      throw new IllegalArgumentException("Scan record of length " + scanRecord.length
          + "is not the expected length: 62");
    }
  }

  /**
   * Convenience utility for converting a byte array to a hex string. The String
   * may optionally be 0x precented. Negative Java bytes are converted to unsigned values.
   * If the byte array is nil null is returned.
   *
   * @param bytes A byte array to be formatted.
   * @param includeZeroXPrefix If true the value "0x" is prepended to the string.
   * @return A hex String or null if the byte array was null.
   */
  public static String bytesToHex(byte[] bytes, boolean includeZeroXPrefix) {
    if (bytes == null) {
      return null;
    } else {
      StringBuilder builder = new StringBuilder(includeZeroXPrefix ? "0x" : "");
      for (int i = 0; i < bytes.length; i++) {
        // Given a byte, %02x prints its unsigned two-digit form, so (byte) -1 prints as "ff".
        builder.append(String.format("%02x", bytes[i]));
      }
      return builder.toString();
    }
  }
}
