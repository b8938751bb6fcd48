/*
 * Keeps one application-wide helper for experience.db at version 1, whose only schema step creates
 * the experience table when the file is new.
 */
package app.bookshelf.data;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torbedor.iReader.DB.ExperienceDatabase;
import com.torbedor.iReader.app.IreaderApplication;

public class ExperienceDbHelper extends SQLiteOpenHelper {
    public static ExperienceDbHelper instance = null;

    /**
     * Builds the helper lazily on the first call; the second check inside the class lock keeps a
     * thread that waited on the lock from replacing a helper another thread just built.
     */
    public static ExperienceDbHelper getInstance() {
        if (instance == null) {
            synchronized (ExperienceDbHelper.class) {
                if (instance == null) {
                    instance = new ExperienceDbHelper();
                }
            }
        }

        return instance;
    }

    public ExperienceDbHelper() {
        super(IreaderApplication.getInstance(), "experience.db", null, 1);
    }

    public void onCreate(SQLiteDatabase db) {
        db.execSQL(ExperienceDatabase.getInstance().createTableSql());
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
