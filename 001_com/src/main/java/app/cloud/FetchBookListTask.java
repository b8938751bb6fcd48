/*
 * Fetches the list of books stored in the cloud and hands the listener a list of BookSummary
 * objects. doWork fetches url and routes event 0 to notifyFailure and event 6 to parseResponse.
 * parseResponse decodes the body with ByteCodec, keeps only books whose noteCount is not 0 and
 * sorts them with CloudSyncUtils.comparatorByUpdateTimeDesc. It reuses the VersionCheckTask base
 * but not its request body, version map or isValid check.
 */
package app.cloud;

import com.torbedor.net.OnHttpEventListener;

import java.util.ArrayList;
import java.util.Collections;

import cloudmodel.BookSummary;
import jd.ByteCodec;
import com.torbedor.net.BaseHttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class FetchBookListTask extends VersionCheckTask {
    public FetchBookListTask(String remoteUrl, String user, String rights) {
        super(null, remoteUrl, user, rights);
    }

    private void parseResponse(byte[] body) {
        // Set before each listener call, so an exception thrown inside onSuccess, or after a
        // failure was already reported, does not add a second failure callback.
        boolean delivered = false;

        try {
            body = ByteCodec.decode(body);
            String result = new String(body, "UTF-8");

            JSONObject jsonObject = new JSONObject(result);

            String status = jsonObject.optString("status", "");

            // A non-"0" status is reported as a failure.
            if (status.equals("0")) {
                JSONArray vArray = jsonObject.optJSONArray("res");
                int size = vArray == null ? 0 : vArray.length();
                ArrayList<BookSummary> books = new ArrayList<BookSummary>();
                for (int i = 0; i < size; i++) {
                    JSONObject item = vArray.getJSONObject(i);
                    BookSummary summary = new BookSummary();
                    summary.parseJson(item);
                    // Books with no notes are left out of the result.
                    if (summary.noteCount != 0) {
                        books.add(summary);
                    }
                }
                int bookListSize = books.size();
                if (bookListSize > 1) {
                    Collections.sort(books, CloudSyncUtils.comparatorByUpdateTimeDesc());
                }
                delivered = true;
                if (listener != null) {
                    listener.onSuccess(books);
                }
            } else {
                delivered = true;
                notifyFailure(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!delivered) {
                notifyFailure(0);
            }
        }
    }

    @Override
    public void doWork() {

        httpRequest.setListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest req, int event, Object obj) {
                if (event == 0) {
                    FetchBookListTask.this.notifyFailure(event);
                } else if (event == 6) {
                    parseResponse((byte[]) obj);
                }
            }
        });
        httpRequest.fetch(url);

    }

    @Override
    public void notifyFailure(int errorCode) {
        if (listener != null)
            listener.onFailure(errorCode);
    }
}
