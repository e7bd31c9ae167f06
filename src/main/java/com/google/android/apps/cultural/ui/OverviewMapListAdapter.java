package com.google.android.apps.cultural.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.apps.cultural.R;
import com.google.android.apps.cultural.activity.controller.destination.OverviewMapController;
import com.google.android.apps.cultural.content.ExhibitListItemData;
import com.google.android.apps.cultural.content.ExhibitListItemViewBuilder;
import com.google.common.base.Preconditions;

/**
 * List adapter for the overview map list view.
 */
public class OverviewMapListAdapter extends PagerAdapter {

  private static final String TAG = "ci.OverviewMapListAdapter";

  /**
   * Used to get the inflater, the resources and the views for each page.
   */
  private final Context context;
  private final OverviewMapController controller;

    /**
     * Creates a OverviewMap list adapter on a context and OverviewMapController.
     *
     * @param context  Used when constructing views.
     * @param controller  Controls behavior of the view.
     */
  public OverviewMapListAdapter(Context context, OverviewMapController controller) {
    this.context = context;
    this.controller = controller;
  }

    /**
     * Returns the total pages which is composed of the summary results and the primary
     * exhibits, plus a loading page if more exhibits are available.
     * @return the number of pages.
     */
  @Override
  public int getCount() {
    // Pages run in this order: summary results, then primary exhibits, then one optional loading
    // page.
    int summaryResultCount = controller.getSummaryResultCount();
    int exhibitAndSummaryCount = summaryResultCount + controller.getPrimaryExhibits().size();
      // An additional page is needed to be shown as a loading page.
    return exhibitAndSummaryCount + (controller.hasMorePrimaryExhibits() ? 1 : 0);
  }

  /**
   * The pager calls this after notifyDataSetChanged. Returning POSITION_NONE makes it destroy the
   * page and create it again through instantiateItem.
   */
  @Override
  public int getItemPosition(Object object) {
    // Only objects returned by instantiateItem are expected here.
    Preconditions.checkArgument(object instanceof ListItemViewContainer);
    ListItemViewContainer container = (ListItemViewContainer) object;

    // The overview item is unchanged if its total count is still current.
    if (controller.isPositionTourCountOverview(container.position)
        && container.totalCount != null
        && container.totalCount == controller.getTotalExhibitCount()) {
      return PagerAdapter.POSITION_UNCHANGED;
    }

    // An exhibit item is unchanged if the same exhibit is still at its position.
    if (controller.getSummaryResultCount() <= container.position
        && container.position < controller.getPagesCount()
        && controller.getPrimaryExhibits().get(
            controller.pagerPositionToExhibitIndex(container.position)) == container.item) {
      return PagerAdapter.POSITION_UNCHANGED;
    }

    // A loading item is unchanged while more exhibits are still available.
    if (container.position == controller.getPagesCount() && controller.hasMorePrimaryExhibits()) {
      return PagerAdapter.POSITION_UNCHANGED;
    }

    return PagerAdapter.POSITION_NONE;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    Preconditions.checkArgument(object instanceof ListItemViewContainer);
    // Removes only the view; the container object is simply dropped.
    container.removeView(((ListItemViewContainer) object).view);
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    LayoutInflater inflater =
        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Create the view to display in the pager.
    ListItemViewContainer objectViewContainer;
    if (controller.isPositionTourCountOverview(position)) {
      int exhibitCount = controller.getTotalExhibitCount();
      // The count is stored with the page so getItemPosition can tell when the text has gone
      // stale.
      objectViewContainer = new ListItemViewContainer(
          position, null,
          inflater.inflate(R.layout.overview_map_tour_count_list_item, container, false),
          exhibitCount);
      ((TextView) objectViewContainer.view.findViewById(R.id.title)).setText(
          context.getResources().getQuantityString(R.plurals.number_of_tours, exhibitCount,
              exhibitCount));
    } else if (position == controller.getPagesCount() && controller.hasMorePrimaryExhibits()) {
      objectViewContainer = new ListItemViewContainer(
          position, null,
          inflater.inflate(R.layout.overview_map_loading_list_item, container, false),
          null);
    } else {
      // Exhibit pages follow the summary pages, so the list index is position minus the summary
      // count.
      ExhibitListItemData listItem = controller.getPrimaryExhibits().get(
        position - controller.getSummaryResultCount());
      View exhibitItemView = ExhibitListItemViewBuilder.createView(
          context, controller.getExhibitStarter(), R.layout.overview_map_list_item,
          container, null, listItem);
      objectViewContainer = new ListItemViewContainer(position, listItem, exhibitItemView, null);
    }
    container.addView(objectViewContainer.view);

    // Return the container so that the pager will know we have this view.
    return objectViewContainer;
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    Preconditions.checkArgument(object instanceof ListItemViewContainer);
    return view == ((ListItemViewContainer) object).view;
  }

  private static class ListItemViewContainer {
    public final int position;
    public final View view;
    public final ExhibitListItemData item;
    /**
     * Set only on the tour-count overview page; null on every other page.
     */
    public final Integer totalCount;

    public ListItemViewContainer(
        int position, ExhibitListItemData item, View view, Integer totalCount) {
      this.position = position;
      this.view = view;
      this.item = item;
      this.totalCount = totalCount;
    }
  }

}
