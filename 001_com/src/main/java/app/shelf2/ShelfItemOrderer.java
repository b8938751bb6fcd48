/*
 * Renumbers the shelf without moving anything between folders. Top-level books and folders get
 * consecutive orders from 1000000, sorted by descending color and then by sortpinyin. The books
 * inside each folder get consecutive in-folder orders, with each folder again starting at 1000000.
 * All updates run inside one transaction.
 */
package app.shelf2;

import android.database.Cursor;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;

/**
 * 书架item重排列
 */

public class ShelfItemOrderer extends BaseSortTask {


    @Override
    public void performSort() {

        DBAdapter.getInstance().beginTransaction();
        try {
            //书架第一层的所有排列
            String sql = " select shelfItemId , shelfItemType , shelfItemClass , id ,  case when shelfItemType = 1 then  b.ext_txt3 else a.item_ext_txt1 end as sortpinyin ,"
                    + " case when shelfItemType = 1 then  b.ext_int1 else ( select ext_int1 from booklist where class = shelfItemClass order by ext_int1 desc  limit 1 offset 0 ) end as color "
                    + " from  (select * from shelfitem where shelfItemType == 1 or shelfItemType == 2 )  a  left join booklist b "
                    + " on shelfItemId == id order by  color desc , sortpinyin";
            // In the query, a book row takes color and sortpinyin from its booklist row. A folder
            // row takes sortpinyin from the shelf item, and its color is the highest ext_int1
            // among books of that folder's class.
            reorderShelfItems(sql, 1000000);


            //文件夹里面的书籍排序
            ArrayList<String> shelfAllClass = DBAdapter.getInstance().queryShelfItemAllClass();
            if (shelfAllClass != null && !shelfAllClass.isEmpty()) {
                for (String cName : shelfAllClass) {
                    String sqlForBooks = "select id , name , ext_int1 from booklist where class == ?  order by ext_int1 desc  , ext_txt3";
                    // The returned next order is discarded, so every folder restarts at 1000000
                    // and in-folder numbering is per class.
                    reorderFolderBooks(sqlForBooks, cName, 1000000);
                }
            }
            DBAdapter.getInstance().setTransactionSuccessful();
        } finally {
            DBAdapter.getInstance().endTransaction();
        }
    }

    /**
     * Column indexes are looked up once, on the first row. Each row advances order, whether it is
     * a book (type 1, updated by id) or a folder (type 2, updated by class), so three rows get
     * 1000000, 1000001 and 1000002.
     */
    private void reorderShelfItems(String sql, int order) {
        Cursor cursor = DBAdapter.getInstance().execRawQuery(sql);
        if (cursor != null && cursor.getCount() > 0) {
            int idIndex = -1;
            int typeIndex = -1;
            int classIndex = -1;
            while (cursor.moveToNext()) {
                if (idIndex == -1) {
                    idIndex = cursor.getColumnIndex("shelfItemId");
                }
                if (typeIndex == -1) {
                    typeIndex = cursor.getColumnIndex("shelfItemType");
                }
                if (classIndex == -1) {
                    classIndex = cursor.getColumnIndex("shelfItemClass");
                }
                int id = cursor.getInt(idIndex);
                int itemType = cursor.getInt(typeIndex);
                String itemClass = cursor.getString(classIndex);

                if (itemType == 1) {
                    //更新排列order
                    DBAdapter.getInstance().updateShelfOrderById(id, order);
                } else if (itemType == 2) {
                    //更新排列order
                    DBAdapter.getInstance().updateShelfOrderByClass(itemClass, order);
                }
                order++;

            }
        }
        Util.close(cursor);
    }

    /**
     * Gives each book of the class the next order, in query order, and returns the order after the
     * last one; e.g. two books starting at 1000000 return 1000002.
     */
    private int reorderFolderBooks(String sql, String className, int order) {
        Cursor cursor = DBAdapter.getInstance().queryShelfFolderBooks(sql, new String[]{className});
        int id = -1;
        int idIndex = -1;
        while (cursor.moveToNext()) {
            if (idIndex == -1) {
                idIndex = cursor.getColumnIndex("id");
            }
            id = cursor.getInt(idIndex);
            DBAdapter.getInstance().updateShelfOrderInFolderById(id, order++);
        }
        Util.close(cursor);
        return order;
    }
}
