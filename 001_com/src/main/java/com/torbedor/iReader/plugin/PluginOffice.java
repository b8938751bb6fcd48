package com.torbedor.iReader.plugin;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.FILE;

import java.io.File;

import wps.WpsExtras;

import apputil.AppUtil;

import plugins.PluginCache;

/**
 * Office support is an external app installed by package name; version and update checks are fixed
 * values.
 */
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
        AppUtil.installApp(OFFICE_PACKAGE);
        // Reports success as soon as the install is requested, without waiting for the app to be
        // installed.
        return true;
    }

    @Override
    public boolean isInstall(double needVersion, boolean needCheckUpdate) {
        return AppUtil.isAppInstalled(APP.getAppContext(), OFFICE_PACKAGE);
    }

    @Override
    public boolean uninstall() {
        try {
            // Any failure after this point returns false, but the finally block still drops the
            // plugin from the cache.
            AppUtil.uninstallApp(APP.getAppContext(),
                    WpsExtras.getPackageName());
            FILE.delete(PluginUtil.getZipPath(mPluginId));
            PluginUtil.deleteDirectory(new File(PluginUtil.getPlugDir(mPluginId)));
            PluginCache.remove(mPluginId);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }finally {
            PluginCache.remove(mPluginId);
        }

        return true;
    }

}
