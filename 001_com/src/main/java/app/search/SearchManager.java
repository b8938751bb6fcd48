package app.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torbedor.iReader.Plug.IHttpEvent;
import com.torbedor.iReader.Plug.IPlatform;
import com.torbedor.iReader.Plug.Search.LocalSearchBookInfo;
import com.torbedor.iReader.plugin.PlatForm;
import com.torbedor.iReader.search.net.Result;
import com.torbedor.read.search.model.HotWordBody;
import com.torbedor.read.search.model.HotWordItem;
import com.torbedor.read.search.model.SearchRecommendBook;
import com.torbedor.read.search.model.SearchRecommendBookBody;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import e9.PagedResult;
import e9.PrioritizedItem;
import e9.TypedValue2;

/**
 * The search screens' data: the host platform, search history, hot words, hint words and the
 * online requests (results, suggestions, ISBN notice). History and hot-word state are kept in the
 * "search" preferences.
 */
public class SearchManager {
    public static final int MAX_HISTORY = 30;
    private static final String PREFS = "search";
    private static final String KEY_HISTORY = "history";
    private static final String KEY_WORDS = "search_words";
    private static final String KEY_HOT_POS = "hot_word_pos";

    public interface HotWordCallback {
        void onHotWords(List<HotWordItem> words);

        void onError(int errorCode, String errorMsg);
    }

    public interface RecommendCallback {
        void onRecommend(List<SearchRecommendBook> books);

        void onError(int errorCode, String errorMsg);
    }

    public interface BookSearchCallback {
        void onResult(String key, TypedValue2[] suggestions, PrioritizedItem[] books);

        void onError(int errorCode, String errorMsg);
    }

    public interface SearchCallback {
        void onResult(String keyword, int page, PagedResult<?>[] groups);

        void onError(String keyword, int page);
    }

    public interface SuggestCallback {
        void onSuccess();

        void onFailure(int id, String message);
    }

    private static SearchManager instance;

    private IPlatform platform;
    private LinkedList<String> history;
    private String searchKey = "";

    public static synchronized SearchManager getInstance() {
        if (instance == null) {
            instance = new SearchManager();
        }
        return instance;
    }

    public synchronized IPlatform getPlatform() {
        if (platform == null) {
            platform = new PlatForm();
        }
        return platform;
    }

