/*
 * Book-list module client that posts create, add-books and detail requests through
 * UrlRewritingHttpClient, and loads search results, suggestions and list info through CacheLoader.
 * Each network method checks its input, builds its URL and params with BookApi, parses the reply
 * with a fresh BookApi and reports through its own callback interface. Listener state 0 means
 * failure, 5 means success, and any other state is ignored. The search history lives in the
 * `history` list and is read from a JSON file in the data directory when the helper is built.
 * Every change rewrites that file on a background thread guarded by historyLock.
 */
package app.booklist;

import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.read.R;

import app.booklist2.BookListRecord;
import com.torbedor.iReader.tools.FILE;
import cache.CacheDataType;
import cache.CacheLoader;
import cache.LoadCallback;
import net.UrlRewritingHttpClient;
import app.model.TypedModel;
import search.MixedItem;
import com.torbedor.net.BaseHttpRequest;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;

/** 书单模块帮助类
 *
 */
public class BookListHelper {

    /**
     * Receives the models parsed for a key; transport failures arrive as code 0 with the cached
     * network-error text.
     */
    public interface SuggestionCallback{

        void onSuccess(String key, TypedModel[] publishLibs);

        void onError(int code, String message);
    }

    /**
     * onSuccess gets the id parsed from a code-0 reply; onError gets either 0 with the
     * network-error text or the server's code and message.
     */
    public interface CreateCallback{

        void onSuccess(int booklistId);

        void onError(int code, String message);
    }

    public interface DetailCallback{

        void onSuccess(SingleResult<BookListRecord[]> result);

        void onError(int code, String message);
    }

    /**
     * Errors carry only the key and page, so the caller cannot tell a transport failure from a bad
     * or empty reply.
     */
    public interface BookSummaryCallback{

        void onSuccess(String key, int pageNum, SingleResult<MixedItem[]> result);

        void onError(String key, int pageNum);
    }

    /**
     * Same shape as BookSummaryCallback, but the key passed back is the user name the list was
     * loaded for.
     */
    public interface BookListInfoCallback{

        void onSuccess(String key, int pageNum, SingleResult<BookListRecord[]> result);

        void onError(String key, int pageNum);
    }

    public interface AddBooksCallback{

        void onSuccess();

        void onError(int code, String message);
    }

    /**
     * 历史条数最大数量
     */
    public static final int MAX_HISTORY_SIZE = 30;

    /**
     * 网络错误
     */
    public final String netErrorMsg;

    /**
     * Set lazily by getInstance; the constructor is public, so other instances can exist, each
     * loading its own copy of the history file.
     */
    public static BookListHelper instance;

    /**
     * Once the field is set it is returned without locking; the first callers synchronize on the
     * class and check again, so this path builds one instance.
     */
    public static BookListHelper getInstance(){

        if(null != instance){

            return instance;
        }

        synchronized (BookListHelper.class){

            if(null == instance){

                instance = new BookListHelper();
            }
        }

        return instance;
    }

    /**
     * 本地搜索历史记录
     */
    public LinkedList<String> history;

    /** 历史记录锁写
     *
     */
    public final Object historyLock = new Object();

    /**
     * Reads the history file synchronously on the calling thread and looks up the network-error
     * text in app resources, so APP must already have a context.
     */
    public BookListHelper(){

        this.history = loadHistory();

        this.netErrorMsg = APP.getAppContext().getResources().getString(R.string.tip_net_error);
    }

    /** 载入历史记录
     */
    private LinkedList<String> loadHistory(){

        // Holds at most MAX_HISTORY_SIZE entries; a missing file gives an empty list.
        LinkedList<String> rs = new LinkedList<>();

        String path = PATH.getDataDir() + "booklist_search_history";

        InputStream ins = null;

        ByteArrayOutputStream outs = null;

        try{

            if(FILE.isExist(path)){

                ins = new BufferedInputStream(new FileInputStream(new File(path)));

                outs = new ByteArrayOutputStream();

                int ch;

                // Reads in 4096-byte chunks until read returns -1, buffering the whole file before
                // decoding it as UTF-8.
                byte[] cache = new byte[4096];

                while ((ch=ins.read(cache, 0, cache.length)) > -1){

                    outs.write(cache, 0, ch);
                }

                String value = new String(outs.toByteArray(), "UTF-8");

                outs.close();

                JSONArray array = new JSONArray(value);

                // Entries beyond MAX_HISTORY_SIZE are dropped, e.g. a file with 40 items yields
                // its first 30.
                for(int i=0; i<array.length() && i<MAX_HISTORY_SIZE; i++){

                    String item = array.getString(i);

                    rs.add(item);
                }
            }
        }
        catch (Exception e){

            // 读取失败时保留已读到的记录
        }
        finally {

            // Both streams are closed here even after a parse error; outs may already be closed,
            // and closing a ByteArrayOutputStream again has no effect.
            Util.close(ins);

            Util.close(outs);
        }

        return rs;
    }

