package com.vivo.adsdk.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.vivo.adsdk.common.imp.VivoADSDKImp;
import com.vivo.adsdk.common.util.VADLog;

/**
 * Notes installs of apps that an ad started downloading: the package moves from the SDK's
 * waiting list to its installed list.
 */
public class AdAppInstallReceiver extends BroadcastReceiver {

    public static boolean register(Context context) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.registerReceiver(new AdAppInstallReceiver(), filter, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(new AdAppInstallReceiver(), filter);
            }
            return true;
        } catch (Exception e) {
            VADLog.e("AdAppInstallReceiver", "register failed", e);
            return false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getData() == null) {
            return;
        }
        String packageName = intent.getData().getSchemeSpecificPart();
        VivoADSDKImp sdk = VivoADSDKImp.getInstance();
        if (sdk.getLocalNeedInstalledAppNameList().remove(packageName)) {
            sdk.getInstalledAppNameList().add(packageName);
        }
    }
}
