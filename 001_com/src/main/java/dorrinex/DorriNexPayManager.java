/*
 * Talks to three account-signed HTTP endpoints: closing a signing, querying its status, and paging
 * through a book list. Each request method puts the user name into a map and passes it to
 * AccountAuthBase.signParams. It then appends the map as query text to a fixed URL, runs it
 * through URL.appendURLParam, and fires it on a new HttpChannel whose listener parses the JSON
 * reply only when code is 0. The two signing calls report through a SignStatusCallback passed per
 * call. loadBookList reports through the bookListCallback field, which setBookListCallback must
 * set beforehand, and it updates the shared totalPage and currentPage counters.
 */
package dorrinex;

import android.os.Bundle;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.setting.model.DorriNexBookBean;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import java.util.ArrayList;
import java.util.HashMap;

import net.jalvovia.HttpEventListener;

import account.AccountAuthBase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DorriNexPayManager {
    /**
     * These URLs end in '?' so that 'key=value&' pairs can be appended directly.
     */
    public static final String SIGN_STATUS_URL = URL.URL_BASE_PHP + "/zyus/alipay/sign/status?";
    public static final String SIGN_CLOSE_URL = URL.URL_BASE_PHP + "/zyus/alipay/sign/close?";
    public static final String BOOK_LIST_URL = URL.URL_BASE_PHP + "/zyus/order/see_after_pay/book_list?";
    public static final String SIGN_GUIDE_URL = URL.URL_BASE_PHP + "/zytc/public/index.php?ca=Order.SignGuide&source=setting";
    public BookListCallback bookListCallback;
    /**
     * Paging state copied from the last book-list reply's page_info; currentPage is advanced by
     * one each time results are delivered.
     */
    public int totalPage;
    public int currentPage;

    public DorriNexPayManager() {
        totalPage = 0;
        currentPage = 0;
    }

    /**
     * Sends the close request. On code 0, body status 0 goes to callback.onSigned, status 1 shows
     * a failure toast, and status 2 opens the returned payUrl in a new activity; other statuses
     * and unparseable replies produce nothing.
     */
    public void requestSign(final SignStatusCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("usr", Account.getInstance().getUserName());
        AccountAuthBase.signParams(params);
        HttpChannel ch = new HttpChannel();
        ch.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest httpRequest, int eventType, Object data) {
                // 5 is the "request finished" event
                if (eventType == 5) {
                    if (data != null && data instanceof String) {
                        try {
                            JSONObject json = new JSONObject((String) data);
                            // A missing code defaults to -1, so the reply is ignored like any
                            // other non-zero code.
                            int code = json.optInt("code", -1);
                            if (code == 0) {
                                JSONObject result = json.optJSONObject("body");
                                int status = result.optInt("status", -1);
                                if (status == 0) {
                                    if (callback != null) {
                                        callback.onSigned(status);
                                    }
                                } else if (status == 1) {
                                    PluginRely.showToast("解约失败");
                                } else if (status == 2) {
                                    Bundle arg = new Bundle();
                                    String payUrl = result.optString("payUrl");
                                    arg.putBoolean("newActivity", true);
                                    PluginRely.startActivityOrFragment(PluginRely.getCurrActivity(), payUrl, arg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        // sign_type=7 comes before the signed user parameters, and the whole string then goes
        // through URL.appendURLParam.
        String requestUrl = SIGN_CLOSE_URL + "sign_type=7&";
        requestUrl = requestUrl + Util.getUrledParamStr(params);
        ch.getString(URL.appendURLParam(requestUrl));
    }

    /**
     * Queries the status endpoint and forwards body.status, or -1 when it is absent, to
     * callback.onStatus. Nothing is reported when code is not 0 or parsing fails.
     */
    public void fetchSignStatus(final SignStatusCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("usr", Account.getInstance().getUserName());
        AccountAuthBase.signParams(params);
        HttpChannel ch = new HttpChannel();
        ch.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest httpRequest, int eventType, Object data) {
                if (eventType == 5) {
                    if (data != null && data instanceof String) {
                        try {
                            JSONObject json = new JSONObject((String) data);
                            int code = json.optInt("code", -1);
                            if (code == 0) {
                                JSONObject result = json.optJSONObject("body");
                                if (callback != null) {
                                    callback.onStatus(result.optInt("status", -1));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        String requestUrl = SIGN_STATUS_URL + "sign_type=7&";
        requestUrl = requestUrl + Util.getUrledParamStr(params);
        ch.getString(URL.appendURLParam(requestUrl));
    }

    public void loadBookList(final int page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("usr", Account.getInstance().getUserName());
        AccountAuthBase.signParams(params);
        HttpChannel ch = new HttpChannel();
        ch.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest httpRequest, int eventType, Object data) {
                // Any event other than 5 is reported as error() straight from the listener,
                // without posting to the UI thread as the success path does.
                if (eventType != 5) {
                    if (getBookListCallback(DorriNexPayManager.this) != null) {
                        getBookListCallback(DorriNexPayManager.this).error();
                    }
                } else if (data != null && data instanceof String) {
                    try {
                        JSONObject json = new JSONObject((String) data);
                        int code = json.optInt("code", -1);
                        if (code == 0) {
                            JSONObject result = json.optJSONObject("body");
                            if (result != null) {
                                JSONArray bookList = result.optJSONArray("list");
                                // An empty or missing list still leads to a delivery, with an
                                // empty books list.
                                final ArrayList<DorriNexBookBean> books = new ArrayList<>();
                                if (bookList != null && bookList.length() > 0) {
                                    for (int i = 0; i < bookList.length(); i++) {
                                        JSONObject bookJson = bookList.optJSONObject(i);
                                        DorriNexBookBean book = new DorriNexBookBean();
                                        // Missing fields default to id -1 and an empty name.
                                        book.setId(bookJson.optInt("id", -1));
                                        book.setName(bookJson.optString("name", ""));
                                        books.add(book);
                                    }
                                }
                                JSONObject pageInfo = result.optJSONObject("page_info");
                                // Without page_info the previous counters are kept.
                                if (pageInfo != null) {
                                    totalPage = pageInfo.optInt("total_page");
                                    currentPage = pageInfo.optInt("page");
                                }
                                PluginRely.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getBookListCallback(DorriNexPayManager.this) != null) {
                                            // loadMore and the page index are evaluated inside
                                            // run. With page 1 of 3 reported, loadMore is 1 < 3,
                                            // which is true, nextPageIndex is 2, and currentPage
                                            // is left at 2.
                                            getBookListCallback(DorriNexPayManager.this).onBookListLoaded(books,
                                                    currentPage < totalPage, ++currentPage);
                                        }
                                    }
                                });
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Pages are fixed at 20 books.
        String requestUrl = BOOK_LIST_URL + "page=" + page + "&page_size=20&";
        requestUrl = requestUrl + Util.getUrledParamStr(params);
        ch.getString(URL.appendURLParam(requestUrl));
    }

    /**
     * The listener reads the field through this accessor at callback time, so a callback set or
     * cleared after the request starts is the one used.
     */
    public static BookListCallback getBookListCallback(DorriNexPayManager dorriNexPayManager) {
        return dorriNexPayManager.bookListCallback;
    }

    public void setBookListCallback(BookListCallback bookListCallback) {
        this.bookListCallback = bookListCallback;
    }

    /**
     * error() reports a non-final HTTP event. onBookListLoaded gets the parsed books, whether
     * currentPage was below totalPage, and the next page number.
     */
    public interface BookListCallback {
        void error();

        void onBookListLoaded(ArrayList<DorriNexBookBean> arrayList, boolean loadMore, int nextPageIndex);
    }

    /**
     * Only requestSign calls onSigned, and only for status 0; only fetchSignStatus calls onStatus,
     * with the raw status.
     */
    public interface SignStatusCallback {
        void onSigned(int i);

        void onStatus(int i);
    }
}
