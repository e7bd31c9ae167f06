/*
 * Gives main-thread callers a future-returning front for a BackgroundService, whether or not the
 * service is connected yet. bind starts and binds the service, and the connection callbacks hand
 * off to mainThreadExecutor, where setService and clearService own the service and connection
 * fields. Every request goes through makeCall: with a service present, the call is submitted at
 * once to the provider, audio or BLE executor; without one, it is queued in pendingRequests and
 * the caller gets a SettableFuture. setService replays the queue through callWhenBound, which
 * copies the service's outcome into that future, or fails it with a RemoteException when no
 * service is set.
 */
package com.google.android.apps.cultural.service;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.apps.cultural.content.CellAudioData;
import com.google.android.apps.cultural.content.ExhibitData;
import com.google.android.apps.cultural.content.ExhibitListData;
import com.google.android.apps.cultural.content.ImageAssetData;
import com.google.android.apps.cultural.content.PanoAssetData;
import com.google.android.apps.cultural.content.PartnerOverviewData;
import com.google.android.apps.cultural.content.StreetViewLocationData;
import com.google.android.apps.cultural.ui.audio.MediaPlayerState;
import com.google.android.apps.cultural.ui.audio.MediaPlayerStateSender;
import com.google.android.apps.cultural.util.ExtraPreconditions;
import com.google.android.apps.cultural.util.LatLngRect;
import com.google.android.apps.lightcycle.viewer.PanoramaImage;
import com.google.android.libraries.location.beacon.visitor.ProximityCallback;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.SettableFuture;
import com.google.protos.micro.cultural;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public class BackgroundServiceProxy {
	
	/**
	 * Runs the setService and clearService hand-offs from the connection callbacks, which both
	 * require the main thread.
	 */
	private final Executor mainThreadExecutor;
	/**
	 * Runs the content, log, account and location calls; audio and BLE calls use the two executors
	 * below instead.
	 */
	private final ListeningExecutorService providerExecutor;
	private final ListeningExecutorService audioExecutor;
	private final ListeningExecutorService bleExecutor;
	private static final String TAG = "ci.BackgroundServiceProxy";

	/**
	 * Calls made while no service is set, each completing its own SettableFuture when replayed.
	 * Mutated by makeCall, setService and clearService.
	 */
	private final List<Runnable> pendingRequests;

	/**
	 * Null until setService runs for the current connection, and null again after clearService.
	 * Callables read it when they run on their executor, not when they are queued.
	 */
	private BackgroundService service;
	/**
	 * Non-null from bind until unbind or a disconnect. Its identity lets setService reject
	 * callbacks from an older connection.
	 */
	private BackgroundServiceConnection connection;

	public BackgroundServiceProxy(Executor mainThreadExecutor, ListeningExecutorService providerExecutor, ListeningExecutorService audioExecutor, ListeningExecutorService bleExecutor) {
		this.pendingRequests = Lists.newArrayList();
		this.mainThreadExecutor = mainThreadExecutor;
		this.providerExecutor = providerExecutor;
		this.audioExecutor = audioExecutor;
		this.bleExecutor = bleExecutor;
	}

	@SuppressLint("InlinedApi")
	public void bind(Context context) {
		ExtraPreconditions.checkMainThread();
		// Calling bind twice without unbind in between throws IllegalStateException.
		Preconditions.checkState(connection == null, "Connection already set");
		Log.i(TAG, "#bind request");

		connection = new BackgroundServiceConnection();
		// Starting the service as well as binding it keeps it alive as a started service after
		// this proxy unbinds, until it is stopped elsewhere.
		context.startService(new Intent(context, BackgroundService.class));
		// BIND_AUTO_CREATE creates the service if it is not running, and BIND_ADJUST_WITH_ACTIVITY
		// ties its priority to the caller's activity. The SuppressLint covers that newer constant
		// being inlined.
		context.bindService(new Intent(context, BackgroundService.class), connection,
				Context.BIND_AUTO_CREATE | Context.BIND_ADJUST_WITH_ACTIVITY);
	}

	public void unbind(Context context) {
		ExtraPreconditions.checkMainThread();
		Preconditions.checkState(connection != null, "Connection not set");

		// Android does not deliver onServiceDisconnected for an explicit unbind, so the state is
		// cleared here directly.
		context.unbindService(connection);
		clearService();
	}


	private void setService(BackgroundServiceConnection callingConnection, BackgroundService newService) {
		ExtraPreconditions.checkMainThread();

		// Drops a hand-off posted by a connection that is no longer current. For example, bind
		// then unbind before connecting leaves connection null, so the old connection's late
		// setService is skipped and no service is installed.
		if (callingConnection != connection ) {
			Log.i(TAG, "#setService - skipped " + callingConnection + " " + connection);
			return;
		}
		// A second connect for the same connection without a clear in between fails this check.
		Preconditions.checkState(service == null);

		Log.i(TAG, "#setService - pending " + pendingRequests.size());
		// The service must be set before the replay, or callWhenBound would see null and fail
		// every queued call.
		service = newService;
		for (Runnable runnable : pendingRequests) {
			runnable.run();
		}
		pendingRequests.clear();
	}

	/**
	 * This is reached both from unbind and from an unexpected disconnect. If no service was ever
	 * set, it still resets connection, so a later bind can proceed, and keeps the queued calls for
	 * the service that bind connects.
	 */
	private void clearService() {
		ExtraPreconditions.checkMainThread();

		// With no service, pendingRequests is left untouched.
		if (service == null) {
			Log.i(TAG, "#clearService - skipped");
			connection = null;
			return;
		}

		Log.i(TAG, "#clearService - pending " + pendingRequests.size());
		// Cleared before the replay, so each queued call reaches callWhenBound with no service and
		// fails with a RemoteException instead of waiting forever.
		service = null;
		connection = null;
		for (Runnable runnable : pendingRequests) {
			runnable.run();
		}
		pendingRequests.clear();
	}

	public ListenableFuture<ExhibitData> getExhibit(final String key, final String exhibitHash, final boolean myExhibit) {
		ExtraPreconditions.checkMainThread();
		return makeCall(providerExecutor, new Callable<ListenableFuture<ExhibitData>>() {
			@Override
			public ListenableFuture<ExhibitData> call() throws Exception {
				return service.getExhibit(key, exhibitHash, myExhibit);
			}
		});
	}

	public ListenableFuture<ExhibitListData> getExhibitList() {
		ExtraPreconditions.checkMainThread();
		return makeCall(providerExecutor, new Callable<ListenableFuture<ExhibitListData>>() {
			@Override
			public ListenableFuture<ExhibitListData> call() throws Exception {
				return service.getExhibitList();
			}
		});
	}

	public ListenableFuture<ExhibitListData> getMyExhibits() {
		// Passes a null cursor to the cursor overload.
		return getMyExhibits(null);
	}

	public ListenableFuture<ExhibitListData> getMyExhibits(final byte[] cursor) {
		ExtraPreconditions.checkMainThread();
		return makeCall(providerExecutor, new Callable<ListenableFuture<ExhibitListData>>() {
			@Override
			public ListenableFuture<ExhibitListData> call() throws Exception {
				return service.getMyExhibits(cursor);
			}
		});
	}

	public ListenableFuture<ExhibitListData> search() {
		ExtraPreconditions.checkMainThread();
		// Every public search overload funnels into the private three-argument form with nulls for
		// what it lacks; for example, search("x") becomes search(null, "x", null).
		return search(null, null, null);
	}

	public ListenableFuture<ExhibitListData> search(final String query) {
		ExtraPreconditions.checkMainThread();
		return search(null, query, null);
	}

	public ListenableFuture<ExhibitListData> search(final LatLngRect userViewport, final String query) {
		ExtraPreconditions.checkMainThread();
		return search(userViewport, query, null);
	}

	public ListenableFuture<ExhibitListData> search(final byte[] cursor) {
		ExtraPreconditions.checkMainThread();
		return search(null, null, cursor);
	}

	private ListenableFuture<ExhibitListData> search(final LatLngRect userViewport, final String query, final byte[] cursor) {
		ExtraPreconditions.checkMainThread();
		return makeCall(providerExecutor, new Callable<ListenableFuture<ExhibitListData>>() {
			@Override
			public ListenableFuture<ExhibitListData> call() throws Exception {
				return service.search(userViewport, query, cursor);
			}
		});
	}

	public ListenableFuture<Bitmap> getAssetBitmap(final String exhibitId, final String exhibitHash, final String assetId) {
		// Passes null maxBounds to the four-argument overload.
		return getAssetBitmap(exhibitId, exhibitHash, assetId, null);
	}

	public ListenableFuture<Bitmap> getAssetBitmap(final String exhibitId, final String exhibitHash, final String assetId, final Rect maxBounds) {
		ExtraPreconditions.checkMainThread();
		return makeCall(providerExecutor, new Callable<ListenableFuture<Bitmap>>() {
			@Override
			public ListenableFuture<Bitmap> call() throws Exception {
				return service.getAssetBitmap(exhibitId, exhibitHash, assetId, maxBounds);
			}
		});
	}

	public ListenableFuture<Bitmap> getExhibitCoverBitmap(final String exhibitId) {
		ExtraPreconditions.checkMainThread();
		return makeCall(providerExecutor, new Callable<ListenableFuture<Bitmap>>() {
			@Override
			public ListenableFuture<Bitmap> call() throws Exception {
				return service.getExhibitCoverBitmap(exhibitId);
			}
		});
	}
	
	public ListenableFuture<byte[]> getAudio(final String exhibitId, final String exhibitHash, final String assetId) {
		ExtraPreconditions.checkMainThread();
		return makeCall(providerExecutor, new Callable<ListenableFuture<byte[]>>() {
			@Override
			public ListenableFuture<byte[]> call() throws Exception {
				return service.getAudio(exhibitId, exhibitHash, assetId);
			}
		});
	}

	public ListenableFuture<PanoramaImage> getPanorama(final String exhibitId, final String exhibitHash, final StreetViewLocationData streetViewLocationData) {
		ExtraPreconditions.checkMainThread();
		return makeCall(providerExecutor, new Callable<ListenableFuture<PanoramaImage>>() {
			@Override
			public ListenableFuture<PanoramaImage> call() throws Exception {
				return service.getPanorama(exhibitId, exhibitHash, streetViewLocationData);
			}
		});
	}

	public ListenableFuture<Bitmap> getAssetStaticPano(final PanoAssetData pano, final Point screenSize) {
		ExtraPreconditions.checkMainThread();
		return makeCall(providerExecutor, new Callable<ListenableFuture<Bitmap>>() {
			@Override
			public ListenableFuture<Bitmap> call() throws Exception {
				return service.getAssetStaticPano(pano, screenSize);
			}
		});
	}

	public ListenableFuture<cultural.mobile.TileInfo> getImagePyramid(final ImageAssetData imageAssetData) {
		ExtraPreconditions.checkMainThread();
		return makeCall(providerExecutor, new Callable<ListenableFuture<cultural.mobile.TileInfo>>() {
			@Override
			public ListenableFuture<cultural.mobile.TileInfo> call() throws Exception {
				return service.getImagePyramid(imageAssetData);
			}
		});
	}

	public ListenableFuture<Bitmap> getMicroscopeTile(final ImageAssetData imageAssetData, final int level, final int x, final int y, final String token) {
		ExtraPreconditions.checkMainThread();
		return makeCall(providerExecutor, new Callable<ListenableFuture<Bitmap>>() {
			@Override
			public ListenableFuture<Bitmap> call() throws Exception {
				return service.getMicroscopeTile(imageAssetData, level, x, y, token);
			}
		});
	}

	public ListenableFuture<String> getMicroscopeToken(final String exhibitId, final String exhibitHash, final String assetId) {
		ExtraPreconditions.checkMainThread();
		return makeCall(providerExecutor, new Callable<ListenableFuture<String>>() {
			@Override
			public ListenableFuture<String> call() throws Exception {
				return service.getMicroscopeToken(exhibitId, exhibitHash, assetId);
			}
		});
	}

	public void cancelSendLogs() {
		ExtraPreconditions.checkMainThread();
		// The future from makeCall is dropped, so the caller learns nothing of the outcome.
		// sendLogs, initExhibits and resetAccountAuthenticationState work the same way.
		makeCall(providerExecutor, new Callable<ListenableFuture<Void>>() {
			@Override
			public ListenableFuture<Void> call() {
				service.cancelSendLogs();
				return null;
			}
		});
	}

	public void sendLogs() {
		ExtraPreconditions.checkMainThread();
		makeCall(providerExecutor, new Callable<ListenableFuture<Void>>() {
			@Override
			public ListenableFuture<Void> call() {
				service.scheduleSendLogs();
				return null;
			}
		});
	}

	public ListenableFuture<PartnerOverviewData> getPartnerOverviewData() {
		ExtraPreconditions.checkMainThread();
		return makeCall(providerExecutor, new Callable<ListenableFuture<PartnerOverviewData>>() {
			@Override
			public ListenableFuture<PartnerOverviewData> call() throws Exception {
				return service.getPartnerOverviewData();
			}
		});
	}

	public ListenableFuture<cultural.mobile.GetUserInformationResponse> getUserInformation() {
		ExtraPreconditions.checkMainThread();
		return makeCall(providerExecutor, new Callable<ListenableFuture<cultural.mobile.GetUserInformationResponse>>() {
			@Override
			public ListenableFuture<cultural.mobile.GetUserInformationResponse> call() throws Exception {
				return service.getUserInformation();
			}
		});
	}

	public ListenableFuture<PartnerOverviewData> refreshPartnerOverviewData() {
		ExtraPreconditions.checkMainThread();
		return makeCall(providerExecutor, new Callable<ListenableFuture<PartnerOverviewData>>() {
			@Override
			public ListenableFuture<PartnerOverviewData> call() throws Exception {
				return service.refreshPartnerOverviewData();
			}
		});
	}

	public void initExhibits() {
		ExtraPreconditions.checkMainThread();
		makeCall(providerExecutor, new Callable<ListenableFuture<Void>>() {
			@Override
			public ListenableFuture<Void> call() {
				service.initExhibits();
				return null;
			}
		});
	}

	public ListenableFuture<Location> getNullableLocation() {
		ExtraPreconditions.checkMainThread();
		return makeCall(providerExecutor, new Callable<ListenableFuture<Location>>() {
			@Override
			public ListenableFuture<Location> call() throws Exception {
				return service.getNullableLocation();
			}
		});
	}

	public ListenableFuture<Void> clearCachedExhibitData() {
		ExtraPreconditions.checkMainThread();
		return makeCall(providerExecutor, new Callable<ListenableFuture<Void>>() {
			@Override
			public ListenableFuture<Void> call() {
				service.clearCachedExhibitData();
				// Returning an immediate future gives the caller one that succeeds with null once
				// the service call has returned on providerExecutor.
				return Futures.immediateFuture(null);
			}
		});
	}

	public ListenableFuture<Void> resetAccountAuthentication() {
		ExtraPreconditions.checkMainThread();
		return makeCall(providerExecutor, new Callable<ListenableFuture<Void>>() {
			@Override
			public ListenableFuture<Void> call() {
				service.resetAccountAuthentication();
				return Futures.immediateFuture(null);
			}
		});
	}

	public void resetAccountAuthenticationState() {
		ExtraPreconditions.checkMainThread();
		makeCall(providerExecutor, new Callable<ListenableFuture<Void>>() {
			@Override
			public ListenableFuture<Void> call() {
				service.resetAccountAuthenticationState();
				return null;
			}
		});
	}

	// Audio

	public ListenableFuture<MediaPlayerState> selectAudio(final CellAudioData audioAssetData) {
		// Audio calls skip the main-thread check and run on audioExecutor. The service returns its
		// state directly, so it is wrapped in an immediate future to fit makeCall.
		return makeCall(audioExecutor, new Callable<ListenableFuture<MediaPlayerState>>() {
			@Override
			public ListenableFuture<MediaPlayerState> call() {
				return Futures.immediateFuture(service.selectAudio(audioAssetData));
			}
		});
	}

	public ListenableFuture<MediaPlayerState> playAudio() {
		return makeCall(audioExecutor, new Callable<ListenableFuture<MediaPlayerState>>() {
			@Override
			public ListenableFuture<MediaPlayerState> call() {
				return Futures.immediateFuture(service.playAudio());
			}
		});
	}
	
	public ListenableFuture<MediaPlayerState> playOrPauseAudio() {
		return makeCall(audioExecutor, new Callable<ListenableFuture<MediaPlayerState>>() {
			@Override
			public ListenableFuture<MediaPlayerState> call() {
				return Futures.immediateFuture(service.playOrPauseAudio());
			}
		});
	}

	public ListenableFuture<MediaPlayerState> pauseAudio() {
		return makeCall(audioExecutor, new Callable<ListenableFuture<MediaPlayerState>>() {
			@Override
			public ListenableFuture<MediaPlayerState> call() {
				return Futures.immediateFuture(service.pauseAudio());
			}
		});
	}

	public ListenableFuture<MediaPlayerState> seekToAudio(final int progressInMs) {
		return makeCall(audioExecutor, new Callable<ListenableFuture<MediaPlayerState>>() {
			@Override
			public ListenableFuture<MediaPlayerState> call() {
				return Futures.immediateFuture(service.seekToAudio(progressInMs));
			}
		});
	}

	public ListenableFuture<MediaPlayerState> stopAudio() {
		return makeCall(audioExecutor, new Callable<ListenableFuture<MediaPlayerState>>() {
			@Override
			public ListenableFuture<MediaPlayerState> call() {
				return Futures.immediateFuture(service.stopAudio());
			}
		});
	}

	public ListenableFuture<Boolean> setUseLoudspeakers(final boolean useLoudspeakers) {
		return makeCall(audioExecutor, new Callable<ListenableFuture<Boolean>>() {
			@Override
			public ListenableFuture<Boolean> call() {
				return Futures.immediateFuture(service.setUseLoudspeakers(useLoudspeakers));
			}
		});
	}

	public ListenableFuture<Void> registerAudioListener(final MediaPlayerStateSender.MediaPlayerStateListener listener) {
		return makeCall(audioExecutor, new Callable<ListenableFuture<Void>>() {
			@Override
			public ListenableFuture<Void> call() {
				service.registerAudioListener(listener);
				return Futures.immediateFuture(null);
			}
		});
	}

	public ListenableFuture<Void> unregisterAllAudioListeners(final MediaPlayerStateSender.MediaPlayerStateListener.Type listenerType, final int contextId, final boolean pauseButtonVisible) {
		return makeCall(audioExecutor, new Callable<ListenableFuture<Void>>() {
			@Override
			public ListenableFuture<Void> call() {
				service.unregisterAllAudioListeners(listenerType, contextId, pauseButtonVisible);
				return Futures.immediateFuture(null);
			}
		});
	}

	public ListenableFuture<Void> unregisterAudioListener(final MediaPlayerStateSender.MediaPlayerStateListener listener) {
		return makeCall(audioExecutor, new Callable<ListenableFuture<Void>>() {
			@Override
			public ListenableFuture<Void> call() {
				service.unregisterAudioListener(listener);
				return Futures.immediateFuture(null);
			}
		});
	}
	
	// BLE
	
	public ListenableFuture<Void> startBeaconScan(final ProximityCallback listener) {
		// BLE calls also skip the main-thread check and run on bleExecutor.
		return makeCall(bleExecutor, new Callable<ListenableFuture<Void>>() {
			@Override
			public ListenableFuture<Void> call() {
				service.startBeaconScan(listener);
				return Futures.immediateFuture(null);
			}
		});
	}
	
	public ListenableFuture<Void> stopBeaconScan() {
		return makeCall(bleExecutor, new Callable<ListenableFuture<Void>>() {
			@Override
			public ListenableFuture<Void> call() {
				service.stopBeaconScan();
				return Futures.immediateFuture(null);
			}
		});
	}

	// Runs the call now if the service is bound, otherwise queues it until binding completes.
	private <T> ListenableFuture<T> makeCall(ListeningExecutorService executor, Callable<ListenableFuture<T>> call) {
		ListenableFuture<T> result;
		// No service means either not yet connected or already cleared; in both cases the call
		// waits in the queue for the next setService.
		if (service == null) {
			result = addPendingRequest(executor, call);
		} else {
			try {
				// submit yields a future of the callable's returned future, and dereference
				// flattens it, so the result succeeds or fails with the inner future.
				result = Futures.dereference(executor.submit(call));
			} catch (Exception e) {
				// Catches exceptions thrown by submit itself, such as a rejected task, and reports
				// them through the returned future rather than to the caller.
				result = Futures.immediateFailedFuture(e);
			}
		}
		return result;
	}

	private <T>  SettableFuture<T> addPendingRequest(final ListeningExecutorService executor, final Callable<ListenableFuture<T>> call) {

		// Returned to the caller at once and completed later by callWhenBound.
		final SettableFuture<T> result = SettableFuture.create();
		// Only runs when setService or clearService drains the queue on the main thread.
		pendingRequests.add(new Runnable() {
			@Override
			public void run() {
				callWhenBound(executor, result, call);
			}
		});
		return result;
	}

	private <T> void callWhenBound(ListeningExecutorService executor, final SettableFuture<T> result, Callable<ListenableFuture<T>> call) {
		// If the caller cancelled while the call was queued, it is never submitted.
		if (result.isCancelled()) {
			return;
		}
		// Reached when clearService drains the queue, because service has already been set to
		// null.
		if (service == null) {
			result.setException(createRemoteException("Background Service is unbound"));
			return;
		}
		try {
			// Same submit-and-flatten step as in makeCall, but the outcome is copied into the
			// caller's SettableFuture. A later cancel of result does not cancel serviceResult.
			ListenableFuture<T> serviceResult = Futures.dereference(executor.submit(call));
			// Forwards success or failure into result. Setting a future that was cancelled
			// meanwhile has no effect.
			Futures.addCallback(serviceResult,  new FutureCallback<T>() {
				@Override
				public void onSuccess(T value) {
					result.set(value);
				}

				@Override
				public void onFailure(Throwable throwable) {
					result.setException(throwable);
				}
			});
		} catch (Exception e) {
			// Exceptions thrown by submit fail the caller's future, as in makeCall.
			result.setException(e);
		}
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
	private RemoteException createRemoteException(String message) {
		// The message constructor exists only on API 15 and later, which SDK_INT >
		// ICE_CREAM_SANDWICH selects. On API 14 the exception carries no message.
		return Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH ?
				new RemoteException(message) :
				new RemoteException();
	}

	private class BackgroundServiceConnection implements ServiceConnection {
		@Override
		public void onServiceConnected(ComponentName className, final IBinder service) {
			Log.i("ci.BackgroundServiceConnection", "#onServiceConnected");
			// The hand-off runs the state change through mainThreadExecutor, because setService
			// checks for the main thread.
			mainThreadExecutor.execute(new Runnable() {
				@Override
				public void run() {
					// Passing this connection lets setService ignore it if bind or unbind has
					// since replaced connection. The cast assumes the binder is the service's own
					// BackgroundBinder.
					setService(BackgroundServiceConnection.this, ((BackgroundService.BackgroundBinder)service).getService());
				}
			});
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			Log.i("ci.BackgroundServiceConnection", "#onServiceDisconnected");
			// An unexpected disconnect takes the same clearing path as unbind: connection becomes
			// null, so a later bind is allowed.
			mainThreadExecutor.execute(new Runnable() {
				@Override
				public void run() {
					clearService();
				}
			});
		}
	};
}
