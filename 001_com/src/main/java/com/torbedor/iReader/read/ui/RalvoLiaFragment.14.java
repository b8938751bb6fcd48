package com.torbedor.iReader.read.ui;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.ZLError;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNINavigationCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.core.serializedEpub.bean.DrmResultInfo;
import com.torbedor.iReader.read.Search.SearchItem;
import com.torbedor.iReader.read.Search.Searcher;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.RalvoLiaPresenter;
import com.torbedor.iReader.ui.view.bookCityWindow.CommonWindow;
import com.torbedor.iReader.ui.view.bookCityWindow.WindowWebView;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.WindowReadSearch;
import com.torbedor.report.report.ReportField;

import app.task2.Notifier;
import task.OnCompletionListener;

import java.util.ArrayList;
import java.util.Map;

import app.magazine.PageAdListener;
import app.magazine.MagazineController;
import app.magazine.VideoPlayerController;

import app.bookshelf.dialog.PopupManager;
import popup.WindowCloseListener;

import app.ixbebex.ReadOrderDispatcher;
import app.util2.StringUtil;

import app.book.BaseBook;
import app.tts.TtsController;
import app.pack.ChapDownloadManager;
import app.report.ReportHelper;
import app.jalmefen.AccountInfo;
import idea.IdeaItem;
import openbook.report.OpenBookSilentUploader;
import openbook.report.BookFileChecker;
import mine.MineUrls;

/**
 * 阅读器核心 Fragment，继承 BaseFragment&lt;RalvoLiaPresenter&gt; 的子类。
 *
 * 职责：
 * - 持有排版引擎 LayoutCore、BookView（文字渲染视图）、Activity_RalvoLia_TXT（宿主 Activity 引用）、BaseBook（书籍数据）。
 * - 通过实现多个回调接口，接收来自 JNI 层的阅读事件。
 */
public class RalvoLiaFragment extends BaseFragment<RalvoLiaPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, PageAdListener, JNIChapterGraphKeywordCallback {

    /**
     * Public state shared with the reader's callbacks and helpers; fields here are read and
     * written directly from outside this class.
     */
    public boolean isBookLocked;
    public boolean bookOpened;
    public int bottomOffset;
    public LayoutCore layoutCore;
    public String bookPath;               // 当前书籍文件路径
    public long lastBackPressTime;
    public Searcher searcher;
    public CommonWindow commonWindow;
    public int chapterPageIndex;
    public WindowWebView webWindow;
    public TtsController ttsController;
    public MagazineController bookCallbackHandler;
    public CountDownTimer countDownTimer;
    public ConfigChangeListener configListener;
    public JNINavigationCallback navigationCallback;
    public boolean vipPageOpened;
    public BookView bookView;             // 文字渲染 View
    public boolean isBookClosed;
    public VideoPlayerController autoReadPanel;
    public boolean isPaused;
    public Activity_RalvoLia_TXT activity;  // 阅读器宿主 Activity
    public boolean fontSwitchPending2;
    public boolean chapterLoading;
    public Toast toast;
    public boolean drmDialogShown;
    public int pageIndex;
    public String bookAuthor;
    public float brightness;
    public String bookFilePath;
    public boolean autoScrolling;
    public ArrayList<String> chapterNames;
    public Rect visibleRect;
    public BookHighLight highLight;
    public BaseBook bookController;       // 书籍数据控制器
    public boolean chapterLoaded;
    public String bookName2;
    public String bookId;
    public boolean fontChanged;
    /**
     * -1 means no chapter has been recorded yet; any valid chapter index is zero or greater.
     */
    public int currentChapterIndex = -1;
    /**
     * -1 means no page has been recorded yet.
     */
    public int lastPageIndex = -1;
    /**
     * Cleared by setBookPaths whenever a non-empty path is supplied, so it stays true only while
     * no book path is known.
     */
    public boolean isFirstOpen2 = true;
    public ArrayMap<String, String> extraParams2 = new ArrayMap<>();
    public int lastChapterIndex2 = -1;
    public int lastPageIndex2 = -1;
    public boolean isAnimating = false;
    public long downloadStartTime = 0L;
    public int feeLoadCount = 0;
    /**
     * Integer.MIN_VALUE marks that no position has been selected.
     */
    public int selectedPosition = Integer.MIN_VALUE;

