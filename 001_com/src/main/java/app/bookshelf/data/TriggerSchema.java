/*
 * Holds the SQL for two triggers on booklist and runs it on a given database. After a book row is
 * deleted, the triggers remove its bookmarks from marklist and its highlights from highlight,
 * matching on the deleted row's id.
 */
package app.bookshelf.data;

import android.database.sqlite.SQLiteDatabase;

public final class TriggerSchema {
    public static String bookMarkTriggerName, bookHighlightTriggerName, bookHighlightExtTriggerName;
    public static String bookMarkTriggerSql;
    public static String bookHighlightTriggerSql;
    public static TriggerSchema instance = null;

    static {
        bookMarkTriggerName = "BookMarkTrigger";
        bookHighlightTriggerName = "BookHightTrigger";
        bookHighlightExtTriggerName = "BookHightEXTTrigger";

        // For example, deleting the booklist row with id 7 removes every marklist row whose
        // markbookid is 7.
        bookMarkTriggerSql = "CREATE TRIGGER IF NOT EXISTS " + bookMarkTriggerName + " AFTER DELETE " + "ON booklist " + "FOR EACH ROW "
                + " BEGIN " + "DELETE FROM marklist " + "WHERE markbookid= old.id ; " + "END";

        bookHighlightTriggerSql = "CREATE TRIGGER IF NOT EXISTS " + bookHighlightTriggerName + " AFTER DELETE " + "ON booklist " + "FOR EACH ROW "
                + " BEGIN " + "DELETE FROM highlight " + "WHERE bookid= old.id ; " + "END";
    }

    public static TriggerSchema getInstance() {
        if (instance == null) {
            instance = new TriggerSchema();
        }
        return instance;
    }

    /**
     * Both statements use IF NOT EXISTS, so running this on a database that already has the
     * triggers leaves them as they are.
     */
    public void createTriggers(SQLiteDatabase db) {
        db.execSQL(bookHighlightTriggerSql);
        db.execSQL(bookMarkTriggerSql);
    }

    public void upgradeTriggers(SQLiteDatabase db) {
    }
}
