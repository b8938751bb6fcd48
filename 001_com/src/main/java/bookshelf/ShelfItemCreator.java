/*
 * Fills the shelf-item table from the booklist table in one pass, then records in SPHelperTemp
 * that this has been done. Books are read most recently read first, and a running sort counter
 * gives each top-level item, whether an ungrouped book or a new group folder, the next number, so
 * recently read entries get smaller values. Books with a real class go in as type 3 under a type 2
 * folder that is inserted the first time that class appears; other books become type 1, or type 5
 * for book type 13.
 */
package bookshelf;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelperTemp;

import java.util.LinkedHashMap;

/**
 * 架上项目创建
 */
public class ShelfItemCreator {//创建书架项目

    public void createShelfItems() {
        DBAdapter.getInstance().createShelfItem();
        Cursor cursor = null;
        LinkedHashMap<String, Integer> itemMap = new LinkedHashMap<String, Integer>();
        try {
            // 按照最后阅读时间倒序取得
            cursor = DBAdapter.getInstance().execRawQuery("select * from booklist order by readlasttime desc");
            ContentValues cv = new ContentValues();
            DBAdapter db = DBAdapter.getInstance();
            if (cursor != null && cursor.getCount() > 0) {
                // The first ++sort gives 1000001, so the most recently read top-level item gets
                // the lowest sort value.
                int sort = 1000000;

                while (cursor.moveToNext()) {
                    String className = cursor.getString(cursor.getColumnIndex("class"));
                    // An empty class, "0" and the two escaped shelf names all count as ungrouped.
                    if (!TextUtils.isEmpty(className) && !"\u5168\u90e8\u56fe\u4e66".equals(className) &&
                            !"0".equals(className) && !"\u4e66\u67b6".equals(className)) { //分组

                        if (!itemMap.containsKey(className)) { // 建立分组目录
                            db.insertShelfItem(-1L, 2, ++sort, -1, className);
                        }
                        int id = cursor.getInt(cursor.getColumnIndex("id"));
                        String group = cursor.getString(cursor.getColumnIndex("class"));

                        Integer orderInGroup;
                        // Books in a group number up from 1000000 in read order, and itemMap keeps
                        // the last number per class: a class seen twice gives its books 1000000
                        // and 1000001.
                        if(itemMap.get(className)==null){ //设定在组内的序号
                            orderInGroup=1000000;
                        }else {
                            orderInGroup= itemMap.get(className)+1;
                        }
                        db.insertShelfItem(id, 3, -1, orderInGroup, group);

                        itemMap.put(className, orderInGroup);
                    } else { //没有分组
                        int bookId = cursor.getInt(cursor.getColumnIndex("id"));
                        int bookType = cursor.getInt(cursor.getColumnIndex("type"));

                        // Only ungrouped rows are checked against existing shelf items; grouped
                        // rows and folders have no such check.
                        if (db.queryShelfItemIsExistById(bookId)) {
                            continue;
                        }

                        cv.put("shelfItemId", bookId);
                        cv.put("shelfItemClass", "\u4e66\u67b6");

                        // Type 13 books get the fixed sort 100000000 instead of a counter value.
                        if (bookType == 13) {
                            DBAdapter.getInstance().insertShelfItem(bookId, 5, 100000000, -1, "\u4e66\u67b6");
                        } else {
                            DBAdapter.getInstance().insertShelfItem(bookId, 1, ++sort, -1, "\u4e66\u67b6");
                        }
                    }
                }
            }

            // 将标记置为已经创建了书架
            SPHelperTemp.getInstance().setBoolean("bookshelfItemCreate", true);
        } catch (Exception e) {
            // Any failure is printed and swallowed, and since it skips the flag line,
            // bookshelfItemCreate stays unset.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
