/*
 * Installs, loads and cleans up one plugin identified by mPluginId. The package comes either from
 * the app assets or from a downloaded zip that is renamed into the plugin directory, under a fresh
 * path info built from the current time in milliseconds. Both install paths then read
 * assets/plugin.meta into a manifest and fail without one, extract native libraries, pre-load the
 * dex below Android Q, save the path info, register the plugin with PluginManager and cache the
 * manifest through setManifest. startLoading and installAsync do the same checks on a background
 * thread and report the outcome through PluginLifecycle callbacks. cleanOldVersions deletes
 * packages older than both the saved path info and the loaded diff plugin's path info.
 */
package app.plugin;

import android.content.Intent;
import android.text.TextUtils;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.fileDownload.FileDownloadInfor;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.hotfix.Plug_Manifest;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.plugin.PlatForm;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import dalvik.system.DexFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

import app.util2.StringUtil;
import app.util5.ZipExtractor;

public class PluginInstaller2 extends PluginInstaller {

    /**
     * Set only through setManifest and cleared by uninstall. It is volatile so the broadcast
     * posted to the main thread and loadManifest see the latest value.
     */
    public volatile Plug_Manifest manifest2;
    /**
     * True while install() runs. cleanOldVersions returns early while this or assetInstalling is
     * set, so it never deletes a package that is still being written.
     */
    public boolean installing = false;
    public boolean assetInstalling = false;
    /**
     * Stops startLoading from starting a second worker thread while one is running; the worker
     * clears it on every exit path.
     */
    public boolean preloading = false;
    /**
     * Holds the DexFile loaded by installFromAssets below Android Q. It is null when loading
     * failed or was skipped; install() does not set it.
     */
    public DexFile dexFile;
    public String apkPath;

    public PluginInstaller2(String pluginID) {

        super(pluginID);
    }


    /**
     * A file name that does not start with "pluginweb" is accepted. A pluginweb download also
     * needs the fixed app package name in its package list, and a null info or null file name
     * gives false.
     */
    public static boolean checkDownloadInfo(FileDownloadInfor info) {

        if (info == null || info.mFileName == null)
            return false;
        if (info.mFileName.startsWith("pluginweb")) {
            List<String> names = info.mPackageNames;
            return names != null && names.contains("com.vellelor.iReader");
        } else
            return true;
    }


    /**
     * Applies the same rule as checkDownloadInfo to a separate file name and list, logging the
     * result in each branch.
     */
    public static boolean checkPackageNames(String fileName, List<String> packageNames) {

        boolean PNameCheck = false;
        if (fileName != null) {
            if (fileName.startsWith("pluginweb")) {
                PNameCheck = packageNames != null && packageNames.contains("com.vellelor.iReader");
                LOG.I("updateInstallPlugin_包名校验结果", fileName + " : " + PNameCheck);
            } else {
                PNameCheck = true;
                LOG.I("updateInstallPlugin_包名校验结果", fileName + " : " + PNameCheck);
            }
        } else {
            PNameCheck = false;
            LOG.I("updateInstallPlugin_包名校验结果", fileName + " : " + PNameCheck);
        }
        return PNameCheck;
    }


    /**
     * Path infos are millisecond strings, so they compare as longs. Null or non-numeric input is
     * logged and gives 0, which callers read as "no version"; for example "1700" gives 1700 and
     * "17a" gives 0.
     */
    public static long parseVersion(String versionStr) {

        long version = 0;
        try {
            version = Long.parseLong(versionStr);
        } catch (Throwable e) {
            LOG.E("log", e.getMessage());
        }
        return version;
    }

    public synchronized String loadPathInfo() {

        return PluginUtil.getPathInfo(mPluginId);
    }


