/*
 * Opens idea.db at version 3 and, when the database is created, makes the tables and indexes for
 * IdeaDao and IdeaNumDao.
 */
package app.idea2;

import android.database.sqlite.SQLiteDatabase;

import com.torbedor.iReader.app.IreaderApplication;

import idea.SqliteHelper;

import app.util2.StringUtil;

public class IdeaDatabaseHelper extends SqliteHelper {

	public static final String DB_NAME = "idea.db";
	public static final int DB_VERSION = 3;

	public IdeaDatabaseHelper(String path) {
        // With path "/x/idea/" the file name becomes "/x/idea/idea.db"; an empty path passes the
        // bare "idea.db".
        super(IreaderApplication.getInstance(), !StringUtil.isEmpty(path)?path
                +IdeaDatabaseHelper.DB_NAME:IdeaDatabaseHelper.DB_NAME, null, DB_VERSION);
	}

	@Override
	public void createTables(SQLiteDatabase db) {
		// Each table is created before its index, since the index statement refers to the table.
		db.execSQL(IdeaDao.getInstance().getTableSql());
		db.execSQL(IdeaDao.getInstance().getIndexSql());

		db.execSQL(IdeaNumDao.getInstance().getTableSql());
		db.execSQL(IdeaNumDao.getInstance().getIndexSql());
	}

	@Override
	public void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
