package app.navigation;

import android.content.Intent;
import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.HttpChannel;

import java.util.HashMap;
import java.util.Iterator;

import app.plugin.PluginInstaller2;

import org.json.JSONObject;

/**
 * The plugins the server offers: asks it for a plugin's package, downloads and installs it, and
 * tells LoadPluginPresenter how it went ("action_plugin_info", "action_plugin_install" with
 * "pluginId", "actionSuccess"; "noPlugin" when the server has none). The server's reply reads
 * {"code":0,"body":{"url":..,"version":..,"excluded":{id:version,..}}}.
 */
public class PluginConfig {
    /** A page asking for this version wants the newest one the server offered. */
    public static final int SPECIAL_VERSION = com.torbedor.iReader.plugin.config.PluginConfig.VERSION_NEWEST;
    private static final String KEY_NEWEST = "plugin_newest_version_";
    private static final String KEY_EXCLUDED = "plugin_excluded";

    private static final PluginConfig INSTANCE = new PluginConfig();

    public static PluginConfig getInstance() {
        return INSTANCE;
    }

    /** For the special version: the installed one is the newest the server offered. */
    public boolean isVersionInstalled(String pluginId, double version) {
        if (version != SPECIAL_VERSION) {
            return PluginManager.getPluginVersion(pluginId) >= version;
        }
        String newest = SPHelper.getInstance().getString(KEY_NEWEST + pluginId, "");
        try {
            return !TextUtils.isEmpty(newest) && PluginManager.getPluginVersion(pluginId) >= Double.parseDouble(newest);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Plugins the server said not to keep, by id, with the version it named. */
    public HashMap<String, Double> getExcludedPlugins() {
        HashMap<String, Double> map = new HashMap<>();
        try {
            JSONObject excluded = new JSONObject(SPHelper.getInstance().getString(KEY_EXCLUDED, "{}"));
            Iterator<String> keys = excluded.keys();
            while (keys.hasNext()) {
                String id = keys.next();
                map.put(id, excluded.optDouble(id));
            }
        } catch (Exception e) {
            LOG.e(e);
        }
        return map;
    }

    /** Asks the server for the plugin; an offered package is downloaded and installed. */
    public void load(final String pluginId, double version, boolean force) {
        HttpChannel request = new HttpChannel();
        request.setListener((req, type, data) -> {
            if (type == 0) {
                notify("action_plugin_info", pluginId, false, false);
            } else if (type == 5) {
                onInfo(pluginId, (String) data);
            }
        });
        request.getString(URL.appendURLParam(URL.URL_PLUGIN_INFO + "&id=" + pluginId + "&version=" + version
                + (force ? "&force=1" : "")));
    }

    private void onInfo(final String pluginId, String reply) {
        String url = null;
        try {
            JSONObject root = new JSONObject(reply);
            JSONObject body = root.optInt("code", -1) == 0 ? root.optJSONObject("body") : null;
            if (body != null) {
                url = body.optString("url", null);
                if (body.has("version")) {
                    SPHelper.getInstance().setString(KEY_NEWEST + pluginId, body.optString("version"));
                }
                if (body.optJSONObject("excluded") != null) {
                    SPHelper.getInstance().setString(KEY_EXCLUDED, body.optJSONObject("excluded").toString());
                }
            }
        } catch (Exception e) {
            LOG.e(e);
        }
        if (TextUtils.isEmpty(url)) {
            notify("action_plugin_info", pluginId, false, true);
            return;
        }
        notify("action_plugin_info", pluginId, true, false);
        HttpChannel download = new HttpChannel();
        download.setListener((req, type, data) -> {
            if (type == 0) {
                notify("action_plugin_download", pluginId, false, false);
            } else if (type == 7) {
                notify("action_plugin_install", pluginId, new PluginInstaller2(pluginId).install(), false);
            }
        });
        download.downloadFile(URL.rewrite(url), PluginUtil.getZipPath(pluginId));
    }

    private static void notify(String action, String pluginId, boolean success, boolean noPlugin) {
        Intent intent = new Intent(action);
        intent.putExtra("pluginId", pluginId);
        intent.putExtra("actionSuccess", success);
        if (noPlugin) {
            intent.putExtra("noPlugin", true);
        }
        ActionManager.sendBroadcast(intent);
    }
}
