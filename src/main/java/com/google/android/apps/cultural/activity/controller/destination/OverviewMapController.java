package com.google.android.apps.cultural.activity.controller.destination;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.android.apps.cultural.common.CulturalEasyTracker;
import com.google.android.apps.cultural.concurrent.HandlerExecutor;
import com.google.android.apps.cultural.concurrent.PausableFutureCallback;
import com.google.android.apps.cultural.content.ExhibitData;
import com.google.android.apps.cultural.content.ExhibitListData;
import com.google.android.apps.cultural.content.ExhibitListItemData;
import com.google.android.apps.cultural.content.ExhibitListItemViewBuilder;
import com.google.android.apps.cultural.content.ExhibitPath;
import com.google.android.apps.cultural.service.BackgroundServiceProxy;
import com.google.android.apps.cultural.ui.controller.Controller;
import com.google.android.apps.cultural.util.ExtraPreconditions;
import com.google.android.apps.cultural.util.LatLngRect;
import com.google.common.base.Functions;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableBiMap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

import org.json.JSONObject;

/**
 * This is the data+controller for the overview map: the exhibits, the pager position and the
 * active stop of each exhibit.
 */
public class OverviewMapController implements Parcelable, Controller<OverviewMapController, OverviewMapController.UI> {

  private static final String TAG = "ci.OverviewMapCntr";

  private static final boolean DEBUG = true;

  /** Indicates the viewing is not an exhibit. It is used in both get and set methods. */
  static final int TOUR_COUNT_OVERVIEW_PAGE = -1;

  /** Indicates the loading next set of data pager feature. It applies only in the get method. */
  static final int LOAD_MORE_PAGE = -2;

  static final long PAN_DELAY_AMOUNT_MS = 2000 /* ms */;


  // Activity-owned state.
  private UI ui;
  private BackgroundServiceProxy backgroundService;
  private HandlerExecutor mainExecutor;


  public static final Creator CREATOR = new Creator();

  // Current search
  private ExhibitListData data;

  private ImmutableBiMap<ExhibitPath, ExhibitListItemData> stopsToItemData;

  /** The pager position used to see the view from the ViewPager. */
  private int pagerPosition = 0;

  /**
   * Maps the exhibits to their active stop. Use a Map instead of a 2-dimension list, because an
   * exhibit can have 1 to more stops.
   */
  private Map<ExhibitListItemData, Integer> activeStop;

  /** When the controller is requested the viewport of the data when the controller was bind. */
  private LatLngRect viewportOnBind = null;

  /** The current search kick off runnable */
  private CancellableRunnable searchKickoffRunnable;

  /** Active secondary search. */
  private ListenableFuture<ExhibitListData> currentSecondarySearch;

  /** Results of the latest secondary search in the current viewport. */
  private ExhibitListData secondarySearchData;

  /** Bimap for storing stop mapped to data for the secondary search results. */
  private ImmutableBiMap<ExhibitPath, ExhibitListItemData> secondaryStopsToItemData;

  /**
   * Allows binding and unbinding from callbacks without creating a new one each time by
   * using a delegate and passing calls through when not paused. This works because the delegate
   * is an inner class of the OverviewMapController on which this delegate is a field variable.
   */
  private PausableFutureCallback<ExhibitListData> loadMoreCallback =
      new PausableFutureCallback<>(new LoadMoreCallback());

  /** Non-null while a load more request is running. */
  private ListenableFuture<ExhibitListData> loadMoreFuture;

  private final ExhibitListItemViewBuilder.ExhibitStarter exhibitStarter =
      new ExhibitListItemViewBuilder.ExhibitStarter() {
        @Override
        public void startExhibit(String cultureGuid, String exhibitGuid) {
          OverviewMapController.this.startExhibit(cultureGuid, exhibitGuid);
        }

        @Override
        public BackgroundServiceProxy getBackgroundService() {
          return backgroundService;
        }
      };

