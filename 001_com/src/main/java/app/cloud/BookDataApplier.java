/*
 * Turns one server sync record for a book into a BookNotes object and writes its bookmarks and
 * highlights into the local database. apply reads the base fields first, because they set
 * notes.bookKey and localBookId. The bookmark and highlight steps then use those two values to
 * build match keys and to tag new rows. Both steps share delList: its entries delete matching
 * local rows and stop incoming items with the same key from being inserted. Each step locks the
 * DBAdapter singleton and runs in its own transaction, and each inserted item is also added to
 * notes.
 */
package app.cloud;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.runtime.BookHighLight;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

import dc.BookMark;
import cloudmodel.BookFileInfo;
import d9.BookNotes;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookDataApplier {
    /**
     * Local id of the book this record belongs to. It stays 0 when no version map is given, and it
     * is written into every inserted bookmark and highlight.
     */
    public long localBookId;
    public BookNotes notes;
    /**
     * Keys of bookmarks and highlights deleted on the server, read by both apply steps; may be
     * null.
     */
    public JSONArray delList;

    private void applyBookBase(LinkedHashMap<String, BookFileInfo> versionMap, JSONObject base) {
        notes.bookId = base.optString("name", "");
        notes.type = base.optInt("type", 0);
        notes.bookPath = base.optString("readpostion", "");
        // readpercent arrives as a string, so a non-numeric value throws NumberFormatException out
        // of apply before any database work.
        notes.readPercent = Float.parseFloat(base.optString("readpercent", "0.0"));
        notes.bookKey = base.optString("bookid", "");
        notes.lastModified = base.optLong("updatetime", 0);
        notes.deviceName = base.optString("deviceName", "");

        // The local id is looked up by the book key just read, so a non-empty version map must
        // hold an entry for that key.
        localBookId = (versionMap == null || versionMap.isEmpty()) ? 0 : versionMap.get(notes.bookKey).id;
    }

    public void apply(LinkedHashMap<String, BookFileInfo> versionMap, JSONObject item) {
        notes = new BookNotes();

        JSONObject bbase = item.optJSONObject("bookbase");
        JSONArray bmark = item.optJSONArray("bookmarks");
        JSONArray bnote = item.optJSONArray("booknotes");
        delList = item.optJSONArray("delList");

        // Must run before the two steps below, since it sets notes.bookKey and localBookId;
        // delList is also already set by then.
        applyBookBase(versionMap, bbase);

        applyBookMarks(bmark);

        applyNotes(bnote);
    }

    public void applyBookMarks(JSONArray bmark) {
        // Locking the shared DBAdapter instance keeps this transaction from interleaving with
        // other code that locks the same object.
        synchronized (DBAdapter.getInstance()) {

            DBAdapter.getInstance().beginTransaction();
            // 1. remove local entries listed in delList
            ArrayList<String> delMarks = new ArrayList<String>();
            ArrayList<BookMark> bookMarks = DBAdapter.getInstance().queryBookMarksA(localBookId);
            int cnt = bookMarks == null ? 0 : bookMarks.size();
            try {
                // With no local bookmarks there is nothing to delete, so every delList key is kept
                // and incoming bookmarks with those keys are skipped below.
                if (cnt == 0) {
                    int dsize = delList == null ? 0 : delList.length();
                    for (int i = 0; i < dsize; i++) {
                        delMarks.add(delList.getString(i));
                    }
                } else {
                    // Otherwise the key of each local bookmark is built from the book key and the
                    // mark's position. When it matches a delList key, that key is kept and the
                    // local row is deleted. delList keys that match no local bookmark are not
                    // kept.
                    for (int i = 0; i < cnt; i++) {
                        BookMark mark = bookMarks.get(i);
                        String uuid = CloudSyncUtils.buildMarkKey(notes.bookKey, mark.position);
                        int dsize = delList == null ? 0 : delList.length();
                        for (int j = 0; j < dsize; j++) {
                            String target = delList.getString(j);
                            if (uuid.equals(target)) {
                                delMarks.add(target);
                                DBAdapter.getInstance().deleteBookMark(mark.rowId);
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {

            }

            cnt = bmark == null ? 0 : bmark.length();
            for (int i = 0; i < cnt; i++) {
                // Each item has its own try, so one bad entry, such as a non-numeric markpercent,
                // is skipped and the rest are still inserted.
                try {
                    JSONObject temp = bmark.getJSONObject(i);

                    String uni = temp.optString("uniquecheck", "");
                    String pos = temp.optString("markpostion", "");
                    String summary = temp.optString("marksummary", "");
                    String percent = temp.optString("markpercent", "0.0");
                    int tp = temp.optInt("markstyle", 0);
                    long ts = temp.optLong("marktime", 0);

                    // Skips marks deleted in this sync. The next check drops items whose
                    // uniquecheck does not contain their position; an empty position always
                    // passes, since indexOf of an empty string returns 0.
                    if (delMarks.contains(uni))
                        continue;

                    // 检测是否有效
                    if (uni.indexOf(pos) < 0)
                        continue;

                    BookMark mark = new BookMark();
                    mark.id = localBookId;
                    mark.createTime = ts;
                    mark.percent = Float.parseFloat(percent);
                    mark.position = pos;
                    mark.type = tp;
                    mark.note = summary;

                    DBAdapter.getInstance().insertBookMark(mark);

                    notes.addBookMark(mark);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // This line is reached even when some items failed, because every per-item exception
            // is caught inside the loop.
            DBAdapter.getInstance().setTransactionSuccessful();
            DBAdapter.getInstance().endTransaction();
        }
    }

    public void applyNotes(JSONArray bnote) {
        synchronized (DBAdapter.getInstance()) {

            DBAdapter.getInstance().beginTransaction();
            // 1. remove local entries listed in delList
            ArrayList<String> delNotes = new ArrayList<String>();

            ArrayList<BookHighLight> bookHighLights = DBAdapter.getInstance().queryHighLightsList(localBookId);
            int cnt = bookHighLights == null ? 0 : bookHighLights.size();

            try {

                // Same delete rule as for bookmarks, except that a highlight's key is built from
                // the book key and both its start and end positions.
                if (cnt == 0) {
                    int dsize = delList == null ? 0 : delList.length();
                    for (int i = 0; i < dsize; i++) {
                        delNotes.add(delList.getString(i));
                    }
                } else {
                    for (int i = 0; i < cnt; i++) {
                        BookHighLight high = bookHighLights.get(i);
                        String uuid = CloudSyncUtils.buildHighlightKey(notes.bookKey, high.positionS, high.positionE);
                        int dsize = delList == null ? 0 : delList.length();
                        for (int j = 0; j < dsize; j++) {
                            String target = delList.getString(j);
                            if (uuid.equals(target)) {
                                delNotes.add(target);
                                DBAdapter.getInstance().deleteHighLight(high.id);
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {

            }

            // 2.组装笔记列表
            cnt = bnote == null ? 0 : bnote.length();
            ArrayList<BookHighLight> noteList = new ArrayList<BookHighLight>();

            for (int i = 0; i < cnt; i++) {
                try {
                    JSONObject temp = bnote.getJSONObject(i);

                    String uni = temp.optString("uniquecheck", "");
                    long style = temp.optLong("style", 0);
                    String ps = temp.optString("positionstart", "");
                    String pe = temp.optString("positionend", "");
                    int color = temp.optInt("color", 0);
                    String summary = temp.optString("summary", "");
                    String remark = temp.optString("remark", "");
                    // positionendl goes into psl and positionstartl into pel. Below, psl is stored
                    // as positionEL and pel as positionSL, so each number ends on the matching
                    // end.
                    long psl = temp.optLong("positionendl", 0);
                    long pel = temp.optLong("positionstartl", 0);
                    long ts = temp.optLong("marktime", 0);

                    if (delNotes.contains(uni))
                        continue;

                    // 检测是否有效
                    if (uni.indexOf(ps) < 0)
                        continue;

                    // map the server's color index to an ARGB color
                    switch (color) {
                    case 1:
                        color = -36352;
                        break;
                    case 2:
                        color = -12408335;
                        break;
                    case 3:
                        color = -11093194;
                        break;
                    case 4:
                        color = -6004769;
                        break;
                    default:
                        break;
                    }

                    BookHighLight high = new BookHighLight();
                    high.bookId = localBookId;
                    high.color = color;
                    high.positionE = pe;
                    high.positionS = ps;
                    high.positionEL = psl;
                    high.positionSL = pel;
                    high.remark = remark;

                    // A summary equal to this fixed marker value is stored as an empty string.
                    if (summary.equals("1234@5678&0000")) {
                        summary = "";
                    }
                    high.summary = summary;
                    // A non-zero style is kept. Otherwise marktime is used, and when that is also
                    // 0, the current time. Example: style 0 and marktime 1500 give 1500.
                    high.style = style == 0 ? ts == 0 ? System.currentTimeMillis() : ts : style;

                    // 检测是否有效
                    if (uni.indexOf(high.positionS) < 0 || uni.indexOf(high.positionE) < 0)
                        continue;

                    noteList.add(high);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // 3.缓存笔记并排序
            try {
                int csize = noteList.size();
                if (csize > 0) {
                    Collections.sort(noteList, CloudSyncUtils.comparatorByPosition());
                }

                for (int k = 0; k < csize; k++) {
                    BookHighLight h = noteList.get(k);
                    // When insertHighLight returns a negative result, the row at the same position
                    // is updated instead, so the incoming highlight is still written.
                    if (DBAdapter.getInstance().insertHighLight(h) < 0)
                        DBAdapter.getInstance().updateHighLightByPostion(h);
                    notes.addHighlight(h);
                }

                int nsize = notes.highlights == null ? 0 : notes.highlights.size();

                if (nsize > 1) {
                    // Then all of notes.highlights, not only this batch, is re-sorted with
                    // CloudSyncUtils.comparatorByStyleDesc.
                    Collections.sort(notes.highlights, CloudSyncUtils.comparatorByStyleDesc());
                }

                DBAdapter.getInstance().setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                // On failure, setTransactionSuccessful is skipped and this batch is removed from
                // notes.highlights, so notes no longer lists it.
                if (notes.highlights != null)
                    notes.highlights.removeAll(noteList);
            } finally {
                DBAdapter.getInstance().endTransaction();
            }
        }
    }
}
