/*
 * Treats the plugin zip as an APK and hands it to the package installer. Installation status is
 * whether the package named by WpsConstants.getWpsPackage() is installed, not whether any files
 * exist. install wipes and recreates the plugin directory and clears the plugin context, then
 * writes a timestamp path info before starting the install. The version is always 0 and hasUpdate
 * is always false.
 */
package app.plugin;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.AbsPlugin;
import com.torbedor.iReader.plugin.PlatForm;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.io.File;

import app.util5.PackageUtil;
import wps.WpsConstants;

public class ZipPluginInstaller extends AbsPlugin {

    public ZipPluginInstaller(String className) {
        super(className);
    }

    @Override
    public String getPluginName() {
        return null;
    }

    @Override
    public double getCurrVersion() {
        return 0;
    }

    @Override
    public boolean isInstall(double neddVersion, boolean isCheckApk) {
        // Both arguments are ignored.
        return PackageUtil.isInstalled(APP.getAppContext(), WpsConstants.getWpsPackage());
    }

    @Override
    public boolean hasUpdate(double serVersion) {
        return false;
    }

    @Override
    public boolean install() {
        try {
            // The plugin path may be a file or a directory. Any exception is logged and install
            // continues.
            File filePlugin = new File(PluginUtil.getPlugDir(mPluginId));
            // 删除掉现有的插件文件
            if (!filePlugin.isDirectory())
                PluginUtil.deleteFile(filePlugin);
            else
                PluginUtil.deleteDirectory(filePlugin);

        } catch (Exception e) {
            LOG.e(e);
        } finally {
            // The context is cleared even when the deletion throws.
            PlatForm.clearPluginContext(mPluginId);
        }

        PluginUtil.createDir(PluginUtil.getPlugDir(mPluginId));
        // The current time in milliseconds, written as path info only when the zip exists.
        mPathInfo = String.valueOf(System.currentTimeMillis());

        String path = PluginUtil.getZipPath(mPluginId);
        // A missing zip returns false after the plugin directory has already been wiped and
        // recreated.
        if (!FILE.isExist(path)) return false;

        PluginUtil.writePathInfo(mPluginId, mPathInfo);
        PackageUtil.installApk(APP.getAppContext(), path, false);
        // true is returned without checking whether the package is now installed.
        return true;
    }

    public boolean hasApkFile() {
        // The path is plain concatenation of the plugin directory and "<id>.apk".
        String path = PluginUtil.getPlugDir(mPluginId) + mPluginId + ".apk";
        File file = new File(path);
        return file.exists();
    }

    @Override
    public boolean uninstall() {
        boolean ret = false;
        try {

            PackageUtil.uninstallApp(APP.getAppContext(), WpsConstants.getWpsPackage());

            FILE.delete(PluginUtil.getZipPath(mPluginId));
            File filePlugin = new File(PluginUtil.getPlugDir(mPluginId));
            PluginUtil.deleteDirectory(filePlugin);
            PlatForm.clearPluginContext(mPluginId);
            // Set only when every earlier step ran without throwing.
            ret = true;

        } catch (Exception e) {
            LOG.e(e);
        } finally {

            // Clears the context again, so it is cleared even if an earlier step throws.
            PlatForm.clearPluginContext(mPluginId);
        }
        return ret;
    }
}
