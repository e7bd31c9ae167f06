/*
 * Runs one panorama capture session on the device camera and motion sensors. onResume checks for a
 * gyroscope and a back camera, then builds the storage, camera preview, GUI, renderer, aligner and
 * view, starts the camera, blocks until the controller signals, and only then starts the aligner.
 * The done button, message id 1, or DPAD center on Wingman devices all end the capture: camera and
 * sensors stop, the aligner shuts down, and its callback finishes native capture on the UI thread
 * and hands the session to stitching. onPause saves the session, stops camera, sensors and
 * aligner, and releases the wake lock. The controller, aligner and localStorage fields carry this
 * state between steps.
 */
package com.google.android.apps.lightcycle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Process;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.google.android.apps.lightcycle.camera.CameraPreview;
import com.google.android.apps.lightcycle.camera.CameraUtility;
import com.google.android.apps.lightcycle.camera.NullSurfaceCameraPreview;
import com.google.android.apps.lightcycle.camera.TextureCameraPreview;
import com.google.android.apps.lightcycle.panorama.DeviceManager;
import com.google.android.apps.lightcycle.panorama.IncrementalAligner;
import com.google.android.apps.lightcycle.panorama.LightCycleController;
import com.google.android.apps.lightcycle.panorama.LightCycleNative;
import com.google.android.apps.lightcycle.panorama.LightCycleRenderer;
import com.google.android.apps.lightcycle.panorama.LightCycleView;
import com.google.android.apps.lightcycle.panorama.MessageSender;
import com.google.android.apps.lightcycle.panorama.RenderedGui;
import com.google.android.apps.lightcycle.panorama.StitchingServiceManager;
import com.google.android.apps.lightcycle.sensor.SensorReader;
import com.google.android.apps.lightcycle.storage.LocalSessionStorage;
import com.google.android.apps.lightcycle.storage.StorageManager;
import com.google.android.apps.lightcycle.storage.StorageManagerFactory;
import com.google.android.apps.lightcycle.util.AnalyticsHelper;
import com.google.android.apps.lightcycle.util.Callback;
import com.google.android.apps.lightcycle.util.LG;
import com.google.android.apps.lightcycle.util.LightCycleCaptureEventListener;
import com.google.android.apps.lightcycle.util.Size;
import com.google.android.apps.lightcycle.util.UiUtil;

public class PanoramaCaptureActivity extends Activity {
  private static final String TAG = "LightCycle";
  private static final String PANORAMA_PATH_EXTRA = "output_dir";
  /**
   * Passed to Process.setThreadPriority in onResume, which raises the calling thread's priority.
   * -19 is near the top of the Linux nice range of -20 to 19, where lower means higher priority.
   */
  private static final int PROCESS_PRIORITY = -19;
  /**
   * Package and class of the full-screen progress activity, started by explicit component once
   * stitching is queued on Wingman devices.
   */
  private static final String PROGRESS_NOTIFICATION_ACTIVITY_CLASS =
      "com.google.android.apps.lightcycle.glasspanorama.FullScreenProgressNotification";

  private static final String PROGRESS_NOTIFICATION_ACTIVITY_PACKAGE =
      "com.google.android.apps.lightcycle.glasspanorama";

  /**
   * Category, action and labels shared by the three events sent from logEndCaptureToAnalytics.
   */
  private static final String CATEGORY_CAPTURE = "Capture";
  private static final String ACTION_SESSION = "Session";
  private static final String LABEL_NUM_PHOTOS = "NumPhotos";
  private static final String LABEL_CAPTURE_TIME = "CaptureTime";
  private static final String LABEL_ANDROID_VERSION = "AndroidVersion";

  private static final boolean USE_NULL_SURFACE = true;


  /**
   * When set, it receives done/undo visibility, undo status and photo-taken events. It also turns
   * off the GUI's own done and undo buttons.
   */
  private LightCycleCaptureEventListener captureEventListener;
  /**
   * Null until onResume builds the view, and reset to null in onPause. onDoneButtonPressed,
   * endCapture and applyPreferences use it without a null check, so they need a resumed activity.
   */
  private LightCycleController controller = null;
  private SensorReader sensorReader = new SensorReader();
  private PowerManager.WakeLock wakeLock = null;

