/*
 * Wraps BitmapFactory so that every decode first asserts it is off the main thread, then delegates
 * unchanged. createBitmap can also decode twice: once to read the image bounds, then again with a
 * sample size chosen so the result is not much larger than a target Rect. createAsyncBitmap chains
 * that decode onto a future of bytes on a caller-supplied executor, turning null bytes into a
 * failed future. createRect builds such a target Rect from two dimension resources.
 */
package com.google.android.apps.cultural.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.Log;
import android.util.TypedValue;

import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;

/** {@link BitmapFactory} wrapper that asserts decoding does not run on the UI thread. */
public class CulturalBitmapFactory {

  protected static final String TAG = "CulturalBitmapFactory";
  private static final BitmapFactory.Options DEFAULT_BITMAP_FACTORY_OPTIONS =
      new BitmapFactory.Options();
  static {
    // Shared by every createBitmap call that has no target Rect; set once in this static block and
    // never changed here.
    DEFAULT_BITMAP_FACTORY_OPTIONS.inPurgeable = true;
  }

  /**
   * Asserts that the current thread is not UI thread and decodes the given byte array as a bitmap.
   */
  public static Bitmap decodeByteArray(byte[] data, int offset, int length,
      BitmapFactory.Options opts) {
    ExtraPreconditions.checkNotMainThread();
    return BitmapFactory.decodeByteArray(data, offset, length, opts);
  }
  /**
   * Asserts that the current thread is not UI thread and decodes the given byte array as a bitmap.
   */
  public static Bitmap decodeByteArray(byte[] data, int offset, int length) {
    ExtraPreconditions.checkNotMainThread();
    return BitmapFactory.decodeByteArray(data, offset, length);
  }
  /**
   * Asserts that the current thread is not UI thread and decodes the given resource as a bitmap.
   */
  public static Bitmap decodeResource(Resources res, int id, BitmapFactory.Options opts) {
    ExtraPreconditions.checkNotMainThread();
    return BitmapFactory.decodeResource(res, id, opts);
  }
  /**
   * Asserts that the current thread is not UI thread and decodes the given resource as a bitmap.
   */
  public static Bitmap decodeResource(Resources res, int id) {
    ExtraPreconditions.checkNotMainThread();
    return BitmapFactory.decodeResource(res, id);
  }
  /**
   * Asserts that the current thread is not UI thread and decodes the given stream as a bitmap.
   */
  public static Bitmap decodeResourceStream(Resources res, TypedValue value, InputStream is,
      Rect pad, BitmapFactory.Options opts) {
    ExtraPreconditions.checkNotMainThread();
    return BitmapFactory.decodeResourceStream(res, value, is, pad, opts);
  }
  /** Asserts that the current thread is not UI thread and decodes the given stream as a bitmap. */
  public static Bitmap decodeStream(InputStream is) {
    ExtraPreconditions.checkNotMainThread();
    return BitmapFactory.decodeStream(is);
  }
  /**
   * Asserts that the current thread is not UI thread and decodes the given stream as a bitmap.
   */
  public static Bitmap decodeStream(InputStream is, Rect outPadding, BitmapFactory.Options opts) {
    ExtraPreconditions.checkNotMainThread();
    return BitmapFactory.decodeStream(is, outPadding, opts);
  }

  /**
   * Creates a bitmap.
   *
   * @param bytes Byte array
   * @param rect Rect to use as the maximum size of the bitmap to downsample to.
   * @return The actual decoded bitmap
   */
  public static final Bitmap createBitmap(byte[] bytes, Rect rect) {
    ExtraPreconditions.checkNotMainThread();
    // A null rect means decode at full size; otherwise at least one side must be positive, so a
    // 0x0 Rect is rejected with IllegalArgumentException.
    Preconditions.checkArgument(rect == null || (rect.width() + rect.height()) > 0);

    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inPurgeable = true;
    Bitmap bitmap;

    if (rect != null) {
      BitmapFactory.Options justBoundsOpts = new BitmapFactory.Options();
      justBoundsOpts.inJustDecodeBounds = true;
      // Bounds-only pass: fills in outWidth and outHeight without allocating pixels.
      BitmapFactory.decodeByteArray(bytes, 0, bytes.length, justBoundsOpts);

      // The ratio is taken per positive side, and the smaller one wins. Example: a 1000x800 image
      // with a 300x200 rect gives 1000/300=3 and 800/200=4, so 3; a 300x0 rect skips the height
      // check and gives 3.
      int scale = Integer.MAX_VALUE;
      if (rect.width() > 0) {
        scale = justBoundsOpts.outWidth / rect.width();
      }
      if (rect.height() > 0) {
        scale = Math.min(scale, justBoundsOpts.outHeight / rect.height());
      }
      // Fails only when neither side of the rect was positive, so no ratio was computed.
      Preconditions.checkState(scale != Integer.MAX_VALUE);

      BitmapFactory.Options downSampleOpts = new BitmapFactory.Options();
      // Integer division can give 0 when the image is smaller than the rect; BitmapFactory treats
      // values below 1 as 1, and it may round other values down to a power of two.
      downSampleOpts.inSampleSize = scale;
      downSampleOpts.inPurgeable = true;
      bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, downSampleOpts);
    } else {
      // Full-size decode with the shared purgeable options.
      bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
          DEFAULT_BITMAP_FACTORY_OPTIONS);
    }
    return bitmap;
  }
  /**
   * Create a rectangle in spec given the width and height.
   *
   * @param resources A resource to extract resource dimension resources from.
   * @param widthResId The resource ID that references the width of the dimension.
   * @param heightResId The resource ID that references the height of the dimension.
   */
  public static Rect createRect(Resources resources, int widthResId, int heightResId) {
    // Left and top are 0, so the Rect's width and height equal the two pixel sizes.
    return new Rect(0, 0, resources.getDimensionPixelSize(widthResId),
        resources.getDimensionPixelSize(heightResId));
  }
  /**
   * Creates a bitmap in async.
   *
   * @param bytesFuture {@link ListenableFuture} of the byte array
   * @param rect Rect to use as the maximum size of the bitmap.
   * @param executor {@link Executor} where image decoding runs on
   * @return {@link ListenableFuture} of the bitmap
   */
  public static ListenableFuture<Bitmap> createAsyncBitmap(ListenableFuture<byte[]> bytesFuture,
      Rect rect, Executor executor) {
    // The decode runs on the given executor once bytesFuture completes; a failure of bytesFuture
    // passes through without the function running.
    return Futures.transform(bytesFuture, createAsyncBitmap(rect), executor);
  }
  private static AsyncFunction<byte[], Bitmap> createAsyncBitmap(final Rect rect) {
    return new AsyncFunction<byte[], Bitmap>() {
      @Override
      public ListenableFuture<Bitmap> apply(byte[] bytes) throws Exception {
        ExtraPreconditions.checkNotMainThread();
        // Null bytes become a failed future carrying an IOException instead of a
        // NullPointerException inside createBitmap.
        if (bytes == null) {
          return Futures
              .<Bitmap>immediateFailedFuture(new IOException("Bitmap decofing failed (data=null)"));
        } else {
          Bitmap bitmap = createBitmap(bytes, rect);
          // A decode that returns null still completes the future successfully with a null bitmap;
          // only a log line records it.
          if (bitmap == null) {
            Log.e(TAG, "Bitmap decoding failed. Bytes length: " + bytes.length);
          }
          return Futures.immediateFuture(bitmap);
        }
      }
    };
  }
}
