package kf;

import com.torbedor.iReader.DB.SPHelper;

/**
 * Small values kept across launches (the app's preferences, through SPHelper).
 */
public final class KeyValueStore {
    public static final KeyValueStore INSTANCE = new KeyValueStore();

    private KeyValueStore() {
    }

    public String getString(String key, String defaultValue) {
        return SPHelper.getInstance().getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        SPHelper.getInstance().setString(key, value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return SPHelper.getInstance().getBoolean(key, defaultValue);
    }

    public void putLong(String key, long value) {
        SPHelper.getInstance().setLong(key, value);
    }
}
