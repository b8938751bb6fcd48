/*
 * Routes taps on links inside book content by their scheme prefix. Store links open the online
 * store, and app links go to DownloadInfoParser and are reported as an event. Chapter links queue
 * an EBK3 chapter download, epub links open an epub chapter, and any other value is opened as a
 * web address with ACTION_VIEW. Query parameters named by the constants are read with
 * Uri.getQueryParameter. Handlers show a toast for an existing file or a missing network, and
 * catch exceptions so a bad link only logs a stack trace.
 */
package app.popup2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.download.DownloadInfoParser;

import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.read.R;

import app.book.BaseBook;

import com.torbedor.iReader.core.ebk3.EBK3DownloadManager;

import java.util.HashMap;

import app.bookopen.BookOpener;

/**
 * 内嵌网页点击事件路由。
 * <p>
 * 处理网页中的各类事件点击导航。
 */
public class BookLinkRouter {

    public static final String HTTP_PREFIX = "http://";

    // 链接中的参数名
    public static final String BOOK_NAME_KEY = "bookname";
    public static final String CHAPTER_ID_KEY = "chapid";
    public static final String BOOK_ID_KEY = "bookid";
    public static final String ZYAD_ID_KEY = "zyadid";

    private void handleEpubLink(Activity_RalvoLia_TXT activity, BaseBook book, String linkUrl) {
        if (linkUrl == null) {
            return;
        }

        try {
            // Needs book and its BookItem to be non-null; routeLink checks both before calling.
            String bookName = book.getBook().mName;
            String bookIdStr = Uri.parse(linkUrl).getQueryParameter(BOOK_ID_KEY);
            if (TextUtils.isEmpty(bookIdStr)) {
                return;
            }

            if (TextUtils.isEmpty(bookName)) {
                return;
            }

            int bookId = Integer.parseInt(bookIdStr);
            String bookURL = EBK3DownloadManager.getInstance().getChapFeeUrl(bookId);
            URL.appendURLParam(bookURL + "&pk=" + "EPS");
            // The path is built from the raw name before the 《 》 marks are stripped. For a name
            // like 《A》, the file checked is 《A》.epub, while the toast shows A.
            String bookPath = PATH.getBookDir() + bookName + ".epub";
            bookName = bookName.replace("《", "");
            bookName = bookName.replace("》", "");
            if (FILE.isExist(bookPath)) {
                APP.showToast(APP.getString(R.string.txt_tip_bookexits) + bookName);
                return;
            }

            // A net type of -1 is treated as offline: a network error toast is shown and nothing
            // opens.
            if (Device.getNetType() == -1) {
                APP.showToast(R.string.tip_net_error);
                return;
            }

            if (APP.isDownloadRestricted()) {
                // When downloads are restricted, the activity's fgHelper is shown instead of
                // opening the chapter.
                activity.fgHelper.show();
            } else {
                BookOpener.getInstance().openChapter(activity, 10, bookIdStr, bookPath, 3, null, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 路由网页中的不同事件点击内容。
     *
     * @param activity 启动活跃的阅读器页面
     * @param book     当前小说
     * @param url      点击链接
     */
    public void routeLink(Activity_RalvoLia_TXT activity, BaseBook book, String url) {
        try {
            // Custom schemes are matched case-sensitively, while the web fallback compares http
            // and https in lower case. A null url throws inside the try and is only logged.
            if (url.startsWith("iReaderStore://")) {
                // 在线选书
                Online.openUrl(url.replace("iReaderStore://", "http://"), -1, "");
            } else if (url.startsWith("iReaderAdVideo://")) {
                // 广告视频链接
                handleAdVideo(activity, url);
            } else if (url.startsWith("iReaderAudio://")) {

            } else if (url.startsWith("iReaderApp://")) {
                // 运行第三方应用，并上报事件
                DownloadInfoParser.startFromUri(APP.getCurrActivity(), url);
                reportAdDownload(book, url);
            } else if (url.startsWith("iReaderChap://")) {
                handleChapterLink(url);
            } else if (url.startsWith("iReaderEpub://")) {
                if (book != null && book.getBook() != null) {
                    handleEpubLink(activity, book, url);
                }
            } else {
                // 默认使用基础协议
                if (!(url.startsWith("/") || url.toLowerCase().startsWith(HTTP_PREFIX) || url.toLowerCase().startsWith("https://"))) {
                    url = HTTP_PREFIX + url;
                }
                APP.clearBookStatus();
                Uri linkUri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, linkUri);
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleChapterLink(String linkUrl) {
        if (linkUrl == null) {
            return;
        }

        try {
            Uri linkUri = Uri.parse(linkUrl);
            String bookIdStr = linkUri.getQueryParameter(BOOK_ID_KEY);
            String chapIdStr = linkUri.getQueryParameter(CHAPTER_ID_KEY);
            String bookName = linkUri.getQueryParameter(BOOK_NAME_KEY);
            String pk = linkUri.getQueryParameter("pk");
            // bookid, chapid and bookname are all required. pk is optional and is appended only
            // when present.
            if (TextUtils.isEmpty(bookIdStr)) {
                return;
            }

            if (TextUtils.isEmpty(chapIdStr)) {
                return;
            }

            if (TextUtils.isEmpty(bookName)) {
                return;
            }

            // Non-numeric ids make parseInt throw NumberFormatException, which the catch below
            // logs.
            int bookId = Integer.parseInt(bookIdStr);
            int chapId = Integer.parseInt(chapIdStr);
            String url = buildChapterUrl(bookId, chapId);
            if (!TextUtils.isEmpty(pk)) {
                url = url + "&pk=" + pk;
            }
            String chapUrl = URL.appendURLParam(url);
            // 书名来自链接，去掉路径分隔符，防止写出书籍目录
            String chapPath = PATH.getBookDir() + bookName.replace("/", "") + ".ebk3";
            bookName = bookName.replace("《", "");
            bookName = bookName.replace("》", "");
            if (FILE.isExist(chapPath)) {
                APP.showToast(APP.getString(R.string.txt_tip_bookexits) + bookName);
                return;
            }
            // Fixed defaults for the download: no DRM check, and zero version and resource values.
            HashMap<String, Object> otherMap = new HashMap<>();
            otherMap.put("getDRMAuth", false);  //是否进行DRM认证
            otherMap.put("bookVersion", 0);  //书的version
            otherMap.put("resourceName", "");   //资源名称
            otherMap.put("resourceId", 0); //资源id
            otherMap.put("resourceType", 0); //资源类型
            otherMap.put("resourceVersion", 0); //资源version
            // The toast confirms that the download was queued, not that it finished.
            EBK3DownloadManager.getInstance().addBookDownload(bookId, chapPath, 0, "", chapUrl, otherMap);
            APP.showToast(R.string.txt_tip_addbooktodownload);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String buildChapterUrl(int bookId, int chapId) {
        // Returns an empty string when no chapter download URL is configured, and the pk suffix
        // may still be appended to that empty string.
        if (TextUtils.isEmpty(URL.chapterDownloadUrl)) {
            return "";
        }
        // For bookId 12 and chapId 3 this appends &ebk2_offset=0&bid=12&startChapID=3&endChapID=3,
        // a range that covers just that one chapter.
        return URL.chapterDownloadUrl + "&ebk2_offset=0&bid=" + bookId + "&startChapID=" + chapId + "&endChapID=" + chapId;
    }

    /**
     * 处理广告视频链接，无网络时给出提示
     *
     * @param context 用于检查网络的上下文
     * @param url     视频链接
     */
    private void handleAdVideo(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        int netType = DeviceInfor.getNetType(context);
        // A net type of -1 counts as no connection and shows the video network error toast.
        if (netType == -1) {
            APP.showToast(R.string.video_network_error);
            return;
        }
        String startWith = "iReaderAdVideo://";
        String content = url.replace(startWith, HTTP_PREFIX);
    }


    private void reportAdDownload(BaseBook book, String url) {
        // The fields default to empty strings, so the event is still sent when book or its item is
        // null.
        String bookName = "";
        String bookId = "";
        String cid = "";
        String zyadId = "";

        if (book != null) {
            BookItem item = book.getBook();
            if (item != null) {
                bookName = item.mName;
                bookId = String.valueOf(item.mBookID);
            }
            cid = String.valueOf(book.getChapterId());
        }

        // A null url returns before any event is sent, unlike a null book.
        if (url == null) {
            return;
        }

        try {
            Uri linkUri = Uri.parse(url);
            // getQueryParameter returns null when zyadid is absent, so the event can carry a null
            // zyadid value.
            zyadId = linkUri.getQueryParameter(ZYAD_ID_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("name", bookName);
        map.put("bid", bookId);
        map.put("cid", cid);
        map.put("zyadid", zyadId);
        BEvent.event("book_rec_appdown", map);

    }
}
