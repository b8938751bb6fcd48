package sync;

import com.torbedor.iReader.app.URL;

import app.aldaRel.DeleteBookTask;

/**
 * Deletes cloud notebooks by id; the request goes out when the callback is set.
 */
public class NotebookDeleteRequest extends DeleteBookTask {

    public interface DeleteCallback {
        void onDeleteResult(int what, String nids, String rows);
    }

    public NotebookDeleteRequest(String nids, String rows) {
        super(nids, rows);
    }

    @Override
    public String buildUrl() {
        return URL.appendURLParam(URL.URL_CLOUD_NOTEBOOK_DEL + "?nids=" + ids);
    }

    public void setCallback(final DeleteCallback callback) {
        start(new DeleteResultListener() {
            @Override
            public void onDeleteResult(int code, String ids, String rows) {
                callback.onDeleteResult(code, ids, rows);
            }
        });
    }
}
