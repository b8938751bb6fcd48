/*
 * Wraps PackageManager and Intent calls to check, launch, install and uninstall apps, read version
 * and label data, and load a class from an APK file. Most version checks go through
 * getInstalledPackageInfo, which records each package it finds in FlagCache. isInstalled consults
 * that cache before asking the system. Lookups mostly swallow failures and answer with null,
 * false, an empty string or a sentinel number instead of throwing.
 */
package app.util5;

import app.util2.StringUtil;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import app.autodownload.FlagCache;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.service.ScreenFilterService;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import dalvik.system.DexClassLoader;

import java.io.File;

public class PackageUtil {

    /**
     * Returns null when the package is not installed. A package that is found is added to
     * FlagCache, so isInstalled can later answer for it without a system lookup.
     */
    public static final PackageInfo getInstalledPackageInfo(Context context, String packageName) {
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(packageName, 0);
            if (info != null) {
                FlagCache.add(packageName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Not installed
        }
        return info;
    }

    /**
     * Empty URLs are ignored. NEW_TASK lets a non-activity context start the viewer. If no app
     * handles the URI, the exception from startActivity reaches the caller.
     */
    public static final void openUrl(Context context, String url) {
        if (StringUtil.isEmpty(url)) return;
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 判断当前设备是否安装有浏览器
     */
    public static final boolean isBrowserInstalled(Context context) {
        try {
            // Any installed activity that can view a web link counts as a browser.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
            // resolveActivity returns the best matching handler or null, so any app that can open
            // an http link counts. Any error is treated as no browser.
            android.content.pm.ResolveInfo info = context.getPackageManager().resolveActivity(browserIntent, 0);
            if (info != null) {
                return true;
            }
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * look up package info
     */
    public static final PackageInfo getArchiveInfo(Context ctx, String path) {
        // Reads the manifest of an APK file that need not be installed, and GET_ACTIVITIES also
        // fills in its activity list. Returns null for an empty path, an unparsable file or an
        // error.
        if (StringUtil.isEmpty(path)) return null;
        PackageInfo packageInfo = null;
        try {
            PackageManager pm = ctx.getPackageManager();
            packageInfo = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            LOG.e(e);
        }
        return packageInfo;
    }

    /**
     * is archive valid
     */
    public static final boolean isArchiveValid(Context ctx, String path) {
        if (StringUtil.isEmpty(path)) return false;
        PackageInfo packageInfo = getArchiveInfo(ctx, path);
        return packageInfo != null;
    }

    /**
     * is app installed
     */
    public static final boolean isInstalled(Context ctx, String packageName) {
        try {
            // A name recorded earlier by getInstalledPackageInfo is answered from FlagCache
            // without a new system lookup.
            if (FlagCache.contains(packageName)) {
                return true;
            }
            return getInstalledPackageInfo(ctx, packageName) != null;
        } catch (Exception e) {
            // e.g. Unknown package
            return false;
        }
    }

    /**
     * is app installed
     */
    public static final boolean isVersionInstalled(Context ctx, String packageName, int version) {
        try {
            PackageInfo info = getInstalledPackageInfo(ctx, packageName);
            // True when the installed versionCode is at least version. For example, an installed
            // 120 passes for version 100 and 120 but not for 121.
            return (info != null) && (version <= info.versionCode);
        } catch (Exception e) {
            // e.g. Unknown package
            return false;
        }
    }

    /**
     * is app installed with exactly this version
     */
    public static boolean isVersionAtLeast(Context ctx, String packageName, int version) {
        try {
            // True only when the installed versionCode equals version exactly, as
            // getPackageInfoByVersion checks. An installed 120 passes for 120 and nothing else.
            PackageInfo info = getPackageInfoByVersion(ctx, packageName, version);
            return (info != null);
        } catch (Exception e) {
            // e.g. Unknown package
            return false;
        }
    }

    /**
     * is app installed with the given version suffix
     */
    public static final boolean hasVersionSuffix(Context ctx, String packageName, String versionSuffix) {
        try {
            PackageInfo info = getInstalledPackageInfo(ctx, packageName);
            // An empty suffix matches any non-null versionName. A null suffix makes endsWith
            // throw, and the catch returns false.
            return (info != null) && (info.versionName != null) && info.versionName.endsWith(versionSuffix);
        } catch (Exception e) {
            // e.g. Unknown package
            return false;
        }
    }

    /**
     * update is app installed not new
     */
    public static final boolean isUpdatable(Context ctx, String packageName, int version) {
        // Empty names give false. For a missing package, reading versionCode fails and the catch
        // returns false, so true means installed with a versionCode below version.
        if (StringUtil.isEmpty(packageName)) return false;
        try {
            PackageInfo info = getInstalledPackageInfo(ctx, packageName);
            return info.versionCode < version;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * is app installed not new
     */
    public static final boolean isOlderThan(Context ctx, String packageName, int version) {
        // False when the package is not installed. An installed 99 checked against version 100
        // gives true.
        PackageInfo info = getInstalledPackageInfo(ctx, packageName);
        return (info != null) && (info.versionCode < version);
    }

    /**
     * launch one
     */
    public static void launchWithParam(Context ctx, String packageName, String param) {
        // The param travels on the launch intent as the LaunchParam extra. A package with no
        // launch intent, or a failed start, is silently ignored.
        try {
            Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(packageName);
            intent.putExtra("LaunchParam", param);
            ctx.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * launch one
     */
    public static final boolean launchApp(Context ctx, String packageName) {
        // Starts the app with the launch intent's own flags.
        return launchAppWithFlags(ctx, packageName, false);
    }

    /**
     * launch one
     */
    public static final boolean launchAppWithFlags(Context ctx, String packageName, boolean clearTop) {
        try {
            Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                // NEW_TASK, RESET_TASK_IF_NEEDED and CLEAR_TOP bring the app's existing task
                // forward and close activities above its launch activity. The method returns true
                // only if startActivity did not throw.
                if (clearTop) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                ctx.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            LOG.e(e);
        }
        return false;
    }

    /**
     * open apk file if exists
     */
    public static final void installApkIfApk(Context ctx, String fileName) {
        // Only files whose lowercased name FILE.isApk accepts are opened.
        installApk(ctx, fileName, true);
    }

    public static final void installApk(Context ctx, String fileName, boolean isApkExt) {
        // The screen filter service is stopped before any check, even when the name is empty.
        ScreenFilterService.stop(ctx);
        if (StringUtil.isEmpty(fileName)) return;
        // Mode 644 makes the file readable by other apps, which the system installer needs when it
        // is handed a plain file URI.
        FILE.chmod("644", fileName);
        String fn = fileName.toLowerCase();
        // Proceeds when the extension check is off or the name passes FILE.isApk. For example,
        // "a.zip" stops when isApkExt is true but continues when it is false.
        if (!(isApkExt && !FILE.isApk(fn))) {
            File file = new File(fileName);
            // Missing or unreadable files are skipped without any message.
            if (file.exists() && file.canRead()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // API 24 起需通过 FileProvider 提供文件,并授予临时读取权限
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The authority string must match a FileProvider declared for the app, or
                    // getUriForFile throws.
                    intent.setDataAndType(FileProvider.getUriForFile(ctx, "com.vellelor.iReader.provider", file), "application/vnd.android.package-archive");
                } else {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                }
                ctx.startActivity(intent);
            }
        }
    }

    /**
     * get packagename
     */
    public static final String getPackageNameOf(Context ctx) {
        // A null context yields an empty string rather than an exception.
        if (ctx == null) return "";
        return ctx.getPackageName();
    }

    /**
     * get version
     */
    public static final String getVersionNameOf(Context ctx,String pkgName){
        // Returns "" for a missing package. A null versionName is returned unchanged.
        PackageManager localPackageManager = ctx.getPackageManager();
        try {
            PackageInfo packInfo = localPackageManager.getPackageInfo(pkgName,0);
            return packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return "";
    }
    /**
     * A missing package gives 0, while getVersionCode signals its own lookup failure with -1.
     */
    public static final int getVersionCodeOf(Context ctx,String pkgName) {

        PackageManager localPackageManager = ctx.getPackageManager();
        try {
            PackageInfo packInfo = localPackageManager.getPackageInfo(pkgName,0);
            return packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return 0;
    }


    public static final String getVersionName(Context ctx) {
        String pkgName=getPackageNameOf(ctx);
        try {
            PackageManager localPackageManager = ctx.getPackageManager();
            PackageInfo packInfo = localPackageManager.getPackageInfo(pkgName, 0);
            return packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LOG.e(e);
        }
        return "";
    }


    public static final int getVersionCode(Context ctx) {
        String pkgName=getPackageNameOf(ctx);
        try {
            PackageManager localPackageManager = ctx.getPackageManager();
            PackageInfo packInfo = localPackageManager.getPackageInfo(pkgName, 0);
            return packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LOG.e(e);
        }
        return -1;
    }

    /**
     * get app label
     */
    public static final String getAppLabel(Context ctx,String packageName) {
        try {
            ApplicationInfo ai =ctx.getPackageManager().getApplicationInfo(packageName, 0);
            // The label is converted to a plain String, so a styled CharSequence label also works.
            return ctx.getPackageManager().getApplicationLabel(ai).toString();
        } catch (final PackageManager.NameNotFoundException e) {
            LOG.e(e);
        }
        return "";
    }

    /**
     * get app name
     */
    public static final String getCurrentAppName(Context ctx){
        if (ctx==null) return "";
        return getAppLabel(ctx,ctx.getPackageName());
    }

    /**
     * get metaData
     */
    public static final String getMetaData(String key) {
        // Uses the application context from APP instead of a caller context. Returns null when
        // there is no metadata, the key is absent or the lookup fails.
        String packageName = APP.getAppContext().getPackageName();
        String value = null;
        try {
            ApplicationInfo info = APP.getAppContext().getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            if (info != null && info.metaData != null) {
                value = info.metaData.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LOG.E("log", e.getMessage());
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }
        return value;
    }

    /**
     * get package info if the installed version matches
     */
    public static final PackageInfo getPackageInfoByVersion(Context ctx,String packageName,int version) {
        try {
            PackageInfo info = getInstalledPackageInfo(ctx, packageName);
            // For a missing package, info is null and this check throws. The catch then returns
            // null, the same result as a version mismatch.
            if (info.versionCode==version){
                return info;
            }
        } catch (Exception e) {
        }
        return null;
    }


    public static boolean openApp(Context ctx, String pkgName) {
        boolean flag = false;
        try {
            // An empty name and an uninstalled package each show a toast and return false. flag
            // becomes true only after startActivity returns.
            if (TextUtils.isEmpty(pkgName)) {
                APP.showToast("包名为空");
                return flag;
            } else if (isInstalled(ctx, pkgName) == true) {
                Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(pkgName);
                ctx.startActivity(intent);
                flag = true;
            } else {
                APP.showToast("打开失败");
                return flag;
            }
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }
        return flag;
    }

    public static final void uninstallApp(Context ctx,String packageName) {
         // ACTION_DELETE with a package: URI opens the system uninstall prompt, which the user
         // still has to confirm.
         Uri packageUri = Uri.parse("package:" + packageName);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
        uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(uninstallIntent);
    }

    /**
     * Returns 301 when installed and versionName ends with a non-empty suffix, 300 when installed
     * otherwise, and 100 when not installed or on error. For example, versionName "5.0_ab" gives
     * 301 with suffix "_ab" and 300 with "". A null suffix throws and gives 100.
     */
    public static final int checkVersionSuffix(Context ctx,String packageName,String versionSuffix) {
        try {
            PackageInfo info = getInstalledPackageInfo(ctx, packageName);
            if (info != null) {
                if ((info.versionName != null) && info.versionName.endsWith(versionSuffix)){
                    if (!TextUtils.isEmpty(versionSuffix)){
                        return 301;
                    }else{
                        return 300;
                    }
                }else{
                    return 300;
                }
            }
        } catch (Exception e) {
            // e.g. Unknown package
        }
        return 100;
    }

    public static final Class<?> loadClassFromApk(Context context, String apkPath, String className) throws Exception {
        // The app's data directory serves as the optimized-dex output directory. The parent is the
        // system class loader rather than the app's own loader. A bad path or a missing class
        // surfaces as an exception to the caller.
        String dataDir = context.getApplicationInfo().dataDir;
        // 创建 DexClassLoader
        DexClassLoader classLoader = new DexClassLoader(apkPath, dataDir, null, ClassLoader.getSystemClassLoader());
        // 加载类
        return classLoader.loadClass(className);
    }
}
