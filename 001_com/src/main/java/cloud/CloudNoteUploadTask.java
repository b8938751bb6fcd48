/*
 * Uploads a single highlight as a cloud note. doWork() assembles one book entry from a bookbase
 * object built with JSONObject, an empty bookmarks array and a booknotes array holding one
 * hand-built note object. It then wraps that entry with the usr and rgt fields in a books array,
 * encodes the UTF-8 bytes with ByteCodec and posts them. The response listener ignores every
 * event, so the outcome is not reported.
 */
package cloud;

import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.net.OnHttpEventListener;

import jd.ByteCodec;
import data.BookSyncInfo;
import http.HttpChannel;
import app.util2.StringUtil;

import org.json.JSONObject;

public class CloudNoteUploadTask extends CloudSyncTask {

    public BookSyncInfo book;

    public BookHighLight highlight;

    public String deviceName;

    public CloudNoteUploadTask(BookSyncInfo book, BookHighLight highlight, String url, String userid, String datas, String deviceName) {
        super(null, url, userid, datas, deviceName);
        this.highlight = highlight;
        this.book = book;
        this.deviceName = deviceName;
    }

    /**
     * Uses JSONObject.quote for escaping, then strips the surrounding quotes so the text can sit
     * inside hand-written quotes. For example, a"b becomes a\"b.
     */
    private static String escape(String s) {
        String q = JSONObject.quote(s);
        return q.substring(1, q.length() - 1);
    }

    /**
     * Any exception from put is swallowed, so the keys added before the failure are still returned
     * as a valid object.
     */
    private String buildBookJson() {
        JSONObject jBook = new JSONObject();
        try {
            jBook.put("name", book.name);
            jBook.put("type", book.type);
            jBook.put("readpostion", book.readPosition);
            jBook.put("readpercent", book.readPercent);
            jBook.put("bookid", book.bookId);
            jBook.put("updatetime", book.updateTime);
            jBook.put("marknum", book.markCount);
            jBook.put("notenum", book.noteCount);
            jBook.put("deviceName", deviceName);
        } catch (Exception e) {
        }
        return jBook.toString();
    }

    private String buildNoteJson() {
        // One timestamp fills both the style and marktime fields, so the two always match.
        long marktime = System.currentTimeMillis();
        StringBuilder sb = new StringBuilder();
        sb.append("{");

        sb.append("\"").append("uniquecheck").append("\"").append(":").append(
                "\"");
        // The uniquecheck value is derived from the book id and both highlight positions.
        String uniqueCheck = CloudSyncUtils.getUniqueCheck(book.bookId, highlight.positionS, highlight.positionE);
        sb.append(uniqueCheck).append("\",");

        sb.append("\"").append("style").append("\"").append(":").append(
                marktime).append(",");

        sb.append("\"").append("color").append("\"").append(":").append(
                highlight.color).append(",");

        sb.append("\"").append("summary").append("\"").append(":").append(
                "\"");
        // A null or empty summary is sent as an empty string.
        if (StringUtil.isEmpty(highlight.summary)) {
            sb.append("");
        } else {
            sb.append(escape(highlight.summary));
        }
        sb.append("\",");

        // A present remark, even an empty one, is escaped and sent as is.
        if (highlight.remark != null) {
            sb.append("\"").append("remark").append("\"").append(
                    ":")
                    .append(
                            "\"").append(
                    escape(highlight.remark)).append("\",");
        } else {
            // Placeholder remark sent when the highlight has none.
            sb.append("\"").append("remark").append("\"").append(
                    ":")
                    .append(
                            "\"").append(
                    "1234@5678&0000").append("\",");
        }

        // positionstart and positionend are sent as quoted strings, while positionstartl and
        // positionendl below are written as bare values.
        sb.append("\"").append("positionstart").append("\"").append(
                ":").append(
                "\"").append(highlight.positionS).append("\",");

        sb.append("\"").append("positionend").append("\"").append(
                ":").append(
                "\"").append(highlight.positionE).append("\",");

        sb.append("\"").append("positionstartl").append("\"").append(
                ":").append(
                highlight.positionSL).append(",");

        sb.append("\"").append("positionendl").append("\"").append(
                ":").append(
                highlight.positionEL).append(",");

        // The last field has no trailing comma, which keeps the hand-built object valid JSON.
        sb.append("\"").append("marktime").append("\"").append(
                ":").append(
                marktime);

        sb.append("}");
        return sb.toString();
    }

    @Override
    public void doWork() {
        StringBuilder sb = new StringBuilder();
        sb.append('{');
        sb.append("\"").append("bookbase").append("\"").append(
                ":").append(
                buildBookJson()).append(",");

        sb.append("\"").append("bookmarks").append("\"").append(
                ":").append(
                "[]").append(",");

        sb.append("\"").append("booknotes").append("\"").append(
                ":");

        // booknotes always holds exactly one note, the highlight given to the constructor.
        sb.append('[');
        String noteData = buildNoteJson();
        sb.append(noteData);
        sb.append(']');
        sb.append('}');

        try {
            String postData = sb.toString();
            StringBuilder builder = new StringBuilder();
            builder.append("{");
            builder.append("\"usr\"");
            builder.append(":\"");
            builder.append(user);

            builder.append("\",");
            builder.append("\"rgt\"");
            builder.append(":\"");
            builder.append(rights);
            builder.append("\",");

            builder.append("\"books\"");
            builder.append(":");
            builder.append('[');
            builder.append(postData);
            builder.append(']');
            builder.append("}");
            // The full wrapper becomes UTF-8 bytes before ByteCodec encoding, matching how the
            // list task decodes responses.
            byte[] bb = builder.toString().getBytes("UTF-8");
            byte[] inData = ByteCodec.encode(bb);
            // An empty handler means the post's success or failure is never passed on.
            httpRequest.setListener(new OnHttpEventListener() {

                @Override
                public void onHttpEvent(HttpChannel request, int what, Object o) {

                }
            });
            // If encoding throws, the catch below swallows it and no request is sent.
            httpRequest.post(url, inData);
        } catch (Exception e) {
        }
    }
}
