/*
 * Sends a delete request for cloud notes or books as an encoded JSON POST. doWork picks one of two
 * bodies: a single bookId with its list of note keys, or a list of book ids that each become one
 * delete item with the same type. Both bodies carry usr and rgt and are encoded with ByteCodec
 * before posting. A response with status 0 calls onSuccess(null), and anything else calls
 * onFailure(0).
 */
package app.cloud;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.OnHttpEventListener;

import java.util.ArrayList;

import jd.ByteCodec;
import com.torbedor.net.BaseHttpRequest;
import app.util2.StringUtil;

import org.json.JSONObject;

public class DeleteItemsTask extends CloudTask {
    public int type;
    public String bookId;
    public ArrayList<String> uniqueChecks; // 批量删除的笔记id列表
    public ArrayList<String> delItems; // book ids, each sent as its own delete item

    public DeleteItemsTask(int type, String bookId, ArrayList<String> uniqueChecks, String user, String rights,
            String remoteUrl) {
        super(null, user, rights, remoteUrl);

        this.uniqueChecks = uniqueChecks;
        this.type = type;
        this.bookId = bookId;
        delItems = null;
    }

    public DeleteItemsTask(int type, ArrayList<String> delItems, String user, String rights,
            String remoteUrl) {
        super(null, user, rights, remoteUrl);

        this.type = type;
        this.delItems = delItems;
        bookId = "";
        uniqueChecks = null;
    }

    private String buildUniqueChecksJson() {
        StringBuilder uniqueChecksBuilder = new StringBuilder();

        // A null list gives an empty array. Every batch item gets that empty array, because the
        // batch constructor sets uniqueChecks to null.
        int size = uniqueChecks == null ? 0 : uniqueChecks.size();

        uniqueChecksBuilder.append('[');
        for (int i = 0; i < size; i++) {
            uniqueChecksBuilder.append("\"").append(uniqueChecks.get(i)).append("\"");
            if (i < size - 1)
                uniqueChecksBuilder.append(',');
        }
        uniqueChecksBuilder.append(']');

        return uniqueChecksBuilder.toString();
    }

    private String buildDelItemsBody() {
        StringBuilder sb = new StringBuilder();
        int size = delItems == null ? 0 : delItems.size();

        for (int i = 0; i < size; i++) {
            sb.append(buildItemJson(delItems.get(i)));
            if (i < size - 1)
                sb.append(',');
        }
        return wrapBody(sb.toString());
    }

    private String buildSingleBody(String bookId) {
        return wrapBody(buildItemJson(bookId));
    }

    private String buildItemJson(String bookId) {
        // Example: type 2, book b1 and keys u1, u2 give
        // {"type":2,"bookid":"b1","uniquecheks":["u1","u2"]}.
        return "{" + "\"type\":" + type + "," + "\"bookid\":\"" + bookId + "\"," + "\"uniquecheks\":"
                + buildUniqueChecksJson() + "}";
    }

    private String wrapBody(String itemsJson) {
        return "{" + "\"usr\":\"" + user + "\"," + "\"rgt\":\"" + rights + "\"," +
                "\"delItems\":[" + itemsJson + "]" +
                "}";
    }

    @Override
    public void doWork() {
        int size = delItems == null ? 0 : delItems.size();
        String bodyJson = "";
        // A bookId with no delItems chooses the single body, and an empty bookId with delItems
        // chooses the batch; any other mix leaves the body empty.
        if (!StringUtil.isEmpty(this.bookId) && size == 0) {
            bodyJson = buildSingleBody(bookId);
        } else if (StringUtil.isEmpty(this.bookId) && size != 0) {
            bodyJson = buildDelItemsBody();
        }

        LOG.I("Cloud", "Delete:" + bodyJson);

        // With an empty body the task returns without calling the listener.
        if (StringUtil.isEmpty(bodyJson)) {
            return;
        }

        try {
            byte[] body = bodyJson.getBytes("UTF-8");
            body = ByteCodec.encode(body);

            httpRequest.setListener(new OnHttpEventListener() {
                @Override
                public void onHttpEvent(BaseHttpRequest req, int event, Object obj) {
                    // Event 0 is reported as a failure with that code; event 6 carries the
                    // response bytes.
                    if (event == 0) {
                        if (listener != null) {
                            listener.onFailure(event);
                        }
                    } else if (event == 6) {
                        handleResponse((byte[]) obj);
                    }
                }
            });

            // postBytes sends the encoded bytes to the url given to the constructor, and the
            // result arrives through the listener set above.
            httpRequest.postBytes(url, body);
        } catch (Exception e) {
        }
    }

    private void handleResponse(byte[] data) {
        try {
            String dataStr = new String(data, "UTF-8");

            JSONObject jsonObject = new JSONObject(dataStr);

            String status = jsonObject.optString("status", "");
            String msg = jsonObject.optString("msg", "");

            // Success passes null to onSuccess; parse errors are reported through onFailure.
            if (status.equals("0")) {
                // delete success
                if (listener != null) {
                    listener.onSuccess(null);
                }
            } else {
                if (listener != null) {
                    listener.onFailure(0);
                }
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onFailure(0);
            }
        }
    }
}
