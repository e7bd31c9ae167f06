package com.google.android.apps.cultural.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.apps.cultural.R;
import com.google.android.apps.cultural.content.ColumnData;
import com.google.android.apps.cultural.content.ThumbnailGalleryBitmapGetter;
import com.google.android.apps.cultural.ui.controller.ThumbnailGalleryManager;
import com.google.android.apps.cultural.util.CulturalBitmapFactory;

import java.util.List;

/**
 * List of columns.  Represents the main column window.
 */
public class ColumnListWidget extends FrameLayout implements ThumbnailGalleryManager.UI  {

  private final Rect thumbnailRect;
  private ThumbnailGalleryManager manager;
  private final ListView thumbnailList;
  private final LayoutInflater inflater;
  /** The slide-out that hide started, until a show cancels it. */
  private Animation slideOutAnimation;

  public ColumnListWidget(Context context) {
    // Delegates to the three-argument constructor with no attributes and default style 0.
    this(context, null);
  }

  public ColumnListWidget(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ColumnListWidget(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // The layout is inflated into this view before findViewById, which depends on it.
    LayoutInflater.from(context).inflate(R.layout.thumbnail_widget, this, true);
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    thumbnailList = (ListView) findViewById(R.id.asset_gallery);
    thumbnailList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    // Square thumbnail bounds, with both sides taken from the same dimension.
    thumbnailRect = CulturalBitmapFactory.createRect(
        getResources(),
        R.dimen.tour_stop_title_thumbnail_size,
        R.dimen.tour_stop_title_thumbnail_size);
  }

  /**
   * Must be called before setColumnList; the adapter captures the manager at creation, so a later
   * change does not reach an existing adapter.
   */
  public void setManager(ThumbnailGalleryManager manager) {
    this.manager = manager;
    manager.bindUI(this);
  }

  /**
   * Throws if called without a manager set; after this, an existing adapter still holds the old
   * manager.
   */
  public void clearManager() {
    manager.unbindUI();
    manager = null;
  }

  /**
   * If animate, slides the panel out and then switches to gone.
   * Else, just switches to gone.
   */
  public void hide(boolean animate) {
    if (animate) {
      slideOutAnimation = AnimationUtils.loadAnimation(
          getContext(), R.anim.slide_out_right);
      slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
          // Guards against hiding after a show() that happened during the slide-out; only a
          // still-visible panel whose slide-out no show cancelled is switched to GONE.
          if (animation == slideOutAnimation && getVisibility() == VISIBLE) {
            setVisibility(GONE);
          }
        }
      });
      startAnimation(slideOutAnimation);
    } else {
      if (getVisibility() == VISIBLE) {
        setVisibility(GONE);
      }
    }

  }

  public void show(int activeCellPosition, boolean animate) {
    // Requires setColumnList to have installed an adapter first, otherwise this dereferences null.
    ColumnAssetListItemAdapter adapter = (ColumnAssetListItemAdapter) thumbnailList.getAdapter();
    adapter.setSelectedItem(activeCellPosition);
    // Highlight and scroll position are both set from the same index so the marked row is brought
    // into view.
    thumbnailList.setSelection(activeCellPosition);

    // A slide-out still running is cancelled, so its end does not hide the panel shown here.
    slideOutAnimation = null;
    clearAnimation();

    // show column if it is hidden
    if (getVisibility() != VISIBLE) {
      setVisibility(VISIBLE);
    }

    // animate it into view
    if (animate) {
      Animation slideInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_right);
      startAnimation(slideInAnimation);      
    }
  }

  @Override
  public Rect getThumbnailRect() {
    return thumbnailRect;
  }

  @Override
  public void setTitle(CharSequence title) {
    ((TextView) findViewById(R.id.exhibit_title)).setText(title);
  }

  @Override
  public void setSummary(int stepCount) {
    ((TextView) findViewById(R.id.exhibit_summary)).setText(
        getResources().getQuantityString(R.plurals.steps, stepCount, stepCount));
  }

  @Override
  public void setColumnList(List<? extends ColumnData> columnDataList,
      ThumbnailGalleryBitmapGetter thumbnailBitmapGetter) {
    // Create adapter.
    ColumnAssetListItemAdapter imageAdapter = new ColumnAssetListItemAdapter(
        columnDataList, manager, inflater, thumbnailBitmapGetter);
    thumbnailList.setAdapter(imageAdapter);
  }

}
