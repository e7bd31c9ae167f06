/*
 * Keeps the exhibit list shown on one screen and loads it page by page through futures from the
 * background service proxy. Each load's future is held by a single tracking callback, which runs
 * on the main executor and merges each successful page into the current data before telling the
 * UI. The proxy, executor, account and preferences must be set before bindUI, which starts the
 * tracking callback and lazily creates the partner overview manager. That manager holds the
 * my-exhibits flag that decides which service call each load uses. Only the exhibit list is
 * parceled.
 */
package com.google.android.apps.cultural.activity.controller;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.android.apps.cultural.common.AndroidPreferences;
import com.google.android.apps.cultural.common.CulturalAccount;
import com.google.android.apps.cultural.concurrent.PausableFutureCallback;
import com.google.android.apps.cultural.content.ExhibitListData;
import com.google.android.apps.cultural.content.ExhibitListItemData;
import com.google.android.apps.cultural.content.ExhibitListItemViewBuilder;
import com.google.android.apps.cultural.service.BackgroundServiceProxy;
import com.google.android.apps.cultural.ui.controller.Controller;
import com.google.android.apps.cultural.util.ExtraPreconditions;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.util.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

import org.json.JSONObject;

/**
 * Controller to handle exhibit list screen sessions.
 */
public class ExhibitListController implements Parcelable, Controller<ExhibitListController, ExhibitListController.UI> {

  private static final boolean DEBUG = false;

  /**
   * Interface that this controler should use to ask its 'view' to do anything.
   */
  public interface UI extends Controller.UI<ExhibitListController> {

    void notifyAppVersionObsolete();

    void updateAccountSelection();

    void showDataErrorDialog();

    void showAccountRegistering();

    void displayLogInError();

    void notifyLoadingStarted();

    void notifyLoadingFinished();

    /**
     * myexhibit carries the partner overview manager's my-exhibits flag at the moment the exhibit
     * is opened.
     */
    void startExhibitActivity(String exhibitId, String exhibitTitle,
                              boolean myexhibit);

    void finish();

    void showExhibitInfo(ExhibitListItemData exhibit);
  }

  /**
   * Collaborators are injected through setters rather than the constructor; the parceling creator
   * never restores them, so they must be set again after recreation.
   */
  private BackgroundServiceProxy bgServiceProxy;

  private Executor mainExecutor;

  private UI ui;

  private CulturalAccount culturalAccount;

  private AndroidPreferences androidPreferences;

  /**
   * Partner overview manager.
   */
  private PartnerOverviewManager partnerOverviewManager;

  /**
   * Currently loaded exhibit list data.
   */
  private ExhibitListData exhibits;

  /**
   * Holds at most one in-flight load; a non-null getFuture() is how every load method detects that
   * a request is still pending.
   */
  private ListControllerPausableFutureCallback<ExhibitListData> exhibitListDataCallback
      = new ListControllerPausableFutureCallback<>(new ExhibitListDataFutureCallback());

  protected static final String TAG = "ci.ExhibitListController";

  public static final Creator CREATOR = new Creator();

  public static class Creator implements Parcelable.Creator<ExhibitListController> {

    @Override
    public ExhibitListController createFromParcel(Parcel source) {
      // Only the exhibit data is read back; the proxy, executor, account, preferences and UI must
      // be supplied again before bindUI.
      ExhibitListData exhibits = source.readParcelable(getClass().getClassLoader());

      ExhibitListController exhibitListController = new ExhibitListController(exhibits);

      return exhibitListController;
    }

    @Override
    public ExhibitListController[] newArray(int size) {
      return new ExhibitListController[size];
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Parceling reads exhibits, which is replaced only on the main thread, so writing it there
    // sees a consistent value.
    ExtraPreconditions.checkMainThread();
    dest.writeParcelable(exhibits, flags);
  }

  /**
   * Stores the given reference as is; the copy constructor below therefore shares the other
   * controller's list data.
   */
  public ExhibitListController(ExhibitListData exhibits) {
    this.exhibits = exhibits;
  }

