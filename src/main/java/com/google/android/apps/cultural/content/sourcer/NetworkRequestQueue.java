package com.google.android.apps.cultural.content.sourcer;

import android.util.Log;

import com.google.android.apps.cultural.util.SharedExtraPreconditions;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.util.concurrent.ForwardingListenableFuture;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.SettableFuture;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protos.micro.cultural.mobile.MobileRequest.RequestBody;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicBoolean;

public class NetworkRequestQueue {
  private HashMap<RequestBody, NetworkResponseFuture> map = Maps.newHashMap();
  private LinkedList<NetworkResponseFuture> queue = Lists.newLinkedList();
  private int maxId = 0;
  private int pendingTasks = 0;
  private Set<QueueListenerCallback> listenerSet = new HashSet<QueueListenerCallback>();

  private final ListeningExecutorService providerExecutor;

  public interface QueueListenerCallback {
    public void itemAdded(NetworkResponseFuture newElement);
  }

  public NetworkRequestQueue(ListeningExecutorService providerExecutor) {
    this.providerExecutor = providerExecutor;
  }

  /** Registers a new listener callback with this queue. */
  public synchronized void addQueueListener(QueueListenerCallback qlc) {
    listenerSet.add(qlc);
  }

  /** Remove a registered listener callback from this queue. */
  public synchronized boolean removeQueueListener(QueueListenerCallback qlc) {
    return listenerSet.remove(qlc);
  }

  private void notifyListenersItemAdded(NetworkResponseFuture newElement) {
    for (QueueListenerCallback qlc : listenerSet) {
      qlc.itemAdded(newElement);
    }
  }

  /**
   * Foreground requests go to the front of the queue.
   */
  public synchronized NetworkResponseFuture offer(final SourceEntry sourceEntry) {
    return offer(sourceEntry, false);
  }

  public synchronized NetworkResponseFuture offer(final SourceEntry sourceEntry,
      final boolean background) {
    // A new background request goes to the back. A request that is already queued always moves to
    // the front, even when background is true, so asking for it again raises its priority.
    boolean addFirst = !background;

    final RequestBody requestBody = new RequestBody();
    try {
      requestBody.mergeFrom(sourceEntry.bytes);
    } catch (InvalidProtocolBufferMicroException e) {
      // Undecodable request bytes produce an already failed future that is never added to the
      // queue or map. It still uses up an id.
      return new NetworkResponseFuture(e, maxId++);
    }

    NetworkResponseFuture returnedNetworkResponseFuture = null;

    // RequestBody is the map key, so identical requests share one future, and pendingTasks is
    // counted only once for them.
    if (!map.containsKey(requestBody)) {
      returnedNetworkResponseFuture =
          new NetworkResponseFuture(this, providerExecutor, requestBody, maxId++);
      pendingTasks++;
      map.put(requestBody, returnedNetworkResponseFuture);
    } else {
      addFirst = true; // Already in queue, move it to the front.
      returnedNetworkResponseFuture = map.get(requestBody);
      queue.remove(returnedNetworkResponseFuture); // Remove from queue & add back again later.
    }

    final NetworkResponseFuture newElement = returnedNetworkResponseFuture;

    if (addFirst) {
      queue.addFirst(newElement);
    } else {
      queue.addLast(newElement);
    }

    // Listeners are called while the queue lock is held, and they are called for duplicate
    // requests too.
    notifyListenersItemAdded(newElement);

    return newElement;
  }

  /**
   * Resubmits the request to the end of the queue. Does NOT check for identical requests.
   */
  public synchronized void requeue(final NetworkResponseFuture netResponseFuture) {
    // The state is reset so that getNextItemToLoad can hand the future out again. The caller must
    // make sure the future is not already in the queue, because a duplicate queue entry would
    // otherwise result.
    netResponseFuture.state = QueueElementLoadingState.NEW;
    pendingTasks++;
    map.put(netResponseFuture.getRequest(), netResponseFuture);
    queue.addLast(netResponseFuture);
  }

  public synchronized NetworkResponseFuture remove(final RequestBody internalRequest) {
    final NetworkResponseFuture response = map.remove(internalRequest);
    if (response != null) {
      // pendingTasks counts only NEW entries. A LOADING entry was already deducted when it was
      // handed out.
      if (response.getState() == QueueElementLoadingState.NEW) {
        --pendingTasks;
      }
      queue.remove(response);
    }
    return response;
  }

