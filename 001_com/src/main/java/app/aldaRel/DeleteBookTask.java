package app.aldaRel;

import com.torbedor.iReader.app.URL;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import net.jalvovia.HttpEventListener;

/**
 * Deletes cloud items by their comma-separated ids with one GET. The listener hears the HTTP
 * event (0 failure, 5 done) with the ids and the list rows that were sent.
 */
public class DeleteBookTask {

    public interface DeleteResultListener {
        void onDeleteResult(int code, String ids, String rows);
    }

    public final String ids;
    public final String rows;
    public HttpChannel channel;

    public DeleteBookTask(String ids, String rows) {
        this.ids = ids;
        this.rows = rows;
    }

    public String buildUrl() {
        return URL.buildUrl("https://sync.books.example/cloud/storage2/delBooks?bookIds=" + ids);
    }

    public void start(final DeleteResultListener listener) {
        channel = new HttpChannel();
        channel.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest request, int event, Object data) {
                if ((event == 0 || event == 5) && listener != null) {
                    listener.onDeleteResult(event, ids, rows);
                }
            }
        });
        channel.getString(buildUrl());
    }

    public void cancel() {
        if (channel != null) {
            channel.cancel();
        }
        channel = null;
    }
}
