/*
 * Coordinates checking, downloading, installing and usage reporting for app packages from one
 * process-wide instance. Public entry points validate input, network, permissions and the
 * per-package state in stateMap, then move that state forward and hand the real work to executor
 * jobs. Listener results produced in this class go through the notify methods, which post
 * callbacks onto the main thread. upgradeInfoMap holds the last known upgrade data per package and
 * supplies both downloads and each report's level and target version. Static helpers that take the
 * manager as an argument let the package's jobs reach its private state. init must run first,
 * because nearly every method dereferences the stored context.
 */
package com.vivo.upgrade.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.upgrade.library.callback.OnCheckUpgradeListener;
import com.vivo.upgrade.library.callback.OnDownloadListener;
import com.vivo.upgrade.library.callback.OnInstallListener;
import com.vivo.upgrade.library.common.SdkConfig;
import com.vivo.upgrade.library.common.UpgradeExecutor;
import com.vivo.upgrade.library.common.UpgradeState;
import com.vivo.upgrade.library.common.config.ConfigManager;
import com.vivo.upgrade.library.common.log.Logger;
import com.vivo.upgrade.library.data.AppUpgradeInfo;
import com.vivo.upgrade.library.data.IIdentifierInter;
import com.vivo.upgrade.library.data.Identifier;
import com.vivo.upgrade.library.data.UpgradeInfo;
import com.vivo.upgrade.library.install.ApkPathHelper;
import com.vivo.upgrade.library.install.NetworkUtil;
import com.vivo.upgrade.library.install.StorageUtils;
import com.vivo.upgrade.library.url.InstallUrlTask;
import com.vivo.upgrade.library.url.UpgradeCheckTask;
import com.vivo.upgrade.library.url.UpgradeTask;
import com.vivo.upgrade.library.url.UpgradeUrl;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

/**
 * Upgrade SDK entry. Request singleton instance through method
 * {@link UpgradeManager#getInstance()}. Initialize the instance with
 * {@link #init(Context, Identifier)} method, then you can check, download and
 * install.
 */
public final class UpgradeManager {

    /**
     * Bound to the main looper, so every listener callback posted through it runs on the main
     * thread, whichever thread produced the result.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set by init; a null argument there is replaced by a default Identifier, so after init this
     * holds an Identifier even when the caller gave none.
     */
    public IIdentifierInter identifier;

    private UpgradeCallback callback = null;

    /**
     * Application context taken in init; it stays null until then, and methods that call
     * getPackageName on it throw NullPointerException before init.
     */
    private Context context;

    /**
     * Holds the latest download listener weakly, so it can be collected once the caller drops it.
     * downloadApk replaces it both when starting a download and when a caller joins a running one.
     */
    private WeakReference downloadListenerRef;

    /**
     * Per-package progress marker holding UpgradeState values; a missing entry means INIT.
     * checkUpgrade and downloadApk read it to refuse new work for a package that is busy.
     */
    private Map stateMap = new ConcurrentHashMap<String, UpgradeState>();

    /**
     * Future of each package's download job, held weakly; once the reference is cleared,
     * cancelDownload can no longer reach the job and returns false.
     */
    private Map<String, WeakReference<Future>> futureMap = new ConcurrentHashMap<String, WeakReference<Future>>();

    /**
     * Last upgrade data per package: downloadApk refuses to start without an entry, and reports
     * use its level and versionCode, or -1 when absent. This class only reads it;
     * getUpgradeInfoMap hands the live map to other classes.
     */
    private Map<String, UpgradeInfo> upgradeInfoMap = new ConcurrentHashMap<String, UpgradeInfo>();

    /**
     * Private so the only instance is the one SingletonHolder creates.
     */
    private UpgradeManager() {

    }

    /**
     * Holder idiom: the JVM builds instance when this class is first initialized, on the first
     * getInstance call, and class initialization is thread-safe, so exactly one manager exists
     * without locking.
     */
    public static final class SingletonHolder {
        private static final UpgradeManager instance = new UpgradeManager();

        public static UpgradeManager getInstance() {
            return instance;
        }
    }

