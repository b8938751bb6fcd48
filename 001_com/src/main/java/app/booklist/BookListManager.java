/*
 * Wraps the book-list network calls and a locally saved search history behind one lazily created
 * shared manager. Create, add-books and my-book-list requests go through CachedHttpRequest: a
 * failure event or a null body goes to the listener's error callback with code 0, a non-zero
 * parsed code goes there with the server's code and message, and code 0 goes to the success
 * callback. The three search methods use HttpCacheManager instead and treat any non-string
 * response as an error. The history is read from an internal cache file when the manager is built,
 * changed in memory and rewritten as a JSON array on a background thread after each change.
 */
package app.booklist;

import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.threadpool.ThreadPool;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.httpCache.HttpCacheManager;
import com.torbedor.net.httpCache.HttpCacheResponseType;
import com.torbedor.net.httpCache.UIHttpCacheEventListener;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.Map;

import net.jalvovia.CachedHttpRequest;
import net.jalvovia.HttpEventListener2;

import org.json.JSONArray;

import com.torbedor.iReader.tools.FILE;
import app.model.NamedModel;
import app.model.TypedModel;
import booklists.BookListItem;

public class BookListManager {
    /**
     * Loaded while the manager is being constructed, so it starts with whatever the history file
     * held, capped at MAX_HISTORY_SIZE entries. getHistory returns this same list, so callers
     * share every later change.
     */
    public LinkedList<String> history = loadSearchHistory();
    public static BookListManager instance;
    /**
     * Used only by saveHistoryFile, so that two pool threads never write the history file at the
     * same time.
     */
    public Object lock = new Object();
    // 保存历史记录数量
    public static final int MAX_HISTORY_SIZE = 30;

    /**
     * Read from the app resources once, when the manager is built. It is the message passed for
     * every network-level failure.
     */
    public final String netErrorMessage = APP.getAppContext().getResources().getString(R.string.tip_net_error);

