/*
 * Static helpers for book pages and book-related text: building a booklist share JSON, opening a
 * book page by ISBN or by key through Online.startURL, reformatting a date-time string, checking
 * the network and joining book names. The ISBN openers pass their URL through URL.Listen before
 * opening it, while the key openers open theirs as built. Each opener passes -1 and an empty
 * string as the other arguments to Online.startURL.
 */
package yb;

import android.text.TextUtils;

import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.read.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class BookUrlHelper {

    public static final int BOOK_REQUEST_31219 = 31219;
    public static final int BOOK_REQUEST_31200 = 31200;
    public static final int BOOK_REQUEST_31207 = 31207;
    public static final int BOOK_REQUEST_31216 = 31216;
    public static final int BOOK_REQUEST_31218 = 31218;
    public static final int BOOK_REQUEST_31205 = 31205;
    public static final int BOOK_REQUEST_31217 = 31217;
    public static final int BOOK_REQUEST_31214 = 31214;
    public static final int BOOK_REQUEST_31213 = 31213;
    public static final int BOOK_REQUEST_31204 = 31204;
    public static final int BOOK_REQUEST_31206 = 31206;
    public static final int BOOK_REQUEST_31203 = 31203;
    public static final int BOOK_REQUEST_31202 = 31202;
    public static final int BOOK_REQUEST_31201 = 31201;
    public static final int BOOK_REQUEST_31215 = 31215;
    public static final int BOOK_REQUEST_31220 = 31220;

    /**
     * The attr object is put into action before its sub_type is set; org.json keeps the reference,
     * so the added key still shows in the result.
     */
    public static JSONObject buildBooklistJson(String title, String summary, String url, String picUrl) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            JSONObject action = new JSONObject();
            JSONObject attr = new JSONObject();
            action.put("type", "activity");
            action.put("pos", "bookshop");
            action.put("attr", attr);
            attr.put("sub_type", "booklist");
            json.put("title", title);
            json.put("summary", summary);
            json.put("url", url);
            json.put("picUrl", picUrl);
            json.put("shareType", "none");
            json.put("Speaker", "");
            json.put("isEdit", false);
            json.put("attract", action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static void  openBookView1ByIsbn(String isbn) {
        // The ISBN goes into the last query parameter as given.
        String bookUrl = "https://books.example/zyhw/u/p/book.php?pk=client_bookView1&key=4BISBN1&isbnCode="+isbn;
        bookUrl = URL.Listen(bookUrl);
        Online.startURL(bookUrl, -1, "");
    }

    public static void  openBookView0ByIsbn(String isbn) {
        String bookUrl = "https://books.example/zyhw/u/p/book.php?pk=client_bookView0&key=4BISBN1&isbnCode="+isbn;
        bookUrl = URL.Listen(bookUrl);
        Online.startURL(bookUrl, -1, "");
    }

    public static void  openBookView2ByIsbn(String isbn) {
        String bookUrl = "https://books.example/zyhw/u/p/book.php?pk=client_bookView2&key=4BISBN1&isbnCode="+isbn;
        bookUrl = URL.Listen(bookUrl);
        Online.startURL(bookUrl, -1, "");
    }

    public static void  openBookView2ByKey(String key) {
        // The key is joined straight onto the fixed key prefix, and this URL skips URL.Listen.
        String bookUrl = "https://books.example/zyhw/u/p/book.php?pk=client_bookView2&key=17B"+key;
        Online.startURL(bookUrl, -1, "");
    }

    public static void  openBookView1ByKey(String key) {
        String bookUrl = "https://books.example/zyhw/u/p/book.php?pk=client_bookView1&key=17B"+key;
        Online.startURL(bookUrl, -1, "");
    }

    public static void  openBookView0ByKey(String key) {
        String bookUrl = "https://books.example/zyhw/u/p/book.php?pk=client_bookView0&key=17B"+key;
        Online.startURL(bookUrl, -1, "");
    }

    public static String formatDate(String dateStr) {
        // hh reads hours as 1 to 12. Text that fails to parse is returned unchanged; otherwise
        // only the date part is kept, so input in the yyyy-MM-dd hh:mm:ss shape comes back as
        // yyyy-MM-dd.
        SimpleDateFormat orinigin = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date;
        try {
            date = orinigin.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            return dateStr;
        }
        return format.format(date);
    }
    public static boolean isNetUnavailable() {
        // Net type -1 counts as no network: a toast is shown and true is returned, so callers can
        // simply stop.
        if (DeviceInfor.getNetType(APP.getAppContext()) == -1) {
            APP.showToast(R.string.tip_net_error);
            return true;
        }
        return false;
    }

    public static boolean isEqualNonEmpty(String status, String bookName) {
        // An empty or null status never matches, so two empty strings give false. Otherwise this
        // is a plain equals check, and a null bookName gives false.
        if (TextUtils.isEmpty(status)) {
            return false;
        }
        if (status.equals(bookName)) {
            return true;
        }
        return false;
    }

    /**
     * Joins the names of the mentioned books, each followed by a space, after a leading line break.
     * @param tags
     * @return
     */
    public static String buildTagString(ArrayList<CommentDetail> tags) {
        String tagStr = "";
        // For books named A and B the result is a line break followed by "A B ", with a trailing
        // space; null or empty input gives an empty string.
        if (tags != null && tags.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (CommentDetail t: tags) {
                sb.append(t.bookName + " ");
            }
            sb.insert(0, "\n");
            tagStr = sb.toString();
        }
        return tagStr;
    }
}
