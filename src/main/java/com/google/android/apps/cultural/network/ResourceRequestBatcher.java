/*
 * Turns queued resource requests into batched network calls and routes each reply back to the
 * future of the request that asked for it. When the queue goes from empty to one pending item,
 * itemAdded submits a NetworkTask to the executor. The task takes up to the preferred batch size
 * of requests, wraps each in a NetworkRequest, gives each a SettableFuture and sends them all
 * through the NetworkController. Per-request callbacks complete or requeue the queued futures, and
 * a batch callback fails the ones left unfinished and starts another task while work remains.
 * Callbacks and tasks check that they run on the network pool thread.
 */
package com.google.android.apps.cultural.network;

import android.util.Log;

import com.google.android.apps.cultural.common.CorePreferences;
import com.google.android.apps.cultural.content.sourcer.NetworkRequestQueue;
import com.google.android.apps.cultural.content.sourcer.NetworkRequestQueue.NetworkResponseFuture;
import com.google.android.apps.cultural.content.sourcer.NetworkRequestQueue.QueueListenerCallback;
import com.google.android.apps.cultural.util.SharedExtraPreconditions;
import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.SettableFuture;
import com.google.protos.micro.cultural;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

/** Batches queued resource requests and sends them to the network whenever a request is added. */
public class ResourceRequestBatcher implements QueueListenerCallback {

    private static final boolean DEBUG = false;
    /**
     * With DEBUG false the tag is "ci.ResourceRequestBatcher"; with DEBUG true the prefix is
     * empty.
     */
    private static final String TAG = (DEBUG ? "" : "ci.") + "ResourceRequestBatcher";

    /**
     * Pool that runs each NetworkTask; it is passed on to every task as its networkPoolExecutor.
     */
    private final ListeningExecutorService executor;
    private final NetworkController networkController;
    private final NetworkRequestQueue queue;
    private final CorePreferences corePreferences;

    /**
     * Package-private so that callers go through create, which also registers the listener.
     */
    ResourceRequestBatcher(
            ListeningExecutorService executor,
            NetworkController networkController,
            NetworkRequestQueue queue,
            CorePreferences corePreferences) {
        this.executor = executor;
        this.networkController = networkController;
        this.queue = queue;
        this.corePreferences = corePreferences;
    }

    public static ResourceRequestBatcher create(
            ListeningExecutorService executor,
            NetworkController networkController,
            NetworkRequestQueue queue,
            CorePreferences corePreferences) {
        ResourceRequestBatcher batcher =
                new ResourceRequestBatcher(executor, networkController, queue, corePreferences);
        // Without this registration itemAdded is never called, and nothing would ever start a
        // NetworkTask.
        queue.addQueueListener(batcher);
        return batcher;
    }

    /**
     * Takes up to {@code maxBatchSize} requests from the queue for the next batch.
     *
     * <p>This method should only be called from the network pool thread.
     */
    static List<NetworkResponseFuture> getRequestsForNextBatch(
            NetworkRequestQueue queue, int maxBatchSize) {
        // Throws unless called on the network pool thread, because the queue is drained only
        // there.
        SharedExtraPreconditions.checkNetworkPoolThread();
        List<NetworkResponseFuture> batch = new ArrayList<NetworkResponseFuture>();
        // Stops early when getNextItemToLoad returns null. For example, a max of 5 with 3 loadable
        // items returns those 3, and a max of 0 or less returns an empty list.
        for (int i = 0; i < maxBatchSize; i++) {
            NetworkResponseFuture future = queue.getNextItemToLoad();
            if (future == null) {
                break;
            } else {
                batch.add(future);
            }
        }
        return batch;
    }

    @Override
    public void itemAdded(NetworkResponseFuture newElement) {
        // A task is started only when this add took the pending count to exactly one. Items added
        // while a count is already above one are collected by the task that is already scheduled
        // or by a resubmitted one, so adding three items in a row submits one task, not three.
        if (queue.pendingSize() == 1) {
            executor.submit(new NetworkTask(networkController, queue, corePreferences, executor));
        }
    }

    static final Function<NetworkResponseFuture, NetworkRequest>
            NETWORK_RESPONSE_FUTURE_TO_NETWORK_REQUEST_FUNCTION =
                    new Function<NetworkResponseFuture, NetworkRequest>() {
                        @Override
                        public NetworkRequest apply(NetworkResponseFuture request) {
                            // Each queued future's raw request becomes the body of its own
                            // MobileRequest, so the batch holds one NetworkRequest per queued
                            // future.
                            cultural.mobile.MobileRequest mobileRequest = new cultural.mobile.MobileRequest();
                            mobileRequest.setBody(request.getRequest());
                            return new NetworkRequest(mobileRequest);
                        }
                    };

