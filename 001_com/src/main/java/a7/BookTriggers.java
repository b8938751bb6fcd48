/*
 * Installs two SQLite triggers so that deleting a booklist row also deletes rows in marklist whose
 * markbookid, and rows in highlight whose bookid, equal the deleted row's id. createTriggers runs
 * both statements, and IF NOT EXISTS leaves triggers that are already installed untouched on a
 * repeat call.
 */
package a7;

import android.database.sqlite.SQLiteDatabase;

public final class BookTriggers {

    public static BookTriggers instance;
    public static String HIGHLIGHT_EXT_TRIGGER = "BookHightEXTTrigger";

    public static BookTriggers getInstance() {
        if (instance == null) {
            instance = new BookTriggers();
        }
        return instance;
    }

    public void createTriggers(SQLiteDatabase dataBase) {
        dataBase.execSQL(HIGHLIGHT_TRIGGER_SQL);
        dataBase.execSQL(BOOK_MARK_TRIGGER_SQL);
    }

    public void dropTriggers(SQLiteDatabase dataBase) {
    }

    public static String HIGHLIGHT_TRIGGER = "BookHightTrigger";

    public static String BOOK_MARK_TRIGGER = "BookMarkTrigger";

    /**
     * Static fields initialize in textual order, so BOOK_MARK_TRIGGER, declared above, is already
     * set when this text is built; placing this field above it would put null into the trigger
     * name.
     */
    public static String BOOK_MARK_TRIGGER_SQL = "CREATE TRIGGER IF NOT EXISTS " + BOOK_MARK_TRIGGER
            + " AFTER DELETE ON "
            + "booklist"
            + " FOR EACH ROW "
            + " BEGIN DELETE FROM "
            + "marklist"
            + " WHERE "
            + "markbookid" + "= old." + "id"
            + " ; END";

    public static String HIGHLIGHT_TRIGGER_SQL = "CREATE TRIGGER IF NOT EXISTS "
            + HIGHLIGHT_TRIGGER
            + " AFTER DELETE ON "
            + "booklist"
            + " FOR EACH ROW "
            + " BEGIN DELETE FROM "
            + "highlight"
            + " WHERE "
            + "bookid"
            + "= old."
            + "id"
            + " ; END";
}
