/*
 * Delivers NotebookFilterRunnable's sorted list on the main handler, together with the loader's
 * isLoading flag as read at that moment. A null callback drops the result.
 */
package app.cloud.book;

import java.util.List;

public class NotebookSortedRunnable implements Runnable {
    public final NotebookFilterRunnable owner;
    public final List sorted;

    public NotebookSortedRunnable(NotebookFilterRunnable owner, List sorted) {
        this.owner = owner;
        this.sorted = sorted;
    }

    public void run() {
        if (owner.callback != null)
            owner.callback.onNotebooksLoaded(sorted, AlreBexLoader.isLoading(owner.loader));
    }
}
