/*
 * Builds the app's executors, each wrapped as a Guava listening executor and backed by threads in
 * its own named ThreadGroup. All of them get their threads from createThreadFactory, which names
 * threads after the group and wraps each worker so that anything it throws is logged under this
 * class's tag instead of escaping. Each create call returns a new executor, so the caller owns it
 * and is responsible for shutting it down.
 */
package com.google.android.apps.cultural.util;

import android.util.Log;

import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.ListeningScheduledExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

// Simple utils for creating executors for threading.
public class CulturalExecutors {
  private static final String TAG = "ci.CulturalExecutors";

  /**
   * Core thread count of the background UI pool.
   */
  private static final int UI_BACKGROUND_POOL_THREAD = 5;

  public static final ThreadGroup BACKGROUND_UI_THREAD_GROUP = new ThreadGroup("ci.ui.bg");
  public static final ThreadGroup PROVIDER_THREAD_GROUP = new ThreadGroup("ci.rp");
  public static final ThreadGroup CRYPTO_THREAD_GROUP = new ThreadGroup("ci.cry");
  public static final ThreadGroup NETWORK_THREAD_GROUP = new ThreadGroup("ci.net");
  public static final ThreadGroup RENDERER_THREAD_GROUP = new ThreadGroup("ci.render");
  public static final ThreadGroup NETWORK_SCHEDULER_THREAD_GROUP = new ThreadGroup("ci.net.s");
  public static final ThreadGroup AUDIO_THREAD_GROUP = new ThreadGroup("ci.audio");
  public static final ThreadGroup BLE_THREAD_GROUP = new ThreadGroup("ci.ble");

  /** Returns an executor for common background work that interacts with the UI. */
  public static ListeningScheduledExecutorService createBackgroundUiExecutor() {
    // Fixed-size scheduled pool: up to five UI background tasks run at once.
    return MoreExecutors
        .listeningDecorator(Executors.newScheduledThreadPool(UI_BACKGROUND_POOL_THREAD,
            createThreadFactory(BACKGROUND_UI_THREAD_GROUP)));
  }
  /** Returns an executor for background work that does not talk with the network. */
  public static ListeningScheduledExecutorService createProviderExecutor() {
    // Single-threaded, so provider tasks run one at a time in submission order.
    return MoreExecutors.listeningDecorator(
        Executors.newSingleThreadScheduledExecutor(createThreadFactory(PROVIDER_THREAD_GROUP)));
  }
  /** Returns an executor that does crypto work. */
  public static ListeningScheduledExecutorService createCryptoExecutor() {
    return MoreExecutors.listeningDecorator(
        Executors.newSingleThreadScheduledExecutor(createThreadFactory(CRYPTO_THREAD_GROUP)));
  }
  /** Returns an executor that schedules network operations. */
  public static ListeningScheduledExecutorService createNetworkSchedulerExecutor() {
    return MoreExecutors.listeningDecorator(
        Executors
            .newSingleThreadScheduledExecutor(createThreadFactory(NETWORK_SCHEDULER_THREAD_GROUP)));
  }
  /** Returns an executor that executes network operations. */
  public static ListeningScheduledExecutorService createNetworkThreadPoolExecutor(int poolSize) {
    // poolSize threads run network work in parallel; poolSize must be valid for
    // Executors.newScheduledThreadPool, which rejects negative values.
    return MoreExecutors
        .listeningDecorator(Executors.newScheduledThreadPool(poolSize,
            createThreadFactory(NETWORK_THREAD_GROUP)));
  }
  /** Returns an executor that executes renderer operations. */
  public static ListeningScheduledExecutorService createRenderExecutor() {
    return MoreExecutors
        .listeningDecorator(Executors.newSingleThreadScheduledExecutor(
            createThreadFactory(RENDERER_THREAD_GROUP)));
  }
  /** Returns an executor that executes audio operations. */
  public static ListeningScheduledExecutorService createAudioExecutor() {
    return MoreExecutors
        .listeningDecorator(Executors.newSingleThreadScheduledExecutor(
            createThreadFactory(AUDIO_THREAD_GROUP)));
  }
  /** Returns an executor that executes BLE operations. */
  public static ListeningExecutorService createBleExecutor() {
    // Backed by a scheduled executor like the others, but the declared return type exposes only
    // ListeningExecutorService.
    return MoreExecutors
        .listeningDecorator(Executors.newSingleThreadScheduledExecutor(
            createThreadFactory(BLE_THREAD_GROUP)));
  }
  /** Creates a thread factory from a thread group. */
  private static ThreadFactory createThreadFactory(final ThreadGroup threadGroup) {
    // Threads are named from the group name plus a counter, e.g. "ci.net-0", "ci.net-1".
    return new ThreadFactoryBuilder().setNameFormat(threadGroup.getName() + "-%d")
        .setThreadFactory(createBackingThreadFactory(threadGroup)).build();
  }
  /** Creates a thread factory whose threads log uncaught exceptions. */
  private static ThreadFactory createBackingThreadFactory(final ThreadGroup threadGroup) {
    return new ThreadFactory() {
      @Override
      public Thread newThread(final Runnable r) {
        // The worker runnable is wrapped, so anything it throws is logged with the group's
        // description and the thread then ends normally rather than reaching the default
        // uncaught-exception handler.
        return new Thread(threadGroup, new Runnable() {
          @Override
          public void run() {
            try {
              r.run();
            } catch (Throwable t) {
              Log.e(TAG, threadGroup.toString(), t);
            }
          }
        });
      }
    };
  }
}
