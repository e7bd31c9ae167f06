/*
 * Builds the device and application headers sent with mobile requests. createDevice fills the
 * fixed fields (platform, SDK level, model, locale, screen size in pixels and dp) and then calls
 * update for the network type, which callers can call again later to refresh just that field on an
 * existing device. createApplication combines the version code, a channel string from resources,
 * the package name and the install id stored in the core preferences.
 */
package com.google.android.apps.cultural.network;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.google.android.apps.cultural.R;
import com.google.android.apps.cultural.common.CorePreferences;
import com.google.android.apps.cultural.common.CulturalInfoUtils;
import com.google.android.apps.cultural.util.DisplayUtil;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.protos.micro.cultural;

import java.util.Locale;

/** An implementation of {@link MobileHeadersFactory} for Android. */
public class AndroidMobileHeadersFactory implements MobileHeadersFactory {

  private final Context context;
  private final CorePreferences corePreferences;

  public AndroidMobileHeadersFactory(Context context, CorePreferences corePreferences) {
    this.context = Preconditions.checkNotNull(context);
    this.corePreferences = Preconditions.checkNotNull(corePreferences);
  }

  @Override
  public cultural.mobile.Device createDevice() {
    cultural.mobile.Device device = new cultural.mobile.Device();

    Point displaySize = DisplayUtil.getScreenSize(context);
    Point displaySizeDp = DisplayUtil.getScreenSizeDp(context);

    device.setPlatformId("Android");
    device.setPlatformVersion(String.valueOf(Build.VERSION.SDK_INT));
    device.setModel(Build.MODEL);
    device.setLocale(Locale.getDefault().toString());
    device.setScreenWidth(displaySize.x);
    device.setScreenHeight(displaySize.y);
    device.setScreenWidthDp(displaySizeDp.x);
    device.setScreenHeightDp(displaySizeDp.y);
    // Delegated so a fresh device gets the same network type that a later refresh would set.
    update(device);

    return device;
  }

  @Override
  public void update(cultural.mobile.Device device) {
    Preconditions.checkNotNull(device);

    ConnectivityManager connectivityManager =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    // Cleared first so that when nothing is connected the field stays unset instead of keeping a
    // stale value.
    device.clearNetworkType();
    if (networkInfo != null && networkInfo.isConnected()) {
      // Network type: 0 unknown, 1 wifi, 2 mobile, 3 roaming.
      switch (networkInfo.getType()) {
        // A connected mobile network is 3 when roaming, otherwise 2, so a roaming phone on
        // cellular data reports 3.
        case ConnectivityManager.TYPE_MOBILE:
          if (networkInfo.isRoaming()) {
            device.setNetworkType(3);
          } else {
            device.setNetworkType(2);
          }
          break;
        case ConnectivityManager.TYPE_WIFI:
        // WiMAX counts as wifi here, code 1; every other connected type, e.g. ethernet or
        // bluetooth, falls to 0.
        case ConnectivityManager.TYPE_WIMAX:
          device.setNetworkType(1);
          break;
        default:
          device.setNetworkType(0);
          break;
      }
    }
  }

  @Override
  public cultural.mobile.Application createApplication() {
    cultural.mobile.Application application = new cultural.mobile.Application();

    application.setApplicationVersionCode(CulturalInfoUtils.getVersionCode(context));
    Resources res = context.getResources();
    // Converts a null resource string to "", so the channel field is always set to a string.
    application.setChannel(Strings.nullToEmpty(res.getString(R.string.application_channel)));
    application.setApplicationId(context.getPackageName());
    application.setInstallId(corePreferences.getInstallId());
    application.setTourPlayerCode(2L);

    return application;
  }
}
