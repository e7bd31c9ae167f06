package com.google.android.apps.cultural.network;

import android.util.Log;

import com.google.android.apps.cultural.common.CorePreferences;
import com.google.android.apps.cultural.common.CulturalAccount;
import com.google.android.apps.cultural.util.CulturalExecutors;
import com.google.android.apps.cultural.util.ExtraPreconditions;
import com.google.android.apps.cultural.util.RealtimeSource;
import com.google.android.apps.cultural.util.SharedExtraPreconditions;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;
import com.google.common.collect.Lists;
import com.google.common.util.concurrent.Atomics;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.ListeningScheduledExecutorService;
import com.google.common.util.concurrent.SettableFuture;
import com.google.protos.micro.cultural;

import java.net.URL;
import java.util.Collection;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The network controller that coordinates access to the network through a small state machine
 * (DISCONNECTED, IDLE, RUNNING, ERROR, USER_AUTH_FAIL) and submits requests to the network pool.
 */
public class NetworkController implements NetworkSender {
  /**
   * Log tag shared by the controller and its nested task and listeners.
   */
  private static final String TAG = "ci.NetworkController";

  // Hold off request for long time if user auth fails
  private static final long AUTH_FAIL_HOLD_TIME_MILLIS = 30L * 1_000L;

  private static final boolean DEBUG = false;

  // How often we report latency statistics
  private static final int REPORT_LATENCY_REQUEST_INTERVAL = 5;

  // Latency tracking is enabled no matter debug or dev.
  private static final boolean DEBUG_LATENCY = true;

  /**
   * Bundle keys used by Memento and NetworkControllerMementoFactory; changing them loses state
   * saved under the old names.
   */
  static final String KEY_LAST_STATE_CHANGE_TIME_MS = "net_last_state_change_time_ms";
  static final String KEY_NETWORK_STATE = "net_state";

  /**
   * Guarded by this object's monitor; every method that reads or writes it is synchronized, except
   * scheduleCancelAuthFailState, which reads it unguarded.
   */
  private NetworkState state = NetworkState.DISCONNECTED;

  // By using an AtomicReference<>, we avoid needing a lock over retrieving and updating a token
  // from any thread of execution.
  private AtomicReference<String> authToken = Atomics.newReference(null);

  private final CorePreferences corePreferences;
  private final URL baseUrl;
  private final ListeningScheduledExecutorService stateExecutor;
  private final ListeningExecutorService networkPoolExecutor;
  private final RealtimeSource realtimeSource;
  private Supplier<AuthTokenState> authTokenStateSupplier;
  private Supplier<ConnectivityState> connectivityStateSupplier;
  private Supplier<HttpHandler> httpHandlerSupplier;
  /**
   * The only delayed transition kept for cancelling; scheduling a new one cancels the previous one
   * first.
   */
  private ScheduledFuture<Void> pendingStateTransition;
  private MobileHeadersFactory mobileHeadersFactory;
  private ConnectivityState connectivityState;
  private AuthTokenState authTokenState;
  private ConnectivityState.Listener connectivityStateListener;
  private AuthTokenState.Listener authTokenStateListener;
  private CulturalAccount culturalAccount;
  private ExponentialBackoff errorBackoff;
  /**
   * Elapsed-realtime milliseconds, not wall-clock time, so it is only comparable with values from
   * the same source.
   */
  private long lastStateChangeTimeMillis;

  private final LatencyTracker latencyTracker;
  /**
   * Reset to zero after each latency dump.
   */
  private int latencyReportCounter;
  private cultural.mobile.Device deviceHeader;
  private cultural.mobile.Application applicationHeader;
  /**
   * Built once and reused as the header envelope for every request; the device header inside it
   * may later be updated in place by the connectivity listener.
   */
  private cultural.mobile.MobileRequest mobileRequest;

