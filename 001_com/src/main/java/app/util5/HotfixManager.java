/*
 * Installs a hotfix package (an APK file) into app-private storage, and removes hotfixes again
 * after two starts come close together. installHotfix reads the hotfix version meta-data of the
 * archive and of the running app, requires them to match and compares signatures. It then copies
 * the archive to cache/hotfix/<timestamp>/hotfix.jar, extracts native libraries and writes
 * installed.meta into files/hotfix/<timestamp>/, preloads the dex there, and last records
 * <timestamp> in files/hotfix/pathinfo. A failed step deletes both timestamp directories.
 * cleanupCrashedHotfix keeps a start-time stamp on external cache and wipes both hotfix roots when
 * two starts fall within two minutes of each other.
 */
package app.util5;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热修复管理类
 */
public class HotfixManager {

    /**
     * 热修复文件夹目录
     *
     * @param context
     * @return
     */
    public static String getHotfixDir(Context context) {
        // Root for installed versions. Each version gets a subdirectory named by its install
        // timestamp, and the pathinfo file sits directly here.
        return context.getFilesDir() + "/hotfix/";
    }

    /**
     * 热修复版本目录
     *
     * @param context
     * @param versionCache
     * @return
     */
    public static String getVersionDir(Context context, String versionCache) {
        return getHotfixDir(context) + versionCache + File.separator;
    }

    /**
     * 当前版本已安装热修复的元数据信息路径
     *
     * @return
     */
    public static String getInstalledMetaPath(Context context, String versionCache) {
        return getVersionDir(context, versionCache) + "installed.meta";
    }

    /**
     * 热修复版本缓存目录
     *
     * @param versionCache
     * @return
     */
    public static String getVersionCacheDir(Context context, String versionCache) {
        // Holds only the copied hotfix.jar of one version. It sits under the cache root, apart
        // from the files-dir version directory that receives libraries, metadata and optimized
        // dex.
        return getHotfixCacheRoot(context) + versionCache + "/";
    }

    /**
     * 热修复缓存根目录
     *
     * @param context
     * @return
     */
    @SuppressLint("SdCardPath")
    public static String getHotfixCacheRoot(Context context) {
        String path = "";
        try {
            // If getCacheDir or getAbsolutePath throws, the catch builds the path by hand under
            // /data/data/<package>/cache.
            String cachePath = context.getCacheDir().getAbsolutePath();
            path = cachePath + File.separator + "hotfix/";
        } catch (Throwable e) {
            path = "/data/data/" + context.getPackageName() + "/cache/" + "hotfix/";
        }

        return path;
    }

    /**
     * 热修复jar文件名
     */
    public static final String HOTFIX_JAR_NAME = "hotfix.jar";

    /**
     * hotfix jar文件目录
     *
     * @param context
     * @param versionCache
     * @return
     */
    public static String getHotfixJarPath(Context context, String versionCache) {
        return getVersionCacheDir(context, versionCache) + HOTFIX_JAR_NAME;
    }


    /**
     * mate-data标签-热修复版本
     */
    public static final String KEY_HOTFIX_VERSION = "HOTFIX_VERSION";

    /**
     * mate-data标签-发行渠道
     */
    public static final String KEY_APP_CHANNEL = "APP_CHANNEL";

    /**
     * 记录当前热修复版本目录的文件名
     */
    public static final String PATH_INFO_FILE = "pathinfo";