  /** A copy-constructor. */
  public OverviewMapController(OverviewMapController from) {
    this.data = from.data;
    this.stopsToItemData = from.stopsToItemData;
    this.pagerPosition = from.pagerPosition;
    this.activeStop = from.activeStop;
    this.viewportOnBind = from.viewportOnBind;
  }

  /** Creates the OverviewMapController for the given exhibit list */
  public OverviewMapController(ExhibitListData exhibitListData) {
    activeStop = ImmutableBiMap.of();
    setExhibitListDataInternal(exhibitListData);
    viewportOnBind = exhibitListData.getUserViewport();
  }

  /**
   * Rebuilds the lookup bimap and active stop map whenever the primary list changes. Exhibits
   * already present keep their active stop; new ones default to stop 0. activeStop must be
   * non-null before this runs, which is why the constructor assigns an empty map first.
   */
  private void setExhibitListDataInternal(ExhibitListData exhibits) {
    this.data = exhibits;
    this.stopsToItemData = createStopsPathsBimap(exhibits);

    // If the search results were reused, keep the active stops here. Otherwise, create a default
    // one.
    activeStop = Maps.newHashMap(
        Maps.toMap(getPrimaryExhibits(), Functions.forMap(activeStop, 0)));
  }

  /**
   * Items without an exhibit path are skipped, so they can never be selected through
   * setActiveStopAndDraw.
   */
  private ImmutableBiMap<ExhibitPath, ExhibitListItemData> createStopsPathsBimap(
      ExhibitListData data) {
    ImmutableBiMap.Builder<ExhibitPath, ExhibitListItemData> result = ImmutableBiMap.builder();
    for (ExhibitListItemData d : data.getItems()) {
      if (d.getExhibitPath() != null) {
        result.put(d.getExhibitPath(), d);
      }
    }

    return result.build();
  }

  /**
   * The background service and main executor must be set before binding. The stored viewport is
   * applied only on the first draw after a bind, then cleared.
   */
  @Override
  public void bindUI(UI ui) {
    Preconditions.checkNotNull(backgroundService);
    Preconditions.checkNotNull(mainExecutor);
    ExtraPreconditions.checkMainThread();

    this.ui = ui;
    // The pager learns of a list that a search gave while no UI was bound.
    ui.notifyDataSetChanged();
    drawMapAndMove(viewportOnBind);
    viewportOnBind = null;

    // Resume loading if we're paused (this does nothing if we aren't).
    loadMoreCallback.start();
  }

  /**
   * Pauses load-more delivery and drops any pending secondary search, since their callbacks draw
   * to the UI.
   */
  @Override
  public void unbindUI() {
    ExtraPreconditions.checkMainThread();
    ui = null;
    // Block drawing results until next bind.
    loadMoreCallback.pause();
    cancelSecondarySearch();
  }

  public void setBackgroundService(BackgroundServiceProxy backgroundService) {
    this.backgroundService = Preconditions.checkNotNull(backgroundService);
  }

  BackgroundServiceProxy getBackgroundService() {
    return backgroundService;
  }

  public void setMainExecutor(HandlerExecutor executor) {
    this.mainExecutor = Preconditions.checkNotNull(executor);
  }

  Executor getMainExecutor() {
    return mainExecutor;
  }

