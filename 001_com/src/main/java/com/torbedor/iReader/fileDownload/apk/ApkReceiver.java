/*
 * Listens for app install and removal broadcasts and keeps the installed-package cache in step
 * with them. register adds this one shared receiver for the package added and removed actions,
 * along with the download receiver, and the registered flag guards it. unregister undoes both. On
 * install the receiver reports the package, rebroadcasts its name under a custom install action
 * with a packageName extra, and adds it to the cache, while on removal it drops the name from the
 * cache. When the package is this app's own, a user property is set to match.
 */
package com.torbedor.iReader.fileDownload.apk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.fileDownload.DownloadReceiver;
import com.torbedor.iReader.tools.LOG;

import download.ExtraInfo;

import plugin.InstalledPackageCache;

public class ApkReceiver extends BroadcastReceiver {
    public static IntentFilter filter;
    public static boolean registered;
    public static ApkReceiver receiver = new ApkReceiver();

    public ApkReceiver() {
    }

    public static void register(Context context) {
        if (registered) return;
        try {
            filter = new IntentFilter();
            // Package broadcasts carry a package: URI, so the filter needs this scheme, or the
            // added and removed actions never match.
            filter.addDataScheme("package");
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            context.registerReceiver(receiver, filter);
            DownloadReceiver.getInstance().register(context);
            // The flag is set only after both registrations succeed, so if one throws it stays
            // false and a later call tries again.
            registered = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void unregister(Context context) {
        if (!registered) return;
        try {
            context.unregisterReceiver(receiver);
            DownloadReceiver.getInstance().unregister(context);
            registered = false;
        } catch (Exception e) {
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent != null && intent.getAction() != null && intent.getDataString() != null) {
                if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                    // 对于每个安装应用 都会收到安装广播
                    String tmpPackageName = intent.getDataString().substring(8);
                    if (APP.getPackageName().equals(tmpPackageName)) {
                        BEvent.firebaseUserProperty("user_uninstall", "false");
                    }
                    ExtraInfo.reportInstalledPackage(tmpPackageName);

                    APP.getCurrHandler();
                    LOG.I("LOG", "ApkReceiver packageName:" + tmpPackageName);
                    Intent receiverIntent = new Intent();
                    receiverIntent.setAction("com.torbedor.iReader.download.Install");
                    receiverIntent.putExtra("packageName", tmpPackageName);
                    context.sendBroadcast(receiverIntent);
                    InstalledPackageCache.add(tmpPackageName);
                } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
                    // 对于每个安装应用 都会收到卸载成功广播
                    String tmpPackageName = intent.getDataString().substring(8);
                    if (APP.getPackageName().equals(tmpPackageName)) {
                        BEvent.firebaseUserProperty("user_uninstall", "true");
                    }
                    InstalledPackageCache.remove(tmpPackageName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
