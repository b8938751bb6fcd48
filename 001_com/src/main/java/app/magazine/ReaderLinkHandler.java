/*
 * Turns links tapped in the reader into actions by their scheme prefix. Store, plugin and page
 * routes open through PageRouter, ad video links start AdVideoActivity, chapter and ePub links
 * queue downloads into the book directory, and gift links open gift pages. Any other link reaching
 * handleLink() goes to an ACTION_VIEW intent. handleLink() is the general entry point, while
 * handleSerialBookLink(), openGiftSend() and handleChapAdvAction() take the series-book, gift and
 * chapter-ad links directly. Click reports go out through EventMapData with Util.clickEvent or
 * through BEvent and read the book and chapAdId fields, so setBook() and setChapAdId() need to run
 * before those links arrive.
 */
package app.magazine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import app.book.BaseBook;
import app.jalmefen.AccountInfo;
import app.download.DownloadInfoParser;
import app.gift.page.GiftTracker;
import app.navigation.PageRouter;
import app.util5.NetworkUtils;
import app.util2.StringUtil;

import com.vellelor.iReaderFree.R;
import com.torbedor.ad.ui.video.AdVideoActivity;
import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.chapserialbook.ChapSerialBookHelper;
import com.torbedor.iReader.chapserialbook.SerialBookBean;
import com.torbedor.iReader.core.ebk3.EBK3DownloadManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 处理阅读器内的链接点击，包括 iReaderStore、iReaderAdVideo、iReaderApp 等多种协议。
 */
public class ReaderLinkHandler {

    /**
     * Replacement for custom scheme prefixes when a link is turned into a plain web address.
     */
    public static final String HTTP_PREFIX = "http://";
    public static final String HTTPS_PREFIX = "https://";
    /**
     * Query parameter names read from download and ad links.
     */
    public static final String AD_ID_PARAM = "zyadid";
    public static final String BOOK_ID_PARAM = "bookid";
    public static final String CHAP_ID_PARAM = "chapid";
    public static final String BOOK_NAME_PARAM = "bookname";

    /**
     * Current book, read only by the click reports; handleLink() takes its own book argument for
     * downloads and ad logging.
     */
    public BaseBook book;
    /**
     * Must be non-empty for reportChapAdClick() to send anything.
     */
    public String chapAdId; // 章内广告 ID

    /**
     * 上报系列书加入书架的点击事件。
     */
    public final void reportJoinShelfClick(int cli_res_id, String cli_res_name) {
        // Series-book join-bookshelf event with the clicked book's id and name; the page and block
        // fields are fixed.
        EventMapData mapData = new EventMapData();
        mapData.page_type = "series_book";
        mapData.page_key = "";
        mapData.page_name = "系列书插页";
        mapData.cli_res_type = "join_bookshelf";
        mapData.cli_res_id = String.valueOf(cli_res_id);
        mapData.cli_res_name = cli_res_name;
        mapData.block_type = "series_book";
        mapData.block_name = "系列书";
        mapData.station_uid = "S156878826301586";
        Util.clickEvent(mapData, false);
    }

    /**
     * 打开广告视频播放界面。
     */
    public final void openAdVideo(Context context, String link) {
        if (TextUtils.isEmpty(link)) {
            return;
        }
        // When DeviceInfor.getNetType() returns -1, the network-error toast is shown and nothing
        // starts.
        if (DeviceInfor.getNetType(context) == -1) {
            APP.showToast(R.string.video_network_error);
            return;
        }
        String videoUrl = link.replace("iReaderAdVideo://", HTTP_PREFIX);
        Intent videoIntent = new Intent(context, AdVideoActivity.class);
        videoIntent.putExtra("VideoUrl", videoUrl);
        // The context must be an Activity, since the player is started for a result with request
        // code 8449.
        Activity activity = (Activity) context;
        activity.startActivityForResult(videoIntent, 8449);
    }