    /**
     * Request singleton instance.
     */
    public static UpgradeManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Use Context object to init SDK. You can
     * config some info as the parameter {@link Identifier} specified. The
     * object {@link Identifier} is optional ,you can set null value to skip
     * it.
     *
     * @param context
     *            The context used to init SDK. Its application context is kept.
     * @param identifier
     *            the object which config some info as necessary, optional.
     */
    public void init(final Context context, Identifier identifier) {
        // Keeps the application context rather than the one passed in, so the singleton does not
        // retain a shorter-lived context such as an Activity; it is set before ConfigManager and
        // SdkConfig receive it.
        this.context = context.getApplicationContext();
        if (null == identifier) {
            Logger.info("VivoUpgradeManager", "Identifier is null ");
            this.identifier = new Identifier();
        } else {
            this.identifier = identifier;
        }
        ConfigManager.getInstance().init(this.context);

        // The download path is set up here, before any check or download can run; the post-upgrade
        // job submitted at the end of init then reads this context's package name.
        SdkConfig.initDownloadPath(this.context);
        SdkConfig.initAppType(false);

        // if upgrade success, report the result
        UpgradeExecutor.submit(new TryReportUpgradeTask(this));
    }

    public final Context getContext() {
        return context;
    }

    /**
     * Check upgrade info for current app.
     *
     * @param listener
     *            the listener for check upgrade result.
     */
    public void checkCurrentUpgrade(OnCheckUpgradeListener listener) {
        checkUpgrade(context.getPackageName(), listener);
    }

    /**
     * Check upgrade info by package name.
     *
     * @param packageName
     *            The package name to check.
     * @param listener
     *            the listener for check upgrade result.
     */
    public synchronized void checkUpgrade(String packageName, OnCheckUpgradeListener listener) {
        // Synchronized together with downloadApk, so two callers cannot interleave their reads and
        // writes of a package's state. Result codes: 1 empty package name, 3 no network, 4 missing
        // network permissions, 5 check already running, 6 download running.
        Logger.info("VivoUpgradeManager", "checkUpgrade, packageName: " + packageName + ", listener:"
                + listener);
        if (TextUtils.isEmpty(packageName)) {
            notifyCheckResult(listener, 1, null);
            return;
        }
        if (!NetworkUtil.isNetworkConnected(context)) {
        	notifyCheckResult(listener, 3, null);
            return;
        }
        if (!hasNetworkPermission()) {
            notifyCheckResult(listener, 4, null);
            return;
        }
        // A package already checking or downloading gets code 5 or 6 along with whatever upgrade
        // data is cached, or null if none; any other state, DOWNLOAD_CANCELED included, lets a new
        // check start.
        UpgradeState state = (UpgradeState) stateMap.get(packageName);
        if (null != state) {
            if (UpgradeState.CHECK_UPGRADING.equals(state)) {
                notifyCheckResult(listener, 5,
                        toAppUpgradeInfo(upgradeInfoMap.get(packageName)));
                return;
            } else if (UpgradeState.DOWNLOADING.equals(state)) {
                notifyCheckResult(listener, 6,
                        toAppUpgradeInfo(upgradeInfoMap.get(packageName)));
                return;
            }
        }

        // The state is set before the job is submitted, so a second call made while the job is
        // still queued already sees CHECK_UPGRADING. Example: two calls in a row for one package,
        // where the first submits a job and the second returns code 5.
        updateState(packageName, UpgradeState.CHECK_UPGRADING);

        // The request is built with a CheckResultHandler bound to this package and listener, then
        // run on an executor thread through CheckRunnable.
        UpgradeCheckTask cb = new UpgradeCheckTask(
                context, packageName, UpgradeUrl.appUpgrade, new CheckResultHandler(this,
                        packageName, listener));

        UpgradeExecutor.submit(new CheckRunnable(this, packageName, cb));
    }

    /**
     * Public bridge to the private conversion for other classes in the package.
     */
    public static AppUpgradeInfo toAppUpgradeInfoFrom(UpgradeInfo upgradeInfo) {
        return toAppUpgradeInfo(upgradeInfo);
    }

