package app.bookshelf.data;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torbedor.iReader.DB.ReadTaskDatabase;
import com.torbedor.iReader.app.IreaderApplication;

/**
 * Open helper of task.db for ReadTaskDatabase, which creates its tables once the file is open; an
 * older file sets needUpgrade so that its rows are copied into the new tables.
 */
public class TaskDBHelper extends SQLiteOpenHelper {
    public static volatile TaskDBHelper instance;
    public boolean needUpgrade;

    public static TaskDBHelper getInstance() {
        if (instance == null) {
            synchronized (TaskDBHelper.class) {
                if (instance == null) {
                    instance = new TaskDBHelper();
                }
            }
        }
        return instance;
    }

    public TaskDBHelper() {
        super(IreaderApplication.getInstance(), ReadTaskDatabase.DB_NAME, null, ReadTaskDatabase.DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        needUpgrade = true;
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