  /**
   * Construct a NetworkController. Note that the default start will be
   * Disconnected.
   *
   * @param baseUrl remote base URL
   * @param executor for running tasks
   * @param networkPoolExecutor executor on which network requests are run
   * @param corePreferences preferences (or configuration) being used
   * @param culturalAccount the Account type found on the device
   * @param realtimeSource source of elapsed realtime
   * @param authTokenStateSupplier reference to monitor for managing authentication state
   * @param connectivityStateSupplier reference to state monitor to determine if we have
   *        connectivity
   * @param httpHandlerSupplier reference to factory used to provide access to an HttpHandler
   * @param mobileHeadersFactory factory for the device and application request headers
   */
  public NetworkController(
      URL baseUrl,
      ListeningScheduledExecutorService executor,
      ListeningExecutorService networkPoolExecutor,
      CorePreferences corePreferences,
      CulturalAccount culturalAccount,
      RealtimeSource realtimeSource,
      Supplier<AuthTokenState> authTokenStateSupplier,
      Supplier<ConnectivityState> connectivityStateSupplier,
      Supplier<HttpHandler> httpHandlerSupplier,
      MobileHeadersFactory mobileHeadersFactory) {

    Preconditions.checkNotNull(baseUrl, "baseUrl cannot be null");
    Preconditions.checkNotNull(executor, "executor cannot be null");
    Preconditions.checkNotNull(culturalAccount, "account cannot be null");
    Preconditions.checkNotNull(
        authTokenStateSupplier, "auth change supplier cannot be null");
    Preconditions.checkNotNull(
        connectivityStateSupplier, "connectivity change event supplier cannot be null");
    Preconditions.checkNotNull(
        httpHandlerSupplier, "http handler supplier cannot be null");
    Preconditions.checkNotNull(
        mobileHeadersFactory, "mobile headers factory cannot be null");

    this.baseUrl = baseUrl;
    this.stateExecutor = executor;
    this.networkPoolExecutor = networkPoolExecutor;
    this.corePreferences = corePreferences;
    this.culturalAccount = culturalAccount;
    this.realtimeSource = realtimeSource;
    this.authTokenStateSupplier = authTokenStateSupplier;
    this.connectivityStateSupplier = connectivityStateSupplier;
    this.httpHandlerSupplier = httpHandlerSupplier;
    this.mobileHeadersFactory = mobileHeadersFactory;
    // Listeners are created once so the same instances can be deregistered in networkStopping.
    this.authTokenStateListener = new AuthTokenStateListener(this);
    this.connectivityStateListener = new ConnectivityStateListener(this, mobileHeadersFactory);
    this.errorBackoff = new ExponentialBackoff(corePreferences.getNetworkInitialBackoff(),
        corePreferences.getNetworkMaxBackoff());
    deviceHeader = mobileHeadersFactory.createDevice();
    applicationHeader = mobileHeadersFactory.createApplication();
    cultural.mobile.RequestHeader header = new cultural.mobile.RequestHeader()
        .setDevice(deviceHeader)
        .setApplication(applicationHeader);
    mobileRequest = new cultural.mobile.MobileRequest().setHeader(header);
    // Starts the state clock at construction, so a memento saved before any transition still has a
    // nonzero time.
    lastStateChangeTimeMillis = realtimeSource.elapsedRealtime();
    latencyTracker = new LatencyTracker();
  }

  /**
   * Invalidate the auth token so that new requests will not use it any longer.
   */
  public synchronized void invalidateToken() {
    SharedExtraPreconditions.checkProviderThread();
    Log.i(TAG, "#invalidateToken");
    // Clears the stored token atomically and passes the old value, which may be null when no token
    // was held.
    culturalAccount.invalidate(authToken.getAndSet(null));
  }

  /**
   * Must be called on the network pool thread.
   * Take responsibility for invalidating the auth token when the server returned unauthorized.
   *
   * @param invalidAuthToken the authtoken that cause unauthorized (401)
   */
  public synchronized void invalidateToken(String invalidAuthToken) {
    SharedExtraPreconditions.checkNetworkPoolThread();
    // Only the first caller holding this exact token invalidates it and enters the auth-fail hold;
    // a stale token from a parallel task, or one already replaced, does nothing.
    if (authToken.compareAndSet(invalidAuthToken, null)) {
      Log.i(TAG, "#invalidateToken with token");
      culturalAccount.invalidate(invalidAuthToken);
      scheduleChangeStateToAuthFail(AUTH_FAIL_HOLD_TIME_MILLIS);
    }
  }

  /**
   * Return a NetworkConnection higher level access to the using the baseUrl,
   * {@link NetworkController#baseUrl}.
   * @return the instance of NetworkConnection
   */
  NetworkConnection getConnection() {
    // Captures the token current at this moment; a later refresh does not change an existing
    // connection.
    NetworkConnection connection = new NetworkConnection(
        baseUrl, authToken.get(), httpHandlerSupplier, corePreferences);
    return connection;
  }

