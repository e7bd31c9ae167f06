package com.google.android.apps.cultural.activity.controller;

import android.os.Bundle;
import android.util.Log;

import com.google.android.apps.cultural.common.AndroidPreferences;
import com.google.android.apps.cultural.common.CulturalShareUrlBuilder;
import com.google.android.apps.cultural.content.PartnerOverviewData;
import com.google.android.apps.cultural.service.BackgroundServiceProxy;
import com.google.android.apps.cultural.ui.controller.Controller;
import com.google.android.apps.cultural.util.ExtraPreconditions;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Executor;

/**
 * Manager for getting partner/site information and directing the UI to show/use it.
 */
public class PartnerOverviewManager
    implements Controller<PartnerOverviewManager, PartnerOverviewManager.UI> {

  protected static final boolean DEBUG = false;

  /**
   * Interface for the UI that should be controller by this PartnerOverviewManager.
   */
  public interface UI extends Controller.UI<PartnerOverviewManager> {

    /**
     * Updates the UI with new partner data.
     * @param newPartnerData The new partner data to be shown on the relevant UI elements.
     */
    void updateUi(PartnerOverviewData newPartnerData);

    /**
     * Starts a dialer intent with the given phone number pre-dialed.
     * @param phoneNumber The phone number of the current partner to be placed into the dialer.
     */
    void startDialer(String phoneNumber);

    /**
     * Shows the given website in browser.
     * @param url The address of the page to be shown.
     */
    void launchBrowser(String url);

    /**
     * Starts a share partner link dialog.
     * @param partnerName The name of the partner.
     * @param partnerLink The link to be shared.
     */
    void startSharePartnerLinkDialog(String partnerName, String partnerLink);

    /**
     * Show directions to the given address.
     * @param address The address to get directions for.
     */
    void showDirections(String address);

    /**
     * Shows the given address on a map.
     * @param address The address to be shown on a map.
     */
    void showMap(String address);

    boolean isDestinationApp();

    void showLoadingError(int errorResId);

    void showLoadingSpinner(boolean visible);

    void showMyExhibitSpinner(boolean myExhibitsEnabled, boolean currentlyMyExhibit);
  }

  /**
   * UI for this controller.
   */
  private UI ui;

  private final BackgroundServiceProxy backgroundService;

  private final Executor mainExecutor;

  private final ExhibitListController exhibitListController;

  private final AndroidPreferences preferences;

  /**
   * The partner data to be shown, or null if no data has been fetched yet.
   */
  private PartnerOverviewData partnerOverviewData;

  /**
   * The partner data to be shown if none has been received from
   * the service yet. Must be set through
   * {@link #setFallbackPartnerData(PartnerOverviewData)}. This data
   * will also be shown if the service returns a null {@link PartnerOverviewData}.
   */
  private PartnerOverviewData fallbackPartnerData;

  private boolean myExhibitShowing;

  /**
   * Delayed my-exhibits initialization flag indicating that one or more parameters of
   * my-exhibits (enabled, shown) was reset but due UI absence the task wasn't performed.
   * It's required to init my exhibits UI widget on it was recreated.
   */
  private boolean initMyExhibitsOnBind = false;

  protected static final String TAG = "ci.PrtnrOvrvwCtrl";

  private static final String SHOW_MY_EXHIBIT_KEY = "show-my-exhibit";

  public PartnerOverviewManager(BackgroundServiceProxy backgroundServiceProxy,
                                Executor mainExecutor,
                                ExhibitListController exhibitListController,
                                AndroidPreferences androidPreferences) {
    this.backgroundService = Preconditions.checkNotNull(backgroundServiceProxy);
    this.mainExecutor = Preconditions.checkNotNull(mainExecutor);
    this.exhibitListController = Preconditions.checkNotNull(exhibitListController);
    this.preferences = Preconditions.checkNotNull(androidPreferences);
  }


  @Override
  public void bindUI(UI ui) {
    ExtraPreconditions.checkMainThread();

    // Fallback partner data must be set before binding, because getPartnerData can return it when
    // no fetched data is stored.
    Preconditions.checkNotNull(fallbackPartnerData);

    this.ui = ui;

    // Always update the UI
    this.ui.updateUi(getPartnerData());

    // If my-exhibit initialization was requested while no UI was bound,
    // update the my-exhibit spinner now.
    if (initMyExhibitsOnBind) {
      ui.showMyExhibitSpinner(preferences.getMyExhibitsEnabled(), myExhibitShowing);
      // The flag is cleared once the deferred spinner update has been applied, so later binds do
      // not repeat it.
      initMyExhibitsOnBind = false;
    }
  }

  @Override
  public void unbindUI() {
    ui = null;
    // Clearing the flag here means a request made before an unbind is dropped; bindUI on the list
    // controller calls initMyExhibit again after rebinding.
    initMyExhibitsOnBind = false;
  }

  public void setFallbackPartnerData(PartnerOverviewData fallbackPartnerData) {
    Preconditions.checkNotNull(fallbackPartnerData);
    this.fallbackPartnerData = fallbackPartnerData;
  }

  /**
   * Get the current partner data to be shown on the UI. If no fetched partner data has
   * been passed in yet, or if the data that was passed in is null, the provided
   * fall back partner data will be returned.
   */
  private PartnerOverviewData getPartnerData() {
    // A null result from the service is never stored, so once real data arrives it is kept even if
    // a later fetch returns null.
    return partnerOverviewData == null
        ? fallbackPartnerData
        : partnerOverviewData;
  }

  /**
   * Set up a callback future for the data to be set to partnerOverviewData. A null
   * future is ignored.
   */
  private void setCallbackForPartnerData(ListenableFuture<PartnerOverviewData> dataFuture) {
    if (dataFuture != null) {
      Futures.addCallback(dataFuture,
          new FutureCallback<PartnerOverviewData>() {
            @Override
            public void onFailure(Throwable t) {
              ExtraPreconditions.checkMainThread();
              Log.e(TAG, "Failure loading partner data.", t);
            }

            @Override
            public void onSuccess(PartnerOverviewData partnerData) {
              ExtraPreconditions.checkMainThread();
              // Results that arrive with no UI bound are discarded and not stored, so the next
              // bind shows the previous data or the fallback.
              if (ui != null) {
                if (partnerData == null) {
                  ui.updateUi(fallbackPartnerData);
                } else {
                  partnerOverviewData = partnerData;
                  ui.updateUi(partnerOverviewData);
                }
              }
            }
          }, mainExecutor);
    }
  }

  public void fetchPartnerData() {
    setCallbackForPartnerData(backgroundService.refreshPartnerOverviewData());
  }

  public void sharePartnerAppLink(String applicationName, String packageName) {
    String applicationUrl = CulturalShareUrlBuilder.getApplicationShareUrl(packageName);
    ui.startSharePartnerLinkDialog(applicationName, applicationUrl);
  }

  /**
   * Redirects the user to the given web page.
   */
  public void redirectToWebPage(String webUrl) {
    ui.launchBrowser(webUrl);
  }

  public void callPartner() {
    // The dialer is opened only when the current data, or the fallback, has a non-empty phone
    // number.
    if (!Strings.isNullOrEmpty(getPartnerData().phoneNumber)) {
      ui.startDialer(getPartnerData().phoneNumber);
    }
  }

  public void showDirectionsToPartner() {
    ui.showDirections(getPartnerData().address);
  }

  public void showPartnerOnMap() {
    ui.showMap(getPartnerData().address);
  }

  public void showMyExhibits(boolean myExhibitChecked) {
    // The flag is set before the list reload starts, since loadListData and loadMoreData read it
    // to choose which service call to use.
    myExhibitShowing = myExhibitChecked;
    exhibitListController.showMyExhibits(myExhibitChecked);
  }

  public void initMyExhibit() {
    if (ui == null) {
      // Without a UI the spinner cannot be updated, so the work is deferred to the next bindUI.
      initMyExhibitsOnBind = true;
    } else {
      // Fall back to the regular list if my exhibits were disabled while being shown.
      if (preferences.getMyExhibitsEnabled() == false && myExhibitShowing) {
        showMyExhibits(false);
      }

      ui.showMyExhibitSpinner(preferences.getMyExhibitsEnabled(), myExhibitShowing);
    }
  }

  public void showLoadingSpinner() {
    ui.showLoadingSpinner(true);
  }

  public void hideLoadingSpinner() {
    ui.showLoadingSpinner(false);
  }

  public boolean isMyExhibitsShowing() {
    return myExhibitShowing;
  }

  public void restoreState(Bundle savedState) {
    if (savedState != null) {
      // State saved by saveState sits under this class name; a missing bundle leaves the current
      // flag unchanged.
      if (savedState.getBundle(getClass().getName()) != null) {
        myExhibitShowing = savedState.getBundle(getClass().getName()).getBoolean(SHOW_MY_EXHIBIT_KEY);
      }
    }
  }

  public void saveState(Bundle fillMe) {
    Bundle myBundle = new Bundle();
    myBundle.putBoolean(SHOW_MY_EXHIBIT_KEY, myExhibitShowing);
    // Keyed by class name so the flag does not clash with other entries in the activity bundle.
    fillMe.putBundle(getClass().getName(), myBundle);
  }

}
