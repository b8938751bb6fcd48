// Stand-in for the app store's download service interface
// (com.bbk.appstore.openinterface.IServiceInterfaceV2). There is no app store on this host, so
// binding to it fails and no instance comes from a remote binder: asInterface only returns a
// same-process implementation attached to the binder.
package com.bbk.appstore.openinterface;

import android.os.IBinder;
import android.os.IInterface;

public interface IServiceInterfaceV2 extends IInterface {
    String DESCRIPTOR = "com.bbk.appstore.openinterface.IServiceInterfaceV2";

    void appRequest(int requestType, PackageData packageData);

    void queryPackageInfo(int type, String info, IDataCallback callback);

    void registerClientCallBack(String key, IClientInterface callback, int register);

    void registerDownloadCallback(String key, IDownloadCallback callback, int register);

    abstract class Stub {
        public static IServiceInterfaceV2 asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IServiceInterfaceV2 ? (IServiceInterfaceV2) local : null;
        }
    }
}
