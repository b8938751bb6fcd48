/*
 * Keeps cloud-shelf state for a CloudPresenter's view: purchased albums, notebooks, reserve lists
 * and synced books. Requests go out through HttpChannel or PluginRely, and listener and runnable
 * classes of this package write results back into the public fields and flags. Keyword filtering,
 * sorting and database queries run on a private HandlerThread through workHandler. Results are
 * posted to the view's handler or to mainHandler. The constructor starts that thread, so release
 * must be called when the loader is done; it quits the thread and cancels a running sync.
 */
package app.cloud.book;

import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cloud3.vo.Album;
import com.torbedor.iReader.cloud3.vo.AlreBex;
import com.torbedor.iReader.cloud3.vo.CloudNotebookBean;
import com.torbedor.iReader.cloud3.vo.CloudReserveBean;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.presenter.CloudPresenter;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;
import net.jalvovia.HttpEventListener;
import app.aldaRel.AlreBexDatabase;
import app.aldaRel.CloudSyncManager;
import app.aldaRel.CloudTask;
import app.alrebex.AlreBexAdapter;
import sync.BookEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlreBexLoader {
    /**
     * Cleared by loadVoiceAssets before each request and set by AlbumLoadTask when a page arrives;
     * queryAlbums uses it to tell an empty result from one that never arrived.
     */
    public boolean albumLoading;
    public boolean reserveLoading;
    public boolean notebookLoading;
    /**
     * Album page counter: AlbumLoadTask resets it to 1 on a replacing load and adds one for each
     * appended page, e.g. 3 becomes 4.
     */
    public int page = 1;
    /**
     * Kept so release can cancel a sync that is still running.
     */
    public CloudTask syncTask;
    /**
     * Starts true; syncCloud clears it, so only the first call fetches until setSyncPending sets
     * it true again.
     */
    public boolean syncPending = true;

    public List<CloudNotebookBean> filteredNotebooks;
    public List<CloudNotebookBean> notebooks;
    public List<Album> albums;
    public List<BookEntry> books;

    /**
     * Worker thread for filtering, sorting and database reads; it is started in the constructor
     * and quit in release.
     */
    public HandlerThread workThread;
    public Handler workHandler;
    /**
     * Bound to the main looper, for callbacks that must run on the UI thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * On-shelf and off-shelf subsets of reserveBeans are split by isShelf in loadReserves;
     * reserveFiltered holds the latest filterReserves result.
     */
    public CloudReserveBean reserveOnShelf;
    public CloudReserveBean reserveOffShelf;
    public CloudReserveBean reserveFiltered;
    /**
     * True when the last album page had at least one entry, as set by AlbumLoadTask.
     */
    public boolean loading;
    public CloudReserveBean reserveBeans;
    /**
     * Cleared by loadNotebooks and set through setNotebookRequested; queryNotebooks reads it the
     * way queryAlbums reads albumLoading.
     */
    public boolean notebookRequested;

    public AlreBexLoader() {
        workThread = new HandlerThread("AlreBexWorkThread");
        workThread.start();
        workHandler = new Handler(workThread.getLooper());
    }

    /**
     * Asks the server whether the book is already among the user's assets. Books that are neither
     * AlreBex nor ReserveBookItem are sent with an empty bookId.
     */
    public void checkBookExists(CloudPresenter cloudPresenter, final BookEntry book) {
        String bookId = "";
        if (book instanceof AlreBex) {
            bookId = String.valueOf(((AlreBex) book).mBookId);
        } else if (book instanceof CloudReserveBean.ReserveBookItem) {
            bookId = ((CloudReserveBean.ReserveBookItem) book).id;
        }
        String sb = URL.URL_EXIST_ASSET_BOOK +
                "&bookId=" + bookId;
        HttpChannel ch = new HttpChannel();
        ch.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest request, int what, Object obj) {
                // Only an event of type 5 with a String body is parsed; any other event, a false
                // "mes" or a JSON error swallowed below posts nothing.
                if (what == 5 && obj != null && obj instanceof String) {
                    try {
                        JSONObject obj1 = new JSONObject((String) obj);
                        if (obj1.optBoolean("mes")) {
                            // tell the fragment the book is already among the user's assets
                            Message msg = Message.obtain();
                            // The message carries the book itself, so the view's handler receives
                            // the entry the answer refers to.
                            msg.what = 920016;
                            msg.obj = book;
                            cloudPresenter.getView().getHandler().sendMessage(msg);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
        sb = URL.appendURLParam(sb);
        ch.getString(sb);
    }

    public interface AlbumCallback {
        void onAlbumsLoaded(List<BookEntry> entries, boolean append);

        void onAlbumsFailed();
    }

    public interface ReserveCallback {
        void onReserveLoaded(String body, boolean success);
    }

    /**
     * The append flag travels inside the AlbumHttpListener and is applied by AlbumLoadTask: false
     * replaces the album list and resets page, true adds to it.
     */
    public void loadVoiceAssets(CloudPresenter cloudPresenter, AlbumCallback listener, boolean append) {
        AlbumHttpListener listen = new AlbumHttpListener(this, cloudPresenter, append, listener);
        // Cleared before sending, so queryAlbums treats albums as not loaded until AlbumLoadTask
        // sets the flag again.
        albumLoading = false;
        int requestType = HttpChannel.CacheMode.NET_ONLY.getRequstType();
        String url = URL.URL_VOICE_ASSET_LIST + "&page=1&reqType=0";
        url = URL.appendURLParam(url);
        PluginRely.getUrlString(requestType, url, listen, null);
    }

    public interface SyncCallback {
        void onSyncStart();

        void onSyncProgress(Cursor cursor, List<String> list);

        void onSuccess(List<AlreBex> list);
    }

    public void syncCloud(CloudPresenter cloudPresenter, SyncCallback syncListener) {
        // The database is initialised on every call, even when no sync is pending and the method
        // returns at once.
        AlreBexDatabase.getInstance().init();
        if (!syncPending) {
            return;
        }
        // Incremental only when the last sync used the current book directory; after the directory
        // changes, updateTime stays 0 instead of the latest stored update time.
        long updateTime = 0;
        String lastPath = SPHelper.getInstance().getString("key_last_sync_cloud_path", "");
        if (lastPath.equals(PATH.getBookDir())) {
            updateTime = AlreBexAdapter.getInstance().getLatestUpdateTime();
        }
        // Cleared before the fetch starts, so a second call while it runs returns early.
        syncPending = false;
        syncTask = CloudSyncManager.getInstance().fetchAllBooks(new AlreBexSyncCallback(this, cloudPresenter, syncListener), updateTime);
    }

    public interface NotebookCallback {
        void onNotebooksLoaded(List<CloudNotebookBean> notes, boolean append);

        void onNotebooksFailed();
    }

    public void loadNotebooks(CloudPresenter cloudPresenter, NotebookCallback listener, boolean append) {
        HttpChannel ch = new HttpChannel();
        ch.setListener(new NotebookHttpListener(this, cloudPresenter, listener, append));
        // Cleared before sending; until setNotebookRequested marks it, queryNotebooks with no
        // notebooks reports failure rather than an empty list.
        notebookRequested = false;
        ch.getString(URL.appendURLParam(URL.URL_CLOUD_NOTEBOOK));
    }

    public void loadReserves(CloudPresenter cloudPresenter) {
        HttpChannel ch = new HttpChannel();
        ch.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest request, int what, Object obj) {
                // Event 0 shows an empty reserve list with success false on the main thread, event
                // 5 carries the body, and other events are ignored.
                switch (what) {
                    case 0:
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (cloudPresenter.getView() != null) {
                                    cloudPresenter.getView().showReserveList(null, false);
                                }
                            }
                        });
                        return;
                    case 5:
                        if (obj != null && obj instanceof String) {
                            // Parsed on the HTTP callback thread; parseReserves never returns
                            // null, but its book list may be absent.
                            reserveBeans = parseReserves((String) obj);
                            // With an empty or absent list, the on-shelf, off-shelf and filtered
                            // beans keep whatever they held before.
                            if (reserveBeans != null && reserveBeans.mBookList != null && reserveBeans.mBookList.size() > 0) {
                                reserveOnShelf = new CloudReserveBean();
                                reserveOffShelf = new CloudReserveBean();
                                // reserveFiltered gets only the tip message here; filterReserves
                                // fills its list later.
                                reserveFiltered = new CloudReserveBean();
                                List<CloudReserveBean.ReserveBookItem> reserveBeans1 = new ArrayList<>();
                                List<CloudReserveBean.ReserveBookItem> reserveBeans2 = new ArrayList<>();
                                for (int i = 0; i < reserveBeans.mBookList.size(); i++) {
                                    CloudReserveBean.ReserveBookItem bookItem = reserveBeans.mBookList.get(i);
                                    if (bookItem.isShelf) {
                                        reserveBeans1.add(bookItem);
                                    } else {
                                        reserveBeans2.add(bookItem);
                                    }
                                }
                                reserveOnShelf.mBookList = reserveBeans1;
                                reserveOffShelf.mBookList = reserveBeans2;
                                reserveOnShelf.mTipMessage = reserveBeans.mTipMessage;
                                reserveOffShelf.mTipMessage = reserveBeans.mTipMessage;
                                reserveFiltered.mTipMessage = reserveBeans.mTipMessage;
                            }

                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    notebookLoading = true;
                                    if (cloudPresenter.getView() != null) {
                                        // With search open, the keyword filter decides what is
                                        // shown; otherwise shelfStatusFilter picks all (0),
                                        // on-shelf (1) or off-shelf (2), and any other value falls
                                        // back to the full list.
                                        if (cloudPresenter.getView().isSearchVisible()) {
                                            filterReserves(CloudPresenter.keyword, cloudPresenter, cloudPresenter.getView().reserveRequestId, cloudPresenter.getView().getShelfStatusFilter());
                                        } else {
                                            CloudReserveBean reserveValue = reserveBeans;
                                            switch (cloudPresenter.getView().shelfStatusFilter) {
                                                case 0:
                                                    reserveValue = reserveBeans;
                                                    break;
                                                case 1:
                                                    reserveValue = reserveOnShelf;
                                                    break;
                                                case 2:
                                                    reserveValue = reserveOffShelf;
                                                    break;
                                            }
                                            cloudPresenter.getView().showReserveList(reserveValue, true);
                                        }
                                    }
                                }
                            });
                        }
                        return;
                }
            }
        });
        // Cleared before sending; the success path sets it again on the main thread, and
        // isNotebookLoading reports it.
        notebookLoading = false;
        ch.getString(URL.appendURLParam(URL.URL_CLOUD_RESERVE));
    }

    /**
     * Quits the worker looper, so runnables posted to workHandler afterwards do not run, then
     * cancels any sync still in progress.
     */
    public void release() {
        workThread.quit();
        if (syncTask != null) {
            syncTask.cancel2();
        }
    }

    /**
     * Never returns null, because errors are swallowed. A missing body object yields an empty
     * bean, and a bad item keeps the items parsed before it. Missing string keys read as empty and
     * a missing isShelf reads as false.
     */
    public final CloudReserveBean parseReserves(String data) {
        CloudReserveBean req = new CloudReserveBean();
        try {
            JSONObject json = new JSONObject(data);
            json = json.optJSONObject("body");
            req.mTipMessage = json.optString("tipMessage");
            JSONArray array = json.optJSONArray("bookList");
            if (array != null) {
                List<CloudReserveBean.ReserveBookItem> reserveBookItems = new ArrayList<>();
                // The list is attached before the loop, so an exception part-way still leaves
                // earlier items in the returned bean.
                req.mBookList = reserveBookItems;
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    CloudReserveBean.ReserveBookItem bookItem = new CloudReserveBean.ReserveBookItem();
                    bookItem.id = object.optString("id");
                    bookItem.name = object.optString("name");
                    bookItem.author = object.optString("author");
                    bookItem.picUrl = object.optString("picUrl");
                    bookItem.createTime = object.optString("createTime");
                    bookItem.isbn = object.optString("isbn");
                    bookItem.bookUrl = object.optString("bookUrl");
                    bookItem.buyUrl = object.optString("buyUrl");
                    bookItem.bottom = object.optString("bottom");
                    bookItem.isShelf = object.optBoolean("isShelf");
                    reserveBookItems.add(bookItem);
                }
            }
        } catch (Exception e) {
        }
        return req;
    }

    /**
     * Maps a sort code to a database query. 0 loads by time, 1 and 2 call queryBooks with true and
     * false, 3 returns unlisted books, and any other code returns null, which searchBooks passes
     * on to the view.
     */
    public final List<AlreBex> getBooksByType(int sortType) {
        switch (sortType) {
            case SORT_TIME:
                return AlreBexDatabase.getInstance().loadBooks();
            case SORT_NAME:
                return AlreBexDatabase.getInstance().queryBooks(true);
            case SORT_AUTHOR:
                return AlreBexDatabase.getInstance().queryBooks(false);
            case SORT_UNKOWN:
                return AlreBexDatabase.getInstance().getUnlistedBooks();
            default:
                return null;
        }
    }

    /**
     * Codes shared with the sortType arguments of filterBooks, searchBooks and querySync.
     */
    private static final int SORT_TIME = 0;
    private static final int SORT_NAME = 1;
    private static final int SORT_AUTHOR = 2;
    private static final int SORT_UNKOWN = 3;


    /**
     * Removes the entry from both the full and the filtered list, so an open search stays
     * consistent with the full list.
     */
    public void removeNotebook(CloudNotebookBean notebook) {
        if (notebooks != null && notebooks.size() > 0) {
            notebooks.remove(notebook);
        }
        if (filteredNotebooks != null && filteredNotebooks.size() > 0) {
            filteredNotebooks.remove(notebook);
        }
    }

    /**
     * Drops the item from the full reserve list and from each derived list; List.remove removes
     * the first element equal to it.
     */
    public void removeReserveBook(CloudReserveBean.ReserveBookItem book) {
        if (reserveBeans != null && reserveBeans.mBookList != null && reserveBeans.mBookList.size() > 0) {
            reserveBeans.mBookList.remove(book);
        }
        if (reserveOnShelf != null && reserveOnShelf.mBookList != null && reserveOnShelf.mBookList.size() > 0) {
            reserveOnShelf.mBookList.remove(book);
        }
        if (reserveOffShelf != null && reserveOffShelf.mBookList != null && reserveOffShelf.mBookList.size() > 0) {
            reserveOffShelf.mBookList.remove(book);
        }
        if (reserveFiltered != null && reserveFiltered.mBookList != null && reserveFiltered.mBookList.size() > 0) {
            reserveFiltered.mBookList.remove(book);
        }
    }

    /**
     * With albums present, filtering and sorting run on the worker through AlbumFilterRunnable;
     * otherwise the callback runs on the main thread.
     */
    public void queryAlbums(int sortType, final AlbumCallback callback) {
        if (albums != null && albums.size() != 0) {
            workHandler.post(new AlbumFilterRunnable(this, sortType, callback));
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // True means a page did arrive but left no albums, so an empty result is
                    // reported; false means none arrived, which is reported as failure.
                    if (albumLoading) {
                        callback.onAlbumsLoaded(null, false);
                    } else {
                        callback.onAlbumsFailed();
                    }
                }
            });
        }
    }

    public void queryNotebooks(int sortType, final NotebookCallback callback) {
        if (notebooks == null || notebooks.size() == 0) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A request marked as done with no notebooks reports an empty list, and an
                    // unmarked one reports failure; a null callback is skipped here.
                    if (isNotebookRequested()) {
                        if (callback != null) callback.onNotebooksLoaded(null, false);
                    } else {
                        if (callback != null) callback.onNotebooksFailed();
                    }
                }
            });
            return;
        }
        workHandler.post(new NotebookFilterRunnable(this, sortType, callback));
    }

    /**
     * Shelf status code to reserve bean: 0 for all, 1 for on shelf, 2 for off shelf, and anything
     * else gives null.
     */
    public CloudReserveBean getReserve(int shelfStatus) {
        switch (shelfStatus) {
            case 0:
                return reserveBeans;
            case 1:
                return reserveOnShelf;
            case 2:
                return reserveOffShelf;
        }
        return null;
    }

    public boolean isAlbumRequested() {
        return albumLoading;
    }

    public boolean isReserveLoading() {
        return reserveLoading;
    }

    public boolean isNotebookRequested() {
        return notebookRequested;
    }

    public boolean isNotebookLoading() {
        return notebookLoading;
    }

    /**
     * Rebuilds books from albums on the worker thread and posts it with purchasedRequestId to the
     * view's handler, so the view can match the answer to its request.
     */
    public void filterBooks(final String key, final CloudPresenter cloudPresenter, final int purchasedRequestId, final int sortType) {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                // Nothing is computed or posted when the presenter, view or handler is gone.
                if (cloudPresenter != null && cloudPresenter.getView() != null && cloudPresenter.getView().getHandler() != null) {
                    // A fresh list is made on each run; with no albums the view receives an empty
                    // list.
                    books = new ArrayList<>();
                    if (albums != null && albums.size() > 0) {
                        // A keyword matches name or author as a case-sensitive substring and takes
                        // precedence over sortType.
                        if (!TextUtils.isEmpty(key)) {
                            for (int i = 0; i < albums.size(); i++) {
                                Album album = albums.get(i);
                                if (album.name.contains(key) || album.author.contains(key)) {
                                    books.add(album);
                                }
                            }
                        } else if (sortType == 2) {
                            // 未上架
                            for (int i = 0; i < albums.size(); i++) {
                                Album album = albums.get(i);
                                // Keeps only albums for which the local database has no record
                                // with this id and type.
                                if (DBAdapter.getInstance().queryBookID(album.id, album.type) == null) {
                                    books.add(album);
                                }
                            }
                        } else {
                            books.addAll(albums);
                        }
                        Collections.sort(books, new Comparator<BookEntry>() {
                            @Override
                            public int compare(BookEntry o1, BookEntry o2) {
                                // Any code other than time sorts by pinyin ascending, so sortType
                                // 2 both filters and sorts by pinyin; time order puts larger
                                // getTime values first, e.g. 200 before 100.
                                if (sortType != SORT_TIME) {
                                    return o1.getPinYin().compareTo(o2.getPinYin());
                                }
                                return o1.getTime() > o2.getTime() ? -1 : 1;
                            }
                        });
                    }
                    if (cloudPresenter != null && cloudPresenter.getView() != null && cloudPresenter.getView().getHandler() != null) {
                        // The posted runnable reads the books field when it runs, so it delivers
                        // the list stored by the latest filter run.
                        cloudPresenter.getView().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (cloudPresenter != null && cloudPresenter.getView() != null) {
                                    cloudPresenter.getView().onPurchasedLoaded(books, true, false, purchasedRequestId);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Runs either a keyword search in the database or the typed listing on the worker thread. The
     * result goes to onBookLoaded with bookRequestId and may be null for an unknown sortType.
     */
    public void searchBooks(final String key, final CloudPresenter cloudPresenter, final int bookRequestId, final int sortType) {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                if (cloudPresenter == null || cloudPresenter.getView() == null || cloudPresenter.getView().getHandler() == null)
                    return;
                final List<AlreBex> books;
                if (!TextUtils.isEmpty(key)) {
                    books = AlreBexDatabase.getInstance().searchBooks(key);
                } else {
                    books = getBooksByType(sortType);
                }
                if (cloudPresenter != null && cloudPresenter.getView() != null && cloudPresenter.getView().getHandler() != null) {
                    cloudPresenter.getView().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (cloudPresenter != null && cloudPresenter.getView() != null) {
                                cloudPresenter.getView().onBookLoaded(null, books, true, bookRequestId);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Works like filterBooks, but for notebooks: a keyword matches only non-empty book names,
     * nothing is sorted, and with no notebooks an empty list is posted.
     */
    public void filterNotebooks(final String key, final CloudPresenter cloudPresenter, final int purchasedRequestId, final int sortType) {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                if (cloudPresenter != null && cloudPresenter.getView() != null && cloudPresenter.getView().getHandler() != null) {
                    filteredNotebooks = new ArrayList<>();
                    if (notebooks != null && notebooks.size() > 0) {
                        if (!TextUtils.isEmpty(key)) {
                            for (int i = 0; i < notebooks.size(); i++) {
                                CloudNotebookBean album = notebooks.get(i);
                                String bookName = album.getBookName();
                                if (!TextUtils.isEmpty(bookName) && bookName.contains(key)) {
                                    filteredNotebooks.add(album);
                                }
                            }
                        } else {
                            // Without a keyword, filteredNotebooks becomes the notebooks list
                            // itself rather than a copy, so changes through either field affect
                            // both.
                            filteredNotebooks = notebooks;
                        }
                    }

                    if (cloudPresenter != null && cloudPresenter.getView() != null && cloudPresenter.getView().getHandler() != null) {
                        cloudPresenter.getView().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (cloudPresenter != null && cloudPresenter.getView() != null) {
                                    cloudPresenter.getView().onNotebookLoaded(filteredNotebooks, true, false, purchasedRequestId);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Rebuilds reserveFiltered.mBookList on the worker thread from reserveBeans and posts
     * reserveFiltered to the view with the request id; sortType here is a shelf status code for
     * getReserve.
     */
    public void filterReserves(final String key, final CloudPresenter cloudPresenter, final int purchasedRequestId, final int sortType) {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                if (cloudPresenter != null && cloudPresenter.getView() != null && cloudPresenter.getView().getHandler() != null) {
                    // With no reserve items, reserveFiltered is posted unchanged.
                    if (reserveBeans != null && reserveBeans.mBookList != null && reserveBeans.mBookList.size() > 0) {
                        reserveFiltered.mBookList = new ArrayList<>();
                        if (!TextUtils.isEmpty(key)) {
                            for (int i = 0; i < reserveBeans.mBookList.size(); i++) {
                                CloudReserveBean.ReserveBookItem album = reserveBeans.mBookList.get(i);
                                // Case-sensitive substring match on name or author, across all
                                // reserves whatever their shelf status.
                                if (album.name.contains(key) || album.author.contains(key)) {
                                    reserveFiltered.mBookList.add(album);
                                }
                            }
                        } else {
                            // Without a keyword, the list of the shelf subset chosen by sortType
                            // is copied: 0 for all, 1 for on shelf, 2 for off shelf.
                            reserveFiltered.mBookList.addAll(getReserve(sortType).mBookList);
                        }
                    }
                    if (cloudPresenter != null && cloudPresenter.getView() != null && cloudPresenter.getView().getHandler() != null) {
                        cloudPresenter.getView().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (cloudPresenter != null && cloudPresenter.getView() != null) {
                                    cloudPresenter.getView().onReserveLoaded(reserveFiltered, true, purchasedRequestId);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Loads synced books on the worker thread through AlbumLoadRunnable, which receives the sort
     * code and callback.
     */
    public void querySync(int sortType, SyncCallback callback) {
        workHandler.post(new AlbumLoadRunnable(this, sortType, callback));
    }

    // Field access for the runnables and listeners of this package.
    static Handler getMainHandler(AlreBexLoader loader) {
        return loader.mainHandler;
    }

    static List<AlreBex> getBooksByTypeOf(AlreBexLoader loader, int sortType) {
        return loader.getBooksByType(sortType);
    }

    static List<Album> getAlbums(AlreBexLoader loader) {
        return loader.albums;
    }

    static List<CloudNotebookBean> getNotebooks(AlreBexLoader loader) {
        return loader.notebooks;
    }

    static void setNotebooks(AlreBexLoader loader, List<CloudNotebookBean> notebooks) {
        loader.notebooks = notebooks;
    }

    static void setNotebookRequested(AlreBexLoader loader, boolean requested) {
        loader.notebookRequested = requested;
    }

    /**
     * Setting it true lets the next syncCloud call start a new fetch.
     */
    static void setSyncPending(AlreBexLoader loader, boolean pending) {
        loader.syncPending = pending;
    }

    static boolean isLoading(AlreBexLoader loader) {
        return loader.loading;
    }

    static boolean isReserveLoading(AlreBexLoader loader) {
        return loader.reserveLoading;
    }

    static void setReserveLoading(AlreBexLoader loader, boolean loading) {
        loader.reserveLoading = loading;
    }
}