    /**
     * Copies server upgrade fields into the public result type; null in gives null out, which is
     * what listeners get with codes 5 and 6 when nothing is cached. Note the renames: versionCode
     * becomes newVerCode and notifyContent becomes updateContent.
     */
    private static AppUpgradeInfo toAppUpgradeInfo(UpgradeInfo upgradeInfo) {
        if (null == upgradeInfo) {
            return null;
        }
        AppUpgradeInfo appUpgradeInfo = new AppUpgradeInfo();
        appUpgradeInfo.setLevel(upgradeInfo.level);
        appUpgradeInfo.setAllowSiUpdate(upgradeInfo.allowSiUpdate);
        appUpgradeInfo.setPackageName(upgradeInfo.pkgName);
        appUpgradeInfo.setNewVerCode(upgradeInfo.versionCode);
        appUpgradeInfo.setNewVerName(upgradeInfo.versionName);
        appUpgradeInfo.setApkSize(upgradeInfo.apkSize);
        appUpgradeInfo.setUpdateContent(upgradeInfo.notifyContent);
        appUpgradeInfo.setProtocolCode(upgradeInfo.protocolCode);
        appUpgradeInfo.setProtocolContent(upgradeInfo.protocolContent);
        appUpgradeInfo.setProtocolTitle(upgradeInfo.protocolTitle);
        appUpgradeInfo.setProtocolUrl(upgradeInfo.protocolUrl);

        return appUpgradeInfo;
    }

    /**
     *
     * 没有网络时延迟提交上报任务
     */
    public void reportUpgradeBuried(Context context, String packageName, String from,
            String extraStr, String from_pkgName) {

        if (!isReportEnabled()) {
            return;
        }

        UpgradeInfo upgradeInfo = upgradeInfoMap.get(packageName);
        // Status 106 carrying from, extra and the source package; level and target version fall
        // back to -1 when no upgrade data is cached. Nothing is sent when isReportEnabled is
        // false.
        UpgradeTask urlTask = UpgradeTask.create(context, packageName, UpgradeUrl.userLog,
                upgradeInfo != null ? upgradeInfo.level : -1, 106,
                upgradeInfo != null ? upgradeInfo.versionCode : -1, 0)//
                .setFrom(from).setExtra(extraStr).setFromPackageName(from_pkgName);

        ReportTaskA reportTask = new ReportTaskA(this, urlTask);

        if (!NetworkUtil.isNetworkConnected(context)) {
            UpgradeExecutor.submitDelayed(reportTask);
        } else {
            UpgradeExecutor.submit(reportTask);
        }
    }

    /**
     * Download current app.
     *
     * @param listener
     *            The download listener for result notification.
     */
    public void downloadCurrentApp(OnDownloadListener listener) {
        downloadApk(context.getPackageName(), listener);
    }

    /**
     * Download app by package name.
     *
     * @param packageName
     *            the package name of app to download.
     * @param listener
     *            The download listener for result notification.
     */
    public synchronized void downloadApk(String packageName, OnDownloadListener listener) {
        // Result codes: 1 empty name, 2 no network, 3 missing permission, 10 storage not ready, 4
        // no cached upgrade data, 5 check running, 6 download running. The no-network code here is
        // 2, while checkUpgrade uses 3.
        Logger.info("VivoUpgradeManager", "downloadApk, packageName: " + packageName
                + ", listener:" + listener);
        if (TextUtils.isEmpty(packageName)) {
            notifyDownloadResult(listener, 1, null);
            return;
        }
        if (!NetworkUtil.isNetworkConnected(context)) {
        	notifyDownloadResult(listener, 2, null);
            return;
        }
        // Write-storage permission is demanded only when the download path is on external storage;
        // an internal path needs just the network permissions.
        if (StorageUtils.isDownloadPathOnExternal()) {
            if (!hasNetworkPermission() || !hasStoragePermission()) {
                notifyDownloadResult(listener, 3, null);
                return;
            }
        } else {
            if (!hasNetworkPermission()) {
                notifyDownloadResult(listener, 3, null);
                return;
            }
        }
        if (!SdkConfig.isStorageOk()) {
            notifyDownloadResult(listener, 10, null);
            return;
        }

        UpgradeInfo upgradeInfo = upgradeInfoMap.get(packageName);

        // A package with no cached upgrade entry cannot be downloaded and gets code 4.
        if (null == upgradeInfo) {
            notifyDownloadResult(listener, 4, null);
            return;
        }
        UpgradeState state = (UpgradeState) stateMap.get(packageName);
        if (null != state) {
            if (UpgradeState.CHECK_UPGRADING.equals(state)) {
                notifyDownloadResult(listener, 5, null);
                return;
            } else if (UpgradeState.DOWNLOADING.equals(state)) {
                notifyDownloadResult(listener, 6, null);
                // A caller joining a running download still gets code 6, but its listener replaces
                // the stored reference, so getDownloadListenerRef returns the most recent caller's
                // listener.
                this.downloadListenerRef = new WeakReference<OnDownloadListener>(listener);
                return;
            }
        }

        // State and listener reference are set before submitting, inside the synchronized method,
        // so a concurrent call already sees DOWNLOADING.
        updateState(packageName, UpgradeState.DOWNLOADING);
        this.downloadListenerRef = new WeakReference<OnDownloadListener>(listener);

        DownloadResultHandler resultHandler = new DownloadResultHandler(this, packageName,
                upgradeInfo);
        // The listener is given to the task directly as well as kept weakly in
        // downloadListenerRef.
        DownloadTask2 downloadTask = new DownloadTask2(this, upgradeInfo, packageName, resultHandler,
                listener);
        Future future = UpgradeExecutor.submit(downloadTask);
        // Only a weak reference is kept; cancelDownload can act on the future only while it is
        // still reachable.
        futureMap.put(packageName, new WeakReference<Future>(future));

        // Status 11 is reported once the download job has been submitted.
        reportBuried(context, packageName, upgradeInfo.level, 11, upgradeInfo.versionCode);
    }

