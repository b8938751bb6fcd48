/*
 * Runs one shelf reorganisation on its own thread. run holds the DBAdapter instance's lock and
 * shows a progress dialog. It optionally starts a backup, calls the subclass's performSort, sends
 * a message with what 10110 through APP, and hides the dialog. Subclasses implement performSort,
 * may use deleteShelfFolders and moveToShelf, and report through notifyProgress. Any exception
 * hides the dialog and reports STATE_FAILED.
 */
package app.shelf2;

import android.database.Cursor;
import android.os.Message;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.read.R;

import app.shake.BackupRestoreTask;

import java.io.File;

public abstract class BaseSortTask extends Thread {
    public boolean backupFirst;
    public ProgressListener progressListener;

    public BaseSortTask() {
        this(true);
    }

    public BaseSortTask(boolean backupFirst) {
        super("BaseSort");
        this.backupFirst = backupFirst;
    }


    public abstract void performSort();

    private void runSortTask() {
        if (backupFirst) {
            backupOrRestore(true);
        }

        performSort();

        Message msg = Message.obtain();
        msg.what = 10110;
        APP.sendMessage(msg);
    }

    /**
     * Delivers the state on the current handler's thread. The update is dropped if there is no
     * listener or no handler.
     */
    public void notifyProgress(final int state) {
        if (progressListener != null && APP.getCurrHandler() != null) {
            APP.getCurrHandler().post(new Runnable() {
                @Override
                public void run() {
                    progressListener.onStateChanged(state);
                }
            });
        }
    }

    @Override
    public void run() {
        // Holding the adapter instance's lock keeps any other code synchronized on it from running
        // during the sort.
        synchronized (DBAdapter.getInstance()) {
            try {
                APP.showProgressDialog(APP.getString(R.string.dialog_shake_sort_loading_tip));
                runSortTask();
                APP.hideProgressDialog();
            } catch (Exception e) {
                APP.hideProgressDialog();
                // Unlike notifyProgress, this failure is reported directly on the worker thread,
                // not posted to a handler.
                if (progressListener != null) {
                    progressListener.onStateChanged(ProgressListener.STATE_FAILED);
                }
                e.printStackTrace();
            }
        }

    }

    /**
     * back true makes a backup and false a restore, both using the same file in the backup
     * directory.
     */
    public void backupOrRestore(boolean back) {
        String fileName = PATH.getBackupDir() + "shakebackup.db";
        File file = new File(fileName);
        String backupFilePathStr = file.getAbsolutePath();
        String show = back ? "bak" : "restore";
        BackupRestoreTask backupRestoreTask = new BackupRestoreTask(back, backupFilePathStr, show);
        backupRestoreTask.execute();
    }

    public interface ProgressListener {
        int STATE_FINISHED = 3;
        int STATE_FAILED = 2;
        int STATE_SKIPPED = 1;

        void onStateChanged(int state);
    }

    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    public void deleteShelfFolders() {
        Cursor cursor = DBAdapter.getInstance().queryAllShelfFolder();
        try {
            while (cursor.moveToNext()) {
                String shelfItemClass = cursor.getString(cursor.getColumnIndex("shelfItemClass"));
                DBAdapter.getInstance().deleteShelfItemFolder(shelfItemClass);
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Puts a book back at the top shelf level, after the current last order; e.g. if
     * queryLastOrder returns 7, the book gets order 8.
     */
    public void moveToShelf(BookSortKey key) {
        //书架
        DBAdapter.getInstance().updateBookClass(key.book.mID, "书架");
        DBAdapter.getInstance().updateShelfItemAll(key.book.mID, "书架", -1, DBAdapter.getInstance().queryLastOrder() + 1, 1);
    }
}
