package com.google.android.libraries.location.beacon.shared;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

/**
 * Utility class for creating {@link android.bluetooth.BluetoothAdapter}
 * instances across a range of Android OS versions.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BtUtils {
    private static final String TAG = BtUtils.class.getSimpleName();

    // Suppresses default constructor, ensuring non-instantiability.
    private BtUtils() {
    }

    /**
     * Determines whether or not the device supports bluetooth LE.
     *
     * @param appContext a reference to the application context
     * @return true if the device supports bluetooth LE, otherwise false
     */
    public static boolean isBluetoothLeSupported(Context appContext) {
        // A null context reports unsupported instead of throwing.
        return appContext != null
                && appContext.getPackageManager().hasSystemFeature(
                        PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * Returns the {@code BluetoothAdapter} for use across the API levels
     * represented in our supported range.
     *
     * @param appContext The Application context, which is OK to hold for an
     *            extended period of time.
     * @return The {@code BluetoothAdapter}, or null if our request to the system
     *         manager fails.
     */
    public static BluetoothAdapter getBluetoothAdapter(Context appContext) {
        // Callers must handle null: either branch can yield no adapter on devices without
        // Bluetooth.
        BluetoothAdapter bluetoothAdapter = null;

        // BluetoothAdapter is accessed differently depending on Android version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            BluetoothManager bluetoothManager =
                    (BluetoothManager)
                            appContext.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                Log.e(TAG, "Failed to create BluetoothManager");
                return null;
            }
            // getAdapter may itself return null; this path does not log that case.
            bluetoothAdapter = bluetoothManager.getAdapter();
        } else {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null) {
                Log.e(TAG, "Failed to create default BluetoothAdapter");
                return null;
            }
        }
        return bluetoothAdapter;
    }

    /**
     * Determines whether or not Bluetooth is on.
     *
     * @return true if {@code bluetoothAdapter} is non-null and bluetooth is
     *         enabled, otherwise false
     */
    public static boolean isBluetoothEnabled(BluetoothAdapter bluetoothAdapter) {
        // Null-safe so callers can pass getBluetoothAdapter's result directly.
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }
}
