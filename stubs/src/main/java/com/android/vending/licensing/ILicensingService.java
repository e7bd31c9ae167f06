// Stand-in for the Play Store licensing binder interface
// com.android.vending.licensing.ILicensingService, which no registry here serves: the one-way
// licence check request. Written as aidl would write it.
package com.android.vending.licensing;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Sends a one-way licence check over a binder: Proxy writes the interface token, nonce, package
 * name and listener binder without awaiting a reply, and Stub.onTransact reads them back in that
 * order and calls checkLicense.
 */
public interface ILicensingService extends IInterface {

  void checkLicense(long nonce, String packageName, ILicenseResultListener listener)
      throws RemoteException;

  abstract class Stub extends Binder implements ILicensingService {

    private static final String DESCRIPTOR = "com.android.vending.licensing.ILicensingService";
    static final int TRANSACTION_checkLicense = IBinder.FIRST_CALL_TRANSACTION;

    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    public static ILicensingService asInterface(IBinder binder) {
      if (binder == null) {
        return null;
      }
      IInterface local = binder.queryLocalInterface(DESCRIPTOR);
      return local instanceof ILicensingService
          ? (ILicensingService) local : new Proxy(binder);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException {
      if (code == TRANSACTION_checkLicense) {
        data.enforceInterface(DESCRIPTOR);
        checkLicense(data.readLong(), data.readString(),
            ILicenseResultListener.Stub.asInterface(data.readStrongBinder()));
        return true;
      }
      return super.onTransact(code, data, reply, flags);
    }

    private static class Proxy implements ILicensingService {

      private final IBinder remote;

      Proxy(IBinder remote) {
        this.remote = remote;
      }

      @Override
      public IBinder asBinder() {
        return remote;
      }

      @Override
      public void checkLicense(long nonce, String packageName, ILicenseResultListener listener)
          throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeLong(nonce);
          data.writeString(packageName);
          data.writeStrongBinder(listener != null ? listener.asBinder() : null);
          remote.transact(TRANSACTION_checkLicense, data, null, IBinder.FLAG_ONEWAY);
        } finally {
          data.recycle();
        }
      }
    }
  }
}
