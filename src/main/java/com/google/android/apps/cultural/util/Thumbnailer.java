/*
 * Decodes thumbnail bitmaps from encoded bytes using the purgeable decode options.
 */
package com.google.android.apps.cultural.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Bitmap decoding for thumbnails. */
public class Thumbnailer {

  /**
   * Decodes encoded image bytes into a bitmap whose pixels the system may purge under memory
   * pressure and decode again from the shared input. Returns null if the bytes are not an image.
   */
  @SuppressWarnings("deprecation")
  public static Bitmap decodePurgeableBitmap(byte[] data) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    // Both options are deprecated, hence the suppression, and from Lollipop on the platform
    // ignores them and does an ordinary decode.
    options.inPurgeable = true;
    options.inInputShareable = true;
    // data must not be null, since its length is read here. The whole array is decoded, and with
    // inInputShareable the bitmap may keep referring to data, so the array should not be changed
    // afterwards.
    return BitmapFactory.decodeByteArray(data, 0, data.length, options);
  }
}
