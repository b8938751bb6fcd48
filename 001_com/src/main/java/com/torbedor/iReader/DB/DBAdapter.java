package com.torbedor.iReader.DB;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArraySet;

import dc.BookMark;
import cartoon.paint.OpenType;

import com.torbedor.iReader.JNI.runtime.BookHighLight;
import app.aldaRel.AlreBexUtil;
import app.idea2.ParagraphIdeaDao;
import idea.ParagraphHighLights;
import java.util.HashMap;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.search.SearchLocalBookUtil;
import com.torbedor.iReader.nativeBookStore.model.BooksLanguageBean;
import com.torbedor.iReader.nativeBookStore.model.Result;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;
import com.torbedor.read.kt.model.EventInsertBook;

import app.bookshelf.BookshelfSyncManager;
import app.bookshelf.data.IreaderDbHelper;

import download.FileDownloadManager;

import download.DownloadTask;

import event.EventPoster;

import app.reader.support.HistoryEntry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import lc.KeyValueStore;

import w8.CartoonBookUtil;

import hb.LikeRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import bookmark.LocalBookmarkDB;

import shelf.ShelfItem;
import com.torbedor.iReader.sign.SignData;
import q8.ShelfManager;

import shelfholder.BookHolder;
import shelfholder.DownloadState;

import kf.SensorsStats;

import app.util2.StringUtil;

/**
 * Inherits mDB, the open database every table method uses, from AbsDBAdapter. Instance methods
 * mostly lock on this object, while queryALLBook and the static schema builders lock on the class,
 * so the two groups do not exclude each other.
 */
public class DBAdapter extends AbsDBAdapter {


    public static final int WEIGHT_BOOK_NET = -1000;


    /**
     * 表名
     */
    public static final String TABLENAME_BOOKLIST = "booklist";
    public static final String TABLENAME_DOWNLOAD = "download";
    public static final String TABLENAME_MARKLIST = "marklist";
    public static final String TABLENAME_HIGHLIGHT = "highlight";
    public static final String TABLENAME_HISTORY = "history";
    public static final String TABLENAME_DRM = "drm";
    public static final String TABLENAME_BOOK_EXT = "book_ext";

    /**
     * Rows here are not keyed: getSQLCreateShelfItem declares no primary key, so nothing stops two
     * rows with the same shelfItemId. Every folder row shares shelfItemId -1 and is found by its
     * class name instead.
     */
    public static final String TABLENAME_SHELFITEM = "shelfitem";
    /*-------------------数据库清单--------------------*/
    public static final String KEY_ID = "id";
    /*-------------------书籍信息--------------------*/
    public static final String KEY_BOOK_NAME = "name";
    public static final String KEY_BOOK_TYPE = "type";
    public static final String KEY_BOOK_COVER_USE_DEF = "coverusedef";
    public static final String KEY_BOOK_COVER_PATH = "coverpath";
    public static final String KEY_BOOK_PATH = "path";
    public static final String KEY_BOOK_CHARSET = "charset";
    public static final String KEY_BOOK_ID = "bookid";
    public static final String KEY_BOOK_AUTHOR = "author";
    public static final String KEY_BOOK_ISBN = "isbn";
    /**
     * The stored column name is what existing databases were created with; changing the string
     * would make reads and writes miss the column in tables already on devices.
     */
    public static final String KEY_BOOK_PUBLISHER = "pubisher";
    /**
     * Every read and write in this class puts BookItem.mDRMToken in this column (cursor2BookItem,
     * setBookItem, insertBook, insertBookFirst, localInsertBook, updateBook).
     */
    public static final String KEY_BOOK_PUBLISH_Date = "publishdate";


    public static final String KEY_BOOK_CLASS = "class";
    public static final String KEY_BOOK_TAGS = "tags";
    public static final String KEY_BOOK_PINYIN = "pinyin";
    /**
     * readposition is text: the reader's position is kept as a string, and bookmarks and
     * highlights store their positions the same way.
     */
    public static final String KEY_BOOK_READ_POSITION = "readposition";


    public static final String KEY_BOOK_READ_PERCENT = "readpercent";
    /**
     * Declared text although insertBook writes the long mReadTime; with text affinity SQLite keeps
     * the number as its decimal string and Cursor.getLong converts it back, so 12345 is stored as
     * '12345' and read back as 12345.
     */
    public static final String KEY_BOOK_READ_LAST_TIME = "readlasttime";
    public static final String KEY_BOOK_READ_SUMMARY = "readsummary";


    public static final String KEY_BOOK_READ_TOTAL_TIME = "readtotaltime";
    public static final String KEY_BOOK_READ_ZOOM = "readzoom";
    /**
     * The offsets are text columns written from floats and read back with getFloat; SQLite keeps
     * the decimal text, so 1.5 is stored as '1.5' and parsed back to 1.5.
     */
    public static final String KEY_BOOK_READ_OFFSET_X = "readoffsetx";
    public static final String KEY_BOOK_READ_OFFSET_Y = "readoffsety";

    public static final String KEY_BOOK_DOWN_STATUS = "downstatus";
    public static final String KEY_BOOK_DOWN_TOTAL_SIZE = "downtotalsize";
    public static final String KEY_BOOK_DOWN_URL = "downurl";
    /**
     * shelfcandel, shelfhide and coverusedef hold booleans as 1 or 0, since ContentValues binds a
     * Boolean that way, and they are read back with getInt(...) > 0.
     */
    public static final String KEY_BOOK_SHELF_CAN_DEL = "shelfcandel";
    public static final String KEY_BOOK_SHELF_WEIGHT = "shelfweight";
    public static final String KEY_BOOK_SHELF_HIDE = "shelfhide";
    public static final String KEY_BOOK_NEW_CHAP_COUNT = "newchapcount";
    /**
     * autoorder is written by updateBook only when its updateAutoOrder flag is true, so
     * updateBookAddShelf leaves the stored value as it is.
     */
    public static final String KEY_BOOK_AUTO_ORDER = "autoorder";
    public static final String KEY_BOOK_STATUS = "bookstatus";
    /**
     * booklanguage is filled at insert from the item or, when that is empty, once from
     * APP.pendingBookLanguage, and later by updateBookLanguagesInternal from the server reply.
     */
    public static final String KEY_BOOK_LANG = "booklanguage";
    //是否添加到书架
    public static final String KEY_BOOK_ADD_TO_SHELF = "addtoshelf";
    //添加到书架时间
    public static final String KEY_BOOK_ADD_TO_SHELF_TIME = "addtoshelftime";
    //书籍更新时间
    public static final String KEY_BOOK_UPDATE_TIME = "bookupdatetime";

    /*-------------------书籍扩展表--------------------*/
    public static final String KEY_BOOK_EXT_ITEM_ID = "book_list_id";
    /**
     * book_ext links a booklist row (book_list_id, its primary key) to a resource. Several
     * booklist rows may share one resource_id, which is how deleteAllMagazineById and
     * selectAllMagazineById find a resource's other rows.
     */
    public static final String KEY_BOOK_EXT_ID = "resource_id";
    public static final String KEY_BOOK_EXT_TYPE = "resource_type";
    public static final String KEY_BOOK_EXT_VERSION = "resource_version";
    public static final String KEY_BOOK_EXT_NAME = "resource_name";
    public static final String KEY_BOOK_EXT_EXT1 = "item_ext_txt1";
    public static final String KEY_BOOK_EXT_EXT2 = "item_ext_txt2";
    public static final String KEY_BOOK_EXT_EXT3 = "item_ext_txt3";
    public static final String KEY_BOOK_EXT_EXT4 = "item_ext_txt4";
    public static final String KEY_BOOK_EXT_EXT5 = "item_ext_txt5";
    public static final String KEY_BOOK_EXT_EXT6 = "item_ext_txt6";
    public static final String KEY_BOOK_EXT_EXT7 = "item_ext_txt7";
    public static final String KEY_BOOK_EXT_EXT8 = "item_ext_txt8";
    public static final String KEY_BOOK_EXT_EXT9 = "item_ext_txt9";
    public static final String KEY_BOOK_EXT_EXT10 = "item_ext_txt10";

    /*-------------------扩展字段--------------------*/
    public static final String KEY_EXT_DATE = "time";
    /**
     * On booklist, ext_int1 holds the shelf color (written by updateBookColor, read by
     * creatHolder), ext_int2 the download resource type and ext_int3 the book's source type
     * (mBookFromType).
     */
    public static final String KEY_EXT_INT1 = "ext_int1";
    public static final String KEY_EXT_INT2 = "ext_int2";
    public static final String KEY_EXT_INT3 = "ext_int3";
    public static final String KEY_EXT_PARAMS1 = "params1";
    public static final String KEY_EXT_PARAMS2 = "params2";
    public static final String KEY_EXT_PARAMS3 = "params3";
    public static final String KEY_EXT_PARAMS4 = "params4";
    public static final String KEY_EXT_PARAMS5 = "params5";
    public static final String KEY_EXT_PARAMS6 = "params6";
    public static final String KEY_EXT_PARAMS7 = "params7";
    public static final String KEY_EXT_PARAMS8 = "params8";
    public static final String KEY_EXT_PARAMS9 = "params9";
    public static final String KEY_EXT_PARAMS10 = "params10";
    /**
     * ext_txt1 and ext_txt2 feed mLastUploadDate and mLastRestoreDate in cursor2BookItem; ext_txt3
     * holds the full pinyin from getPinYinALL and is refreshed by updateBookQuanPin and every
     * updateBook.
     */
    public static final String KEY_EXT_TXT1 = "ext_txt1";
    public static final String KEY_EXT_TXT2 = "ext_txt2";
    public static final String KEY_EXT_TXT3 = "ext_txt3";
    /**
     * Same column name as KEY_MARK_UNIQUECHECK; in marklist and highlight it is the UNIQUE text
     * key built by concatenation.
     */
    public static final String KEY_EXT_UNIQUECHECK = "uniquecheck";

    /*-------------------书架表--------------------*/
    public static final String KEY_SHELF_ITEM_ID = "shelfItemId";
    /**
     * shelfItemType values used in this class: 1 a book on the shelf, 2 a folder row, 3 a book
     * inside a folder, 4 a stored book not yet added (insertBook with mAddToShelf 1), 5 the header
     * row that checkBookShelfTable keeps last.
     */
    public static final String KEY_SHELF_ITEM_TYPE = "shelfItemType";
    /**
     * shelfItemOrder places top-level items (types 1, 2 and 5); in-folder books keep -1 here and
     * use shelfItemOrderInFolder, while top-level items keep -1 there.
     */
    public static final String KEY_SHELF_ITEM_ORDER = "shelfItemOrder";
    public static final String KEY_SHELF_ITEM_ORDER_IN_FOLDER = "shelfItemOrderInFolder";
    public static final String KEY_SHELF_ITEM_CLASS = "shelfItemClass";
    /**
     * The shelfitem ext columns reuse the book_ext column names; on shelfitem, item_ext_txt1 holds
     * a folder's pinyin and item_ext_txt2 a book's read progress as text
     * (updateShelfReadProgress).
     */
    public static final String KEY_SHELF_ITEM_EXT1 = "item_ext_txt1";
    public static final String KEY_SHELF_ITEM_EXT2 = "item_ext_txt2";
    public static final String KEY_SHELF_ITEM_EXT3 = "item_ext_txt3";
    public static final String KEY_SHELF_ITEM_EXT4 = "item_ext_txt4";
    public static final String KEY_SHELF_ITEM_EXT5 = "item_ext_txt5";
    public static final String KEY_SHELF_ITEM_EXT6 = "item_ext_txt6";
    public static final String KEY_SHELF_ITEM_EXT7 = "item_ext_txt7";

    /*-------------------下载书籍信息-------------------*/

    public static final String KEY_DOWNLOAD_ID = "_id";
    public static final String KEY_DOWNLOAD_TYPE = "type";
    public static final String KEY_DOWNLOAD_PATH_NAME = "path";
    public static final String KEY_DOWNLOAD_SHOW_NAME = "name";
    public static final String KEY_DOWNLOAD_URL = "url";
    public static final String KEY_DOWNLOAD_IMAGE_URL = "image_url";
    public static final String KEY_DOWNLOAD_FILE_SIZE = "file_size";
    public static final String KEY_DOWNLOAD_STATUS = "status";
    public static final String KEY_DOWNLOAD_SIZE_STR = "size_str";
    /*-----------------书签数据--------------------*/
    public static final String KEY_MARK_BOOK_ID = "markbookid";
    public static final String KEY_MARK_SUMMARY = "marksummary";
    public static final String KEY_MARK_READ_POSITION = "markposition";
    public static final String KEY_MARK_READ_PERCENT = "markpercent";
    public static final String KEY_MARK_TIME = "marktime";
    public static final String KEY_MARK_STYLE = "markstyle";
    /**
     * Each bookmark's key is the book id followed by its position string, so book 12 at position
     * 'p7' gets '12p7', and the UNIQUE constraint refuses a second mark at the same place.
     */
    public static final String KEY_MARK_UNIQUECHECK = "uniquecheck";
    /*-----------------高亮笔记--------------------*/
    public static final String KEY_HIGHLIGHT_COLOR = "color";
    /**
     * Highlights keep positions twice: as strings (positionstart, positionend), which the key and
     * every lookup use, and as longs (positionstartL, positionendL), which this class only stores
     * and reads back.
     */
    public static final String KEY_HIGHLIGHT_POSITION_E = "positionend";
    public static final String KEY_HIGHLIGHT_POSITION_S = "positionstart";
    public static final String KEY_HIGHLIGHT_REMARK = "remark";
    /**
     * The style column holds a timestamp in this class: insertHighLight fills 0 with
     * currentTimeMillis, updates reset it to now, and queryHighLightsList sorts on it newest
     * first.
     */
    public static final String KEY_HIGHLIGHT_STYLE = "style";
    public static final String KEY_HIGHLIGHT_SUMMARY = "summary";
    public static final String KEY_HIGHLIGHT_POSITION_S_LONG = "positionstartL";
    public static final String KEY_HIGHLIGHT_POSITION_E_LONG = "positionendL";

    /*-------------------历史纪录信息-------------------*/
    public static final String KEY_HISTORY_ID = "_id";
    public static final String KEY_HISTORY_INFO = "info";


    /**
     * Query alias for booklist.id; cursor adapters need a column named _id, and creatHolder reads
     * the id through it.
     */
    public static final String KEY_ID_AS = "_id";


    /**
     * 数据库版本号
     */
    public static final int DATABASE_MARKET_VER = 10;
    public static final String DATABASE_MARKET_NAME = "market.db";
    /**
     * 数据库名字
     */
    public static final String DATABASE_NAME_OLD = "iReader";
    public static final String DATABASE_NAME = "iReader.db";
    /**
     * onUpgrade steps databases created at versions 10, 11 and 12 up to this number by adding
     * columns; a later bump needs a matching case there.
     */
    public static final int DATABASE_VER = 13;
    /**
     * 列索引缓存，初始为-1
     */
    public static int INDEX_KEY_BOOK_ID = -1;
    /**
     * Static column-index caches: creatHolder overwrites them from each cursor it reads, so they
     * match the last cursor passed in and are shared by every thread.
     */
    public static int INDEX_KEY_ID_AS = -1;

    public static int INDEX_KEY_BOOK_NAME = -1;
    public static int INDEX_KEY_BOOK_TYPE = -1;
    public static int INDEX_KEY_BOOK_COVER_USE_DEF = -1;
    public static int INDEX_KEY_BOOK_COVER_PATH = -1;
    public static int INDEX_KEY_BOOK_PATH = -1;
    public static int INDEX_KEY_BOOK_AUTHOR = -1;
    public static int INDEX_KEY_BOOK_CLASS = -1;

    public static int INDEX_KEY_BOOK_READ_PERCENT = -1;
    public static int INDEX_KEY_BOOK_READ_POSITION = -1;
    public static int INDEX_KEY_BOOK_READ_SUMMARY = -1;
    public static int INDEX_KEY_BOOK_NEW_CHAP_COUNT = -1;
    public static int INDEX_KEY_BOOK_DOWN_TOTAL_SIZE = -1;
    /**
     * Index of ext_int1, which holds the shelf color; there is no separate color column.
     */
    public static int INDEX_KEY_BOOK_COLOR = -1;


    public static int INDEX_KEY_BOOK_LANG = -1;

    /**
     * Index of shelfitem item_ext_txt2, where updateShelfReadProgress stores the progress as text.
     */
    public static int INDEX_KEY_BOOK_READ_PROGRESS = -1;


    public static int INDEX_KEY_BOOK_ADD_TO_SHELF = -1;
    public static int INDEX_KEY_BOOK_ADD_TO_SHELF_TIME = -1;

    public static int INDEX_KEY_BOOK_UPDATE_TIME = -1;

    public static int INDEX_KEY_SHELF_ITEM_ORDER = -1;
    public static int INDEX_KEY_SHELF_ITEM_ORDER_IN_FOLDER = -1;

    /**
     * Filled once: queryShelfItemById sets each from the first cursor that still sees -1 and
     * reuses it for every later cursor. This holds because each such cursor comes from the same
     * select * on shelfitem, whose column order the table fixes.
     */
    public static int STATIC_KEY_SHELF_ITEM_ID = -1;
    public static int STATIC_KEY_SHELF_ITEM_TYPE = -1;
    public static int STATIC_KEY_SHELF_ITEM_ORDER = -1;
    public static int STATIC_KEY_SHELF_ITEM_ORDER_IN_FOLDER = -1;
    public static int STATIC_KEY_SHELF_ITEM_CLASS = -1;

    public static final String KEY_OLD_NAME = "name";

    /*--------------------旧版数据库数据--------------------------*/
    public static final String KEY_OLD_PATH = "path";

    public static final String KEY_OLD_LAST_PAGE_TITLE = "last_page_title";

    public static final String KEY_OLD_LAST_PAGE = "last_page";

    public static final String KEY_OLD_COVER = "cover";

    public static final String KEY_OLD_ID = "id";

    public static final String KEY_OLD_TYPE = "type";

    public static final String KEY_OLD_LAST_DATE = "last_date";

    public static final String KEY_OLD_LAST_STR_DATA = "last_str_data";

    public static final String KEY_OLD_LONG_DATA = "long_data";

    public static final String KEY_OLD_FLOAT_DATA = "float_data";
    public static final String KEY_OLD_FLOAT_DATA3 = "float_data3";

    public static final String KEY_OLD_ENABLE_SETTING = "enable_setting";

    // download
    public static final String KEY_OLD_DL_BOOKID = "downLoadBookId";

    public static final String KEY_OLD_IS_DOWNLOAD = "long_data3";

    public static final String KEY_OLD_EXTRA_STRING_DATA = "extra_string_data";
    public static final String KEY_OLD_CHARSET = "charset";
    public static final String KEY_OLD_DL_URL = "downLoadUrl";
    public static final String KEY_OLD_AUTHOR = "author";
    public static final String KEY_OLD_CLASS = "class";
    public static final String KEY_OLD_LONG_DATA1 = "long_data1";
    public static final String KEY_OLD_FLOAT_DATA1 = "float_data1";
    public static final String KEY_OLD_LONG_DATA2 = "long_data2";
    public static final String KEY_OLD_FLOAT_DATA2 = "float_data2";
    public static final String KEY_OLD_DL_FILENAME = "downLoadFileName";
    public static final String KEY_OLD_DL_FILELENGTH = "downLoadFileLength";
    public static final String KEY_OLD_DL_SHOWNAME = "downLoadShowName";
    public static final String KEY_OLD_LONG_DATA4 = "long_data4";
    public static final String KEY_OLD_LONG_DATA5 = "long_data5";

    public static final String KEY_OLD_LONG_DATA6 = "long_data6";

    /**
     * Top-level shelf listing: joins each book to its shelfitem row, drops book type 13 and shelf
     * type 4, keeps books whose booklist class is one of six bound values, and orders by
     * shelfItemOrder. queryAllBookWithoutCategory binds three fixed names plus '', '-1' and '0',
     * so a book whose booklist class names a folder is left out even if its shelf row is type 1.
     */
    public static String QUERY_ALL_BOOK_WITHOUT_CATEGORY = "select id AS _id,name,path,coverpath,bookid,coverusedef,type,"
            + "downstatus,downurl,downtotalsize,shelfweight,"
            + "shelfcandel,shelfhide,newchapcount,autoorder,readlasttime,readpercent,class,bookstatus,booklanguage"
            + "," + KEY_BOOK_ADD_TO_SHELF + "," + KEY_BOOK_ADD_TO_SHELF_TIME + "," + KEY_BOOK_UPDATE_TIME + ","
            + KEY_BOOK_AUTHOR + "," + KEY_BOOK_READ_SUMMARY + "," + KEY_BOOK_PINYIN + "," + KEY_BOOK_READ_POSITION
            + "," + KEY_EXT_TXT3 + "," + KEY_EXT_INT3 + "," + KEY_EXT_INT1
            + "," + KEY_SHELF_ITEM_ORDER + "," + KEY_SHELF_ITEM_ORDER_IN_FOLDER
            + " from booklist x,shelfitem y where type <> 13 and class in (?,?,?,?,?,?) and x.id == y.shelfItemId and y.shelfItemType <> 4"
            + " order by shelfItemOrder";


    /**
     * Books in one folder: class == ? tests the booklist class, the shelf type must be 3 and
     * addtoshelf 0. group by id keeps one row per book when several shelfitem rows point at it,
     * and the order is the in-folder order.
     */
    public static String QUERY_SHELFITEM_BOOKS = "select id AS _id,name,path,coverpath,bookid,coverusedef,type,downstatus,"
            + "downurl,downtotalsize,shelfweight,shelfcandel,shelfhide,newchapcount,autoorder,readlasttime,"
            + "readpercent,class,bookstatus,booklanguage,"
            + KEY_BOOK_ADD_TO_SHELF + "," + KEY_BOOK_ADD_TO_SHELF_TIME + "," + KEY_BOOK_UPDATE_TIME + ","
            + KEY_BOOK_AUTHOR + "," + KEY_BOOK_READ_SUMMARY + "," + KEY_BOOK_PINYIN + ","
            + KEY_BOOK_READ_POSITION + "," + KEY_EXT_TXT3 + "," + KEY_EXT_INT1 + ","
            + KEY_SHELF_ITEM_ORDER + "," + KEY_SHELF_ITEM_ORDER_IN_FOLDER + "," + KEY_SHELF_ITEM_EXT2 + "," + KEY_EXT_INT3
            + " from booklist x,shelfitem y where class == ? "
            + "and " + KEY_SHELF_ITEM_TYPE + " == 3 and x.id = y.shelfItemId and x.addtoshelf = 0 "
            + "group by id order by " + KEY_SHELF_ITEM_ORDER_IN_FOLDER;

    /**
     * Ends with 'x.id == ' so queryBookWithHolder can append a row id; the selected columns are
     * the ones creatHolder reads, including the color in ext_int1 and the progress in
     * y.item_ext_txt2.
     */
    public static String QUERY_BOOK_WITH_HOLDER = "select id AS _id,name,path,coverpath,bookid,coverusedef,type,downstatus,"
            + "downurl,downtotalsize,shelfweight,shelfcandel,shelfhide,newchapcount,autoorder,readlasttime,"
            + "readpercent,class,bookstatus,booklanguage,"
            + KEY_BOOK_AUTHOR + "," + KEY_BOOK_READ_SUMMARY + "," + KEY_BOOK_PINYIN + ","
            + KEY_BOOK_READ_POSITION + "," + KEY_EXT_TXT3 + "," + KEY_EXT_INT1 + "," + KEY_EXT_INT3 + ", "
            + "y." + KEY_SHELF_ITEM_ORDER + ", y." + KEY_SHELF_ITEM_ORDER_IN_FOLDER + ", " + "y." + KEY_SHELF_ITEM_EXT2 + " "
            + "from booklist x,shelfitem y where  x.id == y.shelfItemId and x.id == ";


