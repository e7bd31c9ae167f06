package com.google.android.apps.cultural.ui.controller;

import com.google.android.apps.cultural.activity.controller.ExhibitController;
import com.google.android.apps.cultural.service.BackgroundServiceProxy;

/**
 * A controller for one exhibit page; besides binding a UI it gets the background service and sets
 * up the action bar.
 */
public interface ExhibitPageController<C extends ExhibitPageController<C, U>, U extends Controller.UI<C>> extends Controller<C, U> {

    /**
     * Sets background service.  The implementation should register any associated managers.
     */
    void setBackgroundService(BackgroundServiceProxy backgroundService);

    /**
    * Sets up the action bar UI.
     */
    void updateActionBar(ExhibitController.UI ui);

    /**
     * Page UIs extend the base UI so that the controller and UI types stay matched.
     */
    static interface UI<T> extends Controller.UI<T> {
    }
}
