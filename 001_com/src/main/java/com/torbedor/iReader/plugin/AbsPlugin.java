/*
 * Base for installable plugins. It keeps a plugin id and a lazily resolved install path, and
 * leaves the name, version, install, update and uninstall checks to subclasses. getType maps known
 * ids to small integer codes. getPathInfo asks PluginUtil for the path and caches the answer in
 * mPathInfo.
 */
package com.torbedor.iReader.plugin;

import android.text.TextUtils;

/**
 * 插件抽象类
 * 存储plugin的信息
 */
public abstract class AbsPlugin {
    /**
     * 不检测版本号
     */
    public static final double NO_CHECK_VERSION = 0;
    /**
     * 插件id
     */
    public String mPluginId;
    /**
     * 插件路径信息
     */
    public String mPathInfo = "";

    public AbsPlugin(String pluginId) {
        mPluginId = pluginId;
    }

    /**
     * 插件名字
     */
    public abstract String getPluginName();

    /**
     * 插件当前版本号
     */
    public abstract double getCurrVersion();

    /**
     * 判断是否安装
     *
     * @param currVersion 当前版本号
     * @param checkVersion 是否检测版本
     */
    public abstract boolean isInstall(double currVersion, boolean checkVersion);

    /**
     * 安装
     */
    public abstract boolean install();

    /**
     * 判断版本是否需要更新
     */
    public abstract boolean hasUpdate(double currVersion);

    /**
     * 卸载
     */
    public abstract boolean uninstall();

    /**
     * Whether this plugin can run on this device; plugins that cannot say so.
     */
    public boolean isSupported() {
        return true;
    }

    /**
     * 插件 type类型
     */
    public int getType() {

        // Exact ids are checked before the prefix test, so "pluginwebdiff_pdf" gets 1 and not 5
        // even though it starts with "pluginweb". Any other id, including null, gives -1.
        int type = -1;

        if ("pluginwebdiff_pdf".equals(mPluginId)) {
            type = 1;
        } else if ("plugin_tts".equals(mPluginId)) {
            type = 2;
        } else if ("plugin_dict".equals(mPluginId)) {
            type = 3;
        } else if ("plugin_office".equals(mPluginId)) {
            type = 4;
        } else if (!TextUtils.isEmpty(mPluginId) && mPluginId.startsWith("pluginweb")) {
            type = 5;
        }
        return type;
    }

    /**
     * 插件路径
     */
    public String getPathInfo() {
        // An empty cached path counts as not yet resolved. If PluginUtil returns empty or null,
        // the lookup runs again on every call.
        if (!TextUtils.isEmpty(mPathInfo)) {
            return mPathInfo;
        }
        mPathInfo = PluginUtil.getPathInfo(mPluginId);
        return mPathInfo;
    }
}
