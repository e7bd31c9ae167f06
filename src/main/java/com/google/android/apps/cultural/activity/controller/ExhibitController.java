/*
 * Keeps the state of one exhibit screen: how the exhibit is identified, its loaded data, which
 * view is showing and which pager column is current. A UI is attached through bindUI and detached
 * through unbindUI. The asynchronous exhibit load and bundle restore run while no UI may be
 * attached, so they record a state and set updateFromStateOnBind, and the next bindUI replays that
 * state. PagerPosition holds the current column index, which navigation, sharing, feedback and
 * audio-listener cleanup read. Executors, the background service and preferences must be injected
 * before loading or tutorial handling.
 */
package com.google.android.apps.cultural.activity.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.android.apps.cultural.common.AndroidPreferences;
import com.google.android.apps.cultural.common.CulturalEasyTracker;
import com.google.android.apps.cultural.content.AssetColumnData;
import com.google.android.apps.cultural.content.ColumnData;
import com.google.android.apps.cultural.content.CreditsColumnData;
import com.google.android.apps.cultural.content.ExhibitData;
import com.google.android.apps.cultural.content.ShareData;
import com.google.android.apps.cultural.content.TourStopData;
import com.google.android.apps.cultural.service.BackgroundServiceProxy;
import com.google.android.apps.cultural.ui.audio.MediaPlayerStateSender;
import com.google.android.apps.cultural.ui.controller.AudioPlayerViewManager;
import com.google.android.apps.cultural.ui.controller.Controller;
import com.google.android.apps.cultural.ui.controller.ExhibitPageController;
import com.google.android.apps.cultural.ui.controller.ThumbnailGalleryManager;
import com.google.android.apps.cultural.util.ExtraPreconditions;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListeningScheduledExecutorService;

import java.util.concurrent.Executor;

import org.json.JSONObject;

/**
 * Controller for holding all of the data needed to show the ExhibitActivity.
 */
public class ExhibitController implements Controller<ExhibitController, ExhibitController.UI>{
  private static final String TAG = "ci.ExhibitController";

  /** Bundle key for the saved pager position. */
  private static final String STATE_KEY_CURRENT_PAGER_POSITION = "current-pager-position";

  /** Bundle keys for the exhibit identity, used to reload when no exhibit data was saved. */
  private static final String STATE_KEY_EXHIBIT_ID = "exhibit-id";
  private static final String STATE_KEY_EXHIBIT_HASH = "exhibit-hash";
  private static final String STATE_KEY_MY_EXHIBIT = "my-exhibit";

  /** State of the exhibit view. */
  public enum ExhibitState implements Parcelable {
    /**
     * Parcels store the ordinal, so reordering these constants changes how already-parceled values
     * decode; bundles saved by getSaveInstanceState use the name instead.
     */
    LOADING, // Waiting for the Exhibit data to be loaded.
    SHOWING_GALLERY, // Gallery is currently being shown.
    SHOWING_EXHIBIT_PAGER, // Exhibit pager is currently being shown.
    ERROR; // Error state

    public static final Creator<ExhibitState> CREATOR = new Creator<ExhibitState>() {
      @Override
      public ExhibitState createFromParcel(final Parcel source) {
        // Indexes values() with the ordinal written by writeToParcel; an int outside 0..3 throws
        // ArrayIndexOutOfBoundsException.
        return ExhibitState.values()[source.readInt()];
      }

      @Override
      public ExhibitState[] newArray(final int size) {
        return new ExhibitState[size];
      }
    };

    @Override
    public int describeContents() {
      // Returns 0 because the parcel holds only an int and no file descriptors.
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeInt(this.ordinal());
    }
  }

  /**
   * Runs the exhibit-load callbacks, so their UI work happens on this executor.
   */
  private Executor mainExecutor;
  private ListeningScheduledExecutorService backgroundExecutor;
  private BackgroundServiceProxy backgroundService;
  private final String exhibitId;
  private final String exhibitHash;
  private final boolean myExhibit;

