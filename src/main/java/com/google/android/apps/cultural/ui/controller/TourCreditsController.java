/*
 * Shows an exhibit's credits page and forwards its home, finish and share actions to the exhibit
 * controller. bindUI needs a background service set beforehand and pushes the exhibit title,
 * credit text and share-button visibility in one pass. It keeps no reference to the UI, so
 * unbindUI has nothing to clear.
 */
package com.google.android.apps.cultural.ui.controller;

import com.google.android.apps.cultural.activity.controller.ExhibitController;
import com.google.android.apps.cultural.content.CreditsColumnData;
import com.google.android.apps.cultural.service.BackgroundServiceProxy;
import com.google.common.base.Preconditions;

public class TourCreditsController
    implements ExhibitPageController<TourCreditsController, TourCreditsController.UI> {

  private BackgroundServiceProxy backgroundService;
  private final ExhibitController exhibitController;
  private final CreditsColumnData credits;

  public TourCreditsController(ExhibitController exhibitController,
      CreditsColumnData credits) {
    // Only the exhibit controller is null-checked here; the credits are used unchecked in bindUI.
    this.exhibitController = Preconditions.checkNotNull(exhibitController);
    this.credits = credits;
  }

  @Override
  public void bindUI(final UI ui) {
    Preconditions.checkNotNull(backgroundService);
    Preconditions.checkNotNull(ui);
    Preconditions.checkNotNull(exhibitController);
    // The exhibit data must be loaded by bind time.
    ui.setExhibitTitle(exhibitController.getExhibitData().getTitle());
    ui.setCredits(credits.getCredits());
    // The share button is shown only when the credits' share data says sharing is possible.
    ui.setShareButtonVisibility(credits.getShareData().isSharingPossible());
  }

  @Override
  public void setBackgroundService(BackgroundServiceProxy backgroundService) {
    this.backgroundService = Preconditions.checkNotNull(backgroundService);
  }

  @Override
  public void unbindUI() {}

  /**
   * Start application home page.
   */
  public void startHomePage() {
    exhibitController.startHomePage();
  }

  public void finishExhibitActivity() {
    exhibitController.finishExhibitActivity();
  }

  /**
   * Shares the exhibit.
   */
  public void share() {
    exhibitController.share();
  }

  @Override
  public void updateActionBar(ExhibitController.UI ui) {
    // Asks the exhibit-level UI for its credits action bar.
    ui.showCreditsActionBar();
  }

  public String getExhibitId() {
    // Reads the id from the exhibit data, which must be loaded.
    return exhibitController.getExhibitData().getId();
  }


  public interface UI extends ExhibitPageController.UI<TourCreditsController> {
    void setCredits(CharSequence credits);

    void setExhibitTitle(CharSequence title);

    void setShareButtonVisibility(boolean visibility);
  }
}
