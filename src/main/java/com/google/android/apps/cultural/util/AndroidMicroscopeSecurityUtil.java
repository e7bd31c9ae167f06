/*
 * Decrypts data with AES in CBC mode without padding, using 16 bytes taken from offset 5 of the
 * inherited KEY and INITIALIZATION_VECTOR arrays, and serves as the Android implementation of the
 * parent's platform decryption hook.
 */
package com.google.android.apps.cultural.util;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Android version of microscope security util. */
public class AndroidMicroscopeSecurityUtil extends MicroscopeSecurityUtil {

  @Override
  protected byte[] platformAesDecrypt(byte[] cipherText) throws GeneralSecurityException {
    Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
    SecretKey key = new SecretKeySpec(KEY, 5, 16, "AES/CBC/NoPadding");
    c.init(Cipher.DECRYPT_MODE, key,
           new IvParameterSpec(
               INITIALIZATION_VECTOR, 5, 16));
    // With NoPadding the cipher text length must be a multiple of 16 bytes, or doFinal throws; no
    // padding is stripped from the result.
    return c.doFinal(cipherText);
  }

}
