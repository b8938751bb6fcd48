/*
 * Static helpers for the book list screens. checkNetError stops network work and shows a toast
 * when there is no connection. buildShareJson and its variant build the share object.
 * joinBookNames and formatDate shape display text. Each open method builds a detail or ISBN page
 * URL from an id. It routes that URL through PageRouter when the current activity is an
 * ActivityBase, and through Online.startURL otherwise.
 */
package ui;

import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.online.ui.booklist.detail.BeanReplenishBook2;
import com.torbedor.iReader.tools.LOG;
import app.navigation.PageRouter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class BookListHelper {
    /**
     * Result codes for book list requests. Only 31201 is checked by code here, as the string
     * "31201" in LikeResponseHandler.
     */
    public static final int BOOKLIST_CODE_31200 = 31200;
    public static final int BOOKLIST_CODE_31201 = 31201; // 重复点赞
    public static final int BOOKLIST_CODE_31202 = 31202;
    public static final int BOOKLIST_CODE_31203 = 31203;
    public static final int BOOKLIST_CODE_31204 = 31204;
    public static final int BOOKLIST_CODE_31205 = 31205;
    public static final int BOOKLIST_CODE_31206 = 31206;
    public static final int BOOKLIST_CODE_31207 = 31207;
    public static final int BOOKLIST_CODE_31213 = 31213;
    public static final int BOOKLIST_CODE_31214 = 31214;
    public static final int BOOKLIST_CODE_31215 = 31215;
    public static final int BOOKLIST_CODE_31216 = 31216;
    public static final int BOOKLIST_CODE_31217 = 31217;
    public static final int BOOKLIST_CODE_31218 = 31218;
    public static final int BOOKLIST_CODE_31219 = 31219;
    public static final int BOOKLIST_CODE_31220 = 31220;

    /**
     * Returns true, after a toast, only when DeviceInfor.getNetType reports -1. Any other value
     * counts as connected, so callers stop on true.
     */
    public static boolean checkNetError() {
        if (DeviceInfor.getNetType(APP.getAppContext()) != -1) {
            return false;
        }
        APP.showToast(R.string.tip_net_error);
        return true;
    }

    /**
     * Fills the attract block with type "activity" and pos "bookshop".
     */
    public static JSONObject buildShareJson(String title, String summary, String url, String imageUrl) {
        return buildShareJsonWithAttract(title, summary, url, imageUrl, "activity", "bookshop");
    }

    /**
     * Builds {title, summary, url, picUrl, shareType "none", Speaker "", isEdit false, attract
     * {type, pos, attr {sub_type "booklist"}}}. If a put throws, the error is logged and the
     * object built so far is returned.
     */
    public static JSONObject buildShareJsonWithAttract(String title, String summary, String url, String imageUrl, String type, String pos) {
        JSONObject shareJson = null;
        try {
            shareJson = new JSONObject();
            JSONObject attract = new JSONObject();
            JSONObject attrJson = new JSONObject();
            attract.put("type", type);
            attract.put("pos", pos);
            attract.put("attr", attrJson);
            // attrJson is filled after it is put into attract. This still lands in the result
            // because attract holds the same object.
            attrJson.put("sub_type", "booklist");
            shareJson.put("title", title);
            shareJson.put("summary", summary);
            shareJson.put("url", url);
            shareJson.put("picUrl", imageUrl);
            shareJson.put("shareType", "none");
            shareJson.put("Speaker", "");
            shareJson.put("isEdit", false);
            shareJson.put("attract", attract);
        } catch (JSONException e) {
            LOG.e(e);
        }
        return shareJson;
    }

    /**
     * Each name gets a trailing space and the whole string starts with a newline: names A and B
     * give "\nA B ". A null or empty list gives "" with no newline.
     */
    public static String joinBookNames(ArrayList<BeanReplenishBook2> items) {
        if (items == null || items.size() <= 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            sb.append(((BeanReplenishBook2) iterator.next()).mBookName + " ");
        }
        return "\n" + sb.toString();
    }

    /**
     * Keeps only the date part of a "yyyy-MM-dd hh:mm:ss" string. When parsing fails the input
     * comes back unchanged, so callers still get text to show.
     */
    public static String formatDate(String strTime) {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        DateFormat newFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return newFormat.format(format.parse(strTime));
        } catch (ParseException e) {
            LOG.e(e);
            return strTime;
        }
    }

    /**
     * Appends bookId to the base URL. A null current activity, or one that is not an ActivityBase,
     * goes to Online.startURL with an empty second argument; otherwise PageRouter opens the URL
     * from that activity. The next two methods differ only in base URL.
     */
    public static void openOnlineDetail0(String bookId) {
        String url = URL.URL_BOOK_ONLINE_DETAIL0 + bookId;
        if (APP.getCurrActivity() == null || !(APP.getCurrActivity() instanceof ActivityBase)) {
            Online.startURL(url, "");
        } else {
            PageRouter.open((ActivityBase) APP.getCurrActivity(), url, null);
        }
    }

    public static void openOnlineDetail1(String bookId) {
        String url = URL.URL_BOOK_ONLINE_DETAIL1 + bookId;
        if (APP.getCurrActivity() == null || !(APP.getCurrActivity() instanceof ActivityBase)) {
            Online.startURL(url, "");
        } else {
            PageRouter.open((ActivityBase) APP.getCurrActivity(), url, null);
        }
    }

    public static void openOnlineDetail2(String bookId) {
        String url = URL.URL_BOOK_ONLINE_DETAIL2 + bookId;
        if (APP.getCurrActivity() == null || !(APP.getCurrActivity() instanceof ActivityBase)) {
            Online.startURL(url, "");
        } else {
            PageRouter.open((ActivityBase) APP.getCurrActivity(), url, null);
        }
    }

    /**
     * Same routing as openOnlineDetail0, but the URL passes through URL.appendURLParam after the
     * ISBN string is appended. The next two differ only in base URL.
     */
    public static void openIsbnBook0(String isbnNoStr) {
        String url = URL.appendURLParam(URL.URL_BOOKLIST_ISBN_BOOK0 + isbnNoStr);
        if (APP.getCurrActivity() == null || !(APP.getCurrActivity() instanceof ActivityBase)) {
            Online.startURL(url, "");
        } else {
            PageRouter.open((ActivityBase) APP.getCurrActivity(), url, null);
        }
    }

    public static void openIsbnBook1(String isbnNoStr) {
        String url = URL.appendURLParam(URL.URL_BOOKLIST_ISBN_BOOK1 + isbnNoStr);
        if (APP.getCurrActivity() == null || !(APP.getCurrActivity() instanceof ActivityBase)) {
            Online.startURL(url, "");
        } else {
            PageRouter.open((ActivityBase) APP.getCurrActivity(), url, null);
        }
    }

    public static void openIsbnBook2(String isbnNoStr) {
        String url = URL.appendURLParam(URL.URL_BOOKLIST_ISBN_BOOK2 + isbnNoStr);
        if (APP.getCurrActivity() == null || !(APP.getCurrActivity() instanceof ActivityBase)) {
            Online.startURL(url, "");
        } else {
            PageRouter.open((ActivityBase) APP.getCurrActivity(), url, null);
        }
    }

    /**
     * False whenever str is null or empty, even when both strings match: ("", "") and (null, null)
     * give false, and ("a", "a") gives true.
     */
    public static boolean equalsNonEmpty(String str, String anotherStr) {
        return !TextUtils.isEmpty(str) && str.equals(anotherStr);
    }

}