    /**
     * Cancel the current download packageName of app.
     *
     * @return <code>true</code> if the task can be cancelled and cancel it,
     *         otherwise return <code>false</code>
     */
    public boolean cancelCurrentDownload() {
        return cancelDownload(context.getPackageName());
    }

    /**
     * Cancel the download packageName of app
     *
     * @return <code>true</code> if the task can be cancelled and cancel it,
     *         otherwise return <code>false</code>
     */
    public boolean cancelDownload(String packageName) {
        // Not synchronized. Returns false when no download was started for the package, when the
        // weak reference has been cleared, or when Future.cancel refuses, for example because the
        // job already finished; cancel(true) interrupts a running job.
        WeakReference<Future> futureRef = futureMap.get(packageName);
        if (null != futureRef && null != futureRef.get()) {
            boolean cancelRet = futureRef.get().cancel(true);
            if (cancelRet) {
                // Only a successful cancel moves the state to DOWNLOAD_CANCELED, which lets a
                // later check or download start again; status 12 is reported if upgrade data is
                // cached.
                updateState(packageName, UpgradeState.DOWNLOAD_CANCELED);
                UpgradeInfo upgradeInfo = this.upgradeInfoMap.get(packageName);
                if (upgradeInfo != null) {
                    reportBuried(context, packageName, upgradeInfo.level, 12, upgradeInfo.versionCode);
                }
            }
            return cancelRet;
        }
        return false;
    }

    /**
     * Install the current app.
     *
     * @param listener
     *            The install listener for result notification.
     */
    public void installCurrentApp(OnInstallListener listener) {
        // Install types passed by these variants: 1 for plain, 2 for the Verified variants, 0 for
        // the Silently variants. The CurrentApp variants pass true so the APK's package must match
        // this app; the packageName variants skip that match.
        installInternal(context.getPackageName(), listener, 1, true);
    }

    public void installVerifiedCurrentApp(OnInstallListener listener) {
        installInternal(context.getPackageName(), listener, 2, true);
    }

    public void installSilentlyCurrentApp(OnInstallListener listener) {
        installInternal(context.getPackageName(), listener, 0, true);
    }

    /**
     * Install the app just like {@link #installCurrentApp(OnInstallListener)},
     * without verifying the package.
     */
    public void installApp(String packageName, OnInstallListener listener) {
        installInternal(packageName, listener, 1, false);
    }

    public void installVerifiedApp(String packageName, OnInstallListener listener) {
        installInternal(packageName, listener, 2, false);
    }

    public void installSilentlyApp(String packageName, OnInstallListener listener) {
        installInternal(packageName, listener, 0, false);
    }