    /**
     * Posts a new book list and returns with no callback at all when title is empty or callback is
     * null. On state 5, code 0 passes the parsed id to onSuccess, code 31203 gets the localized
     * create-error text in place of the server message, and any other code forwards the server's
     * code and message.
     */
    public void createBookList(final int kind, final String title, final String desc, final String[] bookIds, final CreateCallback callback){

        if(TextUtils.isEmpty(title) || null == callback){

            return;
        }

        String url = BookApi.buildAddBooklistUrl();

        Map<String, String> params = BookApi.buildAddBooklistParams(kind, title, desc, bookIds);

        UrlRewritingHttpClient client = new UrlRewritingHttpClient(new OnHttpEventListener() {

            @Override
            public void onHttpEvent(BaseHttpRequest httpRequest, int state, Object data) {

                switch (state){

                    // 请求失败
                    case 0:

                        // A transport failure is reported as code 0 with the cached network-error
                        // text.
                        callback.onError(0, BookListHelper.getNetErrorMsg(BookListHelper.this));
                        break;

                    // 请求成功
                    case 5:

                        // A success state with no body is handled exactly like a transport
                        // failure.
                        if(null == data){

                            callback.onError(0, BookListHelper.getNetErrorMsg(BookListHelper.this));

                            break;
                        }

                        BookApi api = new BookApi();

                        DataResult<Integer> result = api.parseBooklistId((String)data);

                        if(result.code == 0){

                            callback.onSuccess(result.data);
                        }
                        else if(result.code == 31203){

                            // Only this code has its message replaced; the server text is
                            // discarded for it.
                            result.message = APP.getResources().getString(R.string.book_list__create_book_list__error);

                            callback.onError(result.code, result.message);
                        }
                        else{

                            callback.onError(result.code, result.message);
                        }

                        break;

                    default:

                        break;
                }
            }
        });

        client.post(url, params);
    }

    /**
     * Returns the live list rather than a copy, so changes made through it skip saveHistory and
     * leave the file as it was until the next save.
     */
    public LinkedList<String> getHistory(){

        return this.history;
    }

    /** 搜索历史记录
     *
     * @return 包含关键字的历史记录，关键字位置靠前的排在前面
     */
    public String[] searchHistory(String key){

        // rs and weight stay parallel: weight holds each kept item's match position in ascending
        // order, and rs holds that item at the same index.
        LinkedList<String> rs = new LinkedList<>();

        LinkedList<Integer> weight = new LinkedList<>();

        for(String item: history){

            // An empty key matches every item at position 0, so the whole history comes back in
            // stored order; a null key cannot be passed to indexOf.
            int index = item.indexOf(key);

            if(index != -1){

                int offset = 0;

                // offset counts the leading weights not greater than index, so equal positions
                // keep history order. Example with key "x" over "ab x", "x", "a x": positions 3,
                // 0, 2 give weight [0, 2, 3] and the result "x", "a x", "ab x".
                for(int i: weight){

                    if(i <= index){

                        offset++;
                    }
                    else{

                        break;
                    }
                }

                weight.add(offset, index);

                rs.add(offset, item);
            }
        }

        return rs.toArray(new String[]{});
    }

    /**
     * Static accessors let the anonymous listener and Runnable classes reach this instance's
     * fields.
     */
    public static String getNetErrorMsg(BookListHelper helper){

        return helper.netErrorMsg;
    }

    public static Object getHistoryLock(BookListHelper helper){

        return helper.historyLock;
    }