  /**
   * Null until the load succeeds or a restored bundle supplies it; PagerPosition lookups, share,
   * getFeedbackString and the column methods dereference it.
   */
  private ExhibitData exhibitData;

  /**
   * Current state of the exhibit view.
   */
  public ExhibitState state = ExhibitState.LOADING;

  /**
   * Non-null only between bindUI and unbindUI; the load callbacks test it to decide whether to
   * render now or defer to the next bind.
   */
  private ExhibitController.UI ui;

  // If the activity is destroyed and UI unbound, we can't show UI right away. Mark that we need to
  // update from the state later, when the UI is bound.
  private boolean updateFromStateOnBind = false;

  private AndroidPreferences androidPreferences;

  private ThumbnailGalleryManager thumbnailGalleryManager;
  private AudioPlayerViewManager audioManager;

  /**
   * Final but not owned exclusively: the copy constructor shares this same instance.
   */
  private final PagerPosition currentPagerPosition;

  /**
   * Starts in LOADING with no UI and no deferred update, so a later bind renders nothing until a
   * load callback or restore sets the flag.
   */
  public ExhibitController(String exhibitId, String exhibitHash, boolean myExhibit, int initialCell) {
    this.exhibitId = exhibitId;
    this.exhibitHash = exhibitHash;
    this.myExhibit = myExhibit;
    // Must exist before setColumnIndex runs below.
    currentPagerPosition = new PagerPosition();
    thumbnailGalleryManager = new ThumbnailGalleryManager(this);
    currentPagerPosition.setColumnIndex(initialCell);
    audioManager = new AudioPlayerViewManager();
  }

  public ExhibitController(ExhibitData exhibitData, int currentCell,
      ExhibitState state) {
    // Identity is taken from the restored data, so exhibitId, exhibitHash and myExhibit match it.
    this(exhibitData.getId(), exhibitData.getHash(), exhibitData.isMyExhibit(), currentCell);
    this.exhibitData = exhibitData;
    this.state = state;
    // Makes the first bindUI render the restored state, for example SHOWING_GALLERY puts the
    // adapter in place and shows the gallery without animation.
    this.updateFromStateOnBind = true;
  }

  // Constructor for ExhibitState.ERROR
  public ExhibitController(ExhibitState state) {
    // Empty identity strings and column 0, since an ERROR controller only shows the error dialog
    // on bind.
    this("", "", false, 0);
    this.state = state;
    this.updateFromStateOnBind = true;
  }

  // Copies the state of another controller.
  public ExhibitController(ExhibitController exhibitController) {
    this.exhibitId = exhibitController.exhibitId;
    this.exhibitHash = exhibitController.exhibitHash;
    this.myExhibit = exhibitController.myExhibit;
    // PagerPosition is an inner instance of the source controller, so its column lookups read the
    // source controller's exhibitData, not this one's.
    this.currentPagerPosition = exhibitController.currentPagerPosition;
    this.state = exhibitController.state;
    this.exhibitData = exhibitController.exhibitData;
    backgroundExecutor = exhibitController.backgroundExecutor;
    mainExecutor = exhibitController.mainExecutor;
    backgroundService = exhibitController.backgroundService;
    // A new gallery manager is built for this controller, while the audio manager below is shared
    // with the source.
    thumbnailGalleryManager = new ThumbnailGalleryManager(this);
    thumbnailGalleryManager.setBackgroundService(backgroundService);
    androidPreferences = exhibitController.androidPreferences;
    // ui and updateFromStateOnBind are not copied, so the copy starts unbound with no pending
    // replay.
    audioManager = exhibitController.audioManager;
  }

  public void setUiBackgroundExecutor(ListeningScheduledExecutorService executor) {
    this.backgroundExecutor = Preconditions.checkNotNull(executor);
  }

  public void setMainExecutor(Executor executor) {
    this.mainExecutor = Preconditions.checkNotNull(executor);
  }

  public Executor getMainExecutor() {
    return mainExecutor;
  }

