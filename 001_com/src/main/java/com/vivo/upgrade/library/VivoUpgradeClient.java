package com.vivo.upgrade.library;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.upgrade.library.callback.OnCheckUpgradeListener;
import com.vivo.upgrade.library.callback.OnDownloadListener;
import com.vivo.upgrade.library.callback.OnInstallListener;
import com.vivo.upgrade.library.common.SdkConfig;
import com.vivo.upgrade.library.common.log.Logger;
import com.vivo.upgrade.library.data.Identifier;
import com.vivo.upgrade.library.install.ApkPathHelper;
import com.vivo.upgrade.library.install.StorageUtils;

import java.io.File;

/**
 * Vivo升级SDK，支持检查升级，并且支持下载或者安装升级文件。
 * 接入方按照如下方式使用该SDK：<br/>
 * 1. 初始化SDK，使用{@link #init(Context, Identifier)}，或者
 * {@link #init(Context)}；<br/>
 * 2. 检查升级信息，使用{@link #checkUpgrade(OnCheckUpgradeListener)}，或者使用
 * {@link #checkUpgrade(String, OnCheckUpgradeListener)}；<br/>
 * 3. 下载升级文件，使用{@link #downloadApk(OnDownloadListener)}，或者使用
 * {@link #downloadApk(String, OnDownloadListener)}；<br/>
 * 4. 安装升级包，使用{@link #installApk(OnInstallListener)}，或者使用
 * {@link #installApk(String, OnInstallListener)}；或者使用{@link #installSystemUidApk(OnInstallListener)}，
 * 或者使用{@link #installSilent(OnInstallListener)}，或者使用{@link #installSilent(String, OnInstallListener)}；<br/>
 * 5. 可以终止下载，使用{@link #cancelDownload()}，或者使用
 * {@link #cancelDownload(String)}。<br/>
 */
public final class VivoUpgradeClient {

    private VivoUpgradeClient() {}

    /**
     * 初始化Vivo升级SDK
     *
     * @param context    context
     * @param identifier 升级sdk所需要的参数封装
     */
    public static void init(final Context context, final Identifier identifier) {
        UpgradeManager.SingletonHolder.getInstance().init(context, identifier);
    }

    /**
     * 初始化Vivo升级SDK，不传入参数封装<br/>
     *
     * @param context context
     */
    public static void init(final Context context) {
        // A null identifier is passed on to init as it stands.
        init(context, null);
    }

    /**
     * 设置SDK调试模式<br/>
     *
     * @param isDebugMode 是否为debug模式
     */
    public static void setDebugMode(final boolean isDebugMode) {
        // The singleton is touched before logging is enabled so that the manager exists first.
        UpgradeManager.SingletonHolder.getInstance();
        Logger.setEnabled(isDebugMode);
    }

    /**
     * 设置是否支持境外上报
     *
     * @param sIsReportBuried 是否上报
     */
    public static void setSupportReportOverSea(boolean sIsReportBuried) {
        // This writes a static flag and does not go through the manager, so it can be called
        // before init.
        SdkConfig.sIsReportBuried = sIsReportBuried;
    }

    /**
     * 检查当前包名的升级文件<br/>
     *
     * @param listener 检查升级回调
     */
    public static void checkUpgrade(final OnCheckUpgradeListener listener) {
        UpgradeManager.SingletonHolder.getInstance().checkCurrentUpgrade(listener);
    }

    /**
     * 检查指定包名的升级文件
     *
     * @param packageName 升级包名
     * @param listener    检查升级回调
     */
    public static void checkUpgrade(final String packageName, final OnCheckUpgradeListener listener) {
        UpgradeManager.SingletonHolder.getInstance().checkUpgrade(packageName, listener);
    }

    /**
     * 下载当前应用的升级文件<br/>
     *
     * @param listener 下载回调
     */
    public static void downloadApk(final OnDownloadListener listener) {
        UpgradeManager.SingletonHolder.getInstance().downloadCurrentApp(listener);
    }

    /**
     * 下载指定包名的升级文件<br/>
     *
     * @param packageName 升级包名
     * @param listener    下载回调
     */
    public static void downloadApk(final String packageName, final OnDownloadListener listener) {
        UpgradeManager.SingletonHolder.getInstance().downloadApk(packageName, listener);
    }

    /**
     * 终止当前下载
     *
     * @return 是否成功
     */
    public static boolean cancelDownload() {
        return UpgradeManager.SingletonHolder.getInstance().cancelCurrentDownload();
    }

    /**
     * 终止指定下载<br/>
     *
     * @param packageName 升级包名
     * @return 是否成功
     */
    public static boolean cancelDownload(final String packageName) {
        return UpgradeManager.SingletonHolder.getInstance().cancelDownload(packageName);
    }

    /**
     * 安装当前应用的升级文件<br/>
     *
     * @param listener 安装回调
     */
    public static void installApk(final OnInstallListener listener) {
        UpgradeManager.SingletonHolder.getInstance().installVerifiedCurrentApp(listener);
    }

    /**
     * 安装指定包名的升级文件<br/>
     *
     * @param packageName 升级包名
     * @param listener    安装回调
     */
    public static void installApk(final String packageName, final OnInstallListener listener) {
        UpgradeManager.SingletonHolder.getInstance().installVerifiedApp(packageName, listener);
    }

    /**
     * 以systemuid方式安装升级包<br/>
     *
     * @param listener 安装回调
     */
    public static void installSystemUidApk(final OnInstallListener listener) {
        UpgradeManager.SingletonHolder.getInstance().installCurrentApp(listener);
    }

    /**
     * 静默安装升级包<br/>
     *
     * @param listener 安装回调
     */
    public static void installSilent(final OnInstallListener listener) {
        UpgradeManager.SingletonHolder.getInstance().installSilentlyCurrentApp(listener);
    }

    /**
     * 静默安装指定包名的升级包<br/>
     *
     * @param packageName 升级包名
     * @param listener    安装回调
     */
    public static void installSilent(final String packageName, final OnInstallListener listener) {
        UpgradeManager.SingletonHolder.getInstance().installSilentlyApp(packageName, listener);
    }

    /**
     * 设置升级SDK的安装回调
     *
     * @param upgradeCallback 升级回调
     */
    public static void setOnInstallCallback(final UpgradeManager.UpgradeCallback upgradeCallback) {
        UpgradeManager.SingletonHolder.getInstance().setCallback(upgradeCallback);
    }

    /**
     * 删除apk的文件<br/>
     *
     * @param context     context
     * @param packageName 升级包名
     */
    public static void deleteApk(final Context context, final String packageName) {
        // A null context is ignored without error.
        if (context == null) {
            return;
        }
        String apkPath = ApkPathHelper.getApkPath(context, packageName);
        StorageUtils.deleteFile(apkPath);
    }

    /**
     * 检查apk是否存在<br/>
     *
     * @param context     context
     * @param packageName 升级包名
     * @return true:存在 false:不存在
     */
    public static boolean isApkExists(final Context context, final String packageName) {
        // A null context or an empty path is reported as no file present.
        if (context == null) {
            return false;
        }
        String apkPath = ApkPathHelper.getApkPath(context, packageName);
        if (TextUtils.isEmpty(apkPath)) {
            return false;
        } else {
            // The file check is made against the path that ApkPathHelper gives for this package.
            return StorageUtils.canAccessFile(new File(apkPath));
        }
    }
}
