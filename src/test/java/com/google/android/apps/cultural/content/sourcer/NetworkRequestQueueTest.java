/*
 * Checks that NetworkRequestQueue merges requests with equal bodies into one element and completes
 * every caller from a single response. The queue completes its futures on the provider executor,
 * and a one-thread network pool takes and answers the element, as in the app.
 */
package com.google.android.apps.cultural.content.sourcer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.android.apps.cultural.CulturalTestRunner;
import com.google.android.apps.cultural.content.sourcer.NetworkRequestQueue.NetworkResponseFuture;
import com.google.android.apps.cultural.content.sourcer.resource.NetworkSourcer;
import com.google.android.apps.cultural.network.MobileServiceRequests;
import com.google.android.apps.cultural.util.CulturalExecutors;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningScheduledExecutorService;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(CulturalTestRunner.class)
public class NetworkRequestQueueTest {

  /**
   * Every call builds an identical user-information request, so the bodies of two entries compare
   * equal.
   */
  private static SourceEntry userInformationEntry() {
    return new SourceEntry("", "", "", "user_information", SourceEntry.Type.NETWORK_REQUEST,
        MobileServiceRequests.forGetUserInformation().toByteArray());
  }

  @Test
  public void equalRequestBodiesShareOneQueueElementAndBothComplete() throws Exception {
    // Wired as BackgroundService wires it: the queue completes futures on the provider executor,
    // and only the network pool takes work from it.
    ListeningScheduledExecutorService providerExecutor = CulturalExecutors.createProviderExecutor();
    ListeningScheduledExecutorService networkPool =
        CulturalExecutors.createNetworkThreadPoolExecutor(1);
    final NetworkRequestQueue queue = new NetworkRequestQueue(providerExecutor);
    ListenableFuture<byte[]> first = new NetworkSourcer(queue).get(userInformationEntry());
    // The second sourcer is built with the extra true argument and is still merged with the first.
    ListenableFuture<byte[]> second = new NetworkSourcer(queue, true).get(userInformationEntry());

    // Merging hands both callers the very same future, with one element in the queue and one
    // pending.
    assertSame(first, second);
    assertEquals(1, queue.size());
    assertEquals(1, queue.pendingSize());

    // Arbitrary response bytes; only their identity through the queue is checked.
    final byte[] response = {8, 1};
    networkPool.submit(new Callable<Object>() {
      @Override
      public Object call() {
        // The element is taken on the network pool. A second take returning null shows that the
        // two requests really share one element.
        NetworkResponseFuture next = queue.getNextItemToLoad();
        assertNull("one element only", queue.getNextItemToLoad());
        // Setting the response on the taken element completes the shared future.
        return next.set(response);
      }
    }).get();

    // Completion happens on the provider executor, so the results are read with a timeout rather
    // than expected to be ready at once.
    assertArrayEquals(response, first.get(5, TimeUnit.SECONDS));
    assertArrayEquals(response, second.get(5, TimeUnit.SECONDS));
    // Once the element is delivered, the queue holds nothing.
    assertTrue(queue.isEmpty());
    providerExecutor.shutdownNow();
    networkPool.shutdownNow();
  }
}