  /**
   * Forwards the proxy to both managers so they use the same service as this controller.
   */
  public void setBackgroundService(BackgroundServiceProxy backgroundService) {
    this.backgroundService = Preconditions.checkNotNull(backgroundService);
    thumbnailGalleryManager.setBackgroundService(backgroundService);
    audioManager.setBackgroundService(backgroundService);
  }

  public BackgroundServiceProxy getBackgroundService() {
    return backgroundService;
  }

  /**
   * Sets the preferences, which are also passed on to the audio manager.
   */
  public void setPreferences(AndroidPreferences preferences) {
    this.androidPreferences = Preconditions.checkNotNull(preferences);
    audioManager.setPreferences(preferences);
  }

  /**
   * Attempts to load the exhibit if it hasn't already been loaded, and listens for when the load
   * succeeds or fails. This can only be called successfully after {@link #setBackgroundService} and
   * {@link #setMainExecutor} have been called.
   */
  public void loadExhibitIfNotLoaded() {
    // Checks run before any work, so a call made before setBackgroundService or setMainExecutor
    // fails fast with a named NullPointerException.
    ExtraPreconditions.checkMainThread();
    Preconditions.checkNotNull(backgroundService, "backgroundService");
    Preconditions.checkNotNull(mainExecutor, "mainExecutor");

    // Only a non-null exhibitData skips the request; a call made while a load is still pending
    // issues another request.
    if (exhibitData == null) {
      Futures.addCallback(backgroundService.getExhibit(exhibitId, exhibitHash, myExhibit),
        getExhibitCallback, mainExecutor);
    }
  }

  private FutureCallback<ExhibitData> getExhibitCallback = new FutureCallback<ExhibitData>() {
    @Override
    public void onFailure(Throwable t) {
      Log.e(TAG, "Loading data error", t);
      // ERROR is recorded even when unbound, so a later bind shows the dialog.
      state = ExhibitState.ERROR;
      if (ui == null) {
        updateFromStateOnBind = true;
      } else {
        ui.showErrorDialog();
      }
    }

    @Override
    public void onSuccess(ExhibitData exhibitData) {
      // Holds because the callback was registered with mainExecutor.
      ExtraPreconditions.checkMainThread();
      ExhibitController.this.exhibitData = exhibitData;
      // The gallery manager is refreshed with the new data whether or not a UI is attached.
      thumbnailGalleryManager.updateData();
      if (ui == null) {
        // The Activity was killed before the returned callback, so update when the ui is binded.
        if (state == ExhibitState.LOADING) {
          state = ExhibitState.SHOWING_EXHIBIT_PAGER;
          updateFromStateOnBind = true;
        }
      } else {
        // With a UI attached, the pager is shown at once and setExhibitDataAndShowPager sets state
        // to SHOWING_EXHIBIT_PAGER.
        setExhibitDataAndShowPager(exhibitData);
      }

    }
  };

  public Bundle getSaveInstanceState() {
    ExtraPreconditions.checkMainThread();
    Bundle saved = new Bundle();
    // Exhibit data may be null here; create then falls back to the identity keys saved below.
    saved.putParcelable(ExhibitData.class.getName(), exhibitData);
    saved.putString(STATE_KEY_EXHIBIT_ID, exhibitId);
    saved.putString(STATE_KEY_EXHIBIT_HASH, exhibitHash);
    saved.putBoolean(STATE_KEY_MY_EXHIBIT, myExhibit);

    // Saves the column index, not a stop index; create passes it back as the initial cell.
    saved.putInt(STATE_KEY_CURRENT_PAGER_POSITION, currentPagerPosition.getCurrentAssetColumnIndex());
    // Stored as the enum name, which create parses with valueOf.
    saved.putString(ExhibitState.class.getName(), state.toString());

    return saved;
  }

