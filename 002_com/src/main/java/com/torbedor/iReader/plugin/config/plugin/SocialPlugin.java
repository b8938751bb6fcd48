/*
 * Routes drift-bottle list keys to pattern code 1, which PATHS maps to the entry name
 * "DriftBottleListFragment", and adds a newActivity flag to the launch bundle for host version
 * codes from 7250000 to 7259999. Loading the class also appends a placeholder record for this
 * plugin to the installed-plugin list file, for the same version range, when that file does not
 * already mention the plugin name.
 */
package com.torbedor.iReader.plugin.config.plugin;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.config.PluginConfig;
import com.torbedor.iReader.plugin.config.util.PluginUtil;
import com.torbedor.iReader.tools.LOG;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class SocialPlugin extends Plugin
{
    public static final String PLUGIN_NAME = "pluginwebdiff_social";

    /**
     * Maps the pattern code returned by match to an entry name; only code 1 is registered.
     */
    private static final Map<Integer, String> PATHS = new HashMap<>();

    static
    {
        PATHS.put(1, "DriftBottleListFragment");
        // Runs once, when the class is loaded, after PATHS is filled.
        fixSocialNotDownLoad();
    }

    @Override
    public int match(String key, Uri uri, Bundle bundle)
    {
        // A null or empty key matches nothing and yields code 0.
        if (TextUtils.isEmpty(key))
        {
            return 0;
        }
        if (key.contains("DriftBottleListFragment"))
        {
            return 1;
        } else if (key.contains("/hybrid/bottle/list"))
        {
            // The bundle must be non-null here, because this branch writes the from_push flag
            // without checking.
            bundle.putBoolean("from_push", true);
            return 1;
        } else
        {
            return 0;
        }
    }

    @Override
    protected String getEntryName(String path, Uri data, int patternCode)
    {
        // Any code not in PATHS, such as the 0 from a failed match, yields an empty string rather
        // than null.
        if (PATHS.get(patternCode) != null)
        {
            return PATHS.get(patternCode);
        }
        return "";
    }

    @Override
    protected String getExtra(String path, Uri data, int patternCode)
    {
        return null;
    }

    @Override
    public Bundle getBundle(String key, Uri data, Bundle bundle, int requestCode)
    {
        if (bundle == null)
        {
            return null;
        }
        // Only request code 1 inside the version range gets the flag; every non-null bundle is
        // returned as passed in.
        if (requestCode == 1)
        {
            if (PluginConfig.getVersionCode() >= 7250000 && PluginConfig.getVersionCode() < 7260000)
            {
                bundle.putBoolean("newActivity", true);
            }
        }
        return bundle;
    }

    @Override
    public String getName()
    {
        return PLUGIN_NAME;
    }

    /**
     * 社区插件未在已安装列表中时补写一条记录
     */
    private static void fixSocialNotDownLoad()
    {
        if (PluginConfig.getVersionCode() >= 7250000 && PluginConfig.getVersionCode() < 7260000)
        {
            try
            {
                String path = getDataDataRoot() + "plugins/installedlist.plugin";
                File file = new File(path);
                InputStream is = new FileInputStream(file);
                String str = PluginUtil.read(is);
                // This is a plain substring test on the raw text, so any mention of the name
                // counts as present and repeated class loads add no second record.
                if (str.contains(PLUGIN_NAME))
                {
                    return;
                }
                JSONArray array = JSONArray.parseArray(str);
                JSONObject jo = new JSONObject();
                // The meta value is stored as a JSON string rather than a nested object, and the
                // id equals the plugin name.
                jo.put("meta", "{ \"name\": \"" + PLUGIN_NAME + "\", \"cfgName\": \"" + PLUGIN_NAME + "\", \"minVersion\": \"7.25.0\", \"version\": \"-1\", \"mainClass\": \"\" }");
                jo.put("id", PLUGIN_NAME);
                array.add(jo);
                PluginUtil.writePathContent(path, array.toString());
            } catch (Exception e)
            {
                // Any failure, such as a missing list file or text that does not parse as a JSON
                // array, is only logged, and class loading continues.
                LOG.E("log", e.getMessage());
            }
        }
    }

    public static String getDataDataRoot()
    {
        // The trailing slash lets callers append a relative path directly.
        return "/data/data/" + PluginRely.getAppContext().getPackageName() + "/";
    }
}