    /**
     * Takes a response future which represents a request, once that request has been completed by
     * the network set the response on the queued future.
     */
    static class SingleRequestCompletionCallback implements FutureCallback<NetworkResponse> {

        /**
         * Used only to requeue the future when the server asks for a retry.
         */
        private NetworkRequestQueue queue;
        /**
         * The caller-facing future that this callback completes, fails or hands back to the queue.
         */
        private final NetworkResponseFuture future;

        public SingleRequestCompletionCallback(
                NetworkRequestQueue queue, NetworkResponseFuture future) {
            this.queue = queue;
            this.future = future;
        }

        @Override
        public void onFailure(Throwable throwable) {
            SharedExtraPreconditions.checkNetworkPoolThread();
            Log.w(
                    TAG,
                    "Error obtaining resource from batch (it is likely this exception will be"
                            + " duplicated with more info).",
                    throwable);
            // The failure reaches the caller's future directly, and the request is not retried.
            future.setException(throwable);
        }

        @Override
        public void onSuccess(NetworkResponse response) {
            SharedExtraPreconditions.checkNetworkPoolThread();
            if (response.isAppVersionObsolete()) {
                // An obsolete-version response fails the caller's future with the exception the
                // response carries.
                future.setException(response.exception);
            } else if (response.isSuccess()) {
                cultural.mobile.MobileResponse.ResponseBody body = response.response.getBody();
                int responseCount = MobileServiceResponses.getResponseBodyCount(body);
                // A per-request response must hold exactly one body. A count of 0 or 2, for
                // example, fails the future with an IOException.
                if (responseCount != 1) {
                    future.setException(new IOException("Expected 1 response. Obtained: " + responseCount));
                } else {
                    int success = MobileServiceResponses.getResponseBodySuccess(body);
                    // A success value of 3 puts the request back on the queue for a later batch, a
                    // value of 1 completes the future with the serialized body bytes, and any
                    // other value fails it.
                    if (success == 3) {
                        queue.requeue(future);
                    } else if (success == 1) {
                        future.set(body.toByteArray());
                    } else {
                        future.setException(new RuntimeException("Request failed on server"));
                    }
                }
            } else if (response.httpStatusCode == 206) {
                queue.requeue(future);
            }
        }
    }

    /**
     * There is one of these per connection. For a given response, the connection will make sure
     * that every request gets a response or ends in an exception.
     */
    static class BatchRequestCompletionCallback implements FutureCallback<NetworkResponse> {

        /**
         * Source of the dependencies that are copied into a follow-up task.
         */
        private final NetworkTask parentTask;
        private final ListeningExecutorService executor;
        private final NetworkRequestQueue queue;
        /**
         * Per-request futures in the same order as the batch's requests, each with its own
         * SingleRequestCompletionCallback attached.
         */
        private final Collection<SettableFuture<NetworkResponse>> networkResponses;

        BatchRequestCompletionCallback(
                Collection<SettableFuture<NetworkResponse>> networkResponses,
                NetworkTask parentTask,
                NetworkRequestQueue queue,
                ListeningExecutorService executor) {
            this.networkResponses = networkResponses;
            this.parentTask = parentTask;
            this.queue = queue;
            this.executor = executor;
        }

        @Override
        public void onFailure(Throwable throwable) {
            SharedExtraPreconditions.checkNetworkPoolThread();
            // Fails every unfinished per-request future, then may start another batch so the rest
            // of the queue still gets sent.
            propagateErrorOnBatchFailure(networkResponses, throwable);
            maybeResubmitTask();
        }

        @Override
        public void onSuccess(NetworkResponse response) {
            SharedExtraPreconditions.checkNetworkPoolThread();
            if (response.isAppVersionObsolete()) {
                Log.w(TAG, "Propagating exception from app obsolete to batch", response.exception);
                propagateErrorOnBatchFailure(networkResponses, response.exception);
                // Returns before maybeResubmitTask, so an obsolete-version response starts no
                // follow-up batch from this callback.
                return;
            } else if (response.isSuccess()) {
                // After a successful batch, any per-request future still unfinished gets an ERROR
                // response with HTTP_PARTIAL. Its SingleRequestCompletionCallback then requeues
                // the request instead of leaving it pending.
                for (SettableFuture<NetworkResponse> error :
                        Iterables.filter(networkResponses,
                                Predicates.not(MobileServiceResponses.IS_FUTURE_DONE))) {
                    error.set(
                            new NetworkResponse(
                                    NetworkResponse.NetworkResponseStatus.ERROR,
                                    HttpURLConnection.HTTP_PARTIAL));
                }
            } else {
                propagateErrorOnBatchFailure(
                        networkResponses,
                        response.exception,
                        response.httpStatusCode);
            }
            maybeResubmitTask();
        }