  /**
   * Selects the active exhibit and draws changes the map position.
   * @param pagerPosition the pager position for an exhibit or tour details
   * @param moveMapToExhibit whether the map should move to the selected exhibit positions or not.
   *     If the pager position is the page after the last one, more results are loaded.
   */
  public void setPagerPositionAndDraw(int pagerPosition, boolean moveMapToExhibit) {
    ExtraPreconditions.checkMainThread();

    if (DEBUG) {
      Log.d(TAG, "Changing exhibit to position: " + pagerPosition + " Size: "
          + data.getItems().size() + " MoveMapToExhibit: " + moveMapToExhibit);
    }
    this.pagerPosition = pagerPosition;

    LatLngRect viewport = null;
    // Only exhibit pages move the map. The summary page falls through and draws with a null
    // viewport.
    if (getSummaryResultCount() <= pagerPosition && pagerPosition < getPagesCount()) {
      if (moveMapToExhibit) {
        if (DEBUG) {
          Log.d(TAG, "Changing viewport due to new exhibit.");
        }
        int exhibitIndex = pagerPositionToExhibitIndex(pagerPosition);
        Preconditions.checkArgument(
            exhibitIndex >= 0 && exhibitIndex < data.getItems().size());
        viewport = data.getItems().get(exhibitIndex).getExhibitPath().getBoundingBox();
        forceSecondarySearch(viewport);
      }
    } else if (pagerPosition == getPagesCount()) {
      if (loadMoreFuture == null) {
        if (DEBUG) {
          Log.d(TAG, "Loading next set of results. Token: "
              + Arrays.toString(data.getNextToken()));
        }
        CulturalEasyTracker.getInstance().logEvent(42);
        loadMoreFuture = backgroundService.search(data.getNextToken());
        Futures.addCallback(loadMoreFuture, loadMoreCallback, mainExecutor);
      }
    }
    drawMapAndMove(viewport);
  }

  /**
   * Sets the active stop and redraw on map.
   * @param selectedExhibitPath the selected exhibit path
   * @param activeStop the new active stop
   * @return {@code false} if changing the current pager position failed, {@code true} otherwise.
   */
  public boolean setActiveStopAndDraw(ExhibitPath selectedExhibitPath, int activeStop) {
    ExtraPreconditions.checkMainThread();
    boolean result = true;

    if (stopsToItemData.containsKey(selectedExhibitPath)) {
      // Primary
      Log.d(TAG, "selectedExhibitListItemData found in primary items.");
      ExhibitListItemData selectedExhibitListItemData =
          Preconditions.checkNotNull(stopsToItemData.get(selectedExhibitPath));
      int exhibitIndex = data.getItems().indexOf(selectedExhibitListItemData);
      this.activeStop.put(selectedExhibitListItemData, activeStop);

      // If the exhibit is already on screen, only the map needs redrawing. Otherwise the UI's page
      // change drives the redraw.
      if (pagerPosition == getPagerPosition(exhibitIndex)) {
        // No change in pager position, just redraw the map
        drawMapAndMove(null);
      } else {
        result = ui.changeCurrentPagerPosition(getPagerPosition(exhibitIndex));
      }
    } else {
      // Secondary, case where the user goes to a tour stop for an exhibit that is not there as
      // primary exhibit.
      Log.d(TAG, "selectedExhibitListItemData not found in primary items.");
      ExhibitListItemData selectedExhibitListItemData =
          Preconditions.checkNotNull(secondaryStopsToItemData.get(selectedExhibitPath));

      // The selected item becomes the last primary exhibit, so its page is getPagesCount() - 1.
      setExhibitListDataInternal(new ExhibitListData.Builder()
          .add(data).add(selectedExhibitListItemData).build());
      this.pagerPosition = getPagesCount() - 1;
      ui.notifyDataSetChanged(); // must happen before changing the current page
      ui.changeCurrentPagerPosition(this.pagerPosition);
      ui.setPagerVisibilityIfPrimaryExhibitsHasItems();
    }

    return result;
  }

  private void drawMapAndMove(LatLngRect viewport) {
    ui.drawMapAndMove(
        Iterables.transform(getExhibits(), ExhibitListItemData.GET_EXHIBIT_PATHS_LIST_FUNCTION),
        pagerPositionToExhibitIndex(pagerPosition), getActiveStopIndexSafe(), viewport);
  }

