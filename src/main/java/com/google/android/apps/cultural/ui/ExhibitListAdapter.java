/*
 * Feeds the exhibits held by an ExhibitListController into a list view and adds one trailing
 * loading row while the controller reports more exhibits. The count, the items and the info click
 * all query the controller on each call, so rows reflect its current contents. Exhibit rows are
 * built by ExhibitListItemViewBuilder, which receives the recycled view.
 */
package com.google.android.apps.cultural.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.android.apps.cultural.R;
import com.google.android.apps.cultural.activity.controller.ExhibitListController;
import com.google.android.apps.cultural.content.ExhibitListItemData;
import com.google.android.apps.cultural.content.ExhibitListItemViewBuilder;
import com.google.common.base.Preconditions;

/**
 * Adapter for exhibit list view.
 */
public class ExhibitListAdapter extends BaseAdapter {
  private static final String TAG = "ci.ExhibitListAdapter";

  private final Context context;
  private final ExhibitListController controller;

  public ExhibitListAdapter(Context context, ExhibitListController controller) {
    this.context = Preconditions.checkNotNull(context);
    this.controller = Preconditions.checkNotNull(controller);
  }

  @Override
  public int getCount() {
    // Example: 10 exhibits with more available give 11 rows, and position 10 is the loading row.
    int headcount = controller.getExhibits().size();
    if (shouldShowLoadMore()) {
      headcount += 1;
    }
    return headcount;
  }

  private boolean shouldShowLoadMore() {
    return controller.hasMoreExhibits();
  }

  @Override
  public ExhibitListItemData getItem(int position) {
    // Meant for exhibit positions only; the loading row's index equals the list size, which is
    // past the list's end.
    return controller.getExhibits().get(position);
  }

  @Override
  public long getItemId(int position) {
    // Positions double as ids, so an id follows the row's place and not the exhibit it shows.
    return position;
  }

  @Override
  public View getView(final int position, View exhibitItemView, ViewGroup parent) {
    View view;
    // The loading row is always inflated fresh, and the recycled view is ignored for it.
    if (position == controller.getExhibits().size()) {
      // The loading indicator
      LayoutInflater inflater = (LayoutInflater) context
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      view = inflater.inflate(R.layout.loading_list_item, parent, false);
    } else {
      view = ExhibitListItemViewBuilder.createView(context, controller.getExhibitStarter(),
          R.layout.exhibit_list_item, parent, exhibitItemView, getItem(position));
      view.findViewById(R.id.info).setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          // Reports the position captured when this row was built; the controller resolves it
          // against its own list.
          controller.showExhibitInfo(position);
        }
      });
    }
    return view;
  }
}
