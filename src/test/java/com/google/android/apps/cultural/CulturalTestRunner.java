package com.google.android.apps.cultural;

import java.io.File;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs tests under Robolectric with Guava 18, which the app is written for, first on the sandbox's
 * class path; Robolectric's own classes keep the newer Guava that they need.
 */
public class CulturalTestRunner extends RobolectricTestRunner {
  static {
    System.setProperty("java.class.path",
        System.getProperty("sandbox.guava") + File.pathSeparator
            + System.getProperty("java.class.path"));
  }

  public CulturalTestRunner(Class<?> testClass) throws InitializationError {
    super(testClass);
  }
}
