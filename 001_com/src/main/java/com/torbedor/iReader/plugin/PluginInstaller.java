/*
 * Runs plugin install and uninstall on background threads, with at most one of each in flight per
 * plugin. The shared operations map is touched only under the PluginInstaller.class lock. While
 * work runs, it holds a key made of the plugin id plus "install" or "uninstall". A second request
 * for the same key returns at once, and the key is removed in a finally block. Progress is
 * reported by setting the DownloadItem's task status and posting it through DownloadEventHandler.
 */
package com.torbedor.iReader.plugin;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.read.R;

import java.util.HashMap;

import download.DownloadEventHandler;
import download.DownloadItem;
import download.FileDownloadManager;

public class PluginInstaller {

    public static PluginInstaller instance;

    /**
     * Lazy singleton. The null check is repeated inside the lock so two first callers create only
     * one instance.
     */
    public static PluginInstaller getInstance() {
        if (instance == null) {
            synchronized (PluginInstaller.class) {
                if (instance == null) {
                    instance = new PluginInstaller();
                }
            }
        }
        return instance;
    }

    // key : pluginId + 操作类型
    public HashMap<String, Object> operations = new HashMap<String, Object>();

    public void install(final AbsPlugin plugin, final DownloadItem info) {
        if (plugin == null || info == null) {
            return;
        }
        synchronized (PluginInstaller.class) {
            // A plugin already being installed makes this call return without any status change.
            if (operations.get(plugin.mPluginId + "install") != null) {
                return;
            }
            operations.put(plugin.mPluginId + "install", new Object());
        }
        // Status 4 is posted right away, before the background work starts.
        info.task.status = 4;
        DownloadEventHandler.postDownloadUpdate(info);
        Thread t = new Thread("plugin_install") {
            @Override
            public void run() {
                try {
                    String filePath = PluginUtil.getZipPath(info.fileName);
                    // A missing zip fails a normal plugin. For a web plugin the download task is
                    // removed instead, with no failure toast or status post here.
                    if (!FILE.isExist(filePath)) {
                        if (!PluginUtil.isWebPlugin(info.fileName)) {
                            handleInstallFailure(plugin, info);
                        } else {
                            FileDownloadManager.getInstance().removeTask(info.getFilePath(), true);
                        }
                    } else {
                        boolean isInstalled = plugin.install();
                        if (!isInstalled) {
                            handleInstallFailure(plugin, info);
                        } else {
                            info.task.status = 4;
                            // For type 1 plugins the installed version is also stored as a float
                            // under "pdf_new_plug_version".
                            if (plugin.getType() == 1) {
                                SPHelperTemp.getInstance().seFloat(
                                        "pdf_new_plug_version",
                                        (float) plugin.getCurrVersion());
                            }
                            DownloadEventHandler.postDownloadUpdate(info);
                        }
                    }
                } catch (Exception e) {
                    // Any exception from install counts as a failure. The finally block clears the
                    // key whether or not the install worked, so a later install can run.
                    handleInstallFailure(plugin, info);
                } finally {
                    synchronized (PluginInstaller.class) {
                        operations.remove(plugin.mPluginId + "install");
                    }
                }
            };
        };
        t.start();
    }

    private void handleInstallFailure(AbsPlugin plugin, DownloadItem info) {
        // Status becomes 0, or 7 when the plugin reports an update against the newest known
        // version.
        info.task.status = 0;
        if (plugin.hasUpdate(PluginUtil.getPluginNewestVersion(plugin.mPluginId))) {
            info.task.status = 7;
        }
        // Web plugins fail without a toast, but their status is still posted.
        if (!PluginUtil.isWebPlugin(info.fileName)) {
            APP.showToast(R.string.install_fail);
        }
        DownloadEventHandler.postDownloadUpdate(info);
    }

    /**
     * True only while an install for this plugin id is under way. Uninstalls are tracked under a
     * separate key and do not count.
     */
    public boolean isInstalling(AbsPlugin plugin) {
        synchronized (PluginInstaller.class) {
            if (operations.get(plugin.mPluginId + "install") != null) {
                return true;
            }
            return false;
        }
    }

    public void unInstall(final AbsPlugin plugin, final DownloadItem info) {
        if (plugin == null || info == null) {
            return;
        }
        synchronized (PluginInstaller.class) {
            if (operations.get(plugin.mPluginId + "uninstall") != null) {
                return;
            }
            operations.put(plugin.mPluginId + "uninstall", new Object());
        }
        // The progress dialog is shown through the application's handler before the thread starts,
        // and hidden through the same handler in finally.
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                APP.showProgressDialog(APP.getString(R.string.plugin_uninstalling));
            }
        });
        Thread t = new Thread("plugin_uninstall") {
            @Override
            public void run() {
                try {
                    boolean isUnInstalled = plugin.uninstall();
                    if (isUnInstalled) {
                        // A successful uninstall also removes the plugin's download task at its
                        // download path.
                        String fullPath = FileDownloadConfig.getDownloadFilePath(plugin.mPluginId);
                        FileDownloadManager.getInstance().removeTask(fullPath, true);
                    } else {
                        APP.showToast(APP.getString(R.string.uninstall_failed));
                    }

                } catch (Exception e) {
                    APP.showToast(APP.getString(R.string.uninstall_failed));
                } finally {
                    synchronized (PluginInstaller.class) {
                        operations.remove(plugin.mPluginId + "uninstall");
                    }
                    // Runs on success and failure alike: the dialog is hidden, the item is posted,
                    // and for type 1 plugins "is_unstall_pdf" is set to true even if uninstall
                    // failed.
                    IreaderApplication.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            APP.hideProgressDialog();
                            DownloadEventHandler.postDownloadUpdate(info);
                            if (plugin.getType() == 1) {
                                SPHelper.getInstance().setBoolean("is_unstall_pdf", true);
                            }
                        }
                    });
                }
            };
        };
        t.start();
    }

}
