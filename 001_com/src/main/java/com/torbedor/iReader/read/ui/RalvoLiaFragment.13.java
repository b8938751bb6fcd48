package com.torbedor.iReader.read.ui;

import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.engine.ZLError;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNINavigationCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.bookshelf.manager.NotificationSwitch;
import com.torbedor.iReader.core.serializedEpub.bean.IxbeBexFeeInfo;
import com.torbedor.iReader.module.idriver.ad.IAdPosManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.threadpool.ThreadPool;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.RalvoLiaPresenter;
import com.torbedor.iReader.ui.view.bookCityWindow.CommonWindow;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.DefaultView;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.WindowReadQuick;
import com.torbedor.report.report.ReportField;

import app.book.BaseBook;
import app.book.SerializedEpubReadControl;
import app.bookshelf.data.NotifyPrefs;
import app.ixbebex.ReadOrderDispatcher;
import app.idea2.IdeaDao;
import app.idea2.IdeaNumDao;
import app.magazine.MagazineController;
import app.magazine.PageAdListener;
import app.pack.ChapDownloadManager;
import app.report.ReportHelper;
import app.stat.EventTracker;
import app.util2.StringUtil;
import openbook.report.BookFileChecker;
import reader.model.ChapterItem2;
import java.lang.ref.WeakReference;

