/*
 * Reacts to a connectivity broadcast by running three steps in order inside one catch-all in
 * onReceive. handleConnectivityChange refreshes the stored network type. When that type differs
 * from the previously cached one, it restarts auto-download, posts message 910026 and rebroadcasts
 * the change, with lastType and newType extras, both system-wide and plugin-locally.
 * notifyMobileNetworkIfPlaying may then show a toast, and restartDownloads asks the batch
 * downloader to restart its list with a network check.
 */
package com.torbedor.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.voice.media.ClubPlayerController;

import app.autodownload.AutoDownloadManager;
import app.monitor2.CacheMonitor;
import app.privacy.PrivacyPolicyHelper;

public class ConnectivityChangeReceiver extends BroadcastReceiver {
    public final void notifyMobileNetworkIfPlaying(Context paramContext, Intent paramIntent) {
        // isNetworkRestricted returns false as written, so the toast shows only when the device
        // counts as connected and isPlayingRemote is true.
        if (isNetworkConnected() && (isNetworkRestricted() || isPlayingRemote())) {
            APP.showToast("已切换为移动网络播放");
        }
    }

    public final boolean isPlayingRemote() {
        int playState = ClubPlayerController.getInstance().getPlayState();
        // True only when the data source type is 1 and the play state is neither 0 nor 4.
        return ClubPlayerController.getInstance().getDataSourceType() == 1 && playState != 0 && playState != 4;
    }

    public final void handleConnectivityChange(Context nContext, Intent nIntent) {
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(nIntent.getAction()) && PrivacyPolicyHelper.canUseBasicFunction()) {
            int lastType = DeviceInfor.getCachedNetType(nContext);
            NetworkInfo networkInfo = null;
            Bundle extras = nIntent.getExtras();
            if (extras != null) {
                networkInfo = (NetworkInfo) extras.get("networkInfo");
            }

            int newType = DeviceInfor.getNetType(APP.getAppContext());
            DeviceInfor.setNetType(newType);
            DeviceInfor.refreshParams(APP.getAppContext());
            LOG.E("LOG", "New Type:" + newType + " lastType: " + lastType);
            // Listeners hear only real transitions; for example lastType 1 and newType -1 triggers
            // the broadcasts, while equal types send nothing.
            if (lastType != newType) {
                AutoDownloadManager.startAutoDownload();
                APP.sendMessage(910026, lastType, newType);
                Intent changeIntent = new Intent("com.torbedor.iReader.net.change");
                changeIntent.putExtra("lastType", lastType);
                changeIntent.putExtra("newType", newType);
                nContext.sendBroadcast(changeIntent);
                PluginRely.sendLocalBroadCast(changeIntent);
            }
            // The cache monitor starts on every broadcast with a known type, whether or not the
            // type changed.
            if (newType != -1) {
                CacheMonitor.getInstance().start();
            }
        }
    }

    @Override
    public void onReceive(Context nContext, Intent nIntent) {
        // Catching Throwable keeps the receiver from crashing, but an exception in an earlier step
        // skips the steps after it.
        try {
            handleConnectivityChange(nContext, nIntent);
            notifyMobileNetworkIfPlaying(nContext, nIntent);
            restartDownloads(nContext, nIntent);
        } catch (Throwable e) {
            LOG.e(e);
        }
    }

    public final void restartDownloads(Context context, Intent intent) {
        BatchDownloaderManager.instance().restartDownloadListWithCheckNetwork(true);
    }

    public final boolean isNetworkRestricted() {
        return false;
    }

    public final boolean isNetworkConnected() {
        int netType = Device.getNetType();
        // Both -1 and 3 count as not connected.
        return netType != -1 && netType != 3;
    }
}
