package com.google.android.apps.cultural.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import com.google.android.apps.cultural.R;
import com.google.android.apps.cultural.activity.controller.ExhibitController;
import com.google.android.apps.cultural.common.CulturalApplication;
import com.google.android.apps.cultural.common.CulturalEasyTracker;
import com.google.android.apps.cultural.content.ExhibitData;
import com.google.android.apps.cultural.content.ShareData;
import com.google.android.apps.cultural.service.BackgroundServiceProxy;
import com.google.android.apps.cultural.settings.SettingsActivity;
import com.google.android.apps.cultural.ui.AudioPlayerView;
import com.google.android.apps.cultural.ui.ColumnListWidget;
import com.google.android.apps.cultural.ui.ColumnsAdapter;
import com.google.android.apps.cultural.ui.ErrorDialogFragment;
import com.google.android.apps.cultural.ui.ExhibitPageFragment;
import com.google.android.apps.cultural.ui.ExhibitPageTransformer;
import com.google.android.apps.cultural.ui.LoadingView;
import com.google.android.apps.cultural.ui.controller.ExhibitPageController;
import com.google.android.apps.cultural.util.IntentHandler;

/**
 * Shows one exhibit: a pager of its tour-stop covers, asset pages and credits, the gallery of its
 * columns, the audio player and the first-run tutorial.
 */
public class ExhibitActivity extends ActionBarActivity implements ExhibitController.UI {

  private static final String EXTRA_ID = "exhibit-id";
  private static final String EXTRA_HASH = "exhibit-hash";
  private static final String EXTRA_MY_EXHIBIT = "my-exhibit";
  private static final String EXTRA_POSITION = "position";
  private static final String STATE_CONTROLLER = "exhibit-controller";

  private ExhibitController controller;
  private BackgroundServiceProxy backgroundServiceProxy;
  private LoadingView loadingView;
  private ViewPager pager;
  private ColumnsAdapter adapter;
  private ColumnListWidget columnList;
  private AudioPlayerView audioPlayerView;
  private View tutorial;
  private boolean shareVisible;
  private boolean galleryVisible;

