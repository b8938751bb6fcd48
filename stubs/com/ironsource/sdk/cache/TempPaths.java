// Stand-in for the ironSource SDK's temp-file cache: its metadata store keeps a JSON object per
// cached file (Listen(name, json) merges the keys in; obfuscated name kept as callers write it).
package com.ironsource.sdk.cache;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TempPaths {
    public final MetadataStore metadataStore = new MetadataStore();

    public static class MetadataStore {
        private final Map<String, JSONObject> entries = new HashMap<>();

        public synchronized void Listen(String name, JSONObject values) throws JSONException {
            JSONObject entry = entries.get(name);
            if (entry == null) {
                entry = new JSONObject();
                entries.put(name, entry);
            }
            for (Iterator<String> it = values.keys(); it.hasNext(); ) {
                String key = it.next();
                entry.put(key, values.get(key));
            }
        }

        public synchronized JSONObject get(String name) {
            return entries.get(name);
        }
    }
}
