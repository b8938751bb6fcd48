/*
 * Keeps one shared helper for market.db at version 10, whose only schema step creates the app
 * download table from AppDownloadSchema when the file is new.
 */
package app.bookshelf.data;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torbedor.iReader.app.APP;

public class MarketDbHelper extends SQLiteOpenHelper {
    public static MarketDbHelper instance = null;

    public static MarketDbHelper getInstance() {
        if (instance == null) {
            synchronized (MarketDbHelper.class) {
                if (instance == null) {
                    instance = new MarketDbHelper();
                }
            }
        }

        return instance;
    }

    public MarketDbHelper() {
        super(APP.getAppContext(), "market.db", null, 10);
    }

    public void onCreate(SQLiteDatabase db) {
        db.execSQL(AppDownloadSchema.getCreateSql());
    }

    /**
     * An existing file below version 10 is marked as version 10 with no schema change.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
