/*
 * Persists a reader's book list, bookmarks and chapter tables in one SQLite database and maps rows
 * to and from BookItem, BookmarkItem and chapter objects. A caller builds the adapter, calls
 * open() to get the writable database into mDB, runs any of the query, insert, update or delete
 * methods, then calls close(). Bookmarks and chapters point at a book through a book_id column
 * that holds the booklist row id. Chapter rows are split into two kinds by offset1: -1 marks a
 * plain chapter with only a start offset, and a value of zero or more stores the length of an
 * LChapterItem.
 */
package com.vellelor.iReader.dba;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import vellelor.book.chapter.AbsChapter;
import vellelor.book.chapter.ChapterItem;
import vellelor.book.chapter.LChapterItem;

import com.vellelor.iReader.data.BookmarkItem;
import com.vellelor.iReader.stream.BookItem;
import com.vellelor.iReader.utility.Utility;

import java.io.File;
import java.util.ArrayList;

public class DBAdapter {

	/**
	 * Null until open() runs, so every table method needs open() first; close() releases it.
	 */
	private SQLiteDatabase mDB;
	private Context mContext;

	/**
	 * Row cap for queryAll, which skips and deletes the rows read past this count in its result
	 * order.
	 */
	public static final int MAX_BOOKS = 50;
	
	// for booklist
	public final static String KEY_ID = "id";
	public final static String KEY_TYPE = "type";
	public final static String KEY_CLASS = "class";
	public final static String KEY_PATH = "path";
	public final static String KEY_NAME = "name";
	public final static String KEY_AUTHOR = "author";
	public final static String KEY_COVER = "cover";
	public final static String KEY_CHARSET = "charset";
	public final static String KEY_LAST_PAGE = "last_page";
	public final static String KEY_LAST_PAGE_TITLE = "last_page_title";
	public final static String KEY_LAST_DATE = "last_date";
	public static final String KEY_LAST_STR_DATA = "last_str_data";
	public static final String KEY_EXTRA_STRING_DATA = "extra_string_data";
	public static final String KEY_ENABLE_SETTING = "enable_setting";
	public static final String KEY_PUBLISHER = "publisher";
	public static final String KEY_PUBLISHDATE = "publishdate";
	public static final String KEY_ISBN = "isbn";

	/**
	 * Numbered generic columns; this class reads and writes long_data to long_data2 and
	 * float_data1 and float_data2, and never touches the rest.
	 */
	public static final String KEY_LONG_DATA = "long_data";
	public static final String KEY_LONG_DATA1 = "long_data1";
	public static final String KEY_LONG_DATA2 = "long_data2";
	public static final String KEY_LONG_DATA3 = "long_data3";
	public static final String KEY_LONG_DATA4 = "long_data4";
	public static final String KEY_LONG_DATA5 = "long_data5";
	public static final String KEY_LONG_DATA6 = "long_data6";
	public static final String KEY_FLOAT_DATA = "float_data";
	public static final String KEY_FLOAT_DATA1 = "float_data1";
	public static final String KEY_FLOAT_DATA2 = "float_data2";
	public static final String KEY_FLOAT_DATA3 = "float_data3";

	// for bookmark
	public static final String KEY_BM_ID = "id";
	public static final String KEY_BM_NAME = "name";
	public static final String KEY_BM_BOOKID = "book_id";
	public static final String KEY_BM_PATH = "path";
	public static final String KEY_BM_DATE = "date";
	/**
	 * data_1 holds a bookmark's mShort4Data; queryPdbBookmarks filters on it being 1 or 0.
	 */
	public static final String KEY_BM_LONG_DATA1 = "data_1";
	public static final String KEY_BM_LONG_DATA2 = "data_2";
	public static final String KEY_BM_LAST_X = "last_x";
	public static final String KEY_BM_LAST_Y = "last_y";

	// for bookchapter
	public static final String KEY_BC_ID = "id";
	public static final String KEY_BC_NAME = "name";
	public static final String KEY_BC_BOOKID = "book_id"; // book_id in 'booklist'
	/**
	 * Neither this column nor level_id, index_id or path is written by any insert or update in
	 * this class.
	 */
	public static final String KEY_BC_PARENTID = "parent_id"; // parent_id in
																		// 'bookchapter'
	public static final String KEY_BC_OFFSET0 = "offset0";
	/**
	 * Set to -1 for plain chapters and to the chapter length for LChapterItem rows; the Pdb count,
	 * query and delete methods split rows on this value.
	 */
	public static final String KEY_BC_OFFSET1 = "offset1";
	public static final String KEY_BC_LEVEL = "level_id";
	public static final String KEY_BC_INDEX = "index_id";
	public static final String KEY_BC_PATH = "path";

