package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;

import com.torbedor.iReader.plugin.config.util.PluginUtil;
import com.torbedor.iReader.plugin.dync.PluginHolder;

/**
 * One entry of the route table: which links (web or page URLs) a plugin serves (match gives a
 * positive pattern code), and for a pattern the page inside the plugin, its extra and arguments.
 */
public abstract class Plugin {

    /**
     * The pattern code of the link for this plugin, 0 when it does not serve it.
     */
    public abstract int match(String url, Uri uri, Bundle bundle);

    protected abstract String getEntryName(String url, Uri uri, int patternCode);

    protected abstract String getExtra(String url, Uri uri, int patternCode);

    public abstract String getName();

    /**
     * The arguments of the page for a pattern; by default those of the caller.
     */
    public Bundle getBundle(String url, Uri uri, Bundle bundle, int patternCode) {
        return bundle;
    }

    /**
     * The plugin version the route needs: by default the one loaded now ("0.0" when none is).
     */
    public String getVersion() {
        return String.valueOf(PluginUtil.getPluginVersion(getName()));
    }

    /**
     * Whether the plugin is fetched without being asked for (see PluginConfig.getForceUpdatePlugins).
     */
    public boolean autoDownload() {
        return false;
    }

    /**
     * {name, version, page, extra} of a link for the pattern.
     */
    public String[] getPlugin(String url, Uri uri, int patternCode) {
        return new String[]{getName(), getVersion(), getEntryName(url, uri, patternCode), getExtra(url, uri, patternCode)};
    }

    public PluginHolder getHolder(String url, Uri uri, Bundle bundle, int patternCode) {
        PluginHolder holder = new PluginHolder();
        holder.mPluginId = getName();
        holder.mPluginVersion = Double.parseDouble(getVersion());
        holder.mPageName = getEntryName(url, uri, patternCode);
        holder.mExtra = getExtra(url, uri, patternCode);
        holder.bundle = getBundle(url, uri, bundle, patternCode);
        return holder;
    }
}
