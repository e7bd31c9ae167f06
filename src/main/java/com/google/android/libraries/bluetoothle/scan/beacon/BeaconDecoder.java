/*
 * The base for beacon advertisement decoders. Subclasses read the fields of one record format, and
 * the shared getDistanceForRssi turns the gap between the advertised transmit power and the
 * received strength into meters.
 */
package com.google.android.libraries.bluetoothle.scan.beacon;

import android.os.ParcelUuid;

/**
 * Reads the fields of one kind of beacon advertisement from a raw scan record, and estimates the
 * beacon's distance from the signal strength.
 */
public abstract class BeaconDecoder {

  /** Path-loss exponent of free space: received power falls by 20 dB for each tenfold distance. */
  private static final double PATH_LOSS_EXPONENT = 2.0;

  /** The received signal strength to compare with the transmit power, in dBm. */
  protected abstract int getReceivedRssiPower(byte[] scanRecord, int measuredRssi);

  public abstract ParcelUuid getBeaconUUID(byte[] scanRecord);

  public abstract long getBeaconInstance(byte[] scanRecord);

  public abstract String getBeaconTypeName();

  public abstract byte[] getBeaconIdBytes(byte[] scanRecord);

  /** The advertised transmit power, as the signal strength expected at 1 m, in dBm. */
  public abstract int getNormalizedBeaconTxPower(byte[] scanRecord);

  /**
   * Estimates the distance in meters by the log-distance path-loss model: 1 m where the received
   * strength equals the transmit power, 10 m where it is 20 dB lower.
   */
  public double getDistanceForRssi(byte[] scanRecord, int rssi) {
    // Integer dBm difference: a transmit power of -59 and a received strength of -79 give a path
    // loss of 20.
    int pathLoss = getNormalizedBeaconTxPower(scanRecord) - getReceivedRssiPower(scanRecord, rssi);
    // PATH_LOSS_EXPONENT is a double, so the division is not truncated and the result is
    // 10^(loss/20). A loss of 20 gives 10 m and 0 gives 1 m, while -6, where the received strength
    // is above the transmit power, gives about 0.5 m.
    return Math.pow(10, pathLoss / (10 * PATH_LOSS_EXPONENT));
  }
}