    private void installInternal(String packageName, OnInstallListener listener, int installType,
            boolean isCheckPkgName) {
    	// b is never set to true, so every early exit below reports failure to the listener.
    	boolean b = false;
        Logger.info("VivoUpgradeManager", "install package name: " + packageName + ", installCode: "
                + installType + ", verifyPackage: " + isCheckPkgName);
        if (TextUtils.isEmpty(packageName)) {
            notifyInstallResult(listener, packageName, b);
            return;
        }
        UpgradeInfo upgradeInfo = upgradeInfoMap.get(packageName);

        // Silent install (type 0) is refused overseas unless allowSiUpdate is 1; with no cached
        // upgrade data this test is skipped and a silent install goes ahead.
        if (ApkPathHelper.isOverseas() && null != upgradeInfo
            && installType == 0
            && 1 != upgradeInfo.allowSiUpdate) {
            // 海外版不允许静默安装
            Logger.info("VivoUpgradeManager", "oversea not allowed installSilent ,return");
            notifyInstallResult(listener, packageName, b);
            return;
        }

        String apkPath = ApkPathHelper.getApkPath(context, packageName);

        // Only for the CurrentApp variants: an APK whose package differs from the host app's is
        // rejected before anything is reported.
        if (isCheckPkgName && !ApkPathHelper.isPackageNameMatched(context, apkPath)) {
            Logger.error("VivoUpgradeManager", apkPath + " 's package  not consistent with current app "
                    + context.getPackageName());
            notifyInstallResult(listener, packageName, b);
            return;
        }

        // Reporting needs cached upgrade data: silent installs send an InstallUrlTask carrying
        // allowSiUpdate, other types report status 134. Without upgrade data nothing is reported,
        // but the install still runs.
        if (null != upgradeInfo) {
            if (installType == 0) {
                // 静默安装时上报
                Logger.info("VivoUpgradeManager", "report");
                if (isReportEnabled()) {
                    InstallUrlTask installUrlTask = new InstallUrlTask(context, packageName,
                            UpgradeUrl.userLog, upgradeInfo.level, upgradeInfo.versionCode,
                            upgradeInfo.allowSiUpdate);
                    UpgradeExecutor.submit(new InstallReportTask(installUrlTask));
                }
            } else {
                reportBuried(context, packageName, upgradeInfo.level, 134, upgradeInfo.versionCode);
            }
        }

        // InstallTask receives the listener and the install type, and may be given a null
        // upgradeInfo; it runs on an executor thread.
        InstallTask task = new InstallTask(this, upgradeInfo, apkPath, listener, packageName,
                installType);
        UpgradeExecutor.submit(task);
    }

    /**
     * Picks a follow-up after an install error from two preference keys. With the
     * have_click_installed flag false it clears the flag again and returns 1. Otherwise it
     * increments the error counter first, and for stored counts 0 to 2 deletes the APK, clears the
     * flag and returns 0; from count 3 on it returns 2 and keeps both file and flag. Example:
     * stored 2 is written as 3 and returns 0; the next call reads 3, writes 4 and returns 2.
     */
    public static int handleInstallError(UpgradeManager upgradeManager, String packageName) {
        SharedPreferences sp = upgradeManager.context.getSharedPreferences(
                "vivo_upgrade_prefs", Context.MODE_PRIVATE);
        boolean clickInstall = sp.getBoolean("vivo_upgrade_have_click_installed", false);
        if (clickInstall) {
            int times = sp.getInt("vivo_upgrade_install_error_times", 0);
            sp.edit().putInt("vivo_upgrade_install_error_times", times + 1).apply();
            if (times >= 0 && times < 3) {
                String filePath = ApkPathHelper.getApkPath(upgradeManager.context, packageName);
                StorageUtils.deleteFile(filePath);
                Logger.info("VivoUpgradeManager", "error apk delete success");
                sp.edit().putBoolean("vivo_upgrade_have_click_installed", false).apply();
                return 0;
            } else {
                return 2;
            }
        } else {
            sp.edit().putBoolean("vivo_upgrade_have_click_installed", false).apply();
            return 1;
        }
    }

