/*
 * Asks the server to delete one or more books with a single GET request whose bookIds parameter
 * joins the ids with commas. The callback receives the request's result, or code 0 when there are
 * no ids, along with the ids.
 */
package app.cloud;

import com.torbedor.iReader.app.URL;
import com.torbedor.net.OnHttpEventListener;

import com.torbedor.net.BaseHttpRequest;
import net.UrlRewritingHttpClient;
import app.util2.StringUtil;

public class DeleteBooksHelper {

    public UrlRewritingHttpClient httpClient;
    public Callback callback;
    public String[] bookIds;

    public static interface Callback {
        public void onResult(int code, String[] bookIds);
    }

    public DeleteBooksHelper(String bookId) {
        // A blank id leaves bookIds null, so delete reports 0 at once without a request.
        if(!StringUtil.isBlank(bookId))
            bookIds = new String[] { bookId };
    }

    public DeleteBooksHelper(String[] bookIds) {
        this.bookIds = bookIds;
    }

    public void cancel() {
        if (httpClient != null)
            httpClient.close();
        httpClient = null;
    }

    public void delete(Callback callback) {
        this.callback = callback;

        if (bookIds == null || bookIds.length == 0) {
            if (this.callback != null) {
                this.callback.onResult(0, bookIds);
            }
            return;
        }

        httpClient = new UrlRewritingHttpClient();
        httpClient.setListener(new OnHttpEventListener() {

            @Override
            public void onHttpEvent(BaseHttpRequest sender, int event_type, Object data) {
                // Only events 0 and 5 reach the callback; any other event is ignored.
                if (event_type == 0) {
                    if (callback != null)
                        callback.onResult(0, bookIds);
                } else if (event_type == 5) {
                    if (callback != null)
                        callback.onResult(5, bookIds);
                }
            }
        });

        StringBuilder sb = new StringBuilder();
        for (String bookId : bookIds) {
            sb.append(bookId).append(",");
        }
        // Drops the comma after the last id: ids a and b give a,b.
        sb = sb.deleteCharAt(sb.length() - 1);

        httpClient.get(URL.buildUrl("https://sync.books.example/cloud/storage2/delBooks?bookIds=" + sb.toString()));
    }
}
