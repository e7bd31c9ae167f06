package com.google.android.apps.cultural.common;

import android.util.Base64;
import android.util.Log;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Cultural Institute crypto operations support.
 */
public class CulturalCrypto {

  // Log tag.
  private static final String TAG = "ci.CulturalCrypto";

  private final Cipher encryptCipher;
  private final Cipher decryptCipher;

  public CulturalCrypto(Cipher encryptCipher, Cipher decryptCipher) {
    this.encryptCipher = encryptCipher;
    this.decryptCipher = decryptCipher;
  }

  /**
   * Only NoSuchAlgorithm and NoSuchPadding trigger the fallback; if the fallback also fails, that
   * exception reaches the caller.
   */
  private static Cipher getCipher(String alg, String fallbackAlg)
      throws NoSuchAlgorithmException, NoSuchPaddingException {
    Cipher cipher;
    try {
      cipher = Cipher.getInstance(alg);
    } catch (NoSuchAlgorithmException e) {
      Log.w(TAG, "Unsupported algorithm. Falling back to " + fallbackAlg);
      cipher = Cipher.getInstance(fallbackAlg);
    } catch (NoSuchPaddingException e) {
      Log.w(TAG, "Unsupported padding. Falling back to " + fallbackAlg);
      cipher = Cipher.getInstance(fallbackAlg);
    }
    return cipher;
  }

  public static CulturalCrypto create(AndroidPreferences androidPreferences,
      boolean externalStorageEnabled) {
    // Returns a disabled instance, so encrypt and decrypt pass data through unchanged.
    if (!externalStorageEnabled) {
      return new CulturalCrypto(null, null /* no cipher when external storage is disabled */);
    }
    Cipher encryptCipher = null;
    Cipher decryptCipher = null;
    try {
      SecretKey key;
      String encryptionKey = androidPreferences.getEncryptionSecretKey();
      if (encryptionKey != null) {
        // Decoded with flag 0, which is Base64.DEFAULT, the same flag used when the key is stored.
        byte[] decodedKey = Base64.decode(encryptionKey, 0);
        // rebuild key using SecretKeySpec
        key = new SecretKeySpec(decodedKey, androidPreferences.getEncryptionAlg());
      } else {
        // The new key is stored before the ciphers are built, so it persists even if cipher setup
        // then fails.
        key = generateKey(androidPreferences);
        // store the secret key using Base64 encoding, so it can be written as utf-8 string
        String encodedKey = Base64.encodeToString(key.getEncoded(), Base64.DEFAULT);
        androidPreferences.setEncryptionSecretKey(encodedKey);
      }

      encryptCipher = getCipher(androidPreferences.getEncryptionAlg(),
          androidPreferences.getEncryptionFallbackAlg());
      encryptCipher.init(Cipher.ENCRYPT_MODE, key);

      decryptCipher = getCipher(androidPreferences.getEncryptionAlg(),
          androidPreferences.getEncryptionFallbackAlg());
      decryptCipher.init(Cipher.DECRYPT_MODE, key);
    } catch (InvalidKeyException e) {
      Log.e(TAG, "Unable to init cipher", e);
    } catch (NoSuchAlgorithmException e) {
      Log.e(TAG, "Unable to init cipher", e);
    } catch (NoSuchPaddingException e) {
      Log.e(TAG, "Unable to init cipher", e);
    }

    // All-or-nothing: if either cipher failed, both are dropped, so isEnabled never reports a
    // half-ready state.
    if (encryptCipher == null || decryptCipher == null) {
      encryptCipher = null;
      decryptCipher = null;
    } else {
      Log.i(TAG, "Cipher Provider is: " + decryptCipher.getProvider().getName());
    }

    return new CulturalCrypto(encryptCipher, decryptCipher);
  }

  /**
   * Generate a new key to use in crypto operations.
   *
   * @return SecretKey a valid key that can be used in crypto operations
   */
  private static SecretKey generateKey(AndroidPreferences androidPreferences)
      throws NoSuchAlgorithmException {
    SecureRandom random = new SecureRandom();
    // Keys are generated with the fallback algorithm name but later rebuilt with the primary one;
    // the two must accept the same key bytes.
    KeyGenerator keyGen = KeyGenerator.getInstance(androidPreferences.getEncryptionFallbackAlg());
    // 256 bits gives a 32-byte key, encoded to a 44-character Base64 string plus a newline under
    // DEFAULT.
    keyGen.init(256, random);
    return keyGen.generateKey();
  }

  /**
   * @return true if crypto operations are possible
   */
  public boolean isEnabled() {
    return encryptCipher != null && decryptCipher != null;
  }

  /**
   * Encrypt the provided bytes representing the raw content.
   * Without a cipher, or for null or empty input, the input is returned unchanged.
   */
  public byte[] encrypt(byte[] raw) {
    byte[] encrypted = raw;

    // Empty input is returned as-is and never encrypted, so decrypt must also pass empty input
    // through.
    if (encryptCipher != null && raw != null && raw.length != 0) {
      try {
        encrypted = encryptCipher.doFinal(raw);
      } catch (IllegalBlockSizeException e) {
        Log.e(TAG, "Unable to encrypt", e);
        // Null on failure, unlike the pass-through cases, so callers must tell null apart from
        // unchanged data.
        encrypted = null;
      } catch (BadPaddingException e) {
        Log.e(TAG, "Unable to encrypt", e);
        encrypted = null;
      }
    }

    return encrypted;
  }

  /**
   * Decrypt the provided bytes and return the raw binary back.
   * Without a cipher, or for null or empty input, the input is returned unchanged.
   */
  public byte[] decrypt(byte[] encrypted) {
    byte[] decrypted = encrypted;

    if (decryptCipher != null && encrypted != null && encrypted.length != 0) {
      try {
        decrypted = decryptCipher.doFinal(encrypted);
      } catch (IllegalBlockSizeException e) {
        Log.e(TAG, "Unable to decrypt", e);
        // Wrong key or corrupt data yields null rather than an exception.
        decrypted = null;
      } catch (BadPaddingException e) {
        Log.e(TAG, "Unable to decrypt", e);
        decrypted = null;
      }
    }

    return decrypted;
  }

}
