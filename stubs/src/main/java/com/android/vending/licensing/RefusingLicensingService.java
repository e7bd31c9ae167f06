// Stand-in for the Play Store licence server behind ILicensingService, which cannot be had here.
// It always refuses: every check is answered NOT_LICENSED (1) with no signed data. Nothing in the
// app binds it; only a test's own call may hand it to a bind.
package com.android.vending.licensing;

import android.os.RemoteException;

public class RefusingLicensingService extends ILicensingService.Stub {

  private static final int NOT_LICENSED = 1;

  @Override
  public void checkLicense(long nonce, String packageName, ILicenseResultListener listener)
      throws RemoteException {
    listener.verifyLicense(NOT_LICENSED, null, null);
  }
}
