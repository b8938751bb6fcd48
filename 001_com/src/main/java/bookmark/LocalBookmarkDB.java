/*
 * Keeps bookmarks in one SQLite table, one row per file identity and page index, through a single
 * shared helper made lazily by getInstance from the application context. Add, remove, clear and
 * the single-row lookup are synchronized on that instance, so their calls on it run one at a time.
 * queryByFile instead hands back an open cursor, which buildBookmark can turn row by row into
 * Bookmark objects. Column and table names come from the nested BookmarkSchema. A separate
 * background task deletes a book's cache directory.
 */
package bookmark;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.io.File;

public class LocalBookmarkDB extends SQLiteOpenHelper
{
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Runs only when the database file is first created; "if not exists" also keeps it from
		// failing if the table is already there.
		db.execSQL(BookmarkSchema.CREATE_TABLE_SQL);
	}

	/**
	 * Left empty, so a raised version number keeps the existing table and rows unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		
	}

	/**
	 * SQLiteOpenHelper's default onDowngrade throws, so this empty override lets a lower version
	 * open with the existing table.
	 */
	@Override
    public synchronized void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	    
	}
	
	public LocalBookmarkDB(Context context)
	{
		super(context, BookmarkSchema.DATABASE_NAME, null, BookmarkSchema.DATABASE_VERSION);
 	}

	/**
	 * Reads the row the cursor currently points at, so the caller must move it there first.
	 * Columns are looked up by name, so the order of columns in the query does not matter.
	 */
	public synchronized Bookmark buildBookmark(Cursor cursor)
	{
		Bookmark bookmark = new Bookmark();

		int indexAddedTime = cursor.getColumnIndex(BookmarkSchema.COLUMN_ADDED_TIME);
		int indexFileIdentity = cursor.getColumnIndex(BookmarkSchema.COLUMN_FILE_IDENTITY);
		int indexPageIndex = cursor.getColumnIndex(BookmarkSchema.COLUMN_PAGE_INDEX);
		
		long addedTime = cursor.getLong(indexAddedTime);
		String fileIdentity = cursor.getString(indexFileIdentity);
		int pageIndex = cursor.getInt(indexPageIndex);
		
		bookmark.setAddedTime(addedTime);
		bookmark.setFileIdentity(fileIdentity);
		bookmark.setPageIndex(pageIndex);

		return bookmark;
	}

	/**
	 * Selection arguments are strings, so the page is sent as text, e.g. page 12 becomes "12".
	 * Only the first matching row is returned, and null comes back on no match or on any
	 * exception. The finally block closes the cursor on every path, including the early null
	 * return.
	 */
	public synchronized Bookmark queryByFileAndPage(String fileIdentity,
			int pageIndex)
	{
		SQLiteDatabase database = super.getWritableDatabase();
		String selection = BookmarkSchema.COLUMN_FILE_IDENTITY + "=? and " + BookmarkSchema.COLUMN_PAGE_INDEX + "=?";
		String[] selectionArgs = new String[] { fileIdentity, pageIndex + "" };
		Cursor cursor = database.query(BookmarkSchema.TABLE_NAME, null, selection, selectionArgs, null, null, null);
		try
		{
			if (cursor.getCount() == 0)
			{
				return null;
			}
			cursor.moveToFirst();

			Bookmark bookmark = buildBookmark(cursor);
			return bookmark;

		} catch (Exception e)
		{
			LOG.E("spy", e.toString());
		} finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Matches on file and page only, so every row for that page is deleted whatever its added
	 * time.
	 */
	public synchronized void removeBookmark(Bookmark bookmark)
	{
		SQLiteDatabase database = super.getWritableDatabase();
		String where = BookmarkSchema.COLUMN_FILE_IDENTITY + "=? and " + BookmarkSchema.COLUMN_PAGE_INDEX + "=?";
		String[] whereArgs = new String[] { bookmark.getFileIdentity(), bookmark.getPageIndex() +""};
		database.delete(BookmarkSchema.TABLE_NAME, where, whereArgs);
	}

	/**
	 * Inserts without checking for an existing row; queryByFileAndPage can be used first to avoid
	 * a second bookmark on the same page. The extfield column is left empty.
	 */
	public synchronized void addBookmark(Bookmark bookmark)
	{
		SQLiteDatabase database = super.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(BookmarkSchema.COLUMN_ADDED_TIME, bookmark.getAddedTime());
		values.put(BookmarkSchema.COLUMN_FILE_IDENTITY, bookmark.getFileIdentity());
		values.put(BookmarkSchema.COLUMN_PAGE_INDEX, bookmark.getPageIndex());
		database.insert(BookmarkSchema.TABLE_NAME, null, values);
	}

	/**
	 * Deletes every row, for all files.
	 */
	public synchronized void clearBookmarks()
	{
		SQLiteDatabase database = super.getWritableDatabase();
		database.delete(BookmarkSchema.TABLE_NAME, null, null);
	}
	
	// Deletes, in the background, the cache directory whose name equals the book's title
	public void deleteBookDirectories(final String book)
	{
		// Runs on a new thread so the caller returns at once; any failure is printed, not passed
		// back.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// Lowercasing comes before the replacements, so a ".PDF" ending is removed
					// too. Example: "《Title》.PDF" becomes "《title》.pdf", then "title.pdf", then
					// "title".
					String filetitle = new File(book).getName().toLowerCase().replace("《", "").replace("》", "").replace(".pdf", "");
					File parent = new File(PATH.getBookCacheDir());
					File[] childs = parent.listFiles();
					for(File child:childs)
					{
						// Only the cache directory whose name equals the title is deleted.
						if (child.isDirectory() && child.getName().equals(filetitle))
						{
							FILE.deleteDirectory(child);
						}
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Deletes every bookmark of the given file.
	 */
	public synchronized void removeByFile(String string)
    {
		SQLiteDatabase database = super.getWritableDatabase();
		database.delete(BookmarkSchema.TABLE_NAME, BookmarkSchema.COLUMN_FILE_IDENTITY + "=?", new String[]{string});
    }

	/**
	 * Not synchronized and returns the cursor still open, newest bookmark first; the caller must
	 * close it.
	 */
	public Cursor queryByFile(String string)
    {
		SQLiteDatabase database = super.getWritableDatabase();
		return database.query(BookmarkSchema.TABLE_NAME, null, BookmarkSchema.COLUMN_FILE_IDENTITY + "=?", new String[]{string},null, null, BookmarkSchema.COLUMN_ADDED_TIME+" desc");
    }

	public static LocalBookmarkDB instance = null;

	/**
	 * Double-checked creation: the class lock is taken only while the instance is still null, and
	 * the application context is used so no shorter-lived context is held.
	 */
	public static LocalBookmarkDB getInstance()
	{
		if (instance == null)
		{	
			synchronized (LocalBookmarkDB.class)
			{
				if (instance == null)
				{
					instance = new LocalBookmarkDB(APP.getAppContext());
				}
			}
		}

		return instance;
	}
	
	public class BookmarkSchema
	{
		public static final String CREATE_TABLE_SQL = "CREATE TABLE if not exists " 
			+ BookmarkSchema.TABLE_NAME + " (_id integer primary key autoincrement, " 
				+ BookmarkSchema.COLUMN_FILE_IDENTITY + " text, " 
				+ BookmarkSchema.COLUMN_PAGE_INDEX + " integer, " 
				+ BookmarkSchema.COLUMN_ADDED_TIME + " integer, " 
				+ BookmarkSchema.COLUMN_EXT_FIELD + " text);";

		public static final String COLUMN_ADDED_TIME = "addedtime";
		public static final String COLUMN_EXT_FIELD = "extfield";
		public static final String COLUMN_FILE_IDENTITY = "fileidentity";
		public static final String COLUMN_PAGE_INDEX = "pageindex";
		public static final String COLUMN_TAG = "tag";
		/**
		 * Raising this number makes the helper call onUpgrade, which keeps the table as it is.
		 */
		public static final int DATABASE_VERSION = 1;
		public static final String DATABASE_NAME = "db_local_bookmarks";
		public static final String TABLE_NAME = "t_local_bookmarks";
	}
}
