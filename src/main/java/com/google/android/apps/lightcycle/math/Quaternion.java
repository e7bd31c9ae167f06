/*
 * Holds a rotation as a quaternion whose x, y, z are the vector part and w the scalar part, and
 * converts it to and from 4x4 column-major rotation matrices in float arrays. Instance methods
 * write into a caller-supplied dest rather than returning a new object.
 */
package com.google.android.apps.lightcycle.math;

public class Quaternion {

  public static final double EPSILON = 0.000001D;
  public double x;
  public double y;
  public double z;
  public double w;

  public Quaternion() {}

  public Quaternion(double x, double y, double z, double w) {
    this.x = x;
    this.y = y;
    this.z = z;
    this.w = w;
  }

  public void set(Quaternion quat) {
    x = quat.x;
    y = quat.y;
    z = quat.z;
    w = quat.w;
  }

  // m is a column-major 4x4 matrix.
  public void fromRotationMatrix(float[] m) {
    // Component magnitudes come from the matrix diagonal, and Math.max keeps rounding from giving
    // a negative root. For a 90-degree turn about z, w and z both come out as 0.5 * sqrt(2), about
    // 0.707.
    w = 0.5D * Math.sqrt(Math.max(0, 1D + m[0] + m[5] + m[10]));
    x = 0.5D * Math.sqrt(Math.max(0, 1D + m[0] - m[5] - m[10]));
    y = 0.5D * Math.sqrt(Math.max(0, 1D - m[0] + m[5] - m[10]));
    z = 0.5D * Math.sqrt(Math.max(0, 1D - m[0] - m[5] + m[10]));
    // Each square root is non-negative, so these lines give x, y and z the sign of the matching
    // off-diagonal difference while w stays non-negative.
    x = (m[6] - m[9] < 0) != (x < 0) ? -x : x;
    y = (m[8] - m[2] < 0) != (y < 0) ? -y : y;
    z = (m[1] - m[4] < 0) != (z < 0) ? -z : z;
  }

  // dest is written as a column-major 4x4 matrix.
  public void toRotationMatrix(float[] dest) {
    float x = (float) this.x;
    float y = (float) this.y;
    float z = (float) this.z;
    float w = (float) this.w;
    float x2 = 2 * x;
    float y2 = 2 * y;
    float z2 = 2 * z;
    float xw2 = x2 * w;
    float yw2 = y2 * w;
    float zw2 = z2 * w;
    float xx2 = x2 * x;
    float xy2 = y2 * x;
    float xz2 = z2 * x;
    float yy2 = y2 * y;
    float yz2 = z2 * y;
    float zz2 = z2 * z;

    dest[0] = 1 - (yy2 + zz2);
    dest[1] = xy2 + zw2;
    dest[2] = xz2 - yw2;
    // Translation entries are zero and dest[15] is 1, so the result is a pure rotation.
    dest[3] = 0;
    dest[4] = xy2 - zw2;
    dest[5] = 1 - (xx2 + zz2);
    dest[6] = yz2 + xw2;
    dest[7] = 0;
    dest[8] = xz2 + yw2;
    dest[9] = yz2 - xw2;
    dest[10] = 1 - (xx2 + yy2);
    dest[11] = 0;
    dest[12] = 0;
    dest[13] = 0;
    dest[14] = 0;
    dest[15] = 1;
  }

  public static double dot(Quaternion q1, Quaternion q2) {
    return q1.x * q2.x
        + q1.y * q2.y
        + q1.z * q2.z
        + q1.w * q2.w;
  }

  /**
   * For a unit quaternion the conjugate is also its inverse.
   */
  public void conjugate(Quaternion dest) {
    dest.x = -x;
    dest.y = -y;
    dest.z = -z;
    dest.w = w;
  }

  public static void slerp(Quaternion q1, Quaternion q2, double t, Quaternion dest) {
    double dot = dot(q1, q2);

    // Acos would return NaN outside [-1, 1], so q2 is copied instead.
    if (dot > 1D || dot < -1D) {
      dest.set(q2);
      return;
    }

    double dir = 1D;
    // Since q and -q give the same rotation, flipping q2's weight takes the shorter arc.
    if (dot < 0D) {
      dir = -1D;
      dot = -dot;
    }

    double theta = Math.acos(dot);

    // Near-zero angles would divide by a sine close to zero, so q2 is copied.
    if (theta <= EPSILON) {
      dest.set(q2);
    } else {
      double isinTheta = 1D / Math.sin(theta);
      double s1 = Math.sin((1D - t) * theta) * isinTheta;
      double s2 = dir * (Math.sin(t * theta)) * isinTheta;

      dest.x = q1.x * s1 + q2.x * s2;
      dest.y = q1.y * s1 + q2.y * s2;
      dest.z = q1.z * s1 + q2.z * s2;
      dest.w = q1.w * s1 + q2.w * s2;
    }
  }

  public void normalize(Quaternion dest) {
    double norm = Math.sqrt(x * x + y * y + z * z + w * w);
    // A zero-length quaternion leaves dest unchanged.
    if (norm > 0D) {
      norm = 1 / norm;
      dest.x = x * norm;
      dest.y = y * norm;
      dest.z = z * norm;
      dest.w = w * norm;
    }
  }

  public void negate(Quaternion dest) {
    dest.x = -x;
    dest.y = -y;
    dest.z = -z;
    dest.w = -w;
  }
}
