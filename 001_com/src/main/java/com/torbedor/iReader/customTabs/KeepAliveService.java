/*
 * Bound service that hands the same static Binder to every client, giving callers something to
 * bind to and nothing to call.
 */
package com.torbedor.iReader.customTabs;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class KeepAliveService extends Service {

    public final static Binder binder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