    /**
     * 搜索
     */
    public void searchBooks(final String key, final int order, final int pageNum, final int perSize, final BookSummaryCallback callback){

        // An empty key or null callback returns without notifying anyone.
        if(TextUtils.isEmpty(key) || null == callback){

            return;
        }

        String url = BookApi.buildBookSearchUrl(key, pageNum, perSize, order);

        // The absolute URL from URL.buildUrl goes through the shared CacheLoader with the cache
        // directory as its path and string data requested.
        CacheLoader.getInstance().load(URL.buildUrl(url), PATH.getCacheDir(), false, true, CacheDataType.Strings, new LoadCallback() {

            @Override
            public void onLoadComplete(String url, String path, CacheDataType type, Object data, Result result) {

                // Any result whose type is not Strings counts as a failure, whatever data it
                // carries.
                if(type != CacheDataType.Strings){

                    callback.onError(key, pageNum);

                    return;
                }

                BookApi api = new BookApi();

                SingleResult<MixedItem[]> result2 = api.parseBookPage(data);

                // A null parse, a nonzero code or a missing value all go to onError; only a page
                // with a value reaches onSuccess.
                if(null == result2 || result2.code != 0 || null == result2.value){

                    callback.onError(key, pageNum);

                    return;
                }

                callback.onSuccess(key, pageNum, result2);
            }
        });
    }

    /** 添加图书接口
     *
     */
    public void addBooks(int booklistId, final String[] bookIds, final AddBooksCallback callback) {

        // Null or empty bookIds return with no callback, and the callback itself is not checked
        // for null.
        if(null == bookIds || bookIds.length == 0){

            return;
        }

        String url = BookApi.buildAddBooksUrl();

        Map<String, String> params = BookApi.buildAddBooksParams(booklistId, bookIds);

        UrlRewritingHttpClient client = new UrlRewritingHttpClient(new OnHttpEventListener() {

            @Override
            public void onHttpEvent(BaseHttpRequest httpRequest, int state, Object data) {

                switch (state){

                    // 请求失败
                    case 0:

                        callback.onError(0, BookListHelper.getNetErrorMsg(BookListHelper.this));
                        break;

                    // 请求成功
                    case 5:

                        if(null == data){

                            callback.onError(0, BookListHelper.getNetErrorMsg(BookListHelper.this));

                            break;
                        }

                        BookApi api = new BookApi();

                        // The reply goes through parseBooklistId and only its code and message are
                        // read; any parsed id is not used.
                        ApiResult result = api.parseBooklistId((String)data);

                        if(result.code == 0){

                            callback.onSuccess();
                        }
                        else{

                            callback.onError(result.code, result.message);
                        }

                        break;

                    default:

                        break;
                }
            }
        });

        client.post(url, params);
    }

    /** 搜索关键字提示
     *
     */
    public void loadSuggestions(final String key, final SuggestionCallback callback){

        // An empty key or null callback returns without notifying anyone.
        if(TextUtils.isEmpty(key) || null == callback){

            return;
        }

        String url = BookApi.buildSuggestionUrl(key);

        CacheLoader.getInstance().load(URL.buildUrl(url), PATH.getCacheDir(), false, true, CacheDataType.Strings, new LoadCallback() {

            @Override
            public void onLoadComplete(String url, String path, CacheDataType type, Object data, Result result) {

                // Unlike searchBooks, a wrong type here reports code 0 with the network-error text
                // rather than just the key.
                if(type != CacheDataType.Strings){

                    callback.onError(0, BookListHelper.getNetErrorMsg(BookListHelper.this));

                    return;
                }

                BookApi api = new BookApi();

                DataResult<TypedModel[]> rs = api.parseSuggestionResponse(data);

                // Nonzero codes pass the server's code and message on; code 0 hands rs.data to
                // onSuccess together with the requested key.
                if(rs.code != 0){

                    callback.onError(rs.code, rs.message);
                }
                else{

                    callback.onSuccess(key, rs.data);
                }
            }
        });
    }

    /**
     * Loads one page of book-list records for userName through CacheLoader; an empty userName or
     * null callback returns silently. Both outcomes pass back userName and pageNum, so the caller
     * can match each reply to its page.
     */
    public void loadBookListInfo(final String userName, int booklistId, final int pageNum, int perSize, final BookListInfoCallback callback){

        if(TextUtils.isEmpty(userName) || null == callback){

            return;
        }

        String url = BookApi.buildMixedSearchUrl(userName, pageNum, perSize, booklistId);

        CacheLoader.getInstance().load(URL.buildUrl(url), PATH.getCacheDir(), false, true, CacheDataType.Strings, new LoadCallback() {

            @Override
            public void onLoadComplete(String url, String path, CacheDataType type, Object data, Result result) {

                if(type != CacheDataType.Strings){

                    callback.onError(userName, pageNum);

                    return;
                }

                BookApi api = new BookApi();

                SingleResult<BookListRecord[]> result2 = api.parseBookListResponse(data);

                if(null == result2 || result2.code != 0 || null == result2.value){

                    callback.onError(userName, pageNum);

                    return;
                }

                callback.onSuccess(userName, pageNum, result2);
            }
        });
    }