  public static ExhibitController create(Bundle saved) {
    ExhibitData savedExhibitData = saved.getParcelable(ExhibitData.class.getName());
    int currentCell = saved.getInt(STATE_KEY_CURRENT_PAGER_POSITION);
    // valueOf throws if the bundle lacks the state key or holds an unknown name.
    ExhibitState savedState =
        ExhibitState.valueOf(saved.getString(ExhibitState.class.getName()));
    ExhibitController exhibitController;
    // ERROR wins over saved data, so an errored screen is restored to the error dialog even if
    // data was saved.
    if (savedState.equals(ExhibitState.ERROR)) {
      exhibitController = new ExhibitController(savedState);
    } else if (savedExhibitData == null) {
      // Saved before the data had loaded; restore the identity so the exhibit can be loaded again.
      exhibitController = new ExhibitController(saved.getString(STATE_KEY_EXHIBIT_ID),
          saved.getString(STATE_KEY_EXHIBIT_HASH), saved.getBoolean(STATE_KEY_MY_EXHIBIT),
          currentCell);
      // For example a bundle saved while LOADING with no data restores the identity, and the first
      // bind calls showLoading.
      exhibitController.updateFromStateOnBind = true;
    } else {
      // This path requires the bundle to hold non-null exhibit data, which holds whenever the
      // saved state was not ERROR and the data had loaded before saving.
      exhibitController = new ExhibitController(savedExhibitData, currentCell, savedState);
    }
    return exhibitController;
  }

  /**
   * Interface representing the UI of a ExhibitActivity view.
   */
  public interface UI extends com.google.android.apps.cultural.ui.controller.Controller.UI<ExhibitController>{
    Intent createIntent(Class<? extends Activity> activityClass);
    void startActivity(final Intent intent);
    void finishExhibitActivity();
    void startShareDialog(ShareData shareData);
    void startHomePage();

    void showLoading();
    void hideLoading();

    void setTourStopAdapter(ExhibitData exhibitData);

    void showExhibitPager();
    void goToColumn(int position);
    void hideExhibitPager();

    void showGalleryActionBar();
    void showCreditsActionBar();
    void showTourStopCellActionBar(boolean isAudioCell);
    void showTourStopCoverActionBar();

    void showGallery(boolean animate);
    void hideGallery(boolean animate);

    void showErrorDialog();

    void showTutorial();
    void hideTutorial();
    void showTutorialActionBar();
    boolean isAccessibilityEnabled();
    boolean isGalleryShown();
    ExhibitPageController<?, ?> getController(int position);
  }

  @Override
  public void bindUI(UI ui) {
    ExtraPreconditions.checkMainThread();
    Log.i(TAG, "#bindUI " + updateFromStateOnBind);
    this.ui = ui;
    // Replays only once: the flag is cleared below, so later binds with nothing new pending change
    // no views.
    if (updateFromStateOnBind) {
      switch (state) {
        case LOADING:
          ui.showLoading();
          break;
        case SHOWING_GALLERY:
          ui.setTourStopAdapter(exhibitData);
          showGallery(false /* animate */);
          break;
        case SHOWING_EXHIBIT_PAGER:
          setExhibitDataAndShowPager(exhibitData);
          break;
        case ERROR:
          ui.showErrorDialog();
          break;
      }

      // Cleared after the switch so every case, including ERROR, replays just once.
      updateFromStateOnBind = false;
    }
  }

  @Override
  public void unbindUI() {
    ExtraPreconditions.checkMainThread();
    // Audio listeners are released while backgroundService is still needed; unregistering requires
    // it to be set.
    audioManager.unbindUI();
    unregisterPagerAudioListeners();
    // Cleared last, after the teardown calls that run before it.
    ui = null;
  }

  public ExhibitData getExhibitData() {
    return exhibitData;
  }

  public String getExhibitId() {
    return exhibitId;
  }

  public TourStopData getTourStopData(int stopIndex) {
    // Throws ClassCastException if the stop at stopIndex is not an AssetColumnData.
    return ((AssetColumnData) exhibitData.getStops().get(stopIndex)).getTourStopData();
  }

  /**
   * Shows the tutorial if it is enabled in the preferences and accessibility is off.
   * @return true if a tutorial was shown. false Otherwise.
   */
  public boolean maybeShowTutorial() {
    // Requires setPreferences and a bound UI; the accessibility check is skipped when the tutorial
    // preference is off.
    if (androidPreferences.getTutorialEnabled() && !ui.isAccessibilityEnabled()) {
      ui.showTutorial();
      ui.showTutorialActionBar();
      return true;
    }
    return false;
  }

