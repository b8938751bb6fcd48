// Stand-in for the vivo app store's install service types (not on other devices): the store's
// install service. The store is not installed here, so asInterface finds no service behind a
// binder that is not a local one.
package com.vivo.appstore.installserver;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IApkInstallInterface extends IInterface {
    String DESCRIPTOR = "com.vivo.appstore.installserver.IApkInstallInterface";

    boolean checkPermission() throws RemoteException;

    void registerInstallStatusCallBack(IApkInstallStatusCallback callback) throws RemoteException;

    void installApkWithSilent(ApkInfo info, boolean silent, int flags) throws RemoteException;

    String transformError(int errorCode) throws RemoteException;

    boolean isVerifyFailed(int errorCode) throws RemoteException;

    boolean isInstallFailed(int errorCode) throws RemoteException;

    abstract class Stub extends android.os.Binder implements IApkInstallInterface {
        /** The local interface behind the binder; null for a binder of another process. */
        public static IApkInstallInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IApkInstallInterface ? (IApkInstallInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