    /* packagename的version code，sp的目标version code，文件系统中的version code */
    /**
     * 尝试升级后的上报 用于上报升级成功的buried 属于典型的用户自升级上报
     *
     */
    public static void tryReportUpgrade(UpgradeManager upgradeManager, String pkgName) {
        // Acts only when the saved last version is below the installed one. It reports status 14
        // with the hide flag when a last version had been saved and the installed version equals
        // the saved target, then deletes leftover APKs and records the installed version. Example:
        // last 10, target 12, installed 12 reports; last -1, nothing saved, just records 12
        // without reporting.
        Context context = upgradeManager.context;
        if (null == context) {
            Logger.error("VivoUpgradeManager", "tryReportUpgrade error. mContext is null !");
            return;
        }
        // 只管理自己
        if (context.getPackageName().equals(pkgName)) {
            SharedPreferences sp = upgradeManager.context.getSharedPreferences(
                    "vivo_upgrade_prefs", Context.MODE_PRIVATE);
            String versionCodeKey = "vivo_upgrade_version_code_" + pkgName;
            String targetVersionCodeKey = "vivo_upgrade_target_version_code_" + pkgName;
            int lastVersionCode = sp.getInt(versionCodeKey, -1);
            int targetVersionCode = sp.getInt(targetVersionCodeKey, -1);

            try {
                PackageInfo pinfo = upgradeManager.context.getPackageManager().getPackageInfo(
                        pkgName, 0);
                int curVersionCode = pinfo.versionCode;
                Logger.info("VivoUpgradeManager", "curVersionCode:" + curVersionCode + ",lastVersionCode:"
                        + lastVersionCode + ",targetVersionCode:" + targetVersionCode);
                // 总之现在的版本是大于上次自身记录的版本
                if (lastVersionCode < curVersionCode) {
                    // 如果该app是通过用户自升级的,上报升级成功的埋点
                    if (lastVersionCode != -1 && (curVersionCode == targetVersionCode)) {
                        // 上报一个升级成功的buried
                        Logger.info("VivoUpgradeManager",
                                "install success from SDK, report ORIGIN_CODE_UPDATE_SUCCESS");
                        reportBuriedFull(upgradeManager.context, pkgName, -1,
                                14, curVersionCode, true, 0);
                    } else {
                        Logger.info("VivoUpgradeManager", "do not report ORIGIN_CODE_UPDATE_SUCCESS");
                    }

                    // 升级成功，删除安装包
                    StorageUtils.deleteFile(ApkPathHelper.getApkPath(upgradeManager.context, pkgName));

                    // Besides the helper's path, the same APK name is removed from the internal
                    // files directory and from the external storage's Download/upgrade folder.
                    if (upgradeManager.context != null) {
                        String fileName = upgradeManager.context.getFilesDir() + "/Download/upgrade/"
                                + pkgName;
                        StorageUtils.deleteFile(fileName + ".apk");
                    }
                    String fileName = Environment.getExternalStorageDirectory().getPath()
                            + "/Download/upgrade/" + pkgName;
                    StorageUtils.deleteFile(fileName + ".apk");


                    // 记录新的版本号到sp文件
                    Logger.debug("VivoUpgradeManager", "sp save curVersion");
                    // Saving the installed version makes later runs skip this block until the next
                    // upgrade; the error counter read by handleInstallError is reset as well.
                    sp.edit().putInt(versionCodeKey, curVersionCode).apply();

                    sp.edit().putInt("vivo_upgrade_install_error_times", 0).apply();


                }
            } catch (Exception e) {
                // Any failure, such as the package not being found, is only logged, and steps not
                // yet reached, including saving the version, are skipped.
                Logger.error("VivoUpgradeManager", "tryReportUpgrade error. " + e.getMessage());
            }
        }
    }

    /**
     * Shorthand for reportBuriedFull without the hide flag and with useToken 0.
     */
    public static void reportBuried(Context context, String packageName, int upgradeLevel,
            int status, int targetVersion) {
        reportBuriedFull(context, packageName, upgradeLevel, status, targetVersion, false,
                0);
    }

    /**
     * Static, so it works without an instance, yet it is gated by isReportEnabled like the other
     * report methods. Status 116 is dropped unless overseas, needHide sets the request's install
     * flag to "0", and the job is submitted at once with no offline delay.
     */
    public static void reportBuriedFull(Context context, String packageName, int upgradeLevel,
            int status, int targetVersion, boolean needHide, int useToken) {
    	Logger.info("VivoUpgradeManager", "report");
        if (!isReportEnabled()) {
            return;
        }
        // 状态116只在海外版上报
        if (status == 116 && !ApkPathHelper.isOverseas()) {
            return;
        }

        UpgradeTask task = UpgradeTask.create(context, packageName, UpgradeUrl.userLog, upgradeLevel,
                status, targetVersion, useToken);
        if (needHide) {
            Logger.info("VivoUpgradeManager", "install success from SDK ,do report");
            task.setInstallFlag("0");
        }

        UpgradeExecutor.submit(new BuriedReportTask(task));
    }

    /**
     * Reports a failed download of the package (error code, message and url in the extra).
     */
    public void reportDownloadFailed(Context context, String packageName, String errorCode,
            String errorMsg, String url) {
        // Packs the failure into the extra as code:message url; for example code 500 and message
        // fail give "500:fail " followed by the url. appId is passed as null.
        reportDownloadBuried(context, packageName, "download_failed",
                errorCode + ":" + errorMsg + " " + url, null);
    }