	public static final int DATABASE_VER = 3;
	public static final String DATABASE_NAME = "iReader";
	/**
	 * The V2 layout adds publisher, publishdate and isbn, which update, insert, getItem and
	 * queryAll all read or write; a table built from CREATE_BOOKLIST lacks these columns.
	 */
	public static final String CREATE_BOOKLIST_V2 = "create table booklist (id integer primary key autoincrement, "
			+ "path text, name text, author text, cover text, charset text, type integer, class integer, last_date integer, long_data integer, "
			+ "long_data1 integer, long_data2 integer, long_data3 integer, long_data4 integer, long_data5 integer, long_data6 integer, "
			+ "float_data real, float_data1 real, float_data2 real, float_data3 real, "
			+ "last_page text, last_page_title text, last_str_data text, extra_string_data text, enable_setting integer, publisher text, publishdate text, isbn text);";
	public static final String CREATE_BOOKLIST = "create table booklist (id integer primary key autoincrement, "
			+ "path text, name text, author text, cover text, charset text, type integer, class integer, last_date integer, long_data integer, "
			+ "long_data1 integer, long_data2 integer, long_data3 integer, long_data4 integer, long_data5 integer, long_data6 integer, "
			+ "float_data real, float_data1 real, float_data2 real, float_data3 real, "
			+ "last_page text, last_page_title text, last_str_data text, extra_string_data text, enable_setting integer);";
	
	public static final String CREATE_BOOKMARK = "create table bookmark (id integer primary key autoincrement, "
			+ "name text, book_id integer, date integer, data_1 integer, data_2 integer, path text, last_x real, last_y real);";
	public static final String CREATE_BOOKCHAPTER = "create table bookchapter (id integer primary key autoincrement, book_id integer, parent_id integer, name text, offset0 integer, offset1 integer, "
			+ "level_id integer, index_id integer, path text);";

	public static final String DATADB_NAME = "data.db";
	
	public static final String BOOKLIST_TBLNAME = "booklist";
	public static final String BOOKMARK_TBLNAME = "bookmark";
	public static final String BOOKCHAPTER_TBLNAME = "bookchapter";

	private DatabaseHelper mDBHelper;

	public DBAdapter(Context ctx) {
		mContext = ctx;
		// Building the helper does not open anything; the database is opened only when open()
		// calls getWritableDatabase.
		mDBHelper = new DatabaseHelper(mContext);
	}

	public void open() throws SQLException {
		mDB = mDBHelper.getWritableDatabase();
	}

	public void close() {
		mDB.close();
	}

	/**** booklist implements ****/
	public int getBooksCount() {
		int count = 0;
		Cursor cursor = mDB.query(BOOKLIST_TBLNAME, null, null, null, null, null, null);
		if (cursor != null) {
			count = cursor.getCount();
		}
		cursor.close();
		return count;
	}

