/*
 * Chooses on a background thread how to update the whitelists. For connection types 0 and 1 it
 * registers a network change listener and at most reloads the saved files. For other types it
 * sends a GET request when shouldRefresh reports a stale cache and no request is marked as
 * loading; otherwise it reloads the files. Every file reload also requires isEnabled() and the
 * stored "file_update" flag.
 */
package com.vivo.adsdk.common.web.whitelist;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.adsdk.common.net.ViVoADRequestUrl;
import com.vivo.adsdk.common.net.request.WebViewWhitelistConfigRequest;
import com.vivo.adsdk.common.util.NetRegisterUtils;
import com.vivo.ic.NetUtils;

class RefreshTask implements Runnable {
    final WhitelistManager manager;
    final Context context;

    public RefreshTask(WhitelistManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void run() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("whitelist_sp_id", Context.MODE_PRIVATE);
        // Stays false until saveWhitelists has written files at least once, so before that no file
        // reload happens on any path.
        boolean fileUpdated = sharedPreferences.getBoolean("file_update", false);
        int networkType = NetUtils.getConnectionType(context);
        switch (networkType) {
            case 0:
            case 1:
                /* 注册网络变化监听，读取本地文件 */
                NetRegisterUtils.from().registerReporterNetworkChangeListener(context.getApplicationContext());
                if (manager.isEnabled() && fileUpdated) {
                    manager.loadFromFiles(context);
                }
                return;
            default:
                break;
        }

        // 更新webview 白名单
        if (manager.shouldRefresh()) {
            // A true loading flag, set by RefreshCallback on success, stops a further request from
            // being sent.
            if (manager.isLoading()) {
                return;
            }

            // The sign is read before the request so that the callback can tell whether it changed
            // in the meantime.
            final String currentSign = manager.getCachedSign();
            WebViewWhitelistConfigRequest.from(context)
                    .setUrl(ViVoADRequestUrl.QUERY_WHITELIST_URL)
                    .requestGet()
                    .setRequestCallback(new RefreshCallback(this, currentSign, fileUpdated))
                    .submit();
        } else {
            // 直接读取文件
            if (manager.isEnabled() && fileUpdated) {
                manager.loadFromFiles(context);
            }
        }
    }
}
