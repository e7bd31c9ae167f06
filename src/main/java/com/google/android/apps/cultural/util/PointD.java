/*
 * Holds a point as two final doubles. There are no setters and no equals or hashCode, so two
 * points with equal coordinates are still different objects to equals.
 */
package com.google.android.apps.cultural.util;

/** An immutable point with double coordinates. */
public class PointD {
  private final double x;
  private final double y;

  public PointD(double x, double y) {
    this.x = x;
    this.y = y;
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }
}
