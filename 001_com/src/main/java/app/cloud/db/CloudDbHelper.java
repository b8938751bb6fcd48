/*
 * Opens the shared cloud book database file and, when the file is first created, creates the
 * current user's book table with the schema from AlreBexDao; upgrades leave existing tables
 * unchanged.
 */
package app.cloud.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torbedor.iReader.app.IreaderApplication;

public class CloudDbHelper extends SQLiteOpenHelper {

    public CloudDbHelper() {
        super(IreaderApplication.getInstance(), AlreBexDao.DB_NAME, null, AlreBexDao.DB_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String tableSql = AlreBexDao.buildCreateTableSql();
        db.execSQL(tableSql);
    }
}
