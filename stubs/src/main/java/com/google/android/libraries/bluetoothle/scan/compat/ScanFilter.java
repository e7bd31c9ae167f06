// Stand-in for the Bluetooth LE scan compat library's ScanFilter (com.google.android.libraries
// .bluetoothle.scan.compat), which is not served: a filter handed on to android.bluetooth.le.
package com.google.android.libraries.bluetoothle.scan.compat;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.ParcelUuid;

/**
 * Lets through advertisements whose service data and manufacturer data match, each under its mask
 * (a 1 bit must match, a 0 bit may differ). A part left unset matches anything.
 */
public final class ScanFilter {

  private final ParcelUuid serviceDataUuid;
  private final byte[] serviceData;
  private final byte[] serviceDataMask;
  private final int manufacturerId;
  private final byte[] manufacturerData;
  private final byte[] manufacturerDataMask;

  private ScanFilter(Builder builder) {
    serviceDataUuid = builder.serviceDataUuid;
    serviceData = builder.serviceData;
    serviceDataMask = builder.serviceDataMask;
    manufacturerId = builder.manufacturerId;
    manufacturerData = builder.manufacturerData;
    manufacturerDataMask = builder.manufacturerDataMask;
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  android.bluetooth.le.ScanFilter toPlatform() {
    // Only service data and manufacturer data are carried over, since this filter has no name,
    // address or service UUID parts.
    android.bluetooth.le.ScanFilter.Builder builder = new android.bluetooth.le.ScanFilter.Builder();
    if (serviceDataUuid != null) {
      builder.setServiceData(serviceDataUuid, serviceData, serviceDataMask);
    }
    if (manufacturerData != null) {
      builder.setManufacturerData(manufacturerId, manufacturerData, manufacturerDataMask);
    }
    return builder.build();
  }

  /** Builds a {@link ScanFilter}. */
  public static final class Builder {
    private ParcelUuid serviceDataUuid;
    private byte[] serviceData;
    private byte[] serviceDataMask;
    private int manufacturerId;
    private byte[] manufacturerData;
    private byte[] manufacturerDataMask;

    /**
     * Service data of the service {@code uuid}: the bytes after the UUID start with {@code data}
     * where {@code mask} (of the same length) has 1 bits.
     */
    public Builder setServiceData(ParcelUuid uuid, byte[] data, byte[] mask) {
      serviceDataUuid = uuid;
      serviceData = data;
      serviceDataMask = mask;
      return this;
    }

    /**
     * Manufacturer data of the company {@code id}: the bytes after the company id start with
     * {@code data} where {@code mask} (of the same length) has 1 bits.
     */
    public Builder setManufacturerData(int id, byte[] data, byte[] mask) {
      manufacturerId = id;
      manufacturerData = data;
      manufacturerDataMask = mask;
      return this;
    }

    public ScanFilter build() {
      return new ScanFilter(this);
    }
  }
}
