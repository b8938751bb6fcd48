/*
 * Fetches a cloud book list like BookListLoader, but without page counts or sorting. The bookList
 * in the decoded reply goes to AlreBexUtil.parseAlreBexList, and the result is handed to the
 * LoadCallback with zero page and total counts. Transport event 0 reports an empty error message.
 * An empty or unparsable reply reports a fixed message.
 */
package app.aldaRel;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.BaseHttpRequest;

import java.util.ArrayList;

import net.jalvovia.HttpEventListener;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util5.ZipExtractor;
import sync.LoadCallback;

public class SimpleBookListLoader extends CloudTask {

    /**
     * Can be replaced through setCallback; when it is null, results and errors are dropped.
     */
    public LoadCallback callback;
    public int pageSize;
    /**
     * Not sent with the request; it is only echoed in onLoaded.
     */
    public int categoryId;

    public SimpleBookListLoader(LoadCallback callback, int categoryId, String token, String usr, String rgt) {
        super(null, token, usr, rgt);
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
        // Stays null when bookList is empty, so onLoaded then receives null instead of an empty
        // list.
        ArrayList list = null;
        if (obj != null && obj.length > 0) {
            try {
                byte[] myResult = obj;
                byte[] json = ZipExtractor.decode(myResult);
                String res = new String(json, "UTF-8");
                LOG.I("Cloud", res);
                JSONObject result = new JSONObject(res);
                JSONObject owner = result.optJSONObject("res");
                // getJSONArray throws when bookList is missing, and a missing res makes owner
                // null; both cases reach the catch and the error callback.
                JSONArray books = owner.getJSONArray("bookList");
                int size = books ==null ? 0 : books.length();
                LOG.I("LOG", "size:" + size);
                if (size > 0) {
                    list = AlreBexUtil.parseAlreBexList(books);
                }
                if (callback != null) {
                    // Both counts are always 0 because this loader reads no paging fields.
                    callback.onLoaded(categoryId, list, 0, 0);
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
