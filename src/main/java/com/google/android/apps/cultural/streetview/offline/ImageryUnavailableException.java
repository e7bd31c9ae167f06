/*
 * Checked exception for failed pano or thumbnail fetches. It can carry a flag telling the caller
 * whether the stored data should be revalidated.
 */
package com.google.android.apps.cultural.streetview.offline;

/**
 * An exception class for signaling failed attempts to acquire pano / thumb data.
 */
public class ImageryUnavailableException extends Exception {

  /**
   * Only the message-plus-flag constructor sets this; every other constructor leaves it false.
   */
  private boolean shouldRevalidate = false;

  /**
   * Constructs a new {@code ImageryUnavailableException} without a detail message or revalidation
   * flag.
   */
  public ImageryUnavailableException() {
    super();
  }

  /**
   * Constructs a new {@code ImageryUnavailableException} with a detail message.
   *
   * @param detailMessage message for this exception.
   */
  public ImageryUnavailableException(String detailMessage) {
    super(detailMessage);
  }

  /**
   * Constructs a new {@code ImageryUnavailableException} with a cause but no detail message or
   * revalidation flag.
   *
   * @param cause the cause of this exception.
   */
  public ImageryUnavailableException(Throwable cause) {
    super(cause);
  }

  /**
   * Constructs a new {@code ImageryUnavailableException} with a detail message and revalidation
   * flag.
   *
   * @param detailMessage message for this exception.
   * @param shouldRevalidate Whether this data needs to be revalidated.
   */
  public ImageryUnavailableException(String detailMessage, boolean shouldRevalidate) {
    super(detailMessage);
    // Setting this to true signals that the failure needs revalidation rather than being final.
    this.shouldRevalidate = shouldRevalidate;
  }

  /**
   * Constructs a new {@code ImageryUnavailableException} with a detail message and cause.
   *
   * @param detailMessage message for this exception.
   * @param cause the cause of this exception.
   */
  public ImageryUnavailableException(String detailMessage, Throwable cause) {
    super(detailMessage, cause);
  }


  public boolean shouldRevalidate() {
    return shouldRevalidate;
  }
}
