// Stand-in for the vivo EasyTransfer SDK's EasyTransferService: the bound service through which the
// vendor's phone-to-phone transfer app reaches the app's data. That app is not on this host, so
// nothing binds and the service hands out no binder.
package com.vivo.easytransfer.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class EasyTransferService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
