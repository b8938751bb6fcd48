package app.bookshelf.data;

import com.torbedor.iReader.app.APP;

/**
 * Preferences file of per-book reading records (recommendation sync times, relation prompts, the
 * app version the records were written with).
 */
public class BookRecordPrefs extends PreferenceStore {
    public static final String NAME = "book_record";
    public static volatile BookRecordPrefs instance;

    public BookRecordPrefs() {
        super(APP.getAppContext(), NAME);
    }

    public static BookRecordPrefs getInstance() {
        if (instance == null) {
            synchronized (BookRecordPrefs.class) {
                if (instance == null) {
                    instance = new BookRecordPrefs();
                }
            }
        }
        return instance;
    }

    public synchronized void clearAll() {
        ensureEditor();
        editor.clear();
        editor.commit();
    }
}
