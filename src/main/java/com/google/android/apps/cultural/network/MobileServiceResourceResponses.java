/*
 * Counts and reads the single resource carried in a GetResourceResponse proto, and offers an async
 * function that turns downloaded resource bytes into a bitmap. getNumResourceResponses counts how
 * many of seven optional resource fields are set, and getResponseSuccess uses that count to demand
 * exactly one before returning that resource's response code.
 */
package com.google.android.apps.cultural.network;

import android.graphics.Bitmap;

import com.google.android.apps.cultural.util.Thumbnailer;
import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.protos.micro.cultural;

/** Utilities for parsing GetResourceResponse protos. */
public class MobileServiceResourceResponses {

  private static final String TAG = "ci.MobileResResponses";

  /** Function that converts resource bytes into a bitmap. */
  public static final AsyncFunction<byte[], Bitmap> TO_BITMAP =
      new AsyncFunction<byte[], Bitmap>() {
        @Override
        public ListenableFuture<Bitmap> apply(byte[] input) throws Exception {
          // Decoding runs synchronously inside apply, so the returned future is already complete,
          // and any exception from the decoder is thrown out of apply rather than returned as a
          // failed future.
          return Futures.<Bitmap>immediateFuture(Thumbnailer.decodePurgeableBitmap(input));
        }
      };

  /**
   * Returns 0 for a null response or one without a resource; otherwise each set field adds 1, so a
   * resource with both audio and image set yields 2.
   */
  public static int getNumResourceResponses(cultural.mobile.GetResourceResponse resourceResponse) {
    return resourceResponse == null || !resourceResponse.hasResource()
        ? 0
        : (resourceResponse.getResource().hasAudio() ? 1 : 0)
            + (resourceResponse.getResource().hasImage() ? 1 : 0)
            + (resourceResponse.getResource().hasStreetView() ? 1 : 0)
            + (resourceResponse.getResource().hasStaticStreetView() ? 1 : 0)
            + (resourceResponse.getResource().hasMicroscopeImage() ? 1 : 0)
            + (resourceResponse.getResource().hasMicroscopeImagePyramid() ? 1 : 0)
            + (resourceResponse.getResource().hasMicroscopeTile() ? 1 : 0);
  }

  /**
   * Returns the response code of the first resource that is present in the response.
   *
   * <p>This assumes that only a single resource response is present in the response.
   */
  public static int getResponseSuccess(cultural.mobile.GetResourceResponse resourceResponse) {
    // A null response also fails here because its count is 0, so the getResource calls below never
    // see null. Any count other than 1 throws IllegalArgumentException.
    Preconditions.checkArgument(
        getNumResourceResponses(resourceResponse) == 1,
        "Resource response must contain one resource item");
    // Fields are checked in a fixed order that differs from the counting order, but with exactly
    // one field set the order does not change the result.
    if (resourceResponse.getResource().hasAudio()) {
      return resourceResponse.getResource().getAudio().getResponseCode();
    } else if (resourceResponse.getResource().hasImage()) {
      return resourceResponse.getResource().getImage().getResponseCode();
    } else if (resourceResponse.getResource().hasStreetView()) {
      return resourceResponse.getResource().getStreetView().getResponseCode();
    } else if (resourceResponse.getResource().hasMicroscopeImage()) {
      return resourceResponse.getResource().getMicroscopeImage().getResponseCode();
    } else if (resourceResponse.getResource().hasStaticStreetView()) {
      return resourceResponse.getResource().getStaticStreetView().getResponseCode();
    } else if (resourceResponse.getResource().hasMicroscopeImagePyramid()) {
      return resourceResponse.getResource().getMicroscopeImagePyramid().getResponseCode();
    } else if (resourceResponse.getResource().hasMicroscopeTile()) {
      return resourceResponse.getResource().getMicroscopeTile().getResponseCode();
    } else {
      throw new IllegalArgumentException("GetResourceResponse proto is inconsistent");
    }
  }
}