  public void dismissTutorial() {
    showExhibitPagerActionBar();
    // Turning the preference off makes later maybeShowTutorial calls return false.
    androidPreferences.setTutorialEnabled(false);
  }

  private void setExhibitDataAndShowPager(ExhibitData exhibitData) {
    ui.hideLoading();
    ui.setTourStopAdapter(exhibitData);
    showExhibitPager(false /* animateGallery */);
    // Jumps to the saved column only when it is not a tour-stop cover, so restoring onto a cover
    // does not move the pager.
    if (!currentPagerPosition.isShowingTourStopCover()) {
      ui.goToColumn(currentPagerPosition.currentCell);
    }
    // Run last, after the pager is visible, so the tutorial appears over it.
    maybeShowTutorial();
  }

  /**
   * Show the tour stop in a ViewPager.
   */
  public void showStop(int stopIndex) {
    // Stop indices and column indices differ; exhibitData converts between them before the pager
    // moves.
    int columnIndex = exhibitData.stopIndexToColumnIndex(stopIndex);
    showColumn(columnIndex);
    maybeShowTutorial();
  }

  public void showColumn(ColumnData pageToShow) {
    // indexOf matches by equals; a column not in the exhibit leaves the view unchanged.
    int index = exhibitData.getColumnData().indexOf(pageToShow);
    if (index < 0) {
      return;
    }

    // When the target is already the current column, the page controller's action bar is refreshed
    // before moving.
    if (index == currentPagerPosition.getCurrentAssetColumnIndex()) {
      ui.getController(index).updateActionBar(ui);
    }
    showColumn(index);
  }

  public void showCredits() {
    // The credits column is the last element of getColumnData.
    int index = exhibitData.getColumnData().size() - 1;
    // For example five columns give index 4; an empty list gives -1, which is passed on unchecked.
    showColumn(index);
  }

  /**
   * Shows the exhibit pager at the corresponding column.
   */
  public void showColumn(int columnIndex) {
    // The position is updated first so readers of PagerPosition see the new column while the pager
    // moves.
    currentPagerPosition.setColumnIndex(columnIndex);
    showExhibitPager(true);
    ui.goToColumn(columnIndex);
  }

  public void showExhibitPager(boolean animateGallery) {
    ui.showExhibitPager();
    ui.hideGallery(animateGallery);
    // State follows the views so save and restore reflect what the user sees.
    state = ExhibitState.SHOWING_EXHIBIT_PAGER;
  }

  public void showExhibitPagerActionBar() {
    Preconditions.checkNotNull(ui);
    showExhibitPagerActionBar(currentPagerPosition.getCurrentAssetColumnIndex());
  }

  public void showExhibitPagerActionBar(int position) {
    Preconditions.checkNotNull(ui);
    ui.getController(position).updateActionBar(ui);
  }

  /**
   * If the gallery is currently shown, we want to go back to the tour stop pager.
   */
  public boolean handleBackPressed() {
    // Returns true to consume the back press; otherwise audio is stopped and false lets the caller
    // handle it.
    if (isGalleryShown()) {
      showExhibitPagerActionBar();
      showExhibitPager(true /* animateGallery */);
      return true;
    }
    backgroundService.stopAudio();
    return false;
  }

  public void showGallery(boolean animate) {
    ui.showGallery(animate);
    ui.showGalleryActionBar();
    state = ExhibitState.SHOWING_GALLERY;
  }

  public ThumbnailGalleryManager getThumbnailGalleryManager() {
    return thumbnailGalleryManager;
  }

  /**
   * Asks the UI directly, not the state field.
   */
  public boolean isGalleryShown() {
    return ui.isGalleryShown();
  }

  public void startHomePage() {
    ui.startHomePage();
  }

  public void finishExhibitActivity() {
    ui.finishExhibitActivity();
  }

