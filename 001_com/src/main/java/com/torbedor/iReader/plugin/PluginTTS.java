/*
 * Adds install, background loading and app-version range checks for a TTS plugin built on
 * PluginBase. install removes earlier plugin directories and clears the PlatForm context for the
 * plugin id. It then unzips the plugin into a fresh directory named by the current time, extracts
 * native libraries for the device CPU architecture and records that directory name with
 * writePathInfo. loadMainClass checks download state, installation and isVersionCompatible before
 * it loads the manifest's main class through the checker's class loader, and it reports each
 * outcome to a PluginLifecycle on the main handler. The public loading field is written on the
 * worker thread and read inside the posted callbacks.
 */
package com.torbedor.iReader.plugin;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.tools.FILE;

import java.io.File;

import download.FileDownloadManager;
import download.DownloadTask;

import app.plugin.PluginBase;
import app.plugin.PluginLifecycle;
import com.torbedor.iReader.hotfix.Plug_Manifest;

public class PluginTTS extends PluginBase {
    /**
     * Reset to false at the start of every loadMainClass run and set to true only when the checker
     * is not ready to load.
     */
    public boolean loading = false;

    public PluginTTS(String uniPlugId) {
        super(uniPlugId);
    }

    /**
     * Returns null when the package lookup fails, and isVersionCompatible then fails on split and
     * reports the plugin as incompatible.
     */
    private String getAppVersionName() {
        try {
            PackageManager pm = APP.getAppContext().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(APP.getPackageName(), 0);
            return pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean install() {
        super.install();
        boolean success = false;
        try {
            // Both the root-level plugin directory and the PluginUtil plug directory are removed,
            // whether each is a file or a directory, and any exception is printed while the
            // install continues.
            File file = new File(PATH.getPluginRootDir() + mPluginId + "/");
            if (!file.isDirectory()) {
                PluginUtil.deleteFile(file);
            } else {
                PluginUtil.deleteDirectory(file);
            }
            file = new File(PluginUtil.getPlugDir(mPluginId));
            if(!file.isDirectory()){
                PluginUtil.deleteFile(file);
            } else {
                PluginUtil.deleteDirectory(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            success = true;
            // The PlatForm context for this id is cleared even when a deletion throws.
            PlatForm.clearPluginContext(mPluginId);
        }
        success = true;
        PluginUtil.createDir(PluginUtil.getPlugDir(mPluginId));

        // A timestamp names the new unpack directory, so each install gets a fresh path, which is
        // saved with writePathInfo only after unzip and library extraction both succeed.
        mPathInfo = String.valueOf(System.currentTimeMillis());
        String zipPath = PluginUtil.getZipPath(mPluginId);
        if (FILE.isExist(zipPath)) {
            success = PluginUtil.unZipPlugin(mPluginId, mPathInfo);
            if (success) {
                success = extractNativeLibs(mPathInfo, PluginUtil.getCpuArchitecture());
                if (success) {
                    PluginUtil.writePathInfo(mPluginId, mPathInfo);
                    // The final result is whatever isInstall reports once the new files are in
                    // place.
                    success = isInstall(0.0d, true);
                }
            }
        } else {
            // Without a zip the install fails, and by this point the old directories are already
            // gone.
            success = false;
        }
        return success;
    }

    public static boolean isLoading(PluginTTS tts) {
        return tts.loading;
    }

    /**
     * Runs on a worker thread and posts every listener callback to the main handler. The loading
     * flag set here makes the later callbacks send onRelease before onAttach or onDetach.
     */
    public void loadMainClass(final PlatForm checker, final PluginLifecycle listener) {
        new Thread(new Runnable() {
            public void run() {
                // Each run clears the flag first, so a value left by an earlier run does not steer
                // this run's callbacks.
                setLoading(PluginTTS.this, false);
                if (getManifest() != null && getManifest().cfgName != null) {
                    DownloadTask task = FileDownloadManager.getInstance().getTask(FileDownloadConfig.getDownloadFilePath(getManifest().cfgName));
                    // A download task for the manifest's cfgName whose status is anything other
                    // than 4, 0 or 3 ends loading with onDestroy. No task, or one of those three
                    // statuses, lets loading go on.
                    if (task != null && task.info.status != 4 && task.info.status != 0 && task.info.status != 3) {
                        if (listener != null) {
                            IreaderApplication.getInstance().getHandler().post(new Runnable() {
                                public void run() {
                                    listener.onDestroy();
                                }
                            });
                        }
                        return;
                    }
                }
                // When the checker is already ready to load, the install and version checks are
                // skipped and the main class loads straight away.
                if (!checker.isReadyLoad()) {
                    setLoading(PluginTTS.this, true);
                    // The listener is called here only when it is not null, like the other
                    // callbacks.
                    if (listener != null) {
                        IreaderApplication.getInstance().getHandler().post(new Runnable() {
                            public void run() {
                                listener.onLoad();
                            }
                        });
                    }
                    // When the plugin is not installed, the listener gets onRelease then
                    // onDestroy. When it is installed but outside the version range, it gets
                    // onRelease then onPrepare. Neither path tries to load the class.
                    if (!isInstall(0.0d, true)) {
                        if (listener != null) {
                            IreaderApplication.getInstance().getHandler().post(new Runnable() {
                                public void run() {
                                    listener.onRelease();
                                    listener.onDestroy();
                                }
                            });
                        }
                        return;
                    } else if (!isVersionCompatible()) {
                        if (listener != null) {
                            IreaderApplication.getInstance().getHandler().post(new Runnable() {
                                public void run() {
                                    listener.onRelease();
                                    listener.onPrepare();
                                }
                            });
                        }
                        return;
                    }
                }
                try {
                    // The class name comes from the manifest, and the loaded Class object is
                    // handed to onAttach on the main handler.
                    final Class<?> c = checker.getAPPContext().getClassLoader().loadClass(getManifest().mainClass);
                    if (listener != null) {
                        IreaderApplication.getInstance().getHandler().post(new Runnable() {
                            public void run() {
                                if (isLoading(PluginTTS.this)) {
                                    listener.onRelease();
                                }
                                listener.onAttach(c);
                            }
                        });
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        IreaderApplication.getInstance().getHandler().post(new Runnable() {
                            public void run() {
                                if (isLoading(PluginTTS.this)) {
                                    listener.onRelease();
                                }
                                listener.onDetach();
                            }
                        });
                    }
                }
            }
        }).start();
    }

    /**
     * Returns the value it stored, so a caller can set the flag and test it in one expression.
     */
    public static boolean setLoading(PluginTTS tts, boolean loading2) {
        tts.loading = loading2;
        return loading2;
    }

    // The app version must lie between minVersion and maxVersion; an all-zero bound is not checked.
    public boolean isVersionCompatible() {
        // For example, take min 1.2, max 2.0 and app 1.5.3. The min check sees 1 equal 1, then 2
        // below 5, and stops. The max check sees 2 above 1 and returns true.
        boolean compatible = true;

        Plug_Manifest pluginMeta = getManifest();
        if (pluginMeta == null) {
            return false;
        }
        try {
            // The bounds and the app version are split on dots and compared part by part as
            // integers. A non-numeric part throws, and the catch below turns that into false.
            String[] minVersions = pluginMeta.minVersion.split("\\.");
            String[] maxVersions = pluginMeta.maxVersion.split("\\.");
            String[] appVersions = getAppVersionName().split("\\.");
            if (!isZeroVersion(minVersions)) {
                int len = minVersions.length < appVersions.length ? minVersions.length : appVersions.length;
                boolean equals = true;
                int i = 0;
                while (true) {
                    if (i >= len) {
                        break;
                    } else if (Integer.valueOf(minVersions[i]).intValue() > Integer.valueOf(appVersions[i]).intValue()) {
                        return false;
                    } else {
                        if (Integer.valueOf(minVersions[i]).intValue() < Integer.valueOf(appVersions[i]).intValue()) {
                            equals = false;
                            break;
                        }
                        i++;
                    }
                }
                // When every shared part is equal, a longer min bound counts as higher, so min
                // 1.2.1 with app 1.2 fails.
                if (equals && minVersions.length > appVersions.length) {
                    return false;
                }
            }
            if (isZeroVersion(maxVersions)) {
                return true;
            }
            int len2 = maxVersions.length < appVersions.length ? maxVersions.length : appVersions.length;
            boolean equals2 = true;
            int j = 0;
            while (true) {
                if (j >= len2) {
                    break;
                } else if (Integer.valueOf(maxVersions[j]).intValue() < Integer.valueOf(appVersions[j]).intValue()) {
                    return false;
                } else {
                    if (Integer.valueOf(maxVersions[j]).intValue() > Integer.valueOf(appVersions[j]).intValue()) {
                        equals2 = false;
                        break;
                    }
                    j++;
                }
            }
            if (!equals2) {
                return true;
            }
            // When every shared part is equal, an app version longer than max counts as higher.
            // Max 1.3 with app 1.3.0 gives false, while max 1.3.0 with app 1.3 gives true.
            if (maxVersions.length < appVersions.length) {
                compatible = false;
            }
            return compatible;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean isZeroVersion(String[] arr) {
        // A null or empty array counts as zero, and so does one whose parts are all empty or 0. A
        // non-numeric part makes Integer.valueOf throw to the caller.
        if (arr != null && arr.length != 0) {
            for (String version : arr) {
                if (!TextUtils.isEmpty(version) && Integer.valueOf(version).intValue() != 0) {
                    return false;
                }
            }
        }
        return true;
    }
}