    /**
     * Cancelling the chapter-loading dialog drops the pending download for the given path and
     * tells the layout engine the chapter did not arrive. Without notifyDownLoadChapFinish(false)
     * the engine would keep waiting for the chapter.
     */
    public class ChapLoadCancelCallback implements APP.ProgressCancelListener {
        @Override
        public void onCancel(Object obj) {
            // The cancel payload must be the chapter path string used as the download task key;
            // any other type fails this cast.
            ChapDownloadManager.getInstance().removeDownloadTask((String) obj);
            layoutCore.onStopAutoScroll();
            layoutCore.notifyDownLoadChapFinish(false);
        }
    }

    /**
     * Filled in by the idea list when its data arrives; onLoadFailed is called when the user taps
     * the failure footer.
     */
    public interface IdeaListCallback {
        void fillList(final ListView lview, ArrayList<IdeaItem> data);

        void onLoadFailed();
    }

    /**
     * 处理服务端返回的 DRM 错误。
     *
     * 根据错误类型分两大分支：
     * 1. 序列化书籍 + 付费章节：(chapFee) → 获取购买费用
     * 2. 其他情况：显示 Alert 弹窗 → 用户选择购买/开通会员/免费阅读/取消
     *
     * @param drmResultInfo DRM 校验返回的错误信息，包含 mStatus、bookId、chapterId、msgType
     */
    public final void handleDrmError(DrmResultInfo drmResultInfo) {
        // Any loading dialog from the open or fetch that raised this error is dismissed before a
        // fee request or alert appears.
        APP.hideProgressDialog();
        // For serialized books whose chapters are sold one by one, no alert is shown. The chapter
        // fee is requested directly and the result is handled in the callback below.
        if (isSerializedBook() && AccountInfo.isChapFeeBook(drmResultInfo.bookId)) {
            OnCompletionListener feeCallback = new OnCompletionListener() {
                @Override
                public void onResult(Notifier notifier, boolean state, Object result) {
                    APP.hideProgressDialog();
                    // On success the book is reopened if it is not open yet. Otherwise the fee
                    // chapter is reloaded, using the book id from the error when no book item is
                    // loaded, and the loaded item's id when one is.
                    if (state) {
                        if (!RalvoLiaFragment.isBookOpen(RalvoLiaFragment.this)) {
                            RalvoLiaFragment.reopenBook(RalvoLiaFragment.this);
                        } else if (bookController == null || bookController.getBookItem() == null) {
                            RalvoLiaFragment.showDrmToast(RalvoLiaFragment.this, "MSG_BOOKOPEN_DRM_ERROR_NEED_BUY.isAutoOrder");
                            RalvoLiaFragment.loadChapterWithFee(RalvoLiaFragment.this, drmResultInfo.bookId, drmResultInfo.chapterId, false);
                            RalvoLiaFragment.this.reloadFeeChapter(drmResultInfo.chapterId);
                        } else {
                            RalvoLiaFragment.loadChapterFromFee(RalvoLiaFragment.this, bookController.getBookItem().mBookID, drmResultInfo.chapterId, true);
                        }
                    } else {
                        // On failure the engine stops auto-scroll and is told the chapter download
                        // failed, so it stops waiting for the page.
                        layoutCore.onStopAutoScroll();
                        layoutCore.notifyDownLoadChapFinish(false);
                    }
                }
            };
            // The attempt is recorded for the silent open-book report before the request is sent.
            OpenBookSilentUploader.getInstance().appendError("chapFee,handleDrmErrorNeedBuy,isAutoOrder,bookId=" + drmResultInfo.bookId + ",chapter=" + drmResultInfo.chapterId);
            ReadOrderDispatcher.getInstance().requestChapFee(drmResultInfo.bookId, drmResultInfo.chapterId, feeCallback, false);
            return;
        }
        // The server message is shown when present; an empty message falls back to the local
        // DRM-invalid text.
        String msg = StringUtil.isEmpty(drmResultInfo.msg) ? getString(R.string.tip_openbook_fail_drm_usr_invalid) : drmResultInfo.msg;
        // This cast requires the host activity to be an ActivityBase, because the alert controller
        // is taken from it.
        ActivityBase activityBase = (ActivityBase) getActivity();
        activityBase.getAlertDialogController().setListenerResult(new IDefaultFooterListener() {

            // Event ids delivered by the alert footer for the pay and member buttons; any other id
            // is handled as a cancel-type action.
            public static final int EVENT_BTN_PAY = 11;

            public static final int EVENT_BTN_MEMBER = 13;

            @Override
            public void onEvent(int eventType, Object obj) {
                // A member-button tap counts as "read" only when mStatus is neither 1 nor 3.
                // mStatus 3 shows a single button and 1 shows a neutral button, so those cases
                // take the buy-VIP path below.
                if (eventType == EVENT_BTN_MEMBER && (1 != drmResultInfo.mStatus && 3 != drmResultInfo.mStatus)) {
                    Map<String, String> mapParam = new ArrayMap<>();
                    mapParam.put("page_type", "reading");
                    mapParam.put("page_key", getBookIdString());
                    mapParam.put("page_name", getBookName());
                    mapParam.put("cli_res_type", "read");
                    mapParam.put("cli_res_id", String.valueOf(drmResultInfo.msgType));
                    mapParam.put("cli_res_name", "drm\u5f39\u7a97");
                    BEvent.clickEvent(mapParam, true, null);

                    // On a first open, the last read position is reset to the start of the book
                    // before reopening. A null position leaves the stored one unchanged.
                    if (isFirstOpen(RalvoLiaFragment.this)) {
                        String lpoistion = core.createPosition(0, 0, false);

                        if (lpoistion != null) {
                            bookController.setLastReadPosition(lpoistion);
                        }

                        reopenBook(RalvoLiaFragment.this);
                    } else if (bookController.getReadState() == 5) {
                        getReaderActivity(RalvoLiaFragment.this).showReadForbidden(bookController.getBookItem().mBookID, bookPath);
                    }
                    return;
                }
                if (eventType == EVENT_BTN_MEMBER) {
                    Map<String, String> mapParam = new ArrayMap<>();
                    mapParam.put("page_type", "reading");
                    mapParam.put("page_key", getBookIdString());
                    mapParam.put("page_name", getBookName());
                    mapParam.put("cli_res_type", "buy_vip");
                    mapParam.put("cli_res_id", String.valueOf(drmResultInfo.msgType));
                    mapParam.put("cli_res_name", "drm\u5f39\u7a97");
                    BEvent.clickEvent(mapParam, true, null);

                    // This flag is set before the VIP page opens so the fragment can tell, when it
                    // comes back, that the user left for VIP.
                    setVipPageOpened(RalvoLiaFragment.this, true);
                    if (isFirstOpen(RalvoLiaFragment.this)) {
                        setJalmeFen(RalvoLiaFragment.this, drmResultInfo.chapterId);
                    }
                    // The VIP URL is built without a signature and then tagged with the page key
                    // and the reading entry point.
                    String vipUrl = Util.pinUrlParam(URL.appendURLParamNoSign(MineUrls.VIP_URL), "pk=CLI_my_vip&pca=reading");
                    Online.startOnlineURL(getActivity(), vipUrl, false, false);
                    return;
                }
                // For mStatus 3 the dialog has one button, and fontSwitchPending2 is true. A pay
                // event in that state is only an acknowledgement ("know"), not a purchase.
                Boolean isBuyAction = eventType == EVENT_BTN_PAY;
                if (isBuyAction && !isFontSwitchPending(RalvoLiaFragment.this)) {
                    Map<String, String> mapParam = new ArrayMap<>();
                    mapParam.put("page_type", "reading");
                    mapParam.put("page_key", getBookIdString());
                    mapParam.put("page_name", getBookName());
                    mapParam.put("cli_res_type", "buy");
                    mapParam.put("cli_res_id", String.valueOf(drmResultInfo.msgType));
                    mapParam.put("cli_res_name", "drm\u5f39\u7a97");
                    BEvent.clickEvent(mapParam, true, null);

                    // With no network (type -1) the order error is reported at once. The reader
                    // closes unless this is a first open of a book that is already open.
                    if (Device.getNetType() == -1) {
                        handleOrderError(RalvoLiaFragment.this, 10);

                        if (!isFirstOpen(RalvoLiaFragment.this) || !isBookOpen(RalvoLiaFragment.this)) {
                            finish();
                        }
                    } else {
                        // The buy is marked pending before the request is sent so its completion
                        // is routed back to this book.
                        setPendingBuyOrder(RalvoLiaFragment.this, true);

                        if (isFirstOpen(RalvoLiaFragment.this)) {
                            setJalmeFen(RalvoLiaFragment.this, drmResultInfo.chapterId);
                            // The order-loading dialog can be cancelled; cancelling closes the
                            // reader when the book never opened, because there would be no page to
                            // return to.
                            APP.showProgressDialog(APP.getString(R.string.loading_order), new ReadOrderDispatcher.CancelProgressListener() {
                                @Override
                                public void onCancel(Object obj) {
                                    super.onCancel(obj);

                                    if (!isBookOpen(RalvoLiaFragment.this)) {
                                        RalvoLiaFragment.this.finish();
                                    }
                                }
                            }, null);
                            OpenBookSilentUploader.getInstance().appendError("chapFee,handleDrmErrorNeedBuy,showDialog,bookId=" + drmResultInfo.bookId + ",chapter=" + drmResultInfo.chapterId);
                            // No callback is passed here; the pending-buy flag set above carries
                            // the result.
                            ReadOrderDispatcher.getInstance().requestChapFee(drmResultInfo.bookId, drmResultInfo.chapterId, null, false);
                        } else {
                            // When the book is already being read, purchase goes through the
                            // book's in-app link instead of a direct fee request.
                            setPendingDrmBuy(RalvoLiaFragment.this, true);

                            if (bookController != null && bookController.getBookItem() != null) {
                                String bookUrl = "iReaderEpub://book?bookid=" + bookController.getBookItem().mBookID;
                                getLinkHandler(RalvoLiaFragment.this).handleLink(getActivity(), bookController, bookUrl);
                            }
                        }
                    }
                } else {
                    if (isBuyAction && isFontSwitchPending(RalvoLiaFragment.this)) {
                        Map<String, String> mapParam = new ArrayMap<>();
                        mapParam.put("page_type", "reading");
                        mapParam.put("page_key", getBookIdString());
                        mapParam.put("page_name", getBookName());
                        mapParam.put("cli_res_type", "know");
                        mapParam.put("cli_res_id", String.valueOf(drmResultInfo.msgType));
                        mapParam.put("cli_res_name", "drm\u5f39\u7a97");
                        BEvent.clickEvent(mapParam, true, null);
                    } else {
                        Map<String, String> mapParam = new ArrayMap<>();
                        mapParam.put("page_type", "reading");
                        mapParam.put("page_key", getBookIdString());
                        mapParam.put("page_name", getBookName());
                        mapParam.put("cli_res_type", "cancel");
                        mapParam.put("cli_res_id", String.valueOf(drmResultInfo.msgType));
                        mapParam.put("cli_res_name", "drm\u5f39\u7a97");
                        BEvent.clickEvent(mapParam, true, null);
                    }

                    // Same closing rule as the offline branch: the reader stays only on a first
                    // open of an already open book.
                    if (!isFirstOpen(RalvoLiaFragment.this) || !isBookOpen(RalvoLiaFragment.this)) {
                        finish();
                    }

                    // Speech playback is stopped because the fee chapter cannot be read aloud. The
                    // menu, if visible, is refreshed to show the chapter state.
                    if (getTtsController(RalvoLiaFragment.this) != null) {
                        getTtsController(RalvoLiaFragment.this).stopPlayback(BID.TTSStopBy.fee, true);
                    }

                    if (getMenuBar(RalvoLiaFragment.this) != null && getMenuBar(RalvoLiaFragment.this).isShown()) {
                        getMenuBar(RalvoLiaFragment.this).refreshChapUI();
                    }
                }
            }
        });
        String string2 = getString(R.string.btn_cancel);
        String string3 = getString(R.string.drm_error_dialog_positive);
        // This flag must be reset on every call. The dialog listener above reads it to decide
        // whether the positive button means buy or only acknowledge.
        fontSwitchPending2 = false;
        String string4 = "";
        // Button set by mStatus: 1 adds a neutral button; 3 keeps one positive button and no
        // cancel. In other cases a free-read button is added only when the book is not open and is
        // not a magazine. An empty label leaves that button out.
        if (1 == drmResultInfo.mStatus) {
            string4 = getString(R.string.drm_error_dialog_neutral);
        } else if (3 == drmResultInfo.mStatus) {
            string3 = getString(R.string.drm_error_dialog_single_btn);
            string2 = "";
            fontSwitchPending2 = true;
        } else if (!bookOpened && !bookController.getBookItem().isMagazine()) {
            string4 = getString(R.string.drm_error_dialog_free_read);
        }
        Map<String, String> mapParam = new ArrayMap<>();
        mapParam.put("page_type", "reading");
        mapParam.put("page_key", getBookIdString());
        mapParam.put("page_name", getBookName());
        mapParam.put("cli_res_type", "expose");
        mapParam.put("cli_res_id", String.valueOf(drmResultInfo.msgType));
        mapParam.put("cli_res_name", "drm\u5f39\u7a97");
        // An exposure event is sent before the dialog is shown, with the same page keys the click
        // events use.
        BEvent.showEvent(mapParam, true, null);
        activityBase.getAlertDialogController().showDialog(activityBase, msg, getString(R.string.ask_tital), string2, string4, string3, true, false);
    }

