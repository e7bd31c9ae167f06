package com.google.android.libraries.location.beacon.visitor;

import com.google.android.libraries.location.beacon.shared.BeaconEvent;

/**
 * An interface to be implemented by an object to receive proximity callbacks.
 *
 */
public abstract class ProximityCallback {
  /**
   * Indicates that the Beacon App has encountered an error in servicing a
   * proximity-related request.
   */
  public static enum ErrorCode {
    /**
     * Bluetooth is disabled.
     */
    BT_DISABLED,
  }

  /**
   * Indicates that a beacon has been discovered. Method invocation is not guaranteed to occur
   * on the UI thread.
   *
   * @param event object encapsulating the beacon event that happened and the relevant
   *        attachments.
   */
  public void onBeaconFound(BeaconEvent event) {}

  /**
   * Called when a known (found but not lost) beacon is updated. Method invocation is not
   * guaranteed to occur on the UI thread.
   *
   * @param event object encapsulating the beacon event that happened and the relevant
   *        attachments.
   */
  public void onBeaconUpdate(BeaconEvent event) {}

  /**
   * Indicates that a beacon has been lost. Method invocation is not guaranteed to occur
   * on the UI thread.
   *
   * @param event object encapsulating the beacon event that happened and the relevant
   *        attachments.
   */
  public void onBeaconLost(BeaconEvent event) {}

  /**
   * Notification that a request has failed. Callers should implement this
   * method to handle proximity service errors. Method invocation is not guaranteed to occur on
   * the UI thread.
   *
   * @param code the error code encountered.
   */
  public void onFailure(ErrorCode code) {}
}
