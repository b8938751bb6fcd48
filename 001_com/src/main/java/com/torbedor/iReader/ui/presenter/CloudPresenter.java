/*
 * Shows a four-tab cloud shelf screen and loads each tab's data through one AlreBexLoader. It
 * starts all the tab loads when the view is created and runs them again on search or refresh.
 * Before each request it increments the matching counter on the CloudFragment (bookRequestId,
 * purchasedRequestId, reserveRequestId or notebookRequestId) and hands the new id either to the
 * loader or to a callback object. The callback objects return that id to the view alongside each
 * result. The static keyword is shared by all instances: search sets it and reloadTab clears it.
 */
package com.torbedor.iReader.ui.presenter;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.torbedor.iReader.cloud3.ui.CloudFragment;
import com.torbedor.iReader.cloud3.vo.AlreBex;
import com.torbedor.iReader.cloud3.vo.CloudNotebookBean;
import com.torbedor.iReader.cloud3.vo.CloudReserveBean;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginRely;

import java.lang.ref.WeakReference;
import java.util.List;

import app.cloud.book.AlreBexLoader;
import sync.BookEntry;

/**
 * 我的书架
 */
public class CloudPresenter extends FragmentPresenter<CloudFragment> {
    /**
     * The only loader for every tab. Its state flags decide which tabs search and reloadTab touch,
     * and onDestroy calls its release().
     */
    public AlreBexLoader repository;
    /**
     * Static and volatile, so one value is shared by every presenter instance and is visible
     * across threads. search writes it through the instance reference, and reloadTab resets it to
     * an empty string.
     */
    public static volatile String keyword;

    public CloudPresenter(CloudFragment fragment) {
        super(fragment);
        repository = new AlreBexLoader();
    }