  public ExhibitListController() {
    // Starts with an empty list, so getExhibits and hasMoreExhibits never see null data.
    this(new ExhibitListData.Builder().build());
  }

  public ExhibitListController(ExhibitListController other) {
    this(other.exhibits);
  }

  public void setBackgroundServiceProxy(BackgroundServiceProxy bgServiceProxy) {
    this.bgServiceProxy = bgServiceProxy;
  }

  public void setMainExecutor(Executor mainExecutor) {
    this.mainExecutor = mainExecutor;
  }

  public void setAccount(CulturalAccount account) {
    culturalAccount = account;
  }

  public void setPreferences(AndroidPreferences androidPreferences) {
    this.androidPreferences = androidPreferences;
  }

  @Override
  public void bindUI(UI ui) {
    ExtraPreconditions.checkMainThread();
    Preconditions.checkNotNull(culturalAccount);
    Preconditions.checkNotNull(androidPreferences);

    this.ui = ui;
    // ui is assigned before the callback is started, because the failure path calls
    // ui.showDataErrorDialog.
    exhibitListDataCallback.getPausableCallback().start();

    // Creates the partner overview manager if needed; if that manager has no UI yet, it only
    // records that the my-exhibit spinner must be set up on its own bind.
    getPartnerOverviewManager().initMyExhibit();
  }

  public void initExhibits() {
    Log.i(TAG, "initExhibits");
    bgServiceProxy.initExhibits();
  }

  @Override
  public void unbindUI() {
    ExtraPreconditions.checkMainThread();
    ui = null;
    // Pausing stops the tracked future from reaching the UI that was just unbound.
    exhibitListDataCallback.getPausableCallback().pause();
  }

  @VisibleForTesting
  public void setPartnerOverviewManager(PartnerOverviewManager partnerOverviewManager) {
    this.partnerOverviewManager = partnerOverviewManager;
  }

  public PartnerOverviewManager getPartnerOverviewManager() {
    ExtraPreconditions.checkMainThread();

    // Created lazily on first use, which requires setBackgroundServiceProxy and setMainExecutor to
    // have been called; the manager's constructor rejects null preferences.
    if (partnerOverviewManager == null) {
      Preconditions.checkNotNull(bgServiceProxy);
      Preconditions.checkNotNull(mainExecutor);
      partnerOverviewManager =
          new PartnerOverviewManager(bgServiceProxy, mainExecutor, this, androidPreferences);
    }

    return partnerOverviewManager;
  }

  /**
   * Tries to load list data.
   * Null will be returned if exhibit list data callback
   * already has future to process.
   * Null can be safely interpreted as failure.
   *
   * @return The future that was created and about to be processed
   * ... or null if data couldn't be loaded
   */
  public ListenableFuture<ExhibitListData> loadListData(boolean search) {
    ExtraPreconditions.checkMainThread();
    ListenableFuture<ExhibitListData> exhibitListDataFuture = null;

    Log.i(TAG, "Load list data");
    // Loads only when nothing is in flight; otherwise null is returned and no call is made.
    // partnerOverviewManager is read directly, so bindUI or getPartnerOverviewManager must have
    // created it first.
    if (exhibitListDataCallback.getFuture() == null) {
      if (search) {
        exhibitListDataFuture = bgServiceProxy.search();
      } else {
        // With search false and my exhibits showing, the user's exhibits are fetched; otherwise
        // the regular list is fetched.
        if (partnerOverviewManager.isMyExhibitsShowing()) {
          exhibitListDataFuture = bgServiceProxy.getMyExhibits();
        } else {
          exhibitListDataFuture = bgServiceProxy.getExhibitList();
        }
      }
      exhibitListDataCallback.setFuture(exhibitListDataFuture);
    }

    return exhibitListDataFuture;
  }

