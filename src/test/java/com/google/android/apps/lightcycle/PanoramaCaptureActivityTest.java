/*
 * Runs PanoramaCaptureActivity under Robolectric along two paths. When a gyroscope is added to the
 * shadow sensor manager, setup must show a LightCycleView, create a session directory, put the
 * mosaic file under the output_dir extra and start the aligner thread. Pressing done must then
 * call the given callback, log a newTask line that names the session directory, show a toast and
 * finish the activity. When there is no gyroscope, setup shows an alert instead, and its OK button
 * finishes the activity.
 */
package com.google.android.apps.lightcycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.ViewGroup;
import com.google.android.apps.cultural.CulturalTestRunner;
import com.google.android.apps.lightcycle.panorama.IncrementalAligner;
import com.google.android.apps.lightcycle.panorama.LightCycleView;
import com.google.android.apps.lightcycle.storage.LocalSessionStorage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(CulturalTestRunner.class)
public class PanoramaCaptureActivityTest {

  @Test
  public void capturesIntoASessionAndHandsItToTheStitcherWhenDone() {
    Context app = RuntimeEnvironment.getApplication();
    SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    // Without this sensor the activity takes the no-gyroscope path of the second test and shows
    // the dialog instead of capturing.
    shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
    File outputDir = new File(app.getCacheDir(), "panoramas");
    ByteArrayOutputStream log = new ByteArrayOutputStream();
    // Sends Robolectric's log output into this buffer so that the newTask line can be searched for
    // after the done button is pressed.
    ShadowLog.stream = new PrintStream(log, true);

    PanoramaCaptureActivity activity = Robolectric.buildActivity(PanoramaCaptureActivity.class,
        new Intent(app, PanoramaCaptureActivity.class)
            .putExtra("output_dir", outputDir.getPath())).setup().get();
    ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
    assertTrue(content.getChildAt(0) instanceof LightCycleView);
    // localStorage and aligner are private fields read by name through reflection, so renaming
    // them breaks this test when it runs, not when it compiles.
    LocalSessionStorage session = ReflectionHelpers.getField(activity, "localStorage");
    assertTrue(new File(session.sessionDir).isDirectory());
    assertEquals(outputDir, new File(session.mosaicFilePath).getParentFile());
    IncrementalAligner aligner = ReflectionHelpers.getField(activity, "aligner");
    // Any state other than NEW proves start() was called; the thread may already have ended, so
    // the test does not require RUNNABLE.
    assertNotEquals(Thread.State.NEW, aligner.getState());

    boolean[] stitchingStarted = {false};
    // The callback only records that it ran, and the next line requires that it has been called
    // before onDoneButtonPressed returns.
    activity.onDoneButtonPressed(ignored -> stitchingStarted[0] = true);
    assertTrue(stitchingStarted[0]);
    assertTrue(log.toString().contains("newTask " + session.sessionDir));
    assertEquals("Stitching the panorama", ShadowToast.getTextOfLatestToast());
    assertTrue(activity.isFinishing());
  }

  @Test
  public void withoutAGyroscopeItSaysSoAndFinishesOnOk() {
    // No sensor is added and no extras are given, so the activity finds no gyroscope during setup.
    PanoramaCaptureActivity activity =
        Robolectric.buildActivity(PanoramaCaptureActivity.class).setup().get();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("Sorry, your device has no gyro.",
        shadowOf(dialog).getMessage().toString());

    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // The OK click queues its listener work on the main looper, and idling runs that work before
    // the test checks that the activity is finishing.
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(activity.isFinishing());
  }
}