  private LocalSessionStorage localStorage;

  private IncrementalAligner aligner;

  // This allows us to expose a local storage interface AND save the final panorama wherever
  // we're told.
  private StorageManager storageManager = StorageManagerFactory.getStorageManager();

  private RenderedGui renderedGui;

  /**
   * Both default to true and are changed by setCaptureEventListener. onResume passes them to each
   * new RenderedGui, so a listener set before resume still takes effect.
   */
  private boolean showOwnDoneButton = true;
  private boolean showOwnUndoButton = true;

  /**
   * Set in onResume. startStitchService reads it to choose between calibrating the field of view
   * and deleting the session, or stitching.
   */
  private boolean runInCalibrationMode = false;

  /**
   * Uptime at capture start. logEndCaptureToAnalytics turns it into a duration in whole seconds.
   */
  private long captureStartTimeMs;
  private AnalyticsHelper analyticsHelper;

  /**
   * Monitor handed to controller.startCamera. onResume waits on it until the controller notifies.
   */
  private final Object startCameraWaiter = PanoramaCaptureActivity.class;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    analyticsHelper = AnalyticsHelper.getInstance(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    UiUtil.switchSystemUiToLightsOut(getWindow());

    // Started before the gyro check, so the reader also runs on the error path until onPause stops
    // it.
    sensorReader.start(this);

    String deviceName = Build.MODEL + " (" + Build.MANUFACTURER + ")";
    LG.d("Model is: " + deviceName);
    // On either error path a dialog is shown and the rest of setup is skipped. controller,
    // aligner, localStorage and wakeLock stay null, and onPause checks each of them.
    if (!deviceHasGyro()) {
      displayErrorAndExit("Sorry, your device has no gyro.");
    } else {
      Process.setThreadPriority(PROCESS_PRIORITY);
      // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on and bright during capture. ON_AFTER_RELEASE
      // resets the user-activity timer when the lock is released in onPause.
      wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(
          PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "LightCycle");
      wakeLock.acquire();

      // Initialize the storage manager before accessing
      // the local storage or setting the final output
      // directory.
      storageManager.init(this);

      // Optional "output_dir" extra. If the destination can't be set, the failure is only logged
      // and capture goes on.
      String panoramaPath = getIntent().getStringExtra(PANORAMA_PATH_EXTRA);
      if (panoramaPath != null) {
        LG.d("Setting the panorama destination to : " + panoramaPath);
        if (!storageManager.setPanoramaDestination(panoramaPath)) {
          Log.e(TAG, "Unable to set the panorama destination directory : " + panoramaPath);
        }
      }

      // This session storage is passed to the view, its sessionDir to the native reset, and the
      // whole object to stitching and to addSessionData.
      localStorage = storageManager.getLocalSessionStorage();
      LG.d("storage : " + localStorage.metadataFilePath
          + " " + localStorage.mosaicFilePath
          + " " + localStorage.orientationFilePath
          + " " + localStorage.sessionDir
          + " " + localStorage.sessionId
          + " " + localStorage.thumbnailFilePath);

      CameraUtility cameraUtil = LightCycleApp.getCameraUtility();
      if (!cameraUtil.hasBackFacingCamera()) {
        displayErrorAndExit("Sorry, your device does not have a back facing camera");
      } else {
        // Ask other components to pause while capturing.
        LocalBroadcastManager.getInstance(this).sendBroadcast(
            new Intent("com.google.android.apps.lightcycle.panorama.PAUSE"));

        CameraPreview cameraPreview;
        // API levels below 11 use NullSurfaceCameraPreview. Level 11 and up use
        // TextureCameraPreview, with the "enableHdrMode" preference defaulting to false.
        if (Build.VERSION.SDK_INT < 11) {
          cameraPreview = new NullSurfaceCameraPreview(cameraUtil);
        } else {
          SharedPreferences prefs =
              PreferenceManager.getDefaultSharedPreferences(getBaseContext());
          boolean enableHdrMode = prefs.getBoolean(
              "enableHdrMode", false);
          cameraPreview = new TextureCameraPreview(cameraUtil, enableHdrMode);
        }

        // A new GUI is built on each resume. The three callbacks read captureEventListener when
        // they fire, so a listener set later still gets events.
        renderedGui = new RenderedGui();
        renderedGui.setShowOwnDoneButton(showOwnDoneButton);
        renderedGui.setDoneButtonVisibilityListener(
            new Callback<Boolean>() {
              @Override
              public void onCallback(Boolean visible) {
                if (captureEventListener != null) {
                  captureEventListener.onDoneButtonVisibilityChanged(visible);
                }
              }
            });

        renderedGui.setShowOwnUndoButton(showOwnUndoButton);
        renderedGui.setUndoButtonVisibilityListener(
            new Callback<Boolean>() {
              @Override
              public void onCallback(Boolean visible) {
                if (captureEventListener != null) {
                  captureEventListener.onUndoButtonVisibilityChanged(visible);
                }
              }
            });
        renderedGui.setUndoButtonStatusListener(
            new Callback<Boolean>() {
              @Override
              public void onCallback(Boolean visible) {
                if (captureEventListener != null) {
                  captureEventListener.onUndoButtonStatusChanged(visible);
                }
              }
            });

        SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // The same "useRealtimeAlignment" value, default false, goes to both the renderer and the
        // aligner, so they agree.
        boolean useRealtimeAlignment = prefs.getBoolean(
            "useRealtimeAlignment", false /* default */);
        LightCycleRenderer renderer;
        // If the renderer can't be built, onResume returns after the wake lock is taken and PAUSE
        // is broadcast, with controller still null.
        try {
          renderer = new LightCycleRenderer(this, renderedGui, useRealtimeAlignment);
        } catch (Exception e) {
          Log.e(TAG, "Error creating PanoRenderer.", e);
          return;
        }

        aligner = new IncrementalAligner(useRealtimeAlignment);
        LightCycleView mainView = new LightCycleView(
            this, cameraPreview, sensorReader, localStorage, aligner, renderer);
        mainView.setZOrderOnTop(true);
        // Every later capture call goes through this controller.
        controller = mainView.getController();
        setContentView(mainView);

        controller.registerMessageSink(new MessageSender.MessageSubscriber() {
          @Override
          public void message(int id, float value, String string) {
            // Message id 1 ends the capture through the same path as the done button, with no
            // stitching callback.
            if (id == 1) {
              onDoneButtonPressed(null);
            }
          }
        });

        if (Build.VERSION.SDK_INT < 11) {
        }
        // The camera delivers frames to the controller's preview callback. The size it returns
        // sets the frame dimensions, e.g. a 640x480 preview gives setFrameDimensions(640, 480).
        Size previewSize = cameraPreview.initCamera(controller.getPreviewCallback(), true, true);
        controller.setFrameDimensions(previewSize.width, previewSize.height);

        // fieldOfViewCalibrationRequired returns false, so this flag is false here.
        runInCalibrationMode = fieldOfViewCalibrationRequired();

        // Native capture state is reset with the session directory and the controller's field of
        // view before the camera starts.
        LightCycleNative.ResetForPhotoSphereCapture(
            localStorage.sessionDir, controller.getFieldOfViewDegrees());

        // Wait for camera to start before starting the alignment thread.
        // Blocks the UI thread until the controller calls notify on startCameraWaiter. The monitor
        // is the class object, so any other code synchronizing on PanoramaCaptureActivity.class
        // shares it. The camera is started while the monitor is held, so its notify cannot come
        // before this wait begins.
        synchronized (startCameraWaiter) {
          controller.startCamera(startCameraWaiter, runInCalibrationMode);
          try {
            // If interrupted, setup carries on and starts the aligner anyway.
            startCameraWaiter.wait();
          } catch (InterruptedException e) {
            Log.i(TAG, "Interrupted while waiting for camera to be started.");
          }
        }

        // Started only after the wait, so alignment begins with the camera already running.
        aligner.start();

        // Run after the camera starts because it configures the sensor reader and the controller.
        applyPreferences();

        analyticsHelper.trackPage(AnalyticsHelper.Page.BEGIN_CAPTURE);
        // uptimeMillis doesn't count deep sleep, so the logged capture time leaves out time the
        // device spent asleep.
        captureStartTimeMs = SystemClock.uptimeMillis();

        // Lock the screen rotation so that the camera does not get into a weird
        // state (you need to restart the app) after rotating it.
        UiUtil.lockCurrentScreenOrientation(this);

        controller.setOnPhotoTakenCallback(new Callback<Void>() {
          @Override
          public void onCallback(Void ignore) {
            if (captureEventListener != null) {
              captureEventListener.onPhotoTaken();
            }
          }
        });

      }
    }
  }

