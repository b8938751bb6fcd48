/*
 * Opens iReader.db at schema version 13 through SQLiteOpenHelper, taking table SQL from DBAdapter.
 * A new file gets five tables, then the booklist delete triggers, then an import of books from a
 * legacy database file unless FILE.isExist reports that file missing. The import reads the legacy
 * booklist row by row, skips flagged rows, rebases each path onto the current storage root,
 * translates the legacy type code and inserts the result through insertBook. Upgrades call
 * dropTriggers and pass the version change to DBAdapter.
 */
package a7;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.SDCARD;

import java.io.File;

public class ReaderDbHelper extends SQLiteOpenHelper {

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the stored and new versions the next
	 * time an existing file is opened.
	 */
	private static final int DB_VERSION = 13;


	public static ReaderDbHelper instance;

	public ReaderDbHelper() {
		super(IreaderApplication.getInstance(), "iReader.db",
				null, DB_VERSION);
	}

	/**
	 * The second null check inside the class lock keeps two first callers from both constructing a
	 * helper.
	 */
	public static ReaderDbHelper getInstance() {
		if (instance == null) {
			synchronized (ReaderDbHelper.class) {
				if (instance == null) {
					instance = new ReaderDbHelper();
				}
			}
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DBAdapter.getSQLCreateBookList());
		db.execSQL(DBAdapter.getSQLCreateMarkList());
		db.execSQL(DBAdapter.getSQLCreateHighLightList());
		db.execSQL(DBAdapter.getSQLCreateDownloadList());
		db.execSQL(DBAdapter.getSQLCreateHistoryList());
		// Triggers come after the tables because CREATE TRIGGER fails when the table it is
		// attached to does not exist yet.
		BookTriggers.getInstance().createTriggers(db);
		// Running the import from onCreate limits it to the first creation of iReader.db; its
		// inserts go through db, the database being created.
		importLegacyBooks(db);
	}

	/**
	 * An empty body replaces the base class behaviour of throwing on a stored version above 13, so
	 * such a file opens with its schema unchanged.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		BookTriggers.getInstance().dropTriggers(db);
		DBAdapter.getInstance().onUpgrade(db, oldVersion, newVersion);
	}

	private synchronized void importLegacyBooks(SQLiteDatabase db) {
		String legacyDbPath = PATH.getLegacyDir() + "iReader";
		if (!FILE.isExist(legacyDbPath)) {
			return;
		}
		SQLiteDatabase legacyDb = null;
		Cursor c = null;
		try {
			legacyDb = SQLiteDatabase.openDatabase(legacyDbPath, null,
					SQLiteDatabase.OPEN_READONLY);
			c = legacyDb.query("booklist", null, null, null, null, null,
					null);
			BookItem book;
			while (c.moveToNext()) {
				book = new BookItem();
				book.mName = c.getString(c.getColumnIndex("name"));
				book.mFile = c.getString(c.getColumnIndex("path"));
				book.mCharset = c.getString(c.getColumnIndex("charset"));
				book.mCoverPath = c.getString(c.getColumnIndex("cover"));
				book.mReadPosition = c.getString(c.getColumnIndex("last_page"));
				book.mReadTime = c.getLong(c.getColumnIndex("last_date"));
				// The legacy table may lack long_data3, which getColumnIndex reports as -1; when
				// the column is present, a row is skipped only if its value is non-null and
				// nonzero, so NULL and 0 are both imported.
				if (c.getColumnIndex("long_data3") != -1) {
					boolean isNull = c.isNull(c.getColumnIndex("long_data3"));
					int long_data3 = c.getInt(c.getColumnIndex("long_data3"));
					if (!isNull && long_data3 != 0) {
						continue;
					}
				}
				resolveBookFile(book);
				// Only legacy codes 12, 1, 2, 4, 10, 15 and 14 are imported, each translated to
				// its new code; any other type falls to default and the row is not inserted.
				switch (c.getInt(c.getColumnIndex("type"))) {
					case 12:
						book.mType = 8;
						insertBook(db, book);
						break;
					case 1:
						book.mType = 3;
						book.mReadPosition = "";
						insertBook(db, book);
						break;
					case 2:
						book.mType = 1;
						insertBook(db, book);
						break;
					case 4:
						book.mType = 2;
						insertBook(db, book);
						break;
					case 10:
						book.mType = 5;
						insertBook(db, book);
						break;
					case 15:
						book.mType = 10;
						book.mReadSumary = c.getString(c.getColumnIndex("last_page_title"));
						insertBook(db, book);
						break;
					case 14:
						book.mType = 9;
						book.mReadSumary = c.getString(c.getColumnIndex("last_page_title"));
						insertBook(db, book);
						break;
					default:
						break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			if (legacyDb != null) {
				legacyDb.close();
			}
		}
	}

	/**
	 * Copies BookItem fields into a new booklist row; fields the import does not set are written
	 * with whatever a new BookItem holds.
	 */
	private synchronized void insertBook(SQLiteDatabase db, BookItem book) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("name", book.mName);
		initialValues.put("path", book.mFile);
		initialValues.put("type", book.mType);
		initialValues.put("coverpath", book.mCoverPath);
		initialValues.put("coverusedef", book.mIsUserDefCover);
		initialValues.put("charset", book.mCharset);
		initialValues.put("pinyin", book.mPinYin);

		// 动态信息
		initialValues.put("readposition", book.mReadPosition);
		initialValues.put("readpercent", book.mReadPercent);
		initialValues.put("readlasttime", book.mReadTime);
		initialValues.put("readtotaltime", book.mReadPosition);
		initialValues.put("readsummary", book.mReadSumary);
		initialValues.put("readzoom", book.mReadZoom);
		initialValues.put("readoffsetx", book.mReadOffsetX);
		initialValues.put("readoffsety", book.mReadOffsetY);

		// 静态信息
		initialValues.put("author", book.mAuthor);
		initialValues.put("bookid", book.mBookID);
		initialValues.put("isbn", book.mISBN);
		initialValues.put("pubisher", book.mPublisher);
		initialValues.put("publishdate", book.mDRMToken);
		initialValues.put("class", book.mClass);
		initialValues.put("tags", book.mTags);

		// 下载信息
		initialValues.put("downstatus", book.mDownStatus);
		initialValues.put("downtotalsize", book.mDownTotalSize);
		initialValues.put("downurl", book.mDownUrl);

		// 书架信息
		initialValues.put("shelfcandel", book.mIsDeleteable);
		initialValues.put("shelfweight", book.mShelfOrderWeight);
		initialValues.put("shelfhide", book.mShelfHide);
		initialValues.put("newchapcount", book.mNewChapCount);
		initialValues.put("autoorder", book.mAutoOrder);
		db.insert("booklist", null, initialValues);
	}

	private synchronized void resolveBookFile(BookItem book) {
		if (null != book) {
			try {
				String file = book.mFile;
				String storagePath = SDCARD.getStorageDir();
				// Keeps the storage directory only up to its second slash: for /storage/emulated/0
				// that slash is at index 8, giving /storage, which is then prefixed to the stored
				// path. With no second slash indexOf returns -1, substring throws, and the catch
				// leaves mFile unchanged.
				int i = storagePath.indexOf("/", 1);
				storagePath = storagePath.substring(0, i);
				if (storagePath != null && !storagePath.equals("")) {
					file = storagePath + file;
				}
				File f = new File(file);
				// The rebased path replaces mFile only when that file exists; otherwise the legacy
				// path is kept.
				if (f.exists()) {
					book.mFile = file;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