    /**
     * 客户端上报一条下载相关的埋点，没有网络时延迟提交
     */
    public void reportDownloadBuried(Context context, String packageName, String from,
            String extraStr, String appId) {


        if (!isReportEnabled()) {
            return;
        }

        // Status 105; level and target version are -1 when no upgrade data is cached for the
        // package.
        UpgradeInfo upgradeInfo = upgradeInfoMap.get(packageName);
        UpgradeTask urlTask = UpgradeTask.create(
                context,
                packageName,
                UpgradeUrl.userLog,
                upgradeInfo != null ? upgradeInfo.level : -1,
                105,
                upgradeInfo != null ? upgradeInfo.versionCode : -1,
                0)//
                .setFrom(from)
                .setExtra(extraStr)
                .setAppId(appId);

        DownloadReportTask reportTask = new DownloadReportTask(this, urlTask);

        if (!NetworkUtil.isNetworkConnected(context)) {
            UpgradeExecutor.submitDelayed(reportTask);
        } else {
            UpgradeExecutor.submit(reportTask);
        }
    }

    /**
     * 客户端上报一条安装相关的埋点
     */
    public void reportInstallBuried(Context context, String packageName, String from,
            String extraStr) {


        if (!isReportEnabled()) {
            return;
        }

        // Status 107; unlike the download and upgrade reports, this one is submitted at once even
        // when offline.
        UpgradeInfo upgradeInfo = upgradeInfoMap.get(packageName);
        UpgradeTask urlTask = UpgradeTask.create(
                context,
                packageName,
                UpgradeUrl.userLog,
                upgradeInfo != null ? upgradeInfo.level : -1,
                107,
                upgradeInfo != null ? upgradeInfo.versionCode : -1,
                0)//
                .setFrom(from)//
                .setExtra(extraStr);

        ReportTaskB reportInstallTask = new ReportTaskB(this, urlTask);
        UpgradeExecutor.submit(reportInstallTask);
    }

    public final void reportStartRequest(Context context, String packageName) {
        if (!isReportEnabled()) {
            return;
        }
        // Status 138, submitted at once with no offline delay; level and target version are -1
        // without cached data.
        UpgradeInfo upgradeInfo = upgradeInfoMap.get(packageName);
        UpgradeTask urlTask = UpgradeTask.create(context, packageName, UpgradeUrl.userLog,
                upgradeInfo != null ? upgradeInfo.level : -1, 138,
                upgradeInfo != null ? upgradeInfo.versionCode : -1, 0);
        UpgradeExecutor.submit(new StartRequestReportTask(this, urlTask));
    }

    /**
     * 检查SDK是否可以进行上报操作
     */
    private static boolean isReportEnabled() {
    	// Evaluates as (overseas and SdkConfig.sIsReportBuried off) or reporting forbidden; either
    	// case disables every report method in this class.
    	boolean b = true;
        if (ApkPathHelper.isOverseas() && !SdkConfig.sIsReportBuried || ApkPathHelper.isReportForbidden()) {
        	b = false;
        }
		if (!b) {
            Logger.info("VivoUpgradeManager", "it's overSea environment and close report");
        }
        return b;
    }

    /**
     * Checks WRITE_EXTERNAL_STORAGE for this app's package through PackageManager; any exception
     * counts as not granted.
     */
    private boolean hasStoragePermission() {
        try {
            PackageManager packageManager = context.getPackageManager();
            return packageManager.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            Logger.error("VivoUpgradeManager", "check storage permission failed.");
            return false;
        }
    }

