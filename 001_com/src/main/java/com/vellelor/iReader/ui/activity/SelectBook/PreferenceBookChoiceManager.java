/*
 * Runs the reading-preference bottom sheet shown to new users and turns the chosen category into a
 * set of books placed on the shelf. Showing the dialog resets the session state, and a tap or
 * close goes through checkView into preferenceComplete. preferenceComplete turns the category bit
 * mask into a comma list, requests recommended books for it, and schedules handler message 180.
 * The HTTP response fills books, and message 180 then runs submitPreference, which compares inner
 * book ids read from a raw XML resource with the recommendations, deletes unrecommended inner
 * books and queues the remaining downloads. Separate paths fetch an A/B experiment result and a
 * server preference action that either jumps elsewhere or falls back to showing the dialog.
 */
package com.vellelor.iReader.ui.activity.SelectBook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.vellelor.iReader.ui.activity.SelectBook.preference.PreferenceCategory;
import com.vellelor.iReader.ui.activity.SelectBook.preference.SelectCategoryFetcher;
import com.vellelor.iReaderFree.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.Platform.Collection.behavior.repair.sensorEvent.SensorChildParam;
import com.torbedor.iReader.Platform.Collection.behavior.repair.sensorEvent.SensorDialog;
import com.torbedor.iReader.ab.BaseAB;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookLibrary.model.ChannelManager;
import w8.CartoonBookUtil;
import com.torbedor.iReader.core.ebk3.EBK3DownloadManager;
import com.torbedor.iReader.core.serializedEpub.bean.BookCatalog;
import com.torbedor.iReader.core.serializedEpub.bean.IxbeBexFeeInfo;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.plugin.GlobalFieldRely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import app.task2.Notifier;
import app.task2.StateObserver;

import app.core.ActionRecorder;
import app.core.ChannelConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import net.jalvovia.HttpEventListener;

import book.BookItem2;
import book.CategoryItem;

import app.preference.PrefSelectListener;

import fetcher.PreferenceResult;
import fetcher.PreferenceFetcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import app.ixbebex.IxbeBexDownloadTask;
import app.ixbebex.ReadOrderDispatcher;


import app.bookshelf.listener.GraySkinManager;

import free.RecommendBookManager;

import account.AccountAuthBase;

/**
 * 新用户引导流程管理类
 */
public class PreferenceBookChoiceManager implements View.OnClickListener {
    private static final String TAG = "PreferenceBookChoiceMan";
    private static final String SIGNATURE_ID = "f_BD608A00660846588B77E08E6F74BDD2";
    // 男生
    public static final int CATEGORY_BOY = 1;
    // 女生
    public static final int CATEGORY_GIRL = 2;
    // 出版
    public static final int CATEGORY_PUBLISH = 4;

    private static final String YES_VALUE = "YES";

    /**
     * Categories are single bit flags (1, 2, 4, 32), so the bit loop in preferenceComplete maps
     * them to the positions 1, 2, 3 and 6.
     */
    public static final int CATEGORY_HOT_NEWS = 32;

    /**
     * 请求接口时间
     */
    private long requestTime;

    /**
     * 最小时间差(ms)
     */
    private static final int MIN_REQUEST_MS = 1190;

    /**
     * 延迟时间(ms)
     */
    private static final int DELAY_MS = 3150;

    /**
     * Inner book ids parsed from the raw resource; reset in showPreferenceDialog and appended to
     * by every loadInnerBookIds call.
     */
    private ArrayList<Integer> bookIds;
    /**
     * Recommended books from the last accepted response; a CopyOnWriteArrayList, so
     * submitPreference can iterate it while a response clears or refills it.
     */
    private List<CategoryItem> books;
    /**
     * Comma list of the last requested categories; parseCategoryBooks drops responses whose
     * categories differ, and requestBookClassify uses it to skip repeat requests.
     */
    private String categories;
    /**
     * Static count of books still pending; downloadBooks and its download callbacks decrement it,
     * and the progress listener fires once it drops to zero or below.
     */
    public static int downloadNum;
    // 用于选择样式的资源
    private Resources resources;
    /**
     * The current bottom sheet; showPreferenceDialog checks it so that only one is shown at a
     * time, and onClick needs it to be non-null.
     */
    private BottomSheetDialog dialog;
    private Activity activity;
    private PreferenceListener listener;

    /**
     * Delivers message 180, which starts submitPreference; showPreferenceDialog replaces it, and
     * preferenceComplete creates it only if it is still missing.
     */
    private Handler handler;
    /**
     * Category list from SelectCategoryFetcher; checkView marks exactly the tapped one as selected
     * before saving.
     */
    private ArrayList<PreferenceCategory> categoryItems;

