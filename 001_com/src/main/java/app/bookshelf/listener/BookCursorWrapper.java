/*
 * Maps rows of a book cursor into BookHolder objects for the bookshelf. The constructor looks up
 * every column index once. getBooks then walks a row range, reading each row through those cached
 * indices and attaching download progress from EBK3DownloadManager through getDownloadInfo.
 * Callers set pageSize and pageCount, which only feed getPaddedCount. count is a snapshot taken in
 * the constructor or in setCursor, whereas getRowCount asks the cursor each time.
 */
package app.bookshelf.listener;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.core.ebk3.EBK3DownloadManager;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.util.ArrayList;
import java.util.List;

import shelfholder.BookHolder;
import shelfholder.DownloadState;

/**
 * Wraps a book cursor, caching its column indices once. Rows can then be mapped to BookHolder in
 * pages.
 */
public class BookCursorWrapper {
    public Cursor cursor;
    public int nameIndex;
    public int idIndex;
    public int coverPathIndex;
    public int typeIndex;
    public int coverUsedefIndex;
    public int pathIndex;
    public int bookIdIndex;
    public int newChapCountIndex;
    public int pinyinIndex;
    public int ext3Index;
    public int authorIndex;
    public int readSummaryIndex;
    public int readPercentIndex;
    public int readPositionIndex;
    public int ext2Index;
    /**
     * Row count cached at construction or in setCursor; it stays 0 for a null cursor.
     */
    public int count = 0;

    public int pageSize;//每页Item条数
    public int pageCount;//当前页数

    public BookCursorWrapper(Context context, Cursor cursor) {
        this(cursor);
    }

    /**
     * A column missing from the cursor gets index -1, and reading it in getBooks can throw, which
     * the catch there logs.
     */
    public BookCursorWrapper(Cursor cursor) {
        this.cursor = cursor;
        if (this.cursor != null) {
            nameIndex = this.cursor.getColumnIndex("name");
            idIndex = this.cursor.getColumnIndex("_id");
            coverPathIndex = this.cursor.getColumnIndex("coverpath");
            typeIndex = this.cursor.getColumnIndex("type");
            coverUsedefIndex = this.cursor.getColumnIndex("coverusedef");
            pathIndex = this.cursor.getColumnIndex("path");
            bookIdIndex = this.cursor.getColumnIndex("bookid");
            newChapCountIndex = this.cursor.getColumnIndex("newchapcount");
            pinyinIndex = this.cursor.getColumnIndex("pinyin");
            ext3Index = this.cursor.getColumnIndex("ext_txt3");
            authorIndex = this.cursor.getColumnIndex("author");
            readSummaryIndex = this.cursor.getColumnIndex("readsummary");
            readPercentIndex = this.cursor.getColumnIndex("readpercent");
            readPositionIndex = this.cursor.getColumnIndex("readposition");
            ext2Index = this.cursor.getColumnIndex("ext_int2");
            count = this.cursor.getCount();
        }

    }

    /**
     * Only the row count is refreshed here. The column indices from the constructor are kept, so
     * the new cursor must share the original column layout.
     */
    public void setCursor(Cursor cursor) {
        this.cursor = cursor;
        count = getRowCount();
    }

    public Cursor getCursor() {
        return cursor;
    }

    public int getRowCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageSize(int size) {
        pageSize = size;
    }

    public void setPageCount(int count) {
        pageCount = count;
    }

    /**
     * Returns at least pageSize * pageCount, so a partly filled last page is padded with empty
     * slots. For example, pageSize 12, pageCount 2 and 15 rows gives 24, while 30 rows gives 30.
     */
    public int getPaddedCount() {
        if (getRowCount() < pageSize * pageCount) {//如果查出来的书少于pageSize*pageCount，自动补位
            return pageSize * pageCount;
        }
        return getRowCount();
    }

    public int getCount() {
        return count;
    }

    // 获取下载进度
    public DownloadState getDownloadInfo(String path) {
        // The state is keyed by the path's hash code. With no download record, its default
        // progress and status are returned.
        DownloadState state = new DownloadState(path.hashCode());
        DOWNLOAD_INFO downloadInfo = EBK3DownloadManager.getInstance().getDownloadInfo(path);
        if (downloadInfo == null) {
            return state;
        }
        // A zero total size would make the float division yield NaN or infinity, so progress is
        // forced to 0. Otherwise it is a 0..1 fraction; for example, 512 of 2048 bytes gives 0.25.
        if (downloadInfo.fileTotalSize == 0) {
            state.progress = 0;
        } else {
            state.progress = ((float) downloadInfo.fileCurrSize) / downloadInfo.fileTotalSize;
        }
        state.status = downloadInfo.downloadStatus;
        return state;
    }

    /**
     * 获取当前cursor中的书籍数据
     *
     * @param start 开始index
     * @param count 总共几条
     */
    public List<BookHolder> getBooks(int start, int count) {
        // The inclusive end index is clamped to the last row. For example, start 10, count 5 and
        // 12 rows gives end 11 and two holders, while a start past the last row gives an empty
        // list.
        int end = (start + count) - 1;
        List<BookHolder> bookInfo2s = new ArrayList<BookHolder>();
        if (end >= getRowCount()) {
            end = getRowCount() - 1;
        }
        for (int i = start; i <= end; i++) {
            BookHolder bookInfo2 = new BookHolder();
            // A failed read is logged and the partly filled holder is still added, so list
            // positions stay aligned with the requested range.
            try {
                cursor.moveToPosition(i);
                bookInfo2.id = cursor.getInt(idIndex);
                bookInfo2.name = cursor.getString(nameIndex);
                bookInfo2.type = cursor.getInt(typeIndex);
                int coverUsedef = cursor.getInt(coverUsedefIndex);
                // A coverusedef value of 0 marks the default cover.
                bookInfo2.isDefaultCover = coverUsedef == 0;
                bookInfo2.coverPath = cursor.getString(coverPathIndex);
                bookInfo2.path = cursor.getString(pathIndex);
                bookInfo2.bookId = cursor.getInt(bookIdIndex);
                bookInfo2.hasNewChapter = false;
                if (cursor.getInt(newChapCountIndex) > 0)
                    bookInfo2.hasNewChapter = true;
                bookInfo2.author = cursor.getString(authorIndex);
                bookInfo2.readSummary = cursor.getString(readSummaryIndex);
                bookInfo2.readPosition = cursor.getString(readPositionIndex);
                bookInfo2.readPercent = cursor.getString(readPercentIndex);
                // With no stored cover path but a non-empty base file name, the cover path is
                // derived from the book's file path.
                if ((TextUtils.isEmpty(bookInfo2.coverPath)) && (!TextUtils.isEmpty(FILE.getNameNoPostfix(bookInfo2.path)))) {
                    bookInfo2.coverPath = PATH.getCoverPathName(bookInfo2.path);
                }
                bookInfo2.extInt2 = cursor.getInt(ext2Index);
            } catch (Exception e) {
                LOG.e(e);
            }
            // bookId为0时不获取下载状态
            if (bookInfo2.bookId != 0) {
                bookInfo2.downloadState = getDownloadInfo(bookInfo2.path);
            } else {
                bookInfo2.downloadState = new DownloadState();
            }
            bookInfo2s.add(bookInfo2);
        }
        return bookInfo2s;
    }
}
