/*
 * Exposes a binder through which a home-screen widget reads book data and reports taps. onBind
 * creates the binder on the first bind, logs an exposure event at that moment, and returns the
 * same object on every later bind. The binder's getMessage returns one of two things: a JSON array
 * of up to ten recently read books from the read-history store, or a signed recommendation URL
 * from VivoWidgetRecomedFetcher, which the widget must then request itself. event turns a widget
 * button type into a click analytics event.
 */
package com.torbedor.iReader.originWidget;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.history.bean.ReadHistoryInfo;
import com.torbedor.iReader.tools.Util;

import account.WidgetInterface;

import shelfholder.BookHolder;

import app.bookshelf.BookshelfSyncManager;

import app.history.ReadHistoryDao;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VivoOrginWidgetService extends Service {

    /**
     * Created lazily by onBind and kept for the service's lifetime, so every bind against this
     * service instance shares one binder.
     */
    private  IViviOriginWidgetAidlImpl mWidgetInterface;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        if (mWidgetInterface == null) {
            mWidgetInterface = new IViviOriginWidgetAidlImpl();
            // Exposure event, sent only when the binder is first created, not on each later bind.
            EventMapData data = new EventMapData();
            data.block_name = "vivo_originOS_widget组件";
            data.page_type="table";
            data.cli_res_type = "expose";
            data.block_type = "widget";
            data.page_name = "桌面";
            data.station_uid = "S162686463651699";
            Util.showEvent(data, true);
        }
        return mWidgetInterface;
    }


    /**
     * Binder implementation handed to the widget; on Android its remote methods run on the
     * service's binder thread pool, not on the main thread.
     */
    public static class IViviOriginWidgetAidlImpl extends WidgetInterface.WidgetStub {

        private String content = "";

        @Override
        public void event(int type) throws RemoteException {
            String name = "";
            // Type 2 selects the recommendation button name; every other value, including unknown
            // ones, is reported under the shelf button name, so type 1 and type 7 log the same
            // click.
            if (type == 2) {
                name = "猜你喜欢";
            } else {
                name = "书架";
            }
            EventMapData data = new EventMapData();
            data.page_type="table";
            data.page_name = "桌面";
            data.block_type = "widget";
            data.block_name = "vivo_originOS_widget";
            data.cli_res_type = "button";
            data.cli_res_name = name;
            data.station_uid = "S16269328660970";
            Util.clickEvent(data, true);
        }

        @Override
        public String getMessage(int key) throws RemoteException {
            // Key 1 returns the recent-history JSON, or the "empty" sentinel; any other key
            // returns the recommendation request URL itself, not recommendation data.
            if (key == 1) {
                return VivoOrginWidgetService.fetchRecentData();
            } else {
                return new VivoWidgetRecomedFetcher().getrequestRecomedUrl();//   推荐调用接口
            }
        }

        @Override
        public void setMessage(String message) throws RemoteException {
            content = message;
        }
    }
    private static String getShelfData(){
        BookshelfSyncManager.getInstance().reloadFromStore();
        CopyOnWriteArrayList<BookshelfSyncManager.ShelfItem> shelfItems = BookshelfSyncManager.getInstance().getShelfItems();
        List<VivoWidgetBookBean> widgetBookBeans = new ArrayList<>();
        if (shelfItems != null && shelfItems.size() > 0) {
            for (BookshelfSyncManager.ShelfItem shelfItem : shelfItems) {
                // type 2: folder, type 1: single book
                if (shelfItem.item != null && shelfItem.item.type == 2&&!TextUtils.isEmpty(shelfItem.item.name)) {
                    List<BookHolder> books= BookshelfSyncManager.getInstance().getFolderBooksByKey(shelfItem.item.name);
                    for (BookHolder book : books) {
                        if (book.bookId > 0) {
                            VivoWidgetBookBean bookBean = new VivoWidgetBookBean();
                            bookBean.setBookId(book.bookId);
                            bookBean.setBookPath(book.path);
                            String coverImagePath = "";
                            if(book.bookId>0){
                                coverImagePath = URL.URL_COVER_DOWNLOAD + book.bookId;
                            }
                            bookBean.setBookCoverPath(URL.appendURLParam(coverImagePath));
                            bookBean.setBookName(book.name);
                            widgetBookBeans.add(bookBean);
                            if(widgetBookBeans.size()>=10){
                                break;
                            }
                        }
                    }
                }  else {
                    if (shelfItem.item != null && shelfItem.item.type == 1) {
                        if (shelfItem.book != null && shelfItem.book.bookId > 0) {
                            VivoWidgetBookBean bookBean = new VivoWidgetBookBean();
                            bookBean.setBookId(shelfItem.book.bookId);
                            bookBean.setBookPath(shelfItem.book.path);
                            String coverImagePath = "";
                            if(shelfItem.book.bookId>0){
                                coverImagePath = URL.URL_COVER_DOWNLOAD + shelfItem.book.bookId;
                            }
                            bookBean.setBookCoverPath(URL.appendURLParam(coverImagePath));
                            bookBean.setBookName(shelfItem.book.name);
                            widgetBookBeans.add(bookBean);
                            if(widgetBookBeans.size()>=10){
                                break;
                            }
                        }
                   }
               }
            }
        }
        String jsonStr = null;
        jsonStr = JSON.toJSONString(widgetBookBeans);
        return jsonStr;
    }

    private static String getRecentData() {
        // The database adapter is initialised before the history query, so the query runs against
        // an initialised store even when this service is the only component running.
        DBAdapter.getInstance().init();
        ArrayList<ReadHistoryInfo> listData = ReadHistoryDao.getInstance().getRecentHistories();
        if (listData != null && listData.size() > 0) {
            List<VivoWidgetBookBean> widgetBookBeans = new ArrayList<>();
            for (ReadHistoryInfo readHistoryInfo : listData) {
                // Entries without a positive book id are skipped and do not count toward the limit
                // of ten.
                if (readHistoryInfo.mBookId <= 0) {
                    continue;
                }
                VivoWidgetBookBean bookBean = new VivoWidgetBookBean();
                bookBean.setBookId(readHistoryInfo.mBookId);
                bookBean.setBookPath(readHistoryInfo.mFilePath);
                // The cover URL is derived from the entry's resource type and book id by the shelf
                // manager, not stored in the history record.
                bookBean.setBookCoverPath(BookshelfSyncManager.getCoverUrl(readHistoryInfo.mResType, readHistoryInfo.mBookId));
                bookBean.setBookName(readHistoryInfo.mBookName);
                widgetBookBeans.add(bookBean);

                // Adding the tenth bean ends the loop, so a history of 25 usable entries still
                // yields a 10-element array.
                if(widgetBookBeans.size()>=10){
                    break;
                }
            }
            // fastjson serialises each bean through its getters into an object with bookCoverPath,
            // bookId, bookName and bookPath keys.
            return JSON.toJSONString(widgetBookBeans);
        }
        // A null or empty history returns the literal "empty" rather than "[]"; a history whose
        // entries all lack a positive id still returns "[]".
        return "empty";
    }
    /**
     * Public entry used by the binder's getMessage when the key is 1.
     */
    public static String fetchRecentData() {
        return getRecentData();
    }
}