  /**
   * Always returns false.
   */
  private boolean fieldOfViewCalibrationRequired() {
    return false;
  }

  /**
   * Stores the angle under "photoSphereFieldOfView". apply() writes to disk asynchronously.
   */
  private void saveCalibratedFieldOfView(float fieldOfViewDegrees)
  {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
    prefs.edit().putFloat("photoSphereFieldOfView", fieldOfViewDegrees).apply();
  }

  /**
   * Devices with no default gyroscope sensor return null here, which counts as having no gyro.
   */
  private boolean deviceHasGyro() {
    SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
    Sensor gyro = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
    return gyro != null;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean handled = false;
    // On Wingman devices DPAD center finishes the capture like the done button. All other keys get
    // default handling.
    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER && DeviceManager.isWingman()) {
      onDoneButtonPressed(null);
      handled = true;
    } else {
      handled = super.onKeyDown(keyCode, event);
    }
    return handled;
  }

  @Override
  public void onPause() {
    super.onPause();
    // Saves session data whenever setup got as far as creating storage.
    if (localStorage != null) {
      storageManager.addSessionData(localStorage);
    }

    if (controller != null) {
      controller.stopCamera();
    }
    // Cleared so the next onResume builds a fresh controller with its view.
    controller = null;

    if (sensorReader != null) {
      sensorReader.stop();
    }

    // Interrupted only if not already interrupted.
    if (aligner != null && !aligner.isInterrupted()) {
      aligner.interrupt();
    }

    // Releases the lock taken in onResume.
    if (wakeLock != null) {
      wakeLock.release();
    }

    // Let other components resume.
    LocalBroadcastManager.getInstance(this).sendBroadcast(
        new Intent("com.google.android.apps.lightcycle.panorama.RESUME"));
  }

  /**
   * A null listener brings back the GUI's own buttons. The change reaches an existing GUI at once,
   * or the next one built in onResume.
   */
  public void setCaptureEventListener(LightCycleCaptureEventListener eventCaptureListener) {
    captureEventListener = eventCaptureListener;
    showOwnDoneButton = (captureEventListener == null);
    showOwnUndoButton = (captureEventListener == null);
    if (renderedGui != null) {
      renderedGui.setShowOwnDoneButton(showOwnDoneButton);
      renderedGui.setShowOwnUndoButton(showOwnUndoButton);
    }
  }

  /**
   * Rendering is cleared first, then endCapture stops camera and sensors, then the aligner shuts
   * down. Its callback posts startStitchService to the UI thread and then invokes
   * stitchingStartedCallback from whichever thread runs that callback, so the callback may fire
   * before stitching starts.
   */
  public void onDoneButtonPressed(final Callback<Void> stitchingStartedCallback) {
    // Stop the renderer from uploading any new images.
    controller.clearRendering();

    endCapture();
    aligner.shutdown(new Callback<Void>() {
      @Override
      public void onCallback(Void response) {
        runOnUiThread(new Runnable() {
          public void run() {
            startStitchService(localStorage);
          }
        });
        if (stitchingStartedCallback != null) {
          stitchingStartedCallback.onCallback(null);
        }
      }
    });
  }

  /**
   * Defaults: "useGyro" true (turns the sensor reader's EKF on), "displayLiveImage" false,
   * "enableLocationProvider" true.
   */
  private void applyPreferences() {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
    sensorReader.enableEkf(prefs.getBoolean("useGyro", true));
    controller.setLiveImageDisplay(prefs.getBoolean("displayLiveImage", false));

    boolean enableLocationProvider = prefs.getBoolean(
        "enableLocationProvider", true);
    controller.setLocationProviderEnabled(enableLocationProvider);
  }

  private void endCapture() {
    // Analytics is logged first, while the controller still reports the photo count.
    logEndCaptureToAnalytics();
    controller.stopCamera();
    sensorReader.stop();
    // An interruption is ignored, so the pause may be shorter than 100 ms.
    try {
      // Sleep for a little bit after stopping the camera.
      Thread.sleep(100);
    } catch (InterruptedException e) {
    }
  }



  /**
   * Native FinishCapture writes the mosaic and preview mosaic files before the session data is
   * stored. In calibration mode a positive angle is saved, a zero or negative one is logged as a
   * failure, and the session is deleted either way. Otherwise the session is queued for stitching.
   * The activity finishes in both cases.
   */
  private void startStitchService(LocalSessionStorage session) {
    LightCycleNative.FinishCapture(
        runInCalibrationMode,
        session.mosaicFilePath,
        session.previewMosaicFilePath);

    storageManager.addSessionData(session);

    if (runInCalibrationMode) {
      float fovResultDegrees = LightCycleNative.CalibrateFieldOfViewDeg(session.sessionDir);
      if (fovResultDegrees > 0.0f) {
        Log.d(TAG, "FOV Calibration Succeeded!");
        saveCalibratedFieldOfView(fovResultDegrees);
      } else {
        Log.d(TAG, "FOV Calibration failed!");
      }
      storageManager.deleteSession(session.sessionId);
    } else {
      StitchingServiceManager stitchingServiceManager =
          StitchingServiceManager.getStitchingServiceManager(this);
      // On Wingman devices a callback opens PanoramaViewActivity with the stitched file name in
      // the "filename" extra.
      if (DeviceManager.isWingman()) {
        stitchingServiceManager
        .addStitchingResultCallback(new StitchingServiceManager.StitchingResultCallback() {
          @Override
          public void onResult(String panoFileName, Uri uri) {
            // Start the pano view activity
            Intent viewPanoIntent = new Intent(PanoramaCaptureActivity.this,
                PanoramaViewActivity.class);
            viewPanoIntent.putExtra("filename", panoFileName);
            startActivity(viewPanoIntent);
          }

        });
      }
      stitchingServiceManager.newTask(session);

      // Wingman devices show the full-screen progress activity. Other devices show a long toast
      // instead.
      if (DeviceManager.isWingman()) {
        Intent fullScreenProgressIntent = new Intent();
        fullScreenProgressIntent.setClassName(
            PROGRESS_NOTIFICATION_ACTIVITY_PACKAGE,
            PROGRESS_NOTIFICATION_ACTIVITY_CLASS);
        startActivity(fullScreenProgressIntent);
      } else {
        // Give some feedback
        Toast.makeText(this, getText(R.string.start_stitching), Toast.LENGTH_LONG).show();
      }
    }
    finish();
  }

  /**
   * Sends three events: photo count, capture time in whole seconds by integer division (e.g. 12750
   * ms gives 12), and the SDK level.
   */
  private void logEndCaptureToAnalytics() {
    analyticsHelper.trackPage(AnalyticsHelper.Page.END_CAPTURE);
    analyticsHelper.trackEvent(
        CATEGORY_CAPTURE, ACTION_SESSION,
        LABEL_NUM_PHOTOS, controller.getTotalPhotos());
    long captureTimeMs = SystemClock.uptimeMillis() - captureStartTimeMs;
    analyticsHelper.trackEvent(
        CATEGORY_CAPTURE, ACTION_SESSION,
        LABEL_CAPTURE_TIME, (int) (captureTimeMs / 1000));
    final int version = Build.VERSION.SDK_INT;
    analyticsHelper.trackEvent(
        CATEGORY_CAPTURE, ACTION_SESSION,
        LABEL_ANDROID_VERSION, version);
  }

  /**
   * The dialog can't be cancelled, so the activity stays open until Ok calls finish.
   */
  private void displayErrorAndExit(String errorMessage) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage(errorMessage)
        .setCancelable(false)
        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            PanoramaCaptureActivity.this.finish();
          }
        });
    AlertDialog alert = builder.create();
    alert.show();
  }
}
