/*
 * Decodes a beacon layout carried in a BLE scan record's service data, reading each field at a
 * fixed position past the service data offset that AdvertisingData locates. isValid checks the
 * length and header byte, while each getter looks the offset up again and assumes validity was
 * already checked. The static filter bytes and mask let a scanner match such records before
 * decoding.
 */
package com.google.android.libraries.bluetoothle.scan.beacon;

import android.os.ParcelUuid;

import com.google.android.libraries.bluetoothle.scan.util.AdvertisingData;

import java.util.UUID;

/**
 * GoogleBeacon V3 decoder.
 */
public class GoogleBeaconV3Decoder extends BeaconDecoder {

    // Google beacon service code
    public static final short SERVICE_DATA_CODE = (short) 0xFEF4;

    // Google beacon service code
    private static final byte SERVICE_DATA_CODE_LSB = (byte) 0xF4;
    private static final byte SERVICE_DATA_CODE_MSB = (byte) 0xFE;

    /**
     * The service code in least-significant-first byte order, followed by the header byte expected
     * at payload offset 0.
     */
    private static final byte[] FILTER_DATA = {
            SERVICE_DATA_CODE_LSB, SERVICE_DATA_CODE_MSB,
            GoogleBeaconV3Decoder.GBEACON_V3_PAYLOAD_HEADER,
    };
    /**
     * Every mask byte is 0xFF, so all three filter bytes must match exactly.
     */
    private static final byte[] FILTER_DATA_MASK = {
            (byte) 0xFF, (byte) 0xFF,
            (byte) 0xFF, // Check first byte against the payload header byte
    };

    // Constants
    private static final int GBEACON_V3_MANUFACTURER_DATA_LENGTH = 19;
    /**
     * Layout past the service data offset: header at 0, tx power at 2, a 2-byte then an 8-byte
     * UUID part in 3 through 12, and the instance id in 13 through 18, so 19 bytes are needed.
     */
    private static final int GBEACON_V3_PAYLOAD_HEADER_OFFSET = 0;
    private static final int GBEACON_V3_UUID_OFFSET = 3; // MSB first
    private static final int GBEACON_V3_UUID_SIZE_MSB = 2; // 16 bits
    private static final int GBEACON_V3_UUID_SIZE_LSB = 8; // 64 bits
    private static final int GBEACON_V3_ID_OFFSET = 13;
    private static final int GBEACON_V3_ID_SIZE = 6;
    private static final int GBEACON_V3_TX_POWER_OFFSET = 2;
    private static final byte GBEACON_V3_PAYLOAD_HEADER = 0x00;

    /**
     * Returns true if an "Google Beacon V3" can be decoded from this scan record, false otherwise
     */
    public static boolean isValid(byte[] scanRecord) {
        // A null offset fails the check before any byte is indexed.
        Integer offset = AdvertisingData.getServiceDataOffset(scanRecord);
        return offset != null
                && scanRecord.length - offset >= GBEACON_V3_MANUFACTURER_DATA_LENGTH
                && scanRecord[offset + GBEACON_V3_PAYLOAD_HEADER_OFFSET]
                == GBEACON_V3_PAYLOAD_HEADER;
    }

    @Override
    protected int getReceivedRssiPower(byte[] scanRecord, int measuredRssi) {
        // The measured RSSI is returned unchanged.
        return measuredRssi;
    }

    @Override
    public ParcelUuid getBeaconUUID(byte[] scanRecord) {
        // Unboxing throws NullPointerException when no offset is found, so isValid should pass
        // first.
        int offset = AdvertisingData.getServiceDataOffset(scanRecord);
        long mostSigBits =
                AdvertisingData.getBytesBigEndianAsLong(
                        scanRecord, offset + GBEACON_V3_UUID_OFFSET, GBEACON_V3_UUID_SIZE_MSB);
        long leastSigBits =
                AdvertisingData.getBytesBigEndianAsLong(
                        scanRecord, offset + GBEACON_V3_UUID_OFFSET + GBEACON_V3_UUID_SIZE_MSB,
                        GBEACON_V3_UUID_SIZE_LSB);
        // Only two bytes feed the most significant half, while eight feed the least significant
        // half.
        UUID uuid = new UUID(mostSigBits, leastSigBits);
        return new ParcelUuid(uuid);
    }

    @Override
    public long getBeaconInstance(byte[] scanRecord) {
        int offset = AdvertisingData.getServiceDataOffset(scanRecord);
        return AdvertisingData.getBytesBigEndianAsLong(
                scanRecord, offset + GBEACON_V3_ID_OFFSET, GBEACON_V3_ID_SIZE);
    }

    @Override
    public String getBeaconTypeName() {
        return "gbeaconV3";
    }

    @Override
    public byte[] getBeaconIdBytes(byte[] scanRecord) {
        int offset = AdvertisingData.getServiceDataOffset(scanRecord);
        int uuidOffset = offset + GBEACON_V3_UUID_OFFSET;
        int uuidSize = GBEACON_V3_UUID_SIZE_MSB + GBEACON_V3_UUID_SIZE_LSB;
        int idOffset = offset + GBEACON_V3_ID_OFFSET;
        int idSize = GBEACON_V3_ID_SIZE;
        // The UUID part ends at 13, where the id begins, so the 16-byte result equals bytes
        // offset+3 through offset+18.
        byte[] beaconId = new byte[uuidSize + idSize];
        System.arraycopy(scanRecord, uuidOffset, beaconId, 0, uuidSize);
        System.arraycopy(scanRecord, idOffset, beaconId, uuidSize, idSize);
        return beaconId;
    }

    @Override
    public int getNormalizedBeaconTxPower(byte[] scanRecord) {
        int offset = AdvertisingData.getServiceDataOffset(scanRecord);
        // The byte is signed, so a stored 0xC5 gives -59.
        return scanRecord[offset + GBEACON_V3_TX_POWER_OFFSET];
    }

    public static byte[] getFilterData() {
        return FILTER_DATA;
    }

    public static byte[] getFilterMask() {
        return FILTER_DATA_MASK;
    }
}
