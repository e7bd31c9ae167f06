// Stand-in for lightcycle's SensorReader, which fuses the gyroscope, accelerometer and compass
// into the device's orientation. The sensor fusion is not rebuilt: it reads no sensor.
package com.google.android.apps.lightcycle.sensor;

import android.content.Context;

public class SensorReader {

  public void start(Context context) {}

  public void stop() {}

  /** Would switch the extended Kalman filter of the fusion on or off. */
  public void enableEkf(boolean enable) {}
}
