/*
 * Bound Android service that builds, in onCreate, a graph of content providers over one database
 * sourcer, one network request queue and one network controller, then hands them to bound clients
 * as thin methods that mostly return futures, tag requests with the default locale and decode
 * image bytes into bitmaps on the UI-background executor. It also drives the audio state machine,
 * reacts to media-button key events, schedules delayed log uploads and runs beacon scans. A
 * TaskState set records outstanding work: a bound client, a scheduled or running log upload, and
 * non-idle audio. Whenever that set empties, a check posted to the main executor stops the service
 * if the set is still empty then. Network controller state is saved into the application on
 * destroy and restored by the next onCreate.
 */
package com.google.android.apps.cultural.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;

import com.google.android.apps.cultural.common.AndroidPreferences;
import com.google.android.apps.cultural.common.CulturalApplication;
import com.google.android.apps.cultural.common.CulturalCrypto;
import com.google.android.apps.cultural.common.CulturalEasyTracker;
import com.google.android.apps.cultural.content.CellAudioData;
import com.google.android.apps.cultural.content.CulturalSQLiteOpenHelper;
import com.google.android.apps.cultural.content.ExhibitData;
import com.google.android.apps.cultural.content.ExhibitListData;
import com.google.android.apps.cultural.content.ImageAssetData;
import com.google.android.apps.cultural.content.PanoAssetData;
import com.google.android.apps.cultural.content.PartnerOverviewData;
import com.google.android.apps.cultural.content.StreetViewLocationData;
import com.google.android.apps.cultural.content.downloader.ExhibitResourceDownloader;
import com.google.android.apps.cultural.content.provider.AudioProvider;
import com.google.android.apps.cultural.content.provider.ExhibitDataProvider;
import com.google.android.apps.cultural.content.provider.ExhibitListDataProvider;
import com.google.android.apps.cultural.content.provider.ImageProvider;
import com.google.android.apps.cultural.content.provider.ImagePyramidProvider;
import com.google.android.apps.cultural.content.provider.MicroscopeTileProvider;
import com.google.android.apps.cultural.content.provider.MicroscopeTokenProvider;
import com.google.android.apps.cultural.content.provider.PartnerProvider;
import com.google.android.apps.cultural.content.provider.ResourceProvider;
import com.google.android.apps.cultural.content.provider.StreetViewProvider;
import com.google.android.apps.cultural.content.provider.UserInformationProvider;
import com.google.android.apps.cultural.content.sourcer.DBSourcer;
import com.google.android.apps.cultural.content.sourcer.NetworkRequestQueue;
import com.google.android.apps.cultural.content.sourcer.resource.NetworkSourcer;
import com.google.android.apps.cultural.logging.MobileClientLogDecorator;
import com.google.android.apps.cultural.network.AndroidAuthTokenState;
import com.google.android.apps.cultural.network.AndroidConnectivityState;
import com.google.android.apps.cultural.network.AndroidHttpHandler;
import com.google.android.apps.cultural.network.AndroidMobileHeadersFactory;
import com.google.android.apps.cultural.network.LogSender;
import com.google.android.apps.cultural.network.NetworkController;
import com.google.android.apps.cultural.network.NetworkControllerMementoFactory;
import com.google.android.apps.cultural.network.ResourceRequestBatcher;
import com.google.android.apps.cultural.streetview.PanoResourceHelper;
import com.google.android.apps.cultural.ui.audio.MediaPlayerState;
import com.google.android.apps.cultural.ui.audio.MediaPlayerStateMachine;
import com.google.android.apps.cultural.ui.audio.MediaPlayerStateSender;
import com.google.android.apps.cultural.util.AndroidMicroscopeSecurityUtil;
import com.google.android.apps.cultural.util.ClockUtil;
import com.google.android.apps.cultural.util.CulturalBitmapFactory;
import com.google.android.apps.cultural.util.CulturalExecutors;
import com.google.android.apps.cultural.util.ExtraPreconditions;
import com.google.android.apps.cultural.util.LatLngRect;
import com.google.android.apps.cultural.util.SharedExtraPreconditions;
import com.google.android.apps.lightcycle.viewer.PanoramaImage;
import com.google.android.libraries.location.beacon.shared.BeaconScanner;
import com.google.android.libraries.location.beacon.visitor.ProximityCallback;
import com.google.android.libraries.location.beacon.visitor.ProximityClient;
import com.google.android.libraries.location.beacon.visitor.ProximityFilter;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningScheduledExecutorService;
import com.google.protos.micro.cultural;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Background service to access all background providers.
 */
