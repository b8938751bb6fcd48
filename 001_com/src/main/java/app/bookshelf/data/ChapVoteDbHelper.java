/*
 * Opens a per-user SQLite database for chapter votes. It creates the chapter vote table and the
 * failed vote table when the file is first made, and again on every upgrade.
 */
package app.bookshelf.data;

import android.database.sqlite.SQLiteDatabase;

import com.torbedor.iReader.DB.ChapVoteDatabase;
import com.torbedor.iReader.app.IreaderApplication;

import app.util2.StringUtil;

import idea.SqliteHelper;

public class ChapVoteDbHelper extends SqliteHelper {
	
	public final void createTables(SQLiteDatabase db) {
		db.execSQL(ChapVoteDatabase.getInstance().createChapVoteTableSql());
		db.execSQL(ChapVoteDatabase.getInstance().createFailVoteTableSql());
	}
	
	/**
	 * The user name prefixes the file name, so "bob" gives "bobchapvote.db"; a name that
	 * StringUtil.isEmpty reports as empty uses the plain "chapvote.db".
	 */
	public ChapVoteDbHelper(String userName) {
    	super(IreaderApplication.getInstance(), !StringUtil.isEmpty(userName) ? 
    			userName+"chapvote.db" : "chapvote.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	createTables(db);    	
    }
}
