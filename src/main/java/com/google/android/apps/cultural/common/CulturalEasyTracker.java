/*
 * Reports user actions in two ways: as analytics events through EasyTracker, and as timestamped
 * events buffered in a MobileClientLog until getMobileClientLogsAndClear drains it. A process-wide
 * instance is reached through getInstance and can be swapped by setInstance or resetInstance. The
 * logEvent overloads each build an Event and end in the synchronized logEvent(Event), which stamps
 * and appends it. The activity start and stop hooks log per-activity codes and call the
 * BackgroundServiceProxy. init must give EasyTracker its context first, as
 * CulturalApplication.onCreate does.
 */
package com.google.android.apps.cultural.common;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.apps.cultural.activity.ExhibitActivity;
import com.google.android.apps.cultural.activity.ExhibitListActivity;
import com.google.android.apps.cultural.content.AssetData;
import com.google.android.apps.cultural.content.ResourceKey;
import com.google.android.apps.cultural.service.BackgroundServiceProxy;
import com.google.android.apps.cultural.settings.SettingsActivity;
import com.google.protos.micro.cultural;

/**
 * A more direct way of accessing the GA EasyTracker singleton, which also
 * collects client log events.
 */
public class CulturalEasyTracker {
  private static final String TAG = "CulturalEasyTracker";
  private static final boolean DEBUG = false;
  /**
   * Created eagerly at class load, so its time correction is fixed then. resetInstance builds a
   * new one with a fresh correction and an empty buffer.
   */
  private static CulturalEasyTracker instance = new CulturalEasyTracker();

  private static final String ACTION_START_EXHIBIT = "startf-exhibit";
  private static final String ACTION_SHOW_ASSET = "show-asset";

  // note: make sure to append the exhibit ID to the exhibit prefix
  private static final String CATEGORY_PARTNER = "partner|";
  private static final String CATEGORY_EXHIBIT_PREFIX = "exhibit|";

  // needed because EasyTracker's APIs use objects instead of primitives
  private static final Long NO_VALUE = null;

  /**
   * Wall-clock time minus boot-relative time at construction. Adding it to elapsedRealtime gives
   * wall-clock-like timestamps that later clock changes don't move. Example: currentTimeMillis
   * 1,000,000 and elapsedRealtime 200 give 999,800, so an event at elapsedRealtime 700 is stamped
   * 1,000,500.
   */
  private final long timeCorrection;

  /**
   * Null until the first event and after each drain; guarded by this object's lock.
   */
  private cultural.logs.MobileClientLog mobileClientLog;

  public CulturalEasyTracker() {
    timeCorrection = System.currentTimeMillis() - SystemClock.elapsedRealtime();
  }

  public static CulturalEasyTracker getInstance() {
    return instance;
  }

  public static void setInstance(CulturalEasyTracker instance) {
    CulturalEasyTracker.instance = instance;
  }

  public static void resetInstance() {
    instance = new CulturalEasyTracker();
  }

  public void startExhibit(String id) {
    EasyTracker.getTracker().sendEvent(CATEGORY_PARTNER, ACTION_START_EXHIBIT, id, NO_VALUE);

    cultural.logs.Event event = new cultural.logs.Event();
    event.setExhibitId(id);
    event.setEventType(23);
    logEvent(event);
  }

  public void showAsset(AssetData asset) {
    EasyTracker.getTracker().sendEvent(
        CATEGORY_EXHIBIT_PREFIX + asset.getResourceKey().getExhibitId(),
        ACTION_SHOW_ASSET, asset.getResourceKey().getAssetId(), NO_VALUE);
    logEvent(21, asset.getResourceKey().getExhibitId(),
        asset.getResourceKey().getAssetId());
  }

