/*
 * Fetches one page of the cloud book list with a GET on the inherited channel and decodes the
 * compressed JSON reply. It passes the parsed BookInfo2 entries, sorted with AlreBexUtil's time
 * comparator, to the LoadCallback together with the page and total counts. Transport event 0
 * reports an empty error message. An empty or unparsable reply reports a fixed message.
 */
package app.aldaRel;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.BaseHttpRequest;

import java.util.ArrayList;
import java.util.Collections;

import net.jalvovia.HttpEventListener;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util5.ZipExtractor;
import sync.BookInfo2;
import sync.LoadCallback;

public class BookListLoader extends CloudTask {


    /**
     * Can be replaced through setCallback; when it is null, results and errors are dropped.
     */
    public LoadCallback callback;
    /**
     * Not sent with the request; it is only echoed in onLoaded so the caller can tell which
     * category the page belongs to.
     */
    public int categoryId;
    /**
     * Overwritten from each parsed reply.
     */
    public int totalPages;

    public BookListLoader(LoadCallback callback, int categoryId, String token, String url, String userName) {
        super(null, token, url, userName);
        this.categoryId = categoryId;
        this.callback = callback;
    }



    @Override
    public void doWork() {
        channel.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest req, int event, Object obj) {
                // Only event 6 is parsed and event 0 is treated as an error; any other event is
                // ignored.
                if (event == 6) {
                    handleBookList((byte[]) obj);
                } else if (event == 0) {
                    if (callback != null) {
                        callback.onError("");
                    }
                }
            }
        });
        channel.getBytesIdentity(token);
    }

    /**
     * 解析云端返回的书籍列表
     */
    public final void handleBookList(byte[] obj) {
        if (!super.isCancelled()){
            return;
        }
        ArrayList<BookInfo2> list = new ArrayList<>();
        // A null or empty reply skips parsing and falls through to the error callback at the end.
        if (obj != null && obj.length > 0) {
            try {
                byte[] myResult = obj;
                byte[] json = ZipExtractor.decode(myResult);
                String res = new String(json, "UTF-8");
                LOG.I("Cloud", res);
                JSONObject result = new JSONObject(res);
                JSONObject owner = result.optJSONObject("res");
                // getInt throws when totalPages or total is missing, and a missing res makes owner
                // null; in each case the catch logs the error and the error callback runs.
                totalPages = owner.getInt("totalPages");
                int totalNums = owner.getInt("total");
                JSONArray books = owner.getJSONArray("bookList");
                int size = books == null ? 0 : books.length();
                LOG.I("LOG", "size:" + size);
                if (size > 0) {
                    for (int j = 0; j < size; j++) {
                        JSONObject obj2 = books.getJSONObject(j);
                        // Entries for which parseBookInfo returns null are skipped, so the list
                        // can be shorter than size.
                        BookInfo2 vo = AlreBexUtil.parseBookInfo(obj2);
                        if (vo != null){
                            list.add(vo);
                        }
                    }
                    if (list.size() > 1) {
                        Collections.sort(list, AlreBexUtil.bookInfoTimeComparator());
                    }
                }
                if (callback != null) {
                    callback.onLoaded(categoryId, list, totalPages, totalNums);
                }
                // This return keeps the success path from also reaching the error callback below.
                return;
            } catch (Exception e) {
                LOG.e(e);
            }
        }
        // Reached when the reply is empty or when any step of parsing threw.
        if (callback != null) {
            callback.onError("云端书籍列表获取失败");
        }
    }

    public void setCallback(LoadCallback callback) {
        this.callback = callback;
    }
}