    /**
     * 处理章节广告插页链接。
     */
    public void handleChapAdvAction(Context context, String link) {
        if (TextUtils.isEmpty(link)) {
            return;
        }
        String action = link.replace("iReaderChapAdv://", "");
        String[] actionArray = action.split("@");
        String actionType = actionArray[0].replace("actionType.", "");
        String actionUrl = actionArray[1].replace("url=", "");
        if (actionType.equals("2")) {
            String storeUrl = actionUrl.replace("iReaderStore://", HTTP_PREFIX);
            Online.startURL(storeUrl, "");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(actionUrl);
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * 打开打赏弹窗或赠送道具页面。
     */
    public void openGiftSend(Activity activity, String reward, int bookId, String bookName, int chapterId) {
        if (TextUtils.isEmpty(reward)) {
            return;
        }

        boolean isGift = TextUtils.equals(reward, "iReaderGiftSend://1");
        if (isGift) {
            Bundle bundle = new Bundle();
            bundle.putString("id", String.valueOf(bookId));
            bundle.putInt("chapterId", chapterId);
            bundle.putInt("fromType", 2);
            bundle.putString("name", bookName);
            Context context = APP.getAppContext();
            // isPortrait comes from the application context's current orientation.
            boolean isFirstLevel = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            bundle.putBoolean("isPortrait", isFirstLevel);
            bundle.putBoolean("isInMultiWindowMode", APP.isInMultiWindowMode);
            bundle.putBoolean("isShowFinishAnim", false);
            bundle.putBoolean("isFullScreenContent", false);
            PageRouter.navigate(false, activity, PageRouter.buildPluginUrl("pluginwebdiff_bookstore2") + "/SendGiftDialogFragment", bundle, 8457, true);
            Util.overridePendingTransition(APP.getCurrActivity(), 0, 0);
            GiftTracker.reportGiftClick(String.valueOf(bookId), bookName);
        } else if (TextUtils.equals(reward, "iReaderGiftSend://2") || TextUtils.equals(reward, "iReaderGiftAudio://") || TextUtils.equals(reward, "iReaderGiftAudioTip://")) {
            int fromType = 0;
            String tabName = "";
            if (TextUtils.equals(reward, "iReaderGiftAudio://")) {
                fromType = 1;
                tabName = "voice";
            } else if (TextUtils.equals(reward, "iReaderGiftAudioTip://")) {
                fromType = 2;
                tabName = "text";
            } else {
                fromType = 0;
                tabName = "gift";
            }
            Bundle bundle = new Bundle();
            bundle.putString("id", String.valueOf(bookId));
            bundle.putInt("chapterId", chapterId);
            // The bundle's fromType is 2 in both branches; the value chosen per link goes into
            // giftType.
            bundle.putInt("fromType", 2);
            bundle.putInt("giftType", fromType);
            bundle.putString("name", bookName);
            PageRouter.navigate(true, activity, PageRouter.buildPluginUrl("pluginwebdiff_bookstore2") + "/SendGiftFragment", bundle, 8457, true);
            GiftTracker.reportGiftWindowClick(String.valueOf(bookId), bookName, tabName);
        }
    }

    /**
     * 下载章节 ebk3 文件。
     */
    public final void downloadBookFromLink(String link) {
        // Requires bookid, chapid and bookname query parameters; pk is optional and is added to
        // the download address when present. A non-numeric id throws inside the try and is only
        // logged.
        if (link == null) {
            return;
        }
        try {
            Uri parsedUri = Uri.parse(link);
            String bookIdStr = parsedUri.getQueryParameter(BOOK_ID_PARAM);
            String chapIdStr = parsedUri.getQueryParameter(CHAP_ID_PARAM);
            String name = parsedUri.getQueryParameter(BOOK_NAME_PARAM);
            String param = parsedUri.getQueryParameter("pk");

            if (TextUtils.isEmpty(bookIdStr) || TextUtils.isEmpty(chapIdStr) || TextUtils.isEmpty(name)) {
                return;
            }

            int bookId = Integer.parseInt(bookIdStr);
            int chapterId = Integer.parseInt(chapIdStr);
            String uri_str = Util.getBookChapDownloadURL(bookId, chapterId);
            if (!TextUtils.isEmpty(param)) {
                uri_str += "&pk=" + param;
            }
            uri_str = URL.appendURLParam(uri_str);

            String bookDir = PATH.getBookDir();
            // The file name is the raw bookname, so 《》 stay in it and only the toast text drops
            // them. Example: bookname 《A》 saves as 《A》.ebk3, and a repeat tap shows A in the
            // "exists" toast.
            String saveFile = bookDir + name + ".ebk3";
            // isInsideDir() rejects a name that resolves outside the book directory, such as one
            // containing ../, and the method returns without a message.
            if (!isInsideDir(bookDir, saveFile)) {
                return;
            }
            String showName = name.replace("《", "").replace("》", "");
            // An existing file is not downloaded again.
            if (FILE.isExist(saveFile)) {
                APP.showToast(APP.getString(R.string.txt_tip_bookexits) + showName);
                return;
            }else {
                // Fixed resource parameters passed to the download manager with the chapter
                // download address.
                HashMap<String, Object> tmp = new HashMap<>();
                tmp.put("getDRMAuth", false);
                tmp.put("bookVersion", 0);
                tmp.put("resourceName", "");
                tmp.put("resourceId", 0);
                tmp.put("resourceType", 0);
                tmp.put("resourceVersion", 0);
                EBK3DownloadManager.getInstance().addBookDownload(bookId, saveFile,
                        0, "", uri_str, tmp);
                APP.showToast(R.string.txt_tip_addbooktodownload);
            }

        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * 下载 ePub 书籍并显示进度对话框。
     */
    public final void downloadEpub(String bookName, String link) {
        // Downloads the whole book as ePub. Only bookid is read from the link, and the name comes
        // from the caller. The address is the manager's chapter fee URL with pk=EPS and the common
        // parameters appended.
        if (link == null) {
            return;
        }
        try {
            Uri parsedUri = Uri.parse(link);
            String bookIdStr = parsedUri.getQueryParameter(BOOK_ID_PARAM);

            if (TextUtils.isEmpty(bookIdStr) || TextUtils.isEmpty(bookName)) {
                return;
            }
            int bookId = Integer.parseInt(bookIdStr);
            EBK3DownloadManager downloadManager = EBK3DownloadManager.getInstance();
            String uri_str = downloadManager.getChapFeeUrl(bookId);
            uri_str = uri_str + "&pk=EPS";
            uri_str = URL.appendURLParam(uri_str);
            String bookDir = PATH.getBookDir();
            // The path uses the name as given and is checked against the book directory in the
            // same way as ebk3 downloads.
            String saveFile = bookDir + bookName + ".epub";
            if (!isInsideDir(bookDir, saveFile)) {
                return;
            }
            bookName = bookName.replace("《", "").replace("》", "");
            // Checked after the path check, so a rejected path returns before any toast.
            if (Device.d() == -1) {
                APP.showToast(R.string.tip_net_error);
                return;
            }
            // Session type 4 downloads to saveFile; cancelling the progress dialog cancels that
            // download.
            AccountInfo.getInstance().startSession(uri_str, saveFile, 4);
            APP.showProgressDialog(APP.getString(R.string.dealing_tip), new APP.ProgressCancelListener() {
                @Override
                public void onCancel(Object object) {
                    AccountInfo.getInstance().cancelDownload();
                }
            }, saveFile);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * 打开作者打赏页面。
     */
    public final void openGiftAuthor(String link) {
        if (link == null) {
            return;
        }
        try {
            String url = link.replace("iReaderGiftAuthor://", "");
            Bundle bundle = new Bundle();
            bundle.putBoolean("localChapterTail", true);
            if (!StringUtil.isEmpty(url)) {
                PageRouter.navigate(true, PluginRely.getCurrActivity(), url, bundle, -1, true);
            }
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * 处理系列书插页链接。
     */
    public boolean handleSerialBookLink(Activity context, ChapSerialBookHelper serialBookHelper, String link, int chapIndex, boolean zyModel) {
        // Handles the three series-book inserts for chapter chapIndex. It returns zyModel
        // unchanged except when a shelf link's book id equals chapIndex, which returns true. Book
        // links open the chosen book and report the click. Shelf links add the book if absent,
        // report it and clear the helper's chapter-inserted flag. More links open the insert's
        // body url.
        if (serialBookHelper == null) {
            return zyModel;
        }

        if (TextUtils.isEmpty(link)) {
            return zyModel;
        }

        // None of the three prefixes starts with another, so the order of these checks does not
        // change which branch runs.
        if (link.startsWith("iReaderSerialBook://")) {
            int index = parseSerialIndex(link, "iReaderSerialBook://");
            List<SerialBookBean.BodyBean.BookBean> serialBookBeans = serialBookHelper.getBookList2(chapIndex);
            // The index must fall inside the helper's book list for this chapter; -1 from
            // parseSerialIndex() or an index past the end returns early.
            if (serialBookBeans == null || index == -1 || index >= serialBookBeans.size()) {
                return zyModel;
            }
            SerialBookBean.BodyBean.BookBean bookBean = serialBookBeans.get(index);
            if (bookBean == null) {
                return zyModel;
            }
            String url = bookBean.getUrl();
            String bookName = bookBean.getName();
            int bookId = bookBean.getId();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFullScreenContent", false);
            PageRouter.navigate(true, context, url, bundle, 0, true);
            reportSerialBookClick(index, bookId, bookName);
        } else if (link.startsWith("iReaderSerialBookShelf://")) {
            if (Device.d() == -1) {
                APP.showToast(R.string.online_net_error_add_shelf);
                return zyModel;
            }

            int index = parseSerialIndex(link, "iReaderSerialBookShelf://");
            List<SerialBookBean.BodyBean.BookBean> serialBookBeans = serialBookHelper.getBookList2(chapIndex);
            if (serialBookBeans == null || index == -1 || index >= serialBookBeans.size()) {
                return zyModel;
            }
            SerialBookBean.BodyBean.BookBean bookBean = serialBookBeans.get(index);
            if (bookBean == null) {
                return zyModel;
            }

            int bookId = bookBean.getId();
            if (!PluginRely.isExistInBookshelf(bookId)) {
                PluginRely.addToBookShelf(bookId);
            }
            // 上报加入书架点击
            reportJoinShelfClick(bookId, bookBean.getName());
            // Cleared even when the book was already on the shelf.
            serialBookHelper.setChapterInserted(false);
            if (bookId == chapIndex) {
                zyModel = true;
                return zyModel;
            }
        } else if (link.startsWith("iReaderSerialBookMore://")) {
            String url = serialBookHelper.getBodyUrl(chapIndex);
            if (StringUtil.isEmpty(url)) {
                return zyModel;
            }
            if (NetworkUtils.isUnsupportedDevice()) {
                APP.showToast(R.string.tip_net_error);
                return zyModel;
            }
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFullScreenContent", false);
            PageRouter.navigate(true, context, url, bundle, 0, true);
        }
        return zyModel;
    }

    /**
     * 解析系列书链接中的索引。
     */
    public final int parseSerialIndex(String href, String prefix) {
        String[] split = href.split(prefix);
        int index = -1;
        if (split.length > 1) {
            String indexStr = split[1];
            if (!StringUtil.isEmpty(indexStr) && indexStr.length() == 1) {
                index = Integer.parseInt(indexStr);
                index -= 1;
            }
        }
        // Limits the result to the three insert slots, so "0" and digits above 3 give -1.
        if (index < 0 || index > 2) {
            index = -1;
        }
        return index;
    }

    /**
     * 根据类型处理不同的链接。
     */
    public void handleLink(Context context, BaseBook book, String href) {
        // Prefixes are checked in a fixed order and the first match returns; any exception,
        // including one from a null href, is caught and logged.
        try {
            if (href.startsWith("iReaderStore://")) {
                String url = href.replace("iReaderStore://", HTTP_PREFIX);
                PageRouter.navigate(true, APP.getCurrActivity(), url, null, -1, true);
                reportChapAdClick();
                return;
            }
            if (href.startsWith("iReaderAdVideo://")) {
                openAdVideo(context, href);
                return;
            }
            if (href.startsWith("iReaderAudio://")) {
                // 音频链接不做处理
                return;
            }
            if (href.startsWith("iReaderApp://")) {
                // App links go to DownloadInfoParser and are then passed with the book to
                // logAdLinkParams().
                DownloadInfoParser.startFromUri(APP.getCurrActivity(), href);
                logAdLinkParams(book, href);
                return;
            }
            if (href.startsWith("iReaderChap://")) {
                downloadBookFromLink(href);
                return;
            }
            if (href.startsWith("iReaderGiftAuthor://")) {
                openGiftAuthor(href);
                return;
            }
            if (href.startsWith("iReaderEpub://")) {
                // ePub downloads need the book's item, whose name becomes the file name; without
                // it the link is ignored.
                if (book != null && book.getBookItem() != null) {
                    downloadEpub(book.getBookItem().mName, href);
                }
                return;
            }
            if (href.startsWith("plugin://") || href.startsWith("page://")) {
                PageRouter.navigate(true, APP.getCurrActivity(), href, null, -1, true);
                reportChapAdClick();
                return;
            }
            String url = href;
            if (!href.startsWith("/") && !href.toLowerCase().startsWith(HTTP_PREFIX) && !href.toLowerCase().startsWith(HTTPS_PREFIX)) {
                url = HTTP_PREFIX + href;
            }
            // Book status is cleared before the external intent starts.
            APP.clearBookStatus();
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(browserIntent);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * 读取广告链接的 zyadid 参数。
     */
    public final void logAdLinkParams(BaseBook book, String href) {
        // Collects the book id and current chapter index, both 0 without a book, and reads the
        // zyadid parameter; a null href returns after the ids are collected, and parse errors are
        // logged.
        int bookId = 0;
        int chapId = 0;
        if (book != null) {
            BookItem bookItem = book.getBookItem();
            if (bookItem != null) {
                bookId = bookItem.mBookID;
            }
            chapId = book.getChapIndexCur();
        }
        if (href == null) {
            return;
        }
        try {
            Uri parsedUri = Uri.parse(href);
            parsedUri.getQueryParameter(AD_ID_PARAM);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * 上报系列书插页的点击。
     */
    public final void reportSerialBookClick(int blockPos, int bookId, String bookName) {
        EventMapData mapData = new EventMapData();
        mapData.page_type = "series_book";
        mapData.page_key = "";
        mapData.page_name = "系列书插页";
        mapData.cli_res_type = "bk";
        mapData.block_type = "bk";
        // Resource and block ids are filled only when the book field has an item; blockPos is the
        // zero-based slot from parseSerialIndex().
        if (book != null && book.getBookItem() != null) {
            mapData.cli_res_id = String.valueOf(bookId);
            mapData.cli_res_name = bookName;
            mapData.block_name = bookName;
            mapData.block_id = String.valueOf(bookId);
        }
        mapData.block_pos = String.valueOf(blockPos);
        mapData.station_uid = "S156878750913484";
        Util.clickEvent(mapData, false);
    }

    /**
     * 上报章节广告的点击事件。
     */
    public final void reportChapAdClick() {
        LOG.D("chapad2", "reportChapAdClickEvent mBook: " + book + " " + "mChapPageAdId: " + chapAdId);
        // Sends nothing unless the book field has an item and chapAdId is set; the event uses the
        // book name as page name, the book id as page key and the ad id as the clicked resource.
        if (book != null && book.getBookItem() != null && !TextUtils.isEmpty(chapAdId)) {
            String bookId = "" + book.getBookItem().mBookID;
            String bookName = book.getBookItem().mName;

            Map<String, String> map = new ArrayMap<>();
            map.put("page_type", "reading");
            map.put("page_name", bookName);
            map.put("page_key", bookId);
            map.put("cli_res_type", "ad");
            map.put("cli_res_id", chapAdId);
            BEvent.clickEvent(map, true, null);
            LOG.D("chapad2", "reportChapAdClickEvent done, bookId: " + bookId + " bookName: " + bookName + " mChapPageAdId: " + chapAdId);
        }
    }

    /**
     * Both paths are made canonical, which resolves . and .. segments, and the target must start
     * with the base plus a separator, so the base directory itself does not count as inside. A
     * null base is treated as the empty path, and any IOException yields false.
     */
    private static boolean isInsideDir(String baseDir, String filePath) {
        try {
            String base = new File(baseDir == null ? "" : baseDir).getCanonicalPath();
            String target = new File(filePath).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            LOG.e(e);
            return false;
        }
    }

    public void setBook(BaseBook book) {
        this.book = book;
    }

    public void setChapAdId(String chapAdId) {
        this.chapAdId = chapAdId;
    }
}