    /**
     * 获取当前apk指定的热修复版本信息
     *
     * @param context
     * @return
     */
    public static HotfixInfo getAppHotfixInfo(Context context) {
        // Stays null when the package lookup fails or the manifest has no meta-data, and
        // installHotfix then refuses the install.
        HotfixInfo info = null;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (pi != null && pi.applicationInfo != null && pi.applicationInfo.metaData != null) {
                info = new HotfixInfo();
                // A missing key falls back to 0 for the hotfix version and to the given default
                // for the channel.
                info.setVersion(pi.applicationInfo.metaData.getInt(KEY_HOTFIX_VERSION, 0));
                info.setAppChannel(pi.applicationInfo.metaData.getInt(KEY_APP_CHANNEL, 108044));
                info.setVersionCode(pi.versionCode);
                info.setVersionName(pi.versionName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LOG.e(e);
        }
        return info;
    }

    /**
     * 获取热修复apk对应的信息
     *
     * @param apkPath
     * @param context
     * @return
     */
    public static HotfixInfo getArchiveHotfixInfo(Context context, String apkPath) {
        if (!FILE.isExist(apkPath))
            return null;

        // Returns a non-null object that may be only partly filled. If the archive cannot be
        // parsed at all, every field stays 0 or null, and installHotfix then rejects it because
        // version is below 1.
        HotfixInfo info = new HotfixInfo();
        PackageInfo pi = context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_META_DATA);
        if (pi != null) {
            info.setVersionCode(pi.versionCode);
            info.setVersionName(pi.versionName);
            if (pi.applicationInfo != null) {
                if (pi.applicationInfo.metaData != null) {
                    info.setVersion(pi.applicationInfo.metaData.getInt(KEY_HOTFIX_VERSION, 0));
                    info.setAppChannel(pi.applicationInfo.metaData.getInt(KEY_APP_CHANNEL, 108044));
                    return info;
                }
            }
            // 通过PackageParser反射读取meta-data
            try {
                // The hidden PackageParser class is tried first with parsePackage(File, int). If
                // that throws, the (File, String, DisplayMetrics, int) form is used on an instance
                // built from an empty string. Only the hotfix version is read from mAppMetaData,
                // so appChannel stays 0 on this path.
                Class packageParserCls = Class.forName("android.content.pm.PackageParser");
                Object mPackage = null;
                try {
                    Method parsePackageMethod = packageParserCls.getMethod("parsePackage", File.class, int.class);
                    mPackage = parsePackageMethod.invoke(packageParserCls.newInstance(), new File(apkPath),
                            PackageManager.GET_META_DATA);
                } catch (Throwable e) {
                    Method parsePackageMethod = packageParserCls.getMethod("parsePackage", File.class,
                            String.class,
                            DisplayMetrics.class, int.class);
                    Constructor packageParserCon = packageParserCls.getConstructor(String.class);
                    Object packageParser = packageParserCon.newInstance("");
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    displayMetrics.setToDefaults();

                    mPackage = parsePackageMethod.invoke(packageParser, new File(apkPath), null, displayMetrics,
                            PackageManager.GET_META_DATA);
                }
                if (mPackage != null) {
                    Bundle metaData = (Bundle) Util.getField(mPackage, "mAppMetaData");
                    if (metaData != null) {
                        info.setVersion(metaData.getInt(KEY_HOTFIX_VERSION, 0));
                    }
                }
            } catch (Throwable e) {
                LOG.e(e);
            }
        }
        return info;
    }

