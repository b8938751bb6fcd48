/*
 * Keeps a history table through DBAdapter, adding, deleting, paging and trimming entries.
 */
package sb;

import android.database.Cursor;

import com.torbedor.iReader.DB.DBAdapter;

public class HistoryStore {

    public static final HistoryStore INSTANCE = new HistoryStore();
    /**
     * The number of highest-id rows that trimHistory keeps. addHistory overwrites it with each
     * call's argument but never trims by itself.
     */
    public int keepCount = 100;

    public static HistoryStore getInstance() {
        return INSTANCE;
    }

    public String getHistoryPage(int size, int page) {
        StringBuilder builder = new StringBuilder();
        Cursor cursor = DBAdapter.getInstance().queryHistory(null, null);

        if (cursor.getCount() <= 0) {
            cursor.close();
            return "";
        }

        // Pages start at 1, and rows follow the cursor's order. For example, size 10 and page 2
        // give start 10 and end 20, so rows 10 to 19 come back as "id,info" pieces joined by "|".
        // Page 0 or below acts as page 1.
        int start = (page - 1) * size;
        if (start < 0) start = 0;
        int end = start + size;
        int count = 0;
        while (cursor.moveToNext() && count < end) {
            // skip rows belonging to earlier pages
            if (count < start) {
                ++count;
                continue;
            }
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            String info = cursor.getString(cursor.getColumnIndex("info"));
            if (count > start) builder.append("|");
            builder.append(id + "," + info);
            ++count;
        }
        cursor.close();
        return builder.toString();
    }

    public void trimHistory() {
        String sql =
                "select * from history order by _id desc limit " + keepCount + ",1";
        Cursor cursor = DBAdapter.getInstance().execRawQuery(sql);
        if (cursor == null) {
            return;
        }
        if (cursor.getCount() <= 0) {
            cursor.close();
            return;
        }
        int maxId = 0;
        if (cursor.moveToNext()) {
            maxId = cursor.getInt(cursor.getColumnIndex("_id"));
        }
        cursor.close();
        if (maxId > 0) {
            sql = "delete from history where _id<=" + maxId;
            DBAdapter.getInstance().execSQL(sql);
        }
    }

    public void addHistory(String info, int keepCount) {
        this.keepCount = keepCount;
        HistoryEntry entry = new HistoryEntry();
        entry.info = info;
        DBAdapter.getInstance().deleteHistory(entry.info);
        DBAdapter.getInstance().insertHistory(entry);
    }

    public void deleteHistory(int id) {
        DBAdapter.getInstance().deleteHistory(id);
    }

    public void clearHistory() {
        DBAdapter.getInstance().execSQL("delete from history");
    }
}
