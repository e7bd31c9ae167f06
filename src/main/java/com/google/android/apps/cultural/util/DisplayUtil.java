/*
 * Reads the default display's size in pixels and in density-independent pixels, and derives from
 * it a reduced rendering size and a small-screen test. It also reports whether the device declares
 * OpenGL ES 2.0, checking once and caching the answer in static fields for the process's lifetime.
 */
package com.google.android.apps.cultural.util;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.google.common.base.Preconditions;

/**
 * Collection of {@link Display}-related helper methods.
 */
public class DisplayUtil {
  /**
   * reqGlEsVersion packs the major version in the high 16 bits and the minor in the low 16, so
   * this constant stands for 2.0.
   */
  private static final int OPEN_GL_VERSION_2_0 = 0x00020000;
  private static final int SMALL_SCREEN_SIZE_BOUNDARY_DP = 350;
  /**
   * Once set, the first detected value is returned on every later call.
   */
  private static boolean openGLChecked;
  private static boolean openGL2Supported;

  private DisplayUtil() {}

  @TargetApi(17)
  public static Point getScreenSize(Context context) {
    WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    Display display = manager.getDefaultDisplay();
    Point out = new Point();
    // From API 17 getRealSize gives the full display size, not reduced by system decorations;
    // older releases use getWidth and getHeight.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      display.getRealSize(out);
    } else {
      out.x = display.getWidth();
      out.y = display.getHeight();
    }
    return out;
  }

  public static Point getScreenSizeDp(Context context) {
    Point screenSize = getScreenSize(context);
    WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    Display display = manager.getDefaultDisplay();
    DisplayMetrics d = new DisplayMetrics();
    display.getMetrics(d);
    // Pixels divided by density, truncated: 1080 px at density 3.0 gives 360 dp, and 1000 px at
    // 3.0 gives 333.
    screenSize.x = (int) (screenSize.x / d.density);
    screenSize.y = (int) (screenSize.y / d.density);
    return screenSize;
  }

  public static Point getRenderingSize(Point screenSize) {
    Preconditions.checkNotNull(screenSize, "screenSize cannot be null");
    Preconditions.checkState(screenSize.x > 0, "Screen X cannot be <= 0");
    Preconditions.checkState(screenSize.y > 0, "Screen Y cannot be <= 0");

    // Keeps the texture smaller than the screen to use less video memory.
    return new Point((screenSize.x * 2) / 3, screenSize.y / 2);
  }

  /** Determines whether we currently have a OpenGL 2.0 by the system. */
  private static boolean detectOpenGL20(Context context) {
    boolean openGL2Supported = false;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
      try {
        ActivityManager am =
            (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo configInfo = am.getDeviceConfigurationInfo();
        // Any RuntimeException from the lookup leaves the result false, as does an API level below
        // Froyo.
        openGL2Supported = configInfo.reqGlEsVersion >= OPEN_GL_VERSION_2_0;
      } catch (RuntimeException e) {
        // Ignored; OpenGL 2.0 is then treated as unsupported.
      }
    }
    return openGL2Supported;
  }

  /**
   * Checks if the current system supports OpenGL 2.0
   */
  public static boolean isOpenGL2Supported(Context context) {
    // Only the first call's context is used; later calls return the cached result without querying
    // the system.
    if (!openGLChecked) {
      openGL2Supported = detectOpenGL20(context);
      // CHECKSTYLE:OFF variable checked with singleton's pattern.
      openGLChecked = true;
      // CHECKSTYLE:ON
    }
    return openGL2Supported;
  }

  /**
   * Determines if a given screen is considered to be a "small" screen.
   *
   * @param   context The context used to query the display.
   * @return  True if the screen is "small", false otherwise.
   */
  public static boolean hasSmallScreen(Context context) {
    Point screenSize = getScreenSizeDp(context);
    // Only width counts: 320 dp wide is small, while 360 dp is not, whatever the height.
    return (screenSize.x < SMALL_SCREEN_SIZE_BOUNDARY_DP);
  }

}