    /**
     * 将指定的hotfix安装到program
     *
     * @param context
     * @param apkPath
     * @return
     */
    public static synchronized boolean installHotfix(Context context, String apkPath) {
        // Being synchronized on the class keeps two installs from interleaving their copy, extract
        // and pathinfo steps.
        if (!FILE.isExist(apkPath)) {
            return false;
        }
        boolean res = false;
        final HotfixInfo hotfixInfo = getArchiveHotfixInfo(context, apkPath);
        HotfixInfo appHotfixInfo = getAppHotfixInfo(context);
        // Both infos must exist. The check below accepts only a hotfix version of at least 1 that
        // equals the app's, with an archive versionCode that is positive and not below the running
        // app's. Example: an app with version 3 and versionCode 100 accepts a version-3 archive
        // with versionCode 100 or 101, but rejects versionCode 99 or version 4.
        if (hotfixInfo == null || appHotfixInfo == null) {
            return false;
        }

        // hotfix和当前app版本不匹配
        if (hotfixInfo.getVersion() < 1 || hotfixInfo.getVersionCode() < 1
                || hotfixInfo.getVersion() != appHotfixInfo.getVersion()
                || appHotfixInfo.getVersionCode() > hotfixInfo.getVersionCode()) {
            return false;
        }

        // apk签名校验
        try {
            // Only the first signature of each array is compared. An empty or null array, or any
            // exception during lookup, lands in the catch and returns false.
            Signature[] hotfixSigs = getApkSignatures(apkPath, context);
            Signature[] currSigs = getInstalledSignatures(context.getPackageName(), context);
            if (!hotfixSigs[0].equals(currSigs[0])) {
                return false;
            }
        } catch (Exception e) {
            LOG.e(e);
            return false;
        }
        // The current time in milliseconds names this install's directories, so each install
        // writes into new directories rather than over the installed version.
        String versionCache = String.valueOf(System.currentTimeMillis());

        // 复制hotfix.jar到目标版本目录缓存文件
        int result = FILE.copy(apkPath, getHotfixJarPath(context, versionCache));
        // FILE.copy returning -1 is taken as failure; any other value counts as success.
        if (result != -1) {
            // 复制so到目标目录
            boolean installLibs = installLibs(context, versionCache, PluginUtil.getCpuArchitecture());
            if (installLibs) {
                // 写入当前热修复版本的元数据
                if (writeInstalledMeta(context, versionCache, hotfixInfo)) {
                    // 预先加载一次，在版本目录下生成优化后的dex
                    new DexClassLoader(getHotfixJarPath(context, versionCache), getVersionDir(context, versionCache),
                            "",
                            IreaderApplication.getInstance()
                                    .getClassLoader().getParent());
                    // 记录当前的热修复版本目录
                    if (writePathInfo(context, versionCache)) {
                        // The source archive is deleted only after pathinfo points at the new
                        // directory. On every earlier failure the archive is kept and both new
                        // timestamp directories are removed.
                        res = true;
                        FILE.delete(apkPath);
                    } else {
                        // The files-dir path built here by hand equals getVersionDir; it is
                        // removed together with the cache copy, as in each failure branch below.
                        FILE.deleteDirectory(new File(getHotfixDir(context) + versionCache + File.separator));
                        FILE.deleteDirectory(new File(getVersionCacheDir(context, versionCache)));
                    }
                } else {
                    FILE.deleteDirectory(new File(getHotfixDir(context) + versionCache + File.separator));
                    FILE.deleteDirectory(new File(getVersionCacheDir(context, versionCache)));
                }
            } else {
                FILE.deleteDirectory(new File(getHotfixDir(context) + versionCache + File.separator));
                FILE.deleteDirectory(new File(getVersionCacheDir(context, versionCache)));
            }
        } else {
            FILE.deleteDirectory(new File(getHotfixDir(context) + versionCache + File.separator));
            FILE.deleteDirectory(new File(getVersionCacheDir(context, versionCache)));
        }
        return res;
    }

    /**
     * 清理Hotfix
     *
     * @param context
     */
    @SuppressLint("SdCardPath")
    public static void cleanupCrashedHotfix(Context context) {
        boolean needClean = false;
        // 判断是否是从Cache加载
        String cachePath = "";
        try {
            cachePath = context.getCacheDir().getAbsolutePath();
        } catch (Throwable e) {
            cachePath = "/data/data/" + context.getPackageName() + "/cache/";
        }
        String userDirPath = context.getPackageCodePath();
        // The two-minute check runs only when the app's code path lies inside the cache directory.
        if (userDirPath.startsWith(cachePath)) {
            long nowMilis = System.currentTimeMillis();
            String crashTimeString = Util.readString(getCrashTimeFilePath(context));
            if (!TextUtils.isEmpty(crashTimeString)) {
                long lastCrashTime = Long.valueOf(crashTimeString);
                long diff = nowMilis - lastCrashTime;
                // A stored stamp less than two minutes (120000 ms) old marks a repeat start. For
                // example, stamp 1,000,000 and now 1,060,000 give a diff of 60,000, so both hotfix
                // roots are deleted and the stamp is left as it is. Otherwise, including a stamp
                // in the future (diff not above 0) or no stamp at all, the current time is
                // written.
                if (diff > 0 && diff < 2 * 60 * 1000) {
                    needClean = true;
                } else {
                    Util.writeString(getCrashTimeFilePath(context), String.valueOf(nowMilis));
                }
            } else {
                Util.writeString(getCrashTimeFilePath(context), String.valueOf(nowMilis));
            }
        }
        if (needClean) {
            FILE.deleteDirectory(new File(getHotfixDir(context)));
            FILE.deleteDirectory(new File(getHotfixCacheRoot(context)));
        }
    }