    /**
     * The whole copy and registration runs under the instance lock. Every early return resets
     * assetInstalling, so cleanOldVersions is not blocked forever.
     */
    public boolean installFromAssets() {

        LOG.D("xxxx", "installAssetPlugin " + mPluginId);

        Plug_Manifest manifest;
        synchronized (this) {
            assetInstalling = true;
            // If the bundled version is already installed, nothing is copied and the method
            // succeeds.
            Double v = PluginManager.getDefaultPlugin().get(mPluginId);
            if (v != null && isInstall(v, false)) {
                assetInstalling = false;
                return true;
            }

            PluginUtil.createDir(PluginUtil.getPlugDir(mPluginId));
            // If the new path info equals the one of the diff plugin now loaded, "1" is appended
            // so the loaded package file is not overwritten, and the clash is reported through
            // CrashHandler; for example "1700" becomes "17001".
            String tempPluginInfo = String.valueOf(System.currentTimeMillis());
            if (tempPluginInfo.equals(PluginManager.getLoadedDiffPluginPathinfo(mPluginId))) {
                tempPluginInfo += "1";
                CrashHandler.throwCustomCrash(new Exception("pathInfo equals LoadedDiffPluginPathinfo" + mPluginId));
            }
            String dstPath = PluginBase.getPluginPackagePath(mPluginId, tempPluginInfo);
            InputStream is = null;
            FileOutputStream os = null;
            DexFile df = null;
            try {
                is = IreaderApplication.getInstance().getAssets().open(mPluginId + ".apk");
                FILE.createDirWithFile(dstPath);
                os = new FileOutputStream(dstPath, false);
                // Copies the asset in 2048-byte chunks. Any exception returns false, and both
                // streams are closed in finally.
                byte buf[] = new byte[2048];
                int read;
                while ((read = is.read(buf)) > 0) {
                    os.write(buf, 0, read);
                }
            } catch (Exception e) {
                LOG.E("log", e.getMessage());
                assetInstalling = false;
                return false;
            } finally {
                Util.close(is);
                Util.close(os);
            }
            // These five plugin ids skip native library extraction; for any other id, a failed
            // extraction ends the install with false.
            if (!"pluginwebdiff_bookdetail".equals(mPluginId)
                    && !"pluginwebdiff_movie".equals(mPluginId)
                    && !"pluginweb_search".equals(mPluginId)
                    && !"pluginwebdiff_zxing".equals(mPluginId)
                    && !"pluginwebdiff_config".equals(mPluginId)) {
                if (!extractNativeLibs(tempPluginInfo, PluginUtil.getCpuArchitecture())) {
                    assetInstalling = false;
                    return false;
                }
            }
            // Below Android Q the dex is optimized into this plugin's dex cache now. A failure is
            // only logged and leaves df null.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
                try {
                    df = DexFile.loadDex(dstPath, DexCachePathBuilder.build(dstPath, PluginUtil.getDexCacheParentDirectPath(mPluginId)), 0);
                } catch (Exception e) {
                    LOG.E("00100_intall_asset_error", e.getMessage());
                }
            }
            // A package without readable plugin metadata is deleted and the install fails.
            manifest = readManifest(mPluginId, tempPluginInfo);
            if (manifest == null) {
                FILE.deleteFileSafe(new File(dstPath));
                assetInstalling = false;
                return false;
            }
            // The path info is written before mPathInfo and PluginManager change, so if the write
            // fails the earlier install stays registered.
            if (!savePathInfo(tempPluginInfo)) {
                assetInstalling = false;
                return false;
            }
            assetInstalling = false;
            mPathInfo = tempPluginInfo;
            PluginManager.addInstalledPlugin(mPluginId, manifest, tempPluginInfo);
            dexFile = df;
            apkPath = dstPath;
        }

