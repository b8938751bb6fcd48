/*
 * Wraps Android PackageManager and Intent calls for a few jobs: starting, uninstalling and
 * version-checking other packages, reading this app's own label and version, inspecting APK files,
 * loading a class from an APK, and opening links or the store page. Installed-package checks go
 * through getInstalledPackageInfo, which records every package it finds in InstalledPackageCache.
 * isPackageInstalled reads that cache first, so a package seen once is reported installed without
 * asking PackageManager again. Most lookups swallow failures and return a fallback such as null,
 * false, "", 0 or -1. uninstallPackage, openUri, openAppMarket and loadDexClass let exceptions
 * reach the caller.
 */
package apputil;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import dalvik.system.DexClassLoader;

import com.torbedor.iReader.app.APP;

import app.customtabs.CustomTabsUtil;

import plugin.InstalledPackageCache;
import app.util2.StringUtil;

public class ResourceUtil {

    // 当前为空实现
    public static void launchPackageInternal(Context context, String packageName, boolean bNewProcess) {
    }


    public static void launchPackage(final Context context, final String packageName) {
        // Passes bNewProcess as true; the result is whatever launchPackageInternal does, which
        // currently has an empty body.
        launchPackageInternal(context, packageName, true);
    }

    public static void startLaunchActivity(Context context, String packageName) {
        try {
            // If the package is missing or has no launcher entry, the failure ends in the catch,
            // which only prints the stack trace.
            Intent mIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            context.startActivity(mIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动指定包并附带参数
     *
     * @param context     Context
     * @param packageName 包名
     */
    public static void launchPackageWithParam(final Context context, final String packageName, String param) {
        try {
            Intent mIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            // A null launch intent makes this line throw, and the empty catch drops it, so the
            // caller gets no sign that nothing started; receivers read the value under the
            // "LaunchParam" extra key.
            mIntent.putExtra("LaunchParam", param);
            context.startActivity(mIntent);
        } catch (Exception e) {
        }
    }


    public static String getAppName(Context context) {
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), 0);
            // Returns "" only when this app's own package cannot be found, which is the one
            // checked exception caught here.
            return (String) context.getPackageManager().getApplicationLabel(applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static PackageInfo getArchiveInfo(Context context, String strApkPath) {
        if (StringUtil.isEmpty(strApkPath)) {
            return null;
        }
        PackageInfo packageInfo = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            // GET_ACTIVITIES also fills in the archive's activity list; the result stays null when
            // the file cannot be parsed or the call throws.
            packageInfo = packageManager.getPackageArchiveInfo(strApkPath, PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageInfo;
    }


    /**
     * 获取已安装的某个软件包信息
     *
     * @param context     上下文
     * @param packageName 包名
     * @return 软件包信息：PackageInfo
     */
    public static PackageInfo getInstalledPackageInfo(Context context, String packageName) {
        PackageInfo packageInfo;
        try {
            PackageManager pm = context.getPackageManager();
            packageInfo = pm.getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                // Only a successful lookup is recorded, and nothing in this class removes an
                // entry, so the cache grows for the life of the process.
                InstalledPackageCache.add(packageName);//一旦检测到安装就记录下
            }
            return packageInfo;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return null;
    }


    public static void uninstallPackage(Context context, String packageName) {
        // ACTION_DELETE with a "package:" URI opens the system uninstall screen; NEW_TASK lets a
        // non-Activity context start it.
        Uri packageURI = Uri.parse("package:" + packageName);
        Intent uninstallIntent =
                new Intent(Intent.ACTION_DELETE, packageURI);
        uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(uninstallIntent);
    }

    public static boolean isArchiveValid(Context context, String apkFilePath) {
        if (StringUtil.isEmpty(apkFilePath)) {
            return false;
        }
        // An archive counts as valid exactly when getArchiveInfo can parse it, so an empty path,
        // an unreadable file and a non-APK all give false.
        PackageInfo packageInfo = getArchiveInfo(context, apkFilePath);
        if (packageInfo != null) {
            return true;
        }
        return false;
    }

    public static String getPackageName(Context context) {
        if (context == null) {
            return "";
        }
        return context.getPackageName();
    }


    public static void openUri(Context context, String uri) {
        // Activities open the link in a custom tab without the empty check below; other contexts
        // need NEW_TASK to start a plain VIEW intent.
        if (context instanceof Activity) {
            CustomTabsUtil.openCustomTab((Activity) context, uri);
        } else {
            if (StringUtil.isEmpty(uri)) {
                return;
            }
            Uri oUri = Uri.parse(uri);
            Intent intent = new Intent(Intent.ACTION_VIEW, oUri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 先查已记录的安装包，再重新检测是否安装。
     *
     * @param context     上下文
     * @param packageName 包名
     * @return 是否已安装该插件
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // A cache hit answers true at once; on a miss the fresh lookup both answers and, on
            // success, adds the package to the cache.
            if (InstalledPackageCache.contains(packageName)) {//已经装过
                return true;
            }

            //重新验证是否安装
            return getInstalledPackageInfo(context, packageName) != null;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 检测应用是否已安装，并且版本等于version
     *
     * @param context     上下文
     * @param packageName 包名
     * @return 是否已安装
     */
    public static boolean isInstalledWithVersion(Context context, String packageName, int version) {
        boolean b = false;

        try {
            b = getPackageInfoIfVersion(context, packageName, version) != null;
        } catch (Exception e) {
        }

        return b;
    }

    /**
     * 检测应用是否已安装，并且版本等于version
     *
     * @param context     上下文
     * @param packageName 包名
     * @return PackageInfo
     */
    public static PackageInfo getPackageInfoIfVersion(Context context, String packageName, int version) {

        try {
            PackageInfo packageInfo = getInstalledPackageInfo(context, packageName);

            // A missing package leaves packageInfo null, so this line throws and the catch turns
            // it into a null result.
            if (packageInfo.versionCode == version) {
                return packageInfo;
            }
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * 检测应用是否已安装，并且版本小于version
     *
     * @param context     上下文
     * @param packageName 包名
     * @return 已安装且版本小于version时为true
     */
    public static boolean isNotInstalledOrOlder(Context context, String packageName, int version) {
        PackageInfo p = getInstalledPackageInfo(context, packageName);
        if (p == null)
            return false;
        // Example: installed versionCode 5 with version 7 gives true; 7 or 9 gives false, and so
        // does a package that is not installed.
        return p.versionCode < version;
    }

    public static int getOwnVersionCode(Context context) {
        String packageName = getPackageName(context);
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(packageName, 0);
            return pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // -1 means this app's own package info could not be read.
        return -1;
    }

    public static String getOwnVersionName(Context context) {
        String packageName = getPackageName(context);
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(packageName, 0);
            return pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static int getInstalledVersionCode(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Returns 0 for a package that is not installed; getOwnVersionCode uses -1 for its failure
        // case.
        return 0;
    }

    public static String getInstalledVersionName(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return "";
    }

    /**
     * 检测已安装的版本是否低于version
     *
     * @param context     上下文
     * @param packageName 包名
     * @return true：已安装版本低于version false：未安装或已安装版本不低于version
     */
    public static boolean isInstalledOlderThan(Context context, String packageName, int version) {
        if (StringUtil.isEmpty(packageName)) {
            return false;
        }
        boolean b = false;

        try {
            PackageInfo packageInfo = getInstalledPackageInfo(context, packageName);
            // A missing package makes packageInfo null, and the resulting exception is caught, so
            // "not installed" yields false, as the doc states.
            if (packageInfo.versionCode < version) {
                b = true;
            }
        } catch (Exception e) {
        }

        return b;
    }

    /**
     * 从dex文件中加载类
     *
     * @param context          上下文
     * @param apkFileName      apk名称
     * @param mainClassPath    需要加载的类的包名
     * @return 类
     * @throws Exception 如果加载类失败
     */
    public static Class<?> loadDexClass(Context context, String apkFileName, String mainClassPath) throws Exception {
        // The app's data directory is used as the optimized-dex output directory passed to
        // DexClassLoader.
        String optimizedDirectory = context.getApplicationInfo().dataDir;

        // The parent is the system class loader, not this app's loader, so parent-first lookups go
        // there before the APK; a missing class makes loadClass throw.
        DexClassLoader classLoader = new DexClassLoader(apkFileName, optimizedDirectory, null,
                ClassLoader.getSystemClassLoader());

        return classLoader.loadClass(mainClassPath);
    }

    public static void openAppMarket() {
        Intent goToMarket = new Intent();
        goToMarket.setAction(Intent.ACTION_VIEW);
        goToMarket.setData(Uri.parse("market://details?id=" + APP.getPackageName()));
        // Restricting the intent to one package means startActivity throws
        // ActivityNotFoundException when that package is absent, and nothing here catches it.
        goToMarket.setPackage("com.android.vending");
        APP.getCurrActivity().startActivity(goToMarket);
    }

    public static boolean isBrowserInstalled(Context context) {
        try {
            // Any installed activity that can view a web link counts as a browser.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
            PackageManager packageManager = context.getPackageManager();
            // resolveActivity returns null when no activity matches; any Throwable from the lookup
            // also counts as "no browser".
            android.content.pm.ResolveInfo info = packageManager.resolveActivity(browserIntent, 0);
            if (info != null) {
                return true;
            }
        } catch (Throwable throwable) {
        }
        return false;
    }

    public static void openFallbackBrowser(String uri) {
        try {
            // Only ActivityNotFoundException becomes a toast; any other exception from openUri
            // propagates to the caller.
            openUri(APP.getAppContext(), "https://app.appsflyer.com/YOUR_APP_ID?pid=YOUR_MEDIA_SOURCE&c=reading");
        } catch (ActivityNotFoundException ex) {
            APP.showToast("Can not open system browser");
        }
    }
}
