/*
 * Fills a mobile client log with two sub-messages describing this device and this app install,
 * replacing any device or application already set on it. The device part combines build constants,
 * the default locale, the screen size in pixels and dp, and network status. The application part
 * combines the install id given at construction with the package name and version code. Callers
 * create one decorator and call decorate on a background thread for each log before sending it.
 */
package com.google.android.apps.cultural.logging;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;

import com.google.android.apps.cultural.common.CulturalInfoUtils;
import com.google.android.apps.cultural.util.DisplayUtil;
import com.google.android.apps.cultural.util.ExtraPreconditions;
import com.google.common.base.Preconditions;
import com.google.protos.micro.cultural;

import java.util.Locale;

/** Decorates {@link cultural.logs.MobileClientLog} objects with Android client information.*/
public class MobileClientLogDecorator {

  private final Context context;
  /**
   * Copied unchanged into every decorated log; unlike the context, it is not null-checked, so null
   * is stored as given.
   */
  private final String installId;

  public MobileClientLogDecorator(Context context, String installId) {
    this.context = Preconditions.checkNotNull(context);
    this.installId = installId;
  }

  /** Decorates the given {@link cultural.logs.MobileClientLog}.*/
  public void decorate(cultural.logs.MobileClientLog mobileClientLog) {
    // Throws on the main thread, so callers must hand decoration to a worker, since the screen,
    // roaming and connection lookups query system services.
    ExtraPreconditions.checkNotMainThread();

    cultural.logs.MobileClientLog.Device device = new cultural.logs.MobileClientLog.Device();
    device.setPlatformId("Android");
    // The API level number, e.g. "21", rather than the release name.
    device.setPlatformVersion(String.valueOf(Build.VERSION.SDK_INT));
    device.setModel(Build.MODEL);
    device.setLocale(Locale.getDefault().toString());
    Point displaySize = DisplayUtil.getScreenSize(context);
    device.setScreenWidth(displaySize.x);
    device.setScreenHeight(displaySize.y);
    // Density-independent size, so the server can tell screen class apart from pixel density.
    Point displaySizeDp = DisplayUtil.getScreenSizeDp(context);
    device.setScreenWidthDp(displaySizeDp.x);
    device.setScreenHeightDp(displaySizeDp.y);
    device.setRoaming(CulturalInfoUtils.isRoaming(context));
    device.setDataConnection(CulturalInfoUtils.isDataConnectionAvailable(context));
    device.setMccCode(CulturalInfoUtils.getMccCode(context));
    mobileClientLog.setDevice(device);

    cultural.logs.MobileClientLog.Application application =
        new cultural.logs.MobileClientLog.Application();
    application.setInstallId(installId);
    application.setIdentifier(context.getPackageName());
    application.setVersionCode(CulturalInfoUtils.getVersionCode(context));
    mobileClientLog.setApplication(application);
  }
}
