/*
 * Installs a plugin by wiping its old directories and unpacking its zip and native libraries under
 * a fresh timestamp. It also checks that the manifest's version range admits the fixed reader
 * version 7.21.0 and loads the manifest's main class through the platform class loader.
 * installAsync hands the flow to an InstallTask on a new thread. The task sets mRunning through
 * the static accessors, and loadMainClass's posted callbacks read it to decide whether onRelease
 * comes before onAttach or onDetach.
 */
package app.plugin;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.hotfix.Plug_Manifest;
import com.torbedor.iReader.plugin.PlatForm;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.io.File;

public class PluginInstaller extends PluginBase {

    /**
     * Read when the posted callbacks actually run on the main thread, not when loadMainClass posts
     * them.
     */
    public boolean mRunning = false;

    public PluginInstaller(String cfgName) {
        super(cfgName);
    }

    @Override
    public boolean install() {
        super.install();
        try {
            // Both locations are removed whether each is a file or a directory. A failure is only
            // logged, and the plugin's platform context is cleared either way.
            String dir = PATH.getInsidePluginPath() + mPluginId + "/";
            File file = new File(dir);
            if (!file.isDirectory()) {
                PluginUtil.deleteFile(file);
            } else {
                PluginUtil.deleteDirectory(file);
            }
            File file2 = new File(PluginUtil.getPlugDir(mPluginId));
            if (!file2.isDirectory()) {
                PluginUtil.deleteFile(file2);
            } else {
                PluginUtil.deleteDirectory(file2);
            }
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        } finally {
            PlatForm.clearPluginContext(mPluginId);
        }
        boolean installed = true;
        PluginUtil.createDir(PluginUtil.getPlugDir(mPluginId));// 插件目录
        mPathInfo = String.valueOf(System.currentTimeMillis());// 刷新插件安装时间
        String zipPath = PluginUtil.getZipPath(mPluginId);//读取位置
        // A missing zip gives false at once. Otherwise the same mPathInfo stamp goes to the unzip
        // and to native library extraction, and writePathInfo runs only after both succeed.
        if (FILE.isExist(zipPath)) {
            // 解压DL文件
            if (!PluginUtil.unZipPlugin(mPluginId, PluginInstaller.this.mPathInfo)) {
                installed = false;
            } else {
                // 解压so文件
                if (!extractNativeLibs(PluginInstaller.this.mPathInfo, PluginUtil.getCpuArchitecture())) {
                    installed = false;
                } else {
                    PluginUtil.writePathInfo(mPluginId, PluginInstaller.this.mPathInfo);// 写路径信息
                    if (APP.isLoadTTS) {
                        APP.isTTSReInstall = true;// 标记语音播放器已重新安装
                    }
                }
            }
        } else {
            installed = false;
        }
        // The && short-circuits, so isInstall(0.0, true) is consulted only when unpacking
        // succeeded.
        return installed && isInstall(0.0, true);
    }

    public final String getAppVersionName() {
        String versionName = null;
        try {
            PackageManager packageManager = APP.getAppContext().getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(APP.getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }
        return versionName;
    }

    /**
     * A null or empty array, or one whose non-empty parts all parse to 0, counts as no bound:
     * "0.0.0" gives true and "0.1" gives false. A non-numeric part throws NumberFormatException.
     */
    public final boolean isAllZeroVersion(String[] strings) {
        if (null == strings || strings.length == 0) {
            return true;
        }
        for (String version : strings) {
            if (!TextUtils.isEmpty(version)) {
                if (Integer.valueOf(version).intValue() != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Each dotted part is compared in turn until one differs, and a zero bound is skipped. A null
     * manifest, a null bound or a non-numeric part yields false through the catch.
     */
    public boolean isVersionCompatible(Plug_Manifest manifest) {
        if (manifest == null) {
            return false;
        }
        try {
            final String appVersion = "7.21.0";
            String[] minArray = manifest.minVersion.split("\\.");
            String[] maxArray = manifest.maxVersion.split("\\.");
            String[] appArray = appVersion.split("\\.");
            if (!isAllZeroVersion(minArray)) {
                int appArrayVersion = -1;
                boolean isAll = true;
                // Against 7.21.0, min 7.22 fails at part 1 (22 > 21). Min 7.20.5 passes, because
                // part 1 is smaller and the loop breaks.
                int min = minArray.length < appArray.length ? minArray.length : appArray.length;
                for (int i = 0; i < min; i++) {
                    appArrayVersion = Integer.valueOf(minArray[i]).intValue();
                    if (appArrayVersion > Integer.valueOf(appArray[i]).intValue()) {
                        return false;
                    } else if (appArrayVersion < Integer.valueOf(appArray[i]).intValue()) {
                        isAll = false;
                        break;
                    }
                }
                if (isAll && minArray.length > appArray.length) {// 插件最低版本 1.1.1 > 阅读器版本 1.1
                    return false;
                }
            }
            if (!isAllZeroVersion(maxArray)) {
                boolean isAll = true;
                // Max 7.22 passes (22 > 21) and max 7.20 fails. If every shared part is equal, a
                // bound with fewer parts, such as 7.21, fails.
                int max = maxArray.length < appArray.length ? maxArray.length : appArray.length;
                for (int i = 0; i < max; i++) {
                    int appArrayVersion = Integer.valueOf(maxArray[i]).intValue();
                    if (appArrayVersion < Integer.valueOf(appArray[i]).intValue()) {
                        return false;
                    } else if (appArrayVersion > Integer.valueOf(appArray[i]).intValue()) {
                        isAll = false;
                        break;
                    }
                }
                if (isAll && maxArray.length < appArray.length) {
                    return false;
                }
            }
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Each call starts another unpooled thread with its own InstallTask.
     */
    public void installAsync(final PlatForm platForm, final PluginLifecycle lifecycle) {
        new Thread(new InstallTask(this, lifecycle, platForm)).start();
    }

    /**
     * Returns true once the class loads, even with a null lifecycle; onAttach runs later on the
     * main handler.
     */
    public final boolean loadMainClass(final PlatForm platForm, final PluginLifecycle lifecycle) {
        boolean result;
        try {
            // Any Throwable, including a null manifest or a class that cannot load, is logged and
            // becomes an onDetach callback and a false result.
            final Class<?> mainClazz = platForm.getAPPContext().getClassLoader().loadClass(loadManifest().mainClass);
            if (lifecycle != null) {
                IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mRunning) lifecycle.onRelease();
                        lifecycle.onAttach(mainClazz);
                    }
                });
                result = true;
            } else {
                result = true;
            }

        } catch (Throwable e) {
            LOG.E("log", e.getMessage());
            if (lifecycle != null) {
                IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mRunning) lifecycle.onRelease();
                        lifecycle.onDetach();
                    }
                });
            }
            result = false;
        }
        return result;
    }

    /**
     * InstallTask and WifiPromptListener reach mRunning and loadMainClass through these static
     * wrappers.
     */
    public static boolean isReinstalling(PluginInstaller installer) {
        return installer.mRunning;
    }

    public static void setReinstalling(PluginInstaller installer, boolean running) {
        installer.mRunning = running;
    }

    public static boolean invokeLoadMainClass(PluginInstaller installer, PlatForm platForm, PluginLifecycle lifecycle) {
        return installer.loadMainClass(platForm, lifecycle);
    }

    public boolean checkManifestCompatible() {
        return isVersionCompatible(loadManifest());
    }

}