        /** Sets an exception on each of the given futures that is not done yet. */
        private void propagateErrorOnBatchFailure(
                Iterable<SettableFuture<NetworkResponse>> promises, Throwable exception,
                int httpErrorCode) {
            // Picks the error in order of precedence: the response's own exception, then a
            // NetworkException built from a nonzero status (500 gives "Connection error: 500"),
            // and otherwise a generic RuntimeException when both are absent or zero.
            if (exception != null) {
                propagateErrorOnBatchFailure(promises, exception);
            } else if (httpErrorCode != 0) {
                propagateErrorOnBatchFailure(promises,
                        new NetworkException("Connection error: " + httpErrorCode));
            } else {
                propagateErrorOnBatchFailure(promises, new RuntimeException("Unknown execution error"));
            }
        }

        private void propagateErrorOnBatchFailure(
                Iterable<SettableFuture<NetworkResponse>> futures, Throwable exception) {
            // A null exception is rejected up front, because setException would be given nothing
            // to fail the futures with.
            Preconditions.checkNotNull(exception);
            // Futures matched by IS_FUTURE_DONE are skipped, so a request that was already
            // answered keeps its result.
            for (SettableFuture<NetworkResponse> future :
                    Iterables.filter(futures, Predicates.not(MobileServiceResponses.IS_FUTURE_DONE))) {
                future.setException(exception);
            }
        }

        private void maybeResubmitTask() {
            // The new task reuses this batch's task dependencies and runs only if requests are
            // still waiting.
            if (!queue.isEmpty()) {
                executor.submit(new NetworkTask(parentTask));
            }
        }
    }

    /**
     * Runs on the network pool, takes the next batch of requests from the queue and sends it to
     * the network.
     */
    static class NetworkTask implements Callable<Void> {
        private final NetworkController networkController;
        private final NetworkRequestQueue queue;
        private final CorePreferences corePreferences;
        private final ListeningExecutorService networkPoolExecutor;

        /**
         * Copy constructor that lets a running task or a callback schedule a fresh task with the
         * same collaborators.
         */
        public NetworkTask(NetworkTask networkTask) {
            this(
                    networkTask.networkController,
                    networkTask.queue,
                    networkTask.corePreferences,
                    networkTask.networkPoolExecutor);
        }

        public NetworkTask(
                NetworkController networkController,
                NetworkRequestQueue queue,
                CorePreferences corePreferences,
                ListeningExecutorService networkPoolExecutor) {
            this.networkController = networkController;
            this.queue = queue;
            this.corePreferences = corePreferences;
            this.networkPoolExecutor = networkPoolExecutor;
        }

        @Override
        public Void call() throws Exception {
            SharedExtraPreconditions.checkNetworkPoolThread();
            // Returns at once when the queue is empty, so extra submitted tasks do nothing.
            if (!queue.isEmpty()) {
                // The batch size is read on every run, so a changed preference takes effect with
                // the next batch.
                int maxBatchSizeMetrics = corePreferences.getNetworkResourceBatchSize();
                List<NetworkRequestQueue.NetworkResponseFuture>
                        responseFutures = getRequestsForNextBatch(queue, maxBatchSizeMetrics);
                if (!responseFutures.isEmpty()) {
                    // Lists.transform returns a lazy view, so the conversion function runs each
                    // time an element is read, not once here.
                    List<NetworkRequest> networkRequests =
                            Lists.transform(
                                    responseFutures, NETWORK_RESPONSE_FUTURE_TO_NETWORK_REQUEST_FUNCTION);

                    ImmutableList.Builder<SettableFuture<NetworkResponse>> builder =
                            ImmutableList.builder();

                    // One SettableFuture per request, built in the same order as responseFutures
                    // and networkRequests. The callbacks are registered to run on
                    // networkPoolExecutor, which the callbacks' thread checks require.
                    for (NetworkResponseFuture responseFuture : responseFutures) {
                        SettableFuture<NetworkResponse> response = SettableFuture.create();
                        Futures.addCallback(
                                response,
                                new SingleRequestCompletionCallback(queue, responseFuture),
                                networkPoolExecutor);
                        builder.add(response);
                    }

                    List<SettableFuture<NetworkResponse>> networkResponses = builder.build();

                    ListenableFuture<NetworkResponse> response =
                            networkController.sendRequests(networkRequests, networkResponses);
                    // The batch callback runs after the per-request futures have been handed to
                    // the controller, and it cleans up any future the controller left unfinished.
                    Futures.addCallback(
                            response,
                            new BatchRequestCompletionCallback(
                                    networkResponses, this, queue, networkPoolExecutor),
                            networkPoolExecutor);
                    // Starts the next batch right away when more requests are pending, instead of
                    // waiting for this batch's response.
                    if (queue.pendingSize() > 0) {
                        networkPoolExecutor.submit(new NetworkTask(this));
                    }
                }
            }

            // Callable<Void> needs a return value, but the results arrive only through the
            // futures.
            return null;
        }
    }
}
