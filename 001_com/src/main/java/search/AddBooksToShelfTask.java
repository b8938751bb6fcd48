/*
 * Imports a list of book files into the shelf on the task's own thread and reports progress
 * through the caller's Handler. It first sends a what=809 message with the add-book tip. It then
 * imports each candidate through BookImporter and sends what=805 with the number of successful
 * imports in arg1. When the notify flag is set, it also posts what=3002 to APP at the end.
 */
package search;

import android.os.Handler;
import android.os.Message;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.read.R;

import java.util.ArrayList;

import app.book.model.BookFile;
import app.filebrowser.BookImporter;

/**
 * 添加阅读文件到书架任务
 */
public class AddBooksToShelfTask extends SearchTask {
    /**
     * When true, run ends by posting what=3002 (obj 0) to APP after the 805 result.
     */
    public boolean notifyApp = false;

    public AddBooksToShelfTask(ArrayList<BookFile> books, Handler handler) {
        super(handler);
        this.books = books;
    }

    public AddBooksToShelfTask(ArrayList<BookFile> books, Handler handler, boolean notify) {
        super(handler);
        this.books = books;
        this.notifyApp = notify;
    }

    public void run() {
        long start = System.currentTimeMillis();
        LOG.I("LOG", "---------Thread Local File Add 2 Shelf---------------");
        Message m = handler.obtainMessage();
        m.arg1 = 5;
        m.obj = APP.getString(R.string.tip_add_book);
        m.what = 809;
        handler.sendMessage(m);
        BookImporter adder = new BookImporter();
        if (books != null && books.size() > 0) {
            int number = books.size();
            for (int i = 0; i < number; i++) {
                // Cancellation is checked once per book, so the import in progress finishes and
                // count reflects only completed imports.
                if (cancelled)
                    break;
                BookFile fb = books.get(i);
                // Only entries still flagged fromCache are imported; a success clears that flag
                // and marks the entry selected, so a later task over the same list skips them.
                if (fb != null && fb.fromCache == true) {
                    if (adder.importBookFile(fb, false, false)) {
                        fb.fromCache = false;
                        fb.selected = true;
                        count++;
                    }
                }
            }
        }
        LOG.I("LOG", "---------Thread Local File Add 2 Shelf-  end --" + (System.currentTimeMillis() - start));
        m = handler.obtainMessage();
        m.what = 805;
        m.arg1 = count;
        handler.sendMessage(m);
        if (notifyApp) {
            Message message = new Message();
            message.what = 3002;
            message.obj = 0;
            APP.sendMessage(message);
        }
    }
}