  public void loadListData(String query) {
    ExtraPreconditions.checkMainThread();
    Log.i(TAG, "Load list data for query: " + query);
    ListenableFuture<ExhibitListData> exhibitListDataFuture = exhibitListDataCallback.getFuture();
    if (exhibitListDataFuture != null) {
      // A newer query replaces any pending load; the cancelled future reports a
      // CancellationException, which the tracking callback keeps from showing an error dialog.
      exhibitListDataFuture.cancel(true);
    }

    // Cleared because onSuccess appends each result to the current items; without this, query
    // results would be merged into the previous list.
    clearExhibits();

    exhibitListDataFuture = bgServiceProxy.search(query);
    exhibitListDataCallback.setFuture(exhibitListDataFuture);

    ui.notifyLoadingStarted();
  }

  public void loadMoreData() {
    ExtraPreconditions.checkMainThread();

    Log.i(TAG, "#loadMoreData");

    // Paging requires both a next page and no pending load, so repeated scroll events while a page
    // is loading do not start duplicate requests.
    if (exhibits.hasMoreExhibits() && (exhibitListDataCallback.getFuture() == null)) {

      ListenableFuture<ExhibitListData> fetchExhibit;
      if (partnerOverviewManager.isMyExhibitsShowing()) {
        fetchExhibit = bgServiceProxy.getMyExhibits(exhibits.getNextToken());
      } else {
        // Outside my exhibits, the next page is requested through search with the next-page token.
        fetchExhibit = bgServiceProxy.search(exhibits.getNextToken());
      }

      exhibitListDataCallback.setFuture(fetchExhibit);
    }
  }

  public boolean isInitialLoading() {
    ExtraPreconditions.checkMainThread();
    // True only before the first page arrives: no items yet and a request pending. Once items
    // exist, further loads count as paging.
    return (exhibits.getItems().isEmpty() && exhibitListDataCallback.getFuture() != null);
  }

  public void setData(ExhibitListData data) {
    ExtraPreconditions.checkMainThread();
    Log.i(TAG, "#setData");
    this.exhibits = data;
    // The UI may already be unbound when data arrives, so the data is stored but no notification
    // is sent.
    if (ui != null) {
      ui.notifyLoadingFinished();
    }
  }

  public void startExhibit(String exhibitId, String exhibitName) {
    ExtraPreconditions.checkMainThread();
    Preconditions.checkNotNull(ui);

    // Authentication state is reset before the exhibit screen opens.
    bgServiceProxy.resetAccountAuthenticationState();
    ui.startExhibitActivity(exhibitId, exhibitName,
        partnerOverviewManager.isMyExhibitsShowing());
  }

  /**
   * Lets list item views open exhibits and reach the proxy without holding the controller itself.
   */
  private final ExhibitListItemViewBuilder.ExhibitStarter exhibitStarter =
      new ExhibitListItemViewBuilder.ExhibitStarter() {
        @Override
        public void startExhibit(String id, String name) {
          ExhibitListController.this.startExhibit(id, name);
        }

        @Override
        public BackgroundServiceProxy getBackgroundService() {
          return bgServiceProxy;
        }
      };

  public ExhibitListItemViewBuilder.ExhibitStarter getExhibitStarter() {
    return exhibitStarter;
  }

  /**
   * Displays my exhibits when myExhibitVisible is true. Otherwise, displays the regular
   * exhibit list.
   * @param myExhibitVisible Whether or not to display the user's own exhibits.
   */
  public void showMyExhibits(boolean myExhibitVisible) {
    ExtraPreconditions.checkMainThread();

    // Switching lists drops any pending load and clears the items before fetching, so pages from
    // the two lists are never merged.
    if (exhibitListDataCallback.getFuture() != null) {
      exhibitListDataCallback.getFuture().cancel(true);
    }
    clearExhibits();
    ui.notifyLoadingStarted();
    ListenableFuture<ExhibitListData> fetchExhibit;
    if (myExhibitVisible) {
      fetchExhibit = bgServiceProxy.getMyExhibits();
    } else {
      fetchExhibit = bgServiceProxy.getExhibitList();
    }
    exhibitListDataCallback.setFuture(fetchExhibit);
  }


  public boolean handleBackPressed() {
    ExtraPreconditions.checkMainThread();
    ui.finish();
    // Back is always consumed by closing the screen.
    return true;
  }

  public List<ExhibitListItemData> getExhibits() {
    return exhibits.getItems();
  }

