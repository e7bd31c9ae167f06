/*
 * Checks that a provider called from a thread outside the provider executor throws before it
 * queues any network request. The provider and its queue are wired with one shared executor, as in
 * the app.
 */
package com.google.android.apps.cultural.content.provider;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.android.apps.cultural.CulturalTestRunner;
import com.google.android.apps.cultural.content.sourcer.NetworkRequestQueue;
import com.google.android.apps.cultural.content.sourcer.resource.NetworkSourcer;
import com.google.android.apps.cultural.util.CulturalExecutors;
import com.google.common.util.concurrent.ListeningScheduledExecutorService;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(CulturalTestRunner.class)
public class ProviderThreadTest {

  @Test
  public void providerCallOffTheProviderThreadIsRefused() {
    // Wired as BackgroundService wires it: the provider and its queue share the provider executor.
    ListeningScheduledExecutorService providerExecutor = CulturalExecutors.createProviderExecutor();
    NetworkRequestQueue queue = new NetworkRequestQueue(providerExecutor);
    UserInformationProvider provider =
        new UserInformationProvider(new NetworkSourcer(queue), providerExecutor);
    try {
      // The test thread is not in the provider thread group, so the provider is expected to throw
      // here.
      provider.getUserInformation();
      fail("a provider call on the test thread must be refused");
    } catch (RuntimeException expected) {
      // The refusal's message has to name the provider thread group; it is also passed as the
      // assertion message so that a failure shows it.
      assertTrue(expected.getMessage(),
          expected.getMessage().contains(CulturalExecutors.PROVIDER_THREAD_GROUP.getName()));
    } finally {
      // The executor is shut down in finally, so its threads do not outlive the test even when an
      // assertion fails.
      providerExecutor.shutdownNow();
    }
    // Checked after the refusal: the queue must still be empty, so the check happens before
    // anything is enqueued.
    assertTrue("a refused call must not reach the network queue", queue.isEmpty());
  }
}