	/**
	 * where and order are passed to the query as raw SQL fragments, so the row order decides which
	 * books fall past MAX_BOOKS. Each row is read into a new BookItem. A row is skipped when it is
	 * past the cap or when its path names a file that does not exist; skipped ids are joined into
	 * a comma list. Rows with a null path are not checked against the disk.
	 */
	public ArrayList<BookItem> queryAll(String where, String order) {
		Cursor cursor = mDB.query(BOOKLIST_TBLNAME, null, where, null, null, null, order);
		// Sized to the full row count, though skipped rows make the list shorter.
		ArrayList<BookItem> array = new ArrayList<BookItem>(cursor.getCount());
		String str = null;
		String deleteIds = null;
		int index = 0;
		if (cursor.moveToFirst()) {
			// Column positions are looked up once, before the loop, since they are the same for
			// every row.
			int idIndex = cursor.getColumnIndex(KEY_ID);
			int typeIndex = cursor.getColumnIndex(KEY_TYPE);
			int clsIndex = cursor.getColumnIndex(KEY_CLASS);
			int pathIndex = cursor.getColumnIndex(KEY_PATH);
			int nameIndex = cursor.getColumnIndex(KEY_NAME);
			int authorIndex = cursor.getColumnIndex(KEY_AUTHOR);
			int coverIndex = cursor.getColumnIndex(KEY_COVER);
			int charsetIndex = cursor.getColumnIndex(KEY_CHARSET);
			int lpIndex = cursor.getColumnIndex(KEY_LAST_PAGE);
			int lpTitleIndex = cursor.getColumnIndex(KEY_LAST_PAGE_TITLE);
			int lpDateIndex = cursor.getColumnIndex(KEY_LAST_DATE);
			int lastStrDataIndex = cursor.getColumnIndex(KEY_LAST_STR_DATA);
			int enableSettingIndex = cursor.getColumnIndex(KEY_ENABLE_SETTING);
			int decryptPIDIndex = cursor.getColumnIndex(KEY_EXTRA_STRING_DATA);
			int longData = cursor.getColumnIndex(KEY_LONG_DATA);
			int longData1 = cursor.getColumnIndex(KEY_LONG_DATA1);
			int longData2 = cursor.getColumnIndex(KEY_LONG_DATA2);
			int floatData1 = cursor.getColumnIndex(KEY_FLOAT_DATA1);
			int floatData2 = cursor.getColumnIndex(KEY_FLOAT_DATA2);
			int publisherIndex = cursor.getColumnIndex(KEY_PUBLISHER);
			int publishdateIndex = cursor.getColumnIndex(KEY_PUBLISHDATE);
			int isbnIndex = cursor.getColumnIndex(KEY_ISBN);

			do {
				str = cursor.getString(pathIndex);
				File file = str == null ? null : new File(str);
				// index counts every row read, kept or skipped, so with 53 rows the 51st, 52nd and
				// 53rd go into deleteIds.
				if (++index > MAX_BOOKS || (file != null && file.exists() == false)) {
					// collect ids of books over the limit or missing on disk
					if (deleteIds == null) {
						deleteIds = new Long(cursor.getLong(idIndex)).toString();
					}
					deleteIds += "," + cursor.getLong(idIndex);
					// Skipping here leaves no BookItem for the row, so it never reaches the
					// returned list.
					continue;
				}
				BookItem item = new BookItem();
				if (str != null) {
					item.setFileName(str);
				}
				item.mID = cursor.getLong(idIndex);
				item.mType = cursor.getInt(typeIndex);
				item.mClass = cursor.getInt(clsIndex);
				item.mName = cursor.getString(nameIndex);
				item.mAuthor = cursor.getString(authorIndex);
				item.mCover = cursor.getString(coverIndex);
				item.mCharset = cursor.getString(charsetIndex);
				item.mLastPage = cursor.getString(lpIndex);
				item.mLastPageTitle = cursor.getString(lpTitleIndex);
				item.mLastDate = cursor.getLong(lpDateIndex);
				item.mLastStrData = cursor.getString(lastStrDataIndex);
				item.mEnableSetting.set(cursor.getLong(enableSettingIndex));
				item.mDecryptPID = cursor.getString(decryptPIDIndex);
				item.mByte8Data.set(cursor.getLong(longData));
				item.mShort4Data.set(cursor.getLong(longData1));
				item.mShort4Data1.set(cursor.getLong(longData2));
				item.mFloatData1 = cursor.getFloat(floatData1);
				item.mFloatData2 = cursor.getFloat(floatData2);
				item.mPublisher = cursor.getString(publisherIndex);
				item.mPublishDate = cursor.getString(publishdateIndex);
				item.mISBN = cursor.getString(isbnIndex);
				if (item.mCover != null) {
					// The cover image is loaded from the stored cover path with "_s" appended.
					item.mCoverBitmap = Utility.decodeImage(item.mCover + "_s");
					item.hasBookCover(false);
				}
				// A row that passed the checks is still left out of the result when its file or
				// name field is null.
				if (item.mFile != null && item.mName != null) {
					array.add(item);
				}
			}while (cursor.moveToNext());
			
			// The delete runs only when more than MAX_BOOKS rows were read. In that case it
			// removes both the over-cap rows and any missing-file rows gathered before them. With
			// 50 or fewer rows, missing-file rows are left out of the result but stay in the
			// table.
			if (index > MAX_BOOKS) {
				mDB.delete(BOOKLIST_TBLNAME, KEY_ID + " " + "in" + " (" + deleteIds + ")", null);
			}
		}
		cursor.close();
		return array;
	}

	/**
	 * Writes every mapped field except id back to the row whose id equals item.mID. Returns true
	 * only when at least one row changed, so an item with no stored row gives false.
	 */
	public boolean update(BookItem item) {
		ContentValues prop = new ContentValues();
		prop.put(KEY_TYPE, item.mType);
		prop.put(KEY_CLASS, item.mClass);
		prop.put(KEY_PATH, item.mFile);
		prop.put(KEY_NAME, item.mName);
		prop.put(KEY_AUTHOR, item.mAuthor);
		prop.put(KEY_COVER, item.mCover);
		prop.put(KEY_CHARSET, item.mCharset);
		prop.put(KEY_LAST_PAGE, item.mLastPage);
		prop.put(KEY_LAST_PAGE_TITLE, item.mLastPageTitle);
		prop.put(KEY_LAST_DATE, item.mLastDate);
		prop.put(KEY_LAST_STR_DATA, item.mLastStrData);
		prop.put(KEY_ENABLE_SETTING, item.mEnableSetting.get());
		prop.put(KEY_EXTRA_STRING_DATA, item.mDecryptPID);
		prop.put(KEY_LONG_DATA, item.mByte8Data.get());
		prop.put(KEY_LONG_DATA1, item.mShort4Data.get());
		prop.put(KEY_LONG_DATA2, item.mShort4Data1.get());
		prop.put(KEY_FLOAT_DATA1, item.mFloatData1);
		prop.put(KEY_FLOAT_DATA2, item.mFloatData2);
		prop.put(KEY_PUBLISHER, item.mPublisher);
		prop.put(KEY_PUBLISHDATE, item.mPublishDate);
		prop.put(KEY_ISBN, item.mISBN);
		return mDB.update(BOOKLIST_TBLNAME, prop, KEY_ID + "=" + item.mID, null) > 0;
	}