public class BackgroundService extends Service {
  private static final String TAG = "ci.BackgroundService";
  private static final boolean DEBUG = false;

  /**
   * Attachment type that forms the only criterion of FILTER, so startBeaconScan reports only
   * beacons carrying this type.
   */
  private static final String BEACON_TYPE = "application/com.google.cultural.asset-ids";
  private static final ProximityFilter FILTER = ProximityFilter.newBuilder()
      .addAttachmentType(BEACON_TYPE).build();

  /**
   * Delay before a scheduled upload runs; because scheduleSendLogs cancels and reschedules,
   * calling it again within the minute pushes the upload back by a full minute.
   */
  private static final long SEND_LOGS_DELAY_MINS = 1;

  /** Class used for the client Binder. */
  public class BackgroundBinder extends Binder {
    /**
     * Package-private, so only code in this package can reach the service object through the
     * binder that onBind returns.
     */
    BackgroundService getService() {
      // Return this instance of {@link BackgroundService} so clients can
      // call public methods
      return BackgroundService.this;
    }
  }

  /**
   * Single binder instance; every onBind call returns this same object.
   */
  private final IBinder mBinder = new BackgroundBinder();

  // The main executor to serve all UI.
  private Executor mainExecutor;
  // The provider executor to serve all providers.
  private ListeningScheduledExecutorService providerExecutor;
  // The ui background executor to serve all ui background operations.
  private ListeningScheduledExecutorService uiBackgroundExecutor;

  // All providers.
  private DBSourcer dbSourcer;
  private GmsLocationProvider locationProvider;
  private ExhibitListDataProvider exhibitListDataProvider;
  private ExhibitDataProvider exhibitDataProvider;
  private ImageProvider imageProvider;
  private AudioProvider audioProvider;
  private StreetViewProvider panoramaProvider;
  private MicroscopeTileProvider tileProvider;
  private MicroscopeTokenProvider tokenProvider;
  private UserInformationProvider userInfoProvider;
  private PartnerProvider partnerProvider;
  /**
   * Receives audio commands both from client calls and from media-button events; its listener
   * drives the AUDIO_PLAYING task.
   */
  private MediaPlayerStateMachine mediaPlayerStateMachine;

  private LogSender logSender;

  // The task state to determine when we should kill the service.
  private TaskState serviceTaskState;

  private MediaPlayerStateListener audioListener;
  private ImagePyramidProvider pyramidProvider;
  private NetworkController networkController;

  /**
   * Pending delayed upload, or null when none is scheduled; only read and written after a
   * provider-thread check.
   */
  private ScheduledFuture<?> scheduleSendLogFuture;

  private ProximityClient proximityClient;
  private ProximityCallback proximityCallback;

  /**
   * Incremented at the end of onCreate and onDestroy, and exposed through the getters at the
   * bottom of the class.
   */
  private int createCount;
  private int destroyCount;

