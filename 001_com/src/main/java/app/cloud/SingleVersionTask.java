/*
 * Queries the server's sync data for one book, identified by bookKey, without sending any local
 * notes. doWork sends a version list with a single item that uses the fixed digest for both
 * highlights and marks and empty arrays for both. handleResponse drops stale responses through
 * isValid. It turns each returned item into BookNotes with BookDataApplierLite and passes the list
 * to onSuccess.
 */
package app.cloud;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import d9.BookNotes;
import jd.ByteCodec;
import app.util2.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class SingleVersionTask extends VersionCheckTask {
    public String bookKey;

    public SingleVersionTask(String bookKey, String url, String user, String rights) {
        super(null, url, user, rights);

        this.bookKey = bookKey;
    }

    @Override
    public void doWork() {
        // An empty bookKey ends the task without any listener call.
        if (StringUtil.isEmpty(bookKey))
            return;

        // versionMap stays empty because this request carries no local books, and response items
        // are applied with a null map.
        this.versionMap = new LinkedHashMap<>();
        try {
            StringBuilder usf = new StringBuilder();
            usf.append('{');
            usf.append("\"").append("usr").append("\"").append(":").append("\"").append(user).append("\"").append(",");
            usf.append("\"").append("rgt").append("\"").append(":").append("\"").append(rights).append("\"").append(",");
            usf.append("\"").append("versionlist").append("\"").append(":").append('[');

            // The same constant that VersionCheckTask sends when a book's highlight or mark JSON
            // is empty; here it goes with the empty arrays.
            String emptyMd5 = "670b14728ad9902aecba32e22fa4f6bd";
            usf.append(CloudSyncUtils.buildVersionItem(bookKey, emptyMd5, emptyMd5, "[]", "[]"));

            usf.append(']');
            usf.append('}');

            sendRequest(usf.toString());
        } catch (Exception e) {
        }
    }

    @Override
    public void handleResponse(Object entity) {
        if (!isValid()) return;

        byte[] body = (byte[]) entity;
        body = ByteCodec.decode(body);
        try {
            String result = new String(body, "UTF-8");
            JSONObject jsonObject = new JSONObject(result);

            String status = jsonObject.optString("status", "");
            String msg = jsonObject.optString("msg", "");
            jsonObject.optJSONArray("delList");
            if (status.equals("0")) {
                ArrayList<BookNotes> versionList = new ArrayList<BookNotes>();
                JSONArray vArray = jsonObject.optJSONArray("res");
                int _vsize = vArray == null ? 0 : vArray.length();
                for (int i = 0; i < _vsize; i++) {
                    JSONObject item = vArray.getJSONObject(i);
                    if (item != null) {
                        BookDataApplierLite obj = new BookDataApplierLite();
                        obj.apply(null, item);
                        versionList.add(obj.notes);
                    }
                }

                if (listener != null)
                    listener.onSuccess(versionList);
            } else {
                // Any status other than 0 is reported as failure code 0.
                this.notifyFailure(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
