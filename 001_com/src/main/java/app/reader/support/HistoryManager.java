/*
 * Stores history text in the database through DBAdapter and reads it back in pages. addHistory
 * records the latest limit in keepCount, and trimHistory later deletes every row older than the
 * newest keepCount rows. getHistoryPage returns rows as id,info pairs joined by |.
 */
package app.reader.support;

import android.database.Cursor;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.tools.LOG;

/**
 * 历史记录管理类
 */
public class HistoryManager {
    public static final HistoryManager instance = new HistoryManager();
    /**
     * Defaults to 100, is overwritten by each addHistory call, and is read only by trimHistory.
     */
    public int keepCount;
    
    public HistoryManager() {
        keepCount = 100;
    }
    
    public static HistoryManager getInstance() {
        return instance;
    }
    
    public void addHistory(String info, int maxCount) {
        keepCount = maxCount;
        
        HistoryEntry entry = new HistoryEntry();
        entry.info = info;
        
        // maxCount is only recorded here; the table is cut down to it when trimHistory runs.
        DBAdapter.getInstance().deleteHistory(entry.info);
        DBAdapter.getInstance().insertHistory(entry);
    }
    
    public void deleteHistoryById(int id) {
        DBAdapter.getInstance().deleteHistory(id);
    }
    
    public String getHistoryPage(int count, int page) {
        StringBuilder result = new StringBuilder("");
        
        Cursor cursor = DBAdapter.getInstance().queryHistory(null, null);
        if (cursor.getCount() <= 0) {
            cursor.close();
            return "";
        }
        int pos = 0;
        // Pages start at 1: count 10 and page 2 give start 10 and end 20, so rows at positions 10
        // to 19 are returned. Page 0 or lower clamps to start 0.
        int start = (page - 1) * count;
        if (start < 0) {
            start = 0;
        }
        int end = start + count;
        while (cursor.moveToNext() && pos < end) {
            if (pos < start) {
                pos++;
                continue;
            }
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            String info = cursor.getString(cursor.getColumnIndex("info"));
            // A separator goes before every kept row except the first, giving for example 3,a|5,b.
            if (pos > start) {
                result.append("|");
            }
            result.append(id + "," + info);
            ++pos;
        }
        
        cursor.close();
        return result.toString();
    }
    
    public void trimHistory() {
        try {
            // In SQLite, limit keepCount,1 skips keepCount rows and returns the next one. With
            // keepCount 100, the 101st highest _id is found and every row up to it is deleted, so
            // the 100 highest ids remain.
            String sql = "select * from history order by _id desc limit " + keepCount + ",1";
            Cursor cursor = DBAdapter.getInstance().execRawQuery(sql);
            if (cursor == null) {
                return ;
            }
            if (cursor.getCount() <= 0) {
                cursor.close();
                return;
            }
            
            int trimId = 0;
            if (cursor.moveToNext()) {
                trimId = cursor.getInt(cursor.getColumnIndex("_id"));
            }
            cursor.close();
            
            if (trimId > 0) {
                String delSql = "delete from history where _id<=" + trimId;
                DBAdapter.getInstance().execSQL(delSql);
            }
        } catch (Throwable e) {
            LOG.e(e);
        }
    }
    
    public void clearHistory() {
        DBAdapter.getInstance().execSQL("delete from history");
    }
}
