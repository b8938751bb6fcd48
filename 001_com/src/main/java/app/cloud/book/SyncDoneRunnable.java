/*
 * Runs on the main handler after onLoaded and sets the loader's reserve-loading flag, which lets
 * NotifyResultRunnable pass even an empty list to onSuccess. With a live view it repeats the
 * current search, reports onSyncProgress(null, null) when no books are stored, or queries using
 * the view's book filter.
 */
package app.cloud.book;

import com.torbedor.iReader.ui.presenter.CloudPresenter;

public class SyncDoneRunnable implements Runnable {
    public final AlreBexSyncCallback owner;
    public final int bookCount;

    public SyncDoneRunnable(AlreBexSyncCallback owner, int bookCount) {
        this.owner = owner;
        this.bookCount = bookCount;
    }

    public void run() {
        AlreBexLoader.setReserveLoading(owner.loader, true);
        if (owner.presenter != null && owner.presenter.getView() != null) {
            if (owner.presenter.getView().isSearchVisible())
                owner.loader.searchBooks(CloudPresenter.keyword, owner.presenter, owner.presenter.getView().bookRequestId, owner.presenter.getView().getBookFilter());
            else if (bookCount == 0)
                owner.callback.onSyncProgress(null, null);
            else
                owner.loader.querySync(owner.presenter.getView().getBookFilter(), owner.callback);
        }
    }
}
