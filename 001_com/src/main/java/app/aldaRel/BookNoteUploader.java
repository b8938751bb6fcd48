/*
 * Builds one note or excerpt upload as JSON, compresses it and posts it with the inherited channel
 * and token. doWork wraps the bookInfoJson output as bookbase, adds a bookmarks array that is
 * always empty, and then adds either booknotes from highlightNotesJson when ideaBean is a
 * BookHighLight, or bookScaleNotes from the bean's own JSON when it is a PercentIdeaBean. That
 * book object is nested in an outer object carrying usr, rgt and a one-element books array.
 * Exceptions are swallowed and the response is ignored, so callers get no result.
 */
package app.aldaRel;

import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.cloud3.vo.NoteBook;
import com.torbedor.iReader.idea.bean.LocalIdeaBean;
import com.torbedor.iReader.idea.bean.PercentIdeaBean;

import org.json.JSONObject;

import app.util2.StringUtil;
import app.util5.ZipExtractor;
import com.torbedor.net.BaseHttpRequest;
import net.jalvovia.HttpEventListener;

/**
 * 上传笔记/书摘
 */
public class BookNoteUploader extends NoteSyncTask {

    /**
     * The single note being uploaded; its runtime type picks which array doWork writes.
     */
    public LocalIdeaBean ideaBean;
    public NoteBook      noteBook;
    public String deviceName;
    public BookNoteUploader(NoteBook noteBook, LocalIdeaBean localIdeaBean, String domain, String token, String userName, String deviceNamePar) {
        super(null, domain, token, userName, deviceNamePar);
        ideaBean = localIdeaBean;
        this.noteBook = noteBook;
    }