  /**
   * Returns 0 on the summary and load-more pages, where there is no current exhibit to look up.
   */
  private int getActiveStopIndexSafe() {
    int exhibitIndex = pagerPositionToExhibitIndex(pagerPosition);
    int activeStopIndex = getPrimaryExhibits().isEmpty()
        || (exhibitIndex < 0 || exhibitIndex >= getPrimaryExhibits().size())
            ? 0 : activeStop.get(getPrimaryExhibits().get(exhibitIndex));
    return activeStopIndex;
  }

  /** Gets the active stop of the given exhibit. */
  Integer getActiveStop(ExhibitListItemData exhibitListItemData) {
    return activeStop.get(exhibitListItemData);
  }

  /**
   * Returns all the exhibits being shown. The primary exhibits from the user search followed by
   * any exhibits of the secondary search that are not primary ones.
   */
  public Iterable<ExhibitListItemData> getExhibits() {
    ExtraPreconditions.checkMainThread();

    return secondarySearchData == null
        ? data.getItems()
        : Iterables.concat(data.getItems(),
            Iterables.filter(
                secondarySearchData.getItems(), Predicates.not(Predicates.in(data.getItems()))));
  }

  /**
   * Returns the primary exhibits, that is the exhibits from the search results.
   */
  public List<ExhibitListItemData> getPrimaryExhibits() {
    return data.getItems();
  }

  /**
   * Returns a JSON string describing what the user saw. active_stop is included only on an exhibit
   * page that has a recorded stop.
   */
  public String getFeedbackData() {
    ImmutableMap.Builder<String, Object> feedbackData = ImmutableMap.builder();

    // Which exhibit was visible to the user
    int activeExhibit = pagerPositionToExhibitIndex(pagerPosition);
    feedbackData.put("active_exhibit", activeExhibit);

    // How many exhibits were available to the user
    feedbackData.put("primary_exhibit_size", getPrimaryExhibits().size());

    // Does the search have more exhibits that user hasn't see
    feedbackData.put("has_more_primary_exhibits", hasMorePrimaryExhibits());

    // Which stop was active when the user submitted feedback. This is only valid if we are in
    // an exhibit page and have a list of exhibits available.
    if (!getPrimaryExhibits().isEmpty() && activeExhibit >= 0 &&
        activeStop.get(getPrimaryExhibits().get(activeExhibit)) != null) {
      feedbackData.put("active_stop", activeStop.get(getPrimaryExhibits().get(activeExhibit)));
    }

    // Which exhibits were available to the user
    feedbackData.put("exhibits",
        ImmutableList.copyOf(Iterables.transform(getExhibits(), ExhibitListItemData.GET_ID_FUNCTION)));

    JSONObject feedbackObject = new JSONObject(feedbackData.build());
    return feedbackObject.toString();
  }

  /**
   * Return the more primary exhibits option; exhibits that can be fetched using the loadMore
   * method.
   */
  public boolean hasMorePrimaryExhibits() {
    return data.hasMoreExhibits();
  }

  public int getTotalExhibitCount() {
    return data.getTotalExhibitCount();
  }

  /** Returns 1 if there is a summary page, 0 otherwise. */
  public int getSummaryResultCount() {
    return data.getTotalExhibitCount() > 0 ? 1 : 0;
  }

  /** Returns the amount of pages for exhibits and the summary page. */
  public int getPagesCount() {
    return getSummaryResultCount() + data.getItems().size();
  }

  public boolean isPositionTourCountOverview(int position) {
    return position == 0 && data.getTotalExhibitCount() > 0;
  }

  /**
   * If pager is on a exhibit, return the index of the exhibit in the list. Otherwise, return
   * TOUR_COUNT_OVERVIEW_PAGE or LOAD_MORE_PAGE.
   */
  public int pagerPositionToExhibitIndex(int pagerPosition) {
    if (isPositionTourCountOverview(pagerPosition)) {
      return TOUR_COUNT_OVERVIEW_PAGE;
    } else if (getSummaryResultCount() <= pagerPosition && pagerPosition < getPagesCount()) {
      return pagerPosition - getSummaryResultCount();
    } else  {
      return LOAD_MORE_PAGE;
    }
  }

