/*
 * Opens the application's cloud.db at the adapter's version and creates the current user's book
 * table only when the database file is first made. Upgrades change nothing.
 */
package app.alrebex;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torbedor.iReader.app.IreaderApplication;

public class CloudDbHelper extends SQLiteOpenHelper
{

    public CloudDbHelper()
    {
        super(IreaderApplication.getInstance(), AlreBexAdapter.DB_FILE_NAME, null,
                AlreBexAdapter.DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL(AlreBexAdapter.getSQLCreateBookList());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    }
}
