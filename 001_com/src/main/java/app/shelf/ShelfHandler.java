/*
 * Backs the home bookshelf fragment in two ways: it reacts to Handler Message codes by calling
 * into that fragment, and it rewrites shelf ordering in the local book database through DBAdapter.
 * To reorder, it runs a SQL query that returns shelf rows in the wanted sequence and writes a
 * running order number back to each row, usually starting at 1000000. Several helpers instead join
 * the ids a query returns into one comma-separated string, or null when it returns none. The
 * fragment field is set either by the fragment constructor or by setFragment, and handleMessage
 * does nothing until it is set.
 */
package app.shelf;

import bookshelf.EditMode;
import android.content.Intent;
import android.app.Activity;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.home.fragment.HomeBookShelfFragment;
import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;
import com.torbedor.read.kt.model.BookTag;

import com.torbedor.iReader.online.ui.ActivityFee;

import shelfholder.BookHolder;


import app.util2.StringUtil;

import com.torbedor.iReader.core.download.DOWNLOAD_INFO;


import app.update.SoftUpdateManager;

import hb.LikeRequest;

import ib.FragmentHolder;

import java.util.ArrayList;
import java.util.List;

import kf.SensorsStats;

import app.bookshelf.BookshelfSyncManager;

import q8.ShelfManager;

import j8.ReaderKeys;

public class ShelfHandler extends FragmentHolder {
    /**
     * The base holder's fragment cast to HomeBookShelfFragment; handleMessage returns false while
     * this is null.
     */
    public HomeBookShelfFragment fragment;
    public Handler handler;
    public LikeRequest shelfOptions;

    /**
     * The base receives null here, so fragment stays null until setFragment is called.
     */
    public ShelfHandler(Handler handler) {
        super(null);
        this.handler = handler;
    }

    @Deprecated
    public void noop() {
    }

    @Override
    public void setFragment(BookStoreFragmentBase bookStoreFragmentBase) {
        // Keeping the base and the typed field in step; the cast throws ClassCastException if the
        // fragment is not a HomeBookShelfFragment.
        super.setFragment(bookStoreFragmentBase);
        this.fragment = (HomeBookShelfFragment) bookStoreFragmentBase;
    }