    @Override
    public void doWork() {
        StringBuilder sb = new StringBuilder();
        sb.append('{');
        sb.append("\"");
        sb.append("bookbase");
        sb.append("\"");
        sb.append(":");
        sb.append(bookInfoJson());
        sb.append(",");
        sb.append("\"");
        sb.append("bookmarks");
        sb.append("\"");
        sb.append(":");
        sb.append('[');
        sb.append(']');
        sb.append(",");
        // Each branch writes its own array key and value and then the closing brace of the book
        // object.
        if (ideaBean instanceof BookHighLight) {
            sb.append("\"");
            sb.append("booknotes");
            sb.append("\"");
            sb.append(":");
            sb.append('[');
            sb.append(highlightNotesJson());
            sb.append(']');
            sb.append('}');
        } else if (ideaBean instanceof PercentIdeaBean) {
            PercentIdeaBean bean = (PercentIdeaBean) ideaBean;
            sb.append("\"");
            sb.append("bookScaleNotes");
            sb.append("\"");
            sb.append(":");
            sb.append('[');
            sb.append(bean.getJSONObject().toString());
            sb.append(']');
            sb.append('}');
        }
        try {
            String json = sb.toString();
            StringBuilder sbOuter = new StringBuilder();
            // usr takes the inherited url field and rgt the user name, so the payload reads
            // {"usr":...,"rgt":...,"books":[book]}.
            sbOuter.append("{\"usr\":\"").append(url).append("\",\"rgt\":\"").append(userName).append("\",");
            sbOuter.append("\"books\":[").append(json).append("]}");
            String str = sbOuter.toString();
            // The text is encoded as UTF-8 and then compressed by ZipExtractor.compress before
            // posting, so the request body is compressed bytes rather than JSON text.
            byte[] orgData = str.getBytes("UTF-8");
            byte[] zipedData = ZipExtractor.compress(orgData);
            // The listener does nothing, so the server reply and any HTTP error are dropped.
            channel.setListener(new HttpEventListener() {
                @Override
                public void onHttpEvent(BaseHttpRequest baseHttpRequest, int event, Object data) {
                }
            });
            channel.postBytesIdentity(token, zipedData);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Serialises the NoteBook metadata with org.json; if a put throws, the keys already added are
     * still returned, so the result is always a JSON object string.
     */
    public final String bookInfoJson() {
        JSONObject jsonParent = new JSONObject();
        try {
            jsonParent.put("name", noteBook.mBookName);
            jsonParent.put("type", noteBook.mBookType);
            jsonParent.put("readpostion", noteBook.mReadpostion);
            jsonParent.put("readpercent", noteBook.mReadpercent);
            jsonParent.put("bookid", noteBook.mUnique);
            jsonParent.put("updatetime", noteBook.mLastUpdateTime);
            jsonParent.put("marknum", noteBook.mMarknums);
            jsonParent.put("notenum", noteBook.mNotenums);
            jsonParent.put("noteScaleNum", noteBook.mScaleNotenums);
            jsonParent.put("deviceName", deviceName);
        } catch (Exception e) {
            // ignore
        }
        return jsonParent.toString();
    }

    /**
     * Hand-writes one highlight as JSON and casts ideaBean to BookHighLight, so it must only run
     * when the first branch of doWork is taken. A single timestamp fills both style and marktime.
     */
    public final String highlightNotesJson() {
        long mTime = System.currentTimeMillis();
        StringBuilder sb = new StringBuilder();
        sb.append('{');
        sb.append("\"");
        sb.append("uniquecheck");
        sb.append("\"");
        sb.append(":");
        sb.append("\"");
        // uniquecheck is built from the book's unique id and the highlight's start and end
        // positions.
        sb.append(AlreBexUtil.joinUniqueKey(noteBook.mUnique, ideaBean.positionS, ideaBean.positionE));
        sb.append("\",");
        sb.append("\"");
        sb.append("style");
        sb.append("\"");
        sb.append(":");
        sb.append(mTime);
        sb.append(",");
        sb.append("\"");
        sb.append("color");
        sb.append("\"");
        sb.append(":");
        sb.append(((BookHighLight)ideaBean).color);
        sb.append(",");
        sb.append("\"");
        sb.append("summary");
        sb.append("\"");
        sb.append(":");
        sb.append("\"");
        if (StringUtil.isEmpty(ideaBean.summary)) {
            sb.append("");
        } else {
            // 转义后去掉首尾引号
            String quotedSummary = JSONObject.quote(ideaBean.summary);
            // Example: a summary a"b quotes to "a\"b", and dropping the first and last characters
            // leaves a\"b to sit inside the quotes already written.
            sb.append(quotedSummary, 1, quotedSummary.length() - 1);
        }
        sb.append("\",");
        // A null remark still writes an empty remark string, so the key is always present.
        if (ideaBean.remark != null) {
            sb.append("\"");
            sb.append("remark");
            sb.append("\"");
            sb.append(":");
            sb.append("\"");
            String quotedRemark = JSONObject.quote(ideaBean.remark);
            sb.append(quotedRemark, 1, quotedRemark.length() - 1);
            sb.append("\",");
        } else {
            sb.append("\"");
            sb.append("remark");
            sb.append("\"");
            sb.append(":");
            sb.append("\"");
            sb.append("");
            sb.append("\",");
        }
        sb.append("\"");
        sb.append("positionstart");
        sb.append("\"");
        sb.append(":");
        sb.append("\"");
        // positionstart, notesType and positionend are written as quoted strings, while
        // positionstartl and positionendl below are bare values.
        sb.append(ideaBean.positionS);
        sb.append("\",");
        sb.append("\"");
        sb.append("notesType");
        sb.append("\"");
        sb.append(":");
        sb.append("\"");
        // notesType falls back to 0 when the highlight has no attached idea.
        sb.append(((BookHighLight)ideaBean).mIdea == null ? 0 : ((BookHighLight)ideaBean).mIdea.noteType);
        sb.append("\",");
        sb.append("\"");
        sb.append("positionend");
        sb.append("\"");
        sb.append(":");
        sb.append("\"");
        sb.append(ideaBean.positionE);
        sb.append("\",");
        sb.append("\"");
        sb.append("positionstartl");
        sb.append("\"");
        sb.append(":");
        sb.append((((BookHighLight)ideaBean).positionSL));
        sb.append(",");
        sb.append("\"");
        sb.append("positionendl");
        sb.append("\"");
        sb.append(":");
        sb.append((((BookHighLight)ideaBean).positionEL));
        sb.append(",");
        sb.append("\"");
        sb.append("marktime");
        sb.append("\"");
        sb.append(":");
        sb.append(mTime);
        sb.append('}');
        return sb.toString();
    }

}