    /** 加载书单详情
     *
     */
    public void loadBooklistDetail(int booklistId, int pageNum, int perSize, final DetailCallback callback){

        // Neither the callback nor the ids are checked first; the list id goes into the URL and
        // the paging values into the posted params.
        String url = BookApi.buildMyBooklistUrl(booklistId);

        Map<String, String> params = BookApi.buildPageParams(pageNum, perSize);

        UrlRewritingHttpClient client = new UrlRewritingHttpClient(new OnHttpEventListener() {

            @Override
            public void onHttpEvent(BaseHttpRequest httpRequest, int state, Object data) {

                switch (state){

                    // 请求失败
                    case 0:

                        callback.onError(0, BookListHelper.getNetErrorMsg(BookListHelper.this));
                        break;

                    // 请求成功
                    case 5:

                        if(null == data){

                            callback.onError(0, BookListHelper.getNetErrorMsg(BookListHelper.this));

                            break;
                        }

                        BookApi api = new BookApi();

                        SingleResult<BookListRecord[]> result = api.parseBooklistPage((String)data);

                        // Code 0 passes the whole SingleResult, paging fields included; any other
                        // code forwards the server's code and message.
                        if(result.code == 0){

                            callback.onSuccess(result);
                        }
                        else{

                            callback.onError(result.code, result.message);
                        }

                        break;

                    default:

                        break;
                }
            }
        });

        client.post(url, params);
    }

    /** 移除某一个历史记录
     *
     */
    public void removeHistory(int index){

        // index refers to getHistory order, not to the reordered searchHistory result, and must
        // lie inside the list or LinkedList.remove throws.
        history.remove(index);

        // Each change saves the whole list, replacing the file's contents.
        saveHistory(history);
    }

    /**
     * Empties the list and writes an empty JSON array, so the next load returns no entries.
     */
    public void clearHistory(){

        history.clear();

        saveHistory(history);
    }

    /**
     * 添加或更新历史搜索项
     */
    public void addHistory(String term){

        // An empty or null term is ignored and nothing is saved.
        if(TextUtils.isEmpty(term)){

            return;
        }

        // Scans from the end so that removing an index does not shift entries still to be visited;
        // this drops every copy of term and any null entries.
        for(int i = history.size() - 1; i >= 0; i--){

            String item = history.get(i);

            if(null == item || item.equals(term)){

                history.remove(i);
            }
        }

        history.addFirst(term);

        // Since these methods keep the list at MAX_HISTORY_SIZE or less, at most one item is over
        // the cap here: a full list of 30 plus a new term drops the oldest entry.
        if(history.size() > MAX_HISTORY_SIZE){

            history.removeLast();
        }

        saveHistory(history);
    }

    /**
     * Puts every entry, in list order, into a JSON array string and hands it to writeHistoryFile,
     * so the file is written later on another thread.
     */
    private void saveHistory(LinkedList<String> history){

        JSONArray array = new JSONArray();

        for(String item: history){

            array.put(item);
        }

        writeHistoryFile(array.toString());
    }

    /**
     * Each call starts a new thread, and historyLock lets only one of them write the file at a
     * time; FileOutputStream truncates the file, so each write replaces the previous content.
     */
    private void writeHistoryFile(final String content){

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {

                String path = PATH.getDataDir() + "booklist_search_history";

                File file = new File(path);

                synchronized(BookListHelper.getHistoryLock(BookListHelper.this)){

                    FileOutputStream outs = null;

                    try{

                        if(!file.exists()){

                            file.createNewFile();
                        }

                        outs = new FileOutputStream(file);

                        outs.write(content.getBytes());

                    }catch (Exception e){

                        // Write failures are only logged; the in-memory history is unaffected.
                        e.printStackTrace();
                    }
                    finally {

                        if(null != outs){

                            try {
                                outs.close();

                            } catch (IOException e) {

                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });

        // start() runs the write on a background thread, so this method returns before it finishes.
        thread.start();
    }
}
