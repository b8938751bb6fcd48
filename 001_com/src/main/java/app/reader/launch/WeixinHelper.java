/*
 * Turns deep-link intents and JSON commands into book downloads, book opening, online pages, shelf
 * additions or a login screen. handleIntent and handleSchemeIntent decode a Base64 JSON payload
 * from the URI and send it by its Action to handleReadCommand, handleDownloadCommand,
 * openOnlineUrl or the shelf code. Download payloads go through parseDownloadJson, which fills a
 * BookDownloadInfo and picks one of three paths: start at once, ask before replacing an existing
 * copy, or open a cartoon. pendingShareBookId and fromAuthorLogin are static state shared across
 * calls, so later callers such as reportShareClick see what an earlier intent set.
 */
package app.reader.launch;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.LauncherByType;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.ui.ShelfCache;
import w8.CartoonBookUtil;
import com.torbedor.iReader.core.ebk3.EBK3DownloadManager;
import com.torbedor.iReader.core.serializedEpub.bean.BookCatalog;
import com.torbedor.iReader.core.serializedEpub.bean.IxbeBexFeeInfo;
import com.torbedor.iReader.local.filelocal.LocalBookFragment;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.online.ui.CustomWebView;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.BaseHttpRequest;

import java.util.HashMap;

import net.jalvovia.HttpEventListener;

import org.json.JSONObject;

import app.book.Ebk3Book;

import app.ixbebex.ReadOrderDispatcher;
import app.ixbebex.TaskManager;

import app.pack.ChapDownloadManager;

import app.task2.Notifier;
import app.task2.StateObserver;

import app.qrcode.QrParser;

import app.navigation.PageRouter;

import app.util5.StorageUtils;
import app.util2.StringUtil;

public class WeixinHelper {
    public static final String SCHEME = "zhangyueireader";
    public static final String ANDROID_SCHEME = "androidzhangyueireader";
    /**
     * Set when an addBookShelf action adds a book; reportShareClick reports a click only for this
     * id and then resets it to 0, so each addition is reported at most once.
     */
    public static int pendingShareBookId = 0;
    public static final String HYBRID = "hybrid";
    /**
     * Set to true by the hybrid "author/login" branch of handleIntent before the login screen
     * opens; it is read and cleared through isFromAuthorLogin and setFromAuthorLogin.
     */
    public static boolean fromAuthorLogin = false;


    /**
     * Mutable holder that parseDownloadJson fills and startDownload reads; the same instance is
     * passed through the replace dialog so a confirmed replace restarts with identical data.
     */
    public static class BookDownloadInfo {
        public int bookId;
        public String fileName;
        public String downloadUrl;
        public boolean isIxbeBex;
        /**
         * True only when neither a database record nor a file exists for the path; startDownload
         * then posts message 8005 after queuing the download.
         */
        public boolean isNewFile;
        /**
         * Copied into IxbeBexFeeInfo.startIndex for pack downloads; the EBK3 path does not use it.
         */
        public int startChapter;
        public boolean drmAuth;
        public int bookVersion;
        public BookCatalog bookCatalog;
    }