    /**
     * Double-checked creation: the unlocked check returns an existing manager quickly, and the
     * check is repeated under the class lock so that two racing first callers still build only
     * one.
     */
    public static BookListManager getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (BookListManager.class) {
            if (instance == null) {
                instance = new BookListManager();
            }
        }
        return instance;
    }

    // 新建书单
    public void createBookList(int privacy,
            String name, String desc,
            String[] bookIds,
            final CreateBookListListener listener) {
        // An empty name or a missing listener returns at once, with no request and no callback.
        if (TextUtils.isEmpty(name) || listener == null) {
            return;
        }

        final String url = BooklistApi.getAddBooklistUrl();
        Map<String, String> data = BooklistApi.buildCreateBooklistParams(privacy, name, desc, bookIds);
        CachedHttpRequest request = new CachedHttpRequest(new HttpEventListener2() {

            @Override
            public void onHttpEvent(int event, Object obj) {
                switch (event) {
                    case 0: // 请求失败
                        listener.onCreateError(0, netErrorMessage);
                        break;
                    case 5: // 收到响应
                        if (obj == null) {
                            listener.onCreateError(0, netErrorMessage);
                            break;
                        }
                        IdResult<Integer> res = new BooklistApi().parseAddResult((String) obj);
                        if (res.code != 0) {
                            // For this one server code, the server's message is replaced by the
                            // app's own localized create-book-list error text. Every other
                            // non-zero code passes the server message through unchanged.
                            if (res.code == 31203) {
                                res.msg = APP.getResources().getString(R.string.book_list__create_book_list__error);
                            }
                            listener.onCreateError(res.code, res.msg);
                        } else {
                            listener.onCreateSuccess(res);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        request.get2(url, data);
    }

    // 向书单中添加书籍
    public void addBooks(final int bookListId,
            String[] bookIds,
            final AddBookListener listener) {
        // Nothing is sent and the listener is never called when there are no book ids.
        if (bookIds == null || bookIds.length == 0) {
            return;
        }

        final String url = BooklistApi.getAddBooksUrl();
        Map<String, String> data = BooklistApi.buildAddBooksParams(bookListId, bookIds);
        CachedHttpRequest request = new CachedHttpRequest(new HttpEventListener2() {

            @Override
            public void onHttpEvent(int event, Object obj) {
                switch (event) {
                    case 0: // 请求失败
                        listener.onAddBookError(0, netErrorMessage);
                        break;
                    case 5: // 收到响应
                        if (obj == null) {
                            listener.onAddBookError(0, netErrorMessage);
                            break;
                        }
                        // The response is parsed with the same parser as book-list creation. Only
                        // its code and message are used here.
                        BaseResult2 res = new BooklistApi().parseAddResult((String) obj);
                        if (res.code != 0) {
                            listener.onAddBookError(res.code, res.msg);
                        } else {
                            listener.onAddBookSuccess();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        request.get2(url, data);
    }

    // 获取我的书单列表
    public void fetchMyBookList(int order,
            int pageNo,
            int pageSize,
            String bookId,
            final MyBookListListener listener) {
        String url = BooklistApi.getBooklistUrl(order);
        // The book id is added to the URL only when it is present, and the same value is also
        // handed to the parser below.
        if(!TextUtils.isEmpty(bookId)) {
            url = url + "&book_id=" + bookId;
        }
        Map<String, String> data = BooklistApi.buildPageParams(pageNo, pageSize);
        final String bookId_0 = bookId;
        CachedHttpRequest request = new CachedHttpRequest(new HttpEventListener2() {

            @Override
            public void onHttpEvent(int event, Object obj) {
                switch (event) {
                    case 0: // 请求失败
                        listener.onFetchMyBookListError(0, netErrorMessage);
                        break;
                    case 5: // 收到响应
                        if (obj == null) {
                            listener.onFetchMyBookListError(0, netErrorMessage);
                            break;
                        }
                        PagedResult<BookListItem[]> res = new BooklistApi().parseBooklistResult((String) obj, bookId_0);
                        if (res.code != 0) {
                            listener.onFetchMyBookListError(res.code, res.msg);
                        } else {
                            listener.onFetchMyBookListSuccess(res);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        request.get2(url, data);
    }

    public void searchBookItems(String keywords, int orderType, int pageNo, int pageSize, final BookDetailSearchListener listener) {
        if (TextUtils.isEmpty(keywords) || listener == null) {
            return;
        }

        String url = BooklistApi.getSearchBooklistUrl(keywords, pageNo, pageSize, orderType);
        // The keyword and page are captured so the callback can echo them back, letting the
        // listener match a response to the request that produced it.
        final String key = keywords;
        final int page = pageNo;

        UIHttpCacheEventListener l = new UIHttpCacheEventListener() {
            @Override
            public void onUIHttpEvent(String url,
                    String sender,
                    HttpCacheResponseType type,
                    Object result,
                    From from) {
                // Any response type other than Strings counts as failure. A parsed page that is
                // null, has a non-zero code or has no data is reported the same way, with no code
                // or message.
                if (type != HttpCacheResponseType.Strings) {
                    listener.onDetailError(key, page);
                } else {
                    BooklistApi api = new BooklistApi();
                    PagedResult<BookListItem[]> res = api.parseBooklistPage(result);
                    if (res == null || res.code != 0 || res.data == null) {
                        listener.onDetailError(key, page);
                    } else {
                        listener.onDetailSuccess(key, page, res);
                    }
                }
            }
        };

        // The URL first gets the common parameters from URL.appendURLParam, and the response is
        // cached under the app cache directory.
        HttpCacheManager.getInstance().submit(
                URL.appendURLParam(url),
                PATH.getCacheDir(),
                false,
                true,
                HttpCacheResponseType.Strings,
                l);
    }

    public void fetchBookItems(String keywords, final BookItemsListener listener) {
        if (TextUtils.isEmpty(keywords) || listener == null) {
            return;
        }
        String url = BooklistApi.getSuggestionUrl(keywords);
        final String key = keywords;
        UIHttpCacheEventListener l = new UIHttpCacheEventListener() {
            @Override
            public void onUIHttpEvent(String url, String sender, HttpCacheResponseType type, Object result,
                    From from) {
                if (type != HttpCacheResponseType.Strings) {
                    listener.onItemsError(0, netErrorMessage);
                } else {
                    BooklistApi api = new BooklistApi();
                    // Unlike the paged searches, a non-zero code here is reported with its code
                    // and message. On success, the result's id field is passed on as the item
                    // array.
                    IdResult<TypedModel[]> res = api.parseSuggestions(result);
                    if (res.code != 0) {
                        listener.onItemsError(res.code, res.msg);
                    } else {
                        listener.onItemsSuccess(key, res.id);
                    }
                }
            }
        };

        url = URL.appendURLParam(url);
        HttpCacheManager cacheManager = HttpCacheManager.getInstance();
        cacheManager.submit(url, PATH.getCacheDir(), false, true, HttpCacheResponseType.Strings, l);
    }

    public void searchBooks(final String keyword, int type, final int p, int pn,
            final BookSearchListener listener) {
        if (TextUtils.isEmpty(keyword) || listener == null) {
            return;
        }

        String url = BooklistApi.getSearchBookUrl(keyword, p, pn, type);

        UIHttpCacheEventListener l = new UIHttpCacheEventListener() {
            @Override
            public void onUIHttpEvent(String url,
                    String sender,
                    HttpCacheResponseType type,
                    Object result,
                    From from) {
                // Same rules as searchBookItems, but the body is parsed as NamedModel pages, and
                // the page echoed to the listener is p, not pn.
                if (type != HttpCacheResponseType.Strings) {
                    listener.onSearchError(keyword, p);
                } else {
                    BooklistApi api = new BooklistApi();
                    PagedResult<NamedModel[]> res = api.parseBookPage(result);
                    if (res == null || res.code != 0 || res.data == null) {
                        listener.onSearchError(keyword, p);
                    } else {
                        listener.onSearchSuccess(keyword, p, res);
                    }
                }
            }
        };

        url = URL.appendURLParam(url);
        HttpCacheManager cacheManager = HttpCacheManager.getInstance();
        cacheManager.submit(url, PATH.getCacheDir(), false, true, HttpCacheResponseType.Strings, l);
    }

    // 添加判断关键字，保证数据的有效性
    public void addSearchHistory(String key) {
        // Empty keys are ignored, so blank searches never enter the history.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // The loop walks backwards so that removing an entry does not shift the entries still to
        // visit. It drops any earlier copy of the key and any null entries. For example, [a, b, c]
        // plus b becomes [a, c], then [b, a, c] after addFirst.
        for (int i = history.size() - 1; i >= 0; i--) {
            String item = history.get(i);
            if (item == null || item.equals(key)) {
                history.remove(i);
            }
        }
        history.addFirst(key);
        // Only one entry is added per call, so removing the oldest once keeps the list at
        // MAX_HISTORY_SIZE. With 30 entries and a new key, the 31st entry, the oldest, is dropped.
        if (history.size() > MAX_HISTORY_SIZE) {
            history.removeLast();
        }
        persistHistory(history);
    }

    public LinkedList<String> getHistory() {
        return history;
    }

    /**
     * Saving the empty list writes "[]", so the cleared state survives a restart.
     */
    public void clearSearchHistory() {
        history.clear();
        persistHistory(history);
    }

    /**
     * Returns an empty list when the file does not exist. Any read or parse exception is swallowed
     * and the entries added before it are kept, so a damaged file gives a partial or empty history
     * instead of an error.
     */
    public final LinkedList<String> loadSearchHistory() {
        InputStream in = null;
        ByteArrayOutputStream baos = null;
        LinkedList<String> result = new LinkedList<String>();
        try {

            String file = PATH.getCacheDirInternal() + "booklist_search_history";
            if (!FILE.isExist(file)) {
                return result;
            }
            in = new BufferedInputStream(new FileInputStream(new File(file)));
            baos = new ByteArrayOutputStream();
            final int BUFLEN = 4 * 1024;
            byte buf[] = new byte[BUFLEN];
            int len;
            // The whole file is copied into memory before it is decoded as UTF-8.
            while ((len = in.read(buf, 0, BUFLEN)) > -1) {
                baos.write(buf, 0, len);
            }
            String jsonString = new String(baos.toByteArray(), "UTF-8");
            baos.close();

            JSONArray obj = new JSONArray(jsonString);
            int size = obj.length();
            // File entries beyond MAX_HISTORY_SIZE are ignored.
            for (int i = 0; i < size && i < MAX_HISTORY_SIZE; i++) {
                result.add(obj.getString(i));
            }
        } catch (Exception e) {
        } finally {
            // Both streams are closed here on every exit path, including the early return when the
            // file does not exist.
            Util.close(in);
            Util.close(baos);
        }
        return result;

    }

    public void removeSearchHistoryAt(int index) {
        // An index outside the list makes LinkedList.remove throw before anything is saved.
        history.remove(index);
        persistHistory(history);
    }

    /**
     * The JSON string is built on the calling thread, so the background write gets a snapshot, and
     * later changes to the list do not affect it.
     */
    public final void persistHistory(LinkedList<String> history) {
        JSONArray jsonArray = new JSONArray();
        for (String key : history) {
            jsonArray.put(key);
        }
        saveHistoryFile(jsonArray.toString());

    }

    /**
     * The write runs on ThreadPool, so callers return before the file is updated.
     */
    public final void saveHistoryFile(final String jsonString) {
        ThreadPool.submit(new Runnable() {

            @Override
            public void run() {

                String path = PATH.getCacheDirInternal() + "booklist_search_history";
                File file = new File(path);
                synchronized (lock) {
                    FileOutputStream fop = null;
                    try {
                        if (!file.exists()) {
                            file.createNewFile();
                        }
                        // A FileOutputStream opened without append truncates the file, so each
                        // save replaces the whole history rather than adding to it.
                        fop = new FileOutputStream(file);
                        // get the content in bytes
                        byte[] contentInBytes = jsonString.getBytes();

                        fop.write(contentInBytes);
                    } catch (Exception e) {
                        LOG.e(e);
                    } finally {
                        try {
                            if (fop != null) {
                                fop.close();
                            }
                        } catch (IOException e) {
                            LOG.e(e);
                        }
                    }
                }
            }
        });
    }

    // 查询历史Key匹配项
    public String[] findSearchHistory(String key) {
        // Returns the history entries that contain key anywhere, ordered by the position of their
        // first match, earliest first.
        LinkedList<String> list = new LinkedList<String>();
        LinkedList<Integer> index = new LinkedList<Integer>();
        for (String item : history) {
            int pos = item.indexOf(key);
            if (pos != -1) {
                // Finds the insertion point after every entry whose match position is less than or
                // equal to pos, so ties keep history order, most recent first. For example, key
                // "ab" over ["xxab", "ab", "xab"] gives positions 2, 0 and 1, and the result is
                // ["ab", "xab", "xxab"].
                int i = 0;
                for (Integer i_num : index) {
                    if (i_num > pos) {
                        break;
                    }
                    i++;
                }
                // Both lists are inserted at the same i, so each position in index always belongs
                // to the item at the same place in list.
                index.add(i, pos);
                list.add(i, item);
            }
        }
        return list.toArray(new String[0]);
    }

    /**
     * In each listener pair, the error callback gets code 0 with netErrorMessage for transport
     * failures and null bodies, and the server's code and message otherwise.
     */
    public interface CreateBookListListener {
        void onCreateSuccess(IdResult<Integer> result);

        void onCreateError(int code, String msg);
    }

    public interface AddBookListener {
        void onAddBookSuccess();

        void onAddBookError(int code, String msg);
    }

    public interface MyBookListListener {
        void onFetchMyBookListSuccess(PagedResult<BookListItem[]> result);

        void onFetchMyBookListError(int code, String msg);
    }

    public interface BookItemsListener {
        void onItemsSuccess(String key, TypedModel[] items);

        void onItemsError(int code, String msg);
    }

    /**
     * The int passed back is the requested page, captured as p in searchBooks.
     */
    public interface BookSearchListener {
        void onSearchSuccess(String keyword, int pn, PagedResult<NamedModel[]> result);

        void onSearchError(String keyword, int pn);
    }

    /**
     * The int passed back is the requested page, captured when searchBookItems was called.
     */
    public interface BookDetailSearchListener {
        void onDetailSuccess(String keyword, int pn, PagedResult<BookListItem[]> result);

        void onDetailError(String keyword, int pn);
    }
}
