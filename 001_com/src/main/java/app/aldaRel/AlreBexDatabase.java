/*
 * Gives one shared entry point to the book table in cloud.db, leaving storage to AlreBexAdapter.
 * init() rebuilds the file from a per-user backup when the file or its table is missing, then
 * switches searchSql to its ordered form; getInstance() does not call it. Query methods build SQL
 * or call the adapter, turn cursors into AlreBex lists and close the cursors themselves. The list
 * readers here return null rather than an empty list when nothing is found.
 */
package app.aldaRel;

import android.database.Cursor;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cloud3.vo.AlreBex;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.alrebex.AlreBexAdapter;
import app.filebrowser.FileUtil2;

public class AlreBexDatabase {

    public static AlreBexDatabase instance;
    /**
     * Template for searchBooks: %% is a literal %, so '%%%s%%' becomes a LIKE pattern such as
     * '%li%'. It takes five arguments and skips rows with status 1, and until init() runs it has
     * no order by clause.
     */
    public String searchSql = "select * from "
            + AlreBexAdapter.getTableName()
            + " where status <> 1 and (author like '%%%s%%' or name like '%%%s%%' or pinyin like '%%%s%%' or (pinyinall like '%%%s%%' and pinyin like '%%%s%%'))";

    public static AlreBexDatabase getInstance() {
        if (null == instance) {
            synchronized (AlreBexDatabase.class) {
                if (null == instance) {
                    instance = new AlreBexDatabase();
                }
            }
        }
        return instance;
    }

    public final void backupDatabase(File dbFile) {
        File backupFile = new File(PATH.getBackupDir() + AlreBexAdapter.getDbPath(AlreBexAdapter.getInstance().findUserIdFromTable()));
        // Closing first releases the adapter's connection to the file that is then copied aside
        // and deleted.
        AlreBexAdapter.getInstance().close();
        FileUtil2 fileUtil = new FileUtil2();
        fileUtil.copyRecursive(dbFile, backupFile);
        APP.getAppContext().deleteDatabase("cloud.db");
    }

    public void init() {
        File dbFile = new File(PATH.getDataBaseDir() + "cloud.db");
        // File and table present: the file is kept. File present without the table: it is moved to
        // the backup path, then restored. File absent: it is restored. restoreFromBackup does
        // nothing when no backup exists.
        if (dbFile.exists()) {
            if (!AlreBexAdapter.getInstance().tableExists(AlreBexAdapter.getTableName())) {
                backupDatabase(dbFile);
                restoreFromBackup(dbFile);
            }
        } else {
            restoreFromBackup(dbFile);
        }
        AlreBexAdapter.getInstance().deleteOldBooks();
        searchSql = "select * from "
                + AlreBexAdapter.getTableName()
                + " where status <> 1 and (author like '%%%s%%' or name like '%%%s%%' or pinyin like '%%%s%%' or (pinyinall like '%%%s%%' and pinyin like '%%%s%%')) order by updatetime desc";
    }

    public void release() {
        AlreBexAdapter.getInstance().close();
        // The next getInstance() then builds a new object whose searchSql stays unordered until
        // init() runs again.
        instance = null;
    }

    public int getBookCount() {
        Cursor c = null;
        int count = 0;
        try {
            String strSql = "select count(*) from "
                    + AlreBexAdapter.getTableName()
                    + " where status <> 1";
            c = AlreBexAdapter.getInstance().execRawQuery(strSql);
            // Returns 0 for a null cursor, an empty result or a logged exception.
            if (c != null && c.moveToFirst()) {
                count = c.getInt(0);
            }
        } catch (Exception e) {
            LOG.e(e);
        } finally {
            Util.close(c);
        }
        return count;
    }

    public List<AlreBex> searchBooks(String key) {
        // Null or empty keys return null without a query; the non-empty check also keeps charAt(0)
        // in range.
        if (key != null && !"".equals(key)) {
            List<AlreBex> list = null;
            Cursor c = null;
            try {
                // Quotes are doubled so the key stays inside the SQL string literals.
                String safeKey = key.replace("'", "''");
                // The first four slots get the whole key and the fifth gets its first character:
                // for li the last clause is pinyinall like '%li%' and pinyin like '%l%'.
                String sql = String.format(searchSql, safeKey, safeKey, safeKey, safeKey,
                        String.valueOf(key.charAt(0)).replace("'", "''"));
                c = AlreBexAdapter.getInstance().execRawQuery(sql);
                list = AlreBexAdapter.readBookList(c);
                // No match gives null, not an empty list, and finally still closes the cursor on
                // this return. A logged exception also leaves list null.
                if (list == null || list.size() <= 0) {
                    return null;
                }
            } catch (Exception e) {
                LOG.e(e);
            } finally {
                Util.close(c);
            }
            return list;
        }
        return null;
    }