    /**
     * fileName must contain a dot, because lastIndexOf returns -1 otherwise and substring(0, -1)
     * throws. For example "novel.ebk3" gives "novel" for the toasts.
     */
    public static void startDownload(final BookDownloadInfo info) {
        final String fileBaseName = info.fileName.substring(0, (info.fileName.lastIndexOf(".")));
        if (info.isIxbeBex) {
            final IxbeBexFeeInfo packFee = new IxbeBexFeeInfo();
            packFee.bookName = info.fileName;
            packFee.bookId = info.bookId;
            packFee.startIndex = info.startChapter;
            packFee.downloadURL = info.downloadUrl;
            // The pack download is posted to the main thread. Its observer shows a toast only on
            // failure, so a successful download shows no message from here.
            IreaderApplication.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ReadOrderDispatcher.getInstance().postIxbeBexDownloadWithListener(info.bookCatalog, 4, packFee, new StateObserver() {

                        @Override
                        public void onResult(Notifier notifier, boolean success, Object result) {
                            if (!success) {
                                APP.showToast(fileBaseName
                                        + APP.getString(R.string.download_fail));
                            }
                        }
                    }, null);
                }
            });
        } else {
            // For the EBK3 path the progress dialog is hidden at once, because the download
            // manager tracks the file by path from here on.
            APP.hideProgressDialog();
            String filePath = PATH.getBookDir() + info.fileName;
            // A task already known for this path is resumed only if it is not running, so
            // repeating the command does not start a second copy. Either way the completion tip
            // below is still shown.
            if (EBK3DownloadManager.getInstance().isDownloaded(filePath)) {
                if (!EBK3DownloadManager.getInstance().isRunning(filePath))
                    EBK3DownloadManager.getInstance().resumeTask(filePath);
            } else {
                // Extra download parameters; the resource entries are added only when the catalog
                // carries resource info, otherwise only the DRM flag and version are sent.
                HashMap<String, Object> map = new HashMap<>();
                map.put("getDRMAuth", info.drmAuth);
                map.put("bookVersion", info.bookVersion);
                if (info.bookCatalog != null && info.bookCatalog.catalogResInfo != null) {
                    map.put("resourceName", info.bookCatalog.catalogResInfo.resourceName);
                    map.put("resourceId", info.bookCatalog.catalogResInfo.resourceId);
                    map.put("resourceType", info.bookCatalog.type);
                    map.put("resourceVersion", info.bookCatalog.catalogResInfo.resourceVersion);
                }
                EBK3DownloadManager.getInstance().addBookDownload(info.bookId, filePath, 0, "", URL.appendURLParam(info.downloadUrl), map);
                if (info.isNewFile) {
                    Message msg = new Message();
                    msg.what = 8005;
                    APP.sendMessage(msg);
                }
            }
            APP.showToast(fileBaseName
                    + APP.getString(R.string.book_download_complete_tip));
        }
    }


    public static void onDownloadJson(String jsonDataString, boolean fromHttp) {
        parseDownloadJson(jsonDataString, fromHttp);
    }

    /**
     * When fromHttp is true the payload sits under a "Data" key of the HTTP response; otherwise
     * the string is the payload itself. Any parse error, including a missing object, is caught and
     * reported through showDownloadFailed.
     */
    public static void parseDownloadJson(String jsonDataString, boolean fromHttp) {
        try {
            JSONObject obj = null;
            if (fromHttp)
                obj = new JSONObject(jsonDataString).optJSONObject("Data");
            else
                obj = new JSONObject(jsonDataString);

            BookDownloadInfo info = new BookDownloadInfo();
            // optString returns an empty string when "FileId" is missing, so Integer.valueOf
            // throws NumberFormatException, and the catch block turns that into the failure toast.
            info.bookId = Integer.valueOf(obj.optString("FileId"));
            info.fileName = Util.getLegalFileName(obj.optString("FileName"));
            info.downloadUrl = obj.optString("DownloadURL");
            info.startChapter = obj.optInt("ChapterId");
            info.bookVersion = obj.optInt("Version");
            // DRM authorization defaults to true when the key is absent.
            info.drmAuth = obj.optBoolean("getDrmAuth", true);

            if (StringUtil.isBlank(info.downloadUrl)) {
                showDownloadFailed();
                return;
            }

            info.isIxbeBex = false;

            int type = obj.optInt("Type");
            // The catalog arrives as a nested JSON string and is bound to BookCatalog by fastjson.
            // Without a catalog the book is always treated as a plain EBK3 download.
            info.bookCatalog = JSON.parseObject(obj.optString("bookCatalog"), BookCatalog.class);
            if (info.bookCatalog != null) {
                // Special catalog types skip downloading entirely: the cartoon opens from chapter
                // 1, the progress dialog closes and message 10110 is sent.
                if (CartoonBookUtil.isSpecialType(info.bookCatalog.type)) {
                    CartoonBookUtil.openCartoon(info.bookId, 1, 1);
                    APP.hideProgressDialog();
                    APP.sendEmptyMessage(10110);
                    return;
                }
                // A pack download is chosen only when bookType is 1 and Type is 2 or 5. For
                // example, bookType 1 with Type 3 still goes down the EBK3 path.
                if (info.bookCatalog.bookType == 1) {
                    info.isIxbeBex = (type == 2 || type == 5);
                }
            }

            info.isNewFile = false;
            if (info.isIxbeBex) {
                startDownload(info);
            } else {
                // Existing copies are checked before downloading. A database record with
                // mDownStatus 0 asks to replace a shelf book. Any other status resumes through
                // startDownload. A file on disk with no record asks to replace a local file. Only
                // when nothing exists is the book marked new.
                String filePath = PATH.getBookDir() + info.fileName;
                BookItem bookItem = DBAdapter.getInstance().queryBook(filePath);
                if (bookItem != null) {
                    if (bookItem.mDownStatus == 0) {
                        showDeleteBookDialog(true, bookItem.mID, info);
                    } else {
                        startDownload(info);
                    }
                } else {
                    if (FILE.isExist(filePath)) {
                        showDeleteBookDialog(false, -1, info);
                    } else {
                        info.isNewFile = true;
                        startDownload(info);
                    }
                }
            }
        } catch (Exception e) {
            LOG.e(e);
            showDownloadFailed();
        }
    }

    /**
     * bookId is the database id used to drop the shelf cache entry; -1 means the book came only
     * from a loose file and no shelf entry is touched.
     */
    public static void showDeleteBookDialog(boolean inBookshelf, final long bookId, final BookDownloadInfo info) {
        APP.hideProgressDialog();
        String string = APP.getString(inBookshelf ? R.string.weixin_has_in_bookshelf_tip
                : R.string.weixin_has_in_local_tip);

        APP.showDialog(APP.getString(R.string.add_book),
                string, R.array.alert_btn_d, new IDefaultFooterListener() {

                    @Override
                    public void onEvent(int index, Object obj) {
                        // Only button index 11 acts; any other index closes the dialog and leaves
                        // the book as it is.
                        if (index == 11) {
                            boolean isChapterPack = false;
                            if (bookId != -1
                                    && ShelfCache.getInstance().containsBook(bookId)) {
                                ShelfCache.getInstance().removeById(bookId);
                            }
                            String filePath = PATH.getBookDir() + info.fileName;
                            // The download manager's record is removed before the file is deleted,
                            // so a later isDownloaded check does not find a stale entry and resume
                            // instead of restarting.
                            isChapterPack = EBK3DownloadManager.getInstance().isDownloaded(filePath);
                            if (isChapterPack) {
                                EBK3DownloadManager.getInstance().removeBook(filePath);
                            }

                            FILE.delete(filePath);
                            FILE.delete(PATH.getBookCachePathNamePostfix(filePath));
                            DBAdapter.getInstance().deleteBook(filePath);

                            // Restarts the download with the same info. isNewFile is still false
                            // from parsing, so no 8005 message is posted for a replaced book.
                            WeixinHelper.onDownloadInfo(info);
                        }
                    }
                }, null);
    }


    public static void onDownloadInfo(BookDownloadInfo info) {
        startDownload(info);
    }

    public static void onDownloadFailed() {
        showDownloadFailed();
    }

    /**
     * Two payload shapes are accepted. With a "Command" object, its Data.URL is fetched and the
     * response is parsed as an HTTP payload. Without it, obj itself is the download payload. A
     * Command with no Data, or a blank URL, returns silently with no toast.
     */
    public static void handleDownloadCommand(JSONObject obj) {
        try {
            JSONObject objCommand = obj.optJSONObject("Command");
            if (objCommand != null) {
                JSONObject objData = objCommand.optJSONObject("Data");
                if (objData != null) {
                    String url = objData.optString("URL");
                    if (StringUtil.isBlank(url)) {
                        return;
                    }

                    final HttpChannel ch = new HttpChannel();
                    ch.setListener(new HttpEventListener() {

                        @Override
                        public void onHttpEvent(BaseHttpRequest event, int eventType, Object param) {
                            // 5 carries the response body, 0 reports a failed request
                            switch (eventType) {
                                case 5:
                                    if (param != null) {
                                        onDownloadJson((String) param, true);
                                    }
                                    break;
                                case 0:
                                    onDownloadFailed();
                                    break;
                            }
                        }
                    });
                    ch.getString(URL.appendURLParamNoSign(url));
                    // Cancelling the progress dialog stops the HTTP request and also cancels the
                    // front task, so a response that is already queued is not processed.
                    APP.showProgressDialog(APP.getString(R.string.dealing_tip), new APP.ProgressCancelListener() {

                        @Override
                        public void onCancel(Object obj) {
                            ch.cancel();
                            TaskManager.getShared().postCancelFrontTask();
                        }
                    });
                }
            } else {
                parseDownloadJson(obj.toString(), false);
            }
        } catch (Exception e) {
            showDownloadFailed();
        }
    }

    public static void showDownloadFailed() {
        APP.hideProgressDialog();
        APP.showToast(APP.getString(R.string.download_fail));
    }


    /**
     * Opens a book from a read command, downloading it first if needed. Type defaults to 2. For
     * type 2, ChapterId is one-based and becomes zero-based: ChapterId 3 gives index 2, and a
     * missing ChapterId gives -1. Other types always use -1.
     */
    public static void handleReadCommand(JSONObject obj) {
        try {
            String filename = obj.optString("FileName", "");
            filename = Util.getLegalFileName(filename);
            String filePath = PATH.getBookDir() + filename;
            int fileId = obj.optInt("FileId");
            String downloadUrl = obj.optString("DownloadURL");
            int version = obj.optInt("Version");
            boolean auth = obj.optBoolean("getDrmAuth", true);
            int type = obj.optInt("Type", 2);
            int chapterId = -1;
            if (type == 2) {
                chapterId = obj.optInt("ChapterId", 0) - 1;
            }
            String bookResName = "";
            int bookResId = 0;
            int bookResType = 0;
            int bookResVersion = 0;
            // Catalog values come from the "data" object: genreName, genreId and orderId map to
            // resource name, id and version. When the catalog or its data is missing they stay
            // empty or zero.
            JSONObject catalog = obj.optJSONObject("bookCatalog");
            if (catalog != null) {
                JSONObject catalogData = catalog.optJSONObject("data");
                bookResType = catalog.optInt("type");
                if (catalogData != null) {
                    bookResName = catalogData.optString("genreName");
                    bookResId = catalogData.optInt("genreId");
                    bookResVersion = catalogData.optInt("orderId");
                }
            }

            // A path the EBK3 manager already counts as downloaded only shows the completion tip
            // and returns, without opening the book.
            boolean isChapterDownloaded = EBK3DownloadManager.getInstance().isDownloaded(filePath);
            if (isChapterDownloaded) {
                APP.showToast(APP.getString(R.string.book_download_complete_tip));
                return;
            }

            // A file with an open-failure marker is treated as corrupt. It and its cache are
            // deleted so the code below downloads it again instead of opening it.
            if (FILE.isExist(filePath) && FILE.isExist(PATH.getBookNameCheckOpenFail(filePath))) {
                FILE.delete(PATH.getBookCachePathNamePostfix(filePath));
                FILE.delete(filePath);
            }

            if (FILE.isExist(filePath)) {
                ChapDownloadManager.openBook(filePath, chapterId, true);
                return;
            }

            // Storage is checked only when a download is needed; an existing file opens even
            // without mounted storage.
            if (!StorageUtils.isExternalStorageMounted()) {
                APP.showToast(APP.getString(R.string.tip_sdcard_error));
                return;
            }

            if (!StorageUtils.hasMinimumFreeSpace()) {
                APP.showToast(APP.getString(R.string.storage_not_min_freeSpcae));
                return;
            }

            switch (type) {
                case 1:
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("getDRMAuth", auth);
                    map.put("bookVersion", version);
                    map.put("resourceName", bookResName);
                    map.put("resourceId", bookResId);
                    map.put("resourceType", bookResType);
                    map.put("resourceVersion", bookResVersion);
                    String key = EBK3DownloadManager.getInstance().addBookDownload(fileId, filePath, 0, "", downloadUrl, map);
                    // addBookDownload returns the task key; the opening progress is shown only
                    // when that task is neither running nor waiting.
                    if (!EBK3DownloadManager.getInstance().isRunning(key) && !EBK3DownloadManager.getInstance().isWaiting(key)) {
                        EBK3DownloadManager.showOpeningProgress(APP.getString(R.string.opening_tip), filePath);
                    }
                    break;
                case 2:
                    // A type 2 book whose chapter is already in the file opens directly. A missing
                    // chapter is queued unless its chapter file is already downloaded, in which
                    // case only the tip is shown. Types other than 1 and 2 do nothing after the
                    // storage checks.
                    if (Ebk3Book.isChapterMissing(filePath, chapterId)) {
                        String key2 = PATH.getChapPathName(fileId, chapterId);
                        if (ChapDownloadManager.getInstance().isDownloaded(key2)) {
                            APP.showToast(R.string.book_download_complete_tip);
                            return;
                        }
                        String downloadId = ChapDownloadManager.getInstance().addTask(fileId, chapterId, filePath, "",
                                downloadUrl);
                        ChapDownloadManager.showOpeningProgress(APP.getString(R.string.opening_tip), downloadId);
                    } else {
                        ChapDownloadManager.openBook(filePath, chapterId, false);
                    }
                    break;
            }

        } catch (Exception e) {
            LOG.e(e);
            showDownloadFailed();
        }
    }

    public static void handleIntentWithoutCommand(CustomWebView webView, Intent intent, Object... obj) {
        handleIntent(webView, intent, false, obj);
    }

    /**
     * Teenager mode blocks every jump with a toast before the URI is read. Scheme payloads are
     * acted on only when webView is null. A hybrid URI is handled whatever webView is. Every
     * exception, including a null URI, is logged and swallowed.
     */
    public static void handleIntent(CustomWebView webView, Intent intent, Boolean execCommand, Object... obj) {
        if (Account.getInstance().isTeenagerMode()) {
            PluginRely.showToast("您当前正处于青少年模式，不支持跳转");
            return;
        }
        try {
            Uri uriData = intent.getData();
            String scheme = intent.getScheme();
            String str = uriData.toString();
            if (!TextUtils.isEmpty(scheme)
                    && (scheme.equalsIgnoreCase(SCHEME) || scheme.equalsIgnoreCase(ANDROID_SCHEME))) {
                String base64String = str.substring(scheme.length() + 3);
                byte[] bJson = Base64.decode(base64String, Base64.DEFAULT);
                // Decoded with the platform default charset, which is UTF-8 on Android.
                String jsonString = new String(bJson);
                if (!StringUtil.isBlank(jsonString)) {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    String dataStr = jsonObj.optString("Data");
                    if (webView == null) {
                        // Here "Data" is itself a JSON string holding Action and a nested Data
                        // object, so it is parsed a second time. handleSchemeIntent expects a flat
                        // object instead.
                        jsonObj = new JSONObject(dataStr);
                        String action = jsonObj.optString("Action", "");
                        JSONObject obj2 = jsonObj.optJSONObject("Data");

                        if (action.equalsIgnoreCase("weixin_read")) {
                            APP.isWeixinOpen = true;
                            WeixinHelper.handleReadCommand(obj2);
                        } else if (action.equalsIgnoreCase("weixin_download")) {
                            WeixinHelper.handleDownloadCommand(obj2);
                        } else if (action.equalsIgnoreCase("weixin_online")) {
                            String webUrl = obj2.optString("url", "");
                            // A weixin_online URL that is valid QR content opens the local book
                            // page in Wi-Fi transfer mode. Any other URL opens as an online page.
                            if (QrParser.isValidQrContent(webUrl)) {
                                Bundle data = new Bundle();
                                data.putBoolean("IS_FROM_WIFISENDBOOK", true);
                                data.putString("WIFI_SERVER_URL", webUrl);
                                PageRouter.navigate(true, APP.getCurrActivity(), PageRouter.buildPageUrl(LocalBookFragment.class.getSimpleName()), data, -1, true);
                            } else {
                                WeixinHelper.openOnlineUrl(obj2);
                            }
                        } else if ("addBookShelf".equalsIgnoreCase(action)) {
                            int bookId = obj2.optInt("BookId", 0);
                            int bookType = obj2.optInt("BookType");

                            String bookName = obj2.optString("BookName");
                            if (bookId > 0) {
                                // Book types 27 and 26 are added by album parameters, with the
                                // name passed through the SQL special-character filter. Other
                                // types are added by id alone. A BookId of 0 or less adds nothing.
                                if (bookType == 27 || bookType == 26) {
                                    HashMap<String, String> params = new HashMap<>();
                                    params.put("type", String.valueOf(bookType));
                                    params.put("albumId", String.valueOf(bookId));
                                    params.put("albumName", Util.filterSqlSpecialCharacter(bookName));
                                    PluginRely.add2Bookshelf(params);
                                } else {
                                    PluginRely.addToBookShelf(bookId);
                                }
                                pendingShareBookId = bookId;
                            }
                        } else if (execCommand) {
                            new JavascriptAction().do_command(dataStr);
                        }
                    }
                }
            } else if (str.toLowerCase().contains(HYBRID)) {
                // Takes the text between "hybrid/" and the first "?". For example
                // ".../hybrid/author/login?x=1" gives "author/login". A URI without "?" makes
                // substring throw, and the catch logs it.
                String functionName = str.substring(str.indexOf(HYBRID) + HYBRID.length() + 1, str.indexOf("?"));
                if (TextUtils.equals(functionName, "author/login")) {
                    WeixinHelper.fromAuthorLogin = true;
                    WeixinHelper.startLoginActivity(webView, str, obj);
                }
            }
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * A missing or empty url does nothing; otherwise the unsigned app parameters are added before
     * the page opens.
     */
    public static void openOnlineUrl(JSONObject obj) {
        String url = obj.optString("url", "");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        url = URL.appendURLParamNoSign(url);
        Online.startUrl(url, false, false);
    }

    public static void startLoginActivity(CustomWebView webView, String jsonData, Object... obj) {
        Activity activity;
        // The web view's own activity is preferred; if it is not an Activity, the current app
        // activity is used. An embedded activity is swapped for its parent so the result comes
        // back to the host.
        if (webView != null && webView.getContext() instanceof Activity) {
            activity = (Activity) webView.getContext();
        } else {
            activity = APP.getCurrActivity();
        }
        if (activity.getParent() != null) {
            activity = activity.getParent();
        }
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("data", jsonData);
        // With no extra arguments the launcher is JSAuthor. If the first argument is the ORDER
        // constant (compared by reference), it is ORDER. Any other first argument sets no
        // LauncherBy extra at all.
        if (obj == null || obj.length < 1) {
            intent.putExtra("LauncherBy", LauncherByType.JSAuthor);
        } else if (obj[0] == LauncherByType.ORDER) {
            intent.putExtra("LauncherBy", LauncherByType.ORDER);
        }
        // Request code 8451 identifies this login in the starting activity's onActivityResult.
        activity.startActivityForResult(intent, 8451);
        Util.overridePendingTransition(activity, R.anim.push_bottom_in, R.anim.options_panel_out);
    }

    public static boolean isFromAuthorLogin() {
        return fromAuthorLogin;

    }

    public static void setFromAuthorLogin(boolean fromAuthorLogin) {
        WeixinHelper.fromAuthorLogin = fromAuthorLogin;
    }

    /**
     * Handles only the android scheme, and its decoded JSON is flat: Action and Data sit at the
     * top level. weixin_online here always opens the URL, without the QR check that handleIntent
     * makes.
     */
    public static void handleSchemeIntent(Intent intent) {
        if (Account.getInstance().isTeenagerMode()) {
            PluginRely.showToast("您当前正处于青少年模式，不支持跳转");
            return;
        }
        try {
            Uri uriData = intent.getData();
            String scheme = intent.getScheme();
            if (!TextUtils.isEmpty(scheme)
                    && scheme.equalsIgnoreCase(ANDROID_SCHEME)) {
                String base64String = uriData.toString().substring(scheme
                        .length() + 3);
                byte[] bJson = Base64.decode(base64String, Base64.DEFAULT);
                String jsonString = new String(bJson);
                if (!TextUtils.isEmpty(jsonString)) {
                    JSONObject obj = new JSONObject(jsonString);
                    String action = obj.optString("Action", "");
                    JSONObject obj2 = obj.optJSONObject("Data");

                    if (action.equalsIgnoreCase("weixin_read")) {
                        APP.isWeixinOpen = true;
                        handleReadCommand(obj2);
                    } else if (action.equalsIgnoreCase("weixin_download")) {
                        handleDownloadCommand(obj2);
                    } else if (action.equalsIgnoreCase("weixin_online")) {
                        WeixinHelper.openOnlineUrl(obj2);
                    }
                }
            }
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * Reports a bookshelf share-join click only for the book most recently added through an
     * addBookShelf intent; any other id, or no pending id, does nothing.
     */
    public static void reportShareClick(int bookId, String cli_res_name) {
        if (pendingShareBookId > 0 && bookId == pendingShareBookId) {
            EventMapData data = new EventMapData();
            data.page_type = "bookshelf";
            data.page_name = "书架";
            data.cli_res_type = "share_join";
            data.cli_res_id = String.valueOf(pendingShareBookId);
            data.cli_res_name = cli_res_name;
            Util.clickEvent(data);

            pendingShareBookId = 0;
        }
    }

    /**
     * A bookId of 0 returns an empty string. Otherwise the share URL carries the book id, user
     * name, device P2 and app version. For example, id 123 adds "&bid=123" followed by the user
     * parameters.
     */
    public static String buildShareUrl(int bookId) {
        String url = "";
        if (bookId != 0) {
            url = URL.URL_WEIXIN_SHARE + "&bid=" + bookId + "&shareusr=" + Account.getInstance().getUserName() + "&p2=" + Device.P2 + "&p3="
                    + Device.APP_UPDATE_VERSION + "&fid=41" + "&ref=bokkshelf";
        }
        return url;

    }
}
