/*
 * Worked example of ExponentialBackoff with a start of 100 and a cap of 1000: delays of 100, 200,
 * 400 and 800, then 1600 held at 1000 and kept there, and reset() brings the next delay back to
 * 100.
 */
package com.google.android.apps.cultural.network;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.google.android.apps.cultural.CulturalTestRunner;

@RunWith(CulturalTestRunner.class)
public class ExponentialBackoffTest {

  @Test
  public void delaysDoubleUpToTheCapAndResetStartsOver() {
    ExponentialBackoff backoff = new ExponentialBackoff(100, 1000);
    int[] expected = {100, 200, 400, 800, 1000, 1000};
    for (int delay : expected) {
      assertEquals(delay, backoff.getNextDelay());
    }
    backoff.reset();
    assertEquals(100, backoff.getNextDelay());
  }
}
