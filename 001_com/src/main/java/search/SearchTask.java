/*
 * Base for tasks that run on a dedicated thread and report through a Handler. The constructor
 * wraps the task in a thread, and startTask resets cancelled, chooses the comparator and starts
 * that thread. Subclasses poll cancelled to stop early and may use books, comparator and count.
 */
package search;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Comparator;

import app.book.model.BookFile;

public abstract class SearchTask implements Runnable {
    public Handler handler;
    public ArrayList<BookFile> books = null;
    public boolean cancelled;
    public Comparator comparator;
    public int sortType;
    public Thread thread;
    public int count;

    public SearchTask(Handler handler) {
        cancelled = false;
        this.handler = handler;
        // The thread is created once, and since a Thread can start only once, a second startTask
        // throws IllegalThreadStateException.
        thread = new Thread(this);
        count = 0;
    }

    public void cancel() {
        this.cancelled = true;
    }

    public void startTask(int sort) {
        cancelled = false;
        this.sortType = sort;
        setSortType(sort);
        if (thread != null)
            thread.start();
    }

    public void setSortType(int sort) {
        sortType = sort;
        // 1 picks title order, 2 date, 3 size; any other value updates sortType but keeps the
        // previous comparator, which is null if none was set.
        switch (sortType) {
            case 1:
                comparator = new BookFile.TitleComparator();
                break;
            case 2:
                comparator = new BookFile.DateComparator();
                break;
            case 3:
                comparator = new BookFile.SizeComparator();
                break;
            default:
                break;
        }
    }

}
