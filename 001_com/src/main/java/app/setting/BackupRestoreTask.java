/*
 * Runs on its own thread to copy the main database and three shared-preference XML files between
 * the app's data directories and a chosen folder, in either direction. Backup copies files out and
 * deletes stale copies in the folder for settings that do not exist. Restore copies files back,
 * creates tables the restored database may lack, and resets some configs whose backup is absent. A
 * failed required copy ends the run with a failure toast. A full run sends a message to the
 * current handler and then shows the success toast; on restore, the success step also closes the
 * settings screen and broadcasts an app message.
 */
package app.setting;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.setting.ui.ActivityMySetting;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.voice.entity.ChapterBean;
import com.torbedor.iReader.voice.media.ClubPlayerController;

import java.io.File;

import app.bookshelf.BookshelfSyncManager;
import app.idea2.ParagraphIdeaDao;
import app.idea2.PercentIdeaDao;
import app.bookshelf.listener.BookshelfInitializer;
import app.filebrowser.FileUtil2;
import cartoon.paint.OpenModeDbHelper;

public class BackupRestoreTask extends Thread {
    public boolean backup;
    public String dirPath;
    public String action;
    /**
     * Bound to the main looper at construction, so work posted through it runs on the UI thread
     * even though run() executes on this worker thread.
     */
    public Handler handler;

    /**
     * path is joined directly to file names, so it must end with a separator. action chooses the
     * toasts shown by notifyFailure and notifySuccess, and any value other than "bak" or "restore"
     * shows none.
     */
    public BackupRestoreTask(boolean isBackup, String path, String action) {
        this.backup = isBackup;
        this.dirPath = path;
        this.action = action;
        this.handler = new Handler(Looper.getMainLooper());
    }

    public final void notifyFailure() {
        if (this.action.equals("bak")) {
            APP.showToast(APP.getAppContext().getResources().getString(R.string.backup_data_fail));
        } else if (this.action.equals("restore")) {
            APP.showToast(APP.getAppContext().getResources().getString(R.string.restore_data_fail));
        }
    }

    /**
     * Called from the worker thread. On restore it also adds a magazine entry and finishes
     * ActivityMySetting with a slide-out animation if that activity is current, then sends message
     * 910037 through APP.
     */
    public final void notifySuccess() {
        if (this.action.equals("bak")) {
            APP.showToast(APP.getAppContext().getResources().getString(R.string.backup_data_succ));
        } else if (this.action.equals("restore")) {
            APP.showToast(APP.getAppContext().getResources().getString(R.string.restore_data_succ));
            DBAdapter.getInstance().addOtherMagazine();
            Activity activity = APP.getCurrActivity();
            if (activity != null && (activity instanceof ActivityMySetting)) {
                activity.finish();
                Util.overridePendingTransition(activity, R.anim.push_right_in, R.anim.push_right_out);
            }
            Message msg = Message.obtain();
            msg.what = 910037;
            APP.sendMessage(msg);
        }
    }

    /**
     * Opens the file read-only and counts sqlite_master rows of type table named shelfitem. Any
     * exception is logged and leaves count at -1, so a missing or unreadable file gives false.
     */
    public final synchronized boolean hasShelfTable(String dbPath) {
        boolean hasTable = false;
        Cursor cursor = null;
        int count = -1;
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
            cursor = db.rawQuery("select count(*) from sqlite_master where type == ? and name == ?", new String[] { "table", "shelfitem" });
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            LOG.E("SQL", e.getMessage());
        } finally {
            Util.close(cursor);
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        if (count > 0) {
            hasTable = true;
        }
        return hasTable;
    }

