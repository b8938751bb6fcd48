package app.aldaRel;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.idea.bean.PercentIdeaBean;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.tools.LOG;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.idea2.PercentIdeaDao;
import sync.AldaRelSnapshot;
import sync.BookNotes;

/**
 * Takes one book of a restore reply ("res": bookbase, bookmarks, booknotes, bookScaleNotes,
 * delList) into result. When the book is on this device (its key is in the snapshots), items the
 * cloud deleted are removed locally and the cloud's items are stored.
 */
public class ReserveAdapter {
    public BookNotes result;
    public long localBookId;
    public ArrayList<String> delList = new ArrayList<String>();

    public void parse(LinkedHashMap<String, AldaRelSnapshot> notesById, JSONObject res, boolean isEbk, LayoutCore layout) {
        result = new BookNotes();
        JSONObject base = res.optJSONObject("bookbase");
        // the reply names the book under "name" and its position under "readpostion"; the
        // note list shows them as bookId and bookName
        result.bookId = base.optString("name", "");
        result.type = base.optInt("type", 0);
        result.bookName = base.optString("readpostion", "");
        result.readPercent = (float) base.optDouble("readpercent", 0);
        result.filePath = base.optString("bookid", "");
        result.readTime = base.optLong("updatetime", 0);
        AldaRelSnapshot local = notesById == null ? null : notesById.get(result.filePath);
        localBookId = local == null ? 0 : local.id;

        JSONArray del = res.optJSONArray("delList");
        for (int i = 0; del != null && i < del.length(); i++) {
            delList.add(del.optString(i));
        }
        if (localBookId != 0) {
            removeDeleted(result.filePath);
        }
        readMarks(res.optJSONArray("bookmarks"));
        readHighlights(res.optJSONArray("booknotes"));
        readIdeas(res.optJSONArray("bookScaleNotes"));
    }

    private void removeDeleted(String bookKey) {
        if (delList.isEmpty()) {
            return;
        }
        ArrayList<dc.BookMark> marks = DBAdapter.getInstance().queryBookMarksA(localBookId);
        for (int i = 0; i < marks.size(); i++) {
            if (delList.contains(AlreBexUtil.buildUniqueKey(bookKey, marks.get(i).position))) {
                DBAdapter.getInstance().deleteBookMark(marks.get(i).bookMarkId);
            }
        }
        ArrayList<BookHighLight> lights = DBAdapter.getInstance().queryHighLightsList(localBookId);
        for (int i = 0; i < lights.size(); i++) {
            BookHighLight light = lights.get(i);
            if (delList.contains(AlreBexUtil.joinUniqueKey(bookKey, light.positionS, light.positionE))) {
                DBAdapter.getInstance().deleteHighLight(light.id);
            }
        }
        for (String unique : delList) {
            PercentIdeaBean idea = PercentIdeaDao.getInstance().getByUnique(unique);
            if (idea != null) {
                PercentIdeaDao.getInstance().delete(idea);
            }
        }
    }

    private void readMarks(JSONArray array) {
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            String unique = o == null ? "" : o.optString("uniquecheck", "");
            if (o == null || delList.contains(unique)) {
                continue;
            }
            BookMark mark = new BookMark();
            mark.mBookID = localBookId;
            mark.mPositon = o.optString("markpostion", "");
            mark.mSummary = o.optString("marksummary", "");
            mark.mPercent = (float) o.optDouble("markpercent", 0);
            mark.mStyle = o.optInt("markstyle", 0);
            mark.mDate = o.optLong("marktime", 0);
            mark.mBookUnique = result.filePath;
            if (localBookId != 0 && !DBAdapter.getInstance().queryByUniQuecheckBookMarkExsit(localBookId, mark.mPositon)) {
                dc.BookMark row = new dc.BookMark();
                row.id = localBookId;
                row.position = mark.mPositon;
                row.note = mark.mSummary;
                row.progress = mark.mPercent;
                row.type = mark.mStyle;
                row.createTime = mark.mDate;
                mark.mID = DBAdapter.getInstance().insertBookMark(row);
            }
            result.addBookMark(mark);
        }
    }

    private void readHighlights(JSONArray array) {
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            String unique = o == null ? "" : o.optString("uniquecheck", "");
            if (o == null || delList.contains(unique)) {
                continue;
            }
            BookHighLight light = new BookHighLight();
            light.bookId = localBookId;
            light.unique = unique;
            light.positionS = o.optString("positionstart", "");
            light.positionE = o.optString("positionend", "");
            light.positionSL = o.optLong("positionstartl", 0);
            light.positionEL = o.optLong("positionendl", 0);
            light.color = o.optInt("color", 0);
            light.summary = o.optString("summary", "");
            light.remark = o.optString("remark", "");
            long time = o.optLong("marktime", 0);
            light.style = o.optLong("style", time);
            if (localBookId != 0) {
                long id = DBAdapter.getInstance().insertHighLight(light);
                if (id > 0) {
                    light.id = id;
                }
            }
            result.addHighlight(light);
        }
    }

    private void readIdeas(JSONArray array) {
        for (int i = 0; array != null && i < array.length(); i++) {
            try {
                PercentIdeaBean idea = PercentIdeaBean.parsreJSON(array.getJSONObject(i));
                if (delList.contains(idea.unique)) {
                    continue;
                }
                idea.bookId = localBookId;
                if (localBookId != 0) {
                    PercentIdeaDao.getInstance().insert(idea);
                }
                result.addIdea(idea);
            } catch (Exception e) {
                LOG.e(e);
            }
        }
    }
}
