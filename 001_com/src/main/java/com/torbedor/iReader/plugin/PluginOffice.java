/*
 * Presents an external office app as a plugin. install only shows a dialog, and isInstall asks
 * whether the app named by OFFICE_PACKAGE is installed. uninstall removes the package named by
 * WpsConstants.getWpsPackage, the plugin's local files and its cache entry. Name, version and
 * update queries return fixed values.
 */
package com.torbedor.iReader.plugin;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.FILE;

import java.io.File;

import wps.WpsConstants;

import app.bookshelf.listener.PushJumpHandler;
import app.util5.PackageUtil;


public class PluginOffice extends AbsPlugin {

    public static String OFFICE_PACKAGE = "cn.wps.moffice_eng";

    public PluginOffice(String pluginId) {
        super(pluginId);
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
    public boolean hasUpdate(double newVersion) {
        return false;
    }

    @Override
    public boolean install() {
        PushJumpHandler.showOfficePluginDialog();
        // Reports success as soon as the dialog is shown; nothing is installed here.
        return true;
    }

    @Override
    public boolean isInstall(double needVersion, boolean needCheckUpdate) {
        // Both arguments are ignored; only whether the package is present matters.
        return PackageUtil.isInstalled(APP.getAppContext(), OFFICE_PACKAGE);
    }

    @Override
    public boolean uninstall() {
        try {
            PackageUtil.uninstallApp(APP.getAppContext(),
                    WpsConstants.getWpsPackage());
            FILE.delete(PluginUtil.getZipPath(mPluginId));
            PluginUtil.deleteDirectory(new File(PluginUtil.getPlugDir(mPluginId)));
            // The cache entry is removed again in finally, so it goes even when a step throws and
            // false is returned.
            PluginFactory.plugins.remove(mPluginId);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }finally {
            PluginFactory.plugins.remove(mPluginId);
        }

        return true;
    }

}
