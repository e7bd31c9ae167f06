package com.google.android.apps.cultural.licensing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.licensing.RefusingLicensingService;
import com.google.android.apps.cultural.CulturalTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(CulturalTestRunner.class)
public class LicensingCheckerTest {

  @Test
  public void aRefusedCheckIsHandledAndLeavesNoResult() {
    Application app = RuntimeEnvironment.getApplication();
    ShadowApplication shadowApp = shadowOf(app);
    // Only this call binds the refusing licence server stand-in.
    shadowApp.setComponentNameAndServiceForBindServiceForIntent(
        new Intent("com.android.vending.licensing.ILicensingService")
            .setPackage("com.android.vending"),
        new ComponentName("com.android.vending", "LicensingService"),
        new RefusingLicensingService());
    LicensingChecker checker = new LicensingChecker(app);

    checker.refresh();
    shadowOf(Looper.getMainLooper()).idle();

    // The answer was handled: the connection was given up.
    assertEquals(1, shadowApp.getUnboundServiceConnections().size());
    assertNull(checker.getResult());
  }
}