  private synchronized void trackLatency(NetworkResponse response) {
    if (latencyTracker.recordLatency(response.timings)) {
      Log.d(TAG, "Latency: " + response.timings.toString());
    }
    // Post-increment: the comparison sees the value before it grows.
    if (latencyReportCounter++ >= REPORT_LATENCY_REQUEST_INTERVAL) {
      Log.d(TAG, latencyTracker.toString());
      latencyReportCounter = 0;
    }
  }

  /**
   * Called only on the DISCONNECTED to RUNNING transition; fresh monitor instances are taken from
   * the suppliers each time.
   */
  private void networkStarting() {
    authTokenState = authTokenStateSupplier.get();
    authTokenState.registerListener(authTokenStateListener);

    connectivityState = connectivityStateSupplier.get();
    connectivityState.registerListener(connectivityStateListener);
  }

  /**
   * Null checks make this safe to call repeatedly, for example from both shutdown and the
   * DISCONNECTED transition.
   */
  private void networkStopping() {
    if (connectivityState != null) {
      connectivityState.deregisterListener(connectivityStateListener);
      connectivityState = null;
    }
    if (authTokenState != null) {
      authTokenState.deregisterListener(authTokenStateListener);
      authTokenState = null;
    }
  }

  /**
   * Schedules a transition on the state executor to go from state 'fromState' to
   * 'toState'. If fromState is null, then this is treated as a wildcard.
   *
   * @param fromState the from-state required for the transition to succeed
   * @param toState the state to transition to
   */
  void scheduleTransition(final NetworkState fromState, final NetworkState toState) {
    // Unlike scheduleChangeStateTo, this does not cancel or replace the pending transition.
    stateExecutor.submit(new Runnable() {
      @Override
      public void run() {
        performTransition(fromState, toState);
      }
    });
  }

