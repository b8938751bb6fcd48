/*
 * Applies one fetched album page to the listener's shared AlreBexLoader, then reports it. The run
 * replaces or extends loader.albums and updates the page counter and loading flag. It then takes
 * one of three routes: re-run filterBooks while search is visible, report an empty result, or hand
 * off to queryAlbums, which sorts on the loader's worker thread.
 */
package app.cloud.book;

import com.torbedor.iReader.ui.presenter.CloudPresenter;

import java.util.List;

public class AlbumLoadTask implements Runnable {
    public final AlbumHttpListener listener;
    public final List albums;
    public AlbumLoadTask(AlbumHttpListener listener, List albums) {
        this.listener = listener;
        this.albums = albums;
    }

    @Override
    public void run() {
        // Set even when the view is gone, so a later queryAlbums with no albums reports an empty
        // result instead of a failure.
        listener.loader.albumLoading = true;
        if (listener.presenter != null && listener.presenter.getView() != null) {
            if (!listener.append) {
                listener.loader.albums = albums;
                listener.loader.page = 1;
            } else if (listener.loader.albums != null && albums != null) {
                listener.loader.albums.addAll(albums);
                listener.loader.page++;
            }
            // True only if this page had entries; for example, an empty append page clears it.
            listener.loader.loading = albums != null && albums.size() > 0;

            if (listener.presenter.getView().isSearchVisible()) {
                listener.loader.filterBooks(CloudPresenter.keyword, listener.presenter, listener.presenter.getView().purchasedRequestId, listener.presenter.getView().getSortMode());
            } else if (listener.loader.albums == null || listener.loader.albums.size() <= 0) {
                listener.callback.onAlbumsLoaded(null, false);
            } else {
                listener.loader.queryAlbums(listener.presenter.getView().sortMode, listener.callback);
            }
        }

    }
}