	/**
	 * Uses the same column set as update and lets SQLite assign the id. The return value is the
	 * new row id, or -1 if the insert fails; a caller that needs the id must store it in item.mID.
	 */
	public long insert(BookItem item) {
		ContentValues prop = new ContentValues();
		prop.put(KEY_TYPE, item.mType);
		prop.put(KEY_CLASS, item.mClass);
		prop.put(KEY_PATH, item.mFile);
		prop.put(KEY_NAME, item.mName);
		prop.put(KEY_AUTHOR, item.mAuthor);
		prop.put(KEY_COVER, item.mCover);
		prop.put(KEY_CHARSET, item.mCharset);
		prop.put(KEY_LAST_PAGE, item.mLastPage);
		prop.put(KEY_LAST_PAGE_TITLE, item.mLastPageTitle);
		prop.put(KEY_LAST_DATE, item.mLastDate);
		prop.put(KEY_LAST_STR_DATA, item.mLastStrData);
		prop.put(KEY_ENABLE_SETTING, item.mEnableSetting.get());
		prop.put(KEY_EXTRA_STRING_DATA, item.mDecryptPID);
		prop.put(KEY_LONG_DATA, item.mByte8Data.get());
		prop.put(KEY_LONG_DATA1, item.mShort4Data.get());
		prop.put(KEY_LONG_DATA2, item.mShort4Data1.get());
		prop.put(KEY_FLOAT_DATA1, item.mFloatData1);
		prop.put(KEY_FLOAT_DATA2, item.mFloatData2);
		prop.put(KEY_PUBLISHER, item.mPublisher);
		prop.put(KEY_PUBLISHDATE, item.mPublishDate);
		prop.put(KEY_ISBN, item.mISBN);
		
		return mDB.insert(BOOKLIST_TBLNAME, null, prop);
	}

	/**
	 * Fills the passed item from the first row whose path equals path, using a bound ? argument so
	 * the path is not spliced into the SQL. If no row matches, the item's fields stay as they
	 * were.
	 */
	public BookItem getItem(String path, BookItem item) {
		Cursor cursor = mDB.query(BOOKLIST_TBLNAME, null, KEY_PATH + "=?", new String[] { path }, null, null, null);

		if (cursor.moveToFirst()) {
			int id = cursor.getColumnIndex(KEY_ID);
			int typeIndex = cursor.getColumnIndex(KEY_TYPE);
			int clsIndex = cursor.getColumnIndex(KEY_CLASS);
			int ph = cursor.getColumnIndex(KEY_PATH);
			int nm = cursor.getColumnIndex(KEY_NAME);
			int au = cursor.getColumnIndex(KEY_AUTHOR);
			int cov = cursor.getColumnIndex(KEY_COVER);
			int ch = cursor.getColumnIndex(KEY_CHARSET);
			int lp = cursor.getColumnIndex(KEY_LAST_PAGE);
			int lpt = cursor.getColumnIndex(KEY_LAST_PAGE_TITLE);
			int lpd = cursor.getColumnIndex(KEY_LAST_DATE);
			int lpsd = cursor.getColumnIndex(KEY_LAST_STR_DATA);
			int es = cursor.getColumnIndex(KEY_ENABLE_SETTING);
			int ds = cursor.getColumnIndex(KEY_EXTRA_STRING_DATA);
			int ld = cursor.getColumnIndex(KEY_LONG_DATA);
			int ld1 = cursor.getColumnIndex(KEY_LONG_DATA1);
			int ld2 = cursor.getColumnIndex(KEY_LONG_DATA2);
			// The float_data and float_data3 lookups are made, but their results are not kept or
			// used.
			cursor.getColumnIndex(KEY_FLOAT_DATA);
			int fd1 = cursor.getColumnIndex(KEY_FLOAT_DATA1);
			int fd2 = cursor.getColumnIndex(KEY_FLOAT_DATA2);
			cursor.getColumnIndex(KEY_FLOAT_DATA3);
			
			int publisher = cursor.getColumnIndex(KEY_PUBLISHER);
			int publishdate = cursor.getColumnIndex(KEY_PUBLISHDATE);
			int isbn = cursor.getColumnIndex(KEY_ISBN);

			item.mID = cursor.getLong(id);
			item.mType = cursor.getInt(typeIndex);
			item.mClass = cursor.getInt(clsIndex);
			item.setFileName(cursor.getString(ph));
			item.mName = cursor.getString(nm);
			item.mAuthor = cursor.getString(au);
			item.mCover = cursor.getString(cov);
			item.mLastPage = cursor.getString(lp);
			item.mLastPageTitle = cursor.getString(lpt);
			item.mLastDate = cursor.getLong(lpd);
			item.mLastStrData = cursor.getString(lpsd);
			item.mShort4Data1.set(cursor.getLong(ld2));
			item.mShort4Data.set(cursor.getLong(ld1));
			item.mCharset = cursor.getString(ch);
			item.mEnableSetting.set(cursor.getLong(es));
			item.mByte8Data.set(cursor.getLong(ld));
			item.mFloatData1 = cursor.getFloat(fd1);
			item.mFloatData2 = cursor.getFloat(fd2);
			item.mDecryptPID = cursor.getString(ds);
			item.mPublisher = cursor.getString(publisher);
			item.mPublishDate = cursor.getString(publishdate);
			item.mISBN = cursor.getString(isbn);
		}
		cursor.close();
		// Runs whether or not a row was found, so a cover already set on the passed item is
		// decoded again.
		if (item.mCover != null) {
			item.mCoverBitmap = Utility.decodeImage(item.mCover + "_s");
			item.hasBookCover(false);
		}
		return item;
	}

