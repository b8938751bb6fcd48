/*
 * Handles the reply to the whitelist request that RefreshTask submits. On success it passes the
 * response lists, keyed by integers, to WhitelistManager.saveWhitelists, unless the manager's sign
 * still equals the one captured at submit time. On failure it falls back to reloading the saved
 * files.
 */
package com.vivo.adsdk.common.web.whitelist;

import com.vivo.adsdk.vivohttp.RequestCallback;

import java.util.List;
import java.util.Map;

class RefreshCallback implements RequestCallback<Map<Integer, List<String>>> {
    final RefreshTask task;
    final String cachedSign;
    final boolean fileUpdated;

    public RefreshCallback(RefreshTask task, String cachedSign, boolean fileUpdated) {
        this.task = task;
        this.cachedSign = cachedSign;
        this.fileUpdated = fileUpdated;
    }

    @Override
    public void onSuccess(Map<Integer, List<String>> response) {
        // Both flags change before the check, so they are updated even when nothing gets saved.
        task.manager.setLoading(true);
        task.manager.setEnabled(false);
        // Key to parameter: 6 hot zone, 3 black, 2 package, 1 deeplink, 4 download, 5 inside
        // download, 7 share. A missing key gives null, which saveWhitelists treats as an empty
        // list.
        if (cachedSign.equals(task.manager.getCachedSign()) || response == null) {
            // 签名未变化或没有数据，不保存
        } else {
            // 保存云端下发的白名单
            task.manager.saveWhitelists(task.context,
                    response.get(6),
                    response.get(3),
                    response.get(2),
                    response.get(1),
                    response.get(4),
                    response.get(5),
                    response.get(7));
        }
    }

    @Override
    public void onFailed(int loadType, long errorCode) {
        // Reloads only while the manager flag is set and a previous save has written the
        // "file_update" flag.
        if (task.manager.isEnabled() && fileUpdated) { // 读取本地文件
            task.manager.loadFromFiles(task.context);
        }
    }
}