public class RalvoLiaFragment extends BaseFragment<RalvoLiaPresenter> implements
        GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, PageAdListener,
        JNIChapterGraphKeywordCallback {

    /**
     * 当前的文件路径
     */
    public String bookPath;

    public String mBookName;
    public String bookId;

    public long speed;
    public LayoutCore layoutCore;
    public BookHighLight highLight;

    public BaseBook bookController;

    public IAdPosManager adPosManager;

    public CommonWindow commonWindow;

    public int pageIndex = -1;

    public ChapterItem2 gestureHelper = new ChapterItem2();

    public boolean fileCharsetChanged;

    public int lastChapterIndex = -1;

    public boolean fontChanged;

    public MagazineController bookCallbackHandler;

    public int bottomOffset;

    public boolean isShowedAddShelfDlg = false;

    public long startTime = 0L;

    public boolean canAddToShelf;

    public boolean chapterLoading;

    public Toast toast;

    /**
     * 参数为弹框是否可取消 默认可以取消
     */
    public boolean isCancelable = true;

    public boolean isChapterLoaded;

    public JNINavigationCallback navigationCallback;
    public int lastDrawnPage = Integer.MIN_VALUE;

    public Activity_RalvoLia_TXT activity;

    public int loadingChapId;


    public final void showAddShelfDialog() {
        String msg = APP.getString(R.string.wether_add_shelf);
        boolean bookAutoSubscribeFallback = NotifyPrefs.getInstance()
                .getBoolean("KEY_BOOK_AUTO_SUBSCRIBE" + PluginRely.getUserName(), false);
        // The subscribe prompt applies only when the book can be shelved and no chapter is
        // loading; the saved per-user value, when true, keeps the default message.
        final boolean bookAutoSubscribeFlag = canAddToShelf && !chapterLoading;
        if (bookAutoSubscribeFlag && !bookAutoSubscribeFallback) {
            msg = "喜欢本书就加入书架吧，同时订阅书籍更新提醒";
        }

        EventTracker.trackReadWindowGetContent(null, bookId, msg, "", "加入书架");
        final AlertDialogController dialogController = activity.getAlertDialogController();
        final boolean subscribeFlag = bookAutoSubscribeFlag;
        IDefaultFooterListener listener = new IDefaultFooterListener() {
            @Override
            public void onEvent(int what, Object obj) {
                // Button 1 (cancel) is dropped entirely when the cancel is not allowed or is
                // blocked, so the book is neither removed nor the dialog state reset.
                if (what == 1 && (!canHandleShelfCancel(RalvoLiaFragment.this)
                        || isShelfCancelBlocked(RalvoLiaFragment.this))) {
                    return;
                }
                switch (what) {
                    case 1:
                    case 12:
                    case 13:
                        EventTracker.trackReadWindowContent(null, bookId, "取消", "", "加入书架");
                        // bookItem may be null here; the idea records are then left, and the
                        // remove task or deleteBookAll receives null.
                        BookItem bookItem = bookController != null ? bookController.getBookItem() : null;
                        // Above Android P the book files are deleted on the pool thread; on older
                        // versions deletion runs inline on this thread.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                            ThreadPool.submit(new BookItemRemoveTask(bookItem));
                        } else {
                            BaseBook.deleteBookAll(bookItem);
                        }
                        if (bookItem != null) {
                            IdeaDao.getInstance().deleteByBookId(bookItem.mBookID);
                            IdeaNumDao.getInstance().deleteByBookId(bookItem.mBookID);
                        }
                        // Only the flag captured when the dialog was built is used, so a later
                        // change of canAddToShelf or chapterLoading does not affect which branch
                        // runs.
                        if (subscribeFlag) {
                            updateBookSubscribe(RalvoLiaFragment.this, false, false);
                        }
                        setShowedAddShelfDlg(RalvoLiaFragment.this, true);
                        resetPageState(RalvoLiaFragment.this);
                        break;
                    case 11:
                        EventTracker.trackReadWindowContent(null, bookId, "确定", "", "加入书架");
                        ArrayMap<String, String> properties = new ArrayMap<>();
                        properties.put("page_type", "reading");
                        // Unlike the cancel branch, this assumes bookController and its book item
                        // are non-null.
                        properties.put("page_key", String.valueOf(bookController.getBookItem().mBookID));
                        properties.put("cli_res_type", "confirm");
                        properties.put("block_type", "window");
                        properties.put("block_name", "加入书架弹窗");
                        BEvent.clickEvent(properties, true, null);
                        if (subscribeFlag) {
                            // 如果未开启消息推送 则开启
                            if (!isNotifyOn(RalvoLiaFragment.this)) {
                                boolean show = NotificationSwitch.tryShowDialog(getActivity(), false, new NotificationSwitch.NotificationSwitchListener() {
                                    @Override
                                    public void onOpen() {

                                    }

                                    @Override
                                    public void cancel() {
                                        setShowedAddShelfDlg(RalvoLiaFragment.this, true);
                                        resetPageState(RalvoLiaFragment.this);
                                    }
                                }, null);
                                // When the notification dialog is shown, closing of this flow is
                                // left to its cancel callback, so the shelf flag and page state
                                // are not reset and auto-subscribe is not set here.
                                if (show) {
                                    return;
                                }
                            }
                            setAutoSubscribe(RalvoLiaFragment.this, true);
                            updateBookSubscribe(RalvoLiaFragment.this, false, true);
                        }
                        setShowedAddShelfDlg(RalvoLiaFragment.this, true);
                        resetPageState(RalvoLiaFragment.this);
                        break;
                    default:
                        // 主要是有一些弹框关闭的操作
                        setShowedAddShelfDlg(RalvoLiaFragment.this, true);
                        resetPageState(RalvoLiaFragment.this);
                        break;
                }
            }
        };
        dialogController.setListenerResult(listener);
        View root = LayoutInflater.from(getContext()).inflate(R.layout.zydialog_add_bookshelf_container, null);
        ViewGroup zydialogHeaderAd = root.findViewById(R.id.zydialog_header_ad);
        ViewGroup headerContainer = root.findViewById(R.id.zydialog_header_container);
        ViewGroup viewContainer = root.findViewById(R.id.zydialog_view_container);
        ViewGroup footerContainer = root.findViewById(R.id.zydialog_footer_container);

        headerContainer.addView(DefaultView.getDefaultHeader(APP.getString(R.string.add_to_bookshelf), Gravity.START | Gravity.BOTTOM, Color.WHITE, null));
        viewContainer.addView(DefaultView.getDefaultContent(msg, null));
        footerContainer.addView(DefaultView.getDefaultFooter(APP.getString(R.string.btn_cancel), APP.getString(R.string.btn_ok), listener));

        // isCancelable decides whether the dialog can be dismissed without a button; such a
        // dismissal reaches the default branch through the listener.
        dialogController.showDialog(getActivity(), root, "", "", "", "", true, isCancelable,R.style.Overwrite_ThemeOverlay_AppCompat_Dialog_Alert_NoBg);

        // Dismisses the tip window 200 ms after the dialog is shown, so a tip opened in between is
        // also closed.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getTipWindow(RalvoLiaFragment.this) != null) {
                    getTipWindow(RalvoLiaFragment.this).dismiss();
                }
            }
        }, 200);
    }


    public final void handleIxbeBexFee(Message msg) {
        if (isSerializedEpub()) {
            // Only a IxbeBexFeeInfo payload is handled; a null or other object does nothing.
            if (msg.obj == null) {
                return;
            }
            if (msg.obj instanceof IxbeBexFeeInfo) {
                IxbeBexFeeInfo ixbeBexFeeInfo = (IxbeBexFeeInfo) msg.obj;
                // An inverted range means the purchase failed; the fee page opens only when the
                // catalog is non-empty and startIndex is within its count.
                if (ixbeBexFeeInfo.startIndex > ixbeBexFeeInfo.endIndex) {
                    APP.showToast(APP.getResources().getString(R.string.chap_download_buy_fail));
                    int chapMaxIndex = layoutCore.getCatalogCount();
                    boolean needPay = false;
                    if (chapMaxIndex > 0 && ixbeBexFeeInfo.startIndex <= chapMaxIndex) {
                        needPay = true;
                    }
                    if (needPay) {
                        if (mControl != null && mControl.isShowing(900000008)) {
                            mControl.dissmiss(900000008);
                        }
                        openFeeOrder(0, true, 1);
                    }
                    return;
                }
                boolean needPay = false;
                if (!StringUtil.isEmpty(ixbeBexFeeInfo.assetInfo)) {
                    try {
                        String assetInfo = ixbeBexFeeInfo.assetInfo;
                        String[] assets = assetInfo.split(",");
                        for (String s : assets) {
                            // Each comma-separated entry must be "start-end"; entries that do not
                            // split into exactly two parts are skipped, and a non-numeric bound
                            // falls to the catch, which forces needPay to false.
                            String[] assetRanges = s.split("-");
                            if (assetRanges.length == 2) {
                                int end = Integer.parseInt(assetRanges[1].trim());
                                // Ranges ending before the requested start are ignored without
                                // parsing their start.
                                if (end >= ixbeBexFeeInfo.startIndex) {
                                    int start = Integer.parseInt(assetRanges[0].trim());
                                    boolean isUseful = start <= end;
                                    if (isUseful) {
                                        // Scanning starts at the later of the range start and the
                                        // requested startIndex, so chapters before the request are
                                        // never checked; for "2-9" with startIndex 5 the scan
                                        // covers 5 to 9.
                                        int statCheckIndex = start > ixbeBexFeeInfo.startIndex ? start : ixbeBexFeeInfo.startIndex;
                                        for (int j = statCheckIndex; j <= end; j++) {
                                            // Range bounds are 1-based while
                                            // isCatalogChapterAbsent takes a 0-based index, so
                                            // chapter j is checked at j - 1; for the range "3-5"
                                            // with startIndex 4, indexes 3 and 4 are checked.
                                            int checkIndex = j - 1;
                                            boolean isChapNotDownload = ((SerializedEpubReadControl) bookController).isCatalogChapterAbsent(checkIndex);
                                            if (isChapNotDownload) {
                                                needPay = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (needPay) {
                                        break;
                                    }
                                }
                            }
                        }
                        // Inverts the scan result: needPay is true here only when every chapter in
                        // the owned ranges from startIndex onward is already downloaded, so the
                        // fee page opens instead of a download that would fetch nothing new.
                        needPay = !needPay;
                    } catch (Exception e) {
                        // A malformed assetInfo falls back to posting the download rather than the
                        // fee page.
                        needPay = false;
                    }
                }
                // With empty assetInfo needPay stays false, so the download is posted directly.
                if (needPay) {
                    if (mControl != null && mControl.isShowing(900000008)) {
                        mControl.dissmiss(900000008);
                    }
                    openFeeOrder(0, true, 1);
                } else {
                    ReadOrderDispatcher.getInstance().postIxbeBexDownloadByName(1, "", ixbeBexFeeInfo, getPageSettings(), getBookPageConfig());
                }
            }
        }
    }

    public final void downloadChapter(int bookID, int chapID) {
        LOG.E("LOG", "CHapID:" + chapID);
        if (isSerializedEpub()) {
            turnSerializedChapter(bookID, chapID);
        } else {
            String filename1 = PATH.getChapPathName(bookID, chapID);
            if (FILE.isExist(filename1)) {
                ZLError error = new ZLError();
                int chaterType = bookController.getBookItem().mType;
                boolean appendChap = layoutCore.appendChap(filename1, chaterType, error);
                // The engine is told whether the append succeeded, in either case, before any
                // report.
                layoutCore.notifyDownLoadChapFinish(appendChap);
                if (BookFileChecker.isBookFile(bookPath)) {
                    // Error code 205 is excluded from the open-book report; reports are sent only
                    // for files recognised as book files and are subject to a daily limit.
                    if (!appendChap && error.code != 205) {
                        ArrayMap<String, String> extraMap = new ArrayMap<>();
                        String bookIdLineString = getBookIdString();
                        extraMap.put("book_id", bookIdLineString);
                        extraMap.put("bookPath", bookPath);
                        // When a ".error" copy of the chapter exists, its path is reported
                        // instead.
                        if (FILE.isExist(filename1 + ".error")) {
                            filename1 += ".error";
                        }
                        extraMap.put("chapPath", filename1);
                        extraMap.put("scene_reason_code", String.valueOf(error.code));
                        extraMap.put("error_msg", "on onJNIEventDownChapByScroll::" + error.toString());
                        extraMap.put("scene_reason", String.valueOf(4));
                        ReportHelper.reportWithDailyLimit(ReportField.OPEN_BOOK, extraMap);
                    }
                }
                return;
            }

            // With no network the auto-scroll stops and the engine is told the chapter failed, so
            // it does not wait for a download.
            if (Device.getNetType() == -1) {
                APP.showToast(R.string.chapter_accept_fail);
                layoutCore.onStopAutoScroll();
                layoutCore.notifyDownLoadChapFinish(false);
                return;
            }
            // Records the chapter being fetched, then cancels any earlier download of the same
            // file before the progress dialog is shown with the download key as its tag.
            loadingChapId = chapID;
            ChapDownloadManager.getInstance().markDownloading(bookID, 1);
            ChapDownloadManager.getInstance().cancelDownload(filename1);
            String key = ChapDownloadManager.getInstance().buildDownloadKey(bookID, chapID, 0);
            showProgressDialog(APP.getString(R.string.tip_book_chap_loading), new ChapLoadCancelCallback(), key);
        }
    }

    /**
     * Receives the download key as the tag, cancels that download, then releases the engine the
     * same way as the offline path.
     */
    public class ChapLoadCancelCallback implements APP.ProgressCancelListener {
        @Override
        public void onCancel(Object tag) {
            ChapDownloadManager.getInstance().cancelDownload((String) tag);
            layoutCore.onStopAutoScroll();
            layoutCore.notifyDownLoadChapFinish(false);
        }
    }


    /**
     * Holds the book item weakly, so if it is collected before the task runs nothing is deleted.
     */
    public static class BookItemRemoveTask implements Runnable {
        public WeakReference<BookItem> bookItemWeakReference;

        public BookItemRemoveTask(BookItem bookItem) {
            bookItemWeakReference = new WeakReference<>(bookItem);
        }

        @Override
        public void run() {
            if (bookItemWeakReference != null && bookItemWeakReference.get() != null) {
                BaseBook.deleteBookAll(bookItemWeakReference.get());
            }
        }
    }


    public final void registerRewardReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_unlock_chapter_download_app_reward_received");
        intentFilter.addAction("action_reward_time_expired");
        PluginRely.registerReceiverLocalBroadCast(rewardReceiver, intentFilter);
    }

    public final void showQuickSearch() {
        // Built with the application context instead of the activity.
        final WindowReadQuick quickWindow = new WindowReadQuick(getActivity().getApplicationContext());
        quickWindow.setListenerWindowStatus(new ListenerWindowStatus() {
            @Override
            public void onOpened(int iIDWindow) {

            }

            @Override
            public void onClosed(int iIDWindow) {
                // Only the close of this window clears search highlighting and redraws the page.
                if (quickWindow.getId() == iIDWindow) {
                    layoutCore.exitSearchHighlight();
                    layoutCore.onRefreshPage(false);
                }
            }
        });
        quickWindow.setSearchRectListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null view is treated as a request to close the window.
                if (v == null) {
                    quickWindow.close();
                } else {
                    int iidv = v.getId();
                    if (R.id.search_quick == iidv) {
                        //点击搜索查询按钮
                        quickWindow.close();
                        showSearchWindow(RalvoLiaFragment.this);
                    } else if (R.id.search_next == iidv) {
                        //跳转下一页
                        if (getSearcher(RalvoLiaFragment.this) != null) {
                            getSearcher(RalvoLiaFragment.this).gotoNextPage();
                        }

                    } else if (R.id.search_prev == iidv) {
                        //跳转上一页
                        if (getSearcher(RalvoLiaFragment.this) != null) {
                            getSearcher(RalvoLiaFragment.this).gotoPrevPage();
                        }
                    }
                }
            }
        });
        mControl.show(900000002, quickWindow);
        // Posted so the navigation bar is hidden after the window has been shown.
        getHandler().post(new Runnable() {

            @Override
            public void run() {
                SystemBarUtil.closeNavigationBar(RalvoLiaFragment.this.getActivity());
            }
        });
    }


}
