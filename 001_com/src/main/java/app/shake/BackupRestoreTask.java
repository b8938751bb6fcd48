/*
 * Copies the app's iReader.db between the database directory and the folder in basePath, in the
 * direction set by the backup flag, and then reports the outcome. execute is the single entry
 * point. It copies the file through FileUtil2, sends a message code to the current activity's
 * Handler, and then calls showRestoreResult or showFailure, which choose their toast from the
 * action string. After a successful restore, hasShelfTable opens the backup copy read-only to
 * decide whether shelf items must be rebuilt.
 */
package app.shake;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.home.HomeActivity;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.io.File;

import app.bookshelf.listener.BookshelfInitializer;

import app.filebrowser.FileUtil2;

public class BackupRestoreTask {
    /**
     * When true, the live database is copied out to basePath; when false, the file in basePath is
     * copied back over the live database.
     */
    public boolean backup = false; // 备份 or 恢复
    /**
     * The folder is joined directly with "iReader.db", so it must end with its own separator:
     * "dir/" gives "dir/iReader.db", while "dir" would give "diriReader.db".
     */
    public String basePath = null;
    /**
     * Picks the messages: "bak" and "restore" are the only values the two reporting methods react
     * to, and any other value shows no toast.
     */
    public String action = null;



    public BackupRestoreTask(boolean backup, String basePath, String action) {
        this.backup = backup;
        this.basePath = basePath;
        this.action = action;
    }



    /**
     * Acts only when action is "restore": it shows the success toast, calls addOtherMagazine on
     * the DBAdapter singleton, and reopens HomeActivity with the apply_skin_flag_about extra. With
     * "bak" it shows nothing.
     */
    private void showRestoreResult() {
        if (!action.equals("bak")) {
            if (action.equals("restore")) {
                APP
                        .showToast(APP
                                .getAppContext()
                                .getResources()
                                .getString(
                                        com.torbedor.read.R.string.restore_data_succ));
                DBAdapter.getInstance().addOtherMagazine();
                Activity bookshelf = APP.getCurrActivity();
                // With no current activity the restore still counts as done, but no screen is
                // reopened.
                if(bookshelf != null) {
                    Intent intent = new Intent(bookshelf, HomeActivity.class);
                    intent.putExtra("apply_skin_flag_about", true);
                    bookshelf.startActivity(intent);
                }
            }
        }
    }

    /**
     * Shows the failure toast that matches action; any other value stays silent.
     */
    private void showFailure() {
        if (action.equals("bak")) {
            APP
                    .showToast(APP
                            .getAppContext()
                            .getResources()
                            .getString(
                                    com.torbedor.read.R.string.backup_data_fail));
        } else if (action.equals("restore")) {
            APP
                    .showToast(APP
                            .getAppContext()
                            .getResources()
                            .getString(
                                    com.torbedor.read.R.string.restore_data_fail));
        }
    }

    /**
     * The restore writes over the live database file in place. The success branches send handler
     * code 2005 after a backup and 2004 after a restore, before the result is reported.
     */
    public void execute() {
        FileUtil2 fileCopy = new FileUtil2();
        // Path of the backup copy, read only by the shelf-table check after a restore.
        String filePath = basePath+"iReader.db";
        if (backup) {
            boolean success = fileCopy.copyFile(new File(
                            PATH.getDatabaseDir() + "iReader.db"),
                    new File(basePath + "iReader.db"));

            if (success) {
                Handler handler = APP.getCurrHandler();
                if (handler != null) {
                    handler.sendEmptyMessage(2005);
                }
                showRestoreResult();
            } else {
                showFailure();
            }
        } else {
            File file = new File(PATH.getDatabaseDir() + "iReader.db");
            boolean success = fileCopy.copyFile(new File(basePath + "iReader.db"), file);
            if(success) {
                // Checks the source file, not the copied one; a backup without a shelfitem table
                // is treated as the older format and its shelf items are created.
                if(!hasShelfTable(filePath)) {
                    //恢复老数据
                    new BookshelfInitializer().createShelfItems();
                }
                Handler handler = APP.getCurrHandler();
                if (handler != null) {
                    handler.sendEmptyMessage(2004);
                }
                showRestoreResult();
            } else {
                showFailure();
            }

        }
    }

    //备份的db是否有shelf表
    private synchronized boolean hasShelfTable(String dbPath) {
        // Stays -1 when opening or querying fails or no row comes back, so any error returns
        // false, and execute then rebuilds shelf items as it would for an old backup.
        int count = -1;
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
            // Counts sqlite_master entries of type table named shelfitem; the result is 0 or 1
            // because table names are unique.
            cursor = database.rawQuery("select count(*) from sqlite_master where type == ? and name == ?",
                    new String[]{"table", "shelfitem"});
            if(cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            // These closes cover the normal path; the finally block closes the database again only
            // if it is still open, which covers exceptions thrown after opening.
            cursor.close();
            database.close();
        } catch (Exception e) {
            LOG.E("SQL", e.getMessage());
        } finally {
            Util.close(cursor);
            if (database != null && database.isOpen()) {
                database.close();
            }
        }

        return count > 0;
    }
}
