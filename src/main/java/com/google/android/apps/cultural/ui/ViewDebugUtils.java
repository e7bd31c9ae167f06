/*
 * Static helpers that turn views, touch events and ViewPager callbacks into text for the log.
 * getTreeHierarchy walks a view tree depth-first and writes one line per view, indented one space
 * per level. wrapOnPageChangeListener builds a ViewPager listener that logs each callback under
 * the given tag, then passes it on to an optional delegate. The private constructor stops the
 * class from being instantiated.
 */
package com.google.android.apps.cultural.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Utils class for debugging views.
 */
public class ViewDebugUtils {

  private ViewDebugUtils() {
  }

  /**
   * Example output: "FrameLayout[top=5]\n TextView[top=15]\n", with one extra leading space for
   * each level of depth.
   */
  public static String getTreeHierarchy(View view) {
    StringBuilder hierarchy = new StringBuilder();
    appendTreeHierarchy("", hierarchy, view, 0);
    return hierarchy.toString();
  }

  private static void appendTreeHierarchy(String padding, StringBuilder hierarchy, View view,
      int offset) {
    hierarchy.append(padding);
    hierarchy.append(view.getClass().getSimpleName());
    // offset is the sum of all ancestors' getTop values, so the printed top is measured from the
    // root's parent. For example, a root at top 5 with a child at 10 and a grandchild at 3 prints
    // 5, 15 and 18.
    hierarchy.append("[top=" + (view.getTop() + offset) + "]");
    hierarchy.append("\n");

    // Same as instanceof. Only ViewGroups are recursed into, and leaf views end the branch.
    if (ViewGroup.class.isInstance(view)) {
      ViewGroup viewGroup = (ViewGroup) view;
      for (int i = 0; i < viewGroup.getChildCount(); i++) {
        appendTreeHierarchy(padding + " ", hierarchy, viewGroup.getChildAt(i),
            offset + viewGroup.getTop());
      }
    }
  }

  public static void addOnPageChangeListener(ViewPager viewPager,
      final String viewPagerIdentifier) {
    // The delegate is null, so the listener only logs. setOnPageChangeListener keeps a single
    // listener, so this replaces any listener set earlier.
    viewPager.setOnPageChangeListener(wrapOnPageChangeListener(null, viewPagerIdentifier));
  }

  private static String getViewPagerScrollStateValue(int state) {
    // Any state other than the three ViewPager constants is reported as "unknown".
    String scrollState = "unknown";
    switch (state) {
      case ViewPager.SCROLL_STATE_DRAGGING:
        scrollState = "DRAGGING";
        break;
      case ViewPager.SCROLL_STATE_SETTLING:
        scrollState = "SETTLING";
        break;
      case ViewPager.SCROLL_STATE_IDLE:
        scrollState = "IDLE";
        break;
    }
    return scrollState;
  }

  public static ViewPager.OnPageChangeListener wrapOnPageChangeListener(
      final ViewPager.OnPageChangeListener onPageChangeListener,
      final String viewPagerIdentifier) {
    return new ViewPager.OnPageChangeListener() {

      @Override
      public void onPageSelected(int position) {
        Log.d(viewPagerIdentifier, "#onPageSelected " + position);
        // With no delegate the callback is only logged.
        if (onPageChangeListener != null) {
          onPageChangeListener.onPageSelected(position);
        }
      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Logs only the page index, even though the offsets are passed on to the delegate in full.
        Log.d(viewPagerIdentifier, "#onPageScrolled " + position);
        if (onPageChangeListener != null) {
          onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
      }

      @Override
      public void onPageScrollStateChanged(int state) {
        String stateValue = getViewPagerScrollStateValue(state);
        Log.d(viewPagerIdentifier, "#onPageScrollStateChanged " + stateValue);
        if (onPageChangeListener != null) {
          onPageChangeListener.onPageScrollStateChanged(state);
        }
      }
    };
  }

  public static String getEventInfo(MotionEvent motionEvent) {
    // Raw coordinates are relative to the screen, while getX and getY are relative to the view
    // that received the event.
    return "raw=(" + motionEvent.getRawX() + "," + motionEvent.getRawY() + "),x,y=("
      + motionEvent.getX() + "," + motionEvent.getY() + ")";
  }

  @TargetApi(11)
  public static String getViewInfo(View view) {
    int[] screenCoordinates = new int[2];
    view.getLocationOnScreen(screenCoordinates);
    float x, y;
    // View.getX and getY exist only from API 11, where they include translation. Older devices
    // fall back to getLeft and getTop, which leave translation out.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
      x = view.getX();
      y = view.getY();
    } else {
      x = view.getLeft();
      y = view.getTop();
    }
    return "shown=" + view.isShown() + ",getX,getY=("
        + x + "," + y + "),"
        + "locationOnScreen=(" + screenCoordinates[0] + "," + screenCoordinates[1];
  }

}
