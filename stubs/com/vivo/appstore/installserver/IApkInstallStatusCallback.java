// Stand-in for the vivo app store's install service types (not on other devices): how the store
// reports an install. Stub is the local side the app implements.
package com.vivo.appstore.installserver;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IApkInstallStatusCallback extends IInterface {
    void onInstallError(String pkgName, int errorCode, int source) throws RemoteException;

    void onInstallStatusChanged(String pkgName, int stage, int source) throws RemoteException;

    void onRegisterJoin() throws RemoteException;

    abstract class Stub extends Binder implements IApkInstallStatusCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
