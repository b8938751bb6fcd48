package app.bookshelf.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;

/** The shelf's small per-book values (chapter counts, relations, shelf mode), kept in the "tmp_book" preferences. */
public class TmpBookPrefs {
    private static final TmpBookPrefs INSTANCE = new TmpBookPrefs();

    public static TmpBookPrefs getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp() {
        return APP.getAppContext().getSharedPreferences("tmp_book", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean def) { return sp().getBoolean(key, def); }
    public int getInt(String key, int def) { return sp().getInt(key, def); }
    public long getLong(String key, long def) { return sp().getLong(key, def); }
    public String getString(String key, String def) { return sp().getString(key, def); }
    public void putBoolean(String key, boolean value) { sp().edit().putBoolean(key, value).apply(); }
    public void putInt(String key, int value) { sp().edit().putInt(key, value).apply(); }
    public void putLong(String key, long value) { sp().edit().putLong(key, value).apply(); }
    public void remove(String key) { sp().edit().remove(key).apply(); }
}
