package app.audio;

import android.content.ContentValues;
import android.database.Cursor;

import com.torbedor.iReader.DB.AbsDBAdapter;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.core.download.logic.DownloadTask;
import com.torbedor.iReader.idea.db.AbsDAO;

import java.util.ArrayList;

/** The queued batch chapter downloads of audio albums, one row per book, chapter and type. */
public class BatchDownloadDao extends AbsDAO<DownloadTask> {

    public static final String TABLE_NAME = "batchDownload";
    public static final String BOOK_ID = "bookId";
    public static final String BOOK_NAME = "bookName";
    public static final String CHAPTER_ID = "chapterId";
    public static final String CHAPTER_NAME = "chapterName";
    public static final String TYPE = "type";
    public static final String STATUS = "status";
    public static final String MEDIA_URL = "mediaUrl";
    public static final String MEDIA_TOKEN = "mediaToken";

    private static final BatchDownloadDao INSTANCE = new BatchDownloadDao();

    public static BatchDownloadDao getInstance() {
        return INSTANCE;
    }

    @Override
    public AbsDBAdapter getDataBase() {
        return DBAdapter.getInstance();
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public ArrayList<DBAdapter.ColumnDef> getTableColumn() {
        ArrayList<DBAdapter.ColumnDef> columns = new ArrayList<DBAdapter.ColumnDef>();
        columns.add(new DBAdapter.ColumnDef(KEY_ID, KEY_PRIMARY));
        columns.add(new DBAdapter.ColumnDef(BOOK_ID, "integer"));
        columns.add(new DBAdapter.ColumnDef(BOOK_NAME, "text"));
        columns.add(new DBAdapter.ColumnDef(CHAPTER_ID, "integer"));
        columns.add(new DBAdapter.ColumnDef(CHAPTER_NAME, "text"));
        columns.add(new DBAdapter.ColumnDef(TYPE, "integer"));
        columns.add(new DBAdapter.ColumnDef(STATUS, "integer"));
        columns.add(new DBAdapter.ColumnDef(MEDIA_URL, "text"));
        columns.add(new DBAdapter.ColumnDef(MEDIA_TOKEN, "text"));
        return columns;
    }

    @Override
    public ContentValues getContentValue(DownloadTask task) {
        ContentValues values = new ContentValues();
        values.put(BOOK_ID, task.mBookId);
        values.put(BOOK_NAME, task.mBookName);
        values.put(CHAPTER_ID, task.mChapterId);
        values.put(CHAPTER_NAME, task.mChapterName);
        values.put(TYPE, task.type);
        values.put(STATUS, task.getStatus());
        values.put(MEDIA_URL, task.mMediaUrl);
        values.put(MEDIA_TOKEN, task.mMediaToken);
        return values;
    }

    @Override
    public DownloadTask getBean(Cursor cursor) {
        DownloadTask task = new DownloadTask(cursor.getInt(cursor.getColumnIndex(BOOK_ID)),
                cursor.getString(cursor.getColumnIndex(BOOK_NAME)), cursor.getInt(cursor.getColumnIndex(CHAPTER_ID)),
                cursor.getString(cursor.getColumnIndex(CHAPTER_NAME)), cursor.getInt(cursor.getColumnIndex(TYPE)));
        task.setStatus(cursor.getInt(cursor.getColumnIndex(STATUS)));
        task.mMediaUrl = cursor.getString(cursor.getColumnIndex(MEDIA_URL));
        task.mMediaToken = cursor.getString(cursor.getColumnIndex(MEDIA_TOKEN));
        return task;
    }

    private static String[] keyOf(DownloadTask task) {
        return new String[]{String.valueOf(task.mBookId), String.valueOf(task.mChapterId), String.valueOf(task.type)};
    }

    private static final String WHERE_KEY = BOOK_ID + "=? and " + CHAPTER_ID + "=? and " + TYPE + "=?";

    @Override
    public long update(DownloadTask task) {
        return getDataBase().update(TABLE_NAME, getContentValue(task), WHERE_KEY, keyOf(task));
    }

    @Override
    public long delete(DownloadTask task) {
        return delete(WHERE_KEY, keyOf(task));
    }

    public void deleteAll() {
        delete(null, null);
    }

    public ArrayList<DownloadTask> listAll() {
        ArrayList<DownloadTask> tasks = new ArrayList<DownloadTask>();
        Cursor cursor = null;
        try {
            cursor = getDataBase().query(TABLE_NAME, null, null, null, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                tasks.add(getBean(cursor));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return tasks;
    }

    public void updateAllStatus(int status) {
        ContentValues values = new ContentValues();
        values.put(STATUS, status);
        getDataBase().update(TABLE_NAME, values, null, null);
    }
}
