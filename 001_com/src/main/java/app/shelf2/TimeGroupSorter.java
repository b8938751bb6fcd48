/*
 * Sorts shelf books into folders by the month of their sort time. Books other than type 13 are
 * ordered by BookSortKey, and books with no known time go to the top shelf. The rest are bucketed
 * under yyyy.MM keys. After the existing folders are deleted, a month with one book also goes to
 * the top shelf, and a month with more becomes a folder named by its key. The work runs in one
 * transaction, and two or fewer books are reported as skipped.
 */
package app.shelf2;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.read.Book.BookItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class TimeGroupSorter extends BaseSortTask {

    public TreeSet<BookSortKey> sortedBooks = new TreeSet<>();
    /**
     * Insertion-ordered and filled while walking sortedBooks from the smallest sort time, so
     * months are visited oldest first.
     */
    public LinkedHashMap<String, TreeSet<BookSortKey>> booksByMonth = new LinkedHashMap<>();
    /**
     * A reused scratch Date, reset to each key's time before formatting.
     */
    public final Date currentDate = new Date();
    public static final SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy.MM");

    @Override
    public void performSort() {
        try {
            sortedBooks.clear();
            booksByMonth.clear();

            List<BookItem> mShelfBooks = DBAdapter.queryALLBook();
            if (mShelfBooks.size() <= 2) {
                notifyProgress(ProgressListener.STATE_SKIPPED);
                return;
            }

            for (BookItem book : mShelfBooks) {
                if (book.mType != 13) {
                    sortedBooks.add(new BookSortKey(book));
                }
            }

            DBAdapter.getInstance().beginTransaction();
            for (BookSortKey key : sortedBooks) {
                // Long.MAX_VALUE marks a book with neither an existing file nor a read time. It is
                // moved to the top shelf before the folders are rebuilt.
                if (key.sortTime.equals(Long.MAX_VALUE)) { //置底
                    moveToShelf(key);
                } else {
                    currentDate.setTime(key.sortTime);
                    String dateString = monthFormat.format(currentDate);
                    TreeSet<BookSortKey> bookCollections = booksByMonth.get(dateString);
                    if (bookCollections == null) {
                        bookCollections = new TreeSet<>();
                        booksByMonth.put(dateString, bookCollections);
                    }
                    bookCollections.add(key);
                }

            }

            deleteShelfFolders();

            for (Map.Entry<String, TreeSet<BookSortKey>> entry
                    : booksByMonth.entrySet()) {
                TreeSet<BookSortKey> books = entry.getValue();
                if (books.size() < 2) {
                    moveToShelf(books.first());
                } else {
                    int firstOrder = DBAdapter.getInstance().queryFirstOrder();
                    String className = entry.getKey();
                    boolean isClassExist = DBAdapter.getInstance().queryIfExisClassNameFolder(className);
                    if (!isClassExist) {
                        // The folder goes one below the value queryFirstOrder returns, and is
                        // created only when no folder with this month name exists yet.
                        DBAdapter.getInstance().insertShelfItemFolder(className, --firstOrder);
                    }
                    for (BookSortKey book : books) {
                        //放入文件夹里
                        DBAdapter.getInstance().updateBookClass(book.book.mID, className);
                        int firstInFolderOrder = DBAdapter.getInstance().queryFirstInFolderOrder(className);
                        DBAdapter.getInstance().updateShelfItemAll(book.book.mID, className, --firstInFolderOrder, -1, 3);
                    }
                }
            }

            DBAdapter.getInstance().setTransactionSuccessful();
        } finally {
            DBAdapter.getInstance().endTransaction();
        }

        notifyProgress(ProgressListener.STATE_FINISHED);
    }
}