    private SharedPreferences prefs() {
        return getPlatform().getAPPContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Where the current search was started from; sent with each result request. */
    public void setSearchKey(String key) {
        searchKey = key == null ? "" : key;
    }

    // ---- local books

    public LocalSearchBookInfo[] searchLocalBooks(String key) {
        LocalSearchBookInfo[] books = getPlatform().searchLocalBook(key);
        return books == null ? new LocalSearchBookInfo[0] : books;
    }

    // ---- history (newest first, no repeats, at most MAX_HISTORY words)

    public synchronized void loadHistory() {
        history = new LinkedList<>();
        String saved = prefs().getString(KEY_HISTORY, "");
        if (TextUtils.isEmpty(saved)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(saved);
            for (int i = 0; i < array.length(); i++) {
                history.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void saveHistory() {
        prefs().edit().putString(KEY_HISTORY, new JSONArray(history).toString()).apply();
    }

    public synchronized LinkedList<String> getHistory() {
        if (history == null) {
            loadHistory();
        }
        return new LinkedList<>(history);
    }

    public synchronized void addHistory(String word) {
        if (TextUtils.isEmpty(word)) {
            return;
        }
        getHistory();
        history.remove(word);
        history.addFirst(word);
        while (history.size() > MAX_HISTORY) {
            history.removeLast();
        }
        saveHistory();
    }

    /** The result page records each keyword it searches in the history. */
    public void saveKeyword(String word) {
        addHistory(word);
    }

    public synchronized void removeHistory(String word) {
        getHistory();
        if (history.remove(word)) {
            saveHistory();
        }
    }

    public synchronized void removeHistoryAt(int pos) {
        getHistory();
        if (pos >= 0 && pos < history.size()) {
            history.remove(pos);
            saveHistory();
        }
    }

    public synchronized void clearHistory() {
        history = new LinkedList<>();
        saveHistory();
    }

    /** History words that hold the key, ignoring case. */
    public synchronized String[] searchHistory(String key) {
        List<String> found = new ArrayList<>();
        String lower = key == null ? "" : key.toLowerCase();
        for (String word : getHistory()) {
            if (word.toLowerCase().contains(lower)) {
                found.add(word);
            }
        }
        return found.toArray(new String[0]);
    }

    // ---- hint words and hot words

    public void saveSearchWords(List<String> words) {
        prefs().edit().putString(KEY_WORDS, new JSONArray(words).toString()).apply();
    }

    /** The words the search box offers as hint (saved from the last hot words). */
    public List<String> getSuggestions() {
        List<String> words = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(prefs().getString(KEY_WORDS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                words.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return words;
    }

    /** The hot word the next "change" starts from. */
    public int getLastShowPos() {
        return prefs().getInt(KEY_HOT_POS, 0);
    }

    public void saveHotWords(int pos) {
        prefs().edit().putInt(KEY_HOT_POS, pos).apply();
    }

    /** Loads the hot words; the callback hears the list or the error. */
    public void setHotWordCallback(final HotWordCallback callback) {
        getPlatform().startHttpGet(SearchJsonParser.hotWordsUrl(), false, new IHttpEvent() {
            @Override
            public void onHttpEventSuccess(Object result) {
                try {
                    Result<HotWordBody> r = new Gson().fromJson((String) result,
                            new TypeToken<Result<HotWordBody>>() {}.getType());
                    if (r != null && r.isOk() && r.body != null) {
                        callback.onHotWords(r.body.getWord_list());
                        return;
                    }
                    callback.onError(r == null ? -1 : r.code, r == null ? "" : r.msg);
                } catch (RuntimeException e) {
                    callback.onError(-1, e.getMessage());
                }
            }

            @Override
            public void onHttpEventError(int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }

    /** Loads the books recommended on the search page; the callback is told on the main thread (it fills views). */
    public void setRecommendCallback(final RecommendCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        getPlatform().startHttpGet(SearchJsonParser.recommendBooksUrl(), false, new IHttpEvent() {
            @Override
            public void onHttpEventSuccess(Object result) {
                try {
                    final Result<SearchRecommendBookBody> r = new Gson().fromJson((String) result,
                            new TypeToken<Result<SearchRecommendBookBody>>() {}.getType());
                    if (r != null && r.isOk() && r.body != null) {
                        main.post(() -> callback.onRecommend(r.body.getBook_list()));
                        return;
                    }
                    main.post(() -> callback.onError(r == null ? -1 : r.code, r == null ? "" : r.msg));
                } catch (RuntimeException e) {
                    main.post(() -> callback.onError(-1, e.getMessage()));
                }
            }

            @Override
            public void onHttpEventError(int code, String msg) {
                main.post(() -> callback.onError(code, msg));
            }
        });
    }

    // ---- online search

    /** Suggestion words and the books a suggestion reply names directly. */
    public void searchBooks(final String key, final BookSearchCallback callback) {
        getPlatform().startHttpGet(SearchJsonParser.suggestionUrl(key), true, new IHttpEvent() {
            @Override
            public void onHttpEventSuccess(Object result) {
                SearchJsonParser parser = new SearchJsonParser();
                Result<TypedValue2[]> words = parser.parseSuggestionResponse(result);
                if (words == null || !words.isOk()) {
                    callback.onError(words == null ? -1 : words.code, words == null ? "" : words.msg);
                    return;
                }
                Result<PrioritizedItem[]> books = parser.parseBookListResponse(result);
                callback.onResult(key, words.body == null ? new TypedValue2[0] : words.body,
                        books == null || books.body == null ? new PrioritizedItem[0] : books.body);
            }

            @Override
            public void onHttpEventError(int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }

    /** One page (1-based) of results; the callback gets the page asked for with the groups. */
    public void search(final String keyword, int suggestType, String type, final int page, int pageSize,
                       final SearchCallback callback) {
        String url = SearchJsonParser.searchMultipleUrl(type, keyword, page, pageSize, suggestType);
        if (!TextUtils.isEmpty(searchKey)) {
            url += "&from=" + searchKey;
        }
        getPlatform().startHttpGet(url, false, new IHttpEvent() {
            @Override
            public void onHttpEventSuccess(Object result) {
                Result<PagedResult<?>[]> r = new SearchJsonParser().parseHomeResponse(result);
                if (r == null || !r.isOk()) {
                    callback.onError(keyword, page);
                } else {
                    callback.onResult(keyword, page, r.body);
                }
            }

            @Override
            public void onHttpEventError(int code, String msg) {
                callback.onError(keyword, page);
            }
        });
    }

    /** Asks to be told when the paper book of the ISBN comes online. */
    public void subscribeIsbnBook(String isbn, final SuggestCallback callback) {
        getPlatform().startHttpGet(SearchJsonParser.isbnNoticeUrl(isbn), false, new IHttpEvent() {
            @Override
            public void onHttpEventSuccess(Object result) {
                Result<Boolean> r = new SearchJsonParser().parseStatusResponse(result);
                if (r != null && r.isOk() && Boolean.TRUE.equals(r.body)) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(r == null ? -1 : r.code, r == null ? "" : r.msg);
                }
            }

            @Override
            public void onHttpEventError(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }
}
