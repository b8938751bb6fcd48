/*
 * Builds the same three-table schema and migration steps as the data.db helper, but for a database
 * named iReader, also at version 3. onCreate builds the book, bookmark and chapter tables.
 * onUpgrade patches version-1 and version-2 files in place and rebuilds the book and bookmark
 * tables for any other stored version.
 */
package com.vellelor.iReader.dba;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	private final static String DATABASE_NAME = "iReader";
	private final static int DATABASE_VERSION_3 = 3;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION_3);
	}

	@Override
	public void onCreate(SQLiteDatabase sqlitedatabase) {
		// The last three booklist columns are the ones the version-1 upgrade adds with alter
		// table, so fresh and upgraded files end with the same layout.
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
		// Each branch also requires the new version to be higher than the stored one; this check
		// always holds here, because SQLiteOpenHelper calls onUpgrade only when the stored version
		// is lower.
		if (version0 == 1 && version > version0) {
			sqlitedatabase.execSQL("alter table booklist add publisher text");
			sqlitedatabase.execSQL("alter table booklist add publishdate text");
			sqlitedatabase.execSQL("alter table booklist add isbn text");
			sqlitedatabase
					.execSQL("create table bookchapter (id integer primary key autoincrement, book_id integer, parent_id integer, name text, offset0 integer, offset1 integer, level_id integer, index_id integer, path text);");
		} else if (version0 == DATABASE_VERSION_3 - 1
				&& version > DATABASE_VERSION_3 - 1) {
			sqlitedatabase
					.execSQL("create table bookchapter (id integer primary key autoincrement, book_id integer, parent_id integer, name text, offset0 integer, offset1 integer, level_id integer, index_id integer, path text);");
		} else {
			// Any other stored version, such as 0, falls here, and its book and bookmark rows are
			// discarded before onCreate runs.
			sqlitedatabase.execSQL("DROP TABLE IF EXISTS booklist");
			sqlitedatabase.execSQL("DROP TABLE IF EXISTS bookmark");
			onCreate(sqlitedatabase);
		}
	}
}