    /**
     * Stores the activity and listener for later jumps and callbacks, then shows the dialog with
     * the hot-news entry left to the layout's visibility.
     */
    public void actionPreferenceLogic(Activity activity, PreferenceListener listener) {
        this.activity = activity;
        this.listener = listener;
        //直接弹出偏好弹框
        showPreferenceDialog(activity, false);
    }

    /**
     * Handles a choice from the dialog. Any value of zero or less means the user closed the sheet
     * and sends a fixed mask to preferenceComplete. A positive category is recorded as the only
     * selection, saved, converted to a flag by PrefSelectListener, and reported to both tracking
     * calls under its display name.
     */
    public void checkView(int category) {
        SensorChildParam.Content content = new SensorChildParam.Content();
        content.setContent_type("button");
        if (category <= 0) {
            preferenceComplete(63);
            eventSelectPreference("close", null);
            content.setContent("关闭");
            SensorDialog.clickWindow(content);
            return;
        }

        PrefSelectListener prefSelectListener = new PrefSelectListener();
        prefSelectListener.reset();
        prefSelectListener.addCategory(category);

        // Marks every entry, so any category selected earlier is cleared and only the tapped one
        // is saved as selected.
        for (int i = 0; i < categoryItems.size(); i++) {
            categoryItems.get(i).setSelected(categoryItems.get(i).getCategoryId() == category);
        }
        SelectCategoryFetcher.savePreferences(categoryItems, null);

        preferenceComplete(prefSelectListener.getSelectFlag());
        String categoryName = "";
        switch (category) {
            case CATEGORY_BOY:
                categoryName = "男生小说";
                break;
            case CATEGORY_GIRL:
                categoryName = "女生小说";
                break;
            case CATEGORY_PUBLISH:
                categoryName = "出版书籍";
                break;
            case CATEGORY_HOT_NEWS:
                categoryName = "热点资讯";
                break;
            default:
                break;
        }
        content.setContent(categoryName);
        SensorDialog.clickWindow(content);
        eventSelectPreference("set_pre", categoryName);
    }

    /**
     * The page fields depend on the network: with no network (type -1) the event is reported for
     * the bookshelf page, otherwise for the store tab.
     */
    public void eventSelectPreference(String clickType, String name) {
        EventMapData data = new EventMapData();
        if (Device.getNetType() == -1) {
            data.page_type = "bookshelf";
            data.page_name = "书架页";
        } else {
            data.page_type = "fn_tab";
            data.page_name = "书城";
        }
        data.cli_res_type = clickType;
        data.cli_res_name = name;
        data.block_type = "window";
        data.block_name = "偏好弹窗";
        Util.clickEvent(data);
    }

    /**
     * Exposure event for the dialog, sent from its show listener; it uses the same network-based
     * page choice as eventSelectPreference.
     */
    private void sendExposeEvent() {
        EventMapData data = new EventMapData();
        if (Device.getNetType() == -1) {
            data.page_type = "bookshelf";
            data.page_name = "书架页";
        } else {
            data.page_type = "fn_tab";
            data.page_name = "书城";
        }
        data.cli_res_type = "expose";
        data.block_type = "window";
        data.block_name = "偏好弹窗";
        Util.showEvent(data);
    }

    /**
     * Receives the book-classify response, parses it into books, and times message 180 so that the
     * submission waits at least MIN_REQUEST_MS after the request.
     */
    private final HttpEventListener httpListener = new HttpEventListener() {
        @Override
        public void onHttpEvent(BaseHttpRequest request, int msgType, Object iParam) {
            // Only event type 5 carries the response string; all other events are ignored, and the
            // delayed message from preferenceComplete still fires later.
            if (msgType != 5) {
                return;
            }
            String result = (String) iParam;
            LOG.I("LOG", "result:" + result);
            parseBookResponse(result);

            long time = System.currentTimeMillis() - requestTime;
            // Example: a reply after 400 ms reschedules message 180 to run 790 ms later; a reply
            // after 2000 ms sends it now; a reply at or after DELAY_MS does nothing, because the
            // message queued by preferenceComplete already covers that case.
            if (time > 0 && time < MIN_REQUEST_MS) {
                handler.removeMessages(180);
                handler.sendEmptyMessageDelayed(180, MIN_REQUEST_MS - time);
            } else if (time >= MIN_REQUEST_MS && time < DELAY_MS) {
                handler.removeMessages(180);
                handler.sendEmptyMessage(180);
            }
        }
    };