    /**
     * The sort mode in the read config chooses the query: shelfitem rows of type 1 or 2 are
     * left-joined to booklist by id. Modes 6, 7 and 8 sort newest first by readlasttime,
     * bookupdatetime or addtoshelftime, with ties broken by sortpinyin. Mode 9 sorts by sortpinyin
     * alone.
     */
    public String getSortedShelfIds() {
        String sql;
        switch (ConfigMgr.getInstance().getReadConfig().mBookShelfSortMode) {
            case 6:
                // For a type 2 row the time is the newest value among booklist rows whose class
                // equals its shelfItemClass, found by the correlated subquery; sortpinyin comes
                // from booklist ext_txt3 for type 1 and from the item's own item_ext_txt1
                // otherwise.
                sql = " select shelfItemId , shelfItemType , shelfItemClass , id ,  case when shelfItemType = 1 then  b.ext_txt3 else a.item_ext_txt1 end as sortpinyin , case when shelfItemType = 1 then  b.readlasttime else ( select readlasttime from booklist where class = shelfItemClass order by readlasttime desc  limit 1 offset 0 ) end as time  from  (select * from shelfitem where shelfItemType == 1 or shelfItemType == 2 )  a  left join booklist b  on shelfItemId == id order by  time desc , sortpinyin";
                break;
            case 7:
                sql = " select shelfItemId , shelfItemType , shelfItemClass , id ,  case when shelfItemType = 1 then  b.ext_txt3 else a.item_ext_txt1 end as sortpinyin ,  case when shelfItemType = 1 then  b.bookupdatetime else ( select bookupdatetime from booklist where class = shelfItemClass order by bookupdatetime desc  limit 1 offset 0 ) end as time  from  (select * from shelfitem where shelfItemType == 1 or shelfItemType == 2 )  a  left join booklist b  on shelfItemId == id order by  time  desc , sortpinyin";
                break;
            case 8:
                sql = " select shelfItemId , shelfItemType , shelfItemClass , id ,  case when shelfItemType = 1 then  b.ext_txt3 else a.item_ext_txt1 end as sortpinyin ,  case when shelfItemType = 1 then  b.addtoshelftime else ( select addtoshelftime from booklist where class = shelfItemClass order by addtoshelftime desc  limit 1 offset 0 ) end as time  from  (select * from shelfitem where shelfItemType == 1 or shelfItemType == 2 )  a  left join booklist b  on shelfItemId == id order by  time  desc , sortpinyin";
                break;
            case 9:
                sql = " select shelfItemId , shelfItemType , shelfItemClass , id , name ,  case when shelfItemType = 1 then  b.ext_txt3 else a.item_ext_txt1 end as sortpinyin  from  (select * from shelfitem where shelfItemType == 1 or shelfItemType == 2 )  a  left join booklist b  on shelfItemId == id order by  sortpinyin ";
                break;
            default:
                sql = "";
                break;
        }
        // Ids are appended in query order, e.g. rows 12, 5, 40 give "12,5,40"; with no rows the
        // result stays null.
        Cursor cursor = DBAdapter.getInstance().execRawQuery(sql);
        String ids = null;
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                int itemId = cursor.getInt(cursor.getColumnIndex("shelfItemId"));
                if (ids == null) {
                    ids = String.valueOf(itemId);
                } else {
                    ids = ids + "," + itemId;
                }
            }
        }
        // Runs whether or not rows were read, so the cursor is released on the empty path too.
        Util.close(cursor);
        return ids;
    }

    /**
     * Collects bookid strings for booklist rows with addtoshelf 0 and a positive bookid, joined by
     * commas in query order.
     */
    public String getUnshelvedBookIds() {
        Cursor cursor = null;
        String bookIds = null;
        try {
            try {
                cursor = DBAdapter.getInstance().execRawQuery(" select bookid from booklist where addtoshelf == 0 and bookid > 0");
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        String bookId = cursor.getString(cursor.getColumnIndex("bookid"));
                        if (bookIds == null) {
                            bookIds = bookId;
                        } else {
                            bookIds = bookIds + "," + bookId;
                        }
                    }
                }
            } catch (Exception e) {
                // return whatever ids were collected before the failure
            }
            // The return sits inside the outer try so the finally block still closes the cursor
            // after the swallowed exception or the normal loop.
            return bookIds;
        } finally {
            Util.close(cursor);
        }
    }

    /**
     * Type 1 shelf items whose joined booklist row has bookid 0 get consecutive order numbers in
     * ext_txt3 order. Items with no matching booklist row have a NULL bookid, which does not equal
     * 0 in SQL, so they are left out. The next free number is returned: three rows get 1000000 to
     * 1000002 and the result is 1000003, while no rows return 1000000.
     */
    public int orderUnlinkedItems() {
        int order = 1000000;
        Cursor cursor = DBAdapter.getInstance().execRawQuery(" select shelfItemId , shelfItemType , shelfItemClass , id , name , ext_txt3 from  (select * from shelfitem where shelfItemType == 1 )  a  left join booklist b  on shelfItemId == id where bookid == 0 order by ext_txt3");
        if (cursor != null && cursor.getCount() > 0) {
            int idIndex = -1;
            while (cursor.moveToNext()) {
                // The column index is looked up on the first row only and reused for the rest.
                if (idIndex == -1) {
                    idIndex = cursor.getColumnIndex("shelfItemId");
                }
                int itemId = cursor.getInt(idIndex);
                // Each update is a separate DBAdapter call, made while the cursor is still open.
                DBAdapter.getInstance().updateShelfOrderById(itemId, order);
                order++;
            }
        }
        Util.close(cursor);
        return order;
    }

    /**
     * Lists every shelf item except types 3, 4 and 5, in current shelfItemOrder, as a comma-joined
     * string or null when there are none.
     */
    public String getShelfItemIds() {
        Cursor cursor = DBAdapter.getInstance().execRawQuery(" select shelfItemId from shelfitem where shelfItemType <> 3 and shelfItemType <> 4 and shelfItemType <> 5 order by shelfItemOrder");
        String itemIds = null;
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                int itemId = cursor.getInt(cursor.getColumnIndex("shelfItemId"));
                if (itemIds == null) {
                    itemIds = String.valueOf(itemId);
                } else {
                    itemIds = itemIds + "," + itemId;
                }
            }
        }
        Util.close(cursor);
        return itemIds;
    }

    public List<String> getShelfTags() {
        return DBAdapter.getInstance().queryShelfTags();
    }

    public ShelfHandler(BookStoreFragmentBase bookStoreFragmentBase) {
        // Unlike the Handler constructor, the base holder and the typed field both get the
        // fragment at once.
        super(bookStoreFragmentBase);
        this.fragment = (HomeBookShelfFragment) bookStoreFragmentBase;
    }

    /**
     * Adds the book through ShelfManager, then starts the shelf's automatic cloud sync.
     */
    public void addBookToShelf(BookHolder book) {
        ShelfManager.getInstance().addBook(book);
        BookshelfSyncManager.getInstance().autoSync(true);
    }

    public void startShelfSync(boolean flag) {
        // Passes the flag through unchanged, whereas addBookToShelf always passes true.
        BookshelfSyncManager.getInstance().autoSync(flag);
    }

    /**
     * Returns true when the message is consumed. It returns false when the fragment or activity is
     * missing or the code is unknown, and also after acting on codes 121 and 122. The nested
     * switches behave as one switch on message.what, each level trying only its own codes.
     */
    public boolean handleMessage(Message message) {
        if (this.fragment == null) {
            return false;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }
        switch (message.what) {
            case 10:
                APP.closures();
                return true;
            case 116:
                // Code 116 reloads shelf items for the path carried in obj with the flag true,
                // while 121 passes false.
                this.fragment.loadShelfItems((String) message.obj, true);
                return true;
            case 121:
                // The file path comes from the serialized DOWNLOAD_INFO under the "downloadInfo"
                // key rather than from obj.
                DOWNLOAD_INFO downloadInfo = (DOWNLOAD_INFO) message.getData().getSerializable("downloadInfo");
                this.fragment.loadShelfItems(downloadInfo.filePathName, false);
                return false;
            case 122:
                // Exposure is reported before the empty-path check, so it happens even when no
                // path comes with the message.
                SensorsStats.reportChapterExpose(message);
                String path = (String) message.obj;
                if (StringUtil.isEmpty(path)) {
                    return true;
                }
                // The toast and its matching log line appear unless the message data sets
                // notShowToast to true.
                if (message.getData() != null ? !message.getData().getBoolean("notShowToast") : true) {
                    APP.showToast(FILE.getNameNoPostfix(path) + activity.getResources().getString(R.string.download_complete));
                    ReaderKeys.log("toast2Log", FILE.getNameNoPostfix(path) + activity.getResources().getString(R.string.download_complete));
                }
                // Drag state is ended after a completed download even when the toast is
                // suppressed.
                this.fragment.onDragEnd();
                return false;
            case 124:
                this.fragment.onDragEnd();
                return true;
            case 207:
                this.fragment.refreshShelfGrid();
                // The open folder is reloaded after the grid refresh so both views show the same
                // data.
                this.fragment.reloadOpenFolder();
                return true;
            case 208:
                String prompt = (String) message.obj;
                this.fragment.showPrompt(prompt);
                return true;
            case 212:
                return true;
            case 213:
                // The event is recorded with the obj string, which is also used as the new title
                // after the grid refresh.
                BEvent.event("wifi_send01", (String) message.obj);
                TaskMgr.getInstance().addFeatureTask(13);
                this.fragment.refreshShelfGrid();
                this.fragment.setTitle((String) message.obj);
                return true;
            case 221:
                this.fragment.stopTimer();
                return true;
            default:
                switch (message.what) {
                    case 201:
                        this.fragment.showPrompt(APP.getString(R.string.tip_hint_book_del));
                        return true;
                    case 202:
                        // The manager's edit mode is reset first, then the fragment leaves edit
                        // mode with no exit listener.
                        ShelfManager.getInstance().setEditMode(EditMode.Normal);
                        // The delete worker is done: the shelf's edit bars and counts leave edit mode too.
                        this.fragment.exitEditMode((EditMode.ExitListener) null);
                        this.fragment.reloadOpenFolder();
                        this.fragment.refreshShelfGrid();
                        return true;
                    case 203:
                        this.fragment.setEditing(false);
                        return true;
                    case 204:
                        return true;
                    default:
                        switch (message.what) {
                            case 600:
                                APP.hideProgressDialog();
                                // The progress dialog is hidden before ActivityFee starts; its
                                // result returns to the activity under request code 4096.
                                activity.startActivityForResult(new Intent(activity, ActivityFee.class), 4096);
                                return true;
                            default:
                                switch (message.what) {
                                    case 1111113:
                                        SoftUpdateManager.showUpdateDialog(activity);
                                        return true;
                                    default:
                                        switch (message.what) {
                                            case 3002:
                                                this.fragment.refreshShelfGrid();
                                                return true;
                                            case 3004:
                                                LOG.I("TAG", "收到消息添加到图书到书架,刷新书架");
                                                this.fragment.refreshShelfGrid();
                                                return true;
                                            default:
                                                switch (message.what) {
                                                    case 10110:
                                                        this.fragment.refreshShelfGrid();
                                                        return true;
                                                }
                                                // Any code not matched at any level falls through to
                                                // here and reports the message as unhandled.
                                                return false;
                                        }
                                }
                        }
                }
        }
    }

    /**
     * Modes 6 to 9 choose a query ordering the books of one class by read time, update time, add
     * time (each newest first, then ext_txt3), or by ext_txt3 then read time; any other mode
     * returns with nothing changed. Each class from queryShelfItemAllClass is renumbered
     * independently from 1000000.
     */
    public void sortFolders(int sortMode) {
        String sql;
        switch (sortMode) {
            case 6:
                sql = "select id , name , readlasttime from booklist where class == ?  order by readlasttime desc  , ext_txt3";
                break;
            case 7:
                sql = "select id , name , bookupdatetime from booklist where class == ?  order by bookupdatetime desc  , ext_txt3";
                break;
            case 8:
                sql = "select id , name , addtoshelftime from booklist where class == ?  order by addtoshelftime desc  , ext_txt3";
                break;
            case 9:
                sql = "select id , name , ext_txt3 from booklist where class == ?  order by ext_txt3 , readlasttime desc ";
                break;
            default:
                sql = "";
                break;
        }
        if (TextUtils.isEmpty(sql)) {
            return;
        }
        ArrayList<String> folders = DBAdapter.getInstance().queryShelfItemAllClass();
        if (folders != null && !folders.isEmpty()) {
            for (String folder : folders) {
                int nextOrder = orderFolderBooks(sql, folder, 1000000);
                if (sortMode == 4) {
                    orderFolderBooks("", folder, nextOrder);
                }
            }
        }
    }

    /**
     * The folder string is bound to the query's single ? placeholder. Each returned row's id gets
     * the next in-folder order number, and the number after the last one used is returned, e.g.
     * two rows from 1000000 give 1000000 and 1000001 and the call returns 1000002.
     */
    public int orderFolderBooks(String sql, String folder, int order) {
        Cursor cursor = DBAdapter.getInstance().queryShelfFolderBooks(sql, new String[]{folder});
        int idIndex = -1;
        while (cursor.moveToNext()) {
            if (idIndex == -1) {
                idIndex = cursor.getColumnIndex("id");
            }
            DBAdapter.getInstance().updateShelfOrderInFolderById(cursor.getInt(idIndex), order);
            order++;
        }
        Util.close(cursor);
        return order;
    }

    /**
     * The caller's query must return shelfItemId, shelfItemType and shelfItemClass columns.
     * Numbering starts at the given order and advances for every row, even rows that are not
     * written.
     */
    public void updateShelfOrder(String sql, int order) {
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
                int itemId = cursor.getInt(idIndex);
                int itemType = cursor.getInt(typeIndex);
                String itemClass = cursor.getString(classIndex);
                // Type 1 updates a single item by id, and type 2 updates every item sharing the
                // class. Any other type only uses up a number, e.g. types 1, 3, 2 from 10 write 10
                // and 12.
                if (itemType == 1) {
                    DBAdapter.getInstance().updateShelfOrderById(itemId, order);
                } else if (itemType == 2) {
                    DBAdapter.getInstance().updateShelfOrderByClass(itemClass, order);
                }
                order++;
            }
        }
        Util.close(cursor);
    }

    /**
     * Issues one updateShelfTag call per entry, in list order, with that entry's book id, tag and
     * update time; an empty list changes nothing.
     */
    public void updateShelfTags(List<BookTag> list) {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            DBAdapter.getInstance().updateShelfTag(list.get(i).getBookId(), list.get(i).getTag(), list.get(i).getBookUpdateTime());
        }
    }
}