    /**
     * 阅读器加载单个章节的入口。
     *
     * <pre>
     * loadChapter(bookId, chapIndex)
     *   ├─ 序列化书籍 → turnSerializedChapter
     *   └─ 普通书籍
     *        ├─ 章节文件已存在 → appendChap 排版接入
     *        └─ 章节未下载
     *             ├─ 网络不可用 → 提示失败
     *             └─ 网络可用 → 启动 ChapDownloadManager 下载
     *                              → 前台显示"正在加载"进度条
     *                              → 支持取消（ChapLoadCancelCallback）
     * </pre>
     *
     * @param bookId    书籍 ID
     * @param chapIndex 章节序号
     */
    public final void loadChapter(int bookId, int chapIndex) {
        // Serialized books are paged by the serialized-chapter path. Other books use one local
        // file per chapter, loaded into layout or downloaded on demand.
        LOG.E("LOG", "CHapID:" + chapIndex);
        if (isSerializedBook()) {
            turnSerializedChapter(bookId, chapIndex);
        } else {
            String chapPathNameString = PATH.getChapPathName(bookId, chapIndex);
            if (FILE.isExist(chapPathNameString)) {
                ZLError error = new ZLError();
                // appendChap reports its failure through error. The engine is told the result
                // either way, so its waiting state always ends.
                boolean result = layoutCore.appendChap(chapPathNameString, bookController.getBookItem().mType, error);
                layoutCore.notifyDownLoadChapFinish(result);
                if (BookFileChecker.isBookFile(bookPath)) {
                    // Error code 205 is left out of the open-book report. When a ".error" copy of
                    // the chapter exists, that file is reported instead of the chapter path.
                    if (!result && (error.code != 205)) {
                        ArrayMap<String, String> map = new ArrayMap<>();
                        map.put("book_id", getBookIdString());
                        map.put("bookPath", bookPath);
                        map.put("chapPath", FILE.isExist(chapPathNameString + ".error") ?
                                (chapPathNameString + ".error") : chapPathNameString);
                        map.put("scene_reason_code", String.valueOf(error.code));
                        map.put("error_msg", "on onJNIEventDownChapByTTS::" + error.toString());
                        map.put("scene_reason", String.valueOf(4));
                        ReportHelper.reportWithDailyLimit(ReportField.OPEN_BOOK, map);
                    }
                }

            } else if (Device.getNetType() == -1) {
                // With no network the chapter cannot be fetched, so speech is paused rather than
                // left on a missing chapter.
                APP.showToast(R.string.chapter_accept_fail);
                ttsController.pausePlayback();
            } else {
                // The target chapter index is kept in pageIndex while the download runs.
                pageIndex = chapIndex;
                ChapDownloadManager.getInstance().setDownloadState(bookId, 1);
                // Any stale task for this path is removed before the progress dialog starts a new
                // download under the same key.
                ChapDownloadManager.getInstance().removeDownloadTask(chapPathNameString);
                String path = ChapDownloadManager.getInstance().getChapDownloadPath(bookId, chapIndex, 0);
                showProgressDialog(APP.getString(R.string.tip_book_chap_loading), new ChapLoadCancelCallback(),
                        path);
            }
        }
    }

