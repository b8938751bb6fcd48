// Stand-in for the app store's binder callback interface (com.bbk.appstore.openinterface.IDownloadCallback):
// The store reports download progress of a package. Stub is the local side the ad code extends; no remote store exists here.
package com.bbk.appstore.openinterface;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IDownloadCallback extends IInterface {
    void onPackageStatusChange(int packageStatus, DownloadPackageData downloadPackageData);

    abstract class Stub extends Binder implements IDownloadCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