  public synchronized boolean isEmpty() {
    return queue.isEmpty();
  }

  public synchronized int size() {
    return queue.size();
  }

  /** Returns the number of elements in the queue that need to be loaded. */
  public synchronized int pendingSize() {
    return pendingTasks;
  }

  /**
   * Returns the next element in the queue that should be loaded. The caller is responsible for
   * loading this element.
   */
  public synchronized NetworkResponseFuture getNextItemToLoad() {
    // Only network pool threads may take work, as enforced by this check.
    SharedExtraPreconditions.checkNetworkPoolThread();

    if (pendingTasks == 0) {
      return null;
    }

    NetworkResponseFuture nextItem = null;
    // The queue is scanned from the front, so the first NEW entry, which carries the highest
    // priority, is loaded. LOADING entries stay in the queue until set or setException removes
    // them.
    for (final NetworkResponseFuture netResponseFuture : queue) {
      // We found the next item to load.
      if (netResponseFuture.getState() == QueueElementLoadingState.NEW) {
        nextItem = netResponseFuture;
        nextItem.state = QueueElementLoadingState.LOADING;
        --pendingTasks;
        break;
      }
    }

    return nextItem;
  }

  public static class NetworkResponseFuture
      extends ForwardingListenableFuture.SimpleForwardingListenableFuture<byte[]> {
    private static final String TAG = "ci.NetResponseFuture";
    private static final boolean DEBUG = false;

    /**
     * Guards single completion: only the first call to set, setException or cancel takes effect.
     */
    private final AtomicBoolean isDone = new AtomicBoolean(false);
    private final RequestBody request;
    private final NetworkRequestQueue queue;
    private final int id;
    private final ListeningExecutorService provider;
    /** The loading state of the element in the queue. */
    private volatile QueueElementLoadingState state = QueueElementLoadingState.NEW;

    public NetworkResponseFuture(final NetworkRequestQueue queue,
        final ListeningExecutorService provider, final RequestBody internalRequest,
        final int idNumber) {
      super(SettableFuture.create());
      this.queue = Preconditions.checkNotNull(queue);
      this.provider = Preconditions.checkNotNull(provider);
      this.request = internalRequest;
      this.id = idNumber;
    }

    /**
     * Creates an already failed future that is not attached to a queue.
     *
     * @param t Network Exception
     */
    public NetworkResponseFuture(final Throwable t, final int idNumber) {
      super(Futures.<byte[]>immediateFailedFuture(t));
      this.queue = null;
      this.provider = null;
      this.request = null;
      this.id = idNumber;
      this.isDone.set(true);
    }

    @Override
    public boolean cancel(final boolean mayInterruptIfRunning) {
      // Cancelling is treated as failing with a CancellationException, which also removes the
      // request from the queue.
      return setException(new CancellationException());
    }

    public boolean setException(final Throwable t) {
      Log.w(TAG, "#setException", t);
      return executeOnceIfNotDone(new Runnable() {
        @Override
        public void run() {
          // The queue removal and completion run on the provider executor. They only start after
          // the caller has released the queue lock.
          queue.remove(request);
          ((SettableFuture<byte[]>) delegate()).setException(t);
        }
      });
    }

    public boolean set(final byte[] bytes) {
      return executeOnceIfNotDone(new Runnable() {
        @Override
        public void run() {
          queue.remove(request);
          ((SettableFuture<byte[]>) delegate()).set(bytes);
        }
      });
    }

    /**
     * Returns true only for the call that wins the race to complete the future. Later calls do
     * nothing and return false. On a future created by the failed constructor, isDone is already
     * true, so a null queue or provider is never reached here.
     */
    private boolean executeOnceIfNotDone(final Runnable r) {
      boolean first = false;
      if (isDone.compareAndSet(false, true)) {
        first = true;
        // Once isDone is set to true, it should never be modified so no else!
        provider.submit(r);
      }
      return first;
    }

    public int getId() {
      return id;
    }

    public RequestBody getRequest() {
      return this.request;
    }

    public QueueElementLoadingState getState() {
      return this.state;
    }
  }

  /** An enum describing the different loading states of the download. */
  public enum QueueElementLoadingState {
    NEW, // Item needs to be downloaded.
    LOADING; // Item has been queued to be downloaded, but not yet received.
  }

}
