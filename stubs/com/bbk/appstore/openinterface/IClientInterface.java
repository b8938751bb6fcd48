// Stand-in for the app store's binder callback interface (com.bbk.appstore.openinterface.IClientInterface):
// The store reports a package state change to its client. Stub is the local side the ad code extends; no remote store exists here.
package com.bbk.appstore.openinterface;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IClientInterface extends IInterface {
    void syncPackageStatus(String packageName, int packageStatus);

    abstract class Stub extends Binder implements IClientInterface {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
