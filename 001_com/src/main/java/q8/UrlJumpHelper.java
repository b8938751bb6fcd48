/*
 * Routes incoming navigation requests (launch intents, push payloads and deep links) to store
 * pages, online pages, book downloads and the local reader. handleIntent picks a branch from the
 * prefix of the intent's data URI. Its push-style branches read the "action" and "data" extras and
 * decode them in handlePushBundle, dispatchPushAction or dispatchPush. Book lists parsed from JSON
 * into BookInfo2 objects are either registered on the shelf or queued for download. Local
 * documents go through openUri, which opens a real file path through openLocalBook or copies
 * content-URI data into the work directory with importContentUri. That copy runs as a background
 * task and opens the book once the import callback reports completion.
 */
package q8;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;

import com.torbedor.iReader.core.ebk3.EBK3DownloadManager;
import w8.CartoonBookUtil;
import router.DeepLinkRouter;
import document.DocumentHelper;
import download.DownloadTask;
import app.filebrowser2.FileTypeFilter;
import app.navigation.RalvoLiaLauncher;
import app.navigation.CloudLauncher;
import app.navigation.Launcher;
import app.reader.launch.WeixinHelper;
import com.torbedor.iReader.bookshelf.item.FileItem;
import com.torbedor.iReader.local.filelocal.LocalFileManager;
import wps.WpsLauncher;
import plugin.update.PluginUpdater;
import badge.AppBadge;
import app.bookshelf.listener.PushJumpHandler;
import app.misc.BookInfo2;
import com.torbedor.iReader.thirdplatform.push.PushStartShelfInfo;
import push.PushTarget;
import app.autodownload.AutoDownloadManager;
import app.download.DownloadInfoParser;
import app.update.SoftUpdateManager;
import fe.SplashAdManager;
import app.util2.StringUtil;
import apputil.ResourceUtil;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.PDFBooksAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.home.fragment.HomeSignFragment;
import com.torbedor.iReader.nativeBookStore.fragment.MoreListFragment;
import com.torbedor.iReader.online.ui.booklist.ActivityBookListChannel;
import com.torbedor.iReader.Entrance.Plugin;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_HTML;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;
import com.torbedor.read.R;
import com.torbedor.read.kt.ActivityTopUpCard;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 路径跳转 分发
 */
public class UrlJumpHelper
{

    /**
     * Action codes read from the "action" extra by dispatchPushAction. Codes 1 and 2 open a web
     * page in two different ways, and 99 to 104 select a book download or an in-app page.
     */
    public static final int TYPE_WEB = 1;
    public static final int TYPE_OPEN_WEB = 2;

    public static final int TYPE_BOOK_LIST = 101;
    public static final int TYPE_BOOK_ITEMS = 99;
    public static final int TYPE_BOOKSHELF = 100;
    public static final int TYPE_STORE_TAB = 102;
    public static final int TYPE_RESERVED = 103;
    public static final int TYPE_BOOK_CHANNEL = 104;

    /**
     * Fixed table over keys 0 to 5: 0, 1 and 2 map to themselves, while 3 maps to 4, 4 to 5 and 5
     * to 3. It is filled once in the static block below.
     */
    public static final SparseArray<Integer> typeMap = new SparseArray<>();
    static {

        typeMap.put(0, 0);
        typeMap.put(1, 1);
        typeMap.put(2, 2);
        typeMap.put(3, 4);
        typeMap.put(4, 5);
        typeMap.put(5, 3);

    }

    /**
     * Reads the string extras "action" and "data". The action is parsed with Integer.valueOf, so a
     * missing or non-numeric action throws NumberFormatException rather than JSONException, and
     * codes other than 1 to 5 do nothing. Data is a payload for DownloadInfoParser.extractUrl with
     * 1, a JSON object with 2 and 5, a resource-batch JSON with 3 and a download description with
     * 4.
     */
    public static void handlePushBundle(Activity activity, Bundle bundle) throws JSONException
    {
        String pushType = bundle.getString("action");
        String data = bundle.getString("data");
        int type = Integer.valueOf(pushType);
        switch (type) {
            case 1: /// 打开网页
                openWebPage(activity, DownloadInfoParser.extractUrl(data));
                break;
            case 2:
                JSONObject object = new JSONObject(data);
                PushTarget pushTarget = null;
                // A nested "nativeUrl" object names an in-app store target. The push opens
                // natively only when that object parses and reports itself valid; otherwise the
                // "url" field, with a built-in default, is used.
                JSONObject nativeUrl = object.optJSONObject("nativeUrl");
                if (nativeUrl != null) {
                    pushTarget = PushTarget.fromJson(nativeUrl);
                }
                if (pushTarget != null && pushTarget.isValid()) {
                    openPushTarget(pushTarget.getType(), pushTarget.getId(), pushTarget.getName());
                } else {
                    String url = object.optString("url", "https://abs.ireaderm.net/zyhw/u/p/book.php?key=4B4");
                    Bundle extr = new Bundle();
                    // Bundle.getString yields null for a missing pushMsgId, so the tag becomes
                    // "push_null" in that case. The same tag feeds both the recharge channel extra
                    // and the subSource parameter.
                    String a = "push_" + bundle.getString("pushMsgId");
                    extr.putString("recharge_sub_channel", a);
                    if (!TextUtils.isEmpty(url)) {
                        // buildQuerySuffix picks the separator. For a url whose query is x=1 and a
                        // pushMsgId of 7, the result ends
                        // "?x=1&source=operationPosition&subSource=push_7".
                        StringBuffer buffer = buildQuerySuffix(url).append("source=operationPosition").append("&subSource=").append(a);
                        url = url + buffer.toString();
                    }
                    // The router is tried first, with the push flag and the extras. Only when it
                    // returns false is the URL opened as an online page.
                    if (!DeepLinkRouter.openDeepLinkWithFlag(url, "push", true, extr)) {
                        Online.startOnlineURL(activity, url, false, true);
                    }
                }
                break;
            case 3:
                dispatchPush(activity, data);
                break;
            case 4: // 下载插件
                // Code 4 builds a download description from the JSON data and starts it right
                // away.
                AutoDownloadManager.startDownload(activity, DownloadInfoParser.fromJsonString(data));
                break;
            case 5: // 在线页面
                // Code 5 reads "url" from a JSON object, empty when absent, and openOnlineUrl then
                // replaces an empty value with its default.
                openOnlineUrl(activity, new JSONObject(data).optString("url", ""));
                break;

        }

    }

