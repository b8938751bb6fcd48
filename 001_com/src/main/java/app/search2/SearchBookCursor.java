/*
 * Turns each row of the wrapped book cursor into a SearchBook for local search, reading columns
 * through indices held by BookCursorWrapper. Rows of type 13 and rows with a blank author value
 * are left out. The offset argument is not read, so every row from position 0 is visited. An
 * exception while reading a row stops filling that book, which still gets a download state and the
 * blank check.
 */
package app.search2;

import android.database.Cursor;
import android.text.TextUtils;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

import java.util.ArrayList;
import java.util.List;

import bookcursor.BookCursorWrapper;
import app.search2.DownloadState;
import searchmodel.SearchBook;
import app.search2.BlankCheck;

public class SearchBookCursor extends BookCursorWrapper {
    public SearchBookCursor(Cursor cursor) {
        super(cursor);
    }

    public List<SearchBook> loadBooks(int offset) {
        List<SearchBook> list = new ArrayList<SearchBook>();

        for (int i = 0; i < getCount(); i++) {
            SearchBook book = new SearchBook();
            try {
                cursor.moveToPosition(i);
                book.id = cursor.getInt(idIndex);
                book.author = cursor.getString(nameIndex);
                book.type = cursor.getInt(typeIndex);
                // 该类型的书籍不参与搜索
                if (book.type == 13) {
                    // continue also skips the download-state lookup and the list add for this row.
                    continue;
                }

                book.notDeleted = cursor.getInt(deletedIndex) == 0;
                book.series = cursor.getString(coverPathIndex);
                book.bookKey = cursor.getString(bookKeyIndex);
                book.label = cursor.getString(labelIndex);
                // A null or empty label becomes "", as does the note below.
                if (TextUtils.isEmpty(book.label)) {
                    book.label = "";
                }
                book.note = cursor.getString(noteIndex);
                if (TextUtils.isEmpty(book.note)) {
                    book.note = "";
                }
                book.bookId = cursor.getInt(bookIdIndex);

                book.enabled = false;
                // Any positive value enables the book; 0 or a negative value leaves enabled false.
                if (cursor.getInt(enabledIndex) > 0) {
                    book.enabled = true;
                }

                book.authorName = cursor.getString(authorIndex);

                book.description = cursor.getString(descriptionIndex);
                book.isbn = cursor.getString(positionIndex);
                book.readPercent = cursor.getString(readPercentIndex);
                // series is read from the cover-path column; when it is empty, a cover path is
                // derived from bookKey, but only if that key's name without postfix is non-empty.
                if (TextUtils.isEmpty(book.series)) {
                    if (!TextUtils.isEmpty(FILE.getNameNoPostfix(book.bookKey))) {
                        book.series = PATH.getCoverPath(book.bookKey);
                    }
                }
            } catch (Exception ex) {

            }
            // 有书籍ID时读取下载状态
            if (book.bookId != 0) {
                book.downloadState = getDownloadState(book.bookKey);
            } else {
                // Rows without a book ID still get a DownloadState object instead of a lookup.
                book.downloadState = new DownloadState();
            }

            // A blank author drops the row; kept values go through PATH.getBookNameNoQuotation
            // first.
            if (!BlankCheck.isBlank(book.author)) {
                book.author = PATH.getBookNameNoQuotation(book.author);
                list.add(book);
            }


        }
        return list;
    }
}
