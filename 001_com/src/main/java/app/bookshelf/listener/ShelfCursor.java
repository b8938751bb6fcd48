/*
 * Wraps a database cursor of shelf rows: it caches column indexes once in the constructor and
 * turns rows into ShelfItem objects. It also holds row and column offsets for a collection and
 * reports download progress for a book id. With no cursor, getCount reports 1 and getItem returns
 * a placeholder item of type 5, so the two stay consistent.
 */
package app.bookshelf.listener;

import android.content.Context;
import android.database.Cursor;

import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.core.ebk3.EBK3DownloadManager;

import shelfholder.DownloadState;

public class ShelfCursor {
    public Cursor cursor;

    /**
     * 集合的行列偏移量
     */
    public int rowOffset, colOffset;

    public int nameIndex, idIndex, coverPathIndex, typeIndex, coverUseDefIndex, pathIndex, bookIdIndex;
    public int newChapCountIndex, readSummaryIndex, readPositionIndex, readPercentIndex, authorIndex, classIndex;
    public int shelfItemIdIndex, shelfItemTypeIndex, shelfItemOrderIndex, shelfItemOrderInFolderIndex, shelfItemClassIndex;

    public ShelfCursor(Context context, Cursor cur) {
        // The context is not used.
        this(cur);
    }

    public ShelfCursor(Cursor cur) {
        cursor = cur;
        // With a null cursor, every index stays 0.
        if (cursor == null) return;
        // getColumnIndex gives -1 for a missing column, and reading that index later throws.
        nameIndex = cursor.getColumnIndex("name");
        idIndex = cursor.getColumnIndex("_id");
        coverPathIndex = cursor.getColumnIndex("coverpath");
        typeIndex = cursor.getColumnIndex("type");
        coverUseDefIndex = cursor.getColumnIndex("coverusedef");
        pathIndex = cursor.getColumnIndex("path");
        bookIdIndex = cursor.getColumnIndex("bookid");
        newChapCountIndex = cursor.getColumnIndex("newchapcount");
        authorIndex = cursor.getColumnIndex("author");
        readSummaryIndex = cursor.getColumnIndex("readsummary");

        readPercentIndex = cursor.getColumnIndex("readpercent");
        readPositionIndex = cursor.getColumnIndex("readposition");
        classIndex = cursor.getColumnIndex("class");

        shelfItemIdIndex = cursor.getColumnIndex("shelfItemId");
        shelfItemTypeIndex = cursor.getColumnIndex("shelfItemType");
        shelfItemOrderIndex = cursor.getColumnIndex("shelfItemOrder");
        shelfItemOrderInFolderIndex = cursor.getColumnIndex("shelfItemOrderInFolder");
        shelfItemClassIndex = cursor.getColumnIndex("shelfItemClass");
    }

    public void setCursor(Cursor c) {
        // Closes the old cursor only when it is open and differs from the new one. Indexes are not
        // recomputed, so the new cursor must have the same columns as the first.
        if (cursor != null && cursor != c && !cursor.isClosed()) {
            cursor.close();
        }
        cursor = c;
    }

    public Cursor getCursor() {
        return cursor;
    }

    public int getCount() {
        return cursor != null ? cursor.getCount() : 1;
    }

    public DownloadState getDownloadProgress(String bookId) {
        // Without download info, the returned state carries only the id taken from bookId's hash
        // code.
        DownloadState state = new DownloadState(bookId.hashCode());
        DOWNLOAD_INFO info = EBK3DownloadManager.getInstance().getDownloadInfo(bookId);
        if (info == null) return state;
        float progress = 0;
        // A zero total size gives 0 instead of dividing by zero; otherwise, 512 of 2048 bytes
        // gives 0.25.
        if (info.fileTotalSize == 0) {
            progress = 0;
        } else {
            progress = ((info.fileCurrSize) + 0.0f) / info.fileTotalSize;
        }
        state.progress = progress;
        state.status = info.downloadStatus;
        return state;
    }

    public int getRowOffset() {
        return rowOffset;
    }

    public int getColOffset() {
        return colOffset;
    }

    public void setRowOffset(int pos) {
        rowOffset = pos;
    }

    public void setColOffset(int pos) {
        colOffset = pos;
    }

    public ShelfItem getItem(int pos) {
        if (cursor == null) {
            ShelfItem item = new ShelfItem();
            item.type = 5;
            return item;
        }
        int position = pos;
        // Positions past the end clamp to the last row; negative positions and empty cursors fail
        // moveToPosition and return null.
        if (pos >= cursor.getCount()) {
            position = cursor.getCount() - 1;
        }
        if (cursor.moveToPosition(position)) {
            try {
                ShelfItem item = new ShelfItem();
                item.id = cursor.getInt(shelfItemIdIndex);
                item.type = cursor.getInt(shelfItemTypeIndex);
                item.order = cursor.getInt(shelfItemOrderIndex);
                // groupId comes from the in-folder order column, and name comes from the class
                // column.
                item.groupId = cursor.getInt(shelfItemOrderInFolderIndex);
                item.name = cursor.getString(shelfItemClassIndex);
                return item;
            } catch (Exception e) {
            }
        }
        // A read failure falls through to null, the same as a failed move.
        return null;
    }
}
