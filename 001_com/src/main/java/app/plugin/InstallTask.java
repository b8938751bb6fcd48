/*
 * Runs the plugin check-and-load flow on a worker thread and reports each outcome by posting a
 * notify runnable to the main handler. If a download for the manifest's cfgName exists with a
 * status other than 4, 0 or 3, the run ends with onDestroy. A platform that is not ready is
 * re-checked for install and version compatibility, and a failure ends in NotifyFailed or
 * NotifyError. Unless the network type is -1 or 3 or APP.mIsWifiPlay is set, a Wi-Fi prompt is
 * shown instead of loading; otherwise the manifest's main class is loaded.
 */
package app.plugin;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.fileDownload.FileDownload;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.hotfix.Plug_Manifest;
import com.torbedor.iReader.plugin.PlatForm;

public class InstallTask implements Runnable {
    public final PluginInstaller installer;
    public final PlatForm form;

    @Override
    public void run() {
        // Cleared first and set to true only when the platform needs the reinstall checks, which
        // makes loadMainClass's callbacks call onRelease before attaching.
        PluginInstaller.setReinstalling(installer, false);
        Plug_Manifest manifest = installer.loadManifest();
        if (manifest != null && manifest.cfgName != null) {
            final FileDownload download = FileDownloadManager.getInstance().getTask(FileDownloadConfig.getDownloadFilePath(manifest.cfgName));
            if (download != null && download.mFileProperty.mDownload_INFO != null) {
                int status = download.mFileProperty.mDownload_INFO.downloadStatus;
                if (status != 4 && status != 0 && status != 3) {
                    // Notify runnables dereference lifecycle, so each is posted only when it is
                    // non-null; the Wi-Fi prompt below is posted regardless.
                    if (lifecycle != null) {
                        IreaderApplication.getInstance().getMainHandler().post(new NotifyFinishedRunnable(this));
                    }
                    return;
                }
            }
        }
        if (!form.isReadyLoad()) {// 需要加载/重新安装插件
            PluginInstaller.setReinstalling(installer, true);

            if (lifecycle != null) {
                IreaderApplication.getInstance().getMainHandler().post(new NotifyPendingRunnable(this));
            }
            if (!installer.isInstall(0.0, true)) {
                if (lifecycle != null) {
                    IreaderApplication.getInstance().getMainHandler().post(new NotifyFailedRunnable(this));
                }
                return;
            }
            if (!installer.checkManifestCompatible()) {
                if (lifecycle != null) {
                    IreaderApplication.getInstance().getMainHandler().post(new NotifyErrorRunnable(this));
                }
                return;
            }
        }
        // 非 WiFi 网络下先提示用户
        if (Device.getNetType() != -1 && Device.getNetType() != 3 && !APP.mIsWifiPlay) {
            IreaderApplication.getInstance().getMainHandler().post(new WifiPromptRunnable(this));
            return;
        }
        PluginInstaller.invokeLoadMainClass(installer, form, lifecycle);
    }

    public InstallTask(PluginInstaller installer, PluginLifecycle lifecycle, PlatForm form) {
        this.installer = installer;
        this.lifecycle = lifecycle;
        this.form = form;
    }

    public final PluginLifecycle lifecycle;
}