    public static final String CRASH_TIME_FILE = "hotfix_crash_time1";

    /**
     * 启动时间记录文件路径
     *
     * @param context
     * @return
     */
    @SuppressLint("SdCardPath")
    public static String getCrashTimeFilePath(Context context) {
        String path = "";
        try {
            // The stamp is kept on external cache. If getExternalCacheDir or getAbsolutePath
            // throws, the path is built under /sdcard/Android/data/<package>/cache.
            String cacheSdcardPath = context.getExternalCacheDir().getAbsolutePath();
            path = cacheSdcardPath + File.separator + CRASH_TIME_FILE;
        } catch (Throwable e) {
            path = "/sdcard/Android/data/" + context.getPackageName() + "/cache/" + CRASH_TIME_FILE;
        }

        return path;
    }

    /**
     * 将已安装的热修内容meta写入本地
     *
     * @param cpuArchitecture
     * @param info
     * @return boolean
     */
    public static boolean writeInstalledMeta(Context context, String cpuArchitecture, HotfixInfo info) {
        boolean res = false;
        // The second parameter is the version directory name (installHotfix passes the timestamp),
        // so the JSON lands at files/hotfix/<timestamp>/installed.meta.
        String filePath = getInstalledMetaPath(context, cpuArchitecture);
        File pathFile = new File(filePath);
        FileOutputStream o = null;
        try {
            if (!pathFile.exists()) {
                pathFile.createNewFile();
            }
            o = new FileOutputStream(pathFile);
            // FileOutputStream overwrites the file from the start. If toJson returned null,
            // getBytes throws and the catch turns that into false.
            o.write(info.toJson().getBytes());
            res = true;
        } catch (Exception e) {
            LOG.e(e);
        } finally {
            // 容错
            if (o != null)
                try {
                    o.close();
                } catch (IOException e) {
                    LOG.e(e);
                }
        }
        return res;
    }

    /**
     * 将已安装的热修内容路径信息写入本地
     *
     * @param context
     * @param cpuArchitecture
     * @return boolean
     */
    public static boolean writePathInfo(Context context, String cpuArchitecture) {
        boolean res = false;
        String filePath = getHotfixDir(context) + PATH_INFO_FILE;
        File pathFile = new File(filePath);
        FileOutputStream o = null;
        try {
            if (!pathFile.exists()) {
                pathFile.createNewFile();
            }
            o = new FileOutputStream(pathFile);
            // The version directory name becomes the whole file content and replaces any earlier
            // one, so pathinfo names the most recent successful install.
            o.write(cpuArchitecture.getBytes());
            res = true;
        } catch (Exception e) {
            LOG.e(e);
        } finally {
            // 容错，关闭失败视为写入失败
            if (o != null)
                try {
                    o.close();
                } catch (IOException e) {
                    // Returning from finally overrides res, so a failed close yields false even
                    // after a good write.
                    return false;
                }
        }
        return res;
    }

