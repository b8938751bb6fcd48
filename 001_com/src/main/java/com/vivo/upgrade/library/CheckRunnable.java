/*
 * Runs one upgrade check on a worker thread. When the SDK's storage is not ready but external
 * storage is writable, it tries the app store install at most once per local calendar day, judged
 * by the stored timestamp. It then has the manager report the package, signals the callback that
 * the work is done, and disconnects the app store helper.
 */
package com.vivo.upgrade.library;

import android.text.format.Time;

import com.vivo.upgrade.library.common.SdkConfig;
import com.vivo.upgrade.library.common.log.Logger;
import com.vivo.upgrade.library.install.ApkPathHelper;
import com.vivo.upgrade.library.install.AppStoreInstallUtils;
import com.vivo.upgrade.library.url.UpgradeCallback;

final class CheckRunnable implements Runnable {
    final UpgradeManager manager;
    final String packageName;
    final UpgradeCallback callback;

    public CheckRunnable(UpgradeManager manager, String packageName, UpgradeCallback callback) {
        this.manager = manager;
        this.packageName = packageName;
        this.callback = callback;
    }

    @Override
    public final void run() {
        //判断外部存储是否准备就绪
        if (!SdkConfig.isStorageOk()) {
            // 判断target 29
            if (!ApkPathHelper.checkExternalStorageWritable()) {
                Logger.info("VivoUpgradeManager", "isTarget29ExternalStorageOk :", "not ok");
            } else {
                Logger.info("VivoUpgradeManager", "isTarget29ExternalStorageOk :", "ok");
                //取上次检查时间
                long lastTime = AppStoreInstallUtils.getInstance().getState().getTimestamp();
                // One Time object is reused: the last check's year, month and day are copied out
                // before it is overwritten with the current time.
                Time mLastCheckTime = new Time();
                mLastCheckTime.set(lastTime);
                int year = mLastCheckTime.year;
                int month = mLastCheckTime.month;
                int day = mLastCheckTime.monthDay;
                mLastCheckTime.set(System.currentTimeMillis());
                // The comparison is by calendar day, not by a 24-hour span: a check late yesterday
                // and a run early today differ in day, so the install is tried.
                if (!(year == mLastCheckTime.year && month == mLastCheckTime.month && day == mLastCheckTime.monthDay)) {
                    //不是今日，尝试安装应用商店
                    AppStoreInstallUtils.getInstance().install(null, false, null);
                }
            }
        }

        Logger.info("VivoUpgradeManager", "check upgrade thread: " + Thread.currentThread().getId());
        UpgradeManager.tryReportUpgrade(this.manager, this.packageName);
        // finish comes before disconnect, and both run whether or not the storage branch was
        // taken.
        this.callback.finish();
        AppStoreInstallUtils.getInstance().disconnect();
    }
}
