/*
 * Accumulates ScanFilters: each add method appends one filter and returns this for chaining, and
 * build copies the list so later adds do not change a list already returned. Service data filters
 * are given as laid out in the record, with the 16-bit service UUID first, then split into a full
 * 128-bit UUID plus the data and mask that follow.
 */
package com.google.android.libraries.bluetoothle.scan.beacon;

import android.os.ParcelUuid;

import com.google.android.libraries.bluetoothle.scan.compat.ScanFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Collects the scan filters that let the chosen kinds of beacon advertisement through. */
public class BeaconFilterBuilder {

  /** Apple's company identifier, under which iBeacons send their manufacturer data. */
  private static final int APPLE_COMPANY_ID = 0x004C;
  /** iBeacon manufacturer data starts with its type (0x02) and length (0x15). */
  private static final byte[] IBEACON_PREFIX = {0x02, 0x15};
  /**
   * Every bit of both prefix bytes must match.
   */
  private static final byte[] IBEACON_PREFIX_MASK = {(byte) 0xFF, (byte) 0xFF};

  private final List<ScanFilter> filters = new ArrayList<ScanFilter>();

  /** Google beacons of the first version: any Google beacon service data, whatever its header. */
  public BeaconFilterBuilder addGBeaconV1() {
    // The code is split into its low byte and then its high byte, the record's byte order. The
    // mask covers only these two bytes, which addServiceData strips off, so any service data under
    // that UUID passes.
    short code = GoogleBeaconV3Decoder.SERVICE_DATA_CODE;
    return addServiceData(new byte[] {(byte) code, (byte) (code >> 8)},
        new byte[] {(byte) 0xFF, (byte) 0xFF});
  }

  /** Google beacons of version 3: Google beacon service data with the V3 header. */
  public BeaconFilterBuilder addGBeaconV3() {
    // The V3 data and mask come from GoogleBeaconV3Decoder in the same layout, with the UUID bytes
    // first.
    return addServiceData(GoogleBeaconV3Decoder.getFilterData(), GoogleBeaconV3Decoder.getFilterMask());
  }

  /** iBeacons of any proximity UUID. */
  public BeaconFilterBuilder addIBeaconWithoutUuid() {
    // The company id is matched separately, and only the two header bytes of the manufacturer data
    // are compared, so any proximity UUID passes.
    filters.add(new ScanFilter.Builder()
        .setManufacturerData(APPLE_COMPANY_ID, IBEACON_PREFIX, IBEACON_PREFIX_MASK)
        .build());
    return this;
  }

  public List<ScanFilter> build() {
    return new ArrayList<ScanFilter>(filters);
  }

  /**
   * Adds a service data filter. {@code data} and {@code mask} are laid out as in the record: the
   * 16-bit service UUID, least significant byte first, then the service data.
   */
  private BeaconFilterBuilder addServiceData(byte[] data, byte[] mask) {
    // Rebuilds the 16-bit UUID from its little-endian bytes: 0x34 then 0x12 give 0x1234.
    int uuid16 = (data[0] & 0xFF) | (data[1] & 0xFF) << 8;
    ParcelUuid uuid =
        ParcelUuid.fromString(String.format("0000%04X-0000-1000-8000-00805F9B34FB", uuid16));
    // Data and mask both lose their first two bytes, so both must be at least two bytes long and
    // of equal length for the remaining bytes to line up.
    filters.add(new ScanFilter.Builder()
        .setServiceData(uuid, Arrays.copyOfRange(data, 2, data.length),
            Arrays.copyOfRange(mask, 2, mask.length))
        .build());
    return this;
  }
}
