/*
 * Fills a thumbnail gallery UI with the current exhibit's columns, title and column count, and
 * forwards gallery actions to the exhibit controller. bindUI and updateData both run on the main
 * thread, require a background service, and end in setColumnList. setColumnList does nothing until
 * both exhibit data and a UI are present, so a bind made before the data loads is completed by a
 * later updateData. The credits, column and stop-index calls delegate to the exhibit controller.
 */
package com.google.android.apps.cultural.ui.controller;

import android.graphics.Rect;

import com.google.android.apps.cultural.activity.controller.ExhibitController;
import com.google.android.apps.cultural.content.AssetColumnData;
import com.google.android.apps.cultural.content.ColumnData;
import com.google.android.apps.cultural.content.ThumbnailGalleryBitmapGetter;
import com.google.android.apps.cultural.service.BackgroundServiceProxy;
import com.google.android.apps.cultural.util.ExtraPreconditions;
import com.google.common.base.Preconditions;

import java.util.List;

public class ThumbnailGalleryManager
    implements Controller<ThumbnailGalleryManager, ThumbnailGalleryManager.UI> {

  private BackgroundServiceProxy backgroundService;
  private final ExhibitController exhibitController;
  private UI ui;

  public ThumbnailGalleryManager(ExhibitController exhibitController) {
    this.exhibitController = exhibitController;
  }

  @Override
  public void bindUI(UI ui) {
    ExtraPreconditions.checkMainThread();
    Preconditions.checkNotNull(backgroundService);
    this.ui = ui;
    setColumnList();
  }

  public void updateData() {
    ExtraPreconditions.checkMainThread();
    Preconditions.checkNotNull(backgroundService);
    setColumnList();
  }

  private void setColumnList() {
    // This guard lets bindUI run before exhibit data exists and lets updateData run while no UI is
    // bound; in either case nothing is sent and the next call tries again.
    if (exhibitController.getExhibitData() == null || ui == null) {
      return;
    }

    // A new getter is built on each fill, sized by the UI's current thumbnail rectangle.
    ThumbnailGalleryBitmapGetter thumbnailGetter = new ThumbnailGalleryBitmapGetter(
        backgroundService, ui.getThumbnailRect());
    ui.setColumnList(exhibitController.getExhibitData().getColumnData(), thumbnailGetter);
    ui.setTitle(exhibitController.getExhibitData().getTitle());
    // The summary is the column count, e.g. 12 columns gives 12.
    ui.setSummary(exhibitController.getExhibitData().getColumnData().size());
  }

  public BackgroundServiceProxy getBackgroundService() {
    return Preconditions.checkNotNull(backgroundService);
  }

  public void setBackgroundService(BackgroundServiceProxy backgroundServiceProxy) {
    // Null is rejected when set, so the later checks fail only if this was never called.
    this.backgroundService = Preconditions.checkNotNull(backgroundServiceProxy);
  }

  @Override
  public void unbindUI() {
    ExtraPreconditions.checkMainThread();
    // After unbinding, updateData does nothing until a new UI is bound.
    ui = null;
  }

  public void showCredits() {
    exhibitController.showCredits();
  }

  public void setCurrentCell(AssetColumnData assetColumnData) {
    exhibitController.showColumn(assetColumnData);
  }

  public int getCurrentStopIndex() {
    // Converts the controller's current asset-column index to a stop index through the exhibit
    // data, which must already be loaded.
    return exhibitController.getExhibitData()
        .columnIndexToStopIndex(exhibitController.getCurrentAssetCellIndex());
  }

  public interface UI extends Controller.UI<ThumbnailGalleryManager> {
    Rect getThumbnailRect();

    void setColumnList(List<? extends ColumnData> columnList,
                       ThumbnailGalleryBitmapGetter thumbnailGetter);

    void setSummary(int summary);
    void setTitle(CharSequence title);
  }
}
