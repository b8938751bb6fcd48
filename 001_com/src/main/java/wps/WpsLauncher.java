/*
 * Opens office documents in the external viewer through one shared WpsSettings. init must run
 * first: it wraps the given settings, or a default WpsSettingsImpl, in a WpsSettingsDelegate kept
 * in a static field. openBookWithSource then fills that settings object, records the file in the
 * shelf database, sends an analytics event and calls openFile.
 */
package wps;

import android.content.Context;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.item.FileItem;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.FILE;

public class WpsLauncher {
    public static final int DEFAULT_BOOK_SRC = 0;
    /**
     * Null until init runs, and while it is null every open call returns false. Options set here
     * carry over between opens because one object is reused.
     */
    public static WpsSettings settings;

    public static boolean openBookWithSource(String path, int bookSrc) {
        if (settings == null || TextUtils.isEmpty(path)) {
            return false;
        }
        settings.setOpenMode(WpsSettings.STATE_2);
        settings.setSendCloseBroad(true);
        settings.setThirdPackage(APP.getPackageName());
        settings.setAutoJump(true);
        //外部文件加入书架
        BookItem item = DBAdapter.getInstance().queryBook(path);
        // A file not yet on the shelf is inserted with a type from its extension and the shelf's
        // current class. A file already there is moved to the top only when the shelf sorts by
        // time.
        if (item == null) {
            item = new BookItem(path);
            int type = FileItem.getBookType(FILE.getExt(path));
            item.mBookSrc = bookSrc;
            item.mType = type;
            item.mClass = ConfigMgr.getInstance().getGeneralConfig().mBookShlefCurrClass;
            item.mID = DBAdapter.getInstance().insertBook(item);
        } else {
            if (BookSHUtil.isTimeSort()) {
                DBAdapter.getInstance().pushBookToFirstOrder(item.mID);
            }
        }
        //最后阅读位置
        settings.setReadPercent(item.mReadPercent);
        settings.setViewScale(item.mReadZoom);
        settings.setScrollX((int) item.mReadOffsetX);
        settings.setScrollY((int) item.mReadOffsetY);
        //bi
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("bid", String.valueOf(item.mBookID));
        params.put("src", String.valueOf(bookSrc));
        params.put("bookname", item.mName);
        BEvent.event("bk", params);

        return settings.openFile(path);
    }

    /**
     * 初始化
     */
    public static void init(WpsSettings custom, Context context) {
        if (custom == null) {
            custom = new WpsSettingsImpl(context);
        }
        settings = new WpsSettingsDelegate(custom);
    }

    public static WpsSettings getSettings() {
        return settings;
    }

    public static WpsSettings createSettings(int type, Context context) {
        WpsSettings settings = null;
        // Only type 0 yields an instance; any other type returns null.
        switch (type) {
            case 0:
                settings = new WpsSettingsImpl(context);
                break;
        }
        return settings;
    }

    public static boolean openBook(String filePath) {
        return openBookWithSource(filePath, DEFAULT_BOOK_SRC);
    }

}
