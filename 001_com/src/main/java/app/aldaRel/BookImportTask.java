/*
 * Runs on its own thread to insert a BookItem into DBAdapter for every selected book not already
 * on the shelf, reporting listener event 0 at the start, 1 on cancellation and 2 on completion.
 * Each insert is made on its own with no surrounding transaction, so books inserted before a
 * cancel remain.
 */
package app.aldaRel;

import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.cloud3.ui.CloudFragment;
import com.torbedor.iReader.cloud3.vo.AlreBex;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;

import java.util.List;
import java.util.UUID;

/**
 * 往书架增加书籍的任務
 */
public class BookImportTask extends Thread {

    public List<AlreBex> books;
    public boolean     cancelled;
    public CloudFragment.BookShelfAddListener listener;

    public BookImportTask(CloudFragment.BookShelfAddListener listener, List<AlreBex> books) {
        this.listener = listener;
        this.books = books;
        cancelled = false;
    }

    @Override
    public void run() {
        super.run();
        if (listener != null)
            listener.onShelfEvent(0);
        int size = books == null ? 0 : books.size();
        for (int i = 0; i < size; i++) {
            // Polled once per book, so cancel() stops the loop before the next book, and event 2
            // is then not sent.
            if (cancelled) {
                if (listener != null)
                    listener.onShelfEvent(1);
                return;
            }
            AlreBex b = books.get(i);
            if (!b.mSelect || b.mIsInBookShelf)
                continue;
            BookItem item = new BookItem();
            item.mBookID = b.mBookId;
            item.mName = b.getBookName();
            // A random UUID gives a book with no usable local path a distinct file value.
            if (TextUtils.isEmpty(b.mFilePath) || !FILE.isExist(b.mFilePath))
                item.mFile = UUID.randomUUID().toString();
            else
                item.mFile = b.mFilePath;
            DBAdapter.getInstance().insertBook(item);
        }
        if (listener != null)
            listener.onShelfEvent(2);
    }

    public void cancel() {
        cancelled = true;
    }

}
