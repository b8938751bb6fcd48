/*
 * Fetches one page of a book list with an HTTP GET and reports the result to a ListLoadListener.
 * doWork() installs the event listener before starting the request. The response body is decoded
 * with ByteCodec, read as UTF-8 JSON, and the res.bookList array is parsed into LocalBook objects.
 * Failures, empty bodies and parse errors all end in onError.
 */
package cloud;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.read.R;

import java.util.ArrayList;

import jd.ByteCodec;
import d9.ListLoadListener;
import d9.LocalBook;
import http.HttpChannel;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlreBexListTask extends CloudTask {

    public int count;

    /**
     * Echoed back in onListLoaded so the receiver knows which page the data belongs to.
     */
    public int page;

    public ListLoadListener callback;

    public AlreBexListTask(ListLoadListener callback, int pageId, String url, String user, String rights) {
        super(null, url, user, rights);
        this.page = pageId;
        this.callback = callback;
    }

    @Override
    public void doWork() {
        httpRequest.setListener(new OnHttpEventListener() {

            @Override
            public void onHttpEvent(HttpChannel request, int what, Object arg) {
                // Event 0 reports a failure, event 6 delivers the response body.
                if (what == 0) {
                    if (callback != null) {
                        // Transport failures report an empty message, unlike the parse path, which
                        // reports a localized error string.
                        callback.onError("");
                    }
                } else if (what == 6) {
                    parseResponse((byte[]) arg);
                }
            }
        });
        httpRequest.get(url);
    }

    /**
     * The listener can be swapped before the response arrives, because parseResponse reads
     * callback at delivery time.
     */
    public void setCallback(ListLoadListener listener) {
        this.callback = listener;
    }

    private void parseResponse(byte[] data) {
        // If isActive() reports false, the response is dropped and no callback fires.
        if (!isActive()) return;
        try {
            if (data == null || data.length <= 0) {
                if (callback != null) {
                    callback.onError(APP.getString(R.string.chapter_page_load_error));
                }
            } else {
                byte[] outData = ByteCodec.decode(data);
                String result = new String(outData, "UTF-8");
                LOG.I("Cloud", result);
                JSONObject jsonObject = new JSONObject(result);

                // If res is missing, optJSONObject yields null, and the call on it throws. A
                // missing bookList throws too; both cases land in the catch below and report an
                // error.
                JSONArray ary = jsonObject.optJSONObject("res").getJSONArray("bookList");
                int size = ary == null ? 0 : ary.length();
                LOG.I("LOG", "size:" + size);

                ArrayList<LocalBook> pageData = null;
                // An empty array leaves pageData null rather than an empty list, so listeners must
                // handle null.
                if (size > 0) {
                    pageData = CloudSyncUtils.parseBookList(ary);
                }

                if (callback != null) {
                    // The two trailing arguments are always 0 here.
                    callback.onListLoaded(page, pageData, 0, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(APP.getString(R.string.chapter_page_load_error));
            }
        }
    }

}
