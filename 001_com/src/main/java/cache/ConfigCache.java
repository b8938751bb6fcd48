package cache;

import com.torbedor.iReader.DB.SPHelperTemp;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Server-sent configuration entries (guide ids and the like), kept in memory and in the temp
 * preferences file so they survive a restart.
 */
public class ConfigCache {
    public static final String KEY_PREFIX = "config_cache_";
    public static final ConfigCache instance = new ConfigCache();
    public final ConcurrentHashMap<String, String> values = new ConcurrentHashMap<>();

    public static ConfigCache getInstance() {
        return instance;
    }

    /** The stored value, or "" when there is none. */
    public String get(String key) {
        String value = values.get(key);
        if (value == null) {
            value = SPHelperTemp.getInstance().getString(KEY_PREFIX + key, "");
            String existing = values.putIfAbsent(key, value);
            if (existing != null) {
                value = existing;
            }
        }
        return value;
    }

    public void put(String key, String value) {
        if (value == null) {
            value = "";
        }
        values.put(key, value);
        SPHelperTemp.getInstance().setString(KEY_PREFIX + key, value);
    }
}
