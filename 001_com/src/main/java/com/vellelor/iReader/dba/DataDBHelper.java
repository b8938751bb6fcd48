/*
 * Creates and migrates the SQLite file data.db at schema version 3, which holds three tables:
 * books (booklist), bookmarks and chapters (bookchapter). The framework calls onCreate for a new
 * file, and calls onUpgrade with the stored version when that version is lower than 3. Upgrading
 * from version 1 adds three booklist columns and the chapter table, and upgrading from version 2
 * adds only the chapter table. From any other version the book and bookmark tables are dropped and
 * onCreate runs again.
 */
package com.vellelor.iReader.dba;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataDBHelper extends SQLiteOpenHelper {

	private final static String DATA_DB_NAME = "data.db";
	/**
	 * Raising this value is what makes the framework run onUpgrade on existing files.
	 */
	private final static int UPGRADE_DB_VERSION_3 = 3;

	public DataDBHelper(Context context) {
		super(context, DATA_DB_NAME, null, UPGRADE_DB_VERSION_3);
	}

	@Override
	public void onCreate(SQLiteDatabase sqlitedatabase) {
		sqlitedatabase
				.execSQL("create table booklist (id integer primary key autoincrement, path text, name text, author text, cover text, charset text, type integer, class integer, last_date integer, long_data integer, long_data1 integer, long_data2 integer, long_data3 integer, long_data4 integer, long_data5 integer, long_data6 integer, float_data real, float_data1 real, float_data2 real, float_data3 real, last_page text, last_page_title text, last_str_data text, extra_string_data text, enable_setting integer, publisher text, publishdate text, isbn text);");
		sqlitedatabase
				.execSQL("create table bookmark (id integer primary key autoincrement, name text, book_id integer, date integer, data_1 integer, data_2 integer, path text, last_x real, last_y real);");
		sqlitedatabase
				.execSQL("create table bookchapter (id integer primary key autoincrement, book_id integer, parent_id integer, name text, offset0 integer, offset1 integer, level_id integer, index_id integer, path text);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqlitedatabase, int version0,
			int version) {

		System.out.println("****Ver:" + version0 + "  " + version);
		// version0 is the stored version; a version-1 file lacks publisher, publishdate, isbn and
		// bookchapter, and the next four statements add them.
		if (version0 == 1) {
			sqlitedatabase.execSQL("alter table booklist add publisher text");
			sqlitedatabase.execSQL("alter table booklist add publishdate text");
			sqlitedatabase.execSQL("alter table booklist add isbn text");
			sqlitedatabase
					.execSQL("create table bookchapter (id integer primary key autoincrement, book_id integer, parent_id integer, name text, offset0 integer, offset1 integer, level_id integer, index_id integer, path text);");
		} else if (version0 == UPGRADE_DB_VERSION_3 - 1) {
			sqlitedatabase
					.execSQL("create table bookchapter (id integer primary key autoincrement, book_id integer, parent_id integer, name text, offset0 integer, offset1 integer, level_id integer, index_id integer, path text);");
		} else {
			// Any other stored version loses all of its book and bookmark rows here.
			sqlitedatabase.execSQL("DROP TABLE IF EXISTS booklist");
			sqlitedatabase.execSQL("DROP TABLE IF EXISTS bookmark");
			onCreate(sqlitedatabase);
		}
	}

}
