/*
 * Base for exhibit pager pages. onCreate reads the page index from the arguments.
 * onActivityCreated then takes the matching column data from the host ExhibitActivity's
 * controller, asks the subclass to build a page controller, and passes it the background service.
 * getController returns null until that step has run.
 */
package com.google.android.apps.cultural.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.google.android.apps.cultural.activity.ExhibitActivity;
import com.google.android.apps.cultural.activity.controller.ExhibitController;
import com.google.android.apps.cultural.content.ColumnData;
import com.google.android.apps.cultural.ui.controller.ExhibitPageController;

public abstract class ExhibitPageFragment<C extends ExhibitPageController<C, ?>>
    extends Fragment {

  /**
   * Set by ColumnsAdapter.getItem. Bundle.getInt yields 0 if the key is absent, so a missing index
   * silently selects the first column.
   */
  public static final String POSITION_KEY = "position";

  protected int position;
  protected C controller;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    position = getArguments().getInt(POSITION_KEY);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The host must be an ExhibitActivity, or the cast throws ClassCastException.
    ExhibitController exhibitController = ((ExhibitActivity) getActivity()).getExhibitController();
    controller = createController(exhibitController,
        exhibitController.getExhibitData().getColumnData().get(position));
    controller.setBackgroundService(exhibitController.getBackgroundService());
  }

  /**
   * @return The controller for this page.
   */
  public C getController() {
    return controller;
  }
  

  protected abstract C createController(ExhibitController exhibitController, ColumnData columnData);
}
