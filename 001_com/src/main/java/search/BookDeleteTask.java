/*
 * Deletes book files from disk, and their database records, on the task's thread and reports to
 * the caller's Handler. For a non-empty list it sends a what=809 tip. Each loaded, fromCache book
 * then has its file deleted through FileUtil2. Only when that succeeds is its DBAdapter record
 * deleted, the book removed from books2 and counted. what=806 is sent at the end in every case,
 * including a null or empty list.
 */
package search;

import android.os.Handler;
import android.os.Message;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

import java.util.ArrayList;

import app.book.model.BookFile;
import app.filebrowser.FileUtil2;

public class BookDeleteTask extends SearchTask {
    public FileUtil2 deleter;
    public ArrayList<BookFile> books2 = null;

    public BookDeleteTask(ArrayList<BookFile> books, Handler handler) {
        super(handler);
        this.books2 = books;
        deleter = new FileUtil2();
    }

    public BookDeleteTask(BookFile book, Handler handler) {
        super(handler);
        books2 = new ArrayList<BookFile>();
        books2.add(book);
        deleter = new FileUtil2();
    }

    public void run() {
        if (books2 != null && books2.size() > 0) {

            Message m = handler.obtainMessage();
            m.arg1 = 5;
            m.obj = APP.getResources().getString(R.string.tip_hint_book_del);
            m.what = 809;
            handler.sendMessage(m);

            DBAdapter dbAdapter = DBAdapter.getInstance();
            // The index advances only when a book is kept, because a removal shifts the next book
            // into slot i. E.g. [a,b,c] with a deleted and b failing: i stays 0 for b, then
            // becomes 1 for c.
            for (int i = 0; i < books2.size();) {
                BookFile fb = books2.get(i);
                if (cancelled) // if cancel, then cancel process directly
                    break;
                if (fb.isLoaded() && fb.fromCache) {
                    // Dropping any queued 810 before sending a new one collapses pending progress
                    // ticks into the latest one.
                    handler.removeMessages(810);
                    if (deleter.deleteAll(fb.file)) {
                        dbAdapter.deleteBook(fb.getPath());
                        books2.remove(i);
                        count++;
                        handler.sendEmptyMessage(810);
                    } else {
                        i++;
                    }
                } else {
                    i++;
                }
            }
        }
        handler.sendEmptyMessage(806);
    }
}