  public int getPagerPosition() {
    return pagerPosition;
  }

  /**
   * Inverse of pagerPositionToExhibitIndex. With a summary page, index 2 maps to position 3, and
   * LOAD_MORE_PAGE maps to getPagesCount().
   */
  public int getPagerPosition(int exhibitIndex) {
    switch(exhibitIndex) {
      case OverviewMapController.TOUR_COUNT_OVERVIEW_PAGE:
        return 0;
      case OverviewMapController.LOAD_MORE_PAGE:
        return getPagesCount();
      default:
        // fall-through
    }
    return getSummaryResultCount() + exhibitIndex;
  }

  ExhibitListItemData getExhibit(ExhibitPath selectedExhibitPath) {
    return stopsToItemData.get(selectedExhibitPath);
  }

  /** Returns the viewport of the data when the controller was bind. */
  LatLngRect getViewportOnBind() {
    return viewportOnBind;
  }

  public ExhibitListItemViewBuilder.ExhibitStarter getExhibitStarter() {
    return exhibitStarter;
  }

  public void startExhibit(String exhibitGuid, String exhibitKey) {
    ExtraPreconditions.checkMainThread();
    startExhibitActivity(exhibitGuid, exhibitKey);
  }

  private void startExhibitActivity(String exhibitId, String exhibitTitle) {
    ExtraPreconditions.checkMainThread();
    ListenableFuture<ExhibitData> data =
        backgroundService.getExhibit(exhibitId, exhibitTitle, false);
    Futures.addCallback(data, new FutureCallback<ExhibitData>() {
      @Override
      public void onFailure(Throwable thrown) {
        Log.i(TAG, "Loading data error", thrown);
        ui.showDataErrorDialog();
      }

      @Override
      public void onSuccess(ExhibitData result) {
        ui.startExhibitActivity(result);
      }
    }, mainExecutor);
  }

  public void search(LatLngRect initialArea) {
    search(initialArea, null); // No initial search.
  }

  public void search(LatLngRect initialArea, String initialSearch) {
    ExtraPreconditions.checkMainThread();
    Futures.addCallback(backgroundService.search(initialArea, initialSearch),
        new ExhibitListDataCallback(), mainExecutor);
  }

  /**
   * Unlike scheduleSecondarySearch, this runs immediately. It is used when the pager jumps to an
   * exhibit's bounding box.
   */
  ListenableFuture<ExhibitListData> forceSecondarySearch(LatLngRect viewport) {
    ExtraPreconditions.checkMainThread();
    if (DEBUG) {
      Log.d(TAG, "#executeSecondarySearch in viewport " + viewport + " with current future " +
          currentSecondarySearch);
    }
    cancelSecondarySearch();
    return executeSecondarySearch(viewport);
  }

  /**
   * Executes a secondary search after a delay. It returns the runnable that calls the search so
   * callers can run it directly instead of waiting for the delay.
   * The delay is used so we don't make secondary calls if the user is moving the map quickly.
   **/
  public CancellableRunnable scheduleSecondarySearch(final LatLngRect viewport) {
    ExtraPreconditions.checkMainThread();
    cancelSecondarySearch();
    searchKickoffRunnable = new CancellableRunnable(new Runnable() {
      @Override
      public void run() {
        executeSecondarySearch(viewport);
      }
    });
    mainExecutor.executeDelayed(searchKickoffRunnable, PAN_DELAY_AMOUNT_MS);
    return searchKickoffRunnable;
  }

  private ListenableFuture<ExhibitListData> executeSecondarySearch(LatLngRect viewport) {
    ExtraPreconditions.checkMainThread();
    if (DEBUG) {
      Log.d(TAG, "#executeSecondarySearch in viewport " + viewport + " with current future " +
          currentSecondarySearch);
    }
    currentSecondarySearch = backgroundService.search(viewport, null);
    Futures.addCallback(currentSecondarySearch, new SecondarySearchCallback(), mainExecutor);
    return currentSecondarySearch;
  }

