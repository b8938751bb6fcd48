/*
 * Delivers AlbumLoadRunnable's result on the main handler. A non-empty list goes to onSuccess, and
 * while the loader's reserve-loading flag is set so does any list, even a null or empty one.
 * Otherwise onSyncStart is called.
 */
package app.cloud.book;

import java.util.List;

public class NotifyResultRunnable implements Runnable {
    public final List books;
    public final AlbumLoadRunnable owner;

    public NotifyResultRunnable(AlbumLoadRunnable owner, List books) {
        this.owner = owner;
        this.books = books;
    }

    public void run() {
        if (owner.callback != null) {
            if (AlreBexLoader.isReserveLoading(owner.loader) || (books != null && books.size() > 0))
                owner.callback.onSuccess(books);
            else
                owner.callback.onSyncStart();
        }
    }
}
