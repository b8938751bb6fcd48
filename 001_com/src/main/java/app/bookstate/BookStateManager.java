/*
 * Keeps an in-memory map of book states keyed by id, filled from a JSON "details" array that is
 * either read from the file cache or received as a string. parseDetails builds a new map, keeps an
 * existing entry unless the incoming "vid" is higher, replaces the shared map, optionally writes
 * it back through saveToStorage and notifies the listener. Lookups and totals treat entries whose
 * flag is -1 as absent, and resetBook clears one entry and persists the result. loadFromCache and
 * saveToStorage use the same cache key and the same JSON field names.
 */
package app.bookstate;

import android.os.Looper;
import android.text.TextUtils;

import alarm2.FileCache;

import app.pdf.SlideConfigManager;
import app.util2.StringUtil;

import com.torbedor.iReader.tools.LOG;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookStateManager {
    /**
     * The field is volatile so that a thread which sees a non-null instance also sees it fully
     * built, as the double-checked getInstance needs.
     */
    public static volatile BookStateManager instance;
    public BooksListener listener;
    public HashMap<String, BookState> books;


    /**
     * Lazy singleton. The null check is repeated inside the lock, so only one instance is
     * created.
     */
    public static BookStateManager getInstance() {
        if (instance == null) {
            synchronized (SlideConfigManager.class) {
                if (instance == null) {
                    instance = new BookStateManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null for an empty id, a missing map or key, and an entry whose flag is -1, so
     * callers only ever receive books that are set.
     */
    public final BookState getBook(String bookId) {
        if (StringUtil.isEmpty(bookId)) {
            return null;
        }
        BookState book = null;
        if (books != null && !books.isEmpty() && books.containsKey(bookId)) {
            book = books.get(bookId);
            if(book.isSet()){
                return book;
            }
        }
        return null;
    }

    public final BookState findInList(ArrayList<BookState> bookList, String bookId) {
        if (StringUtil.isEmpty(bookId)) {
            return null;
        }
        int size = bookList == null ? 0 : bookList.size();
        for (int i = 0; i < size; i++) {
            BookState book = bookList.get(i);
            if (book.bookId.equals(bookId)) {
                if(book.isSet()){
                    return null;
                }
                return book;
            }
        }
        return null;
    }


    /**
     * Adds up quantity over entries whose flag is not -1. For example, flags 0, 1 and -1 with
     * quantities 2, 3 and 5 give 5.
     */
    public final int getTotalQuantity() {

        int totalQuantity = 0;
        if (books == null || books.isEmpty()) {
            return totalQuantity;
        }
        Set<Map.Entry<String, BookState>> entries = books.entrySet();
        for (Map.Entry<String, BookState> book : entries) {
            BookState temp = book.getValue();
            if(temp.flag != -1){
                totalQuantity += temp.quantity;
            }
        }
        return totalQuantity;
    }


    /**
     * Returns a new list copied from the map values, or null rather than an empty list when there
     * are no books, so callers must check for null.
     */
    public synchronized  ArrayList<BookState> getBookList() {
        if (books == null || books.isEmpty()) {
            return null;
        }

        Collection<BookState> list = books.values();
        if (list != null && list.size() > 0) {
            return new ArrayList<BookState>(list);
        }
        return null;
    }

    /**
     * Replaces the map with whatever parseDetails returns, so an empty cache, "ok" or an empty
     * details array leaves books null. The cache is not rewritten on this path.
     */
    public void loadFromCache() {
        String cache = FileCache.getInstance().readData(String.valueOf(5));
        books = parseDetails(cache, false);
    }

    /**
     * The return value is ignored because parseDetails itself swaps in the new map, saves it and
     * notifies the listener.
     */
    public void updateFromJson(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        parseDetails(jsonStr, true);
    }




    /**
     * Returns null for empty input, the literal "ok", or a missing or empty details array. In
     * those cases the current map is left as it is.
     */
    public final HashMap<String, BookState> parseDetails(String json, boolean updateCache) {

        if (StringUtil.isEmpty(json) || json.equalsIgnoreCase("ok")) {
            return null;
        }

        HashMap<String, BookState> updateBooks = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray details = jsonObject.optJSONArray("details");
            if (details == null || details.length() == 0) {
                return null;
            }
            updateBooks = new HashMap<>();
            for (int i = 0; i < details.length(); i++) {
                JSONObject obj = details.optJSONObject(i);
                String bookId  = obj.optString("id", "");
                int version = obj.optInt("vid", 0);

                BookState book = null;
                if(books != null){
                    book = books.get(bookId);
                }
                // An incoming entry replaces the current one only when the book is new or its vid
                // is higher. With current vid 3, an incoming vid 3 keeps the old object along with
                // its local quantity and flag, while vid 4 builds a fresh one from the JSON.
                if (book == null || book.version < version) {
                    book = new BookState();
                    book.bookId = obj.optString("id", "");
                    book.quantity = obj.optInt("num", 0);
                    book.flag = obj.optInt("flag", -1);
                    book.version = obj.optInt("vid", 0);
                }
                updateBooks.put(book.bookId, book);

            }
            // Books missing from this payload are dropped, because the whole map is replaced
            // rather than merged.
            books = updateBooks;

            if (updateCache) {
                saveToStorage();
            }
            if (listener != null) {
                listener.onBooksChanged(updateBooks);
            }

        } catch (JSONException e) {
            // A failure before books is reassigned is only logged, and it leaves the shared map,
            // the cache and the listener untouched.
            LOG.e(e);
        }catch(Exception e )  {
            LOG.e(e);
        }

        return updateBooks;

    }


    /**
     * Returns true only when the book exists and is set. It then zeroes quantity, marks the book
     * unset, saves, and notifies the listener with the full map. Any exception, such as books
     * being null, ends in false.
     */
    public synchronized boolean resetBook(String bookId) {
        if (StringUtil.isEmpty(bookId)) {
            return false;
        }
        try {
            if (books.containsKey(bookId)) {
                BookState book = books.get(bookId);

                if (book.flag == -1) {
                    return false;
                }

                book.reset();
                saveToStorage();
                if (listener != null) {
                    listener.onBooksChanged(books);
                }
                return true;
            } else {
                return false;
            }
        }catch(Exception e){

        }
        return false;

    }

    /**
     * A call from any thread other than the main looper's is ignored without notice.
     */
    public synchronized void setBooks(HashMap<String, BookState> books) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            this.books = books;
        }
    }


    public synchronized void setListener(BooksListener listener) {
        this.listener = listener;
    }


    /**
     * Writes every entry, unset ones included, in the same "details" layout and field names that
     * parseDetails reads, so a later loadFromCache restores it. If building the JSON fails,
     * nothing is written.
     */
    public void saveToStorage() {
        JSONObject jsonObject = new JSONObject();
        try {

            JSONArray details = new JSONArray();

            Set<Map.Entry<String, BookState>> entries = books.entrySet();
            for (Map.Entry<String, BookState> book : entries) {
                BookState temp = book.getValue();
                JSONObject obj = new JSONObject();
                obj.put("vid", temp.version);
                obj.put("num", temp.quantity);
                obj.put("flag", temp.flag);
                obj.put("id", temp.bookId);
                details.put(obj);
            }
            jsonObject.put("details", details);

        } catch (JSONException e) {
            LOG.e(e);
            return;
        }
        FileCache.getInstance().updateData(String.valueOf(5), jsonObject.toString());

    }

}