  public boolean isExhibitSharingPossible() {
    if (exhibitData == null) {
      return false;
    }
    // Returns false before data loads instead of dereferencing null.
    return exhibitData.getShareData().isSharingPossible();
  }

  public AudioPlayerViewManager getAudioManager() {
    return audioManager;
  }

  public void unregisterPagerAudioListeners() {
      // Clears per-column listeners registered for the current column; it requires
      // setBackgroundService to have run.
      backgroundService.unregisterAllAudioListeners(
          MediaPlayerStateSender.MediaPlayerStateListener.Type.PER_COLUMN,
          currentPagerPosition.currentCell,
          myExhibit);
  }

  /**
   * Records the pager's column index as the user moves, used by later saves, sharing and listener
   * cleanup.
   */
  public void updateCurrentAssetCellIndex(int currentCell) {
    currentPagerPosition.setColumnIndex(currentCell);
  }

  public String getFeedbackString() {
    ImmutableMap.Builder<String, Object> extras = new ImmutableMap.Builder<>();
    // Requires loaded data; ids come from exhibitData, not the constructor fields, so they reflect
    // the loaded exhibit.
    extras.put("exhibit_id", exhibitData.getId());
    extras.put("exhibit_hash", exhibitData.getHash());
    extras.put("is_showing_tour_stop_cover", currentPagerPosition.isShowingTourStopCover());
    extras.put("is_showing_credits_page", currentPagerPosition.isShowingCreditsPage());
    extras.put("current_stop", currentPagerPosition.getCurrentPagerStopIndex());
    extras.put("current_cell", currentPagerPosition.getCurrentAssetColumnIndex());
    // Serialises the six entries as one JSON object string.
    JSONObject json = new JSONObject(extras.build());
    return json.toString();
  }

  public int getCurrentAssetCellIndex() {
    return currentPagerPosition.currentCell;
  }

  public void share() {
    // Requires loaded data; the current column index selects the column whose share data and
    // resource key are used.
    int currentCell = currentPagerPosition.getCurrentAssetColumnIndex();
    ColumnData currentColumn = exhibitData.getColumnData().get(currentCell);
    // A tour-stop cover offers the exhibit's share, as its action bar does.
    ShareData shareData = currentPagerPosition.isShowingTourStopCover()
        ? exhibitData.getShareData() : currentColumn.getShareData();
    // An exhibit-level share logs only the exhibit id; any other share also logs the column's
    // asset id.
    if (shareData.isSharingExhibit()) {
      CulturalEasyTracker.getInstance().logEvent(30,
          currentColumn.getResourceKey().getExhibitId(), "");
    } else {
      CulturalEasyTracker.getInstance().logEvent(31,
          currentColumn.getResourceKey().getExhibitId(), currentColumn.getResourceKey().getAssetId());
    }

    ui.startShareDialog(shareData);
  }

  /**
   * Non-static so its queries can read the enclosing controller's exhibitData.
   */
  public class PagerPosition {
    /**
     * A column index into exhibitData.getColumnData(), not a stop index.
     */
    private int currentCell = 0;

    /**
     * Converts the column index to a stop index through exhibitData.
     */
    public int getCurrentPagerStopIndex() {
      return exhibitData.columnIndexToStopIndex(currentCell);
    }

    public boolean isShowingCreditsPage() {
      // Throws if data is not loaded or the index is outside the column list.
      return exhibitData.getColumnData().get(currentCell) instanceof CreditsColumnData;
    }

    public boolean isShowingTourStopCover() {
      // A cover is an asset column that carries tour-stop data; other column types return false.
      ColumnData column = exhibitData.getColumnData().get(currentCell);
      return column instanceof AssetColumnData
          && ((AssetColumnData) exhibitData.getColumnData().get(currentCell)).getTourStopData() != null;
    }

    public int getCurrentAssetColumnIndex() {
      return currentCell;
    }

    /**
     * No bounds check; the index is only validated when the column list is read.
     */
    public void setColumnIndex(int currentCell) {
      this.currentCell = currentCell;
    }
  }
}
