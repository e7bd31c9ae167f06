// Stand-in for lightcycle's IncrementalAligner, the thread that aligns each new photo with the
// ones before it in native code. No photo comes here: the thread has nothing to align.
package com.google.android.apps.lightcycle.panorama;

import com.google.android.apps.lightcycle.util.Callback;

public class IncrementalAligner extends Thread {

  public IncrementalAligner(boolean realtimeAlignment) {
    // realtimeAlignment is ignored; started, the thread ends at once.
    super("IncrementalAligner");
  }

  /** Stops aligning, then calls back. */
  public void shutdown(Callback<Void> done) {
    interrupt();
    done.onCallback(null);
  }
}