  /**
   * Cancels both the delayed kickoff and any running search, and clears the references so a later
   * cancel does nothing.
   */
  private void cancelSecondarySearch() {
    ExtraPreconditions.checkMainThread();
    if (searchKickoffRunnable != null) {
      searchKickoffRunnable.cancel();
      searchKickoffRunnable = null;
    }
    if (currentSecondarySearch != null) {
      currentSecondarySearch.cancel(true);
      currentSecondarySearch = null;
    }
  }

  /** Returns an ExhibitListData for the results of this controller's indexes. */
  public ExhibitListData getResultExhibitData(LatLngRect viewport) {
    return new ExhibitListData.Builder().add(data).setUserViewport(viewport).build();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    ExtraPreconditions.checkMainThread();

    dest.writeParcelable(data, flags);
    dest.writeInt(pagerPosition);
    // Writes exactly one int per primary exhibit, in list order, with no count prefix. The reader
    // derives the count from the unparcelled data.
    for (ExhibitListItemData exhibit : getPrimaryExhibits()) {
      dest.writeInt(activeStop.get(exhibit));
    }

    dest.writeParcelable(viewportOnBind, flags);
  }

  private final class LoadMoreCallback implements FutureCallback<ExhibitListData> {

    @Override
    public void onFailure(Throwable thrown) {
      ExtraPreconditions.checkMainThread();
      if (thrown != null) {
        if (thrown instanceof CancellationException) {
          Log.d(TAG, "Cancelled future", thrown);
        } else {
          Log.w(TAG, "Loading data error", thrown);
        }
      }

      if (pagerPosition == getPagesCount()) {
        // Go back to the previous exhibit.
        setPagerPositionAndDraw(data.getItems().size(), false);
      }

      // Also reset on failure, so a failed load can be retried by returning to the load-more page.
      loadMoreCallback = loadMoreCallback.createNonExecutedCopy();
      loadMoreFuture = null;
    }

    /**
     * Merges the new page of results into the primary list and repositions the pager.
     */
    @Override
    public void onSuccess(ExhibitListData exhibitData) {
      ExtraPreconditions.checkMainThread();
      if (DEBUG) {
        Log.d(TAG, "Data successfully received. Current position: " + pagerPosition);
      }
      // Starts at the current position. While waiting, this is the old load-more position, which
      // becomes the first new exhibit once the data grows. If nothing came back, it steps back one
      // to the last existing exhibit. For example, 1 summary page plus 3 items gives 4; empty
      // results give 3.
      int newPosition = pagerPosition; // Keep in bounds if empty.
      boolean shouldResetViewport = false;
      // The pager is moved and the map recentred only if the user is still waiting on the
      // load-more page.
      if (pagerPosition == getPagesCount()) {
        if (exhibitData.getItems().isEmpty()) {
          newPosition -= 1;
          if (DEBUG) {
            Log.d(TAG, "Empty data received; should moving to position " + newPosition);
          }
        } else {
          shouldResetViewport = true;
          if (DEBUG) {
            Log.d(TAG, "Data received; should move the map");
          }
        }
      }

      setExhibitListDataInternal(new ExhibitListData.Builder().add(data).add(exhibitData).build());
      setPagerPositionAndDraw(newPosition, shouldResetViewport);
      ui.notifyDataSetChanged();

      // The used callback is replaced with a not-yet-executed copy so the next load-more request
      // can attach it again. Clearing loadMoreFuture re-enables loading.
      loadMoreCallback = loadMoreCallback.createNonExecutedCopy();
      loadMoreFuture = null;
    }
  }

  public interface UI extends Controller.UI<OverviewMapController> {
    void finish();

    void drawMapAndMove(Iterable<ExhibitPath> exhibits, int activeExhibitIndex, int activeStopIndex,
        LatLngRect viewport);

    void startExhibitActivity(ExhibitData exhibitData);