	public boolean delete(long b_id) {
		return mDB.delete(BOOKLIST_TBLNAME, KEY_ID + "=" + b_id, null) > 0;
	}

	/**
	 * ids is placed into an SQL IN list as given, so it must be a comma-separated list of numeric
	 * ids such as "3,7,12".
	 */
	public boolean deleteByIds(String ids) {
		return mDB.delete(BOOKLIST_TBLNAME, KEY_ID + " " + "in" + " (" + ids + ")", null) > 0;
	}

	/**
	 * Clears booklist only; bookmark and chapter rows that point at the removed books stay until
	 * their own delete methods run.
	 */
	public boolean deleteAll() {
		return mDB.delete(BOOKLIST_TBLNAME, null, null) > 0;
	}

	/**** bookmark implements ****/
	public ArrayList<BookmarkItem> queryAllBookmarks(long bookID) {
		ArrayList<BookmarkItem> bkmk = new ArrayList<BookmarkItem>();
		if (bookID >= 0) {
			Cursor cursor = mDB.query(BOOKMARK_TBLNAME, null, KEY_BM_BOOKID + "=" + bookID, null, null, null, KEY_BM_DATE
					+ " DESC");
			if (cursor.moveToFirst()) {
				int id = cursor.getColumnIndex(KEY_BM_ID);
				int nm = cursor.getColumnIndex(KEY_BM_NAME);
				int bid = cursor.getColumnIndex(KEY_BM_BOOKID);
				int dt = cursor.getColumnIndex(KEY_BM_DATE);
				int d1 = cursor.getColumnIndex(KEY_BM_LONG_DATA1);
				int d2 = cursor.getColumnIndex(KEY_BM_LONG_DATA2);
				int lx = cursor.getColumnIndex(KEY_BM_LAST_X);
				int ly = cursor.getColumnIndex(KEY_BM_LAST_Y);
				int pt = cursor.getColumnIndex(KEY_BM_PATH);
				do {
					BookmarkItem item = new BookmarkItem();
					item.mID = cursor.getLong(id);
					item.mName = cursor.getString(nm);
					item.mBookID = cursor.getLong(bid);
					item.mDate = cursor.getLong(dt);
					// mShort4Data and mInt2Data are rebuilt from the stored long values through
					// their set methods, mirroring the get calls used when saving.
					item.mShort4Data.set(cursor.getLong(d1));
					item.mInt2Data.set(cursor.getLong(d2));
					item.mPath = cursor.getString(pt);
					item.mLastX = cursor.getFloat(lx);
					item.mLastY = cursor.getFloat(ly);

					bkmk.add(item);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return bkmk;
	}

	/**
	 * Same mapping as queryAllBookmarks, limited to rows whose data_1 equals 1 when htmlBmk is
	 * true and 0 otherwise. A bookmark whose data_1 holds any other value is returned by neither
	 * call.
	 */
	public ArrayList<BookmarkItem> queryPdbBookmarks(long bookID, boolean htmlBmk) {
		ArrayList<BookmarkItem> bkmk = new ArrayList<BookmarkItem>();
		if (bookID >= 0) {
			Cursor cursor;
			if (htmlBmk) {
				cursor = mDB.query(BOOKMARK_TBLNAME, null, KEY_BM_BOOKID + "=" + bookID + " " + "and"
						+ " " + KEY_BM_LONG_DATA1 + "=1", null, null, null, KEY_BM_DATE + " DESC");
			} else {
				cursor = mDB.query(BOOKMARK_TBLNAME, null, KEY_BM_BOOKID + "=" + bookID + " " + "and"
						+ " " + KEY_BM_LONG_DATA1 + "=0", null, null, null, KEY_BM_DATE + " DESC");
			}
			if (cursor.moveToFirst()) {
				int id = cursor.getColumnIndex(KEY_BM_ID);
				int nm = cursor.getColumnIndex(KEY_BM_NAME);
				int bid = cursor.getColumnIndex(KEY_BM_BOOKID);
				int dt = cursor.getColumnIndex(KEY_BM_DATE);
				int d1 = cursor.getColumnIndex(KEY_BM_LONG_DATA1);
				int d2 = cursor.getColumnIndex(KEY_BM_LONG_DATA2);
				int lx = cursor.getColumnIndex(KEY_BM_LAST_X);
				int ly = cursor.getColumnIndex(KEY_BM_LAST_Y);
				int pt = cursor.getColumnIndex(KEY_BM_PATH);
				do {
					BookmarkItem item = new BookmarkItem();
					item.mID = cursor.getLong(id);
					item.mName = cursor.getString(nm);
					item.mBookID = cursor.getLong(bid);
					item.mDate = cursor.getLong(dt);
					item.mShort4Data.set(cursor.getLong(d1));
					item.mInt2Data.set(cursor.getLong(d2));
					item.mPath = cursor.getString(pt);
					item.mLastX = cursor.getFloat(lx);
					item.mLastY = cursor.getFloat(ly);

					bkmk.add(item);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return bkmk;
	}

	/**
	 * Overwrites all stored fields of the bookmark with id item.mID, including book_id, and
	 * returns true only when a row changed.
	 */
	public boolean updateBookmark(BookmarkItem item) {
		ContentValues prop = new ContentValues();
		prop.put(KEY_BM_NAME, item.mName);
		prop.put(KEY_BM_BOOKID, item.mBookID);
		prop.put(KEY_BM_DATE, item.mDate);
		prop.put(KEY_BM_LONG_DATA1, item.mShort4Data.get());
		prop.put(KEY_BM_LONG_DATA2, item.mInt2Data.get());
		prop.put(KEY_BM_PATH, item.mPath);
		prop.put(KEY_BM_LAST_X, item.mLastX);
		prop.put(KEY_BM_LAST_Y, item.mLastY);

		return mDB.update(BOOKMARK_TBLNAME, prop, KEY_BM_ID + "=" + item.mID, null) > 0;
	}

	/**
	 * Returns the new row id, or -1 on failure; the id is not copied back into item.mID.
	 */
	public long insertBookmark(BookmarkItem item) {
		ContentValues prop = new ContentValues();
		prop.put(KEY_BM_NAME, item.mName);
		prop.put(KEY_BM_BOOKID, item.mBookID);
		prop.put(KEY_BM_DATE, item.mDate);
		prop.put(KEY_BM_LONG_DATA1, item.mShort4Data.get());
		prop.put(KEY_BM_LONG_DATA2, item.mInt2Data.get());
		prop.put(KEY_BM_PATH, item.mPath);
		prop.put(KEY_BM_LAST_X, item.mLastX);
		prop.put(KEY_BM_LAST_Y, item.mLastY);

		return mDB.insert(BOOKMARK_TBLNAME, null, prop);
	}

	public boolean deleteBookmark(long id) {
		return mDB.delete(BOOKMARK_TBLNAME, KEY_BM_ID + "=" + id, null) > 0;
	}

	/**
	 * Removes every bookmark of one book, selected by book_id rather than by bookmark id.
	 */
	public boolean deleteBookmarks(long b_id) {
		return mDB.delete(BOOKMARK_TBLNAME, KEY_BM_BOOKID + "=" + b_id, null) > 0;
	}

	/**
	 * ids holds book ids, not bookmark ids: it is matched against book_id inside an IN list, e.g.
	 * "3,7" drops every bookmark of books 3 and 7.
	 */
	public boolean deleteBookmarksByIds(String ids) {
		return mDB.delete(BOOKMARK_TBLNAME, KEY_BM_BOOKID + " " + "in" + " (" + ids + ")", null) > 0;
	}
	
	public boolean deleteAllBookmarks() {
		return mDB.delete(BOOKMARK_TBLNAME, null, null) > 0;
	}
	

	/**** bookchapter implements ****/
	public int getChapterCount(long bookID) {
		int count = 0;
		Cursor cursor = mDB.query(BOOKCHAPTER_TBLNAME, null, KEY_BC_BOOKID + "=" + bookID, null, null, null, null);
		if (cursor != null) {
			count = cursor.getCount();
		}
		cursor.close();
		return count;
	}

	/**
	 * Counts only plain chapters, the rows whose offset1 is -1.
	 */
	public int getPdbTxtChapterCount(long bookID) {
		int count = 0;
		Cursor cursor = mDB.query(BOOKCHAPTER_TBLNAME, null, KEY_BC_BOOKID + "=" + bookID + " " + "and" + " "
				+ KEY_BC_OFFSET1 + "=-1", null, null, null, null);
		if (cursor != null) {
			count = cursor.getCount();
		}
		cursor.close();
		return count;
	}

	/**
	 * Counts only length-carrying chapters, the rows whose offset1 is zero or more.
	 */
	public int getPdbHtmlChapterCount(long bookID) {
		int count = 0;
		Cursor cursor = mDB.query(BOOKCHAPTER_TBLNAME, null, KEY_BC_BOOKID + "=" + bookID + " " + "and" + " "
				+ KEY_BC_OFFSET1 + ">=0", null, null, null, null);
		if (cursor != null) {
			count = cursor.getCount();
		}
		cursor.close();
		return count;
	}

	public final boolean deleteChapters(long bookID) {
		return mDB.delete(BOOKCHAPTER_TBLNAME, KEY_BC_BOOKID + "=" + bookID, null) > 0;
	}

	/**
	 * As with deleteBookmarksByIds, ids are book ids matched against book_id, so all chapters of
	 * each listed book are removed.
	 */
	public final boolean deleteChaptersByIds(String ids) {
		return mDB.delete(BOOKCHAPTER_TBLNAME, KEY_BC_BOOKID + " " + "in" + " (" + ids + ")", null) > 0;
	}
	
	public final boolean deleteChapter(long bchapID) {
		return mDB.delete(BOOKCHAPTER_TBLNAME, KEY_BC_ID + "=" + bchapID, null) > 0;
	}
	
	/**
	 * Clears a book's plain chapters and leaves its length-carrying rows in place.
	 */
	public final boolean deletePdbTxtChapters(long bookID) {
		return mDB.delete(BOOKCHAPTER_TBLNAME, KEY_BC_BOOKID + "=" + bookID + " " + "and" + " " + KEY_BC_OFFSET1 + "=-1",
				null) > 0;
	}

	public final boolean deletePdbHtmlChapters(long bookID) {
		return mDB.delete(BOOKCHAPTER_TBLNAME, KEY_BC_BOOKID + "=" + bookID + " " + "and" + " " + KEY_BC_OFFSET1 + ">=0",
				null) > 0;
	}

	/**
	 * Appends every chapter row of the book, of both kinds, as ChapterItem objects ordered by
	 * start offset. The return value is the list size after appending, so it includes any items
	 * the caller had already put in chaps.
	 */
	public int queryChapters(ArrayList<AbsChapter> chaps, long bookID) {
		Cursor cursor = mDB.query(BOOKCHAPTER_TBLNAME, null, KEY_BC_BOOKID + "=" + bookID, null, null, null, KEY_BC_OFFSET0
				+ " ASC");
		if (cursor.moveToFirst()) {
			int id = cursor.getColumnIndex(KEY_BC_ID);
			int nm = cursor.getColumnIndex(KEY_BC_NAME);
			int ofs = cursor.getColumnIndex(KEY_BC_OFFSET0);
			do {
				ChapterItem chap = new ChapterItem(cursor.getString(nm));
				chap.setID(cursor.getLong(id));
				chap.setOffset(cursor.getLong(ofs));
				chaps.add(chap);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return chaps.size();
	}

	/**
	 * Appends only the book's offset1 = -1 rows, ordered by offset0, and returns the resulting
	 * list size.
	 */
	public int queryPdbTxtChapters(ArrayList<AbsChapter> chaps, long bookID) {
		Cursor cursor = mDB.query(BOOKCHAPTER_TBLNAME, null, KEY_BC_BOOKID + "=" + bookID + " " + "and" + " "
				+ KEY_BC_OFFSET1 + "=-1", null, null, null, KEY_BC_OFFSET0 + " ASC");
		if (cursor.moveToFirst()) {
			int id = cursor.getColumnIndex(KEY_BC_ID);
			int nm = cursor.getColumnIndex(KEY_BC_NAME);
			int ofs = cursor.getColumnIndex(KEY_BC_OFFSET0);
			do {
				ChapterItem chap = new ChapterItem(cursor.getString(nm));
				chap.setID(cursor.getLong(id));
				chap.setOffset(cursor.getLong(ofs));
				chaps.add(chap);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return chaps.size();
	}

	/**
	 * Builds LChapterItem objects whose length comes from offset1. Only rows with offset1 >= 0 are
	 * read, so plain chapters are never given a length of -1.
	 */
	public int queryPdbHtmlChapters(ArrayList<AbsChapter> chaps, long bookID) {
		Cursor cursor = mDB.query(BOOKCHAPTER_TBLNAME, null, KEY_BC_BOOKID + "=" + bookID + " " + "and" + " "
				+ KEY_BC_OFFSET1 + ">=0", null, null, null, KEY_BC_OFFSET0 + " ASC");
		if (cursor.moveToFirst()) {
			int id = cursor.getColumnIndex(KEY_BC_ID);
			int nm = cursor.getColumnIndex(KEY_BC_NAME);
			int ofs0 = cursor.getColumnIndex(KEY_BC_OFFSET0);
			int ofs1 = cursor.getColumnIndex(KEY_BC_OFFSET1);
			do {
				LChapterItem chap = new LChapterItem(cursor.getString(nm));
				chap.setID(cursor.getLong(id));
				chap.setOffset(cursor.getLong(ofs0));
				chap.setLength(cursor.getLong(ofs1));

				chaps.add(chap);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return chaps.size();
	}

	/**
	 * Saving through this overload always stores offset1 as -1, which turns the row into a plain
	 * chapter even if it held a length before.
	 */
	public boolean updateChapter(ChapterItem chap, long bookID) {
		ContentValues prop = new ContentValues();
		prop.put(KEY_BC_NAME, chap.getName(null));
		prop.put(KEY_BC_BOOKID, bookID);
		prop.put(KEY_BC_OFFSET0, chap.offset());
		prop.put(KEY_BC_OFFSET1, -1);

		return mDB.update(BOOKCHAPTER_TBLNAME, prop, KEY_BC_ID + "=" + chap.mID, null) > 0;
	}

	/**
	 * Stores the chapter length in offset1 so the row stays in the Pdb html set; the row is
	 * matched by chap.mID.
	 */
	public boolean updateChapter(LChapterItem chap, long bookID) {
		ContentValues prop = new ContentValues();
		prop.put(KEY_BC_NAME, chap.getName(null));
		prop.put(KEY_BC_BOOKID, bookID);
		prop.put(KEY_BC_OFFSET0, chap.offset());
		prop.put(KEY_BC_OFFSET1, chap.length());

		return mDB.update(BOOKCHAPTER_TBLNAME, prop, KEY_BC_ID + "=" + chap.mID, null) > 0;
	}

	/**
	 * count is an end index, exclusive, not a number of items: start 0 with count 5 inserts items
	 * 0 to 4. When count is below start it becomes chaps.size(), so start 10 with count 0 inserts
	 * from index 10 to the end. Each row is inserted as a plain chapter with offset1 -1, one
	 * insert call per item. Any ids assigned by the database are not copied back to the chapters.
	 */
	public void insertChapters(long bookID, String charset, ArrayList<AbsChapter> chaps, int start, int count) {
		// One ContentValues is reused, since each pass puts the same four keys and overwrites the
		// previous values.
		ContentValues prop = new ContentValues();
		if (count < start) {
			count = chaps.size();
		}
		for (int i = start; i < count; i++) {
			AbsChapter chap = chaps.get(i);
			prop.put(KEY_BC_NAME, chap.getName(charset));
			prop.put(KEY_BC_BOOKID, bookID);
			prop.put(KEY_BC_OFFSET0, chap.getOffset());
			prop.put(KEY_BC_OFFSET1, -1);
			mDB.insert(BOOKCHAPTER_TBLNAME, null, prop);
		}
	}

	/**
	 * Uses the same start and count rules as insertChapters but stores each chapter's length in
	 * offset1. Every item in the range must be an LChapterItem, or the cast throws
	 * ClassCastException partway through, leaving the rows already inserted in place.
	 */
	public void insertPdbHtmlChapters(long bookID, String charset, ArrayList<AbsChapter> chaps, int start, int count) {
		ContentValues prop = new ContentValues();
		if (count < start) {
			count = chaps.size();
		}
		for (int i = start; i < count; i++) {
			LChapterItem chap = (LChapterItem) chaps.get(i);
			prop.put(KEY_BC_NAME, chap.getName(charset));
			prop.put(KEY_BC_BOOKID, bookID);
			prop.put(KEY_BC_OFFSET0, chap.offset());
			prop.put(KEY_BC_OFFSET1, chap.length());
			mDB.insert(BOOKCHAPTER_TBLNAME, null, prop);
		}
	}
}