    /**
     * INTERNET and ACCESS_NETWORK_STATE must both be granted; any exception counts as not granted.
     */
    private boolean hasNetworkPermission() {
        try {
            PackageManager packageManager = context.getPackageManager();
            return packageManager.checkPermission("android.permission.INTERNET", context.getPackageName()) == PackageManager.PERMISSION_GRANTED
                    && packageManager.checkPermission("android.permission.ACCESS_NETWORK_STATE", context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            Logger.error("VivoUpgradeManager", "check basic permission failed.");
            return false;
        }
    }

    /**
     * Overwrites the state without checking the transition; a package with no entry is logged as
     * moving from INIT.
     */
    private void updateState(String packageName, UpgradeState state) {
        UpgradeState oldState = (UpgradeState) stateMap.get(packageName);
        if (oldState == null) {
            oldState = UpgradeState.INIT;
        }
        Logger.info("VivoUpgradeManager", "update state from", oldState.name(), "to",
                state.name());
        stateMap.put(packageName, state);
    }

    /**
     * The result code is logged even when there is no listener; with one, the callback is posted
     * to the main thread, so callers on any thread receive it there.
     */
    private void notifyCheckResult(final OnCheckUpgradeListener listener, final int retCode, final AppUpgradeInfo appUpgradeInfo) {
        Logger.infoBoth("VivoUpgradeManager", "check upgrade result: " + retCode);
        if (null == listener) {
            return;
        }
        mainHandler.post(new CheckResultNotifier(this, listener, retCode, appUpgradeInfo));
    }

    /**
     * Same pattern as notifyCheckResult: the result is always logged and posted to the main thread
     * only when there is a listener.
     */
    private void notifyDownloadResult(final OnDownloadListener listener, final int retCode,
            final String filePath) {
        Logger.infoBoth("VivoUpgradeManager", "download result, code: " + retCode + ", filePath:"
                + filePath);
        if (null == listener) {
            return;
        }
        mainHandler.post(new DownloadResultNotifier(this, listener, retCode, filePath));
    }


    /**
     * Unlike the other notifiers it logs nothing, and a null listener simply drops the result.
     */
    private void notifyInstallResult(final OnInstallListener listener, final String packageName,
            final boolean isInstallSuccess) {
        if (null == listener) {
            return;
        }
        mainHandler.post(new InstallCallbackTask(this, listener, packageName, isInstallSuccess));
    }

    /**
     * Writes the given version as the last known one and, when upgrade data is cached, its
     * versionCode as the target, both in one apply; tryReportUpgrade later compares them with the
     * installed version. Example: saving 10 with a cached target of 12 lets a later run with 12
     * installed report success.
     */
    public static void saveVersionCode(UpgradeManager upgradeManager, String packageName,
            int versionCode) {
        final UpgradeInfo upgradeInfo = upgradeManager.upgradeInfoMap.get(packageName);
        SharedPreferences sp = upgradeManager.context.getSharedPreferences(
                "vivo_upgrade_prefs", Context.MODE_PRIVATE);
        String versionCodeKey = "vivo_upgrade_version_code_" + packageName;
        String targetVersionCodeKey = "vivo_upgrade_target_version_code_" + packageName;
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(versionCodeKey, versionCode);
        if (upgradeInfo != null) {
            editor.putInt(targetVersionCodeKey, upgradeInfo.versionCode);
        }
        editor.apply();
    }

    /**
     * Static so download jobs can push progress; a null listener drops the update, otherwise it is
     * posted to the main thread.
     */
    public static void notifyDownloadProgress(UpgradeManager upgradeManager, final OnDownloadListener listener, final float progress) {
        Logger.infoBoth("VivoUpgradeManager", "download progress: " + progress);
        if (listener != null) {
            upgradeManager.mainHandler.post(new DownloadProgressNotifier(upgradeManager, listener, progress));
        }
    }

	public final UpgradeCallback getCallback() {
		return callback;
	}

	public final void setCallback(UpgradeCallback upgradeCallback) {
		this.callback = upgradeCallback;
	}

	/**
	 * These static accessors let other classes in the package reach private fields and methods;
	 * getUpgradeInfoMap and getDownloadListenerRef return the live objects themselves, not copies.
	 */
	public static Context getContextFrom(UpgradeManager upgradeManager) {
		return upgradeManager.context;
	}

	public static Map getUpgradeInfoMap(UpgradeManager upgradeManager) {
		return upgradeManager.upgradeInfoMap;
	}

	public static WeakReference getDownloadListenerRef(UpgradeManager upgradeManager) {
		return upgradeManager.downloadListenerRef;
	}

	public static void updateStateFrom(UpgradeManager upgradeManager, String packageName, UpgradeState state) {
		upgradeManager.updateState(packageName, state);
	}

	public static void notifyInstallResultFrom(UpgradeManager upgradeManager, OnInstallListener onInstallListener,
		    String pkgName, boolean succ) {
		upgradeManager.notifyInstallResult(onInstallListener, pkgName, succ);
	}

	public static void notifyDownloadResultFrom(UpgradeManager upgradeManager, OnDownloadListener downloadListener, int code,
			String string) {
		upgradeManager.notifyDownloadResult(downloadListener, code, string);
	}

	public static void notifyCheckResultFrom(UpgradeManager upgradeManager, OnCheckUpgradeListener onCheckUpgradeListener, int code,
			AppUpgradeInfo appUpgradeInfo) {
		upgradeManager.notifyCheckResult(onCheckUpgradeListener, code, appUpgradeInfo);
	}

    public interface UpgradeCallback {

    }
}
