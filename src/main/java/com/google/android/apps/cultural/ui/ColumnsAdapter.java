/*
 * Supplies the exhibit pager's pages, one per ColumnData entry, and picks the fragment class from
 * the entry's type and its tour-stop data. Each fragment gets only its index in a Bundle.
 * ExhibitPageFragment later uses that index to look up its own column data in the exhibit
 * controller, so this list and the controller's list must line up index for index. When a page
 * becomes the primary item, its controller, if it exists yet, refreshes the host activity's action
 * bar.
 */
package com.google.android.apps.cultural.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.google.android.apps.cultural.activity.controller.ExhibitController;
import com.google.android.apps.cultural.content.AssetColumnData;
import com.google.android.apps.cultural.content.ColumnData;
import com.google.android.apps.cultural.content.CreditsColumnData;
import com.google.common.base.Preconditions;

import java.util.List;

public class ColumnsAdapter extends FragmentStatePagerAdapter {

  /**
   * Stored by reference; getCount and getItem read it on every call, so page indices always refer
   * to this list's current order.
   */
  private final List<? extends ColumnData> exhibitPageDatas;

  public ColumnsAdapter(FragmentManager fm, List<? extends ColumnData> exhibitPageDatas) {
    super(fm);
    this.exhibitPageDatas = exhibitPageDatas;
  }

  @Override
  public int getCount() {
    return exhibitPageDatas.size();
  }

  @Override
  public Fragment getItem(int position) {
    ColumnData exhibitPageData = exhibitPageDatas.get(position);

    ExhibitPageFragment<?> fragment;
    // An asset column without tour-stop data gets a plain asset page, and one with tour-stop data
    // gets a tour-stop cover. Any other column must be credits, or checkArgument throws
    // IllegalArgumentException.
    if (exhibitPageData instanceof AssetColumnData) {
      if (((AssetColumnData) exhibitPageData).getTourStopData() == null) {
        fragment = new AssetFragment();
      } else {
        fragment = new TourStopCoverFragment();
      }
    } else {
      Preconditions.checkArgument(exhibitPageData instanceof CreditsColumnData);
      fragment = new TourCreditsFragment();
    }

    Bundle bundle = new Bundle();
    bundle.putInt(ExhibitPageFragment.POSITION_KEY, position);
    fragment.setArguments(bundle);
    return fragment;
  }
  
  @Override
  public void setPrimaryItem(ViewGroup container, int position, Object object) {
    super.setPrimaryItem(container, position, object);
    ExhibitPageFragment<?> fragment = (ExhibitPageFragment<?>) object;
    // The controller stays null until the fragment's onActivityCreated has run, so a page not yet
    // that far along is skipped. The host activity must implement ExhibitController.UI or the cast
    // throws.
    if (fragment.getController() != null) {
      fragment.getController().updateActionBar((ExhibitController.UI) fragment.getActivity());
    }
  }
}