    public void showAutoScrolling() {
        // APP_UPDATE_VERSION must parse as an int, or this throws NumberFormatException.
        int newVer = Integer.parseInt(Device.APP_UPDATE_VERSION);

        final String AutoScrollNum = "AutoScrollNum";
        // The stored counter starts at the current version and the tip shows while it is below
        // version + 3. For version 100 the tip shows at 100, 101 and 102, then stops at 103. After
        // an update the counter is below the new version, so it is saved again from that version.
        int scrollNum = SPHelperTemp.getInstance().getInt(AutoScrollNum, newVer);
        if (scrollNum >= newVer && scrollNum < (newVer + 3)) {
            scrollNum++;
            SPHelperTemp.getInstance().setInt(AutoScrollNum, scrollNum);
            APP.showToast(R.string.tip_auto_scroll);
        }
    }

    /**
     * Does nothing when no searcher exists.
     */
    public final void showSearchWindow() {
        if (searcher == null) {
            return;
        }

        final WindowReadSearch searchWindow = new WindowReadSearch(getActivity(), searcher);
        searchWindow.isImmersive = isImmersiveReading();
        searchWindow.mIsScreenPortrait = activity != null && APP.isScreenPortrait;
        searchWindow.setListenerWindowStatus(new ListenerWindowStatus() {
            @Override
            public void onClosed(int id) {
                if (id == searchWindow.getId()) {
                    // Errors while closing search are only logged, so the system bar, reading
                    // timer and shelf sync below are still restored.
                    try {
                        if (getSearcher(RalvoLiaFragment.this) != null) {
                            getSearcher(RalvoLiaFragment.this).exit();
                        }

                        searchWindow.hideInput();
                    } catch (Exception e) {
                        LOG.e(e);
                    }
                }

                // These run on any window close, not only this search window's.
                SystemBarUtil.closeNavigationBar(RalvoLiaFragment.this.getActivity());

                if (getReadTimeTracker(RalvoLiaFragment.this) != null) {
                    getReadTimeTracker(RalvoLiaFragment.this).resumeTiming();
                }
                getBookShelfSync(RalvoLiaFragment.this).start();
            }

            @Override
            public void onOpened(int id) {
                // Reading time and shelf sync are paused while the search window is open and
                // resumed in onClosed.
                if (getReadTimeTracker(RalvoLiaFragment.this) != null) {
                    getReadTimeTracker(RalvoLiaFragment.this).pauseTiming();
                }
                getBookShelfSync(RalvoLiaFragment.this).pause();
            }
        });
        this.mControl.show(800000000, searchWindow);
        // In immersive mode the content is padded by the navigation bar height so results are not
        // hidden under it.
        searchWindow.setContentPadding(searchWindow.isImmersive ? DeviceInfor.getNavigationBarHeight(getActivity()) : 0);
        searchWindow.loadSearchRecord();
        searchWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The input is hidden, search is exited and the window is closed before jumping,
                // so the jump shows on the plain page.
                searchWindow.hideInput();
                SystemBarUtil.closeNavigationBar(RalvoLiaFragment.this.getActivity());
                if (getSearcher(RalvoLiaFragment.this) != null) {
                    getSearcher(RalvoLiaFragment.this).exit();
                }

                RalvoLiaFragment.this.mControl.dissmiss(searchWindow.getId());
                final SearchItem searchItem = (SearchItem) searchWindow.mSearchBaseAdapter.getItem(position);
                if (searchItem != null) {
                    // This relies on the searcher still being non-null after exit() above.
                    getSearcher(RalvoLiaFragment.this).setSelectPosition(position);
                    // Highlight is entered with the keywords before gotoPosition, so the target
                    // page is drawn with matches marked.
                    layoutCore.enterSearchHighlight(getSearcher(RalvoLiaFragment.this).getSearchKeywords());
                    bookController.gotoPosition(searchItem.mSearchPositionS);
                    RalvoLiaFragment.refreshSearchSelection(RalvoLiaFragment.this);
                }
            }
        });
    }

    /**
     * Only the exact string "0" counts; null, "" and "00" return false.
     */
    public boolean isZeroValue(String s) {
        return "0".equals(s);
    }

    /**
     * 章节插页中点击“购买本章”后加载该章节。
     *
     * <ul>
     *   <li>序列化书籍：直接调用 turnSerializedChapter</li>
     *   <li>普通书籍：如果本地已有章节文件 → appendChap 排版；
     *       否则触发下载 → 前台显示"正在加载"。</li>
     * </ul>
     *
     * @param bookId    书籍 ID
     * @param chapIndex 章节序号
     */
    public final void loadPurchasedChapter(int bookId, int chapIndex) {
        // The buy-chapter click is logged before loading. It needs a loaded book item, because
        // name and id are read from it.
        Map<String, String> clickEventParams = new ArrayMap<>();
        clickEventParams.put("page_type", "reading");
        clickEventParams.put("page_name", String.valueOf(bookController.getBookItem().mName));
        clickEventParams.put("page_key", String.valueOf(bookController.getBookItem().mBookID));
        clickEventParams.put("cli_res_type", "buy_chapter");
        clickEventParams.put("cli_res_name", "\u8d2d\u4e70\u672c\u7ae0");
        clickEventParams.put("block_type", "inset_page");
        clickEventParams.put("block_name", "\u7ae0\u8282\u63d2\u9875");
        BEvent.clickEvent(clickEventParams, true, null);
        if (isSerializedBook()) {
            turnSerializedChapter(bookId, chapIndex);
        } else {
            String chapPathNameString = PATH.getChapPathName(bookId, chapIndex);
            if (FILE.isExist(chapPathNameString)) {
                ZLError error = new ZLError();
                boolean resualt = layoutCore.appendChap(chapPathNameString, bookController.getBookItem().mType, error);
                layoutCore.notifyDownLoadChapFinish(resualt);
                if (BookFileChecker.isBookFile(bookPath)) {
                    if (!resualt && (error.code != 205)) {
                        ArrayMap<String, String> map = new ArrayMap<>();
                        map.put("book_id", getBookIdString());
                        map.put("bookPath", bookPath);
                        map.put("chapPath", FILE.isExist(chapPathNameString + ".error") ?
                                (chapPathNameString + ".error") : chapPathNameString);
                        map.put("scene_reason_code", String.valueOf(error.code));
                        map.put("error_msg", "on onJNIEventDownChapByTurn::" + error.toString());
                        map.put("scene_reason", String.valueOf(4));
                        ReportHelper.reportWithDailyLimit(ReportField.OPEN_BOOK, map);
                    }
                }
            } else {
                // Unlike loadChapter there is no network check here, and the dialog is given the
                // chapter file path, not the download path.
                pageIndex = chapIndex;
                ChapDownloadManager.getInstance().removeDownloadTask(chapPathNameString);
                ChapDownloadManager.getInstance().getChapDownloadPath(bookId, chapIndex, 0);
                showProgressDialog(APP.getString(R.string.tip_book_chap_loading), new ChapLoadCancelCallback(),
                        chapPathNameString);
            }
        }
    }

    /**
     * Runs only when the list has a footer attached. The loading image is hidden and the failure
     * text becomes a retry target.
     */
    public final void showFooterLoadFailure(final ListView listView, final View footer, final IdeaListCallback callback) {
        if (listView.getFooterViewsCount() > 0) {
            footer.findViewById(R.ViewId.idea_list_view_foot_loading_img).setVisibility(View.INVISIBLE);
            TextView failText = ((TextView) footer.findViewById(R.ViewId.idea_list_view_foot_fail_txt));
            failText.setVisibility(View.VISIBLE);
            failText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no callback, tapping the failure text hides the whole footer.
                    if (callback != null) {
                        callback.onLoadFailed();
                    } else {
                        footer.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * The last parameter is not used. An empty or null path marks this as a first open.
     */
    public final void setBookPaths(String bookPath, String author, boolean z) {
        this.bookAuthor = author;
        this.bookFilePath = bookPath;
        this.isFirstOpen2 = TextUtils.isEmpty(bookPath);
    }

    /**
     * 创建承载网页的弹窗并加载指定地址，初始时隐藏。
     *
     * @param url 要加载的网页地址
     */
    public void showWebWindow(String url) {
        (commonWindow = new CommonWindow(getActivity())).setWindowType(3);
        // The window is registered with PopupManager under type 4 and removed from it on close, so
        // the manager's list matches what is on screen.
        commonWindow.setWindowListener(commonWindowListener);
        commonWindow.setCloseListener(new WindowCloseListener() {
            @Override
            public void onClose() {
                PopupManager.getInstance().removeWindow(4, RalvoLiaFragment.getCommonWindow(RalvoLiaFragment.this));
            }
        });
        (webWindow = commonWindow.getWebView()).setWebViewCallback(webViewCallback);
        webWindow.loadUrl(url);
        PopupManager.getInstance().setWindowStatusListener(windowStatusListener);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The window is added full-screen but GONE, so the page can load before it is shown.
        commonWindow.setVisibility(View.GONE);
        getActivity().addContentView(commonWindow, params);
        PopupManager.getInstance().addWindow(4, commonWindow);
    }
}
