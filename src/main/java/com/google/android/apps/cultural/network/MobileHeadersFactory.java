package com.google.android.apps.cultural.network;

import com.google.protos.micro.cultural;

/**
 * Creates Mobile headers from common objects used in the API calls, such as Context, Location,
 * etc.
 */
public interface MobileHeadersFactory {
  /**
   * A fixed version code, shared by every implementation of this interface.
   */
  long TOUR_PLAYER_VERSION_CODE = 2L;

  /** Creates a Device object that contains information about the device. */
  cultural.mobile.Device createDevice();

  /** Updates a Device object with our application details. */
  void update(cultural.mobile.Device device);

  /** Creates an Application object with information about the current application. */
  cultural.mobile.Application createApplication();
}
