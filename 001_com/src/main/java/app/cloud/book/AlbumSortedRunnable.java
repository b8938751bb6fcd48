/*
 * Runs on the main handler and gives AlbumFilterRunnable's sorted list to its callback, together
 * with the loader's isLoading flag as read at delivery time.
 */
package app.cloud.book;

import java.util.List;

public class AlbumSortedRunnable implements Runnable {
    public final AlbumFilterRunnable owner;
    public final List sorted;

    public AlbumSortedRunnable(AlbumFilterRunnable owner, List sorted) {
        this.owner = owner;
        this.sorted = sorted;
    }

    public void run() {
        owner.callback.onAlbumsLoaded(sorted, AlreBexLoader.isLoading(owner.loader));
    }
}
