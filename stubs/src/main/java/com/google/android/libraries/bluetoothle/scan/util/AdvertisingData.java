// Stand-in for the Bluetooth LE scan library's AdvertisingData (com.google.android.libraries
// .bluetoothle.scan.util), which is not served: parsing of raw advertisement bytes.
package com.google.android.libraries.bluetoothle.scan.util;

/**
 * Reads raw Bluetooth LE advertising data: a run of structures, each a length byte, a type byte
 * and length - 1 bytes of data. A zero length byte is padding (as between the advertisement and the
 * scan response of a raw scan record) and is skipped.
 */
public final class AdvertisingData {

  /** AD type of service data for a 16-bit service UUID. */
  private static final int TYPE_SERVICE_DATA_16_BIT_UUID = 0x16;

  private AdvertisingData() {}

  /**
   * Returns the index of the first byte after the 16-bit UUID in the first service data structure
   * of {@code scanRecord}, or null when there is none or the record is cut short.
   */
  public static Integer getServiceDataOffset(byte[] scanRecord) {
    int i = 0;
    while (i < scanRecord.length) {
      int length = scanRecord[i] & 0xFF;
      if (length == 0) {
        i++;
        continue;
      }
      if (i + length >= scanRecord.length) {
        return null;
      }
      // The structure must hold its type byte and the two UUID bytes.
      if ((scanRecord[i + 1] & 0xFF) == TYPE_SERVICE_DATA_16_BIT_UUID && length >= 3) {
        return i + 4;
      }
      i += length + 1;
    }
    return null;
  }

  /**
   * Reads {@code length} bytes of {@code data} from {@code offset} on as an unsigned big-endian
   * number; at most 8 bytes fit.
   */
  public static long getBytesBigEndianAsLong(byte[] data, int offset, int length) {
    long value = 0;
    for (int i = offset; i < offset + length; i++) {
      value = (value << 8) | (data[i] & 0xFF);
    }
    return value;
  }
}
