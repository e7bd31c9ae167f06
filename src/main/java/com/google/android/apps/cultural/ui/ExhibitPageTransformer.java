/*
 * While the pager scrolls, fades the pages at or to the right of the current one and holds them in
 * place; pages to the left are left untouched.
 */
package com.google.android.apps.cultural.ui;

import android.annotation.SuppressLint;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Transformer to add transition animations to ViewPager pages.
 */
public class ExhibitPageTransformer implements ViewPager.PageTransformer {

  @SuppressLint("NewApi")
  @Override
  public void transformPage(View view, float position) {
    // setAlpha and setTranslationX need Honeycomb, so older devices get no animation.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
      return;
    }
    if (position >= 0) {
      // Example: position 0.25 gives alpha 0.75 and a shift left by a quarter of the width. This
      // cancels the pager's own offset, so the page fades where it stands.
      view.setAlpha(1 - position);
      view.setTranslationX(-position * view.getWidth());
    }
  }
}
