/*
 * Asserts which thread code runs on by comparing the name of the current thread's group with the
 * names of CulturalExecutors' groups. Each public check names the groups it accepts and passes
 * them to checkThreadGroupName, which returns quietly on a match and otherwise logs and throws a
 * RuntimeException. The registered test thread skips every check. Both test fields are volatile,
 * so a value written on one thread is seen by checks running on the others.
 */
package com.google.android.apps.cultural.util;

import android.util.Log;

/**
 * Thread checks shared by the app's components: each worker thread belongs to one of the thread
 * groups made by {@link CulturalExecutors}, and a check fails when the current thread is in none
 * of the expected groups. A registered test thread passes every check.
 */
public class SharedExtraPreconditions {
  private static final String TAG = "ci.SharedExtraPreconditions";

  /** The thread a test runs on; nothing in the app registers one, so it stays null. */
  private static volatile Thread testThread;
  /** Whether the test thread may also act as the main thread. */
  private static volatile boolean mainThreadAllowedForTest;

  /** Fails unless on the resource provider thread. */
  public static void checkProviderThread() {
    checkThreadGroupName(CulturalExecutors.PROVIDER_THREAD_GROUP);
  }

  /** Fails unless on the audio thread. */
  public static void checkAudioThread() {
    checkThreadGroupName(CulturalExecutors.AUDIO_THREAD_GROUP);
  }

  /** Fails unless on a thread of the background UI pool. */
  public static void checkBackgroundThread() {
    checkThreadGroupName(CulturalExecutors.BACKGROUND_UI_THREAD_GROUP);
  }

  /** Fails unless on a thread of the network pool. */
  public static void checkNetworkPoolThread() {
    checkThreadGroupName(CulturalExecutors.NETWORK_THREAD_GROUP);
  }

  /** Fails unless on the network scheduler thread or a thread of the network pool. */
  public static void checkNetworkSchedulerOrPoolThread() {
    // Either group passes. Their order only sets the order of names in the error message.
    checkThreadGroupName(CulturalExecutors.NETWORK_THREAD_GROUP,
        CulturalExecutors.NETWORK_SCHEDULER_THREAD_GROUP);
  }

  /**
   * Fails unless the current thread's group has the name of one of the given groups.
   *
   * @throws RuntimeException if not on the right thread.
   */
  public static void checkThreadGroupName(ThreadGroup... groups) {
    // Checked before the current thread's group is read, so a test thread needs no matching group
    // at all.
    if (isTestThread()) {
      return;
    }
    // Groups are compared by name, not by identity, so a thread in a separate group with the same
    // name also passes.
    String actual = Thread.currentThread().getThreadGroup().getName();
    StringBuilder expected = new StringBuilder();
    // When no groups are given the loop does nothing, and the check always fails.
    for (ThreadGroup group : groups) {
      if (group.getName().equals(actual)) {
        return;
      }
      // A space follows each rejected name, so groups A and B produce "expected=A B or test
      // thread=...".
      expected.append(group.getName()).append(' ');
    }
    // The actual part prints the whole current Thread through its toString, which gives its name,
    // priority and group, not only the group.
    final String errorMsg = "Wrong thread group [expected=" + expected
        + "or test thread=" + testThread + ", actual=" + Thread.currentThread() + "]";
    // Logged before throwing, as in ExtraPreconditions, so the trace survives a swallowing caller.
    RuntimeException e = new RuntimeException(errorMsg);
    Log.e(TAG, errorMsg, e);
    throw e;
  }

  /** Returns whether the current thread is the registered test thread. */
  public static boolean isTestThread() {
    // Compares identity, so only the exact registered Thread object passes, not another thread
    // that has the same name.
    return testThread != null && testThread == Thread.currentThread();
  }

  /** Returns the registered test thread, or null. */
  public static Thread getTestThread() {
    return testThread;
  }

  /** Returns whether the test thread may also act as the main thread. */
  public static boolean isMainThreadAllowedForTest() {
    return mainThreadAllowedForTest;
  }
}