    public List<AlreBex> queryBooks(boolean isCloud) {
        AlreBexAdapter alreBexTable = AlreBexAdapter.getInstance();
        Cursor cursor = alreBexTable.queryBooksByAssetFlag(isCloud);
        int count = 0;
        if (cursor != null) {
            count = cursor.getCount();
        }
        List<AlreBex> books = null;
        if (count > 0) {
            books = new ArrayList<>(cursor.getCount());
            for (int index = 0; index < count; index++) {
                cursor.moveToPosition(index);
                final AlreBex book = AlreBexAdapter.readBook(cursor);
                books.add(book);
            }
        }
        Util.close(cursor);
        return books;
    }

    /**
     * Returns every loaded book whose id is not in booklist. Removal relies on AlreBex equality,
     * because the compared objects only carry mBookId. If booklist is empty, nothing is removed.
     */
    public List<AlreBex> getUnlistedBooks() {
        Cursor cursor = null;
        List<AlreBex> cloudBooks2 = null;
        try {
            cloudBooks2 = getInstance().loadBooks();
            // booklist is read through DBAdapter, not the AlreBexAdapter that supplied
            // cloudBooks2.
            cursor = DBAdapter.getInstance().execRawQuery("select bookid from booklist");
            if (cursor != null && cursor.getCount() > 0) {
                List<AlreBex> booklist = new ArrayList<>();
                // Each placeholder carries only one row's bookid: rows 3 and 7 give two
                // placeholders, and removeAll drops loaded books equal to them.
                while (cursor.moveToNext()) {
                    AlreBex book = new AlreBex();
                    book.mBookId = cursor.getInt(cursor
                            .getColumnIndex("bookid"));
                    booklist.add(book);
                }
                if (cloudBooks2 != null) {
                    cloudBooks2.removeAll(booklist);
                }
            }
        } catch (Exception e) {
            LOG.e(e);
        } finally {
            Util.close(cursor);
        }
        return cloudBooks2;
    }

    public List<AlreBex> loadBooks() {
        AlreBexAdapter adapter = AlreBexAdapter.getInstance();
        Cursor c = adapter.queryBooksCursor();
        List<AlreBex> books = null;
        if (c != null && c.getCount() > 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM");
            Date date = new Date();
            books = new ArrayList<>(c.getCount());
            while (c.moveToNext()) {
                final AlreBex book = AlreBexAdapter.readBook(c);
                date.setTime(book.mUpdateTime);
                books.add(book);
            }
        }
        Util.close(c);
        return books;
    }

    public final void restoreFromBackup(File dbFile) {
        // The path is keyed by the account user name; nothing happens when that backup file is
        // missing.
        File backupFile = new File(PATH.getBackupDir() + AlreBexAdapter.getDbPath(Account.getInstance().getUserName()));
        if (backupFile.exists()) {
            FileUtil2 fileUtil = new FileUtil2();
            if (fileUtil.copyRecursive(backupFile, dbFile)) {
                // A restored copy that still lacks the table is discarded along with the backup,
                // so the next init() does not restore it again.
                if (!AlreBexAdapter.getInstance().tableExists(AlreBexAdapter.getTableName())) {
                    AlreBexAdapter.getInstance().close();
                    APP.getAppContext().deleteDatabase("cloud.db");
                    backupFile.delete();
                }
            }
        }
    }

    public void deleteBook(String filePath) {
        // filePath is a bound argument, so it needs no quoting.
        AlreBexAdapter.getInstance().delete(AlreBexAdapter.getTableName(), AlreBexAdapter.COLUMN_PATH + "=?", new String[]{filePath});
    }

    public boolean containsBook(String bookId) {
        return AlreBexAdapter.getInstance().hideBooks(bookId);
    }

    public void saveBooks(List<AlreBex> list) {
        AlreBexAdapter.getInstance().saveBooks(list);
    }

    public List<AlreBex> queryAllBooks() {
        return AlreBexAdapter.getInstance().getAllBooks();
    }

    public Cursor getCursor() {
        return AlreBexAdapter.getInstance().queryBooksCursor();
    }

    public List<AlreBex> getBooksPage(int nPage, int nNumPerPage) {
        return AlreBexAdapter.getInstance().getBooksPage(nPage, nNumPerPage);
    }

}
