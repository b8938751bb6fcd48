/*
 * Deletes cloud notes by posting a compressed JSON body of delItems and reports the outcome to the
 * listener. The constructor picks one of two modes: one book with a list of uniquecheck ids, or
 * several books with no ids. In both modes every item carries the same type. doWork chooses the
 * mode from which of bookId and bookIds is filled, builds the body with buildRequestBody,
 * buildBookItem and buildUniqueChecks, then posts it. handleDeleteResponse maps status "0" to
 * onLoaded(null) and anything else to onError(0).
 */
package app.aldaRel;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.BaseHttpRequest;

import java.util.ArrayList;

import net.jalvovia.HttpEventListener;

import org.json.JSONObject;

import app.util2.StringUtil;
import app.util5.ZipExtractor;

public class NoteDeleteTask extends CloudTask {
    /**
     * Filled only in multi-book mode; null in single-book mode.
     */
    public ArrayList<String> bookIds;
    /**
     * Written unchanged into every delete item.
     */
    public int type;
    public String bookId;
    /**
     * Filled only in single-book mode; when it is null, every item carries an empty array.
     */
    public ArrayList<String> uniqueChecks;


    public NoteDeleteTask(int type, ArrayList<String> bookIds, String token, String usr, String rgt) {
        super(null, token, usr, rgt);
        this.type = type;
        this.bookIds = bookIds;
        // An empty bookId is what marks multi-book mode in doWork.
        this.bookId = "";
        this.uniqueChecks = null;
    }
    public NoteDeleteTask(int type, String bookId, ArrayList<String> checks, String token, String usr, String rgt){
        super(null, token, usr, rgt);
        this.uniqueChecks = checks;
        this.type = type;
        this.bookId = bookId;
        this.bookIds = null;
    }


    @Override
    public void doWork() {
        int size = bookIds == null ? 0 : bookIds.size();
        String body = "";
        // When both bookId and bookIds are filled, or both are empty, the body stays empty and
        // doWork returns without posting or calling the listener.
        if (!StringUtil.isEmpty(bookId) && size == 0) {
            body = buildSingleDeleteBody(bookId);
        } else if (StringUtil.isEmpty(bookId) && size != 0) {
            body = buildMultiBookBody();
        }
        LOG.I("Cloud", "Delete:" + body);
        if (StringUtil.isEmpty(body)) {
            return;
        }
        try {
            byte[] content = ZipExtractor.encode(body.getBytes("UTF-8"));
            channel.setListener(new HttpEventListener() {
                @Override
                public void onHttpEvent(BaseHttpRequest req, int event, Object obj) {
                    // Event 0 is reported as onError(0); only event 6 passes the reply on to be
                    // parsed.
                    if (event == 0) {
                        if (listener != null) {
                            listener.onError(event);
                        }
                    } else if (event == 6) {
                        handleDeleteResponse((byte[]) obj);
                    }
                }
            });
            channel.postBytesIdentity(token, content);
        } catch (Exception ignored) {
        }
    }

    public final void handleDeleteResponse(byte[] data) {
        try {
            // The delete reply is read as plain UTF-8 with no decode step; parse errors are
            // reported to the listener through onError.
            String res = new String(data, "UTF-8");
            JSONObject result = new JSONObject(res);
            String status = result.optString("status", "");
            String msg = result.optString("msg", "");
            if (status.equals("0")) {
                if (listener != null) {
                    listener.onLoaded(null);
                }
            } else {
                if (listener != null) {
                    listener.onError(0);
                }
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(0);
            }
        }
    }

    /**
     * Wraps already-joined item text with the usr and rgt values taken from the url and userName
     * fields. For example, items {"type":1,...} gives
     * {"usr":"u","rgt":"r","delItems":[{"type":1,...}]}.
     */
    public final String buildRequestBody(String items) {
        StringBuilder body = new StringBuilder();
        body.append("{");
        body.append("\"usr\":");
        body.append("\"" + url + "\"");
        body.append(",");
        body.append("\"rgt\":");
        body.append("\"" + userName + "\"");
        body.append(",");
        body.append("\"delItems\":[");
        body.append(items);
        body.append("]");
        body.append("}");
        return body.toString();
    }

    public final String buildSingleDeleteBody(String bookId) {
        return buildRequestBody(buildBookItem(bookId));
    }

    /**
     * For example, bookIds ["a","b"] with type 2 gives
     * {"type":2,"bookid":"a","uniquecheks":[]},{"type":2,"bookid":"b","uniquecheks":[]}, because
     * uniqueChecks is null in this mode.
     */
    public final String buildMultiBookBody(){
        StringBuilder sb = new StringBuilder();

        int size = bookIds == null ? 0 : bookIds.size();
        for (int i = 0; i < size; i++) {
            String bookId = bookIds.get(i);
            sb.append(buildBookItem(bookId));
            // A comma goes between items only, never after the last one.
            if (i < size - 1) {
                sb.append(',');
            }
        }

        return buildRequestBody(sb.toString());
    }

    /**
     * Every item gets the same type and the same uniquecheck array built from uniqueChecks.
     */
    public final String buildBookItem(String bookId){
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"type\":");
        sb.append(type);
        sb.append(",");
        sb.append("\"bookid\":");
        sb.append("\"" + bookId + "\"");
        sb.append(",");
        sb.append("\"uniquecheks\":");
        sb.append(buildUniqueChecks());
        sb.append("}");
        return sb.toString();
    }

    /**
     * For example, ["x","y"] gives ["x","y"], while null or empty gives [].
     */
    public final String buildUniqueChecks(){
        StringBuilder sb = new StringBuilder();
        int uniqueCheckCount = uniqueChecks == null ? 0 : uniqueChecks.size();
        sb.append('[');
        for (int i = 0; i < uniqueCheckCount; ++i) {
            sb.append("\"");
            sb.append(uniqueChecks.get(i));
            sb.append("\"");
            if (i < uniqueCheckCount - 1) {
                sb.append(',');
            }
        }
        sb.append(']');
        return sb.toString();
    }
}
