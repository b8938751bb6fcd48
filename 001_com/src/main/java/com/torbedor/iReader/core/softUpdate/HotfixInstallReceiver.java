/*
 * Reacts to the install_result broadcast for an update file. On success for the current download
 * path it clears the stored update preferences. On failure, or when the result extra is missing,
 * it calls SoftUpdate.checkAndShowUpdate. For any non-empty file path it then moves the download
 * entry for that file, and for its diff file, from status 5 to status 4 in FileDownloadManager.
 */
package com.torbedor.iReader.core.softUpdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.fileDownload.FileDownloadInfor;
import com.torbedor.iReader.fileDownload.FileDownloadManager;

public class HotfixInstallReceiver extends BroadcastReceiver {

    /**
     * These keys are public static and not final. A sender must use the same action and extra
     * names, and any reassignment changes what this receiver matches.
     */
    public static String installResultAction = "install_result";
    public static String resultExtra = "result"; // boolean, true: success, false: fail
    public static String filePathExtra = "file_path"; // String, file path

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (installResultAction.equals(action)) {
            String filePath = intent.getStringExtra(filePathExtra);
            // A missing extra defaults to false, so it is handled as a failed install.
            boolean installResult = intent.getBooleanExtra(resultExtra, false);
            if (installResult) {
                String downLoadPath = SoftUpdate.getDownloadFilePath();
                // Preferences are cleared only when the installed file is the one SoftUpdate
                // currently downloads. A null path, or a success for any other file, leaves them
                // untouched.
                if (filePath != null && filePath.equals(downLoadPath)) {
                    SoftUpdate.clearUpdatePreferences();
                }
            } else {
                SoftUpdate.checkAndShowUpdate();
            }
            // 重置文件下载状态
            if (!TextUtils.isEmpty(filePath)) {
                FileDownloadInfor fileDownloadInfor = FileDownloadManager.getInstance().getProperty(filePath);
                if (fileDownloadInfor != null) {
                    DOWNLOAD_INFO mDownload_INFO = fileDownloadInfor.mDownload_INFO;
                    // downloaded (5) -> file exists (4)
                    if (mDownload_INFO != null && mDownload_INFO.downloadStatus == 5) {
                        mDownload_INFO.downloadStatus = 4;
                    }
                }
                // Applies the same 5-to-4 step to the entry at
                // SoftUpdate.getDiffFilePathOf(filePath), so both the full file and its diff
                // counterpart are reset. Each lookup may return null and is checked.
                FileDownloadInfor fileDownloadInfor1 = FileDownloadManager.getInstance().getProperty(SoftUpdate.getDiffFilePathOf(filePath));
                if (fileDownloadInfor1 != null) {
                    DOWNLOAD_INFO mDownload_INFO = fileDownloadInfor1.mDownload_INFO;
                    if (mDownload_INFO != null && mDownload_INFO.downloadStatus == 5) {
                        mDownload_INFO.downloadStatus = 4;
                    }
                }
            }
        }
    }
}
