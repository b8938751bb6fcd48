package app.bookshelf.data;

import com.torbedor.iReader.app.APP;

/**
 * Preferences file holding the shelf's red-dot marks (books with new chapters or upgrades).
 */
public class ShelfRedDotPrefs extends PreferenceStore {
    public static final String NAME = "shelf_red_dot";
    public static volatile ShelfRedDotPrefs instance;

    public ShelfRedDotPrefs() {
        super(APP.getAppContext(), NAME);
    }

    public static ShelfRedDotPrefs getInstance() {
        if (instance == null) {
            synchronized (ShelfRedDotPrefs.class) {
                if (instance == null) {
                    instance = new ShelfRedDotPrefs();
                }
            }
        }
        return instance;
    }

    public synchronized void removeKey(String key) {
        ensureEditor();
        editor.remove(key);
        editor.commit();
    }
}
