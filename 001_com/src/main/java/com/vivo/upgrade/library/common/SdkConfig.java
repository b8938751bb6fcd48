/*
 * Holds process-wide static upgrade settings: the app type derived from a system property, the
 * download directory, and the flags that steer where that directory lives. getDownloadPath fills
 * the path lazily through initDownloadPath using UpgradeManager's context, and once it is
 * non-empty it is never recomputed. So setDownloadPath, or setIsForceUseFileAuthority with true,
 * must run before the first lookup to take effect from the start. isStorageOk only reads the
 * field, so it reports false until some path has been chosen.
 */
package com.vivo.upgrade.library.common;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.vivo.upgrade.library.UpgradeManager;
import com.vivo.upgrade.library.common.log.Logger;
import com.vivo.upgrade.library.install.ApkPathHelper;
import com.vivo.upgrade.library.install.StorageUtils;

/**
 * Functional description: 配置和状态
 */
public class SdkConfig {
    private static final String TAG = "SdkConfig";

    private static AppType sAppType = AppType.DOMESTIC;

    private static String mDownloadPath = "";
    public static boolean sIsReportBuried = true;
    //是否强制使用FileAuthority
    private static boolean sForceUseFileAuthority = false;

    /**
     * 获取下载目录，获取前先用 UpgradeManager 的 context 初始化
     */
    public static String getDownloadPath() {
        // initDownloadPath returns at once when a path is already set, so only the first
        // successful call picks the directory.
        initDownloadPath(UpgradeManager.getInstance().getContext());
        // A null left by setDownloadPath(null), or an empty path from a null context, is returned
        // as "" so callers never receive null.
        if (TextUtils.isEmpty(mDownloadPath)) {
            mDownloadPath = "";
        }
        return mDownloadPath;
    }

    public static void initAppType(boolean isOpen) {
        // A missing property defaults to "", which counts as domestic; for example isOpen true
        // with the property "yes" gives EX_OPEN.
        boolean isEx = "yes".equals(ApkPathHelper.getSystemProperty("ro.vivo.product.overseas", ""));
        if (isOpen) {
            sAppType = isEx ? AppType.EX_OPEN : AppType.DOMESTIC_OPEN;
        } else {
            sAppType = isEx ? AppType.EX : AppType.DOMESTIC;
        }

    }

    public static void initDownloadPath(Context context) {
        try {
            if (!TextUtils.isEmpty(mDownloadPath)) {
                return;
            }

            // Above Android M without forcing, the app-private files directory is used, e.g.
            // getFilesDir() + "/Download/upgrade/"; otherwise the external storage root is used.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && !sForceUseFileAuthority) {
                // A null context leaves the path empty, so a later call can retry with a real
                // context.
                if (context != null) {
                    mDownloadPath = context.getFilesDir() + "/Download/upgrade/";
                }
            } else {
                //default is sdcard
                mDownloadPath = Environment.getExternalStorageDirectory().getPath() + "/Download/upgrade/";
            }
        } catch (Exception e) {
            // Failures are only logged, leaving the path empty for the next attempt.
            Logger.info("initDownloadPath", "initDownloadPath", e.getMessage());
        }
    }

    /**
     * Returns true only when a path is set and, if StorageUtils reports the path is on external
     * storage, that storage is also mounted; it never initializes the path itself.
     */
    public static boolean isStorageOk() {
        if (StorageUtils.isDownloadPathOnExternal()) {
            //new path
            if (StorageUtils.isExternalStorageMounted()) {
                if (TextUtils.isEmpty(mDownloadPath)) {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            //old path
            if (TextUtils.isEmpty(mDownloadPath)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 设置是否强制使用FileAuthority，强制使用时下载目录改为外部存储
     */
    public static void setIsForceUseFileAuthority(boolean isForceUseFileAuthority) {
        Logger.info(TAG, "=============" , "setIsForceUseFileAuthority :", isForceUseFileAuthority, "=============");
        sForceUseFileAuthority = isForceUseFileAuthority;
        // Only true rewrites the path; passing false keeps whatever path is already set, which may
        // still point to external storage.
        if (isForceUseFileAuthority) {
            try {
                mDownloadPath = Environment.getExternalStorageDirectory().getPath() + "/Download/upgrade/";
            } catch (Exception e) {
                Logger.info(TAG, "setIsForceUseFileAuthority :", e.getMessage());
            }
        }
    }

    public static AppType getAppType() {
        return sAppType;
    }

    public static boolean issForceUseFileAuthority() {
        return sForceUseFileAuthority;
    }

    /**
     * A non-empty value here stops initDownloadPath from choosing its own directory.
     */
    public static void setDownloadPath(String downloadPath) {
        mDownloadPath = downloadPath;
    }
}
