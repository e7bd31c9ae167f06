package com.google.android.apps.cultural.activity.destination;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.View;

import com.google.android.apps.cultural.R;
import com.google.android.apps.cultural.activity.ExhibitActivity;
import com.google.android.apps.cultural.activity.controller.destination.OverviewMapController;
import com.google.android.apps.cultural.common.CulturalApplication;
import com.google.android.apps.cultural.content.ExhibitData;
import com.google.android.apps.cultural.content.ExhibitListData;
import com.google.android.apps.cultural.content.ExhibitPath;
import com.google.android.apps.cultural.service.BackgroundServiceProxy;
import com.google.android.apps.cultural.ui.ErrorDialogFragment;
import com.google.android.apps.cultural.ui.OverviewMapListAdapter;
import com.google.android.apps.cultural.util.LatLngRect;
import com.google.android.apps.cultural.util.LocationUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.HashMap;
import java.util.Map;

/**
 * The overview map: the exhibits' paths and stops on a map over a pager of the tour count, the
 * exhibit cards and a loading card. Back hands the exhibits found to the caller.
 */
public class OverviewMapActivity extends FragmentActivity implements OverviewMapController.UI {

  /** The result's ExhibitListData: the exhibits found, with the viewport the map shows. */
  public static final String EXTRA_EXHIBIT_LIST_DATA = "exhibit-list-data";
  private static final String STATE_CONTROLLER = "overview-map-controller";
  /** Stops other than the active one are drawn faded. */
  private static final float INACTIVE_STOP_ALPHA = 0.5f;

  private BackgroundServiceProxy backgroundServiceProxy;
  private OverviewMapController controller;
  private MapView mapView;
  private GoogleMap map;
  private ViewPager pager;
  private OverviewMapListAdapter adapter;
  /** The exhibit path and stop index of each marker on the map. */
  private final Map<Marker, Pair<ExhibitPath, Integer>> markerStops = new HashMap<>();

  @Override
  protected void onCreate(Bundle savedState) {
    super.onCreate(savedState);
    setContentView(R.layout.overview_map_activity);

    CulturalApplication application = CulturalApplication.get(this);
    backgroundServiceProxy = new BackgroundServiceProxy(
        application.getMainThreadExecutor(),
        application.getProviderExecutor(),
        application.getAudioExecutor(),
        application.getBleExecutor());
    controller = savedState == null
        ? new OverviewMapController(new ExhibitListData.Builder().build())
        : savedState.<OverviewMapController>getParcelable(STATE_CONTROLLER);
    controller.setBackgroundService(backgroundServiceProxy);
    controller.setMainExecutor(application.getMainThreadExecutor());

    mapView = (MapView) findViewById(R.id.map);
    mapView.onCreate(savedState);
    map = mapView.getMap();
    map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
      @Override
      public void onCameraChange(CameraPosition position) {
        controller.scheduleSecondarySearch(getVisibleViewport());
      }
    });
    map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
      @Override
      public boolean onMarkerClick(Marker marker) {
        Pair<ExhibitPath, Integer> stop = markerStops.get(marker);
        controller.setActiveStopAndDraw(stop.first, stop.second);
        return true;
      }
    });

    pager = (ViewPager) findViewById(R.id.pager);
    adapter = new OverviewMapListAdapter(this, controller);
    pager.setAdapter(adapter);
    pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        controller.setPagerPositionAndDraw(position, true);
      }
    });
    if (savedState == null) {
      controller.search(null);
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    backgroundServiceProxy.bind(this);
    controller.bindUI(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    mapView.onResume();
  }

  @Override
  protected void onPause() {
    mapView.onPause();
    super.onPause();
  }

  @Override
  protected void onStop() {
    controller.unbindUI();
    backgroundServiceProxy.unbind(this);
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    mapView.onDestroy();
    super.onDestroy();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    mapView.onSaveInstanceState(outState);
    outState.putParcelable(STATE_CONTROLLER, controller);
  }

  @Override
  public void onBackPressed() {
    setResult(RESULT_OK, new Intent().putExtra(EXTRA_EXHIBIT_LIST_DATA,
        controller.getResultExhibitData(getVisibleViewport())));
    finish();
  }

  private LatLngRect getVisibleViewport() {
    return LatLngRect.create(map.getProjection().getVisibleRegion().latLngBounds);
  }

  @Override
  public void drawMapAndMove(Iterable<ExhibitPath> exhibits, int activeExhibitIndex,
      int activeStopIndex, LatLngRect viewport) {
    map.clear();
    markerStops.clear();
    int exhibitIndex = 0;
    for (ExhibitPath exhibit : exhibits) {
      // An exhibit without a path has nothing to draw.
      if (exhibit != null) {
        for (Iterable<Location> path : exhibit.getPaths()) {
          if (path != null) {
            PolylineOptions line = new PolylineOptions();
            for (Location location : path) {
              line.add(LocationUtils.toGmsLatLng(location));
            }
            map.addPolyline(line);
          }
        }
        int stopIndex = 0;
        for (Location stop : exhibit.getStops()) {
          if (stop != null) {
            boolean active = exhibitIndex == activeExhibitIndex && stopIndex == activeStopIndex;
            Marker marker = map.addMarker(new MarkerOptions()
                .position(LocationUtils.toGmsLatLng(stop))
                .alpha(active ? 1 : INACTIVE_STOP_ALPHA));
            markerStops.put(marker, Pair.create(exhibit, stopIndex));
          }
          stopIndex++;
        }
      }
      exhibitIndex++;
    }
    if (viewport != null) {
      map.moveCamera(CameraUpdateFactory.newLatLngBounds(viewport.toGmsLatLngBounds(), 0));
    }
  }

  @Override
  public void startExhibitActivity(ExhibitData exhibitData) {
    startActivity(ExhibitActivity.createIntent(this, exhibitData.getId(), exhibitData.getHash(),
        exhibitData.isMyExhibit(), null));
  }

  @Override
  public void showLoadingError(int errorMessageId) {
    ErrorDialogFragment.showErrorDialog(this, errorMessageId);
  }

  @Override
  public void showDataErrorDialog() {
    ErrorDialogFragment.showErrorDialog(this, R.string.loading_error);
  }

  @Override
  public void notifyDataSetChanged() {
    adapter.notifyDataSetChanged();
  }

  @Override
  public boolean changeCurrentPagerPosition(int pagerPosition) {
    pager.setCurrentItem(pagerPosition);
    return pager.getCurrentItem() == pagerPosition;
  }

  @Override
  public void setPagerVisibilityIfPrimaryExhibitsHasItems() {
    pager.setVisibility(
        controller.getPrimaryExhibits().isEmpty() && !controller.hasMorePrimaryExhibits()
            ? View.GONE : View.VISIBLE);
  }
}