    /**
     * Re-queries only the tabs whose loader flag is set, checking them in order 0 to 3. For each
     * such tab it shows that page's loading state, bumps the tab's request id on the view, and
     * sends the keyword with the tab's current filter or sort mode. Without a view nothing is
     * sent, but the keyword is still stored.
     */
    public void search(String keyword) {
        this.keyword = keyword;
        if (getView() != null) {
            if (repository.isReserveLoading()) {
                getView().showPageLoading(0);
                repository.searchBooks(keyword, this, ++getView().bookRequestId, getView().getBookFilter());
            }
            if (repository.isAlbumRequested()) {
                getView().showPageLoading(1);
                repository.filterBooks(keyword, this, ++getView().purchasedRequestId, getView().getSortMode());
            }
            if (repository.isNotebookLoading()) {
                getView().showPageLoading(2);
                repository.filterReserves(keyword, this, ++getView().reserveRequestId, getView().getShelfStatusFilter());
            }
            if (repository.isNotebookRequested()) {
                getView().showPageLoading(3);
                repository.filterNotebooks(keyword, this, ++getView().notebookRequestId, getView().getNotebookSortMode());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        repository.release();
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Starts the loads in this order: tab 1 (purchased, first page, not load-more), tab 0
        // (cloud sync), reserves, then notebooks. Reserves get no request id here, while the other
        // three do.
        loadPageOne(false);//加载图书
        loadPageZero();
        loadInitialData();
        loadPageThree();//加载笔记列表
    }

    /**
     * 打开播放页
     */
    public void openClubPlayer(int reqType, int chapterId) {
        // The chapterId argument is stored under the albumId key, and isPlay is always false from
        // this method.
        Bundle bundle = new Bundle();
        bundle.putInt("reqType", reqType);
        bundle.putInt("albumId", chapterId);
        bundle.putBoolean("isPlay", false);
        PluginRely.startActivityOrFragment(mView.getActivity(), "page://main/ClubPlayerActivity", bundle);
    }

    /**
     * loadMore is forwarded unchanged to the loader. The callback takes the newly incremented
     * purchasedRequestId, so each later tab 1 load carries a higher id than the one before it.
     */
    public void loadPageOne(boolean loadMore) {
        ItemsCallback callback = new ItemsCallback(this);
        callback.requestId = ++getView().purchasedRequestId;
        repository.loadVoiceAssets(this, callback, loadMore);
    }


    public void loadPageZero() {
        BookCallback callback = new BookCallback(this);
        callback.requestId = ++getView().bookRequestId;
        repository.syncCloud(this, callback);
    }

    public void loadPageThree() {
        NotebookCallback callback = new NotebookCallback(this);
        callback.requestId = ++getView().notebookRequestId;
        repository.loadNotebooks(this, callback, false);
    }

    public void startSearch(String keyword) {
        Bundle bundle = new Bundle();
        bundle.putString("keyWord", keyword);
        PluginFactory.launchSearchPlugin(getView().getActivity(), bundle, 3);
    }

    /**
     * Refreshes one tab starting from the given page, and always clears the search keyword first.
     * The tab must be in its loadable state, otherwise nothing else happens. A tab number outside
     * 0 to 3 passes the check, so the list still scrolls and shows loading, but the posted switch
     * sends no request.
     */
    public void reloadTab(final int tab, final int page) {
        if (getView() == null) {
            return;
        }
        keyword = "";
        // 标签未处于可加载状态时不刷新
        switch (tab) {
            case 0:
                if (!repository.isReserveLoading()) return;
                break;
            case 1:
                if (!repository.isAlbumRequested()) return;
                break;
            case 2:
                if (!repository.isNotebookLoading()) return;
                break;
            case 3:
                if (!repository.isNotebookRequested()) return;
                break;
        }
        getView().scrollListToTop(tab);
        // The loading state and the query are posted to the view's handler, so they run after this
        // call returns rather than inside it.
        getView().getHandler().post(new Runnable() {
            @Override
            public void run() {
                mView.showPageLoading(tab);

                switch (tab) {
                    case 0:
                        BookCallback callback = new BookCallback(CloudPresenter.this);
                        callback.requestId = ++getView().bookRequestId;
                        repository.querySync(page, callback);
                        break;
                    case 1:
                        ItemsCallback draftCallback = new ItemsCallback(CloudPresenter.this);
                        draftCallback.requestId = ++getView().purchasedRequestId;
                        repository.queryAlbums(page, draftCallback);
                        break;
                    case 2:
                        // Tab 2 makes no asynchronous request. It reads the reserve page directly
                        // from the loader in a second posted runnable and shows it together with
                        // the isNotebookLoading flag.
                        getView().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                getView().showReserveList(repository.getReserve(page), repository.isNotebookLoading());
                            }
                        });
                        break;
                    case 3:
                        NotebookCallback wishListCallback = new NotebookCallback(CloudPresenter.this);
                        wishListCallback.requestId = ++getView().notebookRequestId;
                        repository.queryNotebooks(page, wishListCallback);
                        break;
                }
            }
        });
    }

    /**
     * Forwards the item to the loader's removeNotebook.
     */
    public void saveNotebook(CloudNotebookBean item) {
        repository.removeNotebook(item);
    }

    /**
     * Forwards the reserve item to the loader's removeReserveBook.
     */
    public void saveReserve(CloudReserveBean.ReserveBookItem mReserveItem) {
        repository.removeReserveBook(mReserveItem);
    }

    /**
     * Passes the entry and this presenter to the loader's checkBookExists.
     */
    public void addItem(BookEntry uiBean) {
        repository.checkBookExists(this, uiBean);
    }

    /**
     * Sync callback for tab 0. onSyncStart reports null data with success false. Progress passes
     * the cursor and the history list, and success passes the book list with a null cursor. Every
     * call carries the requestId that the caller assigned.
     */
    public static class BookCallback implements AlreBexLoader.SyncCallback {

        public int requestId;
        /**
         * Held weakly so a pending loader callback does not keep the presenter alive. Each handler
         * returns early once the reference is cleared or the view is gone.
         */
        public WeakReference<CloudPresenter> presenterRef;

        public BookCallback(CloudPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void onSyncStart() {
            if (presenterRef == null || presenterRef.get() == null)
                return;
            if (presenterRef.get().getView() != null)
                presenterRef.get().getView().onBookLoaded(null, null, false, requestId);
        }

        @Override
        public void onSyncProgress(Cursor cursor, List<String> history) {
            if (presenterRef == null || presenterRef.get() == null)
                return;
            if (presenterRef.get().getView() != null)
                presenterRef.get().getView().onBookLoaded(cursor, history, true, requestId);
        }

        @Override
        public void onSuccess(List<AlreBex> bookInfos) {
            if (presenterRef == null || presenterRef.get() == null)
                return;
            if (presenterRef.get().getView() != null)
                presenterRef.get().getView().onBookLoaded(null, bookInfos, true, requestId);
        }
    }

    /**
     * Callback for tab 1. Success passes the entries and hasNext, while failure sends a null list,
     * false and false with the same request id.
     */
    public static class ItemsCallback implements AlreBexLoader.AlbumCallback {

        public int requestId;
        public WeakReference<CloudPresenter> presenterRef;

        public ItemsCallback(CloudPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void onAlbumsLoaded(List<BookEntry> xtbs, boolean hasNext) {
            if (presenterRef == null || presenterRef.get() == null)
                return;

            if (presenterRef.get().getView() != null)
                presenterRef.get().getView().onPurchasedLoaded(xtbs, true, hasNext, requestId);
        }

        @Override
        public void onAlbumsFailed() {
            if (presenterRef == null || presenterRef.get() == null)
                return;

            if (presenterRef.get().getView() != null)
                presenterRef.get().getView().onPurchasedLoaded(null, false, false, requestId);
        }
    }

    /**
     * Callback for tab 3, shaped like ItemsCallback. Failure reports a null list with no next
     * page, and success passes the notebook list and hasNext.
     */
    public static class NotebookCallback implements AlreBexLoader.NotebookCallback {
        public int requestId;
        public WeakReference<CloudPresenter> presenterRef;

        public NotebookCallback(CloudPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }


        @Override
        public void onNotebooksFailed() {
            if (presenterRef == null || presenterRef.get() == null)
                return;
            if (presenterRef.get().getView() != null)
                presenterRef.get().getView().onNotebookLoaded(null, false, false, requestId);
        }

        @Override
        public void onNotebooksLoaded(List<CloudNotebookBean> notebooks, boolean hasNext) {
            if (presenterRef == null || presenterRef.get() == null)
                return;
            if (presenterRef.get().getView() != null)
                presenterRef.get().getView().onNotebookLoaded(notebooks, true, hasNext, requestId);
        }
    }

    /**
     * Reserves load without a callback object or a request id; only the presenter itself is passed
     * to the loader.
     */
    public void loadInitialData() {
        repository.loadReserves(this);
    }
}
