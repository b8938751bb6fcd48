// Stand-in for the app store's binder callback interface (com.bbk.appstore.openinterface.IDataCallback):
// Answer of a package query: the data type and the JSON answer. Stub is the local side the ad code extends; no remote store exists here.
package com.bbk.appstore.openinterface;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IDataCallback extends IInterface {
    void onDataResponse(int dataType, String data);

    abstract class Stub extends Binder implements IDataCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