    void showLoadingError(int errorMessageId);

    void showDataErrorDialog();

    void notifyDataSetChanged();

    boolean changeCurrentPagerPosition(int pagerPosition);

    /**
     * Shows and hide the pager based on the existence of primary exhibits and whether it has more items to show.
     */
    void setPagerVisibilityIfPrimaryExhibitsHasItems();
  }

  private final class ExhibitListDataCallback implements FutureCallback<ExhibitListData> {
    @Override
    public void onFailure(Throwable thrown) {
      Log.i(TAG, "Loading data error", thrown);
      if (ui != null) {
        ui.showDataErrorDialog();
      }
    }

    /**
     * A new primary search replaces the list and resets the pager to the first page.
     * notifyDataSetChanged must precede the page change so the pager knows the new page count.
     */
    @Override
    public void onSuccess(ExhibitListData result) {
      setExhibitListDataInternal(result);
      pagerPosition = 0;
      if (ui == null) {
        // Applied on the next bind.
        viewportOnBind = data.getUserViewport();
        return;
      }
      drawMapAndMove(data.getUserViewport());
      ui.notifyDataSetChanged(); // must happen before changing the current page
      ui.changeCurrentPagerPosition(pagerPosition);
      ui.setPagerVisibilityIfPrimaryExhibitsHasItems();
    }
  }

  /**
   * Cancellation is expected whenever a newer search replaces this one, so it is not treated as an
   * error. Other failures clear the secondary results so outdated markers are not drawn.
   */
  private final class SecondarySearchCallback implements FutureCallback<ExhibitListData> {

    @Override
    public void onFailure(Throwable t) {
      if (t == null || !(t instanceof CancellationException)) {
        Log.e(TAG, "Error loading secondary data. Removing data and removing");
        secondarySearchData = new ExhibitListData.Builder().build();
        secondaryStopsToItemData = ImmutableBiMap.of();
        drawMapAndMove(null);
      }
    }

    @Override
    public void onSuccess(ExhibitListData result) {
      Log.d(TAG, "Loading secondary data. Size: " + result.getItems().size());
      // Results that arrive while no UI is bound are dropped.
      if (ui != null) {
        secondarySearchData = result;
        secondaryStopsToItemData = createStopsPathsBimap(secondarySearchData);
        drawMapAndMove(null);
      }
    }
  }

  /**
   * Restores the layout written by writeToParcel and must read fields in the same order. The
   * constructor fills activeStop with 0 for every item, and the loop below overwrites those
   * defaults with the saved values.
   */
  public static class Creator implements Parcelable.Creator<OverviewMapController> {
    @Override
    public OverviewMapController createFromParcel(Parcel source) {
      ExhibitListData exhibitListData =
          (ExhibitListData) source.readParcelable(getClass().getClassLoader());
      OverviewMapController viewModel = new OverviewMapController(exhibitListData);
      viewModel.pagerPosition = source.readInt();
      // Reads one int per primary exhibit, in list order. This matches the loop in writeToParcel,
      // so the number of items unparcelled decides how many ints are consumed.
      for (ExhibitListItemData exhibit : exhibitListData.getItems()) {
        viewModel.activeStop.put(exhibit, source.readInt());
      }
      viewModel.viewportOnBind = (LatLngRect) source.readParcelable(getClass().getClassLoader());

      return viewModel;
    }

    @Override
    public OverviewMapController[] newArray(int size) {
      return new OverviewMapController[size];
    }
  }

  /** A runnable that can be cancelled */
  class CancellableRunnable implements Runnable {
    private boolean cancelled = false;
    private final Runnable delegate;

    public CancellableRunnable(Runnable delegate) {
      this.delegate = delegate;
    }
    @Override public void run() {
      ExtraPreconditions.checkMainThread();
      if (!cancelled) delegate.run();
    }
    public void cancel() {
      ExtraPreconditions.checkMainThread();
      cancelled = true;
    }
  }
}