  /**
   * Stopping calls sendLogs on the proxy and starting calls cancelSendLogs. A null proxy skips
   * only that step; the event is still logged.
   */
  public void activityStop(Activity activity, BackgroundServiceProxy backgroundServiceProxy) {
    EasyTracker.getInstance().activityStop(activity);
    if (activity instanceof ExhibitListActivity) {
      logEvent(5);
    } else if (activity instanceof ExhibitActivity) {
      logEvent(3);
    } else if (activity instanceof SettingsActivity) {
      logEvent(9);
    }
    if (backgroundServiceProxy != null) {
      backgroundServiceProxy.sendLogs();
    }
  }

  /**
   * Same as the two-argument form, except that the ExhibitActivity stop event also carries
   * exhibitId.
   */
  public void activityStop(Activity activity, String exhibitId,
      BackgroundServiceProxy backgroundServiceProxy) {
    EasyTracker.getInstance().activityStop(activity);
    if (activity instanceof ExhibitListActivity) {
      logEvent(5);
    } else if (activity instanceof ExhibitActivity) {
      logEvent(3, exhibitId);
    } else if (activity instanceof SettingsActivity) {
      logEvent(9);
    }
    if (backgroundServiceProxy != null) {
      backgroundServiceProxy.sendLogs();
    }
  }

  public void activityStart(Activity activity, BackgroundServiceProxy backgroundServiceProxy) {
    // Delegates with a null exhibit id, so an ExhibitActivity start through this form is logged
    // without one.
    activityStart(activity, null, backgroundServiceProxy);

  }

  public void activityStart(Activity activity, String exhibitId,
      BackgroundServiceProxy backgroundServiceProxy) {
    EasyTracker.getInstance().activityStart(activity);
    if (activity instanceof ExhibitListActivity) {
      logEvent(4);
    } else if (activity instanceof ExhibitActivity) {
      logEvent(2, exhibitId);
    } else if (activity instanceof SettingsActivity) {
      logEvent(8);
    }
    if (backgroundServiceProxy != null) {
      backgroundServiceProxy.cancelSendLogs();
    }
  }

  public void init(Context context) {
    EasyTracker.getInstance().setContext(context);
  }

  public void sendEvent(String category, String action, String label, long l) {
    EasyTracker.getTracker().sendEvent(category, action, label, l);
  }

  /**
   * Only this overload and the Event form are synchronized; the others reach the lock through
   * logEvent(Event).
   */
  public synchronized void logEvent(int type) {
    logEvent(new cultural.logs.Event().setEventType(type));
  }

  public void logEvent(int type, ResourceKey key) {
    logEvent(type, key.getExhibitId(), key.getAssetId());
  }

  public void logEvent(int type, String exhibitId, String assetId) {
    logEvent(new cultural.logs.Event().setEventType(type).setExhibitId(exhibitId).setAssetId(assetId));
  }

  public void sendLatencyTimeout(int eventType) {
    sendLatency(eventType, 0, 0);
  }

  /**
   * latency is narrowed to int by a cast, so values beyond the int range wrap. sendLatencyTimeout
   * records 0 for both latency and factor.
   */
  public void sendLatency(int eventType, long latency, int latencyFactor) {
    logEvent(new cultural.logs.Event()
        .setEventType(eventType).setLatency(((int)latency)).setLatencyFactor(latencyFactor));
  }

  public void logEvent(int type, String exhibitId) {
    logEvent(new cultural.logs.Event().setEventType(type).setExhibitId(exhibitId));
  }

  /**
   * Stamps each event when it is appended, not when it was built, and creates the buffer on first
   * use.
   */
  synchronized public void logEvent(cultural.logs.Event event) {
    event.setTimestampMs(SystemClock.elapsedRealtime() + timeCorrection);
    if (mobileClientLog == null) {
      mobileClientLog = new cultural.logs.MobileClientLog();
    }
    mobileClientLog.addEvent(event);
  }

  /**
   * Returns null when nothing was logged since the previous drain. The caller keeps the returned
   * log, and new events start a fresh one.
   */
  synchronized public cultural.logs.MobileClientLog getMobileClientLogsAndClear() {
    cultural.logs.MobileClientLog oldMobileClientLog = mobileClientLog;
    mobileClientLog = null;
    return oldMobileClientLog;
  }
}
