package app.plugin;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torbedor.iReader.hotfix.Plug_Manifest;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reads the list of installed plugins that PluginManager writes (installedlist.plugin: a JSON array
 * of {id, meta}) into their manifests by id; empty when there is no list or it cannot be read.
 */
public class PluginManifestReader {

    public static ConcurrentHashMap<String, Plug_Manifest> read(Context context) {
        ConcurrentHashMap<String, Plug_Manifest> manifests = new ConcurrentHashMap<>();
        File file = new File(PluginManager.getInstalledListPath());
        if (!file.exists()) {
            return manifests;
        }
        try {
            JSONArray list = JSON.parseArray(FILE.read(file.getAbsolutePath()));
            for (int i = 0; list != null && i < list.size(); i++) {
                JSONObject entry = list.getJSONObject(i);
                String id = entry == null ? null : entry.getString("id");
                String meta = entry == null ? null : entry.getString("meta");
                if (id != null && meta != null) {
                    manifests.put(id, new Plug_Manifest(meta));
                }
            }
        } catch (Exception e) {
            LOG.e(e);
        }
        return manifests;
    }
}