  /** Intent that opens the exhibit at the given column, or at its start if position is null. */
  public static Intent createIntent(Context context, String exhibitId, String exhibitHash,
      boolean myExhibit, Integer position) {
    return new Intent(context, ExhibitActivity.class)
        .putExtra(EXTRA_ID, exhibitId)
        .putExtra(EXTRA_HASH, exhibitHash)
        .putExtra(EXTRA_MY_EXHIBIT, myExhibit)
        .putExtra(EXTRA_POSITION, position == null ? 0 : position);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The controller holds the exhibit before super.onCreate, where restored page fragments look
    // for it.
    CulturalApplication application = CulturalApplication.get(this);
    Intent intent = getIntent();
    Bundle saved =
        savedInstanceState == null ? null : savedInstanceState.getBundle(STATE_CONTROLLER);
    controller = saved != null
        ? ExhibitController.create(saved)
        : new ExhibitController(intent.getStringExtra(EXTRA_ID),
            intent.getStringExtra(EXTRA_HASH), intent.getBooleanExtra(EXTRA_MY_EXHIBIT, false),
            intent.getIntExtra(EXTRA_POSITION, 0));
    backgroundServiceProxy = new BackgroundServiceProxy(
        application.getMainThreadExecutor(),
        application.getProviderExecutor(),
        application.getAudioExecutor(),
        application.getBleExecutor());
    controller.setMainExecutor(application.getMainThreadExecutor());
    controller.setUiBackgroundExecutor(application.getUiBackgroundExecutorService());
    controller.setBackgroundService(backgroundServiceProxy);
    controller.setPreferences(application.getAndroidPreferences());
    super.onCreate(savedInstanceState);
    backgroundServiceProxy.bind(this);

    setContentView(R.layout.exhibit_activity);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    loadingView = (LoadingView) findViewById(R.id.loading);
    pager = (ViewPager) findViewById(R.id.pager);
    pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        // ColumnsAdapter.setPrimaryItem updates the action bar once the page's controller exists.
        controller.updateCurrentAssetCellIndex(position);
      }
    });
    columnList = (ColumnListWidget) findViewById(R.id.gallery);
    columnList.setManager(controller.getThumbnailGalleryManager());
    audioPlayerView = (AudioPlayerView) findViewById(R.id.audio_player);
    audioPlayerView.precalculateHeight();
    tutorial = findViewById(R.id.tutorial);
    tutorial.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        hideTutorial();
        controller.dismissTutorial();
      }
    });
    controller.loadExhibitIfNotLoaded();
  }

  @Override
  protected void onStart() {
    super.onStart();
    audioPlayerView.setManager(controller.getAudioManager());
    controller.bindUI(this);
    CulturalEasyTracker.getInstance().activityStart(
        this, controller.getExhibitId(), backgroundServiceProxy);
  }

  @Override
  protected void onStop() {
    CulturalEasyTracker.getInstance().activityStop(
        this, controller.getExhibitId(), backgroundServiceProxy);
    // Unbinding drops the per-column audio listeners, so the service shows its notification.
    controller.unbindUI();
    super.onStop();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putBundle(STATE_CONTROLLER, controller.getSaveInstanceState());
  }

  @Override
  protected void onDestroy() {
    columnList.clearManager();
    backgroundServiceProxy.unbind(this);
    super.onDestroy();
  }

  public ExhibitController getExhibitController() {
    return controller;
  }

  @Override
  public void onBackPressed() {
    if (!controller.handleBackPressed()) {
      super.onBackPressed();
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.exhibit, menu);
    return true;
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // The tutorial keeps the action bar empty until it is dismissed, whatever page is under it.
    boolean tutorialShown = tutorial.getVisibility() == View.VISIBLE;
    menu.findItem(R.id.menu_share).setVisible(shareVisible && !tutorialShown);
    menu.findItem(R.id.menu_gallery).setVisible(galleryVisible && !tutorialShown);
    menu.findItem(R.id.menu_feedback).setVisible(controller.getExhibitData() != null);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == android.R.id.home) {
      if (!controller.handleBackPressed()) {
        startHomePage();
      }
    } else if (id == R.id.menu_share) {
      controller.share();
    } else if (id == R.id.menu_gallery) {
      controller.showGallery(true /* animate */);
    } else if (id == R.id.menu_feedback) {
      SettingsActivity.sendFeedback(this, controller.getFeedbackString());
    } else {
      return super.onOptionsItemSelected(item);
    }
    return true;
  }

  @Override
  public Intent createIntent(Class<? extends Activity> activityClass) {
    return new Intent(this, activityClass);
  }

  @Override
  public void finishExhibitActivity() {
    finish();
  }

  @Override
  public void startShareDialog(ShareData shareData) {
    new IntentHandler(this).fireShare(shareData.getTitle(), shareData.getUrl());
  }

  @Override
  public void startHomePage() {
    NavUtils.navigateUpFromSameTask(this);
  }

  @Override
  public void showLoading() {
    loadingView.showLoading();
  }

  @Override
  public void hideLoading() {
    loadingView.hideLoading();
  }

  @Override
  public void setTourStopAdapter(ExhibitData exhibitData) {
    setTitle(exhibitData.getTitle());
    adapter = new ColumnsAdapter(getSupportFragmentManager(), exhibitData.getColumnData());
    pager.setAdapter(adapter);
    pager.setPageTransformer(false, new ExhibitPageTransformer());
  }

  @Override
  public void showExhibitPager() {
    pager.setVisibility(View.VISIBLE);
  }

  @Override
  public void goToColumn(int position) {
    pager.setCurrentItem(position, false);
  }

  @Override
  public void hideExhibitPager() {
    pager.setVisibility(View.GONE);
  }

  @Override
  public void showGalleryActionBar() {
    showActionBar(false, false);
  }

  @Override
  public void showCreditsActionBar() {
    showActionBar(controller.isExhibitSharingPossible(), true);
  }

  @Override
  public void showTourStopCellActionBar(boolean sharingPossible) {
    showActionBar(sharingPossible, true);
  }

  @Override
  public void showTourStopCoverActionBar() {
    showActionBar(controller.isExhibitSharingPossible(), true);
  }

  private void showActionBar(boolean share, boolean gallery) {
    shareVisible = share;
    galleryVisible = gallery;
    supportInvalidateOptionsMenu();
  }

  @Override
  public void showGallery(boolean animate) {
    columnList.show(controller.getCurrentAssetCellIndex(), animate);
  }

  @Override
  public void hideGallery(boolean animate) {
    columnList.hide(animate);
  }

  @Override
  public boolean isGalleryShown() {
    return columnList.getVisibility() == View.VISIBLE;
  }

  @Override
  public void showErrorDialog() {
    ErrorDialogFragment.showErrorDialog(this, R.string.exhibit_loading_error);
  }

  @Override
  public void showTutorial() {
    tutorial.setVisibility(View.VISIBLE);
  }

  @Override
  public void hideTutorial() {
    tutorial.setVisibility(View.GONE);
  }

  @Override
  public void showTutorialActionBar() {
    supportInvalidateOptionsMenu();
  }

  @Override
  public boolean isAccessibilityEnabled() {
    return ((AccessibilityManager) getSystemService(ACCESSIBILITY_SERVICE)).isEnabled();
  }

  /** The page at that position is in the pager already, so this only looks it up. */
  @Override
  public ExhibitPageController<?, ?> getController(int position) {
    return ((ExhibitPageFragment<?>) adapter.instantiateItem(pager, position)).getController();
  }
}