  /** Acts on the media button, re-broadcast by MediaControlReceiver, on the audio executor. */
  private final BroadcastReceiver mediaButtonReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Events with no key extra or not in the DOWN phase are dropped, so one button press acts
      // once instead of on both down and up.
      final KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
      if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
        return;
      }
      // The command runs on the application's audio executor, the same one used in onCreate to
      // register the state-machine listener; key codes not listed below do nothing.
      CulturalApplication.get(context).getAudioExecutor().submit(new Runnable() {
        @Override
        public void run() {
          switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            // The headset hook button toggles, the same as play/pause.
            case KeyEvent.KEYCODE_HEADSETHOOK:
              playOrPauseAudio();
              break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
              playAudio();
              break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
              pauseAudio();
              break;
            case KeyEvent.KEYCODE_MEDIA_STOP:
              stopAudio();
              break;
          }
        }
      });
    }
  };

  @Override
  public void onCreate() {
    super.onCreate();

    CulturalApplication application = CulturalApplication.get(this);
    AndroidPreferences preferences = AndroidPreferences.get(this);
    mainExecutor = application.getMainThreadExecutor();
    providerExecutor = application.getProviderExecutor();
    uiBackgroundExecutor = application.getUiBackgroundExecutorService();

    // Create all providers.
    CulturalCrypto cc = application.getCrypto();
    // Whether the database helper uses encryption follows the crypto object's enabled flag.
    CulturalSQLiteOpenHelper cdh = new CulturalSQLiteOpenHelper(
        this, cc.isEnabled());
    dbSourcer = new DBSourcer(cdh, cc, application.getCryptoExecutor());
    NetworkRequestQueue networkRequestQueue = new NetworkRequestQueue(providerExecutor);
    NetworkSourcer networkSourcer = new NetworkSourcer(networkRequestQueue);

    // Also sets up the network controller.
    createRequestBatcher(networkRequestQueue, preferences);
    // The bundle was stored by a previous instance's onDestroy; getAndClear consumes it, so a
    // saved state is restored at most once.
    NetworkController.Memento memento = NetworkControllerMementoFactory.createMemento(
        application.getAndClearNetworkStateBundle());
    networkController.restoreStateFromMemento(memento);

    // Shared by the partner, image, pyramid, street view, audio and exhibit data providers,
    // combining the database and network sourcers.
    ResourceProvider resourceProvider = new ResourceProvider(
        dbSourcer, networkSourcer, providerExecutor);

    locationProvider = new GmsLocationProvider(
        this, mainExecutor, providerExecutor, application.getActivityStarter());
    userInfoProvider = new UserInformationProvider(networkSourcer, providerExecutor);
    partnerProvider = new PartnerProvider(dbSourcer, resourceProvider, providerExecutor);
    imageProvider = new ImageProvider(dbSourcer, resourceProvider);
    pyramidProvider = new ImagePyramidProvider(resourceProvider);
    panoramaProvider = new StreetViewProvider(resourceProvider);
    audioProvider = new AudioProvider(resourceProvider);
    tileProvider = new MicroscopeTileProvider(
        networkSourcer, providerExecutor, new AndroidMicroscopeSecurityUtil());
    tokenProvider = new MicroscopeTokenProvider(networkSourcer, providerExecutor);

    ListeningScheduledExecutorService mediaPlayerExecutor = application.getAudioExecutor();
    // Starts with the stored loudspeaker preference; setUseLoudspeakers later updates both the
    // preference and the machine.
    mediaPlayerStateMachine = new MediaPlayerStateMachine(this,
        (AudioManager) getSystemService(AUDIO_SERVICE),
        mainExecutor, providerExecutor, mediaPlayerExecutor, getCacheDir(),
        preferences.getLoudspeakerPreference());
    // Uses the image, pyramid, audio and panorama providers to fetch exhibit resources, and is
    // handed only to the exhibit data provider.
    ExhibitResourceDownloader downloader = new ExhibitResourceDownloader(dbSourcer,
        imageProvider, pyramidProvider, audioProvider, panoramaProvider, providerExecutor);
    exhibitDataProvider = new ExhibitDataProvider(
        dbSourcer, resourceProvider, downloader, providerExecutor);

    long expirationTimeInHours = preferences.getExhibitExpirationTimeInHours();
    int exhibitListRequestSize = preferences.getExhibitListRequestSize();
    // Built after the location and exhibit data providers because it takes both as dependencies.
    exhibitListDataProvider = ExhibitListDataProvider.create(locationProvider,
        dbSourcer, networkRequestQueue, providerExecutor, expirationTimeInHours,
        exhibitListRequestSize, exhibitDataProvider, networkSourcer);

    logSender = new LogSender(
        networkSourcer,
        new MobileClientLogDecorator(this, preferences.getInstallId()));

    // Must exist before any onBind call, since onBind registers the SERVICE task in it.
    serviceTaskState = new TaskState();

    audioListener = new MediaPlayerStateListener();

    // Registration is queued on the audio executor, so it happens after onCreate returns; from
    // then on, audio state changes add or remove AUDIO_PLAYING.
    mediaPlayerExecutor.submit(new Runnable() {
      @Override
      public void run() {
        registerAudioListener(audioListener);
      }
    });

    proximityClient = new ProximityClient(this);

    ((AudioManager) getSystemService(AUDIO_SERVICE)).registerMediaButtonEventReceiver(
        new ComponentName(this, MediaControlReceiver.class));
    // Receives the intent that MediaControlReceiver re-broadcasts; the ComponentName registration
    // above routes media buttons to that receiver.
    registerReceiver(
        mediaButtonReceiver, new IntentFilter(MediaControlReceiver.ACTION_MEDIA_BUTTON));

    createCount++;
  }

  @Override
  public void onDestroy() {
    Log.i(TAG, "#onDestroy");

    // Saves network state into the application so the next onCreate can restore it; this has to
    // happen before shutdown below.
    NetworkController.Memento memento = networkController.saveStateToMemento();
    Bundle b = NetworkControllerMementoFactory.createBundle(memento);
    CulturalApplication.get(this).setNetworkStateBundle(b);

    networkController.shutdown();

    ((AudioManager) getSystemService(AUDIO_SERVICE)).unregisterMediaButtonEventReceiver(
        new ComponentName(this, MediaControlReceiver.class));
    // Pairs with registerReceiver in onCreate.
    unregisterReceiver(mediaButtonReceiver);

    super.onDestroy();

    destroyCount++;
  }

  @Override
  public IBinder onBind(Intent intent) {
    Log.i(TAG, "#onBind");

    // Track that the service has a client.
    serviceTaskState.register(TaskType.SERVICE);

    return mBinder;
  }

  @Override
  public synchronized boolean onUnbind(Intent intent) {
    Log.i(TAG, "#onUnbind");

    // If this empties the task set, unregister posts the stop check to the main executor.
    serviceTaskState.unregister(TaskType.SERVICE);

    // Returning false means onRebind is not used, so a later bind goes through onBind again and
    // re-registers SERVICE.
    return false;
  }

  public ListenableFuture<ExhibitListData> getExhibitList() {
    String locale = Locale.getDefault().toString();
    Preconditions.checkNotNull(locale);  // Assumes non-null locales
    // No viewport, search term or session id, and an empty integer list, while search passes a
    // list holding 0.
    return exhibitListDataProvider.getExhibitList(null, null, locale, null, ImmutableList.of());
  }

  public ListenableFuture<ExhibitListData> getMyExhibits(byte[] exploreSessionId) {
    String locale = Locale.getDefault().toString();
    Preconditions.checkNotNull(locale);  // Assumes non-null locales
    return exhibitListDataProvider.getMyExhibits(locale, exploreSessionId);
  }

  public ListenableFuture<ExhibitListData> search(LatLngRect exhibitSearchViewport,
      String searchTerm, byte[] exploreSessionId) {
    // Same provider call as getExhibitList, but scoped by the viewport, the search term and the
    // explore session.
    return exhibitListDataProvider.getExhibitList(exhibitSearchViewport,
        searchTerm, Locale.getDefault().toString(), exploreSessionId,
        ImmutableList.<Integer>of(0));
  }

  public ListenableFuture<ExhibitData> getExhibit(String exhibitId,
      String exhibitHash, boolean myExhibit) {
    return exhibitDataProvider.getExhibitData(exhibitId, exhibitHash, myExhibit,
        Locale.getDefault().toString());
  }

  public ListenableFuture<Bitmap> getExhibitCoverBitmap(String exhibitId) {
    ListenableFuture<byte[]> cover = imageProvider.getExhibitCoverImage(exhibitId);
    // Cover bytes are decoded to a bitmap on the UI-background executor, with no viewport
    // rectangle.
    return CulturalBitmapFactory.createAsyncBitmap(cover, null, uiBackgroundExecutor);
  }

  public ListenableFuture<Bitmap> getAssetBitmap(final String exhibitId,
      final String exhibitHash, String assetId, Rect viewPort) {
    ListenableFuture<byte[]> asset = imageProvider.getAssetImage(exhibitId, exhibitHash, assetId);
    return CulturalBitmapFactory.createAsyncBitmap(asset, viewPort, uiBackgroundExecutor);
  }

  public ListenableFuture<Bitmap> getAssetStaticPano(
      PanoAssetData panoAssetData, Point viewportSize) {
    // Viewport anchored at the origin; a size of (1080, 720) gives Rect(0, 0, 1080, 720).
    Rect viewport = new Rect(0, 0, viewportSize.x, viewportSize.y);
    ListenableFuture<byte[]> asset = imageProvider.getStaticStreetView(panoAssetData);
    return CulturalBitmapFactory.createAsyncBitmap(asset, viewport, uiBackgroundExecutor);
  }

  public ListenableFuture<byte[]> getAudio(String exhibitId, String exhibitHash, String audioId) {
    return audioProvider.getAudio(exhibitId, exhibitHash, audioId);
  }

  public ListenableFuture<PanoramaImage> getPanorama(
      String exhibitId, String exhibitHash, StreetViewLocationData streetViewLocationData) {
    ListenableFuture<cultural.mobile.Resource.StreetView> resources = panoramaProvider.getStreetView(
        exhibitId, exhibitHash, streetViewLocationData);
    // Unlike the bitmap methods, the panorama image is assembled on the provider executor.
    return PanoResourceHelper.createAsyncPanoramaImage(
        resources, streetViewLocationData, providerExecutor);
  }

  public ListenableFuture<cultural.mobile.TileInfo> getImagePyramid(ImageAssetData assetData) {
    return pyramidProvider.getAssetImagePyramid(assetData);
  }

  public ListenableFuture<Bitmap> getMicroscopeTile(
      ImageAssetData imageData, int x, int y, int z, String token) {
    // Tile coordinates and the token are passed through unchanged; the token is the kind that
    // getMicroscopeToken returns.
    ListenableFuture<byte[]> data = tileProvider.getTile(
        imageData, x, y, z, token);
    return CulturalBitmapFactory.createAsyncBitmap(data, null, uiBackgroundExecutor);
  }

  public ListenableFuture<String> getMicroscopeToken(
      String exhibitId, String exhibitHash, String assetId) {
    return tokenProvider.getToken(exhibitId, exhibitHash, assetId);
  }

  public void resetAccountAuthentication() {
    // Drops the current auth token; the method below only schedules clearing of the auth-failure
    // state.
    networkController.invalidateToken();
  }

  public void resetAccountAuthenticationState() {
    networkController.scheduleCancelAuthFailState();
  }

  public void cancelSendLogs() {
    // Both scheduling methods run only on the provider thread, which keeps scheduleSendLogFuture
    // confined to that thread.
    SharedExtraPreconditions.checkProviderThread();
    // A done or cancelled future no longer holds SCHEDULE_LOG, since sendLogToServer or an earlier
    // cancel already removed it, so only a pending one is unregistered here.
    if (scheduleSendLogFuture != null
        && !scheduleSendLogFuture.isCancelled()
        && !scheduleSendLogFuture.isDone()) {
      scheduleSendLogFuture.cancel(false);
      serviceTaskState.unregister(TaskType.SCHEDULE_LOG);
    }
    scheduleSendLogFuture = null;
  }

  public void scheduleSendLogs() {
    SharedExtraPreconditions.checkProviderThread();
    cancelSendLogs();

    // Registered before scheduling, so the task set cannot empty and stop the service between
    // scheduling and the upload starting.
    serviceTaskState.register(TaskType.SCHEDULE_LOG);
    // Scheduled on the provider executor, which meets sendLogToServer's provider-thread check.
    scheduleSendLogFuture = Preconditions.checkNotNull(
        providerExecutor.schedule(sendLogRunnable, SEND_LOGS_DELAY_MINS, TimeUnit.MINUTES));
  }

  private final Runnable sendLogRunnable = new Runnable() {
    @Override
    public void run() {
      sendLogToServer();
    }
  };

  private void sendLogToServer() {
    SharedExtraPreconditions.checkProviderThread();

    Log.i(TAG, "#sendLogToServer");

    // Track that we're now sending the logs.
    serviceTaskState.register(TaskType.LOG_SENDING);
    // We're no longer scheduled.
    serviceTaskState.unregister(TaskType.SCHEDULE_LOG);

    // The tracker's logs are taken and cleared in one call before sending, so the same entries are
    // not queued for a second upload.
    ListenableFuture<Void> future = logSender.sendLogs(
        this, CulturalEasyTracker.getInstance().getMobileClientLogsAndClear());
    // Listeners fire whether the send succeeds or fails, so LOG_SENDING is removed once the future
    // completes; SCHEDULE_LOG was already removed above, so this can empty the set.
    future.addListener(
        new Runnable() {
          @Override
          public void run() {
            serviceTaskState.unregister(TaskType.LOG_SENDING);
          }
        },
        mainExecutor);
  }

  public ListenableFuture<cultural.mobile.GetUserInformationResponse> getUserInformation() {
    return userInfoProvider.getUserInformation();
  }

  public ListenableFuture<PartnerOverviewData> getPartnerOverviewData() {
    return partnerProvider.getPartnerOverviewData(Locale.getDefault().toString());
  }

  public ListenableFuture<PartnerOverviewData> refreshPartnerOverviewData() {
    return partnerProvider.refreshPartnerOverviewData(Locale.getDefault().toString());
  }

  public void initExhibits() {
    exhibitListDataProvider.initExhibits();
  }

  public ListenableFuture<Location> getNullableLocation() {
    return locationProvider.getNullableLocation();
  }

  /** List of all task that needs to happen for the service to be shutdown. */
  private enum TaskType {
    /**
     * Held while a client is bound, from onBind until onUnbind.
     */
    SERVICE,
    SCHEDULE_LOG,
    LOG_SENDING,
    AUDIO_PLAYING
  }

  // Tracks if the service has work to do.
  private class MediaPlayerStateListener implements MediaPlayerStateSender.MediaPlayerStateListener {

    @Override
    public void receiveState(MediaPlayerState state, Integer pos) {
      // Any state other than IDLE counts as audio work that keeps the service alive.
      if (MediaPlayerState.BaseState.IDLE == state.baseState) {
        serviceTaskState.unregister(TaskType.AUDIO_PLAYING);
      } else {
        serviceTaskState.register(TaskType.AUDIO_PLAYING);
      }
    }

    @Override
    public MediaPlayerStateSender.MediaPlayerStateListener.Type getType() {
      return MediaPlayerStateSender.MediaPlayerStateListener.Type.SERVICE;
    }
  }

  private class TaskState {
    /**
     * A set, so repeated registers collapse: registering SERVICE twice and unregistering it once
     * leaves no SERVICE entry.
     */
    private final Set<TaskType> registeredTask = Sets.newHashSet();

    /**
     * True only when no task type is registered.
     */
    public boolean canBeKilled() {
      return registeredTask.size() == 0;
    }

    private synchronized void register(TaskType type) {
      registeredTask.add(type);
    }

    private synchronized void unregister(TaskType type) {
      registeredTask.remove(type);
      // The empty check happens under the lock, but stopping is decided later on the main thread.
      if (registeredTask.size() == 0) {
        // Recheck that we can be killed on the UI because we may have a client
        // attempt to bind to us.
        mainExecutor.execute(killerRunnable);
      }
    }

    @Override
    public String toString() {
      return "TaskState [registeredTask=" + registeredTask + "]";
    }
  }

  private final Runnable killerRunnable = new Runnable() {
    @Override
    public void run() {
      // stopSelf is reached only from the main thread.
      ExtraPreconditions.checkMainThread();

      // Rechecked because work may register after the post; for example, an unbind followed at
      // once by a new bind re-adds SERVICE, so stopSelf is skipped.
      if (serviceTaskState.canBeKilled()) {
        Log.i(TAG, "Calling #stopSelf");
        stopSelf();
      }
    }
  };

  public MediaPlayerState selectAudio(CellAudioData audio) {
    return mediaPlayerStateMachine.receiveSelectAudio(audio);
  }

  public MediaPlayerState playAudio() {
    return mediaPlayerStateMachine.receiveStart();
  }

  public MediaPlayerState playOrPauseAudio() {
    return mediaPlayerStateMachine.receiveStartOrPause();
  }

  public MediaPlayerState pauseAudio() {
    return mediaPlayerStateMachine.receivePause();
  }

  public MediaPlayerState seekToAudio(int progressInMs) {
    return mediaPlayerStateMachine.receiveSeekTo(progressInMs);
  }

  public MediaPlayerState stopAudio() {
    return mediaPlayerStateMachine.receiveStop();
  }

  /**
   * The preference is stored first, so a state machine built by a later onCreate starts with the
   * same setting.
   */
  public boolean setUseLoudspeakers(boolean useLoudspeakers) {
    AndroidPreferences preferences = AndroidPreferences.get(this);
    preferences.setLoudSpeakerPreference(useLoudspeakers);

    return mediaPlayerStateMachine.setUseLoudspeakers(useLoudspeakers);
  }

  public void registerAudioListener(MediaPlayerStateSender.MediaPlayerStateListener listener) {
    mediaPlayerStateMachine.registerListener(listener);
  }

  public void unregisterAllAudioListeners(MediaPlayerStateSender.MediaPlayerStateListener.Type type,
      int position, boolean myExhibit) {
    mediaPlayerStateMachine.unregisterAllListeners(type, position, myExhibit);
  }

  public void unregisterAudioListener(MediaPlayerStateSender.MediaPlayerStateListener listener) {
    mediaPlayerStateMachine.unregisterListener(listener);
  }

  public void startBeaconScan(ProximityCallback callback) {
    proximityCallback = callback;
    // The callback is kept so stopBeaconScan can remove it; scans use low-latency priority and
    // FILTER.
    proximityClient.requestProximityUpdates(FILTER, BeaconScanner.Priority.LOW_LATENCY, callback);
  }

  public void stopBeaconScan() {
    // Does nothing when no scan was started or it was already stopped.
    if (proximityClient != null && proximityCallback != null) {
      proximityClient.removeProximityUpdates(proximityCallback);
      proximityCallback = null;
    }
  }

  public void clearCachedExhibitData() {
    dbSourcer.clearAllCachedData();
  }

  protected ResourceRequestBatcher createRequestBatcher(
      NetworkRequestQueue networkRequestQueue, AndroidPreferences preferences) {
    URL url;
    try {
      // A malformed base URL from preferences becomes an unchecked exception, which aborts
      // onCreate.
      url = new URL(preferences.getNetworkBaseUrl());
    } catch (MalformedURLException e) {
      throw new RuntimeException("URL cannot be parsed", e);
    }

    // One pool, sized from preferences, shared by the controller and the batcher.
    ListeningScheduledExecutorService networkResourcePool =
        CulturalExecutors.createNetworkThreadPoolExecutor(preferences.getNetworkResourcePoolSize());

    // Assigns the field that onCreate and onDestroy depend on.
    networkController = new NetworkController(
        url,
        CulturalExecutors.createNetworkSchedulerExecutor(),
        networkResourcePool,
        preferences,
        CulturalApplication.get(this).getAccount(),
        ClockUtil.getSystemRealtimeSource(),
        new AndroidAuthTokenState.Supplier(this),
        new AndroidConnectivityState.Supplier(this),
        new AndroidHttpHandler.Supplier(),
        new AndroidMobileHeadersFactory(this, preferences));

    ResourceRequestBatcher batcher = ResourceRequestBatcher.create(
        networkResourcePool, networkController, networkRequestQueue, preferences);

    return batcher;
  }

  public int getCreateCount() {
    return createCount;
  }

  public int getDestroyCount() {
    return destroyCount;
  }
}
