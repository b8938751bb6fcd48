package app.aldaRel;

import com.torbedor.iReader.app.URL;

/**
 * Deletes reserved books from the cloud shelf; the types list runs parallel to the ids.
 */
public class DeleteTask extends DeleteBookTask {

    public interface DeleteCallback {
        void onResult(int errorCode, String ids, String rows);
    }

    public final String types;

    public DeleteTask(String ids, String types, String rows) {
        super(ids, rows);
        this.types = types;
    }

    @Override
    public String buildUrl() {
        return URL.appendURLParam(URL.URL_CLOUD_RESERVE_DEL + "?ids=" + ids + "&types=" + types);
    }

    public void start(final DeleteCallback callback) {
        start(new DeleteResultListener() {
            @Override
            public void onDeleteResult(int code, String ids, String rows) {
                callback.onResult(code, ids, rows);
            }
        });
    }
}