        // setManifest runs after the lock is released. The broadcast is posted to the front of the
        // main queue and reads manifest2 when it runs, so it reports whatever manifest is current
        // at that moment.
        setManifest(manifest);
        IreaderApplication.getInstance().getMainHandler().postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("action_plugin_install");
                intent.putExtra("pluginId", mPluginId);
                intent.putExtra("pluginVersion", manifest2.getVersion());
                intent.putExtra("actionSuccess", true);
                ActionManager.sendBroadcast(intent);
            }
        });
        return true;
    }

    /**
     * Returns at once while a preload is running. The worker thread calls its callbacks directly,
     * not through the main handler as installAsync does.
     */
    public void startLoading(final PluginLifecycle lifecycle) {

        if (preloading)
            return;
        preloading = true;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The install checks run only when PlatForm is not ready to load this plugin.
                // Otherwise the worker goes straight to onAttach(null).
                if (!PlatForm.isReadyLoad(mPluginId)) {
                    Double v = PluginManager.getDefaultPlugin().get(mPluginId);
                    if (v != null) {
                        // The result of installFromAssets is ignored here; checkManifestCompatible
                        // below decides whether loading goes on.
                        if (!isInstall(v, false)) {
                            installFromAssets();
                        }
                    } else if (!isInstall(0, false)) {
                        // 无内置插件且已安装的下载插件无效
                        if (lifecycle != null)
                            lifecycle.onDetach();
                        preloading = false;
                        return;
                    }
                    // An incompatible manifest leads to onPrepare instead of onAttach.
                    if (!checkManifestCompatible()) {
                        if (lifecycle != null)
                            lifecycle.onPrepare();
                        preloading = false;
                        return;
                    }
                }
                if (lifecycle != null) {
                    lifecycle.onAttach(null);
                }

                preloading = false;
            }

        }).start();
    }


    /**
     * Tries readEntryText first and falls back to readEntryTextCompat when that gives empty text.
     * If both are empty the result is null.
     */
    public final Plug_Manifest readManifest(String pName, String pInfo) {

        String metaContent = ZipExtractor.readEntryText(PluginBase.getPluginPackagePath(pName, pInfo), "assets/plugin.meta");
        if (TextUtils.isEmpty(metaContent))
            metaContent = ZipExtractor.readEntryTextCompat(PluginBase.getPluginPackagePath(pName, pInfo), "assets/plugin.meta");
        if (!TextUtils.isEmpty(metaContent))
            return createManifest(metaContent);
        else
            return null;
    }

    /**
     * Keeps manifest2 and the inherited manifest field in step; passing null clears both.
     */
    public synchronized void setManifest(Plug_Manifest manifest) {

        manifest2 = manifest;
        this.manifest = manifest;
    }

    /**
     * An empty plugin id or path info gives false. Otherwise the result of
     * PluginUtil.writePathInfo is returned.
     */
    public final synchronized boolean savePathInfo(String pathInfo) {

        if (StringUtil.isEmpty(mPluginId) || StringUtil.isEmpty(pathInfo))
            return false;
        return PluginUtil.writePathInfo(mPluginId, pathInfo);
    }


    /**
     * Runs fully under the instance lock. With no downloaded zip it cancels pending downloads and
     * falls back to installFromAssets, except for web plugins, which fail.
     */
    @Override
    public synchronized boolean install() {

        LOG.D("xxxx", "install " + mPluginId);
        this.installing = true;
        PluginUtil.createDir(PluginUtil.getPlugDir(mPluginId));

        // Builds the path info the same way as installFromAssets, including the "1" suffix when it
        // clashes with the loaded diff plugin.
        String tempPluginInfo = String.valueOf(System.currentTimeMillis());
        if (tempPluginInfo.equals(PluginManager.getLoadedDiffPluginPathinfo(mPluginId))) {
            tempPluginInfo += "1";
            CrashHandler.throwCustomCrash(new Exception("pathInfo equals LoadedDiffPluginPathinfo" + mPluginId));
        }
        String dstPath = PluginBase.getPluginPackagePath(mPluginId, tempPluginInfo);
        if (FILE.isExist(PluginUtil.getZipPath(mPluginId)) == false) {
            FileDownloadManager.getInstance().cancel(PluginUtil.getZipPath(mPluginId), true);
            FileDownloadManager.getInstance().cancel(PluginUtil.getDiffZipPath(mPluginId), true);
            if (PluginUtil.isWebPlugin(mPluginId)) {
                this.installing = false;
                return false;
            }
            boolean result = installFromAssets();
            this.installing = false;
            return result;
        } else {
            // After the rename, the zip and diff downloads are cancelled with an extra false
            // argument, which the missing-zip branch above does not pass.
            boolean moved = moveZipTo(tempPluginInfo, dstPath);
            FileDownloadManager.getInstance().cancel(PluginUtil.getZipPath(mPluginId), true, false);
            FileDownloadManager.getInstance().cancel(PluginUtil.getDiffZipPath(mPluginId), true, false);
            if (!moved) {
                this.installing = false;
                return false;
            }
        }
        Plug_Manifest manifest = readManifest(mPluginId, tempPluginInfo);
        if (manifest == null) {
            FILE.deleteFileSafe(new File(dstPath));
            this.installing = false;
            return false;
        }
        // Because && binds tighter than ||, the new version is rejected if it is not above the
        // bundled version (when there is one), or if it is not above the installed version. For
        // example, with bundled 2.0 and installed 2.5, a new 2.5 is rejected and 2.6 goes on.
        Double newVersion = manifest.getVersion();
        if (newVersion != null) {
            Double defaultVersion = PluginManager.getDefaultPlugin().get(mPluginId);
            double currentVersion = PluginManager.getPluginVersion(mPluginId);
            if (defaultVersion != null && newVersion.doubleValue() <= defaultVersion.doubleValue() || newVersion.doubleValue() <= currentVersion) {
                FILE.deleteFileSafe(new File(dstPath));
                this.installing = false;
                return false;
            }
        } else if (manifest.name.startsWith("pluginweb")) {
            if (manifest.getPackageNames() == null || manifest.getPackageNames().isEmpty() || !manifest.getPackageNames().contains("com.vellelor.iReader")) {
                FILE.deleteFileSafe(new File(dstPath));
                this.installing = false;
                return false;
            }
        }
        if (!extractNativeLibs(tempPluginInfo, PluginUtil.getCpuArchitecture())) {
            FILE.deleteFileSafe(new File(dstPath));
            this.installing = false;
            return false;
        }
        // The DexFile returned here is not stored, unlike in installFromAssets, and a failure is
        // only logged.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
            try {
                DexFile.loadDex(dstPath, DexCachePathBuilder.build(dstPath, PluginUtil.getDexCacheParentDirectPath(mPluginId)), 0);
            } catch (Exception e) {
                LOG.E("intall_web", e.getMessage());
            }
        }
        // Same ordering as installFromAssets: registration and the manifest update happen only
        // after the path info is saved.
        if (savePathInfo(tempPluginInfo) == false) {
            FILE.deleteFileSafe(new File(dstPath));
            this.installing = false;
            return false;
        }
        mPathInfo = tempPluginInfo;
        PluginManager.addInstalledPlugin(mPluginId, manifest, tempPluginInfo);
        this.installing = false;
        setManifest(manifest);
        return true;
    }

    /**
     * Returns the cached manifest2 when one is set and asks the superclass only when it is null.
     */
    @Override
    public synchronized Plug_Manifest loadManifest() {

	    if (this.manifest2 != null)
	        return manifest2;
	    return super.loadManifest();
    }


    /**
     * Reads the meta text in the same two steps as readManifest, but from
     * getPluginApkPath(pluginName). It returns the raw text, which may be empty.
     */
    @Override
    public String readPluginMeta(String pluginName) {

        String pkg = this.getPluginApkPath(pluginName);
        String metaContent = ZipExtractor.readEntryText(pkg, "assets/plugin.meta");
        if (TextUtils.isEmpty(metaContent)) {
            metaContent = ZipExtractor.readEntryTextCompat(pkg, "assets/plugin.meta");
        }
        return metaContent;
    }


    /**
     * All callbacks are posted to the main handler, so they run after the worker has moved on.
     * onLoad comes first, then exactly one of these pairs: onRelease with onDestroy, onRelease
     * with onPrepare, onAttach, or onRelease with onDetach.
     */
    @Override
    public void installAsync(final PlatForm platForm, final PluginLifecycle lifecycle) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (lifecycle != null) {
                    IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            lifecycle.onLoad();
                        }
                    });
                }
                // Installs from assets only when a bundled version exists but is not installed.
                // With no bundled version, a valid downloaded install must already be there.
                Double v = PluginManager.getDefaultPlugin().get(mPluginId);
                if (v != null) {
                    if (!isInstall(v, false)) {
                        installFromAssets();
                    }
                } else if (!isInstall(0, false)) {
                    // 无内置插件且已安装的下载插件无效
                    if (lifecycle != null) {
                        IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                lifecycle.onRelease();
                                lifecycle.onDestroy();
                            }
                        });
                    }
                    return;
                }
                if (!checkManifestCompatible()) {
                    if (lifecycle != null) {
                        IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                lifecycle.onRelease();
                                lifecycle.onPrepare();
                            }
                        });
                    }
                    return;
                }
                try {
                    // The main class named in the manifest is loaded through the class loader of
                    // the platform's app context. If the class is missing, onRelease and onDetach
                    // are posted instead of onAttach.
                    final Class clazz = platForm.getAPPContext().getClassLoader().loadClass(loadManifest().mainClass);
                    if (lifecycle != null) {
                        IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                lifecycle.onAttach(clazz);
                            }
                        });
                    }
                } catch (ClassNotFoundException e) {
                    LOG.E("log", e.getMessage());
                    if (lifecycle != null) {
                        IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                lifecycle.onRelease();
                                lifecycle.onDetach();
                            }
                        });
                    }
                }
            }
        }).start();
    }


    /**
     * Unregisters the plugin, deletes its directory and clears the cached manifest. The plugin
     * context is cleared in finally even when deletion throws, and false is returned in that case.
     */
    @Override
    public boolean uninstall() {

        try {
            PluginManager.unInstalledPlugin(mPluginId);
            PluginUtil.deleteDirectory(new File(PluginUtil.getPlugDir(mPluginId)));
            setManifest(null);

        } catch (Exception e) {
            LOG.E("log", e.getMessage());
            return false;
        } finally {
            PlatForm.clearPluginContext(mPluginId);
        }
        return true;
    }


    /**
     * Does nothing when there is no in-memory path info, while either install flag is set, or when
     * the saved path info is empty.
     */
    public synchronized void cleanOldVersions() {

        String currentPathInfo = getPathInfo();
        if (currentPathInfo == null)
            return;
        if (assetInstalling || installing)
            return;
        File directory = new File(PluginUtil.getPlugDir(mPluginId));
        String pathinfo = loadPathInfo();
        // This is computed before the empty check; an empty value would parse to 0.
        long pathinfoVersion = parseVersion(pathinfo);
        if (TextUtils.isEmpty(pathinfo))
            return;

        if (directory.exists() && directory.isDirectory()) {
            File files[] = directory.listFiles();
            if (files == null)
                return;
            for (File f : files) {
                String name = f.getName();
                // Each .jar or .apk name minus its extension is read as a path info. The saved
                // path info (compared ignoring case) and the loaded diff path info are always
                // kept.
                if (name.endsWith(".jar") || name.endsWith(".apk")) {
                    String tempPathInfo = name.substring(0, name.lastIndexOf("."));
                    String loadedDiffPathInfo = PluginManager.getLoadedDiffPluginPathinfo(mPluginId);
                    if (tempPathInfo.equalsIgnoreCase(pathinfo) || tempPathInfo.equals(loadedDiffPathInfo))
                        continue;
                    long productName = parseVersion(tempPathInfo);
                    long diffPathInfoVersion = parseVersion(loadedDiffPathInfo);
                    // A file is deleted only if it is older than each reference with a positive
                    // value; a reference of 0 sets no limit. For example, with saved 300 and diff
                    // 200, package 150 is deleted and 250 is kept.
                    if ((diffPathInfoVersion <= 0L || productName < diffPathInfoVersion)
                            && (pathinfoVersion <= 0L || productName < pathinfoVersion)) {
                        f.delete();
                        // Also removes the sibling directory named after the path info and the dex
                        // cache files under this plugin's id and under an empty id.
                        FILE.deleteDirectory(new File(f.getParent() + "/" + tempPathInfo));
                        File dexcacheF = new File(PluginUtil.getDexCacheFilePath(mPluginId, tempPathInfo));
                        if (dexcacheF.exists()) {
                            dexcacheF.delete();
                        }
                        dexcacheF = new File(PluginUtil.getDexCacheFilePath("", tempPathInfo));
                        if (dexcacheF.exists()) {
                            dexcacheF.delete();
                        }
                    }
                }
            }
        }
    }

    public DexFile getDexFile() {

        return this.dexFile;
    }

    /**
     * Returns false unless PluginManager lists this plugin as installed, then leaves the version
     * check to the superclass.
     */
    @Override
    public boolean isInstall(double version, boolean isPushDown) {

        if (PluginManager.getInstalledPlugin().get(mPluginId) == null) {
            return false;
        }
        return super.isInstall(version, isPushDown);
    }

    /**
     * Renames the downloaded zip to dstPath and returns the result of FILE.rename.
     */
    public boolean moveZipTo(String pathInfo, String dstPath) {

        return FILE.rename(PluginUtil.getZipPath(mPluginId), dstPath);
    }

    /**
     * Only installFromAssets sets this; install() leaves the earlier value in place.
     */
    public String getApkPath() {

        return apkPath;
    }

    public Plug_Manifest getCachedManifest() {

	    return this.manifest2;
    }
}
