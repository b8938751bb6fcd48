package app.bookshelf.data;

import com.torbedor.iReader.app.APP;

/**
 * Preferences file holding per-book read status (last chapter names, read chapter marks).
 */
public class BookReadStatusPrefs extends PreferenceStore {
    public static final String NAME = "book_read_status";
    public static volatile BookReadStatusPrefs instance;

    public BookReadStatusPrefs() {
        super(APP.getAppContext(), NAME);
    }

    public static BookReadStatusPrefs getInstance() {
        if (instance == null) {
            synchronized (BookReadStatusPrefs.class) {
                if (instance == null) {
                    instance = new BookReadStatusPrefs();
                }
            }
        }
        return instance;
    }

    /** Puts the value, ignoring a null key; a null value is stored as "". */
    public void putStringSafely(String key, String value) {
        if (key == null) {
            return;
        }
        putString(key, value == null ? "" : value);
    }

    public synchronized void remove(String key) {
        ensureEditor();
        editor.remove(key);
        editor.commit();
    }
}
