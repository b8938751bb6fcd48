/*
 * Sends the local highlights and bookmarks of a set of books to the server and applies the
 * server's reply to the local database. doWork builds a versionlist that holds, for each valid
 * book, its key, the MD5 of its highlight and mark JSON, and the JSON itself. It also records each
 * sent book in versionMap. sendRequest encodes that body with ByteCodec and posts it.
 * handleResponse decodes the reply and runs BookDataApplier with versionMap on every returned
 * item, then passes the resulting BookNotes list to onSuccess.
 */
package app.cloud;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.net.OnHttpEventListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import cloudmodel.BookFileInfo;
import d9.BookNotes;
import jd.ByteCodec;
import com.torbedor.net.BaseHttpRequest;
import app.util2.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class VersionCheckTask extends CloudTask {
    // book key -> local book info sent in the version list
    public LinkedHashMap<String, BookFileInfo> versionMap;

    public VersionCheckTask(ArrayList<Long> bookIds, String remoteUrl, String user, String rights) {
        super(bookIds, user, rights, remoteUrl);
    }

    public void sendRequest(String bodyJson) {
        // An empty body sends nothing and calls no listener.
        if (StringUtil.isEmpty(bodyJson)) return;
        try {
            byte[] body = ByteCodec.encode(bodyJson.getBytes("UTF-8"));
            httpRequest.setListener(new OnHttpEventListener() {
                @Override
                public void onHttpEvent(BaseHttpRequest req, int event, Object obj) {
                    if (event == 0) {
                        if (listener != null) listener.onFailure(event);
                    } else if (event == 5 || event == 6) {
                        handleResponse(obj);
                    }
                }
            });
            httpRequest.postBytes(url, body);
        } catch (Exception e) {
        }
    }

    @Override
    public void doWork() {
        versionMap = new LinkedHashMap<>();
        try {
            int size = ids == null ? 0 : ids.size();
            StringBuilder usf = new StringBuilder();
            usf.append('{');
            usf.append("\"").append("usr").append("\"").append(":").append("\"").append(user).append("\"").append(",");
            usf.append("\"").append("rgt").append("\"").append(":").append("\"").append(rights).append("\"").append(",");
            usf.append("\"").append("versionlist").append("\"").append(":").append('[');
            // Invalid books are skipped, but the comma test uses the full list size, so a trailing
            // comma left by a skipped last book is removed before the closing bracket.
            for (int i = 0; i < size; i++) {
                long bookId = ids.get(i);
                BookFileInfo bookInfo = new BookFileInfo(bookId);
                // Books whose BookFileInfo is not valid are left out of both the body and
                // versionMap.
                if (bookInfo.isValid()) {
                    String high = bookInfo.toHighlightJson();
                    String mark = bookInfo.toMarkJson();
                    String mhl = MD5.getMD5(mark);
                    String hld = MD5.getMD5(high);
                    // When the highlight or mark JSON is empty, this fixed digest is sent in place
                    // of its MD5.
                    String emptyMd5 = "670b14728ad9902aecba32e22fa4f6bd";
                    if (StringUtil.isEmpty(high)) hld = emptyMd5;
                    if (StringUtil.isEmpty(mark)) mhl = emptyMd5;

                    usf.append(CloudSyncUtils.buildVersionItem(bookInfo.bookKey, hld, mhl, high, mark));
                    if (i < size - 1) usf.append(",");
                    // Keyed by book key, so two ids with the same key leave only the last one's
                    // info in the map.
                    versionMap.put(bookInfo.bookKey, bookInfo);
                }
            }
            if (usf.charAt(usf.length() - 1) == ',') usf.setLength(usf.length() - 1);
            usf.append(']');
            usf.append('}');
            LOG.I("Cloud", "Restore:" + usf.toString());

            sendRequest(usf.toString());
        } catch (Exception e) {
        }
    }

    public void notifyFailure(int errorCode) {
        if (listener != null) listener.onFailure(errorCode);
    }

    public void handleResponse(Object entity) {
        // Only the task whose startTime equals the shared lastStartStamp applies its reply; older
        // tasks drop theirs here.
        if (!isValid()) return;

        byte[] body = (byte[]) entity;
        body = ByteCodec.decode(body);
        try {
            String result = new String(body, "UTF-8");
            JSONObject jsonObject = new JSONObject(result);

            String status = jsonObject.optString("status", "");
            String msg = jsonObject.optString("msg", "");
            if (status.equals("0")) {
                ArrayList<BookNotes> versionList = new ArrayList<BookNotes>();
                JSONArray vArray = jsonObject.optJSONArray("res");
                int _vsize = vArray == null ? 0 : vArray.length();
                for (int i = 0; i < _vsize; i++) {
                    JSONObject item = vArray.getJSONObject(i);
                    if (item != null) {
                        BookDataApplier obj = new BookDataApplier();
                        // Each apply writes bookmarks and highlights to the database and looks up
                        // the local book id in versionMap by the item's book key.
                        obj.apply(versionMap, item);
                        versionList.add(obj.notes);
                    }
                }

                if (listener != null)
                    listener.onSuccess(versionList);
            } else {
                // Any status other than 0 becomes failure code 0.
                this.notifyFailure(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
