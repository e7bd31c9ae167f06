/*
 * Runs the licences screen through its full lifecycle and checks that it stays open and that its
 * text names Guava and the Apache License, Version 2.0.
 */
package com.google.android.apps.cultural.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import com.google.android.apps.cultural.CulturalTestRunner;
import com.google.android.apps.cultural.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(CulturalTestRunner.class)
public class OpenSourceActivityTest {

  @Test
  public void showsTheLicencesOfTheShippedLibraries() {
    OpenSourceActivity activity =
        Robolectric.buildActivity(OpenSourceActivity.class).setup().get();

    String text = ((TextView) activity.findViewById(R.id.text)).getText().toString();
    assertFalse(activity.isFinishing());
    // The screen's text doubles as the failure message, so a failing run shows what it held.
    assertTrue(text, text.contains("Guava") && text.contains("Apache License, Version 2.0"));
  }
}