    @Override
    public void run() {
        FileUtil2 fileUtil = new FileUtil2();
        // dbPath is the database copy inside the backup folder, which hasShelfTable inspects after
        // a restore.
        String dbPath = dirPath + "iReader.db";
        if (backup) {
            // The database copy is required: if it fails, the backup ends before any settings file
            // is touched.
            if (!fileUtil.copyFile(new File(PATH.getDataBaseDir() + "iReader.db"), new File(dirPath + "iReader.db"))) {
                APP.showToast(APP.getAppContext().getResources().getString(R.string.backup_data_fail));
                return;
            }
            File readSetting = new File(PATH.getSharePrefsDir() + "ReadSetting.xml");
            File readSettingBK = new File(dirPath + "ReadSetting.xml");
            // Each settings file is copied when it exists. When it does not, the older copy in the
            // folder is deleted, so a later restore cannot bring back settings that are gone.
            if (readSetting.exists() && !fileUtil.copyFile(readSetting, readSettingBK)) {
                notifyFailure();
                return;
            } else if (!readSetting.exists()) {
                fileUtil.deleteAll(readSettingBK);
            }
            File userTheme = new File(PATH.getSharePrefsDir() + "theme_user.xml");
            File userThemeBK = new File(dirPath + "theme_user.xml");
            if (userTheme.exists() && !fileUtil.copyFile(userTheme, userThemeBK)) {
                notifyFailure();
                return;
            } else if (!userTheme.exists()) {
                fileUtil.deleteAll(userThemeBK);
            }
            File generalSetting = new File(PATH.getSharePrefsDir() + "GeneralSetting.xml");
            File generalSettingBK = new File(dirPath + "GeneralSetting.xml");
            if (generalSetting.exists() && !fileUtil.copyFile(generalSetting, generalSettingBK)) {
                notifyFailure();
                return;
            } else if (!generalSetting.exists()) {
                fileUtil.deleteAll(generalSettingBK);
            }
            // The result of this copy is ignored, so a failure here does not stop the backup.
            if (PluginManager.isInstall("pluginwebdiff_pdf")) {
                File pluginPdfDB = new File(PATH.getDataBaseDir() + "db_local_bookmarks");
                File pluginPdfDBBK = new File(dirPath + "db_local_bookmarks");
                fileUtil.copyFile(pluginPdfDB, pluginPdfDBBK);
            }
            // Message 2005 goes only to the handler APP reports as current and is skipped when
            // there is none.
            final Handler curHandler = APP.getCurrHandler();
            if (curHandler != null) {
                curHandler.sendEmptyMessage(2005);
            }
            notifySuccess();
        } else {
            File dbFile = new File(PATH.getDataBaseDir() + "iReader.db");
            // The database is restored first; if that copy fails, no settings file is changed.
            if (!fileUtil.copyFile(new File(dirPath + "iReader.db"), dbFile)) {
                notifyFailure();
                return;
            }
            // Creates the tables the restored file may lack (each create is "if not exists").
            DBAdapter.getInstance().createSignTable();
            ParagraphIdeaDao.getInstance().createTable();
            PercentIdeaDao.getInstance().createTable();
            OpenModeDbHelper.getInstance().createTableIfMissing();
            File readSetting = new File(PATH.getSharePrefsDir() + "ReadSetting.xml");
            File readSettingBK = new File(dirPath + "ReadSetting.xml");
            // When the backup has no ReadSetting.xml, the read config is reset instead of copying
            // a file.
            if (readSettingBK.exists() && !fileUtil.copyFile(readSettingBK, readSetting)) {
                notifyFailure();
                return;
            } else if (!readSettingBK.exists()) {
                ConfigMgr.getInstance().getReadConfig().reset();
            }
            File userTheme = new File(PATH.getSharePrefsDir() + "theme_user.xml");
            File userThemeBK = new File(dirPath + "theme_user.xml");
            if (userThemeBK.exists() && !fileUtil.copyFile(userThemeBK, userTheme)) {
                notifyFailure();
                return;
            } else if (!userThemeBK.exists()) {
                ConfigMgr.getInstance().getGeneralConfig().reset();
            }
            File generalSetting = new File(PATH.getSharePrefsDir() + "GeneralSetting.xml");
            File generalSettingBK = new File(dirPath + "GeneralSetting.xml");
            // GeneralSetting.xml has no reset branch: if the backup lacks it, the current file
            // stays as it is.
            if (generalSettingBK.exists() && !fileUtil.copyFile(generalSettingBK, generalSetting)) {
                notifyFailure();
                return;
            }
            if (PluginManager.isInstall("pluginwebdiff_pdf")) {
                File pluginPdfDB = new File(PATH.getDataBaseDir() + "db_local_bookmarks");
                File pluginPdfDBBK = new File(dirPath + "db_local_bookmarks");
                fileUtil.copyFile(pluginPdfDBBK, pluginPdfDB);
            }
            BookshelfSyncManager.getInstance().markLoaded();
            // hasShelfTable reads the copy at dbPath in the backup folder; when that copy has no
            // shelfitem table, BookshelfInitializer creates the shelf items.
            if (!hasShelfTable(dbPath)) {
                BookshelfInitializer initializer = new BookshelfInitializer();
                initializer.createShelfItems();
            }
            final Handler curHandler = APP.getCurrHandler();
            if (curHandler != null) {
                curHandler.sendEmptyMessage(2004);
            }
            notifySuccess();
            // If the playback task's book is found in the restored database, playback is stopped,
            // and the stop is posted to the main-looper handler so it runs on the UI thread.
            ChapterBean bean = ClubPlayerController.getInstance().mPlayTasker;
            if (bean != null) {
                if (DBAdapter.getInstance().queryBookID(bean.mBookId, bean.mType) != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ClubPlayerController.getInstance().stop();
                        }
                    });
                }
            }
        }
    }
}
