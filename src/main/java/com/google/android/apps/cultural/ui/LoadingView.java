/*
 * A frame that switches between a progress child and a content child. It expects exactly two
 * children, the first being the view with id progress. showLoading and hideLoading verify this on
 * each call and throw IllegalStateException otherwise.
 */
package com.google.android.apps.cultural.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.apps.cultural.R;
import com.google.common.base.Preconditions;

/**
 * A loading view that consists of two child views, one being the
 * loading progress and the other the content.
 */
public class LoadingView extends FrameLayout {

  public LoadingView(Context context) {
    super(context, null);
  }

  public LoadingView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public LoadingView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public void showLoading() {
    checkChildren();
    getChildAt(0).setVisibility(View.VISIBLE);
    getChildAt(1).setVisibility(View.GONE);
  }

  public void hideLoading() {
    checkChildren();
    getChildAt(0).setVisibility(GONE);
    getChildAt(1).setVisibility(View.VISIBLE);
  }

  private void checkChildren() {
    Preconditions.checkState(getChildCount() == 2, "Loading view has the wrong number of children "
        + "[exp=2,act=" + getChildCount() + "]");
    // An identity comparison: the first child must be the very view that findViewById returns for
    // R.id.progress.
    Preconditions.checkState(getChildAt(0) == findViewById(R.id.progress),
        "The first children should have an @+id/progress");
  }
}