    /**
     * Builds the booklist CREATE statement from the column list: each entry adds 'name type' and a
     * comma follows every entry but the last, so entries id and path alone would give 'create
     * table if not exists booklist (id integer primary key autoincrement,path text UNIQUE);'.
     * Because of 'if not exists' a second run changes nothing, so new columns reach old tables
     * only through onUpgrade.
     */
    public static synchronized String getSQLCreateBookList() {
        List<ColumnDef> list = new ArrayList<ColumnDef>();
        // autoincrement keeps ids from being reused after deletes; shelfitem and book_ext rows
        // point at this id.
        list.add(new ColumnDef(KEY_ID, "integer primary key autoincrement"));
        // path is the booklist's natural key: a second insert with the same path makes mDB.insert
        // return -1, and queryBook(String) relies on at most one row per path.
        list.add(new ColumnDef(KEY_BOOK_PATH, "text UNIQUE"));
        list.add(new ColumnDef(KEY_BOOK_NAME, "text"));
        list.add(new ColumnDef(KEY_BOOK_TYPE, "text"));
        list.add(new ColumnDef(KEY_BOOK_COVER_PATH, "text"));
        list.add(new ColumnDef(KEY_BOOK_COVER_USE_DEF, "integer"));
        list.add(new ColumnDef(KEY_BOOK_CHARSET, "text"));
        list.add(new ColumnDef(KEY_BOOK_PINYIN, "text"));
        list.add(new ColumnDef(KEY_BOOK_READ_POSITION, "text"));
        list.add(new ColumnDef(KEY_BOOK_READ_PERCENT, "real"));
        list.add(new ColumnDef(KEY_BOOK_READ_LAST_TIME, "text"));
        list.add(new ColumnDef(KEY_BOOK_READ_TOTAL_TIME, "integer"));
        list.add(new ColumnDef(KEY_BOOK_READ_SUMMARY, "text"));
        list.add(new ColumnDef(KEY_BOOK_READ_ZOOM, "integer"));
        list.add(new ColumnDef(KEY_BOOK_READ_OFFSET_X, "text"));
        list.add(new ColumnDef(KEY_BOOK_READ_OFFSET_Y, "text"));

        list.add(new ColumnDef(KEY_BOOK_AUTHOR, "text"));
        list.add(new ColumnDef(KEY_BOOK_ID, "integer"));
        list.add(new ColumnDef(KEY_BOOK_ISBN, "text"));
        list.add(new ColumnDef(KEY_BOOK_PUBLISHER, "text"));
        list.add(new ColumnDef(KEY_BOOK_PUBLISH_Date, "text"));
        list.add(new ColumnDef(KEY_BOOK_CLASS, "text"));
        list.add(new ColumnDef(KEY_BOOK_TAGS, "text"));
        list.add(new ColumnDef(KEY_BOOK_DOWN_URL, "text"));
        list.add(new ColumnDef(KEY_BOOK_DOWN_TOTAL_SIZE, "integer"));
        list.add(new ColumnDef(KEY_BOOK_SHELF_WEIGHT, "integer"));
        list.add(new ColumnDef(KEY_BOOK_SHELF_CAN_DEL, "integer"));
        list.add(new ColumnDef(KEY_BOOK_SHELF_HIDE, "integer"));
        list.add(new ColumnDef(KEY_BOOK_DOWN_STATUS, "integer"));
        list.add(new ColumnDef(KEY_BOOK_NEW_CHAP_COUNT, "integer"));
        list.add(new ColumnDef(KEY_BOOK_AUTO_ORDER, "integer"));
        list.add(new ColumnDef(KEY_BOOK_STATUS, "integer"));
        list.add(new ColumnDef(KEY_BOOK_LANG, "text"));
        list.add(new ColumnDef(KEY_BOOK_ADD_TO_SHELF, "integer"));
        list.add(new ColumnDef(KEY_BOOK_ADD_TO_SHELF_TIME, "integer"));
        list.add(new ColumnDef(KEY_BOOK_UPDATE_TIME, "integer"));

        list.add(new ColumnDef(KEY_EXT_TXT1, "text"));//Magazine Book:上传日期
        list.add(new ColumnDef(KEY_EXT_TXT2, "text"));//Magazine Book:恢复日期
        list.add(new ColumnDef(KEY_EXT_TXT3, "text"));
        list.add(new ColumnDef(KEY_EXT_INT1, "integer"));
        list.add(new ColumnDef(KEY_EXT_INT2, "integer"));//下载资源类型
        list.add(new ColumnDef(KEY_EXT_INT3, "integer"));//书籍来源

        StringBuilder ret = new StringBuilder();
        ret.append("create table if not exists ");
        ret.append(TABLENAME_BOOKLIST).append(" (");
        int count = list != null ? list.size() : 0;
        for (int i = 0; i < count; i++) {
            ColumnDef col = list.get(i);
            if (col == null)
                continue;
            ret.append(col.columnName).append(" ");
            ret.append(col.columnType);
            if (i != count - 1) {
                ret.append(",");
            }
        }
        ret.append(");");
        return ret.toString();
    }

    /**
     * Same builder as getSQLCreateBookList for the download table; path is UNIQUE, which lets
     * deleteDownload remove exactly one row.
     */
    public static synchronized String getSQLCreateDownloadList() {
        List<ColumnDef> list = new ArrayList<ColumnDef>();
        list.add(new ColumnDef(KEY_DOWNLOAD_ID, "integer primary key autoincrement"));
        list.add(new ColumnDef(KEY_DOWNLOAD_TYPE, "integer"));
        list.add(new ColumnDef(KEY_DOWNLOAD_PATH_NAME, "text UNIQUE"));
        list.add(new ColumnDef(KEY_DOWNLOAD_SHOW_NAME, "text"));
        list.add(new ColumnDef(KEY_DOWNLOAD_URL, "text"));
        list.add(new ColumnDef(KEY_DOWNLOAD_IMAGE_URL, "text"));
        list.add(new ColumnDef(KEY_DOWNLOAD_FILE_SIZE, "integer"));
        list.add(new ColumnDef(KEY_DOWNLOAD_STATUS, "integer"));
        list.add(new ColumnDef(KEY_DOWNLOAD_SIZE_STR, "text"));
        StringBuilder ret = new StringBuilder();
        ret.append("create table if not exists ");
        ret.append(TABLENAME_DOWNLOAD).append(" (");
        int count = list != null ? list.size() : 0;
        for (int i = 0; i < count; i++) {
            ColumnDef col = list.get(i);
            if (col == null)
                continue;
            ret.append(col.columnName).append(" ");
            ret.append(col.columnType);
            if (i != count - 1) {
                ret.append(",");
            }
        }
        ret.append(");");
        return ret.toString();
    }

    /**
     * Bookmark table; the UNIQUE uniquecheck column makes insertBookMark return -1 for a second
     * mark at the same book and position.
     */
    public static synchronized String getSQLCreateMarkList() {
        List<ColumnDef> list = new ArrayList<ColumnDef>();
        list.add(new ColumnDef(KEY_ID, "integer primary key autoincrement"));
        list.add(new ColumnDef(KEY_MARK_UNIQUECHECK, "text UNIQUE"));
        list.add(new ColumnDef(KEY_MARK_BOOK_ID, "integer"));
        list.add(new ColumnDef(KEY_MARK_SUMMARY, "text"));
        list.add(new ColumnDef(KEY_MARK_READ_POSITION, "text"));
        list.add(new ColumnDef(KEY_MARK_READ_PERCENT, "text"));
        list.add(new ColumnDef(KEY_MARK_STYLE, "integer"));
        list.add(new ColumnDef(KEY_MARK_TIME, "text"));
        StringBuilder ret = new StringBuilder();
        ret.append("create table if not exists ");
        ret.append(TABLENAME_MARKLIST).append(" (");
        int count = list != null ? list.size() : 0;
        for (int i = 0; i < count; i++) {
            ColumnDef col = list.get(i);
            if (col == null)
                continue;
            ret.append(col.columnName).append(" ");
            ret.append(col.columnType);
            if (i != count - 1) {
                ret.append(",");
            }
        }
        ret.append(");");
        return ret.toString();
    }


    /**
     * Highlight table; bookid here is the booklist row id, and the UNIQUE uniquecheck lets
     * insertHighLight replace an earlier highlight of the same book and span instead of adding a
     * second one.
     */
    public static synchronized String getSQLCreateHighLightList() {
        List<ColumnDef> list = new ArrayList<ColumnDef>();
        list.add(new ColumnDef(KEY_ID, "integer primary key autoincrement"));
        list.add(new ColumnDef(KEY_BOOK_ID, "integer"));
        list.add(new ColumnDef(KEY_MARK_UNIQUECHECK, "text UNIQUE"));
        list.add(new ColumnDef(KEY_HIGHLIGHT_SUMMARY, "text"));
        list.add(new ColumnDef(KEY_HIGHLIGHT_REMARK, "text"));
        list.add(new ColumnDef(KEY_HIGHLIGHT_STYLE, "integer"));
        list.add(new ColumnDef(KEY_HIGHLIGHT_COLOR, "integer"));
        list.add(new ColumnDef(KEY_HIGHLIGHT_POSITION_S, "text"));
        list.add(new ColumnDef(KEY_HIGHLIGHT_POSITION_E, "text"));
        list.add(new ColumnDef(KEY_HIGHLIGHT_POSITION_S_LONG, "integer"));
        list.add(new ColumnDef(KEY_HIGHLIGHT_POSITION_E_LONG, "integer"));
        StringBuilder ret = new StringBuilder();
        ret.append("create table if not exists ");
        ret.append(TABLENAME_HIGHLIGHT).append(" (");
        int count = list != null ? list.size() : 0;
        for (int i = 0; i < count; i++) {
            ColumnDef col = list.get(i);
            if (col == null)
                continue;
            ret.append(col.columnName).append(" ");
            ret.append(col.columnType);
            if (i != count - 1) {
                ret.append(",");
            }
        }
        ret.append(");");
        return ret.toString();
    }

    /**
     * Two-column history table; rows are matched by _id or by their info text.
     */
    public static synchronized String getSQLCreateHistoryList() {
        List<ColumnDef> list = new ArrayList<ColumnDef>();
        list.add(new ColumnDef(KEY_HISTORY_ID, "integer primary key autoincrement"));
        list.add(new ColumnDef(KEY_HISTORY_INFO, "text"));
        StringBuilder ret = new StringBuilder();
        ret.append("create table if not exists ");
        ret.append(TABLENAME_HISTORY).append(" (");
        int count = list != null ? list.size() : 0;
        for (int i = 0; i < count; i++) {
            ColumnDef col = list.get(i);
            if (col == null)
                continue;
            ret.append(col.columnName).append(" ");
            ret.append(col.columnType);
            if (i != count - 1) {
                ret.append(",");
            }
        }
        ret.append(");");
        return ret.toString();
    }


    /**
     * book_ext has book_list_id as its integer primary key, so each booklist row has at most one
     * resource row, while one resource may serve many booklist rows.
     */
    public static String getSQLCreateMagazine() {
        List<ColumnDef> list = new ArrayList<ColumnDef>();
        list.add(new ColumnDef(KEY_BOOK_EXT_ITEM_ID, "integer primary key"));
        list.add(new ColumnDef(KEY_BOOK_EXT_ID, "integer"));
        list.add(new ColumnDef(KEY_BOOK_EXT_TYPE, "integer"));
        list.add(new ColumnDef(KEY_BOOK_EXT_VERSION, "integer"));
        list.add(new ColumnDef(KEY_BOOK_EXT_NAME, "text"));

        list.add(new ColumnDef(KEY_BOOK_EXT_EXT1, "text"));
        list.add(new ColumnDef(KEY_BOOK_EXT_EXT2, "text"));
        list.add(new ColumnDef(KEY_BOOK_EXT_EXT3, "text"));
        list.add(new ColumnDef(KEY_BOOK_EXT_EXT4, "text"));
        list.add(new ColumnDef(KEY_BOOK_EXT_EXT5, "text"));
        list.add(new ColumnDef(KEY_BOOK_EXT_EXT6, "text"));
        list.add(new ColumnDef(KEY_BOOK_EXT_EXT7, "text"));
        list.add(new ColumnDef(KEY_BOOK_EXT_EXT8, "text"));
        list.add(new ColumnDef(KEY_BOOK_EXT_EXT9, "text"));
        list.add(new ColumnDef(KEY_BOOK_EXT_EXT10, "text"));

        StringBuilder ret = new StringBuilder();
        ret.append("create table if not exists ");
        ret.append(TABLENAME_BOOK_EXT).append(" (");
        int count = list != null ? list.size() : 0;
        for (int i = 0; i < count; i++) {
            ColumnDef col = list.get(i);
            if (col == null)
                continue;
            ret.append(col.columnName).append(" ");
            ret.append(col.columnType);
            if (i != count - 1) {
                ret.append(",");
            }
        }
        ret.append(");");
        return ret.toString();
    }


    /**
     * shelfitem has no primary key or UNIQUE column, so uniqueness of shelfItemId rests on the
     * callers; folder rows all share id -1 and are told apart by shelfItemClass.
     */
    public static String getSQLCreateShelfItem() {
        List<ColumnDef> list = new ArrayList<ColumnDef>();


        list.add(new ColumnDef(KEY_SHELF_ITEM_ID, "integer "));

        list.add(new ColumnDef(KEY_SHELF_ITEM_TYPE, "integer"));

        list.add(new ColumnDef(KEY_SHELF_ITEM_ORDER, "integer"));

        list.add(new ColumnDef(KEY_SHELF_ITEM_ORDER_IN_FOLDER, "integer"));

        list.add(new ColumnDef(KEY_SHELF_ITEM_CLASS, "text"));


        list.add(new ColumnDef(KEY_SHELF_ITEM_EXT1, "text"));
        list.add(new ColumnDef(KEY_SHELF_ITEM_EXT2, "text"));
        list.add(new ColumnDef(KEY_SHELF_ITEM_EXT3, "text"));
        list.add(new ColumnDef(KEY_SHELF_ITEM_EXT4, "text"));
        list.add(new ColumnDef(KEY_SHELF_ITEM_EXT5, "text"));
        list.add(new ColumnDef(KEY_SHELF_ITEM_EXT6, "text"));
        list.add(new ColumnDef(KEY_SHELF_ITEM_EXT7, "text"));

        StringBuilder ret = new StringBuilder();
        ret.append("create table if not exists ");
        ret.append(TABLENAME_SHELFITEM).append(" (");
        int count = list != null ? list.size() : 0;
        for (int i = 0; i < count; i++) {
            ColumnDef col = list.get(i);
            if (col == null)
                continue;
            ret.append(col.columnName).append(" ");
            ret.append(col.columnType);
            if (i != count - 1) {
                ret.append(",");
            }
        }
        ret.append(");");
        return ret.toString();
    }


    /*--------------------Attributes--------------------*/
    public static volatile DBAdapter mAdapter = null;
    /**
     * Set by init from IreaderDbHelper.getInstance(); its writable database becomes mDB.
     */
    public IreaderDbHelper mDBHelper;

    /**
     * 是否为系统分组名（空、全部分类、全部图书、书架）
     */
    public static boolean isSystemClassName(String shelfItemClass) {

        // Null or empty counts as a system name (TextUtils.isEmpty), as do three fixed literal
        // names; addOtherMagazine uses the answer to choose between top-level order and in-folder
        // order.
        return TextUtils.isEmpty(shelfItemClass)
                ||
                (
                        "\u5168\u90e8\u5206\u7c7b".equals(shelfItemClass)
                                ||
                                "\u5168\u90e8\u56fe\u4e66".equals(shelfItemClass)
                                ||
                                "\u4e66\u67b6".equals(shelfItemClass)

                );
    }

    /**
     * Waits 2000 ms, then reads every booklist row through queryALLBook and uploads the list with
     * SensorsStats; insert and delete paths call it after a successful change, so the delayed
     * snapshot includes that change.
     */
    private void logProfileSets() {
        APP.postDelayed(2000L, () -> SensorsStats.uploadBookShelf(queryALLBook()));
    }