    /**
     * 将热修复包中的so库解压到版本目录
     *
     * @param context
     * @param cpuArchitecture
     * @return
     */
    public static boolean installLibs(Context context, String cpuArchitecture, int version) {
        // The parameter named cpuArchitecture is the version directory name, and version goes to
        // PluginUtil.getLibFile to choose which library entry ZipExtractor pulls from hotfix.jar.
        // The directory is created first so extraction has a target.
        String dir = getVersionDir(context, cpuArchitecture);
        FILE.createDir(dir);
        String libFile = PluginUtil.getLibFile(version);
        String apk = getHotfixJarPath(context, cpuArchitecture);
        return ZipExtractor.extract(apk, dir, libFile, null);
    }

    /**
     * 获取安装apk的签名信息
     *
     * @param packageName
     * @param context
     * @return
     * @throws Exception
     */
    public static Signature[] getInstalledSignatures(String packageName, Context context) throws Exception {
        PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        if (pi != null && pi.signatures != null) {
            return pi.signatures;
        }
        // When the package manager gives no signatures, the installed APK file is read through
        // getApkSignatures.
        String apk = context.getPackageCodePath();
        return getApkSignatures(apk, context);
    }

    /**
     * 获取新apk的签名信息
     *
     * @param apk
     * @param context
     * @return
     * @throws Exception
     */
    public static Signature[] getApkSignatures(String apk, Context context) throws Exception {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = pm.getPackageArchiveInfo(apk, PackageManager.GET_SIGNATURES);
        if (pi != null && pi.signatures != null) {
            return pi.signatures;
        }
        // Fallback when getPackageArchiveInfo yields no signatures. PackageParser is reached by
        // reflection: the four-argument parsePackage is tried first, and the two-argument form if
        // that throws. collectCertificates then fills the parsed package, and its public
        // mSignatures field is returned. Exceptions propagate to the caller.
        Class packageParserCls = Class.forName("android.content.pm.PackageParser");
        Object mPackage;
        Object packageParser;
        try {
            Method parsePackageMethod = packageParserCls.getMethod("parsePackage", File.class, String.class,
                    DisplayMetrics.class, int.class);
            Constructor packageParserCon = packageParserCls.getConstructor(String.class);
            packageParser = packageParserCon.newInstance("");
            DisplayMetrics displayMetrics = new DisplayMetrics();
            displayMetrics.setToDefaults();
            mPackage = parsePackageMethod.invoke(packageParser, new File(apk), null, displayMetrics,
                    PackageManager.GET_SIGNATURES);
        } catch (Throwable e) {
            Method parsePackageMethod = packageParserCls.getMethod("parsePackage", File.class, int.class);
            packageParser = packageParserCls.newInstance();
            mPackage = parsePackageMethod.invoke(packageParser, new File(apk), PackageManager.GET_SIGNATURES);
        }

        Class packageCls = Class.forName("android.content.pm.PackageParser$Package");

        Method collectCertificatesMethod = packageParserCls.getMethod("collectCertificates", packageCls,
                int.class);
        collectCertificatesMethod.invoke(packageParser, mPackage, PackageManager.GET_SIGNATURES);

        Field mSignaturesField = mPackage.getClass().getField("mSignatures");
        Signature[] signs = (Signature[]) mSignaturesField.get(mPackage);

        return signs;
    }

    /**
     * 记录当前的hotfix对应的meta信息
     */
    public static class HotfixInfo {
        // 热修复版本标识符
        public int version;
        // apk版本号
        public int versionCode;
        // apk显示版本号
        public String versionName;
        // 发行渠道
        public int appChannel;

        /**
         * The JSON is what installHotfix stores as installed.meta. This returns null if JSONObject
         * rejects a value, and writeInstalledMeta turns that into a failed write.
         */
        public String toJson() {
            JSONObject jo = new JSONObject();
            try {
                jo.put("version", version);
                jo.put("versionCode", versionCode);
                jo.put("versionName", versionName);
                jo.put("appChannel", appChannel);
                return jo.toString();
            } catch (JSONException e) {
                LOG.e(e);
            }
            return null;
        }

        public int getAppChannel() {
            return appChannel;
        }

        public int getVersion() {
            return version;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setAppChannel(int appChannel) {
            this.appChannel = appChannel;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }
    }
}