    /**
     * Dispatches a launch intent by the prefix of its data URI; the branches are tested in a fixed
     * order and the first match wins. An intent without data returns at once. Any exception from a
     * branch, such as bad JSON or a non-numeric action, is printed and dropped, so a malformed
     * intent ends silently.
     */
    public static void handleIntent(Activity activity, Intent intent)
    {
        try {
            Uri uri;
            if ((uri = intent.getData()) == null) {
                return;
            }
            String url = uri.toString();
            Bundle bundle = intent.getExtras();
            // The splash ad is switched off before any branch runs, including branches that then
            // do nothing.
            SplashAdManager.setSplashEnabled(false);
            LOG.E("AdLogTemp", "onJump url: " + url);

            // Deep links of the app are web links on its own server's host.
            String deepLinkHost = URL.SERVER.substring(URL.SERVER.indexOf("://") + 3);
            if (url.startsWith("http://" + deepLinkHost) || url.startsWith("https://" + deepLinkHost)) { //本地跳转
                dispatchDeepLinkQuery(url);
            } else if (StringUtil.isEmpty(url) || url.startsWith("http://googledeeplink") || url.startsWith("https://googledeeplink")) {
                return;
            } else if (url.startsWith("local://CheckUpdateOnline")) {
                resetPushBadge(activity);
            } else if (url.startsWith("local://SoftUpdateCheck")) {//软件更新检查
                // The SoftUpdateCheck prefix runs SoftUpdateManager.checkForUpdate through
                // openBookRecommend. The CheckUpdateOnline branch above also clears the push badge
                // before its update check.
                openBookRecommend(activity);
            } else if (url.startsWith("local://SoftDown")) {//点击更新开始
                // The download description is built from the intent extras rather than from the
                // URI.
                AutoDownloadManager.startDownload(activity, DownloadInfoParser.fromBundle(bundle));
            } else if (url.startsWith("local://SoftPage")) {
                // A missing or blank "URL" extra falls back to a built-in online page;
                // openOnlineUrl applies the same default for empty strings.
                String click = bundle.getString("URL");
                if (StringUtil.isBlank(click)) {
                    click = "https://abs.ireaderm.net/zyhw/u/p/api.php?Act=sideApp";
                }
                openOnlineUrl(activity, click);
            } else if (url.toLowerCase().startsWith("http")) {
                int tab = 0;
                if (bundle != null && bundle.containsKey("NaviIndex")) {
                    tab = bundle.getInt("NaviIndex", 0);
                }
                openOnlineUrlAt(activity, url, tab);
            } //个推跳转
            else if (url.toLowerCase().startsWith("three://push/getui")) {
                handlePushBundle(activity, bundle);
            } else if (url.toLowerCase().startsWith("splash://url")) {
                handlePushBundle(activity, bundle);
            }
            else if (url.startsWith("local://LBS")) {
                // The LBS branch acts only when NaviIndex is present in the extras.
                if (bundle != null && bundle.containsKey("NaviIndex")) {
                    int tab = bundle.getInt("NaviIndex", 0);
                    openLbsPage(activity, bundle.getString("Url"), tab);
                }
            }
            else if (url.toLowerCase().startsWith("androidzhangyueireader")) {
                // For this custom scheme the whole intent, not just the URI, is passed on.
                WeixinHelper.handleSchemeIntent(intent);
            }
            else if (url.toLowerCase().startsWith("local://download/notification")) {
                openLauncher(activity);
            } else if (url.startsWith("splash://welcome")) {
                dispatchPushAction(activity, bundle);
            }
            else if (url.startsWith("native://open_commend")) {
                // The target comes from the GO_URL extra, not from the intent URI.
                DeepLinkRouter.openDeepLink(bundle.getString("GO_URL"), "");
            }  else {
                // Anything unmatched, such as a file or content URI, is treated as a local
                // document.
                openUri(activity, uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Uses the same "action" and "data" extras as handlePushBundle, but decodes them with the
     * TYPE_ codes. Action 99 expects data to be a JSON array of books, and 1 and 2 expect a JSON
     * object with an optional "url"; other codes ignore data. Unknown codes do nothing.
     */
    public static void dispatchPushAction(Activity activity, Bundle bundle) throws JSONException
    {
        String pushType = bundle.getString("action");
        String data = bundle.getString("data");
        int type = Integer.valueOf(pushType);
        switch (type) {
            case TYPE_BOOK_ITEMS:
                ArrayList<BookInfo2> resourceList = parseBookItems(data);
                // parseBookItems returns null for empty data and an empty list when no item is
                // valid; both cases skip the download step.
                if (resourceList != null && !resourceList.isEmpty()) {
                    downloadBackupList(activity, resourceList);
                }
                break;
            case TYPE_BOOK_LIST:
                openBookListPage(activity);
                break;
            case TYPE_WEB:
                JSONObject object = new JSONObject(data);
                String url = object.optString("url", "https://abs.ireaderm.net/zyhw/u/p/book.php?key=4B4");
                // TYPE_WEB hands the URL to ResourceUtil.openUri, while TYPE_OPEN_WEB below opens
                // it through Online.startOnlineURL. Both use the same default when "url" is
                // absent.
                openWebPage(activity, url);
                break;
            case TYPE_OPEN_WEB:
                JSONObject obj = new JSONObject(data);
                String uri = obj.optString("url", "https://abs.ireaderm.net/zyhw/u/p/book.php?key=4B4");
                Online.startOnlineURL(activity, uri, false, true);
                break;
            case TYPE_BOOK_CHANNEL:
                openBookListChannel(activity);
                break;
            case TYPE_STORE_TAB:
                openStoreTab(activity);
                break;
            case TYPE_RESERVED:
                openReserved(activity);
                break;
            case TYPE_BOOKSHELF:
                openBookshelf(activity);
                break;
        }
    }

    /**
     * Resolves a URI to a file path and opens it, copying the content in via importContentUri
     * whenever no usable path is found. A non-content scheme such as file keeps uri.getPath(), and
     * a URI with no path returns without action.
     */
    public static void openUri(Activity activity, Uri uri)
    {
        String path = uri.getPath();
        if (StringUtil.isEmpty(path))
            return;
        try {
            if (uri.getScheme().startsWith(ContentResolver.SCHEME_CONTENT)) {
                // When Util.isAndroidVersionAtLeastR() is true, content URIs skip the DATA-column
                // lookup and are always copied in through a stream.
                if (Util.isAndroidVersionAtLeastR()) {
                    importContentUri(activity, uri);
                    return;
                }
                // Otherwise the MediaStore DATA column is queried for a real file path. The path
                // is cleared first, so a cursor with no rows leads to the import fallback.
                path = null;
                String[] proj = {MediaStore.Files.FileColumns.DATA};
                ContentResolver contentResolver = APP.getAppContext().getContentResolver();
                try (Cursor cursor = contentResolver.query(uri, proj, null, null, null)) {
                    if (cursor.moveToFirst()) {
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
                        path = cursor.getString(column_index);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure here, including a null scheme or a null cursor, becomes an empty path
            // and therefore the import fallback.
            path = "";
        }
        if (StringUtil.isEmpty(path)) {
            importContentUri(activity, uri);
            return;
        }
        openLocalBook(activity, path);
    }

    /**
     * 解析url中的bid
     */
    public static int parseBookId(String url)
    {
        // Returns the integer after "&bid=" or, failing that, after "?bid=", up to the next '&' or
        // the end of the string. Both markers are five characters long, so one offset serves both.
        // For example, "p?a=1&bid=123&c=2" gives 123; an empty value, a missing marker, empty
        // input or a non-numeric value gives 0.
        if (TextUtils.isEmpty(url)) {
            return 0;
        }
        int ret = 0;
        try {
            int begin = url.indexOf("&bid=");
            if (begin == -1) {
                begin = url.indexOf("?bid=");
            }
            if (begin != -1) {
                begin = begin + "&bid=".length();
                String tmp = url.substring(begin);
                int end = tmp.indexOf('&');
                if (end == -1) {
                    end = tmp.length();
                }
                if (end > 0) {
                    ret = Integer.parseInt(tmp.substring(0, end));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Clears the stored push badge text and count and sets the app badge count to 0, then asks
     * PushJumpHandler to check for a software update.
     */
    public static void resetPushBadge(Activity activity) {
        SPHelperTemp.getInstance().setString("PUSH_BU_REMOVE_PF", "");
        SPHelperTemp.getInstance().setInt("PUSH_BU_NUM_PF", 0);
        AppBadge.setBadgeCount(APP.getAppContext(), 0);
        PushJumpHandler.checkSoftUpdate(activity);
    }

    /**
     * Decodes the payload with parseBookList and branches on its "type". Type 2 runs the update
     * check, 3 clears the badge, 4 queues its books using the "auto" mode, 5 opens the bookshelf
     * and 6 to 9 open other pages. Any other type, including the default -1, does nothing.
     */
    public static void dispatchPush(Activity activity, String push) throws JSONException {
        PushStartShelfInfo batch = parseBookList(push);
        switch (batch.mType) {
            case 2://智能推荐
                openBookRecommend(activity);
                break;
            case 3://检查软件更新
                resetPushBadge(activity);
                break;
            case 4://资源包
                downloadResourceBatch(activity, batch.mAuto, batch.mPushBookInfos);
                break;
            case 5://书架
                openBookshelf(activity);
                break;
            case 6:
                openReservedPage(activity);
                break;
            case 7:
                openBookListPage(activity);
                break;
            case 8:
                openReserved(activity);
                break;
            case 9:
                openStoreTab(activity);
                break;
        }
    }

    /**
     * 个推资源包解析成模型
     */
    public static PushStartShelfInfo parseBookList(String push) throws JSONException {
        // Returns null for empty input, otherwise a batch holding the type, the auto mode and the
        // parsed books. "type" and "auto" are read as strings with defaults "-1" and "0"; an empty
        // value becomes that default, and a non-numeric one throws NumberFormatException. A
        // missing "books" array gives an empty list.
        if (StringUtil.isEmpty(push)) {
            return null;
        }
        PushStartShelfInfo resourceBatch = new PushStartShelfInfo();
        JSONObject jsonObject = new JSONObject(push);
        String typeStr = jsonObject.optString("type", "-1");
        String autoStr = jsonObject.optString("auto", "0");
        int type;
        int auto;
        if (StringUtil.isEmpty(autoStr)) {
            auto = 0;
        } else {
            auto = Integer.parseInt(autoStr);
        }
        if (StringUtil.isEmpty(typeStr)) {
            type = -1;
        } else {
            type = Integer.parseInt(typeStr);
        }
        JSONArray jsonArray = jsonObject.optJSONArray("books");
        int count = jsonArray == null ? 0 : jsonArray.length();
        ArrayList<BookInfo2> books = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            BookInfo2 model = new BookInfo2();
            JSONObject json = jsonArray.optJSONObject(i);
            model.name = json.optString("name", "");
            // The "id" string must be numeric or empty, and empty is read as 0, because
            // Integer.valueOf throws otherwise.
            String idStr = json.optString("id", "");
            if (TextUtils.isEmpty(idStr)) {
                idStr = "0";
            }
            Integer id = Integer.valueOf(idStr);
            model.bookId = id;
            // Type 3 entries carry only a name, an id and a chapter name. Other types take the
            // book id from the bid parameter of "url", replacing the id read above, and also read
            // catalog data.
            if (type == 3) {
                model.updateInfo = json.optString("chapterName", "");
            } else {
                model.url = json.optString("url", "");
                model.fileName = json.optString("fileName", "");
                model.updateInfo = json.optString("updateinfo", "");
                model.bookId = parseBookId(model.url);
                JSONObject bookCatalog = json.optJSONObject("bookCatalog");
                if (bookCatalog != null) {
                    JSONObject bookCatalogData = bookCatalog.optJSONObject("data");
                    model.resourceType = bookCatalog.optInt("type");
                    if (bookCatalogData != null) {
                        model.genreName = bookCatalogData.optString("genreName");
                        model.genreId = bookCatalogData.optInt("genreId");
                        model.orderId = bookCatalogData.optInt("orderId");
                    }
                }
                // When the url has no usable bid, the numeric "id" field is used again. For
                // example, a url without bid plus "id":"7" ends with bookId 7, while a url
                // containing "?bid=55" keeps 55.
                if (model.bookId == 0) {
                    model.bookId = json.optInt("id", 0);
                }
            }
            books.add(model);
        }
        resourceBatch.mAuto = auto;
        resourceBatch.mType = type;
        resourceBatch.mPushBookInfos = books;
        return resourceBatch;
    }

    /**
     * Unlike parseBookList, data here is a bare JSON array. id, name, url and fileName are read
     * with getString, so a missing key throws JSONException and aborts the whole list. Items
     * failing BookInfo2.isValid are dropped.
     */
    public static ArrayList<BookInfo2> parseBookItems(String push) throws JSONException
    {
        if (StringUtil.isEmpty(push)) {
            return null;
        }
        JSONArray jsonArray = new JSONArray(push);
        ArrayList<BookInfo2> books = new ArrayList<>();
        int count = jsonArray.length();
        for (int i = 0; i < count; i++) {
            JSONObject item = jsonArray.getJSONObject(i);
            if (item != null) {
                BookInfo2 info = new BookInfo2();
                info.bookId = Integer.parseInt(item.getString("id"));
                info.name = item.getString("name");
                info.url = item.getString("url");
                info.fileName = item.getString("fileName");
                JSONObject bookCatalog = item.optJSONObject("bookCatalog");
                if (bookCatalog != null) {
                    info.resourceType = bookCatalog.optInt("type");
                    JSONObject catalogData = bookCatalog.optJSONObject("data");
                    if (catalogData != null) {
                        info.genreId = catalogData.optInt("genreId");
                        info.genreName =  catalogData.optString("genreName");
                        info.orderId = catalogData.optInt("orderId");
                    }

                }
                if (info.isValid()) {
                    books.add(info);
                }
            }
        }
        return books;
    }

    /**
     * Queues each backup book that is not yet on the shelf. Books already in the database at their
     * target path are skipped, special resource types go to CartoonBookUtil, and files already on
     * disk are inserted as shelf records. The rest are added to the EBK3 download manager with the
     * start flag true. The list is copied to an array first, so the loop runs over a snapshot.
     */
    public static void downloadBackupList(Activity activity, ArrayList<BookInfo2> res) {
        DBAdapter dbAdapter = DBAdapter.getInstance();
        BookInfo2[] resBooks = res.toArray(new BookInfo2[res.size()]);
        for (BookInfo2 book : resBooks) {
            String name = book.getBookPath();
            BookItem resBook = dbAdapter.queryBook(name);
            if (resBook != null) {
                continue;
            }
            try {
                // 漫画下载
                if (CartoonBookUtil.isSpecialType(book.resourceType)) {
                    CartoonBookUtil.createCartoonBook(String.valueOf(book.bookId), 1, 1);
                    continue;
                }
                // A file already at the target path is registered directly as a shelf entry in the
                // current shelf class, with download status 0, total size 0 and type 9, so no
                // download is queued for it.
                boolean NotifSrcBook = FILE.isExist(name);//原始文件
                if (NotifSrcBook) {
                    BookItem item = new BookItem();
                    item.mFile = name;
                    item.mName = FILE.getNameNoPostfix(name);
                    item.mCoverPath = PATH.getBookCoverPath(name);
                    item.mBookID = book.bookId;
                    item.mDownStatus = 0;
                    item.mReadTime = System.currentTimeMillis();
                    item.mClass = ConfigMgr.getInstance().getGeneralConfig().mBookShlefCurrClass;
                    item.mType = 9;
                    item.mDownTotalSize = 0;
                    DBAdapter.getInstance().insertBook(item);
                    continue;
                }
            } catch (Exception e) {

            }
            // Reached when neither a record nor a file exists, or when the checks above threw,
            // since the empty catch lets that case fall through to a download. The extras carry
            // the catalog genre name and id, the resource type and the order id as resource
            // metadata.
            HashMap<String, Object> extraData = new HashMap<>();
            extraData.put("getDRMAuth", false);
            extraData.put("bookVersion", 0);

            extraData.put("resourceName", book.genreName);
            extraData.put("resourceId", book.genreId);
            extraData.put("resourceType", book.resourceType);
            extraData.put("resourceVersion", book.orderId);
            EBK3DownloadManager.getInstance().addDownload(book.bookId, book.url, 0, name, true, extraData);
        }
        // Message 3004 is posted once after the loop, even when every book was skipped.
        Message msg = new Message();
        msg.what = 3004;
        APP.sendMessage(msg);

    }

    /**
     * 个推资源批量下载 模式
     */
    public static void downloadResourceBatch(Activity activity, int mode, ArrayList<BookInfo2> res)
    {
        // Follows the same steps as downloadBackupList and does not use activity. The difference
        // is the start flag passed to addDownload: it is true only when mode is 1 or
        // Device.getDeviceType() returns 3, and false otherwise.
        DBAdapter dbAdapter = DBAdapter.getInstance();
        BookInfo2[] resBooks = res.toArray(new BookInfo2[res.size()]);
        boolean downloadImediatly = (Device.getDeviceType() == 3);
        for (BookInfo2 book : resBooks) {
            BookItem resBook = dbAdapter.queryBook(book.getBookPath());
            if (resBook != null) {
                continue;
            }
            try {
                // 漫画下载
                if (CartoonBookUtil.isSpecialType(book.resourceType)) {
                    CartoonBookUtil.createCartoonBook(String.valueOf(book.bookId), 1, 1);
                    continue;
                }
                boolean NotifSrcBook = FILE.isExist(book.getBookPath());//原始文件
                if (NotifSrcBook) {
                    BookItem item = new BookItem();
                    item.mFile = book.getBookPath();
                    item.mName = FILE.getNameNoPostfix(book.getBookPath());
                    item.mCoverPath = PATH.getBookCoverPath(book.getBookPath());
                    item.mBookID = book.bookId;
                    item.mDownStatus = 0;
                    item.mReadTime = System.currentTimeMillis();
                    item.mClass = ConfigMgr.getInstance().getGeneralConfig().mBookShlefCurrClass;
                    item.mType = 9;
                    item.mDownTotalSize = 0;
                    DBAdapter.getInstance().insertBook(item);
                    continue;
                }
            } catch (Exception e) {

            }
            HashMap<String, Object> extraData = new HashMap<>();
            extraData.put("getDRMAuth", false);
            extraData.put("bookVersion", 0);

            extraData.put("resourceName", book.genreName);
            extraData.put("resourceId", book.genreId);
            extraData.put("resourceType", book.resourceType);
            extraData.put("resourceVersion", book.orderId);

            EBK3DownloadManager.getInstance().addDownload(book.bookId, book.url, 0, book.getBookPath(),
                    mode == 1 || downloadImediatly,
                     extraData);

        }
        Message msg = new Message();
        msg.what = 3004;
        APP.sendMessage(msg);

    }

    /**
     * Passes null as the activity, which downloadResourceBatch never uses.
     */
    public static void addBooksFromJson(String jsonStr) throws JSONException
    {
        PushStartShelfInfo res = parseBookList(jsonStr);
        downloadResourceBatch(null, res.mAuto, res.mPushBookInfos);
    }


    public static void openLauncher(Activity activity)
    {
        Launcher.openDownload(activity, null);
    }

    /**
     * Copies a content URI into the work directory on a background thread, imports the copy into
     * the local library, then opens it. The progress dialog shown here is hidden on each early
     * return and when nothing was copied; otherwise it is hidden in onImportFinished.
     */
    public static void importContentUri(Activity mActivity, Uri uri) {
        if (uri == null) {
            return;
        }
        APP.showProgressDialog();
        APP.runInBackground(() -> {
            ArrayList<FileItem> files = new ArrayList<FileItem>();

            try {
                String fileName = uri.getLastPathSegment();
                LOG.D("file name: " + fileName);
                if (fileName == null) {
                    APP.hideProgressDialog();
                    return;
                }

                // Only a last segment without a dot gets the media-store lookup. For example,
                // document id "image:42" yields type "image", so the Images table is queried with
                // _id=42 for its data column; unknown types keep the generic Files table.
                if (!fileName.contains(".") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Handle media doc when No extension
                    if (DocumentHelper.isMediaDocument(uri)) {
                        final String docId = DocumentsContract.getDocumentId(uri);
                        final String[] split = docId.split(":");
                        final String type = split[0];
                        Uri contentUri = MediaStore.Files.getContentUri("external");
                        switch (type) {
                            case "image":
                                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                                break;
                            case "video":
                                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                                break;
                            case "audio":
                                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                                break;
                        }
                        final String selection = "_id=?";
                        final String[] selectionArgs = new String[]{
                                split[1]
                        };

                        String name = DocumentHelper.getDataColumn(APP.getAppContext(), contentUri, selection, selectionArgs);
                        // If the media store gives no data-column value, the provider's display
                        // name is tried instead. A name that is still null leaves the segment
                        // unchanged.
                        if (name == null) {
                            try (Cursor cursor = APP.getAppContext().getContentResolver()
                                    .query(uri, null, null, null, null)) {
                                if (cursor != null && cursor.moveToFirst()) {
                                    int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                                    name = cursor.getString(index);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (name != null) {
                            fileName = name;
                        }
                    }
                }

                String suffix = "";
                // A dotted name is cut to the part after the last separator, and its extension
                // must be an accepted book type. For example, "dir/novel.epub" becomes
                // "novel.epub" with suffix "epub". A rejected extension shows a toast and stops.
                if (fileName.contains(".")) {
                    fileName = fileName.substring(fileName.lastIndexOf(File.separator) + 1);
                    FileTypeFilter fileFilter = new FileTypeFilter(FileTypeFilter.bookExtensions, false);
                    suffix = fileName.substring(fileName.lastIndexOf(".") + 1);
                    if (!fileFilter.acceptsName(suffix)) {
                        APP.showToast(R.string.tip_openbook_fail_nosupport);
                        APP.hideProgressDialog();
                        return;
                    }
                }

                // Drops the "primary:" prefix that external-storage document ids carry, so it does
                // not end up in the saved file name.
                if (fileName.startsWith("primary:")) {
                    fileName = fileName.replaceFirst("primary:", "");
                }

                InputStream inputStream = APP.getAppContext().getContentResolver().openInputStream(uri);
                // Names without an extension are saved as text, so "notes" is written to the work
                // directory as "notes.txt".
                String path = PATH.getWorkDir() + fileName +
                        (StringUtil.isBlank(suffix) ? ".txt" : "");
                boolean success = FILE.writeFile(inputStream, path);
                if (success) {
                    FileItem file = new FileItem(new File(path));
                    files.add(file);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!files.isEmpty()) {
                // The import callback hides the dialog and shows the add-to-shelf text formatted
                // with importMsg. It then posts message 10110 and opens the first copied file; the
                // other two callbacks do nothing.
                LocalFileManager.getInstance().importFiles(files, new LocalFileManager.ImportCallback() {
                    @Override
                    public void onImportFinished(ArrayList<FileItem> books, int importMsg) {
                        APP.hideProgressDialog();
                        APP.showToast(Html.fromHtml(String.format(
                                APP.getString(R.string.file_tip_add2shelf),
                                importMsg)).toString());

                        Message message = Message.obtain();
                        message.what = 10110;
                        APP.sendMessage(message);
                        openBookPath(mActivity, files.get(0).getAbsolutePath());
                    }

                    @Override
                    public void onFileImported(FileItem file) {
                    }

                    @Override
                    public void onImportStart() {

                    }
                }, true, false);
            } else {
                APP.hideProgressDialog();
            }
        });
    }

    public static void openBookPath(Activity activity, String path) {
        UrlJumpHelper.openLocalBook(activity, path);
    }

    /**
     * Returns only the separator to append before new parameters: "?" when the URL has no '?', "&"
     * when a '?' exists but is not the last character, and nothing when the URL ends in '?'. So
     * "a" gives "?", "a?" gives "" and "a?x=1" gives "&". The trimmed copy is used only for this
     * test.
     */
    public static StringBuffer buildQuerySuffix(String url) {
        StringBuffer buffer = new StringBuffer();
        url = url.trim();
        int urlLen = url.length();
        int tagPosition = url.indexOf("?");
        if (tagPosition > -1) {
            if ((urlLen - 1) != tagPosition) {
                buffer.append("&");
            }
        } else {
            buffer.append("?");
        }
        return buffer;
    }

    public static void dispatchDeepLinkQuery(String uri)
    {
        //  本地 跳转

        if (uri.contains("?")) {
            // Everything after the first '?' is URL-decoded as UTF-8 and passed to the router as
            // the deep link, so a query "link%3Dabc" becomes "link=abc". A URI ending in '?' does
            // nothing. UTF-8 is a charset every Java platform supports, so the catch is not
            // reached in practice.
            int idx = uri.indexOf("?");
            int len = uri.length();

            //去掉开头的问号...
            if (len > idx + 1) {
                String query = uri.substring(idx + 1);
                LOG.D("onJump deep link: " + query);
                try {
                    DeepLinkRouter.openDeepLink(URLDecoder.decode(query, "utf-8"), "firebase_dynamic");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Its only action is starting the software update check.
     */
    public static void openBookRecommend(Activity activity) {
        SoftUpdateManager.checkForUpdate();
    }

    public static void openWebPage(Activity activity, String url) {
        ResourceUtil.openUri(activity, url);
    }

    public static void openBookListChannel(Activity activity) {
        // The slide-in transition is applied right after startActivity so that it animates this
        // opening.
        Intent intent = new Intent(activity, ActivityBookListChannel.class);
        activity.startActivity(intent);
        Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.push_left_out);
    }

    public static void openStoreTab(Activity activity) {
        CloudLauncher.openCloudNotes(activity);
    }

    public static void openBookListPage(Activity activity) {
    }

    public static void openBookshelf(Activity activity) {
        // The bookshelf action opens the plugin main page through Launcher.
        Launcher.openPluginMain(activity, null);
    }

    public static void openReservedPage(Activity activity) {
    }

    public static void openReserved(Activity activity) {
    }

    /**
     * Chooses a reader by file type and opens the file for result with request code 6; a missing
     * file does nothing. HTML and ebk3 files use the HTML reader, and PDFs use a plugin activity
     * loaded by class name. Office files use a separate launcher, EPUBs open in the cartoon reader
     * when it accepts them, and everything else uses the TXT reader.
     */
    public static void openLocalBook(Activity activity, String path) {
        if (FILE.isExist(path)) {
            FileItem file = new FileItem(new File(path));
            Class<?> cls = null;
            if (file.isHTML() || file.getBookType() == FileItem.getBookType("ebk3")) {
                cls = Activity_RalvoLia_HTML.class;
            } else if (file.isPDF()) {
                // Without the PDF plugin, the install prompt is shown and the file is recorded in
                // the PDF book store, then the method returns without opening it.
                if (!PluginManager.isInstall("pluginwebdiff_pdf")) {
                    showPdfInstallDialog();
                    PDFBooksAdapter.getInstance().addBookToLocalBookStore(path, false);
                    return;
                } else {
                    try {
                        // The newest plugin version is loaded before its activity class is looked
                        // up by name through the application class loader. Any failure there
                        // abandons the open.
                        PluginManager.loadLastVersionDiffPlugin("pluginwebdiff_pdf");
                        cls = IreaderApplication.getInstance().getClassLoader()
                                .loadClass("com.torbedor.iReader.PDF2.ui.ActivityPDF2");
                    } catch (Throwable e) {
                        e.printStackTrace();
                        return;
                    }
                }
            } else if (file.isOffice()) {
                // Office files return here in every case. Without the plugin an install prompt is
                // shown; otherwise the launcher opens the file, and a failure toast follows if it
                // returns false.
                if (!PluginFactory.createPlugin("plugin_office").isInstall(0.0, false)) {
                    showOfficeInstallDialog();
                } else {
                   if (!WpsLauncher.openBook(file.getAbsolutePath())) {
                       APP.showToast(R.string.tip_openbook_fail);
                   }
                }
                return;
            } else {
                // An EPUB that tryOpenZyCartoon opens returns here; otherwise it falls through to
                // the TXT reader.
                if(file.isEpub()){
                    boolean successFull = CartoonBookUtil.tryOpenZyCartoon(file.getAbsolutePath());
                    if(successFull)return;
                }
                cls = Activity_RalvoLia_TXT.class;
            }

            RalvoLiaLauncher.openBookForResultWith(activity, file.getAbsolutePath(), 6, (Class<? extends Activity>) cls);
        }
    }

    /**
     * Opens a store page from a push target's type key and id. An empty id does nothing; every
     * other call first logs the generic push event. bookdetail, list, channel and category start
     * store fragments 1, 7, 6 and 3 with the id under their own bundle key. sign and topupcard
     * open on the current activity, and any other key only logs.
     */
    public static void openPushTarget(String key, String param, String name) {
        if (TextUtils.isEmpty(param))
            return;
        BEvent.gaEvent("NativeStoreActivity", "nativestore", "nativestore_1_push", null);
        if ("bookdetail".equals(key)) {
            Bundle data = new Bundle();
            data.putString("mBookId", param);
            data.putString("TITLE_NAME", name);
            BookStoreFragmentManager.getInstance().startFragment(1, data);
            BEvent.gaEvent("gcm_push", "open_bdetail", "id_" + param, null);
            BEvent.gaEvent("NativeStoreActivity", "bookdetail", "bookdetail_push_" + param, null);
        } else if ("list".equals(key)) {
            Bundle data = new Bundle();
            data.putString(MoreListFragment.SECTION_ID_ARG, param);
            data.putString("TITLE_NAME", name);
            BookStoreFragmentManager.getInstance().startFragment(7, data);
            BEvent.gaEvent("gcm_push", "open_list", "id_" + param, null);
        } else if ("channel".equals(key)) {
            Bundle data = new Bundle();
            data.putString("ID", param);
            data.putString("TITLE_NAME", name);
            BookStoreFragmentManager.getInstance().startFragment(6, data);
            BEvent.gaEvent("gcm_push", "open_channel", "id_" + param, null);
        } else if ("category".equals(key)) {
            Bundle data = new Bundle();
            data.putString("KEY", param);
            data.putString("TITLE_NAME", name);
            BookStoreFragmentManager.getInstance().startFragment(3, data);
            BEvent.gaEvent("gcm_push", "open_category", "id_" + param, null);
        } else if ("sign".equals(key)) {
            HomeSignFragment.launchSign(APP.getCurrActivity(), "通知");
        } else if ("topupcard".equals(key)) {
            ActivityTopUpCard.Companion.start(APP.getCurrActivity(), null);
        }
    }

    /**
     * An empty URL falls back to the built-in side page.
     */
    public static void openOnlineUrl(Activity activity, String uri) {
        if (StringUtil.isEmpty(uri)) {
            uri = "https://abs.ireaderm.net/zyhw/u/p/api.php?Act=sideApp";
        }
        Online.startOnlineURL(activity, uri, true);
    }

    public static void openPluginUpdate(Activity activity, DownloadTask task) {
        // A null task passes null to the updater instead of reading its download.
        PluginUpdater.start(activity, task == null ? null : task.download);
    }

    public static void openLbsPage(Activity activity, String uri, int tab) {
    }

    public static void openOnlineUrlAt(Activity activity, String uri, int tab) {
        // The activity is not used; the URL and tab index go straight to Online.startURL with an
        // empty third argument.
        Online.startURL(uri, tab, "");
    }

    public static void closeActivity(Activity activity) {
        activity.finish();
    }

    public static void  showPdfInstallDialog () {
        String  dialog_content = null;
        // The message depends on whether the PDF plugin is installed; when it is not, the
        // "is_unstall_pdf" preference is set to true before the dialog shows.
        if (PluginManager.isInstall("pluginwebdiff_pdf")) {
            dialog_content = APP.getString(R.string.pdf_need_unstall);
        } else {
            dialog_content = APP.getString(R.string.tanks_tip_confirm_download_pdf);
            SPHelper.getInstance().setBoolean("is_unstall_pdf", true);
        }

        APP.showDialog(APP.getString(R.string.tanks_tip), dialog_content, R.array.alert_btn_d, new ListenerDialogEvent() {

            @Override
            public void onEvent(int which, Object msg, Object obj, int tag) {
                // Only a which of 1 combined with a true msg starts the PDF plugin flow, on the
                // current activity.
                if (which == 1 && (boolean)msg) {
                    Plugin.startPluginPDF(APP.getCurrActivity());
                }
            }

        }, null);
    }

    public static void showOfficeInstallDialog () {
        String dialog_content = APP.getString(R.string.tanks_tip_confirm_download_office);
        APP.showDialog(APP.getString(R.string.tanks_tip), dialog_content, R.array.alert_btn_d, new ListenerDialogEvent() {

            @Override
            public void onEvent(int which, Object msg, Object obj, int tag) {
                // Only a which of 1 is acted on: a true msg opens the office plugin, and either
                // answer is logged as officePlugin.popin with 1 or 0.
                if (which == 1) {
                    boolean ok = (boolean)msg;
                    if (ok) {
                        Launcher.openOfficePlugin(APP.getCurrActivity());
                    }
                    BEvent.event("officePlugin.popin", ok ? 1 : 0);
                }
            }

        }, null);
    }

}
