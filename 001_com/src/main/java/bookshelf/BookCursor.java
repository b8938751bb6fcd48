/*
 * Turns each row of a book query cursor into a BookHolder, using the column indexes and helpers
 * inherited from BookCursorWrapper. loadBooks walks the rows by position. It skips type 13 rows
 * and rows without a name, fills in a cover path and a download state, and returns the remaining
 * books in cursor order.
 */
package bookshelf;

import android.database.Cursor;
import android.text.TextUtils;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

import java.util.ArrayList;
import java.util.List;

import shelfholder.BookHolder;
import shelfholder.DownloadState;
import app.bookshelf.listener.BookCursorWrapper;
import app.util2.StringUtil;

public class BookCursor extends BookCursorWrapper {

    public BookCursor(Cursor cursor) {
        super(cursor);
    }

    public List<BookHolder> loadBooks(int barSize) {
        List<BookHolder> books = new ArrayList<>();
        for (int i = 0; i < getCount(); i++) {
            BookHolder bInfo = new BookHolder();
            // Any exception while reading a row is swallowed. Fields read before the failure stay
            // set, and the row still goes through the download-state and name checks below.
            try {
                cursor.moveToPosition(i);
                bInfo.id = cursor.getInt(idIndex);
                bInfo.name = cursor.getString(nameIndex);
                bInfo.type = cursor.getInt(typeIndex);
                if (bInfo.type == 13) {
                    continue;
                }
                // A stored value of 0 marks the book as using the default cover.
                bInfo.isDefaultCover = 0 == cursor.getInt(coverUsedefIndex);
                bInfo.coverPath = cursor.getString(coverPathIndex);
                bInfo.path = cursor.getString(pathIndex);
                bInfo.pinyin = cursor.getString(pinyinIndex);
                if (TextUtils.isEmpty(bInfo.pinyin)) {
                    bInfo.pinyin = "";
                }

                bInfo.pinyinAll = cursor.getString(ext3Index);
                if (TextUtils.isEmpty(bInfo.pinyinAll)) {
                    bInfo.pinyinAll = "";
                }

                bInfo.bookId = cursor.getInt(bookIdIndex);
                bInfo.hasNewChapter = false;
                if (cursor.getInt(newChapCountIndex) > 0) {
                    bInfo.hasNewChapter = true;
                }
                bInfo.author = cursor.getString(authorIndex);
                bInfo.readSummary = cursor.getString(readSummaryIndex);
                bInfo.readPosition = cursor.getString(readPositionIndex);
                bInfo.readPercent = cursor.getString(readPercentIndex);
                // When no cover is stored, one is derived from the book path, but only if the file
                // name without its extension is non-empty.
                if (TextUtils.isEmpty(bInfo.coverPath)) {
                    if (!TextUtils.isEmpty(FILE.getNameNoPostfix(bInfo.path))) {
                        bInfo.coverPath = PATH.getCoverPathName(bInfo.path);
                    }
                }
                // This column is looked up by name on every row rather than through a cached
                // index.
                bInfo.downTotalSize = cursor.getInt(cursor.getColumnIndex("downtotalsize"));
                bInfo.extInt2 = cursor.getInt(ext2Index);
            } catch (Exception e) {
            }
            // Books with a nonzero bookId get their download state from the wrapper by path, and
            // all others get a fresh DownloadState.
            if (bInfo.bookId != 0) {
                bInfo.downloadState = getDownloadInfo(bInfo.path);
            } else {
                bInfo.downloadState = new DownloadState();
            }
            // Rows with an empty name are dropped, including rows whose read failed before the
            // name was set.
            if (StringUtil.isEmpty(bInfo.name)) {
                continue;
            }
            bInfo.name = PATH.getBookNameNoQuotation(bInfo.name);
            books.add(bInfo);
        }
        return books;
    }

}
