package com.google.android.apps.cultural.util;

import java.security.GeneralSecurityException;
import java.util.Arrays;

/**
 * Utility to perform AES decryption on tiles.
 *
 * Decryption on tiles follows the following steps:
 * - Strip off the magic metadata bytes from the tile
 * - Check if the block we are interested in is encrypted
 * - Extract a the encrypted block's 4 byte length
 * - Extract the encrypted block
 * - Perform AES decryption on the encrypted block
 * - Place the decrypted block back in the correct spot in the array
 */
public abstract class MicroscopeSecurityUtil {
    private static final int MARKER_LENGTH = 4;

    // AES encrypted blocks are preceded by 4 bytes of length
    private static final int BLOCK_SIZE_LENGTH = 4;

    // Every tile is followed by a 4 byte field that specifies where in the tile
    // the encrypted block starts
    private static final int OFFSET_LENGTH = 4;

    // Magic tag indicating a tile is encrypted
    private static final int MAGIC_ENCRYPTION_TAG = 0x0a0a0a0a;

    // Hard-coded key and initialization vector for the AES encryption
    // scheme used for Magic Microscope tiles
    protected static final byte[] KEY =
        new byte[] { (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
            (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
            (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
            (byte) 0, (byte) 0, (byte) 0, (byte) 0 };
    protected static final byte[] INITIALIZATION_VECTOR =
        new byte[] { (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
            (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
            (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
            (byte) 0, (byte) 0, (byte) 0, (byte) 0 };
    protected static final String MICROSCOPE_CIPHER = "AES/CBC/NoPadding";

    protected abstract byte[] platformAesDecrypt(byte[] data) throws GeneralSecurityException;

    /**
     * Prepare tile for rendering.
     *
     * Decrypts tiles if necessary.
     */
    public byte[] prepareMicroscopeTile(byte[] bytes) throws GeneralSecurityException {
        if (isTileEncrypted(bytes)) {
            int offset = getCryptoOffset(bytes);
            byte[] noMarker = stripEncryptedFile(bytes);
            bytes = decrypt(noMarker, offset);
        }
        return bytes;
    }

    // Decrypt the block of interest from the tile
    private byte[] decrypt(byte[] noMarker, int offset) throws GeneralSecurityException {
        // The 4-byte length is read at the offset and then cut out, so after splicing the
        // ciphertext begins exactly at the offset. Example: offset 100 and size 32 decrypt bytes
        // 100 to 131.
        int size = getFourByteNumber(noMarker, offset);
        byte[] withoutSize = spliceData(noMarker, offset, BLOCK_SIZE_LENGTH);
        byte[] toDecrypt = sliceData(withoutSize, offset, offset + size);
        // The cipher uses NoPadding, so size must be a multiple of the AES block size. The
        // decrypted bytes overwrite the ciphertext in place, leaving the rest of the tile as it
        // was.
        byte[] decrypted = platformAesDecrypt(toDecrypt);

        for (int i = 0; i < decrypted.length; i++) {
            withoutSize[offset + i] = decrypted[i];
        }

        return withoutSize;
    }

    private static byte[] sliceData(byte[] data, int startIndex, int endIndex) {
        return Arrays.copyOfRange(data, startIndex, endIndex);
    }

    private static byte[] spliceData(byte[] data, int offset, int lengthToRemove) {
        byte[] modifiedData = new byte[data.length - lengthToRemove];
        System.arraycopy(data, 0, modifiedData, 0, offset);
        System.arraycopy(data, offset + lengthToRemove, modifiedData, offset, data.length - offset
                - lengthToRemove);
        return modifiedData;
    }

    private static byte[] stripEncryptedFile(byte[] bytes) {
        // Removes 4 bytes from each end, the leading tag and the trailing offset. The offset is
        // therefore relative to the data after the tag.
        return sliceData(bytes, MARKER_LENGTH, bytes.length - MARKER_LENGTH);
    }

    private static boolean isTileEncrypted(byte[] bytes) {
        // Reads the first 4 bytes as a little-endian int. Tiles that do not start with the tag are
        // returned unchanged.
        return MAGIC_ENCRYPTION_TAG == (getFourByteNumber(bytes, 0));
    }

    /**
     * The block offset is stored in the last 4 bytes, little-endian, and is read before any bytes
     * are stripped.
     */
    private static int getCryptoOffset(byte[] bytes) {
        return getFourByteNumber(bytes, bytes.length - OFFSET_LENGTH);
    }

    // helper function to read a four byte number at a given offset
    private static int getFourByteNumber(byte[] data, int offset) {
        // Little-endian: byte 0 is the low byte. For example, bytes 0x10 0x00 0x00 0x00 give 16.
        return (data[offset] & 0xFF) + ((data[offset + 1] & 0xFF) << 8)
                + ((data[offset + 2] & 0xFF) << 16) + ((data[offset + 3] & 0xFF) << 24);
    }
}