  public boolean hasMoreExhibits() {
    return exhibits.hasMoreExhibits();
  }

  public void showExhibitInfo(int spinnerPosition) {
    // spinnerPosition indexes the current items directly; a position outside the loaded list makes
    // List.get throw.
    ExhibitListItemData selectedExhibit = exhibits.getItems().get(spinnerPosition);
    ui.showExhibitInfo(selectedExhibit);
  }

  public String getFeedbackData() {
    // With two loaded exhibits whose ids are a and b and more pages available, the result is a
    // JSON object with has_more_primary_exhibits true and exhibits holding the ids a and b.
    ImmutableMap.Builder<String, Object> map = ImmutableMap.builder();
    map.put("has_more_primary_exhibits", exhibits.hasMoreExhibits());
    map.put("exhibits",
        ImmutableList.copyOf(Iterables.transform(getExhibits(), ExhibitListItemData.GET_ID_FUNCTION)));
    ImmutableMap<String, Object> mapStringObject = map.build();
    JSONObject json = new JSONObject(mapStringObject);
    return json.toString();
  }


  public void clearExhibits() {
    exhibits = new ExhibitListData.Builder().build();
  }

  private final class ExhibitListDataFutureCallback
      implements FutureCallback<ExhibitListData> {

    @Override
    public void onSuccess(ExhibitListData exhibitListData) {
      // Appends the new page after the existing items; for example, 20 loaded items plus a 10-item
      // page give 30 items.
      setData(new ExhibitListData.Builder()
          .add(exhibits)
          .add(exhibitListData)
          .build());
    }

    /**
     * Failures are logged and shown by the tracking wrapper, so nothing is done here.
     */
    @Override
    public void onFailure(Throwable t) {
    }
  }


  /**
   * Class handles pausability of callback itself
   * and memory management of future.
   */
  private class ListControllerPausableFutureCallback<T>
      implements FutureCallback<T> {

    private  final FutureCallback<T> callback;
    private PausableFutureCallback<T> pausableCallback;
    private ListenableFuture<T> future;

    public ListControllerPausableFutureCallback(FutureCallback<T> callback) {
      future = null;
      this.callback = callback;
      // The pausable callback wraps this object, so results pass through its pause gate before
      // reaching onSuccess or onFailure here.
      pausableCallback = new PausableFutureCallback<T>(this);
    }

    @Override
    public void onFailure(Throwable t) {
      ExtraPreconditions.checkMainThread();
      future = null;
      // The future is cleared and the pausable callback is replaced with a not-yet-executed copy,
      // so the next setFuture registers a fresh instance instead of the one that just ran.
      pausableCallback = pausableCallback.createNonExecutedCopy();
      callback.onFailure(t);
      // No dialog is shown for a null throwable, a cancellation, or a failure caused by a
      // user-recoverable auth exception.
      if (null != t && !(t instanceof CancellationException) &&
          !(t.getCause() instanceof UserRecoverableAuthException)) {
        Log.e(TAG, "Loading data error", t);
        ui.showDataErrorDialog();
      }
    }

    @Override
    public void onSuccess(T o) {
      ExtraPreconditions.checkMainThread();
      future = null;
      pausableCallback = pausableCallback.createNonExecutedCopy();
      callback.onSuccess(o);
    }

    public PausableFutureCallback<T> getPausableCallback() {
      return pausableCallback;
    }

    /**
     * Sets future that will be tracked by controller
     *
     * @param future Future instance that should be tracked
     */
    public void setFuture(ListenableFuture<T> future) {
      ExtraPreconditions.checkMainThread();
      // A null future is rejected here, so callers must pass a real future from the proxy.
      Preconditions.checkNotNull(future);
      this.future = future;
      // Callbacks run on the main executor, which is what satisfies the main-thread checks in
      // onSuccess and onFailure.
      Futures.addCallback(future, pausableCallback, mainExecutor);
    }

    /**
     * Returns future that is being tracked by controller
     *
     * @return Future instance being tracked by controller
     */
    public ListenableFuture<T> getFuture() {
      return future;
    }
  }

}