    /**
     * Holds the manager through a SoftReference, so the pending messages do not keep it alive.
     * Messages that arrive after it has been collected are dropped. The no-argument Handler
     * constructor binds to the looper of the thread that creates it.
     */
    public static class WeakHandler extends Handler {
        private final SoftReference<PreferenceBookChoiceManager> manager;

        public WeakHandler(PreferenceBookChoiceManager manager) {
            super();
            this.manager = new SoftReference<>(manager);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (manager.get() != null) {
                manager.get().onHandleMessage(msg);
            }
        }
    }

    /**
     * Message 180 submits the preference; after a successful download pass, recommended books are
     * fetched again.
     */
    public void onHandleMessage(Message msg) {
        switch (msg.what) {
            case 180:
                submitPreference(new IxbeBexDownloadTask.ProgressListener() {
                    @Override
                    public void onEventProgress(IxbeBexDownloadTask.Progress progress, boolean succ) {
                        if (succ) {
                            RecommendBookManager.getInstance().fetchRecommendBooksWithAb(true);
                        }
                    }
                });
                break;
        }
    }

    /**
     * 加载书架内置的书籍
     */
    private void loadInnerBookIds() {
        InputStream in = null;
        try {
            // 得到资源
            Resources r = APP.getAppContext().getResources();
            // 获取输入流
            in = r.openRawResource(R.raw.internal_books);
            // 得到解析器工厂
            SAXParserFactory sParser = SAXParserFactory.newInstance();
            // Namespace awareness makes the parser fill localName, which the BookId check below
            // compares against.
            sParser.setNamespaceAware(true);
            // 得到解析器
            SAXParser saxParser = sParser.newSAXParser();
            // 解析输入流
            saxParser.parse(in, new DefaultHandler() {
                @Override
                public void endDocument() throws SAXException {
                    super.endDocument();
                }

                @Override
                public void endElement(String uri, String localName, String qName)
                        throws SAXException {
                    super.endElement(uri, localName, qName);
                }

                @Override
                public void startDocument() throws SAXException {
                    super.startDocument();
                }

                @Override
                public void startElement(String uri, String localName,
                                         String qName, Attributes attrs) throws SAXException {
                    super.startElement(uri, localName, qName, attrs);
                    // Reads the first attribute of every element, but only BookId elements use it;
                    // a BookId without attributes or with a non-numeric value aborts the whole
                    // parse.
                    String attrValue = attrs.getValue(0);
                    if (localName.equals("BookId")) {
                        bookIds.add(Integer.parseInt(attrValue));
                    }
                }

                @Override
                public void startPrefixMapping(String prefix, String uri)
                        throws SAXException {
                    super.startPrefixMapping(prefix, uri);
                }
            });
        } catch (Exception e) {
            LOG.E(TAG, "loadInnerBookIds: " + e.getMessage());
        } finally {
            if (null != in) {
                try {
                    // A close failure is ignored, since the ids have already been read.
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Turns the selection mask into a comma list of 1-based bit positions. It then requests books
     * and channel data for that list, saves the version and schedules message 180: immediately
     * when there is no network, otherwise after DELAY_MS.
     */
    public void preferenceComplete(int currSelectClass) {
        // True for every mask except exactly CATEGORY_HOT_NEWS; a hot-news-only choice skips the
        // book request below.
        boolean isHotNews = currSelectClass != CATEGORY_HOT_NEWS;

        StringBuilder temp = new StringBuilder();
        // Shifts the mask right one bit per step and appends the position of each set bit.
        // Example: mask 5 gives "1,3,", mask 4 gives "3," and mask 32 gives "6,". A mask of zero
        // or less gives an empty string.
        for (int i = 1; currSelectClass > 0; currSelectClass = currSelectClass >> 1, i++) {
            if (((currSelectClass & 1) == 1)) {
                temp.append(i);
                temp.append(",");
            }
        }
        if (temp.length() > 0) {
            // Removes the trailing comma, so the examples become "1,3", "3" and "6".
            temp.deleteCharAt(temp.length() - 1);
            // 热点资讯在偏好弹框不勾选取消时, 不打新手引导
            if (isHotNews && SPHelperTemp.getInstance().getInt("SP_KEY_TIMES_CANCEL_PREFERENCE_DIALOG", 0) <= 0) {
                requestBookClassify(temp.toString());
            }
            // The channel data fetch gets true when ChannelManager returns an index of zero or
            // less for this key.
            boolean vivoChannel = ChannelManager.getInstance().getChannelIndex("vivo_xsjc_pd") <= 0;
            fetchChannel(temp.toString(), vivoChannel);
        }
        saveVersion();
        if (handler == null) {
            handler = new WeakHandler(this);
        }
        if (Device.getNetType() == -1) {
            handler.sendEmptyMessage(180);
        } else {
            handler.sendEmptyMessageDelayed(180, DELAY_MS);
        }
    }

    /**
     * 请求 热点资讯 AB 实验是否命中，并传递结果
     */
    private void requestHotNewsAb(String abKey, String abTargetValue, AbCallback callback) {
        if (Device.getNetType() == -1) {
            LOG.D(TAG, "onHotNewsAb: 当前网络异常");
            return;
        }

        if (TextUtils.isEmpty(abKey)) {
            LOG.D(TAG, "onHotNewsAb: AB Key为空");
            return;
        }

        if (TextUtils.isEmpty(abTargetValue)) {
            LOG.D(TAG, "onHotNewsAb: AB 目标值为空");
            return;
        }

        new BaseAB() {
            @Override
            public String getResourceIds() {
                return abKey;
            }
        }.requestABUrl(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest request, int eventType, Object data) {
                if (data != null) {
                    LOG.D(TAG, "AB接口返回 = " + data.toString());
                } else {
                    LOG.D(TAG, "AB 返回数据为空");
                }

                // Only event type 5 with a String payload is parsed; any JSON error is logged and
                // the callback is not called.
                if (eventType == 5) {
                    if (data == null) {
                        return;
                    }
                    try {
                        if (data instanceof String) {
                            JSONObject jsonObject = new JSONObject((String) data);
                            checkAbResult(jsonObject, abKey, abTargetValue, callback);
                        }
                    } catch (Exception e) {
                        LOG.E(TAG, "onHttpEvent: " + e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 检查 AB 请求的接口返回的数据，并回调结果
     *
     * @param json           AB 实验返回的JSON 结果
     * @param abKey          requestHotNewsAb 方法传递过来的 AB 实验key
     * @param abTargetValue  requestHotNewsAb 方法传递过来的 AB 实验想要知道的目标值 比如 "YES" 或者是 "NO"
     * @param callback       回调函数，实验结果返回
     */
    private void checkAbResult(JSONObject json, String abKey, String abTargetValue, AbCallback callback) {
        // Walks code == 0, then body, result, the entry named abKey, params and id. If any link is
        // missing, the method returns silently.
        if (json != null && json.optInt("code", -1) == 0 && json.has("body")) {
            JSONObject body = json.optJSONObject("body");
            if (body != null && body.has("result")) {
                JSONObject result = body.optJSONObject("result");
                if (result != null && result.has(abKey)) {
                    JSONObject abValue = result.optJSONObject(abKey);
                    if (abValue != null && abValue.has("params")) {
                        JSONObject params = abValue.optJSONObject("params");
                        if (params != null && params.has("id")) {
                            String hotNewsYesNo = params.optString("id", "");
                            // 回调AB实验是否命中
                            if (callback != null && !TextUtils.isEmpty(abTargetValue)) {
                                // The result is posted to the main thread, so the callback can
                                // touch views. Example: with target "YES" and id "YES" the
                                // callback gets true; with id "NO" it gets false.
                                IreaderApplication.getInstance().runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onAbResult(abTargetValue.equals(hotNewsYesNo));
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Carries out the plan from submitPreference. It removes the books already on the shelf from
     * the download list, deletes the listed inner books that are in the shelf database, and starts
     * each remaining download. A book counts as done in downloadNum either immediately or, for a
     * chapter package, when its download succeeds.
     */
    private void downloadBooks(List<Integer> deleteBookIds, List<BookItem2> existBooks, final List<BookItem2> books, final IxbeBexDownloadTask.ProgressListener proc) {
        if (existBooks != null && existBooks.size() > 0) {
            for (int i = 0; i < existBooks.size(); i++) {
                // existBooks holds the same objects taken from books in submitPreference, so
                // remove finds them and those books are not downloaded again.
                books.remove(existBooks.get(i));
            }
        }
        if (deleteBookIds != null && deleteBookIds.size() > 0) {
            // 获得显示在书架列表中的bookids
            List<Integer> bookShelfIds = DBAdapter.getInstance().getAllBookid();
            int count = deleteBookIds.size();
            for (int i = 0; i < count; i++) {
                int bookId = deleteBookIds.get(i);
                // Ids that are not in the shelf database are skipped, so deleting only affects
                // books the shelf actually holds.
                if (bookShelfIds == null || !bookShelfIds.contains(bookId)) {
                    continue;
                }
                DBAdapter.getInstance().deleteBookByBookId(bookId);
            }
        }
        // Example: one cartoon, one chapter package and one plain book give 3. The loop leaves 1,
        // and the listener fires when the chapter package reports success.
        downloadNum = books.size();
        for (int i = 0; i < books.size(); i++) {
            BookItem2 bookItem = books.get(i);

            // Resource type 2 goes to the cartoon downloader and counts as done at once; no
            // completion callback is awaited.
            if (bookItem.resourceType == 2) {
                downloadNum--;
                CartoonBookUtil.downloadCartoon(String.valueOf(bookItem.bookId), 1, 1,
                        FILE.getNameNoPostfix(bookItem.fileName), 1, false, null);
                continue;
            } else if (!TextUtils.isEmpty(bookItem.fileName)) {
                try {
                    // 判断书籍类型 bookType 1 为章节包下载方案
                    if (bookItem.bookType == 1) {
                        IxbeBexFeeInfo ixbeBexFeeInfo = new IxbeBexFeeInfo();
                        // 章节包设置书籍名
                        ixbeBexFeeInfo.bookName = bookItem.fileName;
                        // 章节包设置书籍id
                        ixbeBexFeeInfo.bookId = bookItem.bookId;
                        // 章节包下载 URL
                        ixbeBexFeeInfo.downloadURL = bookItem.downloadUrl;
                        // 设置章节包 开始下载章节位置
                        ixbeBexFeeInfo.startIndex = 1;
                        // 设置章节包 结束章节位置
                        ixbeBexFeeInfo.endIndex = -1;
                        // 设置章节包下载时传递的 书籍catalog
                        BookCatalog bc = new BookCatalog();
                        bc.bookId = bookItem.bookId;
                        bc.bookType = bookItem.bookType;

                        // 通过章节包下载器进入下载队列
                        ReadOrderDispatcher.getInstance().postIxbeBexDownloadWithCallback(bc, 5, ixbeBexFeeInfo, new StateObserver() {
                            @Override
                            public void onResult(Notifier notifier, boolean success, Object data) {
                                if (success) {
                                    downloadNum--;
                                    if (downloadNum <= 0 && proc != null) {
                                        proc.onEventProgress(null, true);
                                    }
                                }
                            }
                        });
                    } else {
                        // Plain books count as done before the file path is checked, so a rejected
                        // name or an exception below still lowers the count.
                        downloadNum--;
                        String bookDir = PATH.getBookDir();
                        String filePath = bookDir + URLDecoder.decode(bookItem.fileName, "utf-8");
                        // The decoded file name may contain separators or "..", so the resolved
                        // path must stay under the book directory before a download is added.
                        if (!isInsideDir(bookDir, filePath)) {
                            LOG.E(TAG, "downloadBooks: invalid file name " + bookItem.fileName);
                            continue;
                        }
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("getDRMAuth", false);
                        map.put("bookVersion", 0);
                        map.put("resourceName", bookItem.resourceName);
                        map.put("resourceId", bookItem.resourceId);
                        map.put("resourceType", bookItem.resourceType);
                        map.put("resourceVersion", bookItem.resourceVersion);
                        map.put("notShowToast", true);
                        EBK3DownloadManager.getInstance().addBookDownload(bookItem.bookId, filePath, 0,
                                "", bookItem.downloadUrl, map);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A book without a file name cannot be stored and is counted as done.
                downloadNum--;
            }
        }
        // Covers passes where every book counted down inside the loop, including an empty list.
        if (downloadNum <= 0 && proc != null) {
            proc.onEventProgress(null, true);
        }
    }

    /**
     * Compares canonical paths and adds a trailing separator to the base, so "/books2/a" is not
     * accepted as inside "/books". A null base becomes the empty path, which resolves to the
     * working directory.
     */
    private static boolean isInsideDir(String baseDir, String path) throws IOException {
        String base = new File(baseDir == null ? "" : baseDir).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    /**
     * Synchronized, because it clears and refills the shared books list. The list is left empty if
     * the JSON is malformed, if books has not been created yet, or if the response's categories
     * are not the latest requested ones, so a late reply for an earlier choice is dropped.
     */
    private synchronized void parseCategoryBooks(String data) {
        try {
            if (books == null) {
                return;
            }
            books.clear();
            JSONObject obj = new JSONObject(data);
            String cats = obj.getString("categories");
            if (categories != null && categories.equals(cats)) {
                JSONArray booksJSON = obj.getJSONArray("books");
                parseBookArray(booksJSON, books);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps each JSON entry in a CategoryItem holding one BookItem2. Missing numbers default to 0
     * and missing strings to the empty string through the opt getters, and the resource fields are
     * set only when bk_catalog is present.
     */
    private void parseBookArray(JSONArray rawArray, List<CategoryItem> data) throws JSONException {
        int size = rawArray == null ? 0 : rawArray.length();
        for (int i = 0; i < size; i++) {
            JSONObject json = rawArray.getJSONObject(i);
            if (json == null) {
                continue;
            }
            CategoryItem category = new CategoryItem();
            BookItem2 book = new BookItem2();
            category.categoryName = json.optString("category_name");
            book.bookId = json.optInt("bk_id");
            book.bookType = json.optInt("bk_type");
            book.downloadUrl = json.optString("bk_url");
            book.fileName = json.optString("file_name");
            book.isEpubSerial = json.optInt("is_epub_serial") == 1;
            JSONObject catalog = json.optJSONObject("bk_catalog");
            if (catalog != null) {
                JSONObject catalogData = catalog.optJSONObject("data");
                book.resourceType = catalog.optInt("type");
                if (catalogData != null) {
                    book.resourceName = catalogData.optString("genreName");
                    book.resourceId = catalogData.optInt("genreId");
                    book.resourceVersion = catalogData.optInt("orderId");
                }
            }
            category.book = book;
            data.add(category);
        }
    }

    /**
     * 展示偏好弹窗
     */
    public void showPreferenceDialog(Context context, boolean isHotNews) {
        // The dialog is left alone whenever it is still showing, so a second one is never stacked
        // on top of it.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        GlobalFieldRely.isShowPreferenceDialog = true;
        // A fresh handler for each showing; messages already queued on the earlier one still reach
        // this manager while it is reachable.
        handler = new WeakHandler(PreferenceBookChoiceManager.this);

        // The show callback is sent only when there is a network connection.
        if (listener != null && Device.getNetType() != -1) {
            listener.onPreferenceShow();
        }

        bookIds = new ArrayList<>();
        categoryItems = SelectCategoryFetcher.getCategories();
        books = new CopyOnWriteArrayList<>();
        // Must be set before initPreferenceViews, because bindCategoryView returns without styling
        // when resources is null.
        resources = context.getResources();

        @SuppressLint("InflateParams")
        View view = View.inflate(context, R.layout.preference_select, null);
        dialog = new BottomSheetDialog(context);

        dialog.setContentView(view);

        BottomSheetBehavior behavior = BottomSheetBehavior.from((View) view.getParent());
        // Expanded state with a 406 dp peek height, so the whole sheet opens at once.
        behavior.setPeekHeight(Util.dipToPixel2(406));
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Back or an outside tap is handled like the close button.
                checkView(-1);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every dismissal, including the one in onClick after a category is
                // picked, so the counter counts every time the sheet closes.
                GlobalFieldRely.isShowPreferenceDialog = false;
                // 关闭或者点击其他地方，取消弹窗
                SPHelperTemp.getInstance().setInt("SP_KEY_TIMES_CANCEL_PREFERENCE_DIALOG",
                        SPHelperTemp.getInstance().getInt("SP_KEY_TIMES_CANCEL_PREFERENCE_DIALOG", 0) + 1);
            }
        });

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                sendExposeEvent();
            }
        });

        initPreferenceViews(view, isHotNews);
        // This local dialog refers to the same sheet as the field; the window may be missing
        // before the first show, in which case null is passed to the gray-skin call.
        Dialog dialog = this.dialog;
        View contentView = null;
        if (dialog != null && dialog.getWindow() != null) {
            contentView = this.dialog.getWindow().getDecorView();
        }
        GraySkinManager.applyGrayIfNeeded(contentView);
        this.dialog.show();

        // 记录弹窗上次展示时间
        SPHelperTemp.getInstance().setLong("SP_KEY_TIME_SHOW_PREFERENCE_DIALOG", new Date().getTime());

        SensorDialog.popWindow();
    }

    /**
     * Only a code of 0 is accepted. optString returns a nested body object as its JSON text, which
     * parseCategoryBooks parses again.
     */
    private void parseBookResponse(String data) {
        try {
            JSONObject resp = new JSONObject(data);
            int code = resp.optInt("code", -1);
            if (code == 0) {
                data = resp.optString("body");
                parseCategoryBooks(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转行为
     */
    private void handleJumpAction(PreferenceResult.Action action) {
        String detail;
        String name;
        if (action == null || action.getType() == null || action.getDetail() == null) {
            saveVersion();
            return;
        } else {
            name = action.getType();
            detail = action.getDetail();
        }

        switch (name) {
            case "act":
                IreaderApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Online.startOnlineURL(activity, detail, false);
                    }
                }, 2 * 1000);
                break;
            case "bk":
                ActionRecorder.setSource(1);
                PluginRely.invokeJavascriptActionDoCommend(detail);
                break;
            case "free":
                if (FreeControl.getInstance().isCurrentFreeMode()) {
                    PluginRely.jumpToMainPage(activity, 2);
                }
                break;
            default:
                break;
        }
        saveVersion();
    }

    /**
     * Skips the request when the categories match the last ones and either books are already
     * loaded or a version has been saved. Otherwise it clears the old books, sends a signed
     * request, and records the time for the delay logic in httpListener.
     */
    private void requestBookClassify(String currencyCate) {
        if (currencyCate != null && currencyCate.equals(categories)) {
            if (hasBooks() || !TextUtils.isEmpty(SPHelper.getInstance().getString("iReader_version", ""))) {
                return;
            }
        }
        categories = currencyCate;
        if (!Util.isEmpty(books)) {
            books.clear();
        }
        HttpChannel httpChannel = new HttpChannel();
        Map<String, String> params = new HashMap();
        params.put("categories", currencyCate);
        params.put("usr", Account.getInstance().getUserName());
        AccountAuthBase.signParams(params);
        params.put("sex", String.valueOf(1));
        LOG.I("LOG", "categories:" + currencyCate);
        httpChannel.setListener(this.httpListener);
        httpChannel.getString(URL.appendURLParam(URL.URL_GET_BOOK_CLASSFY_V721 + Util.getUrledParamStr(params)));
        requestTime = System.currentTimeMillis();
    }

    /**
     * Saves the app update version both in preferences and through ChannelConfig;
     * requestBookClassify later reads the stored value to skip repeat requests.
     */
    private void saveVersion() {
        SPHelper.getInstance().setString("iReader_version", Device.APP_UPDATE_VERSION);
        ChannelConfig.save(2, Device.APP_UPDATE_VERSION);
    }

    /**
     * Wires all four category tiles and the close icon to onClick. The hot-news tile is set
     * visible only when isHotNews; otherwise it keeps the layout's visibility.
     */
    private void initPreferenceViews(View view, boolean isHotNews) {
        if (view == null) {
            return;
        }
        FrameLayout boys = view.findViewById(R.id.boy_fl);
        FrameLayout girls = view.findViewById(R.id.girl_fl);
        FrameLayout publishBook = view.findViewById(R.id.publish_fl);
        FrameLayout hotNews = view.findViewById(R.id.hot_news_fl);
        if (isHotNews) hotNews.setVisibility(View.VISIBLE);

        boys.setOnClickListener(this);
        girls.setOnClickListener(this);
        publishBook.setOnClickListener(this);
        hotNews.setOnClickListener(this);

        view.findViewById(R.id.iv_close).setOnClickListener(PreferenceBookChoiceManager.this);

        bindCategoryView(boys, CATEGORY_BOY);
        bindCategoryView(girls, CATEGORY_GIRL);
        bindCategoryView(publishBook, CATEGORY_PUBLISH);
        bindCategoryView(hotNews, CATEGORY_HOT_NEWS);
    }

    /**
     * Sets the background, text color, title and arrow for one tile. It does nothing if a child
     * view is missing, resources is unset, or the category is unknown.
     */
    private void bindCategoryView(View frameLayout, int category) {
        if (frameLayout == null) {
            return;
        }

        View bg = frameLayout.findViewById(R.id.item_bg);
        TextView title = frameLayout.findViewById(R.id.item_tv);
        ImageView arrow = frameLayout.findViewById(R.id.item_iv);
        if (bg == null || title == null || arrow == null || resources == null) {
            return;
        }

        switch (category) {
            case CATEGORY_BOY:
                bg.setBackgroundResource(R.drawable.preference_boy);
                title.setTextColor(resources.getColor(R.color.color_preference_boy));
                title.setText(resources.getString(R.string.splash_category_text_boy));
                arrow.setImageResource(R.drawable.preference_boy_arrow);
                break;
            case CATEGORY_GIRL:
                bg.setBackgroundResource(R.drawable.preference_girl);
                title.setTextColor(resources.getColor(R.color.color_preference_girl));
                title.setText(resources.getString(R.string.splash_category_text_girl));
                arrow.setImageResource(R.drawable.preference_girl_arrow);
                break;
            case CATEGORY_PUBLISH:
                bg.setBackgroundResource(R.drawable.preference_publish);
                title.setTextColor(resources.getColor(R.color.color_preference_publish));
                title.setText(resources.getString(R.string.splash_category_text_publish));
                arrow.setImageResource(R.drawable.preference_publish_arrow);
                break;
            case CATEGORY_HOT_NEWS:
                bg.setBackgroundResource(R.drawable.preference_hot_news);
                title.setTextColor(resources.getColor(R.color.color_preference_hot_news));
                title.setText(resources.getString(R.string.splash_category_text_content_hot_news));
                arrow.setImageResource(R.drawable.preference_hot_news_arrow);
                break;
            default:
                break;
        }
    }

    /**
     * <p>删除不在推荐列表中的内置书籍，并下载推荐书籍</p>
     */

    private void submitPreference(IxbeBexDownloadTask.ProgressListener proc) {
        // Appends to bookIds, so the ids are parsed again on every submission.
        loadInnerBookIds();
        List<Integer> deleteBookIds = new ArrayList<>();
        List<BookItem2> existBooks = new ArrayList<>();
        List<BookItem2> books = new ArrayList<>();
        if (!Util.isEmpty(this.books)) {
            for (CategoryItem category : this.books) {
                books.add(category.book);
            }
        }
        if (!Util.isEmpty(bookIds)) {
            for (int bookId : bookIds) {
                // 检查内置书籍是否在推荐书籍中
                boolean isBookExist = books.size() == 0;
                for (BookItem2 bookItem : books) {
                    if (bookItem.bookId == bookId) {
                        isBookExist = true;
                        existBooks.add(bookItem);
                        break;
                    }
                }
                if (!isBookExist) {
                    // 不在推荐书籍中就删除
                    deleteBookIds.add(bookId);
                }
            }
        }
        downloadBooks(deleteBookIds, existBooks, books, proc);
        sendLoadingEvent();
    }

    /**
     * Reports the loading event with a fixed sex value of "0".
     */
    private void sendLoadingEvent() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("sex", "0");
        BEvent.event("loading_sexuality", params);
    }

    private boolean hasBooks() {
        return books != null && books.size() > 0;
    }

    /**
     * Sends the categories as a query fragment, for example "&categories=1,3", together with the
     * flag computed in preferenceComplete.
     */
    private void fetchChannel(String classIds, boolean exp) {
        String categoryPrifix = "&categories=";
        String abs = categoryPrifix + classIds;
        ChannelManager.getInstance().fetchChannelData(abs, exp);
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        // Quick repeat taps are ignored, so one tap produces one choice.
        if (Util.inQuickClick()) {
            return;
        }
        if (dialog == null) {
            return;
        }
        // The sheet is dismissed before the choice is handled, so the dismiss listener runs for
        // picks as well as closes.
        dialog.dismiss();
        int id = v.getId();
        if (id == R.id.boy_fl) {
            checkView(CATEGORY_BOY);
        } else if (id == R.id.girl_fl) {
            checkView(CATEGORY_GIRL);
        } else if (id == R.id.publish_fl) {
            checkView(CATEGORY_PUBLISH);
        } else if (id == R.id.hot_news_fl) {
            checkView(CATEGORY_HOT_NEWS);
        } else if (id == R.id.iv_close) {
            checkView(-1);
        }
    }

    public interface AbCallback {
        void onAbResult(boolean isHit);
    }

    public interface PreferenceListener {
        void onPreferenceShow();
    }

    /**
     * Both results are posted to the main handler, because they show the dialog or start screens.
     * A result without a complete action, or a failure, falls back to showing the dialog for the
     * stored activity.
     */
    private final PreferenceFetcher.FetchCallback fetchCallback = new PreferenceFetcher.FetchCallback() {
        @Override
        public void onResult(PreferenceResult result) {
            IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (result == null || result.getAction() == null || result.getAction().getType() == null || result.getAction().getDetail() == null) {
                        showPreferenceDialog(activity, false);
                        return;
                    }
                    handleJumpAction(result.getAction());
                }
            });
        }

        @Override
        public void onFailed() {
            IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    showPreferenceDialog(activity, false);
                }
            });
        }
    };
    /**
     * Starts the preference fetch whose result is handled by fetchCallback.
     */
    private final Runnable abRequestTask = new Runnable() {
        @Override
        public void run() {
            // ab请求接口
            PreferenceFetcher fetcher = new PreferenceFetcher();
            fetcher.fetch(fetchCallback);
        }
    };
}