    /**
     * Returns every booklist row as a BookItem through cursor2BookItem. A null cursor from
     * execRawQuery (database not open or query failure) leaves the list empty, and an exception
     * mid-loop leaves it partial. It locks DBAdapter.class, not the instance.
     */
    public static synchronized ArrayList<BookItem> queryALLBook() {
        ArrayList<BookItem> list = new ArrayList<BookItem>();
        Cursor cur = null;
        String sql = "select * from " + DBAdapter.TABLENAME_BOOKLIST;
        try {
            cur = DBAdapter.getInstance().execRawQuery(sql);
            if (cur != null && cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    list.add(cursor2BookItem(cur));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return list;
    }


    /**
     * 删除pdf书籍时同步清理其本地记录与目录
     *
     * @param filePath
     */
    public static void deletePdfBook(String filePath) {
        // Only files whose lower-cased path ends in .pdf get their LocalBookmarkDB records and
        // directories removed; null or empty paths return at once.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        if (filePath.toLowerCase().endsWith(".pdf")) {
            LocalBookmarkDB.getInstance().removeByFile(filePath);
            LocalBookmarkDB.getInstance().deleteBookDirectories(filePath);
        }
    }

    /** A class name that stands for the shelf itself, not a named folder: none, or a built-in class. */
    public static boolean isFolderTypeBookShelf(String className) {
        return TextUtils.isEmpty(className) || "书架".equals(className) || "全部分类".equals(className) || "全部图书".equals(className);
    }

    /** A shelf item of type 1 stands on the shelf itself (3 = a book inside a folder). */
    public static boolean isFolderTypeBookShelf(int shelfType) {
        return shelfType == 1;
    }

    /**
     * Double-checked locking on the volatile mAdapter builds one adapter. close() sets mAdapter
     * back to null, so the next call creates a new adapter whose mDB stays null until open() or
     * init() runs.
     */
    public static DBAdapter getInstance() {
        if (mAdapter == null) {
            synchronized (DBAdapter.class) {
                if (mAdapter == null) {
                    mAdapter = new DBAdapter();
                }
            }
        }
        return mAdapter;
    }

    /**
     * Needs a cursor with every booklist column, as select * gives: a missing column makes
     * getColumnIndex return -1 and the get call throw. It fills mLastUploadDate and
     * mLastRestoreDate but not mPinYinAll or mBookFromType, which setBookItem fills instead, so
     * the two mappers give different BookItems for the same row.
     */
    public static BookItem cursor2BookItem(Cursor cur) {
        BookItem bookItem = new BookItem();
        bookItem.mID = cur.getLong(cur.getColumnIndex(KEY_ID));
        bookItem.mName = cur.getString(cur.getColumnIndex(KEY_BOOK_NAME));
        bookItem.mFile = cur.getString(cur.getColumnIndex(KEY_BOOK_PATH));
        bookItem.mType = cur.getInt(cur.getColumnIndex(KEY_BOOK_TYPE));
        bookItem.mCoverPath = cur.getString(cur.getColumnIndex(KEY_BOOK_COVER_PATH));
        // coverusedef is stored as 1 or 0, so > 0 turns it back into a boolean; creatHolder reads
        // the same column with == 0 as isDefaultCover.
        bookItem.mIsUserDefCover = cur.getInt(cur.getColumnIndex(KEY_BOOK_COVER_USE_DEF)) > 0;
        bookItem.mCharset = cur.getString(cur.getColumnIndex(KEY_BOOK_CHARSET));

        bookItem.mPinYin = cur.getString(cur.getColumnIndex(KEY_BOOK_PINYIN));
        bookItem.mReadPosition = cur.getString(cur.getColumnIndex(KEY_BOOK_READ_POSITION));
        bookItem.mReadPercent = cur.getFloat(cur.getColumnIndex(KEY_BOOK_READ_PERCENT));
        bookItem.mReadSumary = cur.getString(cur.getColumnIndex(KEY_BOOK_READ_SUMMARY));
        // readlasttime is declared text, so SQLite holds mReadTime as a decimal string and getLong
        // parses it, e.g. '12345' back to 12345.
        bookItem.mReadTime = cur.getLong(cur.getColumnIndex(KEY_BOOK_READ_LAST_TIME));
        bookItem.mReadTotalTime = cur.getInt(cur.getColumnIndex(KEY_BOOK_READ_TOTAL_TIME));

        bookItem.mReadZoom = cur.getInt(cur.getColumnIndex(KEY_BOOK_READ_ZOOM));
        bookItem.mReadOffsetX = cur.getFloat(cur.getColumnIndex(KEY_BOOK_READ_OFFSET_X));
        bookItem.mReadOffsetY = cur.getFloat(cur.getColumnIndex(KEY_BOOK_READ_OFFSET_Y));
        bookItem.mAuthor = cur.getString(cur.getColumnIndex(KEY_BOOK_AUTHOR));
        bookItem.mISBN = cur.getString(cur.getColumnIndex(KEY_BOOK_ISBN));
        bookItem.mBookID = cur.getInt(cur.getColumnIndex(KEY_BOOK_ID));
        bookItem.mPublisher = cur.getString(cur.getColumnIndex(KEY_BOOK_PUBLISHER));
        // mDRMToken is taken from the publishdate column.
        bookItem.mDRMToken = cur.getString(cur.getColumnIndex(KEY_BOOK_PUBLISH_Date));
        bookItem.mClass = cur.getString(cur.getColumnIndex(KEY_BOOK_CLASS));
        bookItem.mTags = cur.getString(cur.getColumnIndex(KEY_BOOK_TAGS));
        bookItem.mDownStatus = cur.getInt(cur.getColumnIndex(KEY_BOOK_DOWN_STATUS));
        bookItem.mDownTotalSize = cur.getLong(cur.getColumnIndex(KEY_BOOK_DOWN_TOTAL_SIZE));
        bookItem.mDownUrl = cur.getString(cur.getColumnIndex(KEY_BOOK_DOWN_URL));
        bookItem.mIsDeleteable = cur.getInt(cur.getColumnIndex(KEY_BOOK_SHELF_CAN_DEL)) > 0;
        bookItem.mShelfOrderWeight = cur.getInt(cur.getColumnIndex(KEY_BOOK_SHELF_WEIGHT));
        bookItem.mShelfHide = cur.getInt(cur.getColumnIndex(KEY_BOOK_SHELF_HIDE)) > 0;

        bookItem.mNewChapCount = cur.getInt(cur.getColumnIndex(KEY_BOOK_NEW_CHAP_COUNT));

        bookItem.mAutoOrder = cur.getInt(cur.getColumnIndex(KEY_BOOK_AUTO_ORDER));
        bookItem.mBookOverStatus = cur.getInt(cur.getColumnIndex(KEY_BOOK_STATUS));

        bookItem.mBookLanguage = cur.getString(cur.getColumnIndex(KEY_BOOK_LANG));

        bookItem.mAddToShelf = cur.getInt(cur.getColumnIndex(KEY_BOOK_ADD_TO_SHELF));
        bookItem.mAddToShelfTime = cur.getLong(cur.getColumnIndex(KEY_BOOK_ADD_TO_SHELF_TIME));

        bookItem.mBookUpdateTime = cur.getLong(cur.getColumnIndex(KEY_BOOK_UPDATE_TIME));

        // Of the two mappers, only this one reads the upload and restore dates from ext_txt1 and
        // ext_txt2.
        bookItem.mLastUploadDate = cur.getString(cur.getColumnIndex(KEY_EXT_TXT1));
        bookItem.mLastRestoreDate = cur.getString(cur.getColumnIndex(KEY_EXT_TXT2));

        return bookItem;
    }

    /**
     * Null until init has succeeded.
     */
    public SQLiteDatabase getBookDB() {
        return mDB;
    }

    /**
     * 打开数据库
     */
    public synchronized void open() {
        // Runs init only when mDB is missing or closed; init stores the database in mDB, and the
        // result of the getWritableDatabase call below is not kept.
        if (!isOpen()) {
            init();
            try {
                mDBHelper.getWritableDatabase();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Not synchronized itself; open() calls it under the lock. A full disk (SQLiteFullException)
     * shows a toast and finishes the current activity on the UI thread, and any failure leaves mDB
     * null, so later table calls return their failure values or throw.
     */
    public void init() {
        if (mDBHelper == null) {
            mDBHelper = IreaderDbHelper
                    .getInstance();
        }
        if (mDB == null)
            try {
                mDB = mDBHelper.getWritableDatabase();
            } catch (SQLiteFullException fullException) {
                APP.showToast(R.string.storage_not_min_freeSpcae);
                APP.runOnUiThread(() -> {
                    if (APP.getCurrActivity() != null) {
                        APP.getCurrActivity().finish();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    public boolean isOpen() {
        return mDB != null && mDB.isOpen();
    }

    /**
     * Closes the database and drops the shared instance; getInstance() then builds a fresh
     * adapter, while code still holding this object works on a closed database.
     */
    public synchronized void close() {
        if (mDB != null) {
            mDB.close();
            mAdapter = null;
        }
    }

    /**
     * 数据库升级，按旧版本号依次补齐字段（case 贯穿执行）
     */
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // A version-10 database runs all three steps below, version 11 the last two and version 12
        // only the last; any other old version is left as it is. Each step has its own try, so a
        // column that already exists (the ALTER throws) does not stop the later steps.
        switch (oldVersion) {
            case 10:
                try {
                    database.execSQL("ALTER TABLE booklist ADD booklanguage text");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            case 11:
                try {
                    // default 0 marks every existing book as added to the shelf, since
                    // isBookOnShelf and the shelf queries treat addtoshelf != 1 or = 0 as on the
                    // shelf.
                    database.execSQL("ALTER TABLE booklist ADD addtoshelf integer default 0");
                } catch (Exception e) {
                }
            case 12:
                try {
                    database.execSQL("ALTER TABLE booklist ADD addtoshelftime integer default 0");
                    database.execSQL("ALTER TABLE booklist ADD bookupdatetime integer default 0");
                } catch (Exception e) {
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns null when mDB is null, the SQL is empty or the query throws, so callers must check;
     * the caller owns and closes the returned cursor.
     */
    public synchronized Cursor execRawQuery(String sql) {
        try {
            if (mDB != null && StringUtil.isNotEmpty(sql)) {
                return mDB.rawQuery(sql, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A null mDB or a failing statement is only logged and gives false.
     */
    public synchronized boolean execSQL(String sql) {
        try {
            // execSQL returns no rows, so this serves DELETE, UPDATE and CREATE statements, never
            // a SELECT whose result is needed.
            mDB.execSQL(sql);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Binds objs to the ? placeholders, so strings such as class names need no quoting; a failure
     * is printed and not reported to the caller.
     */
    public synchronized void execSQL(String sql, Object[] objs) {
        try {
            mDB.execSQL(sql, objs);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills an existing item from a select * cursor; besides what cursor2BookItem reads it takes
     * mPinYinAll from ext_txt3 and mBookFromType from ext_int3, but not the upload and restore
     * dates.
     */
    private void setBookItem(BookItem item, Cursor cur) {
        item.mID = cur.getLong(cur.getColumnIndex(KEY_ID));
        item.mName = cur.getString(cur.getColumnIndex(KEY_BOOK_NAME));
        item.mFile = cur.getString(cur.getColumnIndex(KEY_BOOK_PATH));
        item.mType = cur.getInt(cur.getColumnIndex(KEY_BOOK_TYPE));
        item.mCoverPath = cur.getString(cur.getColumnIndex(KEY_BOOK_COVER_PATH));
        item.mIsUserDefCover = cur.getInt(cur.getColumnIndex(KEY_BOOK_COVER_USE_DEF)) > 0;
        item.mCharset = cur.getString(cur.getColumnIndex(KEY_BOOK_CHARSET));

        item.mPinYin = cur.getString(cur.getColumnIndex(KEY_BOOK_PINYIN));
        item.mReadPosition = cur.getString(cur.getColumnIndex(KEY_BOOK_READ_POSITION));
        item.mReadPercent = cur.getFloat(cur.getColumnIndex(KEY_BOOK_READ_PERCENT));
        item.mReadSumary = cur.getString(cur.getColumnIndex(KEY_BOOK_READ_SUMMARY));
        item.mReadTime = cur.getLong(cur.getColumnIndex(KEY_BOOK_READ_LAST_TIME));
        item.mReadTotalTime = cur.getInt(cur.getColumnIndex(KEY_BOOK_READ_TOTAL_TIME));
        item.mReadZoom = cur.getInt(cur.getColumnIndex(KEY_BOOK_READ_ZOOM));
        item.mReadOffsetX = cur.getFloat(cur.getColumnIndex(KEY_BOOK_READ_OFFSET_X));
        item.mReadOffsetY = cur.getFloat(cur.getColumnIndex(KEY_BOOK_READ_OFFSET_Y));
        item.mAuthor = cur.getString(cur.getColumnIndex(KEY_BOOK_AUTHOR));
        item.mISBN = cur.getString(cur.getColumnIndex(KEY_BOOK_ISBN));
        item.mBookID = cur.getInt(cur.getColumnIndex(KEY_BOOK_ID));
        item.mPublisher = cur.getString(cur.getColumnIndex(KEY_BOOK_PUBLISHER));
        item.mDRMToken = cur.getString(cur.getColumnIndex(KEY_BOOK_PUBLISH_Date));
        item.mClass = cur.getString(cur.getColumnIndex(KEY_BOOK_CLASS));
        item.mTags = cur.getString(cur.getColumnIndex(KEY_BOOK_TAGS));
        item.mDownStatus = cur.getInt(cur.getColumnIndex(KEY_BOOK_DOWN_STATUS));
        item.mDownTotalSize = cur.getLong(cur.getColumnIndex(KEY_BOOK_DOWN_TOTAL_SIZE));
        item.mDownUrl = cur.getString(cur.getColumnIndex(KEY_BOOK_DOWN_URL));
        item.mIsDeleteable = cur.getInt(cur.getColumnIndex(KEY_BOOK_SHELF_CAN_DEL)) > 0;
        item.mShelfOrderWeight = cur.getInt(cur.getColumnIndex(KEY_BOOK_SHELF_WEIGHT));
        item.mShelfHide = cur.getInt(cur.getColumnIndex(KEY_BOOK_SHELF_HIDE)) > 0;
        item.mNewChapCount = cur.getInt(cur.getColumnIndex(KEY_BOOK_NEW_CHAP_COUNT));

        item.mAutoOrder = cur.getInt(cur.getColumnIndex(KEY_BOOK_AUTO_ORDER));
        item.mBookOverStatus = cur.getInt(cur.getColumnIndex(KEY_BOOK_STATUS));

        item.mBookLanguage = cur.getString(cur.getColumnIndex(KEY_BOOK_LANG));
        item.mAddToShelf = cur.getInt(cur.getColumnIndex(KEY_BOOK_ADD_TO_SHELF));
        item.mAddToShelfTime = cur.getLong(cur.getColumnIndex(KEY_BOOK_ADD_TO_SHELF_TIME));
        item.mBookUpdateTime = cur.getLong(cur.getColumnIndex(KEY_BOOK_UPDATE_TIME));

        item.mPinYinAll = cur.getString(cur.getColumnIndex(KEY_EXT_TXT3));

        item.mBookFromType = cur.getInt(cur.getColumnIndex(KEY_EXT_INT3));
    }

    /**
     * Looks up a booklist row by its local row id; null when none matches or the query throws.
     */
    @Nullable
    public synchronized BookItem queryBook(long bookId) {
        // Each single-book lookup first deletes rows with a null path, so a read also purges such
        // rows; path is the UNIQUE key the rest of the class finds books by.
        getInstance().execSQL("delete from booklist where path is null");
        Cursor cur = null;
        BookItem item = null;
        try {
            cur = mDB.query(TABLENAME_BOOKLIST, null, KEY_ID + "=" + bookId, null, null, null, null);
            if (cur.moveToFirst()) {

                item = new BookItem("");
                setBookItem(item, cur);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return item;
    }

    /**
     * Finds the row with exactly this path. A null path makes the argument bind throw
     * IllegalArgumentException, which the catch turns into a null result.
     */
    public synchronized BookItem queryBook(String path) {
        getInstance().execSQL("delete from booklist where path is null");
        Cursor cur = null;
        BookItem item = null;
        try {
            cur = mDB.query(TABLENAME_BOOKLIST, null, KEY_BOOK_PATH + "=?", new String[]{path},
                    null, null, null);
            if (cur.moveToFirst()) {
                item = new BookItem("");
                setBookItem(item, cur);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return item;
    }

    /**
     * @param path   path
     * @param bookId 书籍id
     * @return
     */
    public synchronized BookItem queryBook(String path, String bookId) {
        // Matches either the path or the online book id; when the two match different rows,
        // whichever row the cursor yields first is returned. bookId is bound as text, and SQLite
        // converts it to a number for the comparison with the integer bookid column.
        getInstance().execSQL("delete from booklist where path is null");
        Cursor cursor = null;
        BookItem item = null;
        try {
            cursor = mDB.query(TABLENAME_BOOKLIST, null, KEY_BOOK_PATH + "=? or " + KEY_BOOK_ID + "=?", new String[]{path, bookId},
                    null, null, null);
            if (cursor.moveToFirst()) {
                item = new BookItem("");
                setBookItem(item, cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return item;
    }

    /**
     * 根据在线bookID查询数据
     */
    public synchronized BookItem queryBookID(int bookID) {
        // Delegates to queryBookIDFast under this adapter's lock; an id of 0 is not rejected and
        // is searched like any other.
        return queryBookIDFast(bookID);
    }

    /**
     * 根据在线bookID查询是否存在
     */
    public synchronized boolean queryBookIDIsExist(int bookID) {
        // True when any booklist row carries this online id; false on no match or on error.
        getInstance().execSQL("delete from booklist where path is null");
        Cursor cur = null;
        try {
            cur = mDB.query(TABLENAME_BOOKLIST, null, KEY_BOOK_ID + "=" + bookID, null, null, null, null);
            if (cur.moveToFirst()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return false;
    }

    /**
     * Whether a shelf book has this online bookID and this type (e.g. the audio types 26 and 27).
     */
    public synchronized boolean queryBookIDIsExist(int bookID, int bookType) {
        // type is a text column, so the stored value is the decimal text of the int and matches
        // String.valueOf(bookType); the bound bookID text is converted for the integer bookid
        // column.
        getInstance().execSQL("delete from booklist where path is null");
        Cursor cur = null;
        try {
            cur = mDB.query(TABLENAME_BOOKLIST, null, KEY_BOOK_ID + "=? and " + KEY_BOOK_TYPE + "=?",
                    new String[]{String.valueOf(bookID), String.valueOf(bookType)}, null, null, null);
            return cur.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return false;
    }

    /**
     * Unsynchronized form of queryBookID: it takes no lock itself, so a caller outside a
     * synchronized method runs it without the adapter lock. Only the first matching row is
     * returned.
     */
    public BookItem queryBookIDFast(int bookID) {
        getInstance().execSQL("delete from booklist where path is null");
        Cursor cur = null;
        BookItem item = null;
        try {
            cur = mDB.query(TABLENAME_BOOKLIST, null, KEY_BOOK_ID + "=" + bookID, null, null, null, null);
            if (cur.moveToFirst()) {
                item = new BookItem("");
                setBookItem(item, cur);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return item;
    }

    /**
     * Same check as queryBookIDIsExist(int) without taking the adapter lock.
     */
    public boolean queryBookIDIsExistQuickLy(int bookID) {
        getInstance().execSQL("delete from booklist where path is null");
        Cursor cur = null;
        try {
            cur = mDB.query(TABLENAME_BOOKLIST, null, KEY_BOOK_ID + "=" + bookID, null, null, null, null);
            if (cur.moveToFirst()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return false;
    }

    /**
     * 是否为书架上的书（非延迟加入）
     */
    public synchronized boolean isBookOnShelf(int id) {
        // Rows with addtoshelf 1 are stored but not added (insertBook gives them shelf type 4); a
        // missing row also counts as off the shelf.
        BookItem item = queryBook(id);
        return item != null && item.mAddToShelf != 1;
    }


    /**
     * Follows the resource id to its shelfitem row and from there to the booklist cover path; the
     * inner select yields the first matching shelfItemId when several rows share the resource.
     * Returns '' when nothing matches or on error.
     */
    public String queryBookCoverPathByResourceId(int resourceId) {
        String shelficItemSql = "(select shelfItemId from shelfitem,book_ext where resource_id=" + resourceId + " and book_list_id=shelfItemId)";
        String sql = "select coverpath from booklist where id=" + shelficItemSql;
        Cursor cur = null;
        try {
            cur = mDB.rawQuery(sql, null);
            // The loop body returns on its first pass, so this acts as an if.
            while (cur.moveToFirst()) {
                return cur.getString(cur.getColumnIndex(KEY_BOOK_COVER_PATH));
            }
        } catch (Exception ex) {
            LOG.E("SQL", ex.getMessage());
        } finally {
            Util.close(cur);
        }
        return "";
    }

    /**
     * Returns the cover of the first book with this exact name, '' if none. String.valueOf turns a
     * null name into the text 'null', so a null argument searches for a book with that name.
     */
    public String queryBookCoverPathByName(String bookName) {
        String sql = "select coverpath from booklist where name=?";
        Cursor cur = null;
        try {
            cur = mDB.rawQuery(sql, new String[]{String.valueOf(bookName)});
            while (cur.moveToFirst()) {
                return cur.getString(cur.getColumnIndex(KEY_BOOK_COVER_PATH));
            }
        } catch (Exception ex) {
            LOG.E("SQL", ex.getMessage());
        } finally {
            Util.close(cur);
        }
        return "";
    }

    /**
     * 根据在线bookID获取本地图书目录
     *
     * @param bookID
     * @return
     */
    public synchronized String queryMagazinePath(String bookID) {
        // The path of the first booklist row that has both this online id and a book_ext row; ''
        // when there is none.
        String ret = "";
        String sql = "select b.path from book_ext a, booklist b where a.book_list_id = b.id and b.bookid=?";
        Cursor cur = null;
        try {
            cur = mDB.rawQuery(sql, new String[]{String.valueOf(bookID)});
            while (cur.moveToNext()) {
                ret = cur.getString(cur.getColumnIndex(KEY_BOOK_PATH));
                break;
            }
        } catch (Exception ex) {
            LOG.E("SQL", ex.getMessage());
        } finally {
            Util.close(cur);
        }
        return ret;
    }

    /**
     * Takes the first count shelfitem rows in the table's own order (there is no order by), then
     * keeps those that have both a booklist and a book_ext row. Folder rows (id -1) and plain
     * books drop out, so the list can be shorter than count; each entry carries the online book id
     * and, under 'magicId', the resource id.
     */
    public ArrayList<KeyValueStore> queryMagazineUpdateBook(int count) {
        ArrayList<KeyValueStore> list = new ArrayList<KeyValueStore>();
        String sql = "select b.bookid,c.resource_id from (select " + KEY_SHELF_ITEM_ID + " from shelfitem limit " + count + ") a,"
                + "booklist b,book_ext c where a." + KEY_SHELF_ITEM_ID
                + "=b.id and a." + KEY_SHELF_ITEM_ID + "=c.book_list_id";
        Cursor cur = null;
        try {
            cur = mDB.rawQuery(sql, null);
            while (cur.moveToNext()) {
                KeyValueStore book = new KeyValueStore();
                book.bookId = cur.getInt(cur.getColumnIndex(KEY_BOOK_ID));
                book.put("magicId", Integer.valueOf(cur.getInt(cur.getColumnIndex(KEY_BOOK_EXT_ID))));
                book.format = KeyValueStore.Format.MAGIC;
                list.add(book);
            }
        } catch (Exception ex) {
            LOG.E("SQL", ex.getMessage());
        } finally {
            Util.close(cur);
        }
        return list;
    }

    /**
     * 查询资源类书籍所在分组
     *
     * @param magazineId
     * @return
     */
    public synchronized String getShelfItemResourceClassByMagazineId(int magazineId) {

        // Class of the first shelf row belonging to a booklist row of this resource; null when
        // none matches or on error.
        String sql = "select a.shelfItemClass from shelfitem a,book_ext b where b.book_list_id=a.shelfItemId and b.resource_id=" + magazineId;
        Cursor cur = null;
        try {
            cur = mDB.rawQuery(sql, null);
            while (cur.moveToFirst()) {
                return cur.getString(cur.getColumnIndex(KEY_SHELF_ITEM_CLASS));
            }
        } catch (Exception ex) {
            LOG.E("SQL", ex.getMessage());
        } finally {
            Util.close(cur);
        }
        return null;
    }

    /**
     * Class of the first shelfitem row linked through book_ext to this resource id; null when none
     * matches or the query fails.
     */
    public synchronized String queryShelfItemMagazineClass(int magazineId) {
        String sql = "select b.shelfItemClass from book_ext a, shelfitem b where a.book_list_id = b.shelfItemId and a.resource_id=" + magazineId;
        Cursor cur = null;
        try {
            cur = mDB.rawQuery(sql, null);
            if (cur.moveToFirst()) {
                return cur.getString(cur.getColumnIndex(KEY_SHELF_ITEM_CLASS));
            }
        } catch (Exception ex) {
            LOG.E("SQL", ex.getMessage());
        } finally {
            Util.close(cur);
        }
        return null;
    }

    /**
     * 根据书籍记录id删除所有同资源的书籍
     *
     * @param bookListId
     * @return
     */
    public synchronized boolean deleteAllMagazineById(long bookListId) {
        // Removes every booklist row that shares the resource of bookListId, cancels their
        // download tasks and deletes the resource's book_ext rows; the shelfitem rows of those
        // books are not touched here. Only the first resource row is handled, because the loop
        // returns true on its first pass; false means bookListId had no book_ext row or a step
        // threw.
        StringBuffer innerSb = new StringBuffer();
        String sql = "select resource_id from book_ext where " + KEY_BOOK_EXT_ITEM_ID + "=" + bookListId;
        Cursor cur = null;
        Cursor target = null;
        try {
            cur = mDB.rawQuery(sql, null);
            while (cur.moveToNext()) {
                int resource_id = cur.getInt(0);
                sql = "select path,book_list_id from book_ext,booklist where resource_id=" + resource_id + " and id=book_list_id";
                target = mDB.rawQuery(sql, null);
                boolean hasBook = false;
                // One statement covers all rows of the resource: rows 3 and 5 give 'delete from
                // booklist where id in (3,5)' once the trailing comma is swapped for ')'.
                innerSb.append("delete from " + TABLENAME_BOOKLIST + " where id in (");
                while (target.moveToNext()) {
                    hasBook = true;
                    innerSb.append(target.getInt(target.getColumnIndex(KEY_BOOK_EXT_ITEM_ID)) + ",");
                    // Download tasks are looked up by the book's file path here.
                    FileDownloadManager.getInstance().removeTask(target.getString(target.getColumnIndex(KEY_BOOK_PATH)));
                }
                if (hasBook) {
                    innerSb.deleteCharAt(innerSb.length() - 1);
                    innerSb.append(")");
                }
                sql = "delete from book_ext where resource_id=" + resource_id;
                // The booklist rows are deleted first, then the resource's book_ext rows.
                mDB.execSQL(innerSb.toString());
                mDB.execSQL(sql);
                return true;
            }
        } catch (Exception e) {
            LOG.E("SQL", e.getMessage());
        } finally {
            Util.close(cur);
            Util.close(target);
        }
        return false;
    }

    /**
     * 根据书籍记录id删除扩展表数据
     *
     * @param bookListId
     * @return
     */
    public synchronized boolean deleteMagazineByLineId(long bookListId) {
        // Any Throwable is swallowed and reported as false, the same as when no row matched.
        boolean isSuc = false;
        try {
            isSuc = mDB.delete(TABLENAME_BOOK_EXT, KEY_BOOK_EXT_ITEM_ID + "=" + bookListId, null) > 0;
        } catch (Throwable throwable) {
        }
        return isSuc;
    }

    /**
     * 更新资源信息，不存在时插入
     *
     * @return 更新的行数，失败为-1
     */
    public synchronized int updateMagazineItem(BookItem book) {
        // Only resource type 1 rows live in book_ext; other types return -1 without touching the
        // table.
        if (book.mResourceType != 1) {
            return -1;
        }
        Cursor cur = null;
        int ret = -1;
        ContentValues cvalues = new ContentValues();
        cvalues.put(KEY_BOOK_EXT_ID, book.mResourceId);
        cvalues.put(KEY_BOOK_EXT_TYPE, book.mResourceType);
        cvalues.put(KEY_BOOK_EXT_NAME, book.mResourceName);
        // Checks whether book_ext already has a row for this booklist id.
        String sql = "select " + KEY_BOOK_EXT_ID + " from " + TABLENAME_BOOK_EXT + " where " + KEY_BOOK_EXT_ITEM_ID + "=" + book.mID;
        try {
            cur = mDB.rawQuery(sql, null);
            while (cur.moveToFirst()) {
                // An existing row gets the new resource id, type and name; its version stays as
                // stored, and the count of updated rows is returned.
                ret = mDB.update(TABLENAME_BOOK_EXT, cvalues, KEY_BOOK_EXT_ITEM_ID + "=" + book.mID, null);
                return ret;
            }
            // With no row yet, the resource is inserted together with its version; ret stays -1 on
            // this path, so -1 from this method does not alone mean failure.
            insertMagazine(book.mID, book.mResourceId, book.mResourceVersion, book.mResourceType, book.mResourceName);
        } catch (Exception ex) {
            LOG.E("SQL", ex.getMessage());
        } finally {
            Util.close(cur);
        }
        return ret;
    }

    /**
     * Adds one book_ext row. book_list_id is the primary key, so a second call for the same row
     * makes insert return -1 (SQLiteDatabase.insert catches the constraint error) and leaves the
     * first row in place.
     */
    public synchronized void insertMagazine(long bookListId, int resourceId, int resourceVersion, int resourceType, String resourceName) {
        ContentValues cvalues = new ContentValues();
        cvalues.put(KEY_BOOK_EXT_ITEM_ID, bookListId);
        cvalues.put(KEY_BOOK_EXT_ID, resourceId);
        cvalues.put(KEY_BOOK_EXT_VERSION, resourceVersion);
        cvalues.put(KEY_BOOK_EXT_TYPE, resourceType);
        cvalues.put(KEY_BOOK_EXT_NAME, resourceName);
        mDB.insert(TABLENAME_BOOK_EXT, null, cvalues);
    }

    /**
     * Returns the resource columns of one booklist row; the caller closes the cursor, and a query
     * error reaches the caller.
     */
    public synchronized Cursor queryCatalogItemById(long bookListId) {
        String[] columns = {KEY_BOOK_EXT_ITEM_ID, KEY_BOOK_EXT_ID, KEY_BOOK_EXT_TYPE, KEY_BOOK_EXT_VERSION, KEY_BOOK_EXT_NAME};
        return mDB.query(TABLENAME_BOOK_EXT, columns, KEY_BOOK_EXT_ITEM_ID + "=" + bookListId, null, null, null, null);
    }

    /**
     * All book_ext rows of one resource; the caller closes the cursor.
     */
    public synchronized Cursor queryMagazineByMagazineId(int magazineId) {
        return mDB.query(TABLENAME_BOOK_EXT, null, KEY_BOOK_EXT_ID + "=" + magazineId, null, null, null, null);
    }

    /**
     * Returns every booklist row that shares bookListId's resource, itself included, as BookItems;
     * the inner select is compared by its first resource id, and no match or an error gives an
     * empty list.
     */
    public synchronized ArrayList<BookItem> selectAllMagazineById(long bookListId) {
        ArrayList<BookItem> list = new ArrayList<BookItem>();
        String sql = "select " + KEY_BOOK_EXT_ID + " from " + TABLENAME_BOOK_EXT + " where " + KEY_BOOK_EXT_ITEM_ID + "=" + bookListId;
        Cursor target = null;
        try {
            String filterRepeatMagazineselectSql = "select b.* from book_ext a,booklist b where a.resource_id=(" + sql + ") and a." + KEY_BOOK_EXT_ITEM_ID + "=b.id";
            target = mDB.rawQuery(filterRepeatMagazineselectSql, null);
            while (target.moveToNext()) {
                BookItem bookItem = new BookItem("");
                setBookItem(bookItem, target);
                list.add(bookItem);
            }
        } catch (Exception ex) {
            LOG.E("SQL", ex.getMessage());
        } finally {
            Util.close(target);
        }
        return list;
    }

    /**
     * Counts rows by loading the id column and taking the cursor count; 0 when the database is not
     * open or the query fails.
     */
    public synchronized int querBookCount() {
        int count = 0;
        Cursor cur = null;
        try {
            cur = getInstance().execRawQuery("select " + KEY_ID + " from " + TABLENAME_BOOKLIST);
            if (cur == null)
                return count;
            count = cur.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return count;
    }

    /**
     * 查询数据库所有图书
     */
    public synchronized Cursor queryAllBooks(String selection, String orderBy, String[] select) {
        // Caller-supplied selection and args; without orderBy the most recently read book comes
        // first. The caller closes the cursor.
        String[] columns = {KEY_ID + " AS _id", KEY_BOOK_NAME, KEY_BOOK_ID, KEY_BOOK_PATH, KEY_BOOK_COVER_PATH, KEY_BOOK_TYPE, KEY_BOOK_COVER_USE_DEF,
                KEY_BOOK_READ_POSITION, KEY_BOOK_READ_PERCENT};
        String order = orderBy == null ? KEY_BOOK_READ_LAST_TIME + " desc" : orderBy;
        return mDB.query(TABLENAME_BOOKLIST, columns, selection, select, null, null, order);
    }

    /**
     * A wider column set than queryAllBooks, covering the shelf fields; returns null instead of
     * throwing when the query fails.
     */
    public synchronized Cursor queryBooks(String selection, String orderBy, String[] select) {
        String[] columns = {KEY_ID + " AS _id", KEY_BOOK_NAME, KEY_BOOK_PATH, KEY_BOOK_COVER_PATH, KEY_BOOK_ID,
                KEY_BOOK_COVER_USE_DEF, KEY_BOOK_TYPE, KEY_BOOK_DOWN_STATUS, KEY_BOOK_DOWN_URL, KEY_BOOK_DOWN_TOTAL_SIZE,
                KEY_BOOK_SHELF_WEIGHT, KEY_BOOK_SHELF_CAN_DEL, KEY_BOOK_SHELF_HIDE, KEY_BOOK_NEW_CHAP_COUNT,
                KEY_BOOK_AUTO_ORDER, KEY_BOOK_READ_LAST_TIME, KEY_BOOK_READ_PERCENT, KEY_BOOK_CLASS, KEY_BOOK_STATUS,
                KEY_BOOK_LANG, KEY_BOOK_ADD_TO_SHELF, KEY_BOOK_ADD_TO_SHELF_TIME, KEY_BOOK_UPDATE_TIME, KEY_BOOK_AUTHOR,
                KEY_BOOK_READ_SUMMARY, KEY_BOOK_PINYIN, KEY_BOOK_READ_POSITION, KEY_EXT_TXT3, KEY_EXT_INT2, KEY_BOOK_ISBN};
        String order = orderBy == null ? KEY_BOOK_READ_LAST_TIME + " desc" : orderBy;
        try {
            return mDB.query(TABLENAME_BOOKLIST, columns, selection, select, null, null, order);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 更新书籍颜色
     */
    public synchronized int updateBookColor(long rowId, int color) {
        // Stores the shelf color in ext_int1, the column creatHolder reads as color; returns the
        // count of rows changed.
        ContentValues cvalues = new ContentValues();
        cvalues.put(KEY_EXT_INT1, color);
        return mDB.update(TABLENAME_BOOKLIST, cvalues, KEY_ID + "=" + rowId, null);
    }

    /**
     * 插入一条书籍数据
     *
     * @param item 插入项
     * @return 新插入的行id，失败为-1
     */
    public synchronized long insertBook(BookItem item) {
        // Refuses a null item, an empty path or an adapter without a database with -1, before
        // APP.pendingBookLanguage is touched.
        if (item == null || TextUtils.isEmpty(item.mFile) || this.mDB == null)
            return -1L;
        // A pending language is handed to only one book: the first insert without a language takes
        // it and clears the field.
        if (TextUtils.isEmpty(item.mBookLanguage)) {
            if (!TextUtils.isEmpty(APP.pendingBookLanguage)) {
                item.mBookLanguage = APP.pendingBookLanguage;
                APP.pendingBookLanguage = "";
            }
        }
        ContentValues cvalues = new ContentValues();
        cvalues.put(KEY_BOOK_NAME, item.mName);
        cvalues.put(KEY_BOOK_PATH, item.mFile);
        cvalues.put(KEY_BOOK_TYPE, item.mType);
        cvalues.put(KEY_BOOK_COVER_PATH, item.mCoverPath);
        cvalues.put(KEY_BOOK_COVER_USE_DEF, item.mIsUserDefCover);
        cvalues.put(KEY_BOOK_CHARSET, item.mCharset);

        cvalues.put(KEY_BOOK_PINYIN, item.getPinYin());
        cvalues.put(KEY_BOOK_READ_POSITION, item.mReadPosition);
        cvalues.put(KEY_BOOK_READ_PERCENT, item.mReadPercent);
        cvalues.put(KEY_BOOK_READ_LAST_TIME, item.mReadTime);
        // The total-time column is filled from mReadTotalTime, as updateBook also writes it.
        cvalues.put(KEY_BOOK_READ_TOTAL_TIME, item.mReadTotalTime);
        cvalues.put(KEY_BOOK_READ_SUMMARY, item.mReadSumary);
        cvalues.put(KEY_BOOK_READ_ZOOM, item.mReadZoom);
        cvalues.put(KEY_BOOK_READ_OFFSET_X, item.mReadOffsetX);
        cvalues.put(KEY_BOOK_READ_OFFSET_Y, item.mReadOffsetY);

        cvalues.put(KEY_BOOK_AUTHOR, item.mAuthor);
        cvalues.put(KEY_BOOK_ID, item.mBookID);
        cvalues.put(KEY_BOOK_ISBN, item.mISBN);
        cvalues.put(KEY_BOOK_PUBLISHER, item.mPublisher);
        cvalues.put(KEY_BOOK_PUBLISH_Date, item.mDRMToken);

        cvalues.put(KEY_BOOK_CLASS, item.mClass);
        cvalues.put(KEY_BOOK_TAGS, item.mTags);
        cvalues.put(KEY_BOOK_DOWN_STATUS, item.mDownStatus);
        cvalues.put(KEY_BOOK_DOWN_TOTAL_SIZE, item.mDownTotalSize);
        cvalues.put(KEY_BOOK_DOWN_URL, item.mDownUrl);
        cvalues.put(KEY_BOOK_SHELF_CAN_DEL, item.mIsDeleteable);
        cvalues.put(KEY_BOOK_SHELF_WEIGHT, item.mShelfOrderWeight);
        cvalues.put(KEY_BOOK_SHELF_HIDE, item.mShelfHide);
        cvalues.put(KEY_BOOK_NEW_CHAP_COUNT, item.mNewChapCount);
        cvalues.put(KEY_BOOK_AUTO_ORDER, item.mAutoOrder);
        cvalues.put(KEY_BOOK_STATUS, item.mBookOverStatus);
        cvalues.put(KEY_BOOK_LANG, item.mBookLanguage);
        cvalues.put(KEY_BOOK_ADD_TO_SHELF, item.mAddToShelf);
        // The add time is always now; item.mAddToShelfTime plays no part in this insert.
        cvalues.put(KEY_BOOK_ADD_TO_SHELF_TIME, System.currentTimeMillis());
        cvalues.put(KEY_BOOK_UPDATE_TIME, item.mBookUpdateTime);

        cvalues.put(KEY_EXT_TXT3, item.getPinYinALL());
        cvalues.put(KEY_EXT_INT2, item.mDownloadResType);
        cvalues.put(KEY_EXT_INT3, item.mBookFromType);

        // insert returns -1 instead of throwing when a constraint fails, such as a second row with
        // the same path.
        long ret = mDB.insert(TABLENAME_BOOKLIST, null, cvalues);
        if (ret != -1) {
            // 插入资源扩展表
            if (item.mResourceType == 1) {
                // Resource books also get their book_ext row, and SPHelper.setInt stores the
                // online book id with the resource id as key.
                insertMagazine(ret, item.mResourceId, item.mResourceVersion, item.mResourceType, item.mResourceName);
                SPHelper.getInstance().setInt(String.valueOf(item.mResourceId), item.mBookID);
            }
            // New books go before everything on the shelf: queryFirstOrder gives the smallest
            // top-level order, 1000000 on an empty shelf. A smallest order of exactly 100000000 is
            // replaced by 1000000, so a first order of 999990 gives the book 999989, and 100000000
            // gives it 999999.
            int firstOrder = queryFirstOrder();
            int targetOrder = firstOrder == 100000000 ? 1000000 : firstOrder;

            // Books stored with mAddToShelf 1 get shelf type 4 and stay out of the shelf listing;
            // others become type 1 on the top level, with in-folder order -1 and the fixed root
            // class name.
            insertShelfItem(ret, item.mAddToShelf == 1 ? 4 : 1, targetOrder - 1, -1, "\u4e66\u67b6");
            // A shelf already shown reloads on its next refresh (the store's download adds books here).
            BookshelfSyncManager.getInstance().markLoaded();
            // Only a successful insert marks the shelf for reload and schedules the delayed shelf
            // upload.
            logProfileSets();
        }

        // The insert event is posted whether or not the row was written, carrying the online id
        // and the name.
        EventPoster.postSafely(new EventInsertBook(item.mBookID, item.mName));
        return ret;

    }


    /**
     * Inserts at a caller-chosen top-level order and shelf type, always as added (addtoshelf 0).
     * Unlike insertBook it writes no update time, download resource type or source type, and
     * neither marks the shelf for reload nor uploads the shelf profile.
     */
    public synchronized long insertBookFirst(BookItem item, int order, int shelfItemType) {
        if (item == null || TextUtils.isEmpty(item.mFile)) return -1L;

        ContentValues cvalues = new ContentValues();
        cvalues.put(KEY_BOOK_NAME, item.mName);
        cvalues.put(KEY_BOOK_PATH, item.mFile);
        cvalues.put(KEY_BOOK_TYPE, item.mType);
        cvalues.put(KEY_BOOK_COVER_PATH, item.mCoverPath);
        cvalues.put(KEY_BOOK_COVER_USE_DEF, item.mIsUserDefCover);
        cvalues.put(KEY_BOOK_CHARSET, item.mCharset);

        cvalues.put(KEY_BOOK_PINYIN, item.getPinYin());
        cvalues.put(KEY_BOOK_READ_POSITION, item.mReadPosition);
        cvalues.put(KEY_BOOK_READ_PERCENT, item.mReadPercent);
        cvalues.put(KEY_BOOK_READ_LAST_TIME, item.mReadTime);
        cvalues.put(KEY_BOOK_READ_TOTAL_TIME, item.mReadTotalTime);
        cvalues.put(KEY_BOOK_READ_SUMMARY, item.mReadSumary);
        cvalues.put(KEY_BOOK_READ_ZOOM, item.mReadZoom);
        cvalues.put(KEY_BOOK_READ_OFFSET_X, item.mReadOffsetX);
        cvalues.put(KEY_BOOK_READ_OFFSET_Y, item.mReadOffsetY);

        cvalues.put(KEY_BOOK_AUTHOR, item.mAuthor);
        cvalues.put(KEY_BOOK_ID, item.mBookID);
        cvalues.put(KEY_BOOK_ISBN, item.mISBN);
        cvalues.put(KEY_BOOK_PUBLISHER, item.mPublisher);
        cvalues.put(KEY_BOOK_PUBLISH_Date, item.mDRMToken);
        cvalues.put(KEY_BOOK_ADD_TO_SHELF, 0);
        cvalues.put(KEY_BOOK_ADD_TO_SHELF_TIME, System.currentTimeMillis());

        cvalues.put(KEY_BOOK_CLASS, item.mClass);
        cvalues.put(KEY_BOOK_TAGS, item.mTags);
        cvalues.put(KEY_BOOK_DOWN_STATUS, item.mDownStatus);
        cvalues.put(KEY_BOOK_DOWN_TOTAL_SIZE, item.mDownTotalSize);
        cvalues.put(KEY_BOOK_DOWN_URL, item.mDownUrl);
        cvalues.put(KEY_BOOK_SHELF_CAN_DEL, item.mIsDeleteable);
        cvalues.put(KEY_BOOK_SHELF_WEIGHT, item.mShelfOrderWeight);
        cvalues.put(KEY_BOOK_SHELF_HIDE, item.mShelfHide);
        cvalues.put(KEY_BOOK_NEW_CHAP_COUNT, item.mNewChapCount);
        cvalues.put(KEY_BOOK_AUTO_ORDER, item.mAutoOrder);
        cvalues.put(KEY_BOOK_STATUS, item.mBookOverStatus);
        cvalues.put(KEY_BOOK_LANG, item.mBookLanguage);

        cvalues.put(KEY_EXT_TXT3, item.getPinYinALL());

        long ret = mDB.insert(TABLENAME_BOOKLIST, null, cvalues);
        if (ret != -1) {
            if (item.mResourceType == 1) {
                insertMagazine(ret, item.mResourceId, item.mResourceVersion, item.mResourceType, item.mResourceName);
            }
            insertShelfItem(ret, shelfItemType, order, -1, "\u4e66\u67b6");
        }
        // The analytics event fires for any online id above 0, even when the insert returned -1.
        if (item.mBookID > 0)
            BEvent.gaEvent("DBAdapter", "button_press", "manage_book_add", (long) item.mBookID);
        return ret;
    }

    /**
     * Takes a file path despite its name and returns that row's booklist class; '' when there is
     * no row or on error.
     */
    public synchronized String queryBookListClassById(String bookPath) {
        Cursor cursor = null;
        String shelfItemClass = "";
        try {
            cursor = mDB.rawQuery("select " + KEY_BOOK_CLASS + " from " + TABLENAME_BOOKLIST + " where " + KEY_BOOK_PATH + "=?", new String[]{bookPath});
            if (cursor.moveToNext()) {
                shelfItemClass = cursor.getString(0);
            }
        } catch (Exception ex) {
            LOG.E("SQL", ex.getMessage());
        } finally {
            Util.close(cursor);
        }
        return shelfItemClass;
    }


    /**
     * 本地导入书籍，放入同名分组（分组不存在时新建）
     *
     * @param item
     */
    public synchronized long localInsertBook(BookItem item, int shelfType) {
        // Returns -1 for a null item or an empty path; mClass must be non-null, since its length
        // is read next.
        if (item == null || TextUtils.isEmpty(item.mFile))
            return -1;
        // Class names longer than 10 characters are cut to their first 10, e.g. 'ABCDEFGHIJKL'
        // becomes 'ABCDEFGHIJ', and the cut name is used for both the booklist row and the folder.
        if (item.mClass.length() > 10) {
            item.mClass = item.mClass.substring(0, 10);
        }
        ContentValues cvalues = new ContentValues();
        cvalues.put(KEY_BOOK_NAME, item.mName);
        cvalues.put(KEY_BOOK_PATH, item.mFile);
        cvalues.put(KEY_BOOK_TYPE, item.mType);
        cvalues.put(KEY_BOOK_COVER_PATH, item.mCoverPath);
        cvalues.put(KEY_BOOK_COVER_USE_DEF, item.mIsUserDefCover);
        cvalues.put(KEY_BOOK_CHARSET, item.mCharset);

        cvalues.put(KEY_BOOK_PINYIN, item.getPinYin());
        cvalues.put(KEY_BOOK_READ_POSITION, item.mReadPosition);
        cvalues.put(KEY_BOOK_READ_PERCENT, item.mReadPercent);
        cvalues.put(KEY_BOOK_READ_LAST_TIME, item.mReadTime);
        cvalues.put(KEY_BOOK_READ_TOTAL_TIME, item.mReadTotalTime);
        cvalues.put(KEY_BOOK_READ_SUMMARY, item.mReadSumary);
        cvalues.put(KEY_BOOK_READ_ZOOM, item.mReadZoom);
        cvalues.put(KEY_BOOK_READ_OFFSET_X, item.mReadOffsetX);
        cvalues.put(KEY_BOOK_READ_OFFSET_Y, item.mReadOffsetY);

        cvalues.put(KEY_BOOK_AUTHOR, item.mAuthor);
        cvalues.put(KEY_BOOK_ID, item.mBookID);
        cvalues.put(KEY_BOOK_ISBN, item.mISBN);
        cvalues.put(KEY_BOOK_PUBLISHER, item.mPublisher);
        cvalues.put(KEY_BOOK_PUBLISH_Date, item.mDRMToken);

        cvalues.put(KEY_BOOK_CLASS, item.mClass);
        cvalues.put(KEY_BOOK_TAGS, item.mTags);
        cvalues.put(KEY_BOOK_DOWN_STATUS, item.mDownStatus);
        cvalues.put(KEY_BOOK_DOWN_TOTAL_SIZE, item.mDownTotalSize);
        cvalues.put(KEY_BOOK_DOWN_URL, item.mDownUrl);
        cvalues.put(KEY_BOOK_SHELF_CAN_DEL, item.mIsDeleteable);
        cvalues.put(KEY_BOOK_SHELF_WEIGHT, item.mShelfOrderWeight);
        cvalues.put(KEY_BOOK_SHELF_HIDE, item.mShelfHide);
        cvalues.put(KEY_BOOK_NEW_CHAP_COUNT, item.mNewChapCount);
        cvalues.put(KEY_BOOK_AUTO_ORDER, item.mAutoOrder);
        cvalues.put(KEY_BOOK_STATUS, item.mBookOverStatus);
        cvalues.put(KEY_BOOK_LANG, item.mBookLanguage);
        cvalues.put(KEY_BOOK_ADD_TO_SHELF, 0);
        cvalues.put(KEY_BOOK_ADD_TO_SHELF_TIME, System.currentTimeMillis());
        cvalues.put(KEY_BOOK_UPDATE_TIME, 0L);

        cvalues.put(KEY_EXT_TXT3, item.getPinYinALL());

        long ret = mDB.insert(TABLENAME_BOOKLIST, null, cvalues);
        if (ret != -1) {
            if (item.mResourceType == 1) {
                insertMagazine(ret, item.mResourceId, item.mResourceVersion, item.mResourceType, item.mResourceName);
            }
            // An existing folder of that class gets the book ahead of its current first book:
            // in-folder orders 500 and 600 give 499. For an existing folder with no books
            // queryFirstInFolderOrder returns -1, so the book gets -2.
            if (queryIfExisClassNameFolder(item.mClass)) {
                int order = queryFirstInFolderOrder(item.mClass);
                insertShelfItem(ret, shelfType, -1, order - 1, item.mClass);
            } else {
                // With no folder yet, a folder row is placed one before the current first
                // top-level item, and the book becomes its only member at in-folder order 1000000.
                int firstOrder = queryFirstOrder();
                insertShelfItemFolder(item.mClass, firstOrder - 1);
                insertShelfItem(ret, shelfType, -1, 1000000, item.mClass);

            }
            logProfileSets();
        }
        return ret;

    }

    /**
     * 根据在线bookId删除书籍
     */
    public synchronized boolean deleteBookByBookId(int bookId) {
        // Reads the first row with this online id for its row id and class, then deletes every row
        // with that id; shelfitem, book_ext and folder cleanup follow for that first row's id
        // only. The cursor query sits outside any try, so an error there reaches the caller.
        long ret = -1;
        String shelfItemClass = null;
        Cursor cur = mDB.query(TABLENAME_BOOKLIST, null, KEY_BOOK_ID + "=" + bookId, null, null, null, null);
        LinkedList<String> clearClassList = new LinkedList<>();
        if (cur != null && cur.moveToNext()) {
            ret = cur.getInt(cur.getColumnIndex(KEY_ID));
            shelfItemClass = cur.getString(cur.getColumnIndex(KEY_BOOK_CLASS));
            if (!TextUtils.isEmpty(shelfItemClass)) {
                clearClassList.add(shelfItemClass);
            }
        }
        Util.close(cur);
        boolean isSuc = false;
        try {
            isSuc = mDB.delete(TABLENAME_BOOKLIST, KEY_BOOK_ID + "=" + bookId, null) > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isSuc) {
            // Cleanup order: shelf row, resource row, then the folder of the removed class, which
            // is dissolved or deleted if now too small.
            deleteShelfItemBookById(ret);
            deleteMagazineByLineId(ret);
            clearInvalidClass(clearClassList);
            logProfileSets();
        }
        return isSuc;
    }

    /**
     * 根据记录id删除书籍
     */
    public synchronized boolean deleteBook(long rowId) {
        // Reads the book first, because after the delete its path (for the PDF cleanup) and class
        // (for the folder cleanup) are gone.
        BookItem bookItem = queryBook(rowId);
        if (bookItem != null) {
            deletePdfBook(bookItem.mFile);
        }
        LinkedList<String> clearClassList = new LinkedList<>();
        boolean isSuc = mDB.delete(TABLENAME_BOOKLIST, KEY_ID + "=" + rowId, null) > 0;
        if (isSuc) {
            deleteShelfItemBookById(rowId);
            deleteMagazineByLineId(rowId);
            // bookItem is used only after a successful delete, which means the row existed when
            // queryBook ran just before.
            if (!TextUtils.isEmpty(bookItem.mClass)) {
                clearClassList.add(bookItem.mClass);
                clearInvalidClass(clearClassList);
            }
            logProfileSets();
        }
        return isSuc;
    }

    /**
     * 根据文件路径删除书籍
     */
    public synchronized boolean deleteBook(String filePath) {
        // Finds the row by path, passes its row id to ShelfManager.removeBook and remembers its
        // class; bookRowId stays -1 when there is no such row, and the cleanup below runs only if
        // the delete removed something.
        Cursor cur = mDB.query(TABLENAME_BOOKLIST, null, KEY_BOOK_PATH + " =?", new String[]{filePath}, null, null, null);
        long bookRowId = -1;
        LinkedList<String> clearClassList = new LinkedList<>();
        if (cur != null) {
            try {
                if (cur.moveToNext()) {
                    bookRowId = cur.getInt(cur.getColumnIndex(KEY_ID));
                    ShelfManager.getInstance().removeBook(Long.valueOf(bookRowId));
                    String shelfItemClass = cur.getString(cur.getColumnIndex(KEY_BOOK_CLASS));
                    if (!TextUtils.isEmpty(shelfItemClass)) {
                        clearClassList.add(shelfItemClass);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Util.close(cur);
            }
        }
        Util.close(cur);
        boolean isSuc = mDB.delete(TABLENAME_BOOKLIST, KEY_BOOK_PATH + " =?", new String[]{filePath}) > 0;
        // PDF bookmarks and directories are removed by path even when no booklist row was deleted.
        deletePdfBook(filePath);
        if (isSuc) {
            deleteShelfItemBookById(bookRowId);
            deleteMagazineByLineId(bookRowId);
            clearInvalidClass(clearClassList);
            logProfileSets();
        }
        return isSuc;
    }


    /**
     * Like deleteBook(String) but lighter: it removes the booklist and book_ext rows and cleans
     * folders, while the shelfitem row, PDF data and shelf upload are left alone; errors while
     * reading the cursor are swallowed.
     */
    public synchronized boolean deleteMagazineByFilePath(String filePath) {
        Cursor cur = mDB.query(TABLENAME_BOOKLIST, null, KEY_BOOK_PATH + " =?", new String[]{filePath}, null, null, null);
        long magazineBookId = -1;
        LinkedList<String> clearClassList = new LinkedList<>();
        if (cur != null) {
            try {
                if (cur.moveToNext()) {
                    magazineBookId = cur.getInt(cur.getColumnIndex(KEY_ID));
                    ShelfManager.getInstance().removeBook(Long.valueOf(magazineBookId));
                    String shelfItemClass = cur.getString(cur.getColumnIndex(KEY_BOOK_CLASS));
                    if (!TextUtils.isEmpty(shelfItemClass)) {
                        clearClassList.add(shelfItemClass);
                    }
                }
            } catch (Exception e) {
            } finally {
                Util.close(cur);
            }
        }
        Util.close(cur);
        boolean isSuc = mDB.delete(TABLENAME_BOOKLIST, KEY_BOOK_PATH + " =?", new String[]{filePath}) > 0;
        if (isSuc) {
            deleteMagazineByLineId(magazineBookId);
            clearInvalidClass(clearClassList);
        }
        return isSuc;
    }

    /**
     * 分组内已无书籍时删除分组
     *
     * @param list
     */
    public synchronized void clearInvalidClass(LinkedList<String> list) {
        // 剔除分类信息
        if (list == null || list.size() <= 0) {
            return;
        }
        // Each name goes to deleteFolderIfIsEmpty(String), which dissolves a folder left with one
        // book and deletes one left with none.
        for (int i = 0; i < list.size(); i++) {
            // 若分类名为空 无需处理
            String shelfItemClassName = list.get(i);
            if (TextUtils.isEmpty(shelfItemClassName)) {
                continue;
            }
            // 根据分类名称检查剩余书籍
            deleteFolderIfIsEmpty(shelfItemClassName);
        }
    }

    /**
     * 删除书籍同步删除关联shelfItem表
     *
     * @param ret
     * @return
     */
    public synchronized boolean deleteShelfItemBookById(long ret) {
        // Deletes every shelfitem row pointing at this booklist id. An id of -1 would match all
        // folder rows; the callers here reach this only after their booklist delete succeeded,
        // when the id belongs to a real row.
        boolean isSuc = false;
        Cursor cursor = null;
        try {
            isSuc = mDB.delete(TABLENAME_SHELFITEM, KEY_SHELF_ITEM_ID + "=" + ret, null) > 0;
        } catch (Exception ex) {
            LOG.E("SQL", ex.getMessage());
        } finally {
            Util.close(cursor);
        }
        return isSuc;
    }

    /**
     * 删除所有书签
     */
    public synchronized boolean deleteBookMarkAll() {
        // true when at least one row was removed, false for an already empty table.
        return mDB.delete(TABLENAME_MARKLIST, null, null) > 0;
    }

    /**
     * 删除书籍指定位置的书签
     */
    public synchronized boolean deleteBookMark(long bookMarkId, String position) {
        // bookMarkId is the booklist row id stored in markbookid; the position is bound, so any
        // text is matched exactly.
        return mDB.delete(TABLENAME_MARKLIST, KEY_MARK_BOOK_ID + "=" + bookMarkId + " and " + KEY_MARK_READ_POSITION + " = ?",
                new String[]{position}) > 0;
    }

    /**
     * 根据记录id删除书签
     */
    public synchronized boolean deleteBookMark(long rowId) {
        return mDB.delete(TABLENAME_MARKLIST, KEY_ID + "=" + rowId, null) > 0;
    }

    /**
     * 添加书籍书签的时候 辨识是否存在书签
     */
    public synchronized boolean queryByUniQuecheckBookMarkExsit(long bookId, String position) {
        Cursor cur = null;
        try {
            // Builds the same key insertBookMark writes, book id then position, e.g. 12 and 'p7'
            // give '12p7', and reports whether a row carries it.
            cur = mDB.query(TABLENAME_MARKLIST, null, KEY_MARK_UNIQUECHECK + " =?", new String[]{bookId + position}, null, null, null);
            return cur.getCount() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Util.close(cur);
        }
        return false;
    }

    /**
     * 删除书籍的全部书签
     */
    public synchronized boolean deleteBookMarkByBookId(long bookMarkId) {
        // bookMarkId here is the booklist row id; all of that book's marks are removed.
        return mDB.delete(TABLENAME_MARKLIST, KEY_MARK_BOOK_ID + "=" + bookMarkId, null) > 0;
    }

    /**
     * 同一资源存在多条书架记录时，只保留指定的那条
     */
    public synchronized boolean deleteInvalidMagazine(int magazineId, long shelfItemId) {
        // Finds the shelf rows of every booklist row using this resource; with one or none there
        // is nothing to clean and false comes back.
        String sql = "select " + KEY_SHELF_ITEM_ID + " from " + TABLENAME_SHELFITEM + "," + TABLENAME_BOOK_EXT + " where " + KEY_BOOK_EXT_ID + "=" + magazineId
                + " and " + KEY_SHELF_ITEM_ID + "=" + KEY_BOOK_EXT_ITEM_ID;
        Cursor cur = null;
        Cursor target = null;
        try {
            cur = mDB.rawQuery(sql, null);
            if (cur.getCount() <= 1) {
                return false;
            }
            Util.close(cur);
            sql = "select " + KEY_BOOK_EXT_ITEM_ID + " from " + TABLENAME_BOOK_EXT + " where " + KEY_BOOK_EXT_ID + "=" + magazineId;
            target = mDB.rawQuery(sql, null);
            boolean hasItem = false;
            StringBuffer sb = new StringBuffer();
            // Resource 7 on booklist rows 3, 5 and 9, keeping shelfItemId 5, gives 'delete from
            // shelfitem where shelfItemId<>5 and shelfItemId in (3,5,9)'; once the count check
            // passed, true is returned even if no row is deleted.
            sb.append("delete from " + TABLENAME_SHELFITEM + " where " + KEY_SHELF_ITEM_ID + "<>" + shelfItemId + " and " + KEY_SHELF_ITEM_ID + " in (");
            while (target.moveToNext()) {
                hasItem = true;
                sb.append(target.getInt(0) + ",");
            }
            if (hasItem) {
                sb.deleteCharAt(sb.length() - 1);
                sb.append(")");
                mDB.execSQL(sb.toString());
            }
            return true;
        } catch (Exception ex) {
            LOG.E("SQL", ex.getMessage());
            return false;
        } finally {
            Util.close(cur);
            Util.close(target);
        }
    }


    /**
     * Writes one bookmark keyed by its book id and position; a second mark at the same place makes
     * insert return -1 through the UNIQUE uniquecheck.
     */
    public synchronized long insertBookMark(BookMark gpmark) {
        ContentValues cvalues = new ContentValues();
        cvalues.put(KEY_MARK_BOOK_ID, gpmark.id);
        cvalues.put(KEY_MARK_SUMMARY, gpmark.note);
        cvalues.put(KEY_MARK_READ_POSITION, gpmark.position);
        cvalues.put(KEY_MARK_READ_PERCENT, gpmark.progress);
        cvalues.put(KEY_MARK_STYLE, gpmark.type);
        cvalues.put(KEY_MARK_TIME, gpmark.createTime);
        cvalues.put(KEY_MARK_UNIQUECHECK, gpmark.id + gpmark.position);
        return mDB.insert(TABLENAME_MARKLIST, null, cvalues);
    }

    /**
     * Looks up one bookmark by its row id; null when none. The query runs outside a try, so an
     * error reaches the caller.
     */
    public synchronized BookMark queryBookMarksByKeyId(long keyId) {
        Cursor cur = mDB.query(TABLENAME_MARKLIST, null, KEY_ID + "=" + keyId, null, null, null, null);
        BookMark mark = null;
        if (cur.moveToFirst()) {
            mark = new BookMark();
            mark.bookMarkId = cur.getInt(cur.getColumnIndex(KEY_ID));
            mark.id = cur.getLong(cur.getColumnIndex(KEY_MARK_BOOK_ID));
            mark.position = cur.getString(cur.getColumnIndex(KEY_MARK_READ_POSITION));
            mark.progress = cur.getFloat(cur.getColumnIndex(KEY_MARK_READ_PERCENT));
            mark.note = cur.getString(cur.getColumnIndex(KEY_MARK_SUMMARY));
            mark.type = cur.getInt(cur.getColumnIndex(KEY_MARK_STYLE));
            mark.createTime = cur.getLong(cur.getColumnIndex(KEY_MARK_TIME));
        }
        if (cur != null) {
            cur.close();
        }
        return mark;
    }

    public synchronized Cursor queryBookMarks(long bookID) {
        return mDB.query(TABLENAME_MARKLIST, null, KEY_MARK_BOOK_ID + "=" + bookID, null, null, null, null);
    }

    /**
     * Returns the book's marks newest first. marktime is a text column, so the sort compares digit
     * strings, which agrees with numeric order while the stored times have the same number of
     * digits; an error leaves the list partly filled.
     */
    @SuppressLint("Range")
    @NonNull
    public synchronized ArrayList<BookMark> queryBookMarksA(long bookID) {
        Cursor cur = null;
        ArrayList<BookMark> aList = new ArrayList<BookMark>();
        try {
            cur = mDB.query(TABLENAME_MARKLIST, null, KEY_MARK_BOOK_ID + "=" + bookID, null, null, null, KEY_MARK_TIME + " DESC");
            while (cur.moveToNext()) {
                BookMark mark = new BookMark();
                mark.bookMarkId = cur.getLong(cur.getColumnIndex(KEY_ID));
                mark.id = cur.getLong(cur.getColumnIndex(KEY_MARK_BOOK_ID));
                mark.position = cur.getString(cur.getColumnIndex(KEY_MARK_READ_POSITION));
                mark.progress = cur.getFloat(cur.getColumnIndex(KEY_MARK_READ_PERCENT));
                mark.note = cur.getString(cur.getColumnIndex(KEY_MARK_SUMMARY));
                mark.type = cur.getInt(cur.getColumnIndex(KEY_MARK_STYLE));
                mark.createTime = cur.getLong(cur.getColumnIndex(KEY_MARK_TIME));
                aList.add(mark);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return aList;
    }

    /**
     * Marks at exactly this position, newest first; String.valueOf turns a null position into the
     * text 'null'.
     */
    public synchronized ArrayList<BookMark> queryBookMarksByPosition(long bookID,
                                                                     String position) {
        ArrayList<BookMark> list = new ArrayList<BookMark>();
        Cursor cur = mDB.query(TABLENAME_MARKLIST, null, KEY_MARK_BOOK_ID + "=" + bookID
                        + " and " + KEY_MARK_READ_POSITION + "=?", new String[]{String.valueOf(position)}, null, null,
                KEY_MARK_TIME + " DESC");
        while (cur.moveToNext()) {
            BookMark mark = new BookMark();
            mark.bookMarkId = cur.getLong(cur.getColumnIndex(KEY_ID));
            mark.id = cur.getLong(cur.getColumnIndex(KEY_MARK_BOOK_ID));
            mark.position = cur.getString(cur.getColumnIndex(KEY_MARK_READ_POSITION));
            mark.progress = cur.getFloat(cur.getColumnIndex(KEY_MARK_READ_PERCENT));
            mark.note = cur.getString(cur.getColumnIndex(KEY_MARK_SUMMARY));
            mark.type = cur.getInt(cur.getColumnIndex(KEY_MARK_STYLE));
            mark.createTime = cur.getLong(cur.getColumnIndex(KEY_MARK_TIME));
            list.add(mark);
        }
        if (cur != null) {
            cur.close();
        }
        return list;
    }

    /**
     * 插入阅读记录
     *
     * @return 新插入的行id
     */
    public synchronized long insertHistory(HistoryEntry history) {
        // Only history.info is stored; the returned value is the new row id, or -1 when the insert
        // fails.
        ContentValues cvalues = new ContentValues();
        setHistoryValue(cvalues, history);
        return mDB.insert(TABLENAME_HISTORY, null, cvalues);
    }

    /**
     * Deletes rows whose info text equals the given string.
     */
    public synchronized boolean deleteHistory(String path) {
        return mDB.delete(TABLENAME_HISTORY, KEY_HISTORY_INFO + " =?", new String[]{path}) > 0;
    }

    public synchronized boolean deleteHistory(long id) {
        return mDB.delete(TABLENAME_HISTORY, KEY_HISTORY_ID + "=" + id, null) > 0;
    }

    /**
     * The default order is newest id first; the caller closes the cursor.
     */
    public synchronized Cursor queryHistory(String selection, String orderBy) {
        String[] columns = {KEY_HISTORY_ID, KEY_HISTORY_INFO};
        String order = orderBy == null ? KEY_HISTORY_ID + " desc" : orderBy;
        return mDB.query(TABLENAME_HISTORY, columns, selection, null, null, null, order);
    }

    private void setHistoryValue(ContentValues cvalues, HistoryEntry history) {
        cvalues.put(KEY_HISTORY_INFO, history.info);
    }

    public synchronized boolean deleteDownload(String path) {
        return mDB.delete(TABLENAME_DOWNLOAD, KEY_DOWNLOAD_PATH_NAME + " =?", new String[]{path}) > 0;
    }

    /**
     * The default order is insertion order by _id; the caller closes the cursor.
     */
    public synchronized Cursor queryDownload(String selection, String orderBy) {
        String[] columns = {KEY_DOWNLOAD_ID, KEY_DOWNLOAD_TYPE, KEY_DOWNLOAD_PATH_NAME, KEY_DOWNLOAD_SHOW_NAME, KEY_DOWNLOAD_URL,
                KEY_DOWNLOAD_IMAGE_URL, KEY_DOWNLOAD_FILE_SIZE, KEY_DOWNLOAD_STATUS, KEY_DOWNLOAD_SIZE_STR};
        String order = orderBy == null ? KEY_DOWNLOAD_ID : orderBy;
        return mDB.query(TABLENAME_DOWNLOAD, columns, selection, null, null, null, order);
    }


    /**
     * One highlight by row id, null if none. A stored style of 0 becomes the current time and a
     * color of 0 becomes -36352 in the returned object only; the row itself is not rewritten.
     */
    public synchronized BookHighLight queryHighLightByKeyID(long keyid) {
        Cursor cur = mDB.query(TABLENAME_HIGHLIGHT, null, KEY_ID + "=" + keyid, null,
                null, null, null);
        BookHighLight light = null;
        if (cur.moveToFirst()) {
            light = new BookHighLight();
            light.id = cur.getInt(cur.getColumnIndex(KEY_ID));
            light.bookId = cur.getLong(cur.getColumnIndex(KEY_BOOK_ID));
            light.style = cur.getLong(cur.getColumnIndex(KEY_HIGHLIGHT_STYLE));
            light.color = cur.getInt(cur.getColumnIndex(KEY_HIGHLIGHT_COLOR));
            light.positionSL = cur.getLong(cur.getColumnIndex(KEY_HIGHLIGHT_POSITION_S_LONG));
            light.positionEL = cur.getLong(cur.getColumnIndex(KEY_HIGHLIGHT_POSITION_E_LONG));
            light.summary = cur.getString(cur.getColumnIndex(KEY_HIGHLIGHT_SUMMARY));
            light.remark = cur.getString(cur.getColumnIndex(KEY_HIGHLIGHT_REMARK));
            light.positionS = cur.getString(cur.getColumnIndex(KEY_HIGHLIGHT_POSITION_S));
            light.positionE = cur.getString(cur.getColumnIndex(KEY_HIGHLIGHT_POSITION_E));
            if (light.style == 0) {
                light.style = System.currentTimeMillis();
            }
            if (light.color == 0) {
                light.color = -36352;
            }
        }
        if (cur != null) {
            cur.close();
        }
        return light;
    }

    /**
     * Builds the IN list from the ids, e.g. {4, 9} gives 'id in (4,9)'; an empty array gives '()',
     * which SQLite accepts as an empty set. The caller closes the cursor.
     */
    public synchronized Cursor queryHighLightByKeyIds(long[] keyids) {
        StringBuilder ids = new StringBuilder();
        boolean isFirst = true;
        ids.append("(");
        for (int i = 0; i < keyids.length; i++) {
            if (isFirst) {
                isFirst = false;
            } else {
                ids.append(",");
            }
            ids.append(keyids[i]);
        }
        ids.append(")");
        return mDB.query(TABLENAME_HIGHLIGHT, null, KEY_ID + " in " + ids.toString(), null,
                null, null, null);
    }

    /**
     * All highlights of one booklist row; null instead of an exception when the query fails.
     */
    public synchronized Cursor queryHighLights(long bookID) {
        try {
            return mDB.query(TABLENAME_HIGHLIGHT, null, KEY_BOOK_ID + "=" + bookID,
                    null, null, null, null);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Highlights of one book sorted by style descending; since inserts and updates set style to
     * the current time, the most recently changed come first. The same 0 defaults as
     * queryHighLightByKeyID apply, and an error returns what was read so far.
     */
    public synchronized ArrayList<BookHighLight> queryHighLightsList(long bookID) {
        ArrayList<BookHighLight> lightList = new ArrayList<BookHighLight>();
        try {
            Cursor cur = mDB.query(TABLENAME_HIGHLIGHT, null, KEY_BOOK_ID + "=" + bookID,
                    null, null, null, KEY_HIGHLIGHT_STYLE + " DESC");
            while (cur.moveToNext()) {
                BookHighLight light = new BookHighLight();
                light.id = cur.getLong(cur.getColumnIndex(KEY_ID));
                light.bookId = cur.getLong(cur.getColumnIndex(KEY_BOOK_ID));
                light.style = cur.getLong(cur.getColumnIndex(KEY_HIGHLIGHT_STYLE));
                light.color = cur.getInt(cur.getColumnIndex(KEY_HIGHLIGHT_COLOR));
                light.positionSL = cur.getLong(cur.getColumnIndex(KEY_HIGHLIGHT_POSITION_S_LONG));
                light.positionEL = cur.getLong(cur.getColumnIndex(KEY_HIGHLIGHT_POSITION_E_LONG));
                light.summary = cur.getString(cur.getColumnIndex(KEY_HIGHLIGHT_SUMMARY));
                light.remark = cur.getString(cur.getColumnIndex(KEY_HIGHLIGHT_REMARK));
                light.positionS = cur.getString(cur.getColumnIndex(KEY_HIGHLIGHT_POSITION_S));
                light.positionE = cur.getString(cur.getColumnIndex(KEY_HIGHLIGHT_POSITION_E));
                if (light.style == 0) {
                    light.style = System.currentTimeMillis();
                }
                if (light.color == 0) {
                    light.color = -36352;
                }
                lightList.add(light);
            }
            if (cur != null) {
                cur.close();
            }
        } catch (Exception e) {
        }
        return lightList;
    }

    /**
     * The highlight of the online book bookID whose cloud key (AlreBexUtil.joinUniqueKey of the
     * book's unique and its start and end) is unique, with its paragraph idea; null if none.
     */
    public synchronized BookHighLight queryHighLightByUnique(int bookID, String unique) {
        // Resolves the online id to its booklist row first; a missing book or a null key gives
        // null.
        BookItem book = queryBookIDFast(bookID);
        if (book == null || unique == null) {
            return null;
        }
        String bookUnique = AlreBexUtil.getBookUnique(book);
        ArrayList<BookHighLight> list = queryHighLightsList(book.mID);
        for (int i = 0; i < list.size(); i++) {
            BookHighLight light = list.get(i);
            // Each highlight's key is rebuilt from the book's unique and the highlight's string
            // positions and compared with the one asked for; the first match gets the key and its
            // paragraph idea attached.
            if (unique.equals(AlreBexUtil.joinUniqueKey(bookUnique, light.positionS, light.positionE))) {
                light.unique = unique;
                light.mIdea = ParagraphIdeaDao.getInstance().getByNoteId(light.id);
                return light;
            }
        }
        return null;
    }

    /** The book's highlights that have no paragraph idea (made before ideas existed). */
    public synchronized ArrayList<BookHighLight> queryOldHighLightList(long bookID) {
        // One ParagraphIdeaDao lookup per highlight; those without an idea keep their newest-first
        // order.
        ArrayList<BookHighLight> list = queryHighLightsList(bookID);
        ArrayList<BookHighLight> old = new ArrayList<BookHighLight>();
        for (int i = 0; i < list.size(); i++) {
            if (ParagraphIdeaDao.getInstance().getByNoteId(list.get(i).id) == null) {
                old.add(list.get(i));
            }
        }
        return old;
    }

    /**
     * The book's highlights that belong to a paragraph idea, by chapter id and then paragraph id.
     */
    public synchronized HashMap<Integer, HashMap<Double, ParagraphHighLights>> queryHighLightMap(long bookID) {
        // Groups by the idea's chapterId, then by its paragraphId; highlights without an idea or
        // with chapterId 0 are skipped. Two highlights in chapter 3, paragraph 1.0 end up in one
        // ParagraphHighLights under map[3][1.0].
        HashMap<Integer, HashMap<Double, ParagraphHighLights>> map = new HashMap<Integer, HashMap<Double, ParagraphHighLights>>();
        ArrayList<BookHighLight> list = queryHighLightsList(bookID);
        for (int i = 0; i < list.size(); i++) {
            BookHighLight light = list.get(i);
            light.mIdea = ParagraphIdeaDao.getInstance().getByNoteId(light.id);
            if (light.mIdea == null || light.mIdea.chapterId == 0) {
                continue;
            }
            HashMap<Double, ParagraphHighLights> chapter = map.get(light.mIdea.chapterId);
            if (chapter == null) {
                chapter = new HashMap<Double, ParagraphHighLights>();
                map.put(light.mIdea.chapterId, chapter);
            }
            ParagraphHighLights paragraph = chapter.get(light.mIdea.paragraphId);
            if (paragraph == null) {
                paragraph = new ParagraphHighLights();
                chapter.put(light.mIdea.paragraphId, paragraph);
            }
            paragraph.add(light);
        }
        return map;
    }

    /** Row id of the highlight spanning positionS to positionE, -1 if none. */
    public synchronized long queryNoteIdByUnique(String positionS, String positionE) {
        // The lookup does not filter by book, so identical position strings in two books return
        // whichever row comes first.
        Cursor cur = null;
        try {
            cur = mDB.query(TABLENAME_HIGHLIGHT, new String[]{KEY_ID}, KEY_HIGHLIGHT_POSITION_S + "=? and "
                    + KEY_HIGHLIGHT_POSITION_E + "=?", new String[]{positionS, positionE}, null, null, null);
            return cur.moveToFirst() ? cur.getLong(0) : -1;
        } catch (Exception e) {
            LOG.e(e);
            return -1;
        } finally {
            Util.close(cur);
        }
    }

    /**
     * Deletes one book's highlight spanning exactly these two position strings.
     */
    public synchronized boolean deleteHighLight(long bookId, String position,
                                                String positionEnd) {
        return mDB.delete(TABLENAME_HIGHLIGHT, KEY_BOOK_ID + "=" + bookId + " and "
                + KEY_HIGHLIGHT_POSITION_S + " = ?" + " and " + KEY_HIGHLIGHT_POSITION_E
                + " = ?", new String[]{position, positionEnd}) > 0;
    }

    public synchronized boolean deleteHighLight(long rowid) {
        return mDB.delete(TABLENAME_HIGHLIGHT, KEY_ID + "=" + rowid, null) > 0;
    }

    public synchronized boolean deleteHighLightByBookId(long bookId) {
        return mDB.delete(TABLENAME_HIGHLIGHT, KEY_BOOK_ID + "=" + bookId, null) > 0;
    }

    public synchronized boolean deleteHighLightAll() {
        return mDB.delete(TABLENAME_HIGHLIGHT, null, null) > 0;
    }

    /**
     * Fills defaults on the passed object itself (style 0 becomes now, color 0 becomes -36352),
     * then inserts with CONFLICT_REPLACE: a row with the same uniquecheck is deleted and the new
     * one gets a new id, which is returned, or -1 on error.
     */
    public synchronized long insertHighLight(BookHighLight light) {
        light.style = light.style == 0 ? System.currentTimeMillis()
                : light.style;
        light.color = light.color == 0 ? -36352
                : light.color;
        ContentValues cvalues = new ContentValues();
        // The leading '' forces string concatenation: book 5 with positions 'a' and 'b' gives
        // '5ab', the same key updateHighLightTable builds with ||.
        cvalues.put(KEY_MARK_UNIQUECHECK, "" + light.bookId + light.positionS + light.positionE);
        cvalues.put(KEY_HIGHLIGHT_SUMMARY, light.summary);
        cvalues.put(KEY_HIGHLIGHT_REMARK, light.remark);
        cvalues.put(KEY_HIGHLIGHT_STYLE, light.style);
        cvalues.put(KEY_HIGHLIGHT_COLOR, light.color);
        cvalues.put(KEY_BOOK_ID, light.bookId);
        cvalues.put(KEY_HIGHLIGHT_POSITION_S, light.positionS);
        cvalues.put(KEY_HIGHLIGHT_POSITION_E, light.positionE);
        cvalues.put(KEY_HIGHLIGHT_POSITION_S_LONG, light.positionSL);
        cvalues.put(KEY_HIGHLIGHT_POSITION_E_LONG, light.positionEL);
        long id = -1;
        try {
            id = mDB.insertWithOnConflict(TABLENAME_HIGHLIGHT, null, cvalues, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    public synchronized int updateHighLight(BookHighLight light) {
        // Every update stamps style with the current time, which moves the highlight to the front
        // of queryHighLightsList.
        light.style = System.currentTimeMillis();
        light.color = light.color == 0 ? -36352
                : light.color;
        ContentValues cvalues = new ContentValues();
        cvalues.put(KEY_HIGHLIGHT_SUMMARY, light.summary);
        cvalues.put(KEY_HIGHLIGHT_REMARK, light.remark);
        cvalues.put(KEY_HIGHLIGHT_STYLE, light.style);
        cvalues.put(KEY_HIGHLIGHT_COLOR, light.color);
        cvalues.put(KEY_BOOK_ID, light.bookId);
        cvalues.put(KEY_HIGHLIGHT_POSITION_S, light.positionS);
        cvalues.put(KEY_HIGHLIGHT_POSITION_E, light.positionE);
        cvalues.put(KEY_HIGHLIGHT_POSITION_S_LONG, light.positionSL);
        cvalues.put(KEY_HIGHLIGHT_POSITION_E_LONG, light.positionEL);
        cvalues.put(KEY_MARK_UNIQUECHECK, "" + light.bookId + light.positionS + light.positionE);
        int count = 0;
        try {
            // Matched by row id. uniquecheck is recomputed from the new values, so moving the
            // positions onto another highlight's span makes the UNIQUE constraint throw, and 0 is
            // returned.
            count = mDB.update(TABLENAME_HIGHLIGHT, cvalues, KEY_ID + "=" + light.id, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Same writes as updateHighLight, but the row is found by book and positions instead of by id.
     */
    public synchronized int updateHighLightByPostion(BookHighLight light) {
        light.style = System.currentTimeMillis();
        light.color = light.color == 0 ? -36352
                : light.color;
        ContentValues cvalues = new ContentValues();
        cvalues.put(KEY_HIGHLIGHT_SUMMARY, light.summary);
        cvalues.put(KEY_HIGHLIGHT_REMARK, light.remark);
        cvalues.put(KEY_HIGHLIGHT_STYLE, light.style);
        cvalues.put(KEY_HIGHLIGHT_COLOR, light.color);
        cvalues.put(KEY_BOOK_ID, light.bookId);
        cvalues.put(KEY_HIGHLIGHT_POSITION_S, light.positionS);
        cvalues.put(KEY_HIGHLIGHT_POSITION_E, light.positionE);
        cvalues.put(KEY_HIGHLIGHT_POSITION_S_LONG, light.positionSL);
        cvalues.put(KEY_HIGHLIGHT_POSITION_E_LONG, light.positionEL);
        cvalues.put(KEY_MARK_UNIQUECHECK, "" + light.bookId + light.positionS + light.positionE);
        int count = 0;
        try {
            // Matches on the book id and the start and end positions.
            count = mDB.update(TABLENAME_HIGHLIGHT, cvalues, KEY_BOOK_ID + "= ? and " + KEY_HIGHLIGHT_POSITION_S + "= ?" + " and " + KEY_HIGHLIGHT_POSITION_E
                    + " = ?", new String[]{String.valueOf(light.bookId), light.positionS, light.positionE});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Cleans the table in two statements: for each book, start and end only the row with the
     * highest id stays (rows 3 and 8 with the same triple leave 8), then every row without a key
     * gets the concatenated key and the current time as style. A null position makes the
     * concatenation null, so such a row stays without a key.
     */
    public synchronized void updateHighLightTable() {
        try {
            execSQL("delete from " + TABLENAME_HIGHLIGHT + " where " + KEY_ID + " not in("
                    + "select maxid from (select max(" + KEY_ID + ") as maxid,bookid,positionstart,positionend from " + TABLENAME_HIGHLIGHT
                    + " group by bookid,positionstart,positionend) b)");
            execSQL("update " + TABLENAME_HIGHLIGHT + " set " + KEY_MARK_UNIQUECHECK + " = bookid || positionstart || positionend "
                    + ",style = " + System.currentTimeMillis() + " where uniquecheck is NULL");
        } catch (Exception e) {
        }
    }

    /**
     * beginTransaction, setTransactionSuccessful and endTransaction go straight to mDB; a caller
     * pairs begin with end on the same thread, and end rolls back unless setTransactionSuccessful
     * ran in between.
     */
    public void beginTransaction() {
        mDB.beginTransaction();
    }

    /**
     * Errors from ending the transaction are ignored.
     */
    public void endTransaction() {
        try {
            mDB.endTransaction();
        } catch (Exception e) {
        }
    }

    public void setTransactionSuccessful() {
        mDB.setTransactionSuccessful();
    }


    /**
     * Only className is bound into QUERY_SHELFITEM_BOOKS; orderBy and selectionArgs take no part
     * in the query. The caller closes the cursor.
     */
    public synchronized Cursor queryShelfItemBooks(String className, String orderBy, String[] selectionArgs) {
        return mDB.rawQuery(QUERY_SHELFITEM_BOOKS, new String[]{className});
    }

    /**
     * Binds the six class values QUERY_ALL_BOOK_WITHOUT_CATEGORY expects: three fixed names, the
     * empty string, '-1' and '0'.
     */
    public synchronized Cursor queryAllBookWithoutCategory() {
        return mDB.rawQuery(QUERY_ALL_BOOK_WITHOUT_CATEGORY, new String[]{"\u5168\u90e8\u56fe\u4e66", "\u4e66\u67b6",
                "\u5168\u90e8\u5206\u7c7b", "", "-1", "0"});
    }


    /**
     * Every folder row (type 2); the caller closes the cursor.
     */
    public synchronized Cursor queryAllShelfFolder() {
        return mDB.rawQuery("select  * from shelfitem where shelfItemType == 2", null);
    }


    /**
     * Top-level book rows (type 1) in shelf order; the caller closes the cursor.
     */
    public synchronized Cursor queryShelfAllBooks() {
        return mDB.rawQuery("select * from shelfitem where shelfItemType == 1 order by shelfItemOrder", null);
    }

    /**
     * Folder names in shelf order; a query error returns the names read so far.
     */
    public synchronized ArrayList<String> queryShelfItemAllClass() {
        ArrayList<String> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = mDB.rawQuery("select shelfItemClass , shelfItemOrder from shelfitem where shelfItemType = 2 order by shelfItemOrder", null);
            while (cursor != null && cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        } catch (Exception e) {
            LOG.E("SQL", e.getMessage());
        } finally {
            Util.close(cursor);
        }
        return list;
    }

    /**
     * Asks sqlite_master whether a table named shelfitem exists; false also on error.
     */
    public boolean queryShelfItemTableExist() {
        boolean exist = false;
        Cursor cursor = null;
        try {
            cursor = mDB.rawQuery("select count(*) from sqlite_master where type == ? and name == ?", new String[]{"table", TABLENAME_SHELFITEM});
            int count = -1;
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            if (count > 0) {
                exist = true;
            }
        } catch (Exception e) {
            LOG.E("SQL", e.getMessage());
        } finally {
            Util.close(cursor);
        }
        return exist;
    }

    /**
     * createTable
     */
    /**
     * Today's sign state per user; the button and tip texts stay in the preference cache
     * (SignController.loadSignCache).
     */
    public static final String TABLENAME_SIGN = "signdata";

    /**
     * (userid, date) is the primary key, so insertSignData's INSERT OR REPLACE keeps one row per
     * user and day; with 'if not exists', every read and write can call this first.
     */
    public void createSignTable() {
        execSQL("CREATE TABLE IF NOT EXISTS " + TABLENAME_SIGN + " (userid text, date text, signed integer,"
                + " cachetime integer, currentts integer, buttondesc text, PRIMARY KEY (userid, date))");
    }

    public synchronized SignData querySignData(String userName, String date) {
        createSignTable();
        Cursor cur = null;
        try {
            // A null user is stored and looked up as ''; null comes back when no row matches or on
            // error.
            cur = mDB.rawQuery("select signed, cachetime, currentts, buttondesc from " + TABLENAME_SIGN
                    + " where userid=? and date=?", new String[]{userName == null ? "" : userName, date});
            if (cur != null && cur.moveToFirst()) {
                SignData data = new SignData();
                data.userId = userName;
                data.formatDate = date;
                // signed holds 1 or 0, as insertSignData writes it.
                data.is_signed = cur.getInt(0) == 1;
                data.cacheTime = cur.getInt(1);
                data.current_ts = cur.getLong(2);
                data.buttonDesc = cur.getString(3);
                return data;
            }
        } catch (Exception e) {
            LOG.e(e);
        } finally {
            Util.close(cur);
        }
        return null;
    }

    public synchronized void insertSignData(SignData data) {
        createSignTable();
        // Replaces the row for this user and date with the new values, binding them rather than
        // concatenating.
        execSQL("INSERT OR REPLACE INTO " + TABLENAME_SIGN + " (userid, date, signed, cachetime, currentts, buttondesc)"
                + " VALUES (?, ?, ?, ?, ?, ?)", new Object[]{data.userId == null ? "" : data.userId, data.formatDate,
                data.is_signed ? 1 : 0, data.cacheTime, data.current_ts, data.buttonDesc});
    }

    /**
     * Runs the shelfitem CREATE; a table already present is left as it is.
     */
    public void createShelfItem() {
        execSQL(getSQLCreateShelfItem());

    }

    public void createMagazineTable() {
        execSQL(getSQLCreateMagazine());
    }

    /**
     * 资源书籍未在书架上时，插到同资源书籍的位置之后
     */
    public void addOtherMagazine() {
        // Places resource books that have a book_ext row but no shelfitem row next to a sibling of
        // the same resource that is on the shelf. The first query is a quick exit when every
        // book_ext row already has a shelf row.
        Cursor checkCursor = null;
        try {
            checkCursor = mDB.rawQuery("select book_list_id from book_ext b left join shelfitem a on a.shelfItemId=b.book_list_id where a.shelfItemId is null", null);
            if (checkCursor.getCount() == 0) {
                return;
            }
        } catch (Throwable e) {
            LOG.E("SQL", e.getMessage());
        } finally {
            Util.close(checkCursor);
        }
        Cursor cursor = null;
        try {
            // Walks the resource books on the shelf from the highest shelf order down; for each,
            // the missing siblings of its resource are looked up and inserted right after it.
            cursor = mDB.rawQuery("select * from shelfitem,book_ext where shelfItemId=book_list_id order by shelfItemOrder desc", null);
            while (cursor.moveToNext()) {
                Cursor missingCursor = null;
                try {
                    String sql = "select book_list_id from book_ext b left join shelfitem a on a.shelfItemId=b.book_list_id where a.shelfItemId is null and b.resource_id="
                            + cursor.getInt(cursor.getColumnIndex(KEY_BOOK_EXT_ID));
                    missingCursor = mDB.rawQuery(sql, null);
                    // Once inserted, the siblings have shelf rows, so later passes over rows of
                    // the same resource find none missing.
                    if (missingCursor.getCount() > 0) {
                        String shelfItemClass = cursor.getString(cursor.getColumnIndex(KEY_SHELF_ITEM_CLASS));
                        int baseOrder;
                        // In a system class the siblings go on the top level: orders from just
                        // after the present book up to, but not including, 100000000 move up by
                        // the number of missing books. With the present book at 500 and two
                        // missing, orders 501 and above shift by 2 and the missing books take 501
                        // and 502.
                        if (isSystemClassName(shelfItemClass)) {
                            updateShelfOrderPlusNFromTo(cursor.getInt(cursor.getColumnIndex(KEY_SHELF_ITEM_ORDER)) + 1, 100000000, missingCursor.getCount());
                            baseOrder = cursor.getInt(cursor.getColumnIndex(KEY_SHELF_ITEM_ORDER));
                        } else {
                            // In a named folder the same shift runs on the in-folder orders of
                            // that class, and the missing books become type 3 members right after
                            // the present one.
                            updateShelfOrderInFolderPlusNFromTo(cursor.getInt(cursor.getColumnIndex(KEY_SHELF_ITEM_ORDER_IN_FOLDER)) + 1, 100000000, shelfItemClass, missingCursor.getCount());
                            baseOrder = cursor.getInt(cursor.getColumnIndex(KEY_SHELF_ITEM_ORDER_IN_FOLDER));
                        }
                        int offset = 1;
                        while (missingCursor.moveToNext()) {
                            long bookListId = missingCursor.getLong(missingCursor.getColumnIndex(KEY_BOOK_EXT_ITEM_ID));
                            if (isSystemClassName(shelfItemClass)) {
                                insertShelfItem(bookListId, 1, baseOrder + offset, -1, shelfItemClass);
                            } else {
                                insertShelfItem(bookListId, 3, -1, baseOrder + offset, shelfItemClass);
                            }
                            // The booklist class follows the shelf class, so folder queries that
                            // filter on booklist.class find the book.
                            updateBookClass(bookListId, shelfItemClass);
                            offset++;
                        }
                    }
                } catch (Throwable e) {
                    LOG.E("SQL", e.getMessage());
                } finally {
                    Util.close(missingCursor);
                }
            }
        } catch (Throwable e) {
            LOG.E("SQL", e.getMessage());
        } finally {
            Util.close(cursor);
        }
    }

    /***
     * 书籍表与书架表数据比较
     * 1.删除书籍表中不存在的书架记录
     * 2.校正排序，保证数据相关性方便排序
     * return false to sync
     */
    public boolean checkBookShelfTable() {
        // Returns false when either table is empty, when reading fails, or when the header cannot
        // be set because booklist does not hold exactly one type-13 row; otherwise true after the
        // cleanup.
        try {
            Cursor cursor = null;
            long[] shelfItemIds;
            int[] shelfItemOrders;
            String[] shlefItemClasses;
            int[] shelfTypes;
            int[] shelfItemOrderInFolders;
            try {
                // Shelf rows are loaded in top-level order into parallel arrays; in-folder rows
                // carry order -1 and sort before all top-level rows.
                cursor = mDB.rawQuery("select * from shelfitem order by shelfItemOrder", null);
                if (cursor == null || cursor.getCount() <= 0) {
                    return false;
                }
                shelfItemIds = new long[cursor.getCount()];
                shelfItemOrders = new int[cursor.getCount()];
                shelfItemOrderInFolders = new int[cursor.getCount()];
                shlefItemClasses = new String[cursor.getCount()];
                shelfTypes = new int[cursor.getCount()];
                int i = 0;
                while (cursor.moveToNext()) {
                    shelfItemIds[i] = cursor.getLong(cursor.getColumnIndex(DBAdapter.KEY_SHELF_ITEM_ID));
                    shelfItemOrders[i] = cursor.getInt(cursor.getColumnIndex(DBAdapter.KEY_SHELF_ITEM_ORDER));
                    shelfItemOrderInFolders[i] = cursor.getInt(cursor.getColumnIndex(DBAdapter.KEY_SHELF_ITEM_ORDER_IN_FOLDER));
                    shlefItemClasses[i] = cursor.getString(cursor.getColumnIndex(DBAdapter.KEY_SHELF_ITEM_CLASS));
                    shelfTypes[i] = cursor.getInt(cursor.getColumnIndex(DBAdapter.KEY_SHELF_ITEM_TYPE));
                    i++;
                }
            } catch (Exception e) {
                return false;
            } finally {
                Util.close(cursor);
            }
            LinkedList<Long> bookIdLists = new LinkedList<Long>();
            try {
                // Every booklist id, used to tell live shelf rows from rows whose book is gone.
                cursor = mDB.rawQuery("select id from booklist", null);
                if (cursor == null || cursor.getCount() <= 0) {
                    return false;
                }
                while (cursor.moveToNext()) {
                    bookIdLists.add(Long.valueOf(cursor.getInt(0)));
                }
            } catch (Exception e) {
                return false;
            } finally {
                Util.close(cursor);
            }
            // The running order starts one below the smallest top-level order. At 10000 or below
            // the shelf is renumbered from 1000000 up: a smallest order of 5000 gives 4999, so
            // rows get 1000000, 1000001 and so on in their current sequence.
            int firstOrder = queryFirstOrder();
            firstOrder--;
            boolean isNeedSetOrder = false;
            if (firstOrder <= 10000) {
                isNeedSetOrder = true;
                firstOrder = 1000000;
            }
            String noExistIds = "";
            // The last row, the one with the highest order, is the expected header; it is left out
            // of this pass and checked separately below.
            for (int i = 0; i < shelfItemIds.length - 1; i++) {
                // Folder rows (id -1) and rows whose book still exists are kept; any other id is
                // collected for deletion.
                if (shelfItemIds[i] == -1 || bookIdLists.contains(shelfItemIds[i])) {
                    // Rows with top-level order -1, as in-folder books have, keep their place.
                    if (shelfItemOrders[i] != -1) {
                        if (isNeedSetOrder) {
                            if (shelfItemOrders[i] != firstOrder) {
                                changeItemOrder(shelfTypes[i], shelfItemIds[i], shlefItemClasses[i], firstOrder);
                            }
                            firstOrder++;
                        } else {
                            // Without renumbering, orders are made strictly increasing: with a
                            // running value of 999 and orders 1000, 1000, 1005, the first raises
                            // the running value to 1000, the second is moved to 1001, and 1005 is
                            // kept.
                            if (shelfItemOrders[i] <= firstOrder) {
                                firstOrder++;
                                changeItemOrder(shelfTypes[i], shelfItemIds[i], shlefItemClasses[i], firstOrder);
                            } else {
                                firstOrder = shelfItemOrders[i];
                            }
                        }
                    }
                } else {
                    noExistIds += shelfItemIds[i] + ",";
                }
            }
            // Dead rows go in one statement, e.g. ids 4 and 7 give 'delete from shelfitem where
            // shelfItemId in (4,7)'.
            if (noExistIds.length() > 0) {
                noExistIds = noExistIds.substring(0, noExistIds.length() - 1);
                String deleteSql = "delete from shelfitem where shelfItemId in (" + noExistIds + ")";
                getInstance().execSQL(deleteSql);
            }
            // Folders are checked after the top level: empty folder rows are removed and in-folder
            // orders made increasing.
            checkOrderInFolder();
            // The header must be the last row, with type 5, order 100000000 and the fixed root
            // class. If it is not, the single booklist row of type 13 has its shelf row rewritten
            // to those values; zero or several such rows end the check with false.
            int last = shelfItemIds.length - 1;
            // 最后一项应为书架头部
            if (shelfTypes[last] != 5
                    || shelfItemOrders[last] != 100000000
                    || !"\u4e66\u67b6".equals(shlefItemClasses[last])
                    ) {
                long headId = -1;
                try {
                    cursor = mDB.rawQuery("select id from booklist where type == 13", null);
                    if (cursor == null || cursor.getCount() != 1) {
                        return false;
                    }
                    while (cursor.moveToNext()) {
                        headId = cursor.getInt(0);
                    }
                } catch (Exception e) {
                    return false;
                } finally {
                    Util.close(cursor);
                }
                if (headId > 0) {
                    updateShelfItemAll(headId, "\u4e66\u67b6", -1, 100000000, 5);
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * For each folder name, loads its type-3 rows in in-folder order; a folder with none is marked
     * for deletion, others go to checkFolder.
     */
    private void checkOrderInFolder() {
        LinkedList<String> alls = queryAllClassfy();
        if (alls == null || alls.isEmpty()) {
            return;
        }
        String placeholders = "";
        List<String> emptyClasses = new ArrayList<>();
        for (String classNames : alls) {
            Cursor cursor = null;
            try {
                cursor = queryItemsByClassOrderByInFolderOrder(classNames);
                if (cursor == null || cursor.getCount() == 0) {
                    placeholders += "?,";
                    emptyClasses.add(String.valueOf(classNames));
                } else {
                    checkFolder(cursor);
                }
            } finally {
                Util.close(cursor);
            }
        }
        // Empty folders are deleted in one statement with bound names: folders A and B give '...
        // shelfItemClass in (?,?)' with args A, B.
        if (placeholders.length() > 0) {
            String sql = "delete from " + TABLENAME_SHELFITEM + " where " + KEY_SHELF_ITEM_TYPE + " == 2"
                    + " and " + KEY_SHELF_ITEM_CLASS + " in (" + placeholders.substring(0, placeholders.length() - 1) + ")";
            DBAdapter.getInstance().execSQL(sql, emptyClasses.toArray());
        }
    }

    /**
     * Applies checkBookShelfTable's ordering rule inside one folder; the caller passes a cursor
     * with at least one row, since index 0 is read. Orders 5, 5, 6 start from 4, which is at most
     * 10000, so the books get 1000000, 1000001 and 1000002.
     */
    private void checkFolder(Cursor inFolderBookCursor) {
        long[] shelfItemIds = new long[inFolderBookCursor.getCount()];
        int[] shelfItemOrderInFolders = new int[inFolderBookCursor.getCount()];
        int i = 0;
        while (inFolderBookCursor.moveToNext()) {
            shelfItemIds[i] = inFolderBookCursor.getLong(inFolderBookCursor.getColumnIndex(DBAdapter.KEY_SHELF_ITEM_ID));
            shelfItemOrderInFolders[i] = inFolderBookCursor.getInt(inFolderBookCursor.getColumnIndex(DBAdapter.KEY_SHELF_ITEM_ORDER_IN_FOLDER));
            i++;
        }
        int targetOrder = shelfItemOrderInFolders[0];
        targetOrder--;
        boolean isNeedSetOrder = false;
        if (targetOrder <= 10000) {
            isNeedSetOrder = true;
            targetOrder = 1000000;
        }
        for (i = 0; i < shelfItemIds.length; i++) {
            if (shelfItemOrderInFolders[i] != -1) {
                if (isNeedSetOrder) {
                    if (shelfItemOrderInFolders[i] != targetOrder) {
                        updateShelfOrderInFolderById(shelfItemIds[i], targetOrder);
                    }
                    targetOrder++;
                } else {
                    if (shelfItemOrderInFolders[i] <= targetOrder) {
                        targetOrder++;
                        updateShelfOrderInFolderById(shelfItemIds[i], targetOrder);
                    } else {
                        targetOrder = shelfItemOrderInFolders[i];
                    }
                }
            }
        }
    }

    /**
     * Folder rows all have shelfItemId -1, so their order is set by class name; other rows by id.
     */
    private void changeItemOrder(int shelfType, long shelfItemId, String folder, int targetOrder) {
        if (shelfType == 2) {
            updateShelfOrderByClass(folder, targetOrder);
        } else {
            updateShelfOrderById(shelfItemId, targetOrder);
        }
    }

    /**
     * Runs a caller-built query; the caller closes the cursor.
     */
    public synchronized Cursor queryShelfFolderBooks(String sql, String[] selectionArgs) {
        return mDB.rawQuery(sql, selectionArgs);
    }

    /**
     * 查询所有分组名称
     */
    public synchronized LinkedList<String> queryAllClassfy() {
        // Names of all folder rows; the query runs outside the try, so its errors reach the
        // caller.
        LinkedList<String> classNames = new LinkedList<>();
        Cursor cursor = mDB.rawQuery("select shelfItemClass from shelfitem where shelfItemType == 2", null);
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    classNames.add(cursor.getString(0));
                }
            }
        } catch (Exception e) {

        } finally {
            Util.close(cursor);
        }
        return classNames;
    }

    /**
     * In-folder book rows of one class, unordered; the caller closes the cursor.
     */
    public synchronized Cursor queryShelfInFolderItemsByClass(String classNmae) {
        Cursor cursor;
        cursor = mDB.rawQuery("select * from shelfitem where shelfItemClass== ? and shelfItemType == 3", new String[]{classNmae});
        return cursor;
    }

    /**
     * Deletes only the folder row; the rows of its books stay as they are.
     */
    public synchronized boolean deleteShelfItemFolder(String classNmae) {
        return mDB.delete(TABLENAME_SHELFITEM, KEY_SHELF_ITEM_CLASS
                + "=? and " + KEY_SHELF_ITEM_TYPE + " == 2", new String[]{classNmae}) > 0;
    }

    /**
     * Deletes the folder row of each class that has no in-folder books left; unlike
     * deleteFolderIfIsEmpty(String), a folder with one book is kept. The previous cursor is closed
     * before each new query.
     */
    public synchronized void deleteFolderIfIsEmpty(ArrayList<String> clearClassList) {
        Cursor cursor = null;
        try {
            for (String className : clearClassList) {
                Util.close(cursor);
                cursor = DBAdapter.getInstance().queryShelfInFolderItemsByClass(className);
                if (!cursor.moveToNext()) {
                    DBAdapter.getInstance().deleteShelfItemFolder(className);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Util.close(cursor);
        }
    }

    public synchronized void deleteFolderIfIsEmpty(String className) {
        Cursor cursor = null;
        try {
            cursor = DBAdapter.getInstance().queryShelfInFolderItemsByClass(className);
            // One book left: inside a transaction the folder is dissolved and the book takes the
            // folder's top-level order as a type-1 item of the root class with in-folder order -1,
            // so a folder at 999500 leaves its last book at 999500.
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                int cShelItemId = cursor.getInt(cursor.getColumnIndex(KEY_SHELF_ITEM_ID));
                int folderOrder = queryShelfOrderByClass(className);
                // 开启事务
                beginTransaction();
                // 解散文件夹
                deleteShelfItemFolder(className);
                // 单本书直接进书架
                updateShelfItemAll(cShelItemId, "\u4e66\u67b6", -1, folderOrder, 1);
                // 设置成功
                setTransactionSuccessful();
                // 结束事务
                endTransaction();
            }
            // No book left: only the folder row is deleted. Errors are swallowed.
            if (cursor.getCount() == 0) {
                deleteShelfItemFolder(className);
            }
        } catch (Exception e) {
        } finally {
            Util.close(cursor);
        }
    }

    /**
     * Same as deleteFolderIfIsEmpty(String), except that an empty folder hands its top-level order
     * to the shelf row shelfItemId, which moves onto the shelf in the folder's place.
     */
    public synchronized void deleteFolderIfIsEmpty(String className, long shelfItemId) {
        Cursor cursor = null;
        try {
            cursor = DBAdapter.getInstance().queryShelfInFolderItemsByClass(className);
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                int cShelItemId = cursor.getInt(cursor.getColumnIndex(KEY_SHELF_ITEM_ID));
                int folderOrder = queryShelfOrderByClass(className);
                beginTransaction();
                deleteShelfItemFolder(className);
                updateShelfItemAll(cShelItemId, "\u4e66\u67b6", -1, folderOrder, 1);
                setTransactionSuccessful();
                endTransaction();
            }
            if (cursor.getCount() == 0) {
                int folderOrder = queryShelfOrderByClass(className);
                deleteShelfItemFolder(className);
                updateShelfItemAll(shelfItemId, "\u4e66\u67b6", -1, folderOrder, 1);
            }
        } catch (Exception e) {
        } finally {
            Util.close(cursor);
        }
    }

    /**
     * Like queryShelfInFolderItemsByClass but sorted by in-folder order, which checkFolder relies
     * on.
     */
    public synchronized Cursor queryItemsByClassOrderByInFolderOrder(String classNmae) {
        Cursor cursor;
        cursor = mDB.rawQuery("select * from shelfitem where shelfItemClass== ? and shelfItemType == 3 order by shelfItemOrderInFolder", new String[]{classNmae});
        return cursor;
    }

    /**
     * Top-level order of the folder row of this class; -1 when none or on error.
     */
    public synchronized int queryShelfOrderByClass(String classNmae) {
        int shelfOrder = -1;
        Cursor cursor = null;
        try {
            cursor = mDB.rawQuery("select shelfItemOrder from shelfitem where shelfItemClass==? and shelfItemType == 2", new String[]{classNmae});
            if (cursor.moveToNext()) {
                shelfOrder = cursor.getInt(0);
            }
        } catch (Exception e) {
            LOG.E("SQL", e.getMessage());
        } finally {
            Util.close(cursor);
        }
        return shelfOrder;
    }

    /**
     * In-folder order of the first shelf row of this booklist id; -1 when none or on error.
     */
    public synchronized int queryShelfOrderInFolderById(long bookId) {
        int shelfOrderInFolder = -1;
        Cursor cursor = null;
        String sqlTemplate = "select " + KEY_SHELF_ITEM_ORDER_IN_FOLDER + " from " + TABLENAME_SHELFITEM
                + " where " + KEY_SHELF_ITEM_ID + "==" + bookId;
        try {
            cursor = mDB.rawQuery(sqlTemplate, null);
            if (cursor.moveToNext()) {
                shelfOrderInFolder = cursor.getInt(0);
            }
        } catch (Exception e) {
            LOG.E("SQL", e.getMessage());
        } finally {
            Util.close(cursor);
        }
        return shelfOrderInFolder;
    }

    /**
     * Top-level order of the first shelf row of this booklist id; -1 when none or on error.
     */
    public synchronized int queryShelfOrderById(long bookId) {
        int shelfOrder = -1;
        Cursor cursor = null;
        String sqlTemplate = "select " + KEY_SHELF_ITEM_ORDER + " from " + TABLENAME_SHELFITEM
                + " where " + KEY_SHELF_ITEM_ID + "==" + bookId;
        try {
            cursor = mDB.rawQuery(sqlTemplate, null);
            if (cursor.moveToNext()) {
                shelfOrder = cursor.getInt(0);
            }
        } catch (Exception e) {
            LOG.E("SQL", e.getMessage());
        } finally {
            Util.close(cursor);
        }
        return shelfOrder;
    }

    /**
     * Smallest order among top-level books and folders (types 1 and 2), 1000000 when there are
     * none, -1 on error; insert paths place new items at this value minus 1.
     */
    public synchronized int queryFirstOrder() {
        int firstOrder = 1000000;
        Cursor cursor = null;
        try {
            cursor = mDB.rawQuery("select shelfItemOrder from shelfitem where shelfItemType == 1 or shelfItemType == 2 order by shelfItemOrder", null);
            if (cursor.moveToNext()) {
                firstOrder = cursor.getInt(0);
            }
        } catch (Exception e) {
            LOG.E("SQL", e.getMessage());
            return -1;
        } finally {
            Util.close(cursor);
        }
        return firstOrder;
    }

    /**
     * Largest order among types 1 and 2; -1 when none or on error.
     */
    public synchronized int queryLastOrder() {
        int lastOrder = -1;
        Cursor cursor = null;
        try {
            cursor = mDB.rawQuery("select shelfItemOrder from shelfitem where shelfItemType == 1 or shelfItemType == 2 order by shelfItemOrder desc ", null);
            if (cursor.moveToNext()) {
                lastOrder = cursor.getInt(0);
            }
        } catch (Exception e) {
            LOG.E("SQL", e.getMessage());
        } finally {
            Util.close(cursor);
        }
        return lastOrder;
    }

    /**
     * Smallest in-folder order in this class; -1 when the folder has no books or on error.
     */
    public synchronized int queryFirstInFolderOrder(String classNmae) {
        int firstOrder = -1;
        Cursor cursor = null;
        try {
            cursor = mDB.rawQuery("select shelfItemOrderInFolder from shelfitem where shelfItemClass == ? and shelfItemType == 3 order by shelfItemOrderInFolder", new String[]{classNmae});
            if (cursor.moveToNext()) {
                firstOrder = cursor.getInt(0);
            }
        } catch (Exception e) {
            LOG.E("SQL", e.getMessage());
        } finally {
            Util.close(cursor);
        }
        return firstOrder;
    }

    /**
     * True when a folder row of this class exists; false also on error.
     */
    public synchronized boolean queryIfExisClassNameFolder(String className) {
        Cursor cursor = null;
        boolean isExist = false;
        try {
            cursor = mDB.rawQuery("select * from shelfitem where shelfItemClass== ? and shelfItemType == 2", new String[]{className});
            if (cursor.moveToNext()) {
                isExist = true;
            }
        } catch (Exception e) {
            LOG.E("SQL", e.getMessage());
        } finally {
            Util.close(cursor);
        }
        return isExist;
    }

    /**
     * True when any shelf row points at this booklist id; false also on error.
     */
    public synchronized boolean queryShelfItemIsExistById(long shelfItemId) {
        String querySheleItemsSql = "select * from " + TABLENAME_SHELFITEM + " where " + KEY_SHELF_ITEM_ID + "==" + shelfItemId;
        Cursor cursor = null;
        try {
            cursor = mDB.rawQuery(querySheleItemsSql, null);
            if (cursor == null) {
                return false;
            }
            if (cursor.moveToNext()) {
                return true;
            }
        } catch (Exception e) {
            LOG.E("SQL", e.getMessage());
        } finally {
            Util.close(cursor);
        }
        return false;
    }


    /**
     * Reads the first shelf row of this booklist id into a ShelfItem: type ends as the shelf type,
     * extra the top-level order, sequence the in-folder order and folderId the class name; null
     * when none.
     */
    public synchronized ShelfItem queryShelfItemById(long shelfItemId) {
        String querySheleItemsSql = "select * from " + TABLENAME_SHELFITEM + " where " + KEY_SHELF_ITEM_ID + "==" + shelfItemId;
        Cursor cursor = null;
        ShelfItem shelfItem = null;
        try {
            cursor = mDB.rawQuery(querySheleItemsSql, null);
            if (cursor != null && cursor.moveToNext()) {
                shelfItem = new ShelfItem();
                if (STATIC_KEY_SHELF_ITEM_ID == -1) {
                    STATIC_KEY_SHELF_ITEM_ID = cursor.getColumnIndex(KEY_SHELF_ITEM_ID);
                }
                if (STATIC_KEY_SHELF_ITEM_TYPE == -1) {
                    STATIC_KEY_SHELF_ITEM_TYPE = cursor.getColumnIndex(KEY_SHELF_ITEM_TYPE);
                }
                if (STATIC_KEY_SHELF_ITEM_ORDER == -1) {
                    STATIC_KEY_SHELF_ITEM_ORDER = cursor.getColumnIndex(KEY_SHELF_ITEM_ORDER);
                }
                if (STATIC_KEY_SHELF_ITEM_ORDER_IN_FOLDER == -1) {
                    STATIC_KEY_SHELF_ITEM_ORDER_IN_FOLDER = cursor.getColumnIndex(KEY_SHELF_ITEM_ORDER_IN_FOLDER);
                }
                if (STATIC_KEY_SHELF_ITEM_CLASS == -1) {
                    STATIC_KEY_SHELF_ITEM_CLASS = cursor.getColumnIndex(KEY_SHELF_ITEM_CLASS);
                }
                shelfItem.type = cursor.getInt(STATIC_KEY_SHELF_ITEM_ID);
                shelfItem.type = cursor.getInt(STATIC_KEY_SHELF_ITEM_TYPE);
                shelfItem.extra = cursor.getInt(STATIC_KEY_SHELF_ITEM_ORDER);
                shelfItem.sequence = cursor.getInt(STATIC_KEY_SHELF_ITEM_ORDER_IN_FOLDER);
                shelfItem.folderId = cursor.getString(STATIC_KEY_SHELF_ITEM_CLASS);

            }
        } catch (Exception e) {
            LOG.E("SQL", e.getMessage());
        } finally {
            Util.close(cursor);
        }
        return shelfItem;
    }

    /**
     * Class of the first shelf row of this booklist id; null when none or on error.
     */
    public synchronized String queryShelfItemClassById(long shelfItemId) {
        String querySheleItemsSql = "select * from " + TABLENAME_SHELFITEM + " where " + KEY_SHELF_ITEM_ID + "==" + shelfItemId;
        Cursor cursor = null;
        String shelfItemClass = null;
        try {
            cursor = mDB.rawQuery(querySheleItemsSql, null);
            if (cursor != null && cursor.moveToNext()) {
                shelfItemClass = cursor.getString(cursor.getColumnIndex(KEY_SHELF_ITEM_CLASS));
            }
        } catch (Exception e) {
            LOG.E("SQL", e.getMessage());
        } finally {
            Util.close(cursor);
        }
        return shelfItemClass;
    }

    /**
     * long shelfItemId, int shelfItemType, int order, int orderInFolder, String itemClass
     */
    public synchronized void insertShelfItem(long i, int interger, int shelfItemOrder, int shelfItemOrderInFolder, String string) {
        // Writes the row as given, with no check for an existing row of the same id; callers pass
        // -1 for the order that does not apply (top-level order for in-folder books, in-folder
        // order for top-level ones).
        ContentValues content = new ContentValues();
        content.put(KEY_SHELF_ITEM_ID, i);
        content.put(KEY_SHELF_ITEM_TYPE, interger);
        content.put(KEY_SHELF_ITEM_ORDER, shelfItemOrder);
        content.put(KEY_SHELF_ITEM_ORDER_IN_FOLDER, shelfItemOrderInFolder);
        content.put(KEY_SHELF_ITEM_CLASS, string);
        mDB.insert(TABLENAME_SHELFITEM, null, content);
    }

    /**
     * 插入分组记录
     */
    public synchronized long insertShelfItemFolder(String string, int nextOrder) {
        // Folder rows carry id -1, type 2 and in-folder order -1, with the class pinyin in
        // item_ext_txt1; returns the new rowid, or -1 when the insert fails.
        ContentValues content = new ContentValues();
        content.put(KEY_SHELF_ITEM_ID, -1);
        content.put(KEY_SHELF_ITEM_TYPE, 2);
        content.put(KEY_SHELF_ITEM_ORDER, nextOrder);
        content.put(KEY_SHELF_ITEM_ORDER_IN_FOLDER, -1);
        content.put(KEY_SHELF_ITEM_CLASS, string);
        String pinyin = SearchLocalBookUtil.getPinYin(string);
        content.put(KEY_SHELF_ITEM_EXT1, pinyin);

        return mDB.insert(TABLENAME_SHELFITEM, null, content);
    }


    /**
     * 更新分组名全拼
     */
    public synchronized int updateShelfItemFolderQuanPin(String classname, String pinyin) {
        // Updates the pinyin of the folder row of one class only, not of its books.
        ContentValues cvalues = new ContentValues();
        cvalues.put(KEY_SHELF_ITEM_EXT1, pinyin);
        return mDB.update(TABLENAME_SHELFITEM, cvalues, "shelfItemClass = ?  and shelfItemType  = ? "
                , new String[]{classname, "2"});
    }

    /**
     * 更新书名全拼
     */
    public synchronized int updateBookQuanPin(BookItem item) {
        // Rewrites only ext_txt3 from the item's getPinYinALL.
        ContentValues cvalues = new ContentValues();
        cvalues.put(KEY_EXT_TXT3, item.getPinYinALL());
        return mDB.update(TABLENAME_BOOKLIST, cvalues, KEY_ID + "=" + item.mID, null);
    }

    /**
     * 同资源已有书架记录时，将其指向新的书籍记录
     */
    public synchronized boolean updateBookShelfItem(int booId, long shelfItemId, String bookName) {
        // Finds a shelf row already held by a booklist row of the same resource and points it at
        // shelfItemId, so the new row takes over its place. False when there is no such row, when
        // it already is shelfItemId, or when the update fails.
        String querySpecialSheleItemsSql = "select a." + KEY_SHELF_ITEM_ID + " from " + TABLENAME_SHELFITEM + " a," + TABLENAME_BOOK_EXT + " b where "
                + "b." + KEY_BOOK_EXT_ID + "=" + booId + " and a." + KEY_SHELF_ITEM_ID + "=b." + KEY_BOOK_EXT_ITEM_ID;
        Cursor cursor = null;
        try {
            cursor = mDB.rawQuery(querySpecialSheleItemsSql, null);
            if (!cursor.moveToFirst()) {
                return false;
            }
            long oldShelfItemId = cursor.getLong(cursor.getColumnIndex(KEY_SHELF_ITEM_ID));
            //自己与自己无需更新
            if (oldShelfItemId == shelfItemId) {
                return false;
            }
            int ret = -1;
            try {
                ContentValues values = new ContentValues();
                values.put(KEY_SHELF_ITEM_ID, shelfItemId);
                ret = mDB.update(TABLENAME_SHELFITEM, values, KEY_SHELF_ITEM_ID + "=" + oldShelfItemId, null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return ret > 0;
        } catch (Exception ex) {
            LOG.E("SQL", ex.getMessage());
            return false;
        } finally {
            Util.close(cursor);
        }
    }

    /**
     * Online ids above 0 of the books whose booklist class is this class and whose shelf row lies
     * in a folder, as strings; an empty array when there are none.
     */
    public synchronized String[] queryStoreBookIdsByClass(String className) {
        Cursor cur = mDB.rawQuery("select bookid from booklist x,shelfitem y where class== ? and shelfItemType == 3 and x.id = y.shelfItemId and bookid > 0", new String[]{className});
        String[] bookIds = new String[0];
        if (cur == null || cur.getCount() <= 0) {
            Util.close(cur);
            return bookIds;
        }
        try {
            bookIds = new String[cur.getCount()];
            int i = 0;
            while (cur.moveToNext()) {
                bookIds[i] = String.valueOf(cur.getInt(0));
                i++;
            }
        } catch (Exception dbException) {

        } finally {
            cur.close();
        }
        return bookIds;
    }

    /** The online ids of the books on the shelf, comma-separated (for the web pages). */
    public synchronized String getBookShelfIds() {
        // Ids of added books that have an online id, joined with commas, e.g. '12,34'; '' when
        // there are none.
        StringBuilder ids = new StringBuilder();
        Cursor cur = mDB.rawQuery("select bookid from booklist where addtoshelf == 0 and bookid > 0", null);
        try {
            while (cur != null && cur.moveToNext()) {
                ids.append(ids.length() > 0 ? "," : "").append(cur.getInt(0));
            }
        } finally {
            Util.close(cur);
        }
        return ids.toString();
    }

    public synchronized List<String> queryShelfTags() {
        // Collects the tags of added books in first-seen order without repeats. Tags are stored
        // wrapped in commas (updateShelfTag), so ',a,b,' and ',b,c,' give [a, b, c], and the empty
        // pieces from the outer commas are dropped.
        Cursor cur = mDB.query(TABLENAME_BOOKLIST, new String[]{KEY_BOOK_TAGS}, "addtoshelf==0 and id>0 ", null, null, null, null);
        ArrayList<String> list = new ArrayList<>();
        try {
            Set<String> tagSet = new HashSet<>();
            while (cur.moveToNext()) {
                String tags = cur.getString(cur.getColumnIndex(KEY_BOOK_TAGS));
                if (!TextUtils.isEmpty(tags)) {
                    for (String tag : tags.split(",")) {
                        String trimmed = tag.trim();
                        if (!trimmed.isEmpty() && tagSet.add(trimmed)) {
                            list.add(trimmed);
                        }
                    }
                }
            }
            cur.close();
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * Sets the top-level order of the folder row of one class.
     */
    public synchronized int updateShelfOrderByClass(String classNmae, int nextOrder) {
        ContentValues cvalues = new ContentValues();
        cvalues.put(KEY_SHELF_ITEM_ORDER, nextOrder);
        return mDB.update(TABLENAME_SHELFITEM, cvalues, "shelfItemType == 2 and shelfItemClass == ?"
                , new String[]{classNmae});
    }


    /**
     * Sets the top-level order of every shelf row of this booklist id.
     */
    public synchronized int updateShelfOrderById(long bookId, int order) {
        ContentValues cvalues = new ContentValues();
        cvalues.put(KEY_SHELF_ITEM_ORDER, order);
        return mDB.update(TABLENAME_SHELFITEM, cvalues, KEY_SHELF_ITEM_ID + "=" + bookId, null);
    }

    /**
     * Sets the in-folder order of every shelf row of this booklist id.
     */
    public synchronized int updateShelfOrderInFolder(long rowId, int order) {
        ContentValues cvalues = new ContentValues();
        cvalues.put(KEY_SHELF_ITEM_ORDER_IN_FOLDER, order);
        return mDB.update(TABLENAME_SHELFITEM, cvalues, KEY_SHELF_ITEM_ID + "=" + rowId, null);
    }

    public synchronized int updateShelfOrderInFolderById(long rowId, int order) {
        ContentValues cvalues = new ContentValues();
        cvalues.put(KEY_SHELF_ITEM_ORDER_IN_FOLDER, order);
        return mDB.update(TABLENAME_SHELFITEM, cvalues, KEY_SHELF_ITEM_ID + "=" + rowId, null);
    }

    /**
     * 书籍置顶（分组内的书同时置顶分组）
     */
    public synchronized void pushBookToFirstOrder(long shelfItemId) {
        // Moves a book to the front: a top-level book gets the first order minus 1 unless it
        // already holds the first order; a book in a folder moves to the front of its folder, and
        // its folder to the front of the shelf. Other shelf types are left alone.
        int firstOrder = queryFirstOrder();
        String sql = "select * from shelfitem where shelfItemId = " + shelfItemId + " order by shelfItemOrder";
        Cursor cursor = null;
        try {
            cursor = getInstance().execRawQuery(sql);
            if (cursor != null && cursor.moveToNext()) {
                int shelfType = cursor.getInt(cursor.getColumnIndex(KEY_SHELF_ITEM_TYPE));
                int shelfOrder = cursor.getInt(cursor.getColumnIndex(KEY_SHELF_ITEM_ORDER));
                int orderInFolder = cursor.getInt(cursor.getColumnIndex(KEY_SHELF_ITEM_ORDER_IN_FOLDER));
                String shelfItemClass = cursor.getString(cursor.getColumnIndex(KEY_SHELF_ITEM_CLASS));
                if (shelfType == 1) {
                    // With a first order of 999000 and the book at 999500, the book moves to
                    // 998999.
                    if (shelfOrder != firstOrder) {
                        updateShelfOrderById(shelfItemId, firstOrder - 1);
                    }
                } else if (shelfType == 3) {
                    int firstInFolderOrder = queryFirstInFolderOrder(shelfItemClass);
                    int folderOrder = queryShelfOrderByClass(shelfItemClass);
                    if (firstInFolderOrder != orderInFolder) {
                        updateShelfOrderInFolder(shelfItemId, firstInFolderOrder - 1);
                    }
                    if (folderOrder != firstOrder) {
                        updateShelfOrderByClass(shelfItemClass, firstOrder - 1);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Util.close(cursor);
        }
    }

    public synchronized void pushFolderToFirstOrder(String className) {
        // Moves a folder to one before the current first top-level item, unless it already holds
        // that order.
        int folderOrder = queryShelfOrderByClass(className);
        int firstOrder = queryFirstOrder();
        if (folderOrder != firstOrder) {
            firstOrder--;
            updateShelfOrderByClass(className, firstOrder);
        }
    }

    public synchronized void updateMagazineOrder(int magazineId) {
        // Pushes the first shelf row of this resource to the front through pushBookToFirstOrder.
        String sql = "select b.shelfItemId from book_ext a, shelfitem b where a.book_list_id = b.shelfItemId and a.resource_id=" + magazineId;
        Cursor cursor = null;
        try {
            cursor = mDB.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                pushBookToFirstOrder(cursor.getInt(cursor.getColumnIndex(KEY_SHELF_ITEM_ID)));
            }
        } catch (Exception e) {
            LOG.E("SQL", e.getMessage());
        } finally {
            Util.close(cursor);
        }
    }

    /**
     * 比较两本书在书架上的位置，返回排序靠后的书籍路径
     */
    public String compareOrderByBookId(String bookPath, String bookPath2) {
        // Of the two paths, returns the one whose shelf row has the higher top-level order; null
        // when neither is on the shelf or on error. In-folder books carry -1 there, so they lose
        // to top-level books with orders above -1.
        String querySpecialSheleItemsSql = "select " + KEY_BOOK_PATH + " from " + TABLENAME_BOOKLIST + "," + TABLENAME_SHELFITEM +
                " where " + KEY_ID + "=" + KEY_SHELF_ITEM_ID + " and " + KEY_BOOK_PATH + " in (?,?) order by " + KEY_SHELF_ITEM_ORDER + " desc limit 1";
        Cursor cursor = null;
        try {
            cursor = mDB.rawQuery(querySpecialSheleItemsSql, new String[]{String.valueOf(bookPath), String.valueOf(bookPath2)});
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndex(KEY_BOOK_PATH));
            }
        } catch (Exception ex) {
            LOG.E("SQL", ex.getMessage());
        } finally {
            Util.close(cursor);
        }
        return null;
    }

    public synchronized int updateShelfClassByClass(String oldClass, String newClass) {
        // Renames a class on every shelf row that carries it, folder and member books alike, and
        // stores the new pinyin in item_ext_txt1 of each; booklist.class is renamed separately by
        // updateClass.
        ContentValues cvalues = new ContentValues();
        cvalues.put(KEY_SHELF_ITEM_CLASS, newClass);
        cvalues.put(KEY_SHELF_ITEM_EXT1, SearchLocalBookUtil.getPinYin(newClass));
        return mDB.update(TABLENAME_SHELFITEM, cvalues, KEY_SHELF_ITEM_CLASS + "=?"
                , new String[]{oldClass});
    }

    public synchronized int updateShelfReadProgress(long rowid, int progress) {
        // Negative progress writes nothing and returns 0; the value is stored as text, which
        // creatHolder parses back.
        if (progress < 0) return 0;

        ContentValues cvalues = new ContentValues();
        cvalues.put(KEY_SHELF_ITEM_EXT2, String.valueOf(progress));
        int ret = 0;
        try {
            ret = mDB.update(TABLENAME_SHELFITEM, cvalues, KEY_SHELF_ITEM_ID + " == " + rowid, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public synchronized int updateShelftype(long rowid, int orderType) {
        // Changes the shelf type of every row of this booklist id, e.g. from 4 to 1 in
        // updateBookAddShelf.
        ContentValues cvalues = new ContentValues();
        cvalues.put(KEY_SHELF_ITEM_TYPE, orderType);
        return mDB.update(TABLENAME_SHELFITEM, cvalues, KEY_SHELF_ITEM_ID + " == " + rowid, null);
    }


    public synchronized int updateShelfItemAll(long shelfItemId, String shelfItemClass, int shelfItemOrderInFolder, int shelfItemOrder, int shelfItemType) {
        // Rewrites class, both orders and type of the rows of one id; the pinyin column is
        // refreshed only when the new type is a folder (2).
        ContentValues cvalues = new ContentValues();
        cvalues.put(KEY_SHELF_ITEM_CLASS, shelfItemClass);
        cvalues.put(KEY_SHELF_ITEM_ORDER_IN_FOLDER, shelfItemOrderInFolder);
        cvalues.put(KEY_SHELF_ITEM_ORDER, shelfItemOrder);
        cvalues.put(KEY_SHELF_ITEM_TYPE, shelfItemType);
        if (shelfItemType == 2) {
            String pinyin = SearchLocalBookUtil.getPinYin(shelfItemClass);
            cvalues.put(KEY_SHELF_ITEM_EXT1, pinyin);
        }
        return mDB.update(TABLENAME_SHELFITEM, cvalues, KEY_SHELF_ITEM_ID + "=" + shelfItemId, null);
    }

    /**
     * Shifts top-level orders in [from, to) by shelfItemNum: from 501, to 100000000 and a count of
     * 2 move 501 to 503 and leave 100000000 alone.
     */
    public synchronized void updateShelfOrderPlusNFromTo(int from, int to, int shelfItemNum) {
        execSQL("update shelfitem set shelfItemOrder = shelfItemOrder + " + shelfItemNum
                + " where shelfItemOrder >= ? and shelfItemOrder < ? ", new Object[]{from, to});
    }


    /**
     * Moves orders in [from, to) up by one, opening a slot at from.
     */
    public synchronized void updateShelfOrderPlus1FromTo(int from, int to) {
        execSQL("update shelfitem set shelfItemOrder = shelfItemOrder + 1 where shelfItemOrder >= ? and shelfItemOrder < ? ",
                new Object[]{from, to});
    }

    /**
     * Moves orders in (from, to] down by one, closing the gap left at from.
     */
    public synchronized void updateShelfOrderSubtract1FromTo(int from, int to) {
        execSQL("update shelfitem set shelfItemOrder = shelfItemOrder - 1 where shelfItemOrder > ? and shelfItemOrder <= ? ",
                new Object[]{from, to});
    }

    /**
     * Sets the order of the shelf rows of the booklist row with this online id; the inner select
     * gives the first such row's id.
     */
    public synchronized void updateShelfOrderByBookId(int booId, int order) {
        execSQL("update shelfitem set shelfItemOrder = " + order
                        + " where shelfItemId =  ( select id from shelfitem,booklist where shelfItemId = id and bookid = ?)",
                new Object[]{booId});
    }

    /**
     * In-folder version of updateShelfOrderPlus1FromTo, limited to one class.
     */
    public synchronized void updateShelfOrderInFolderPlus1FromTo(int from, int to, String class_) {
        execSQL("update shelfitem set shelfItemOrderInFolder = shelfItemOrderInFolder + 1 where shelfItemOrderInFolder >= ? and shelfItemOrderInFolder < ?  and shelfItemClass == ?",
                new Object[]{from, to, class_});
    }

    /**
     * In-folder shift by addNum over [from, to) within one class, as addOtherMagazine uses it.
     */
    public synchronized void updateShelfOrderInFolderPlusNFromTo(int from, int to, String shelfItemClass, int addNum) {
        execSQL("update shelfitem set shelfItemOrderInFolder = shelfItemOrderInFolder + " + addNum
                        + " where shelfItemOrderInFolder >= ? and shelfItemOrderInFolder < ?  and shelfItemClass == ?",
                new Object[]{from, to, shelfItemClass});
    }

    /**
     * In-folder version of updateShelfOrderSubtract1FromTo, limited to one class.
     */
    public synchronized void updateShelfOrderInFolderSubtract1FromTo(int from, int to, String class_) {
        execSQL("update shelfitem set shelfItemOrderInFolder = shelfItemOrderInFolder - 1 where shelfItemOrderInFolder > ? and shelfItemOrderInFolder <= ?  and shelfItemClass == ?",
                new Object[]{from, to, class_});
    }


    /**
     * Like updateShelfOrderPlus1FromTo, but the upper end is included: [from, to].
     */
    public synchronized void updateShelfOrderByFolderPlus1FromTo(int from, int to) {
        execSQL("update shelfitem set shelfItemOrder = shelfItemOrder + 1 where shelfItemOrder >= ? and shelfItemOrder <= ? ",
                new Object[]{from, to});
    }

    public synchronized int updateShelfTag(String bookId, String tag, Long bookUpdateTime) {
        // Writes the update time for every row with this online id and, when tag is non-null, the
        // tags wrapped in commas, so 'a,b' is stored as ',a,b,'. A null bookId returns -1 without
        // writing.
        if (bookId == null) {
            return -1;
        }
        ContentValues cvalues = new ContentValues();
        cvalues.put(KEY_BOOK_UPDATE_TIME, bookUpdateTime);
        // 标签前后加逗号，便于按标签匹配
        if (tag != null) {
            tag = "," + tag + ",";
            cvalues.put(KEY_BOOK_TAGS, tag);
        }
        return mDB.update(TABLENAME_BOOKLIST, cvalues, KEY_BOOK_ID + " == ?", new String[]{bookId});
    }

    /**
     * 版本变化后重新写入全部书籍，刷新排序相关字段
     */
    public synchronized void tryUpdateBookSortField() {
        // Runs only when the stored iReader_version differs from Device.appVersion, and does not
        // store the version itself. Each row is reread and written back through updateBook, which
        // recomputes the pinyin and full-pinyin columns.
        if (!SPHelper.getInstance().getString("iReader_version", "").equals(Device.appVersion)) {
            Cursor cur = mDB.query(TABLENAME_BOOKLIST, null, null, null, null, null, null);
            while (cur.moveToNext()) {
                BookItem item = new BookItem("");
                setBookItem(item, cur);
                updateBook(item);
            }
            if (cur != null) {
                cur.close();
            }
        }
    }

    /**
     * Full update, including autoorder.
     */
    public synchronized int updateBook(BookItem item) {
        return updateBook(item, true);
    }

    public synchronized int updateBookAddShelf(BookItem item) {
        // Stamps the add time with now and saves without touching autoorder.
        item.mAddToShelfTime = System.currentTimeMillis();
        int ret = updateBook(item, false);
        //更新成功后改为书架书籍
        if (ret >= 0) {
            // ret is -1 only when the update threw, so a 0-row update still sets the shelf type to
            // 1.
            updateShelftype(item.mID, 1);
        }
        return ret;
    }

    /**
     * Sets the booklist class of one row; shelf rows keep their class.
     */
    public synchronized int updateBookClass(long rowid, String bookClass) {
        ContentValues cvalues = new ContentValues();
        cvalues.put(KEY_BOOK_CLASS, bookClass);
        return mDB.update(TABLENAME_BOOKLIST, cvalues, KEY_ID + "=" + rowid, null);
    }

    /**
     * Sets the booklist class of every row of this resource in one update, e.g. rows 3 and 5 give
     * 'id in (3,5)'; returns rows changed, or -1 on error.
     */
    public synchronized int updateBookClassMagazine(int magazineId, String bookClass) {
        String sql = "select id from booklist a,book_ext b where id=book_list_id and resource_id=" + magazineId;
        int ret = -1;
        Cursor cur = null;
        try {
            cur = mDB.rawQuery(sql, null);
            boolean hasItem = false;
            StringBuffer sb = new StringBuffer();
            sb.append("(");
            while (cur.moveToNext()) {
                hasItem = true;
                sb.append(cur.getLong(0) + ",");
            }
            if (hasItem) {
                sb.deleteCharAt(sb.length() - 1);
                sb.append(")");
            }
            ContentValues cvalues = new ContentValues();
            cvalues.put(KEY_BOOK_CLASS, bookClass);
            return mDB.update(TABLENAME_BOOKLIST, cvalues, KEY_ID + " in " + sb.toString(), null);
        } catch (Exception ex) {
        } finally {
            Util.close(cur);
        }
        return ret;
    }

    public synchronized void updateClass(String oldClass, String newClass) {
        // Renames a class on all booklist rows; updateShelfClassByClass does the same for the
        // shelf rows.
        execSQL("update booklist set class = ? where class = ?", new Object[]{newClass, oldClass});
    }

    public synchronized int updateBookMark(BookMark mark) {
        // Writes a bookmark back by row id; the uniquecheck key keeps its old value even when the
        // position changes.
        ContentValues cvalues = new ContentValues();
        cvalues.put(KEY_MARK_BOOK_ID, mark.id);
        cvalues.put(KEY_MARK_SUMMARY, mark.note);
        cvalues.put(KEY_MARK_READ_POSITION, mark.position);
        cvalues.put(KEY_MARK_READ_PERCENT, mark.progress);
        cvalues.put(KEY_MARK_STYLE, mark.type);
        cvalues.put(KEY_MARK_TIME, mark.createTime);
        return mDB.update(TABLENAME_MARKLIST, cvalues, KEY_ID + "=" + mark.bookMarkId, null);
    }

    /**
     * 更新书籍数据
     *
     * @param item
     * @param updateAutoOrder 是否同时更新autoorder字段
     * @return 更新的行数，失败为-1
     */
    public synchronized int updateBook(BookItem item, boolean updateAutoOrder) {
        // Writes the item's fields to its row by mID; ext_int2, ext_txt1, ext_txt2 and
        // bookupdatetime are not written here. Returns rows updated, 0 when mID matches nothing,
        // -1 when the update throws, for example when mFile is another row's path.
        ContentValues cvalues = new ContentValues();
        cvalues.put(KEY_BOOK_NAME, item.mName);
        cvalues.put(KEY_BOOK_PATH, item.mFile);
        cvalues.put(KEY_BOOK_TYPE, item.mType);
        cvalues.put(KEY_BOOK_COVER_PATH, item.mCoverPath);
        cvalues.put(KEY_BOOK_COVER_USE_DEF, item.mIsUserDefCover);
        cvalues.put(KEY_BOOK_CHARSET, item.mCharset);

        cvalues.put(KEY_BOOK_PINYIN, item.getPinYin());
        cvalues.put(KEY_BOOK_READ_POSITION, item.mReadPosition);
        cvalues.put(KEY_BOOK_READ_PERCENT, item.mReadPercent);
        cvalues.put(KEY_BOOK_READ_LAST_TIME, item.mReadTime);
        cvalues.put(KEY_BOOK_READ_TOTAL_TIME, item.mReadTotalTime);
        cvalues.put(KEY_BOOK_READ_SUMMARY, item.mReadSumary);
        cvalues.put(KEY_BOOK_READ_ZOOM, item.mReadZoom);
        cvalues.put(KEY_BOOK_READ_OFFSET_X, item.mReadOffsetX);
        cvalues.put(KEY_BOOK_READ_OFFSET_Y, item.mReadOffsetY);

        cvalues.put(KEY_BOOK_AUTHOR, item.mAuthor);
        cvalues.put(KEY_BOOK_ID, item.mBookID);
        cvalues.put(KEY_BOOK_ISBN, item.mISBN);
        cvalues.put(KEY_BOOK_PUBLISHER, item.mPublisher);
        cvalues.put(KEY_BOOK_PUBLISH_Date, item.mDRMToken);

        cvalues.put(KEY_BOOK_CLASS, item.mClass);
        cvalues.put(KEY_BOOK_TAGS, item.mTags);
        cvalues.put(KEY_BOOK_DOWN_STATUS, item.mDownStatus);
        cvalues.put(KEY_BOOK_DOWN_TOTAL_SIZE, item.mDownTotalSize);
        cvalues.put(KEY_BOOK_DOWN_URL, item.mDownUrl);
        cvalues.put(KEY_BOOK_SHELF_CAN_DEL, item.mIsDeleteable);
        cvalues.put(KEY_BOOK_SHELF_WEIGHT, item.mShelfOrderWeight);
        cvalues.put(KEY_BOOK_SHELF_HIDE, item.mShelfHide);
        cvalues.put(KEY_BOOK_NEW_CHAP_COUNT, item.mNewChapCount);
        if (updateAutoOrder) {
            cvalues.put(KEY_BOOK_AUTO_ORDER, item.mAutoOrder);
        }
        cvalues.put(KEY_BOOK_STATUS, item.mBookOverStatus);
        cvalues.put(KEY_BOOK_LANG, item.mBookLanguage);
        cvalues.put(KEY_BOOK_ADD_TO_SHELF, item.mAddToShelf);
        cvalues.put(KEY_BOOK_ADD_TO_SHELF_TIME, item.mAddToShelfTime);

        cvalues.put(KEY_EXT_INT3, item.mBookFromType);

        cvalues.put(KEY_EXT_TXT3, item.getPinYinALL());
        int itemID = -1;
        try {
            itemID = mDB.update(TABLENAME_BOOKLIST, cvalues, KEY_ID + "=" + item.mID, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemID;
    }

    /**
     * 请求书籍语言并回写数据库
     */
    public void updateBooksLanguageInfo(ArraySet<Integer> bookIds) {
        // Fetches languages for the given online ids and stores them later: the request is queued
        // asynchronously, the reply's write runs through APP.execute, and failures are dropped. A
        // null or empty set returns at once.
        LikeRequest api = new LikeRequest();
        if (bookIds == null || bookIds.size() <= 0) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (Integer bookId : bookIds) {
            builder.append(bookId);
            builder.append(",");
        }
        String ids = builder.toString();
        // ids ends with a comma that the substring cuts, so {12, 34} is sent as '12,34'.
        api.getBooksLanguage(ids.substring(0, ids.length() - 1)).enqueue(new Callback<Result<List<BooksLanguageBean>>>() {
            @Override
            public void onResponse(Call<Result<List<BooksLanguageBean>>> call,
                                   Response<Result<List<BooksLanguageBean>>> response) {
                Result result = response.body();
                if (result != null && result.body != null) {
                    // The database write runs off the callback thread; the count of updated rows
                    // is only logged.
                    APP.execute(() -> LOG.I("updateBooksLanguages num: ",
                            "" + DBAdapter.this.updateBookLanguagesInternal((List) result.body)));
                }
            }

            @Override
            public void onFailure(Call<Result<List<BooksLanguageBean>>> call, Throwable t) {
            }
        });
    }

    /**
     * Sets booklanguage on every row with each bean's online id and sums the changed rows; an
     * exception stops the loop and the count so far is returned.
     */
    private synchronized int updateBookLanguagesInternal(List<BooksLanguageBean> list) {
        int count = 0;
        if (list != null) {
            try {
                if (list.size() > 0) {
                    for (BooksLanguageBean bean : list) {
                        ContentValues cvalues = new ContentValues();
                        cvalues.put(KEY_BOOK_LANG, bean.lang);
                        count += mDB.update(TABLENAME_BOOKLIST, cvalues, KEY_BOOK_ID + "=" + bean.book_id, null);
                    }
                }
            } catch (Exception e) {
            }
        }
        return count;
    }

    /**
     * Appends the row id to QUERY_BOOK_WITH_HOLDER and maps the first row through creatHolder; a
     * null cursor from execRawQuery throws on moveToNext, and the catch leaves the result null.
     */
    public BookHolder queryBookWithHolder(long rowId) {
        String sql = QUERY_BOOK_WITH_HOLDER + rowId;
        BookHolder holder = null;
        Cursor cursor = null;
        try {
            cursor = execRawQuery(sql);
            if (cursor.moveToNext()) {
                holder = creatHolder(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Util.close(cursor);
        }
        return holder;
    }

    /**
     * Builds a shelf holder from one row of a query with the QUERY_BOOK_WITH_HOLDER columns,
     * recomputing the static indexes from this cursor each time. An error after the holder is
     * created leaves it partly filled, and the download state is still set.
     */
    public synchronized BookHolder creatHolder(Cursor cursor) {
        BookHolder holder = null;
        try {
            holder = new BookHolder();
            INDEX_KEY_ID_AS = cursor.getColumnIndex(KEY_ID_AS);
            INDEX_KEY_BOOK_NAME = cursor.getColumnIndex(KEY_BOOK_NAME);
            INDEX_KEY_BOOK_TYPE = cursor.getColumnIndex(KEY_BOOK_TYPE);
            INDEX_KEY_BOOK_COVER_USE_DEF = cursor.getColumnIndex(KEY_BOOK_COVER_USE_DEF);
            INDEX_KEY_BOOK_COVER_PATH = cursor.getColumnIndex(KEY_BOOK_COVER_PATH);
            INDEX_KEY_BOOK_PATH = cursor.getColumnIndex(KEY_BOOK_PATH);
            INDEX_KEY_BOOK_ID = cursor.getColumnIndex(KEY_BOOK_ID);
            INDEX_KEY_BOOK_NEW_CHAP_COUNT = cursor.getColumnIndex(KEY_BOOK_NEW_CHAP_COUNT);
            INDEX_KEY_BOOK_AUTHOR = cursor.getColumnIndex(KEY_BOOK_AUTHOR);
            INDEX_KEY_BOOK_READ_SUMMARY = cursor.getColumnIndex(KEY_BOOK_READ_SUMMARY);
            INDEX_KEY_BOOK_READ_POSITION = cursor.getColumnIndex(KEY_BOOK_READ_POSITION);
            INDEX_KEY_BOOK_READ_PERCENT = cursor.getColumnIndex(KEY_BOOK_READ_PERCENT);
            INDEX_KEY_BOOK_CLASS = cursor.getColumnIndex(KEY_BOOK_CLASS);
            INDEX_KEY_SHELF_ITEM_ORDER = cursor.getColumnIndex(KEY_SHELF_ITEM_ORDER);
            INDEX_KEY_SHELF_ITEM_ORDER_IN_FOLDER = cursor.getColumnIndex(KEY_SHELF_ITEM_ORDER_IN_FOLDER);
            INDEX_KEY_BOOK_DOWN_TOTAL_SIZE = cursor.getColumnIndex(KEY_BOOK_DOWN_TOTAL_SIZE);
            INDEX_KEY_BOOK_COLOR = cursor.getColumnIndex(KEY_EXT_INT1);
            INDEX_KEY_BOOK_READ_PROGRESS = cursor.getColumnIndex(KEY_SHELF_ITEM_EXT2);
            INDEX_KEY_BOOK_LANG = cursor.getColumnIndex(KEY_BOOK_LANG);
            INDEX_KEY_BOOK_ADD_TO_SHELF = cursor.getColumnIndex(KEY_BOOK_ADD_TO_SHELF);
            INDEX_KEY_BOOK_ADD_TO_SHELF_TIME = cursor.getColumnIndex(KEY_BOOK_ADD_TO_SHELF_TIME);
            INDEX_KEY_BOOK_UPDATE_TIME = cursor.getColumnIndex(KEY_BOOK_UPDATE_TIME);
            holder.id = cursor.getInt(INDEX_KEY_ID_AS);
            holder.name = cursor.getString(INDEX_KEY_BOOK_NAME);
            holder.type = cursor.getInt(INDEX_KEY_BOOK_TYPE);
            // isDefaultCover is true when coverusedef is 0, the opposite of
            // BookItem.mIsUserDefCover.
            holder.isDefaultCover = cursor.getInt(INDEX_KEY_BOOK_COVER_USE_DEF) == 0;
            holder.language = cursor.getString(INDEX_KEY_BOOK_LANG);
            holder.coverPath = cursor.getString(INDEX_KEY_BOOK_COVER_PATH);
            holder.path = cursor.getString(INDEX_KEY_BOOK_PATH);
            holder.bookId = cursor.getInt(INDEX_KEY_BOOK_ID);
            holder.color = cursor.getInt(INDEX_KEY_BOOK_COLOR);
            holder.fromType = cursor.getInt(cursor.getColumnIndex(KEY_EXT_INT3));
            try {
                // Progress is stored as text on the shelf row; null or non-numeric text makes
                // parseInt throw, and the holder shows 0.
                holder.readProgress = Integer.parseInt(cursor.getString(INDEX_KEY_BOOK_READ_PROGRESS));
            } catch (Exception e) {
                holder.readProgress = 0;
            }
            holder.hasNewChapter = false;
            if (cursor.getInt(INDEX_KEY_BOOK_NEW_CHAP_COUNT) > 0) {
                holder.hasNewChapter = true;
            }
            holder.author = cursor.getString(INDEX_KEY_BOOK_AUTHOR);
            holder.readSummary = cursor.getString(INDEX_KEY_BOOK_READ_SUMMARY);
            holder.readPosition = cursor.getString(INDEX_KEY_BOOK_READ_POSITION);
            holder.readPercent = cursor.getString(INDEX_KEY_BOOK_READ_PERCENT);
            holder.bookClass = cursor.getString(INDEX_KEY_BOOK_CLASS);
            holder.shelfOrder = cursor.getLong(INDEX_KEY_SHELF_ITEM_ORDER);
            holder.shelfOrderInFolder = cursor.getLong(INDEX_KEY_SHELF_ITEM_ORDER_IN_FOLDER);
            holder.downTotalSize = cursor.getLong(INDEX_KEY_BOOK_DOWN_TOTAL_SIZE);
            // A comic's row carries the comic mark as its total size (CartoonBookUtil.insertBook): its
            // resource is a comic, which the shelf opens in the comic reader.
            if (CartoonBookUtil.isDownloadCompleteFlag(holder.downTotalSize)) {
                holder.resourceType = 2;
            }
            // Books without a stored cover get a cover path derived from their file path, provided
            // the file name without its extension is not empty.
            if (TextUtils.isEmpty(holder.coverPath) && !TextUtils.isEmpty(FILE.getNameNoPostfix(holder.path))) {
                holder.coverPath = PATH.getCoverPath(holder.path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only books with an online id look up a download task; others get a fresh DownloadState.
        if (holder.bookId != 0) {
            holder.downloadState = initState(holder.path);
        } else {
            holder.downloadState = new DownloadState();
        }
        return holder;
    }

    /**
     * 根据下载任务计算书籍下载进度与状态
     */
    public DownloadState initState(String path) {
        // path must be non-null, since its hashCode keys the state. Without a task the state keeps
        // its defaults; otherwise progress is downloaded over total, e.g. 512 of 2048 bytes gives
        // 0.25, and 0 while the total is still 0.
        DownloadState state = new DownloadState(path.hashCode());
        DownloadTask task = FileDownloadManager.getInstance().getTask(path);
        if (task == null) {
            return state;
        }
        long totalSize = task.info.totalSize;
        if (totalSize == 0L) {
            state.progress = 0.0F;
        } else {
            state.progress = (float) task.downloadedSize / totalSize;
        }
        state.status = task.info.status;
        return state;
    }

    public static final String TABLENAME_EXTRA = "extra";
    public static final String TABLENAME_TXT_UPLOAD = "txtupload";
    public static final String TABLENAME_OPEN_MODE = "openmode";

    /**
     * Book information fetched from the server for shelf books, one row per online book id.
     */
    public String getSQLCreateExtraTable() {
        // bookid is the primary key, so the replace in updateExtraInfos keeps one row per online
        // book.
        List<ColumnDef> list = new ArrayList<ColumnDef>();
        list.add(new ColumnDef(KEY_BOOK_ID, "integer primary key"));
        list.add(new ColumnDef(KEY_BOOK_NAME, "text"));
        list.add(new ColumnDef(KEY_BOOK_AUTHOR, "text"));
        list.add(new ColumnDef(KEY_BOOK_CLASS, "text"));
        list.add(new ColumnDef(KEY_BOOK_TAGS, "text"));
        return generateCreateTableSql(TABLENAME_EXTRA, list);
    }

    /**
     * Local txt files already uploaded, by path.
     */
    public String getSQLCreateTxtUploadTable() {
        // path is UNIQUE, so each uploaded file has one row.
        List<ColumnDef> list = new ArrayList<ColumnDef>();
        list.add(new ColumnDef(KEY_ID, "integer primary key autoincrement"));
        list.add(new ColumnDef(KEY_BOOK_PATH, "text UNIQUE"));
        list.add(new ColumnDef(KEY_EXT_DATE, "integer"));
        return generateCreateTableSql(TABLENAME_TXT_UPLOAD, list);
    }

    public boolean tableIsExist(String tableName) {
        return isTBExist(tableName);
    }

    /**
     * Online ids above 0 of all booklist rows, repeats included.
     */
    public synchronized List<Integer> getAllBookid() {
        return queryIds("select " + KEY_BOOK_ID + " from " + TABLENAME_BOOKLIST + " where " + KEY_BOOK_ID + " > 0");
    }

    /**
     * Every online id in the extra table.
     */
    public synchronized List<Integer> getAllExtraBookid() {
        return queryIds("select " + KEY_BOOK_ID + " from " + TABLENAME_EXTRA);
    }

    /**
     * Reads the first column of each row as an int; an error returns the ids read so far.
     */
    private List<Integer> queryIds(String sql) {
        List<Integer> ids = new ArrayList<Integer>();
        Cursor cur = null;
        try {
            cur = mDB.rawQuery(sql, null);
            while (cur.moveToNext()) {
                ids.add(cur.getInt(0));
            }
        } catch (Exception e) {
            LOG.E("SQL", e.getMessage());
        } finally {
            Util.close(cur);
        }
        return ids;
    }

    /**
     * Brings the extra rows of the online book ids in bookIds ("12,34") in line with the shelf: a
     * shelf book's name, author, class and tags are stored, an id no longer on the shelf loses its row.
     */
    public synchronized void updateExtraInfos(String bookIds) {
        // bookIds must be non-null. '12, ,34' handles 12 and 34 and skips the blank piece; a
        // non-numeric piece matches no booklist row, so only the delete runs for it.
        for (String id : bookIds.split(",")) {
            id = id.trim();
            if (id.length() == 0) {
                continue;
            }
            String[] args = new String[]{id};
            Cursor cur = null;
            try {
                cur = mDB.query(TABLENAME_BOOKLIST, new String[]{KEY_BOOK_NAME, KEY_BOOK_AUTHOR, KEY_BOOK_CLASS, KEY_BOOK_TAGS},
                        KEY_BOOK_ID + " = ?", args, null, null, null);
                if (cur.moveToFirst()) {
                    ContentValues values = new ContentValues();
                    values.put(KEY_BOOK_ID, Integer.parseInt(id));
                    values.put(KEY_BOOK_NAME, cur.getString(0));
                    values.put(KEY_BOOK_AUTHOR, cur.getString(1));
                    values.put(KEY_BOOK_CLASS, cur.getString(2));
                    values.put(KEY_BOOK_TAGS, cur.getString(3));
                    // replace inserts the row or overwrites the one with the same bookid.
                    mDB.replace(TABLENAME_EXTRA, null, values);
                } else {
                    mDB.delete(TABLENAME_EXTRA, KEY_BOOK_ID + " = ?", args);
                }
            } catch (Exception e) {
                LOG.E("SQL", e.getMessage());
            } finally {
                Util.close(cur);
            }
        }
    }

    /**
     * Name, author and class of the extra rows whose name, author or class contains the key, as a
     * JSON array.
     */
    public synchronized String getBookExtraSortInfosByFuzzyKey(String fuzzyKey) {
        // Wraps the key in % for a contains match, e.g. 'Li' becomes '%Li%'; SQLite's LIKE ignores
        // ASCII case, and % or _ inside the key act as wildcards. Each hit becomes an object with
        // the keys bookid, name, author and class; an error returns what was built so far.
        org.json.JSONArray array = new org.json.JSONArray();
        Cursor cur = null;
        try {
            String like = "%" + fuzzyKey + "%";
            cur = mDB.query(TABLENAME_EXTRA, null, KEY_BOOK_NAME + " like ? or " + KEY_BOOK_AUTHOR + " like ? or "
                    + KEY_BOOK_CLASS + " like ?", new String[]{like, like, like}, null, null, null);
            while (cur.moveToNext()) {
                org.json.JSONObject info = new org.json.JSONObject();
                info.put(KEY_BOOK_ID, cur.getInt(cur.getColumnIndex(KEY_BOOK_ID)));
                info.put(KEY_BOOK_NAME, cur.getString(cur.getColumnIndex(KEY_BOOK_NAME)));
                info.put(KEY_BOOK_AUTHOR, cur.getString(cur.getColumnIndex(KEY_BOOK_AUTHOR)));
                info.put(KEY_BOOK_CLASS, cur.getString(cur.getColumnIndex(KEY_BOOK_CLASS)));
                array.put(info);
            }
        } catch (Exception e) {
            LOG.E("SQL", e.getMessage());
        } finally {
            Util.close(cur);
        }
        return array.toString();
    }

    /**
     * Extra rows of the shelf book at path, or, when it has no online id, of the books named
     * bookName or fileName.
     */
    public synchronized ArrayList<com.torbedor.iReader.plugin.search.BookExtraInfo> getBookExtraInfos(String path, String bookName, String fileName) {
        // When path leads to a row with an online id above 0, the lookup is by that id; otherwise
        // by an exact name match on bookName or fileName, where a null name is searched as ''.
        ArrayList<com.torbedor.iReader.plugin.search.BookExtraInfo> infos = new ArrayList<>();
        Cursor cur = null;
        try {
            BookItem item = TextUtils.isEmpty(path) ? null : queryBook(path);
            if (item != null && item.mBookID > 0) {
                cur = mDB.query(TABLENAME_EXTRA, null, KEY_BOOK_ID + " = ?", new String[]{String.valueOf(item.mBookID)},
                        null, null, null);
            } else {
                cur = mDB.query(TABLENAME_EXTRA, null, KEY_BOOK_NAME + " = ? or " + KEY_BOOK_NAME + " = ?",
                        new String[]{bookName == null ? "" : bookName, fileName == null ? "" : fileName}, null, null, null);
            }
            while (cur.moveToNext()) {
                com.torbedor.iReader.plugin.search.BookExtraInfo info = new com.torbedor.iReader.plugin.search.BookExtraInfo();
                info.bookId = cur.getInt(cur.getColumnIndex(KEY_BOOK_ID));
                info.bookName = cur.getString(cur.getColumnIndex(KEY_BOOK_NAME));
                info.author = cur.getString(cur.getColumnIndex(KEY_BOOK_AUTHOR));
                info.bookClass = cur.getString(cur.getColumnIndex(KEY_BOOK_CLASS));
                info.tags = cur.getString(cur.getColumnIndex(KEY_BOOK_TAGS));
                infos.add(info);
            }
        } catch (Exception e) {
            LOG.E("SQL", e.getMessage());
        } finally {
            Util.close(cur);
        }
        return infos;
    }

    /**
     * Another booklist row of the same online book, stored under a different path; null if none
     * (a book id of 0 or less names no book: local books all have 0).
     */
    public synchronized BookItem queryBookIDWithoutPath(int bookID, String path) {
        // A null path is compared as '', so every row of the online id with a non-empty path
        // qualifies.
        if (bookID <= 0) return null;
        return queryOneBook(KEY_BOOK_ID + "=? and " + KEY_BOOK_PATH + "<>?", new String[]{String.valueOf(bookID), path == null ? "" : path});
    }

    /** The booklist row of an online book of the given type (book and audio ids may collide). */
    public synchronized BookItem queryBookID(int bookID, int type) {
        // Both values are bound as text; type is a text column holding the int as digits, and
        // bookid is converted for the integer comparison.
        return queryOneBook(KEY_BOOK_ID + "=? and " + KEY_BOOK_TYPE + "=?", new String[]{String.valueOf(bookID), String.valueOf(type)});
    }

    /**
     * A null isbn is searched as '', which matches stored empty strings but not NULL.
     */
    public synchronized BookItem queryBookByISBN(String isbn) {
        return queryOneBook(KEY_BOOK_ISBN + "=?", new String[]{isbn == null ? "" : isbn});
    }

    /**
     * Shared single-row lookup: the first matching row through setBookItem, null when none or on
     * error; it takes no lock, and its callers here are all synchronized.
     */
    private BookItem queryOneBook(String selection, String[] args) {
        Cursor cur = null;
        BookItem item = null;
        try {
            cur = mDB.query(TABLENAME_BOOKLIST, null, selection, args, null, null, null);
            if (cur.moveToFirst()) {
                item = new BookItem("");
                setBookItem(item, cur);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Util.close(cur);
        }
        return item;
    }

    /**
     * Updates the row of the same file, or else of the related book id, and inserts the book when
     * neither exists; returns its row id, -1 on failure.
     */
    public synchronized long insertUpdateBook(BookItem item, int relBookId) {
        // Prefers the row with the same path, then the row whose online id is relBookId; with
        // neither, the book is inserted through insertBook.
        BookItem old = queryBook(item.mFile);
        if (old == null && relBookId > 0) {
            old = queryBookIDFast(relBookId);
        }
        if (old == null) {
            return insertBook(item);
        }
        // The item takes the old row id so updateBook rewrites that row, path included.
        item.mID = old.mID;
        // Since updateBook gives -1 only on an exception, a 0-row update still returns old.mID.
        return updateBook(item) < 0 ? -1 : old.mID;
    }

    /**
     * Deletes marks by row id in one transaction; an empty list returns true, and ok turns false
     * if any id matched nothing, though the other deletes still commit. An exception rolls back
     * all of them and reaches the caller.
     */
    public synchronized boolean deleteBookMarks(ArrayList<BookMark> marks) {
        if (marks == null || mDB == null) {
            return false;
        }
        boolean ok = true;
        mDB.beginTransaction();
        try {
            for (BookMark mark : marks) {
                ok &= mDB.delete(TABLENAME_MARKLIST, KEY_ID + "=?", new String[]{String.valueOf(mark.bookMarkId)}) > 0;
            }
            mDB.setTransactionSuccessful();
        } finally {
            mDB.endTransaction();
        }
        return ok;
    }

    /*-------------------漫画开启方式--------------------*/
    public void createOpenModeTB() {
        // Open-mode table with the columns name, mode, state, flag and count; name and mode are
        // passed to generateCreateTableSql after the column list, for the
        // one-row-per-comic-and-mode rule that insertOpenModeAC follows.
        List<ColumnDef> list = new ArrayList<ColumnDef>();
        list.add(new ColumnDef("name", "text"));
        list.add(new ColumnDef("mode", "integer"));
        list.add(new ColumnDef("state", "integer"));
        list.add(new ColumnDef("flag", "integer"));
        list.add(new ColumnDef("count", "integer"));
        execSQL(generateCreateTableSql(TABLENAME_OPEN_MODE, list, "name", "mode"));
    }

    /**
     * One row per comic and reading direction (mode); a second insert replaces the first.
     */
    public synchronized long insertOpenModeAC(OpenType type) {
        // Returns the row id written, or -1 when the insert throws.
        ContentValues cvalues = new ContentValues();
        cvalues.put("name", type.name);
        cvalues.put("mode", type.mode);
        cvalues.put("state", type.state);
        cvalues.put("flag", type.flag);
        cvalues.put("count", type.count);
        try {
            return mDB.insertWithOnConflict(TABLENAME_OPEN_MODE, null, cvalues, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            LOG.E("SQL", e.getMessage());
        }
        return -1;
    }

    /**
     * A vertical request looks up mode '1', any other mode '0'; null when no row matches or on
     * error.
     */
    public synchronized OpenType queryCartoonOpenType(String id, boolean isVertical) {
        Cursor cur = null;
        OpenType type = null;
        try {
            cur = mDB.query(TABLENAME_OPEN_MODE, null, "name=? and mode=?", new String[]{id, isVertical ? "1" : "0"}, null, null, null);
            if (cur.moveToFirst()) {
                type = new OpenType();
                type.name = cur.getString(cur.getColumnIndex("name"));
                type.mode = cur.getInt(cur.getColumnIndex("mode"));
                type.state = cur.getInt(cur.getColumnIndex("state"));
                type.flag = cur.getInt(cur.getColumnIndex("flag"));
                type.count = cur.getInt(cur.getColumnIndex("count"));
            }
        } catch (Exception e) {
            LOG.E("SQL", e.getMessage());
        } finally {
            Util.close(cur);
        }
        return type;
    }

    /**
     * Removes every mode row of one comic through the inherited delete.
     */
    public synchronized void deleteOpenType(String id) {
        delete(TABLENAME_OPEN_MODE, "name=?", new String[]{id});
    }

    /**
     * Empties the open-mode table.
     */
    public synchronized void clearOpenModeAC() {
        delete(TABLENAME_OPEN_MODE, null, null);
    }

}