  /**
   * Schedules a change to the desired state, cancelling any prior pending
   * transitions.
   *
   * @param newState the state to transition to
   * @param delay delay in milliseconds
   */
  synchronized void scheduleChangeStateTo(final NetworkState newState, long delay) {
    cancelPendingTransition();
    // Cancelling first keeps at most one delayed transition outstanding.
    pendingStateTransition = stateExecutor.schedule(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        changeStateTo(newState);
        return null; // Void
      }
    }, delay, TimeUnit.MILLISECONDS);
  }

  /**
   * @param newState schedule to transition to this state immediately and
   *                 afterwards transition to the nextState
   * @param nextState the state to transition to after the delay
   * @param delay delay in milliseconds before transitioning to nextState
   */
  synchronized void scheduleChangeStateTo(final NetworkState newState,
      final NetworkState nextState, final long delay) {
    cancelPendingTransition();
    // Runs immediately; the follow-up call then replaces this future with the delayed transition
    // to nextState.
    pendingStateTransition = stateExecutor.schedule(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        changeStateTo(newState);
        // Called from inside the scheduled task, so it cancels the already-running future (a no-op
        // without interrupt) before storing the new one.
        scheduleChangeStateTo(nextState, delay);
        return null;
      }
    }, 0, TimeUnit.MILLISECONDS);
  }

  /**
   * Performs an immediate transition to an new state, if the desired from-state is null or matches
   * the current state. It should only be called in the state executor.
   *
   * @param fromState the from-state required for the transition to succeed
   * @param toState the state to transition to
   */
  synchronized void performTransition(NetworkState fromState, NetworkState toState) {
    // A null fromState means any current state matches.
    if (fromState == null || state == fromState) {
      changeStateTo(toState);
    }
  }

  /**
   * Request a state transition. Must be performed in a network or network scheduler thread.
   *
   * @param newState the state to make current
   * @return the state actually reached
   */
  synchronized NetworkState changeStateTo(NetworkState newState) {
    SharedExtraPreconditions.checkThreadGroupName(CulturalExecutors.NETWORK_THREAD_GROUP,
        CulturalExecutors.NETWORK_SCHEDULER_THREAD_GROUP);

    // If we're already in the desired state, return it (possibly resetting the backoff timeout)
    if (state == newState) {
      if (newState == NetworkState.RUNNING) {
        errorBackoff.reset();
      }
      return state;
    }

    // If we're transitioning to a different state, cancel any pending transition
    cancelPendingTransition();

    lastStateChangeTimeMillis = realtimeSource.elapsedRealtime();

    // Otherwise, verify/handle transition from the current state to the desired state
    switch (newState) {
      case DISCONNECTED:
        // We can always disconnect
        networkStopping();
        state = NetworkState.DISCONNECTED;
        return state;

      case IDLE:
        // Idle means that we have no active tasks, but we're still able to service requests. This
        // is a holding state till we time out and disconnect.
        state = NetworkState.IDLE;
        // IDLE automatically disconnects after the configured idle timeout unless another state
        // change cancels it first.
        scheduleChangeStateTo(NetworkState.DISCONNECTED, corePreferences.getNetworkIdleTimeout());
        return state;

      case ERROR:
        // From any state we can have an error, which will exponentially back off, and
        // eventually disconnect
        state = NetworkState.ERROR;
        // Each consecutive ERROR waits longer before disconnecting; reset only when RUNNING is
        // requested while already RUNNING.
        scheduleChangeStateTo(NetworkState.DISCONNECTED, errorBackoff.getNextDelay());
        return state;

      // No timeout here; leaving this state relies on a separately scheduled transition or an
      // auth-token refresh.
      case USER_AUTH_FAIL:
        state = NetworkState.USER_AUTH_FAIL;
        return state;

      case RUNNING:
        // If running, we must be coming from disconnected or idle
        switch (state) {
          case DISCONNECTED:
            networkStarting();
            state = NetworkState.RUNNING;
            return state;

          case IDLE:
            state = NetworkState.RUNNING;
            return state;

          // RUNNING cannot override these states; callers see the returned state differ from
          // RUNNING and give up.
          case ERROR:
          case USER_AUTH_FAIL:
            return state;

          // Reached only if the current state is APP_AUTH_FAIL. Unlike the outer default, no
          // disconnect is scheduled.
          default:
            Log.e(TAG, String.format("Unexpected transition from %s -> %s", state, newState));
            state = NetworkState.ERROR;
            return state;
        }

      // Reached only for APP_AUTH_FAIL, which has no handler of its own.
      default:
        String errorMessage = String.format("Unexpected transition from %s -> %s", state, newState);
        Log.e(TAG, errorMessage);
        state = NetworkState.ERROR;
        scheduleChangeStateTo(NetworkState.DISCONNECTED, errorBackoff.getNextDelay());
        return state;
    }
  }

  /**
   * Cancel any pending transition, unscheduling it from the state executor.
   */
  private synchronized void cancelPendingTransition() {
    if (pendingStateTransition != null) {
      // false: a transition already running is allowed to finish.
      pendingStateTransition.cancel(false);
      pendingStateTransition = null;
    }
  }

  /**
   * Enters USER_AUTH_FAIL now and drops back to IDLE after timeoutMillis.
   */
  public void scheduleChangeStateToAuthFail(long timeoutMillis) {
    Log.i(TAG, "#changeStateToAuthFail");
    scheduleChangeStateTo(NetworkState.USER_AUTH_FAIL, NetworkState.IDLE, timeoutMillis);
  }

  public void scheduleCancelAuthFailState() {
    Log.i(TAG, "#exitAuthFailState in state: " + state);
    // Unsynchronized read; the state can change before the scheduled transition runs.
    if (state == NetworkState.USER_AUTH_FAIL) {
      scheduleChangeStateTo(NetworkState.IDLE, 0 /* delay */);
    }
  }

  /**
   * Sends network requests asynchronously on the network pool.
   *
   * @param networkRequests the request list, must not be null
   * @param networkResponses a list of response futures, which will be updated with the actual
   *     responses from the network
   * @return future that is completed when the request is done.
   */
  @Override
  public synchronized ListenableFuture<NetworkResponse> sendRequests(
      Collection<NetworkRequest> networkRequests,
      Collection<SettableFuture<NetworkResponse>> networkResponses) {

    Preconditions.checkNotNull(networkRequests, "Request cannot be null");

    // If the user auth failed, don't immediately try again -- this will surely fail!
    ExtraPreconditions.checkNotMainThread();
    // While the auth hold lasts, returns a synthetic 401 without touching the network; the
    // per-request futures are left uncompleted.
    if (state == NetworkState.USER_AUTH_FAIL) {
      return Futures.immediateFuture(new NetworkResponse(
          NetworkResponse.NetworkResponseStatus.ERROR, 401));
    }

    // Called outside the network threads this would fail the thread-group check, so callers must
    // already be on one of them.
    changeStateTo(NetworkState.RUNNING);

    // Fetch a token if we don't have one yet.
    if (authToken.get() == null) {
      try {
        // Blocks this thread until the account returns a token, which is why the main thread is
        // rejected above.
        authToken.set(culturalAccount.getAuthToken().get());
      } catch (InterruptedException e) {
        Log.e(TAG, "Interrupted while getting token.", e);
        // Failing the futures does not stop the task below; it is still sent with a null token.
        for (SettableFuture<?> response : networkResponses) {
          response.setException(e);
        }
      } catch (ExecutionException e) {
        Log.w(TAG, "Exception while getting token.", e);
        for (SettableFuture<?> response : networkResponses) {
          response.setException(e);
        }
        // Only auth errors start the hold; other failures fall through and still send the request.
        if (e.getCause() instanceof GoogleAuthException) {
          scheduleChangeStateToAuthFail(AUTH_FAIL_HOLD_TIME_MILLIS);
          return Futures.immediateFuture(new NetworkResponse(
              NetworkResponse.NetworkResponseStatus.ERROR, e.getCause(), 401));
        }
      }
    }

    NetworkRequest headerRequest = new NetworkRequest(mobileRequest);
    NetworkTask task =
        new NetworkTask(
            this,
            getConnection(),
            headerRequest,
            networkRequests,
            networkResponses,
            corePreferences.getNetworkRetryCount(),
            authToken.get());

    // Network work runs on the pool; the returned future carries the last attempt's response.
    return networkPoolExecutor.submit(task);
  }

  @Override
  public cultural.mobile.Device getDeviceHeader() {
    return deviceHeader;
  }

  /**
   * Sends the requests over a connection, retrying up to the configured count.
   */
  static class NetworkTask implements Callable<NetworkResponse> {
    private final NetworkController controller;

    private final NetworkConnection connection;

    // Request that encloses the auth and other headers
    private final NetworkRequest headerRequest;

    // The payload for this request
    private final Collection<NetworkRequest> requests;

    // The futures that must be updated with the response.
    private final Collection<SettableFuture<NetworkResponse>> responses;

    // Number of times to retry sending the request upon failure
    private final int retryCount;

    // Current authentication token
    private final String authToken;

    /**
     * Note the passed in collections are copied.
     */
    public NetworkTask(
        NetworkController controller,
        NetworkConnection connection,
        NetworkRequest headerRequest,
        Collection<NetworkRequest> requests,
        Collection<SettableFuture<NetworkResponse>> responses,
        int retryCount,
        String authToken) {
      this.controller = controller;
      this.connection = connection;
      this.headerRequest = headerRequest;
      // Copies the lists so later changes by the caller do not affect a task already queued.
      this.requests = Lists.newLinkedList(requests);
      this.responses = Lists.newLinkedList(responses);
      this.retryCount = retryCount;
      this.authToken = authToken;
    }

    @Override
    public NetworkResponse call() throws Exception {
      SharedExtraPreconditions.checkNetworkPoolThread();
      // Returned unchanged when retryCount is zero or less, because the loop then never runs.
      NetworkResponse response =
          new NetworkResponse(NetworkResponse.NetworkResponseStatus.ERROR, 500);
      for (int i = 0; i < retryCount; i++) {
        // Re-checked on every attempt so that a disconnect, error or auth hold during retries
        // stops the loop.
        NetworkState stateResult = controller.changeStateTo(NetworkState.RUNNING);
        if (stateResult != NetworkState.RUNNING) {
          // The network could not be brought to running, so give up
          response =
              new NetworkResponse(
                  NetworkResponse.NetworkResponseStatus.NOT_CONNECTED, 500);
          break;
        }

        response = connection.makeHttpRequest(headerRequest, requests, responses);
        if (response.timings != null) {
          controller.trackLatency(response);
        }

        // Ensure the auth token was valid in case it needs refreshing
        if (!response.isAuthenticationSuccessful()) {
          Log.i(TAG, "Application authentication failed need to reauth");
          // Uses the token this task was built with, so only the first failing task triggers
          // invalidation and the auth hold.
          controller.invalidateToken(authToken);
        }

        // If the server indicates we are obsolete, stop retrying.
        if (response.isAppVersionObsolete()) {
          Log.w(TAG, "Server indicates app version is obsolete / unsupported");
          break;
        }

        // Any other failure is retried until retryCount attempts have been made.
        if (response.isSuccess()) {
          break;
        }
      }
      return response;
    }
  }

  private static class AuthTokenStateListener implements AuthTokenState.Listener {
    private final NetworkController controller;

    public AuthTokenStateListener(NetworkController controller) {
      this.controller = Preconditions.checkNotNull(controller);
    }

    @Override
    public void onAuthTokenRefresh() {
      // A refreshed token ends an auth hold early; in any other state the transition is skipped.
      controller.scheduleTransition(NetworkState.USER_AUTH_FAIL, NetworkState.IDLE);
    }
  }

  static class ConnectivityStateListener implements ConnectivityState.Listener {
    private final NetworkController controller;
    private final MobileHeadersFactory mobileHeadersFactory;

    public ConnectivityStateListener(NetworkController controller,
        MobileHeadersFactory mobileHeadersFactory) {
      this.controller = Preconditions.checkNotNull(controller);
      this.mobileHeadersFactory = Preconditions.checkNotNull(mobileHeadersFactory);
    }

    @Override
    public void onConnectivityStateChange(boolean connected) {
      if (!connected) {
        // Schedule the network to disconnect at the first available opportunity
        controller.scheduleTransition(null, NetworkState.DISCONNECTED);
      } else {
        // Schedule a connect transition. If the network is currently disconnected, this will move
        // it to the idle state; otherwise, it's a no-op.
        controller.scheduleTransition(NetworkState.DISCONNECTED, NetworkState.IDLE);
        // Updates the shared device header in place, so requests sent later carry the refreshed
        // device data.
        mobileHeadersFactory.update(controller.getDeviceHeader());
      }
    }
  }

  public void shutdown() {
    ExtraPreconditions.checkMainThread();
    networkStopping();
  }

  /**
   * Stores the current state of the network controller and the time of its last change
   * in a memento.
   */
  public synchronized Memento saveStateToMemento() {
    // Stores the name, not the enum, so it can be persisted as a string.
    return new Memento(state.name(), lastStateChangeTimeMillis);
  }

  public synchronized boolean restoreStateFromMemento(Memento memento) {
    if (memento != null) {
      try {
        // Retrieve the state name, and convert that to an enum.
        NetworkState savedState = NetworkState.valueOf(memento.getStateNameValue());
        long savedLastStateChangeTimeMillis = memento.getLastChangedTimeMillisValue();

        // If we were in the user auth fail state and its hold time hasn't expired yet,
        // resume it for the remaining time.
        long remainingTimeoutMillis =
            savedLastStateChangeTimeMillis + AUTH_FAIL_HOLD_TIME_MILLIS
                - realtimeSource.elapsedRealtime();
        // Only the auth-fail hold is restored; every other saved state is ignored and false is
        // returned.
        if (savedState == NetworkState.USER_AUTH_FAIL && remainingTimeoutMillis > 0) {
          Log.i(TAG, "Net state restored for AUTH_FILE timeout left: " + remainingTimeoutMillis);
          scheduleChangeStateToAuthFail(remainingTimeoutMillis);
          return true;
        }
      } catch (RuntimeException e) {
        // An unknown state name can't be restored, so log and ignore it.
        Log.w(TAG, "Invalid network state in memento, not restoring");
      }
    }
    return false;
  }

  /**
   * The Memento for the network controller, used to save state on restart.
   */
  public static class Memento {
    private final String stateNameValue;
    private final long lastChangedTimeMillisValue;

    public Memento(String stateName, long lastChangedTimeMillis) {
      this.stateNameValue = Preconditions.checkNotNull(stateName);
      this.lastChangedTimeMillisValue = lastChangedTimeMillis;
    }

    public static String getStateNameKey() {
      return KEY_NETWORK_STATE;
    }

    public String getStateNameValue() {
      return stateNameValue;
    }

    public static String getLastChangedTimeMillisKey() {
      return KEY_LAST_STATE_CHANGE_TIME_MS;
    }

    public long getLastChangedTimeMillisValue() {
      return lastChangedTimeMillisValue;
    }
  }

  /**
   * The state machine has the following states :
   *   <code>DISCONNECTED</code> : means that we don't have network connection
   *   <code>IDLE</code> : means that we have network connection and are able
   *   to make requests but we have nothing to do right now.
   *   <code>RUNNING</code> : means that requests are being sent
   */
  enum NetworkState {
    DISCONNECTED,
    IDLE,
    RUNNING,
    ERROR,
    USER_AUTH_FAIL, // User authentication has failed
    APP_AUTH_FAIL
  }
}
