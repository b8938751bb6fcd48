/*
 * Opens task.db at version 3 through SQLiteOpenHelper, taking each CREATE statement from TaskDao.
 * A new file gets readtask, featuretask and readtimetask; an upgrade runs only the readtimetask
 * statement, whose IF NOT EXISTS makes it do nothing when that table already exists.
 */
package a7;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.tools.LOG;

public class TaskDbHelper extends SQLiteOpenHelper {

    public static TaskDbHelper instance;
    /**
     * This value, not TaskDao.DB_VERSION, is the one passed to SQLiteOpenHelper.
     */
    private static final int DB_VERSION = 3;

    public TaskDbHelper() {
        super(IreaderApplication.getInstance(), TaskDao.DB_NAME, null, DB_VERSION);
    }

    public static TaskDbHelper getInstance() {
        if (instance == null) {
            synchronized (TaskDbHelper.class) {
                if (instance == null) {
                    instance = new TaskDbHelper();
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TaskDao.getInstance().readTaskSql());
        db.execSQL(TaskDao.getInstance().featureTaskSql());
        db.execSQL(TaskDao.getInstance().readTimeTaskSql());
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 只有增加新表
            LOG.E("updatedb" , "updateDB");
        db.execSQL(TaskDao.getInstance().readTimeTaskSql());
    }

}
