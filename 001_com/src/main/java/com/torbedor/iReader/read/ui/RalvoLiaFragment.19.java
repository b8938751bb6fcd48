package com.torbedor.iReader.read.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.collection.ArrayMap;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.ZLError;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNIMessageInts;
import com.torbedor.iReader.JNI.ui.JNIMessageStrs;
import com.torbedor.iReader.JNI.ui.JNINavigationCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.SystemBarTintManager;
import com.torbedor.iReader.chapserialbook.ChapSerialBookHelper;
import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.core.serializedEpub.bean.ChargingInfo;
import com.torbedor.iReader.core.serializedEpub.bean.DownloadInfo;
import com.torbedor.iReader.core.serializedEpub.bean.FeeButton;
import com.torbedor.iReader.core.serializedEpub.bean.FeePreInfo;
import com.torbedor.iReader.core.serializedEpub.bean.ReadOrder;
import com.torbedor.iReader.fileDownload.FileDownloadInfor;
import com.torbedor.iReader.guide.GuideUI;
import com.torbedor.iReader.module.idriver.business.IReadWidget;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.online.ui.ActivityReFee;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Core.Class.TwoPointF;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.RalvoLiaPresenter;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;
import com.torbedor.iReader.ui.window.WindowReadFontChange;
import com.torbedor.iReader.ui.window.WindowReadTTS;
import com.torbedor.report.report.ReportField;

import app.jalmefen.AccountInfo;
import app.adapter.NoteCatalogController;
import app.book.BaseBook;
import app.book.SerializedEpubReadControl;
import app.ixbebex.ReadOrderDispatcher;
import app.ixbebex.SerializedEpubDownloadTask;
import app.ixbebex.TaskManager;
import drm.DrmKeyUtil;
import app.idea.IdeaManager;
import app.magazine.BookEffectHelper;
import app.magazine.MagazineController;
import app.magazine.PageAdListener;
import app.magazine.ReaderLinkHandler;
import openbook.report.BookFileChecker;
import openbook.report.OpenBookSilentUploader;
import app.pack.ChapDownloadManager;
import app.report.ReportHelper;
import statistics.ReadStatistics;
import app.core.StringResources;
import app.task2.Notifier;
import app.task2.StateObserver;
import app.tts.TtsController;
import app.util2.StringUtil;

/**
 * Reader screen fragment. It receives layout-core, download, fee, TTS and highlight events as
 * handler messages and routes them to the matching helpers. It also serves as the JNI event,
 * token-loader, page-ad and chapter-keyword callback.
 */
public class RalvoLiaFragment extends BaseFragment<RalvoLiaPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, PageAdListener, JNIChapterGraphKeywordCallback {

    public static final String DICT_DIR_NAME = "dict";
    public static long lastReadEventTime = -1L;
    public boolean isBookLoaded;
    public boolean bookOpened;
    public boolean isRefreshingBook;
    public int lastPageIndex;
    public int currentIndex;
    public LayoutCore layoutCore;
    public LinearLayout adContainer;
    public ConfigChanger configChanger;
    public String bookPath;
    public HighLighter highLighter;
    public ReadMenu_Bar readMenuBar;
    public boolean hideFeeProgress;
    public NoteCatalogController noteCatalogController;
    public TtsController ttsController;
    public MagazineController bookCallbackHandler;
    public ReaderLinkHandler adActionHandler;
    public CountDownTimer countDownTimer;
    public ReadPageHelper readPageHelper;
    public ChapSerialBookHelper serialBookManager;
    public JNINavigationCallback navigationCallback;
    public BroadcastReceiver receiver;
    public BookView bookView;
    public boolean isChapterLoaded;
    public int lastFontSize;
    public FrameLayout contentContainer;
    public View rootView;
    public IdeaManager ideaManager;
    public boolean addedToBookshelf;
    public boolean isChapterReady;
    public LayoutInflater layoutInflater;
    public boolean batchOrderPending;
    public IReadWidget readWidget;
    public boolean isCoverShown;
    public float pageEffectValue;
    public boolean flagE;
    public float brightnessValue;
    public int pageIndex;
    public float brightness;
    public WindowReadFontChange fontChangeWindow;
    public boolean fontSwitchPending;
    public Rect visibleRect;
    public BookHighLight highLight;
    public AbsWindow currentWindow;
    public long startTime;
    public BookEffectHelper bookEffectHelper;
    public BaseBook bookController;
    public GuideUI guideUI;
    public String bookName;
    public boolean bookFinished;
    public SystemBarTintManager systemBarTintManager;
    public GalleryManager galleryManager;
    public String bookId;
    public boolean autoShowDone;
    public String chapDirPath;
    public boolean fontChanged;
    public boolean isPaused;
    public boolean isAutoScrolling;
    public boolean autoBuySwitch;
    public boolean isBookFinished;
    /**
     * Both start at -1, meaning no value is known yet. Case 90066 then falls back to the display
     * width and height when placing the idea window.
     */
    public int lastChapterIndex2 = -1;
    public int lastPageIndex2 = -1;
    public boolean isDetailPageShown = false;
    public boolean fontSwitchPendingFlag = false;
    public MotionEvent lastMotionEvent = null;
    public boolean isFirstOpen2 = true;
    public boolean isAutoScrollPaused = false;
    public int highlightParagraphIndex = -1;
    /**
     * Key/value pairs that arrive with message 90062. A repeated key replaces the earlier value.
     */
    public ArrayMap<String, String> extraParams2 = new ArrayMap<>();
    public boolean isPageAnimating = false;
    public int bookEffectIndex = 1;
    public int cachedChapterIndex = -1;
    public int savedChapterIndex = -1;
    public boolean hasPendingNavigation = false;
    public boolean isMenuOpen = false;
    public int lastMenuId = -1;
    public boolean isAutoScrollPending = false;
    public boolean isAnimating = false;
    /**
     * Chapter id whose download progress is shown. While it is -1 or 0, message 121 shows no
     * progress dialog.
     */
    public int currentDownloadChapId = -1;
    public long lastActionTime = 0L;

    /**
     * Dispatches the reader's handler messages to the layout core, catalog, TTS, highlight and fee handling.
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Cases that only do work under some condition fall through to the final "return true".
        // Messages that are not listed go to the superclass, which decides whether they were
        // handled.
        switch (msg.what) {
            case -119:
                APP.hideProgressDialog();
                APP.showToast(getResources().getString(R.string.chapter_page_load_error));
                // This only applies when a chapter-fee request from message 413 is still pending.
                // It clears that state, and closes the reader if no book is open yet or the book
                // is not in fee mode.
                if (isMenuOpen) {
                    isMenuOpen = false;
                    lastMenuId = -1;
                    if (!isFeeMode() || !bookOpened) {
                        finish();
                    }
                    return true;
                }
                break;
            case -114:
                // msg.obj must be an Integer. A value of 1 marks the catalog as finished in the
                // layout core.
                bookController.getBookItem().mBookOverStatus = (Integer) msg.obj;
                layoutCore.setCatalogStatus((Integer) msg.obj == 1);
                break;
            case 111:
                try {
                    // In fee mode only the downloaded file's existence matters. A missing file
                    // with no book open closes the reader, because nothing could be shown. With a
                    // book open, auto-scroll stops and the core gets a failure.
                    if (isFeeMode()) {
                        String chapPathName = (String) msg.obj;
                        if (!StringUtil.isEmpty(chapPathName) && FILE.isExist(chapPathName)) {
                            layoutCore.notifyDownLoadChapFinish(true);
                        } else if (!bookOpened) {
                            logFinishReason(9, null, "on case MSG.MSG_ONLINE_CHAP_DOWNLOAD_FINISH::");
                            finish();
                        } else {
                            layoutCore.onStopAutoScroll();
                            layoutCore.notifyDownLoadChapFinish(false);
                        }
                    } else {
                        int chapID = PATH.getChapIDByChapPathName((String) msg.obj);
                        // Only the chapter this fragment asked for (pageIndex) is appended.
                        // Messages for other chapters leave the pending request in place.
                        if (chapID != pageIndex) {
                            break;
                        }
                        // pageIndex is reset before the append, so a repeated message for the same
                        // chapter does not append it twice.
                        pageIndex = -1;
                        String chapPathName = PATH.getChapPathName(bookController.getBookItem().mBookID, chapID);
                        LOG.E("LOG", "append chap:" + chapPathName);
                        ZLError errorCode = new ZLError();
                        boolean ret = layoutCore.appendChap(chapPathName, bookController.getBookItem().mType, errorCode);
                        layoutCore.notifyDownLoadChapFinish(ret);
                        // Only failed opens of book files are reported, and error code 205 is left
                        // out. If a ".error" copy of the chapter exists, that file is reported as
                        // the chapter path.
                        if (BookFileChecker.isBookFile(bookPath) && !ret && errorCode.code != 205) {
                            ArrayMap<String, String> params = new ArrayMap<>();
                            params.put("book_id", getBookIdString());
                            params.put("bookPath", bookPath);
                            params.put("chapPath", FILE.isExist(chapPathName + ".error") ? chapPathName + ".error" : chapPathName);
                            params.put("scene_reason_code", String.valueOf(errorCode.code));
                            params.put("error_msg", "on case MSG.MSG_ONLINE_CHAP_DOWNLOAD_FINISH::" + errorCode.toString());
                            params.put("scene_reason", String.valueOf(4));
                            ReportHelper.report(ReportField.OPEN_BOOK, params);
                        }
                    }
                    // The fee chapter is refreshed with -1 on both the fee and the non-fee path.
                    // If the code above throws, this line is skipped but the dialog below is still
                    // hidden.
                    reloadFeeChapter(-1);
                } catch (Exception e) {
                    LOG.e(e);
                }
                hideProgressDialog();
                break;
            case 112:
                // A failure for the chapter being waited on shows a toast and clears the wait. A
                // failure for any other chapter is forwarded as message 118, which this handler
                // ignores.
                if (PATH.getChapIDByChapPathName((String) msg.obj) == pageIndex) {
                    hideProgressDialog();
                    APP.showToast(getResources().getString(R.string.chapter_accept_fail));
                    pageIndex = -1;
                } else {
                    APP.sendEmptyMessage(118);
                }
                layoutCore.notifyDownLoadChapFinish(false);
                break;
            case 113:
                handleLoadFinish(true);
                hideProgressDialog();
                break;
            case 114:
                hideProgressDialog();
                APP.showToast(APP.getString(R.string.refresh_tip_error));
                break;
            // These messages are acknowledged with no action, so that the superclass never handles
            // them.
            case 117:
            case 118:
            case 363:
            case 450:
            case 1000:
            case 8000:
            case 8001:
            case 90039:
            case 90040:
                break;
            case 119:
                hideProgressDialog();
                APP.showToast(APP.getString(R.string.pack_accept_fail));
                break;
            case 121: {
                DOWNLOAD_INFO downloadInfor = (DOWNLOAD_INFO) msg.getData().getSerializable("downloadInfo");
                // Progress only appears for the tracked chapter's ".zycp" file, and only when it
                // is larger than 150000 bytes. That size keeps fileTotalSize / 100 non-zero.
                if (currentDownloadChapId > 0) {
                    String chapFileSuffix = chapDirPath + "/c-" + currentDownloadChapId + ".zycp";
                    if (downloadInfor != null && !TextUtils.isEmpty(downloadInfor.filePathName)
                            && downloadInfor.filePathName.endsWith(chapFileSuffix) && downloadInfor.fileTotalSize > 150000) {
                        int downloadStatus = downloadInfor.downloadStatus;
                        if (downloadStatus == 1 || downloadStatus == 4) {
                            // Example: 60000 of 200000 bytes gives 60000 / (200000 / 100) = 60000
                            // / 2000 = 30%.
                            APP.showProgressDialog("\u6b63\u5728\u8bfb\u53d6\u56fe\u4e66 "
                                    + downloadInfor.fileCurrSize / (downloadInfor.fileTotalSize / 100) + "% ");
                        }
                    }
                }
                // This line dereferences downloadInfor without the null check used above. The
                // message must always carry a "downloadInfo" extra.
                if (bookCallbackHandler != null) {
                    bookCallbackHandler.refreshDownload(downloadInfor.filePathName);
                }
                break;
            }
            case 122:
                if (bookCallbackHandler != null) {
                    bookCallbackHandler.clearDownload();
                }
                break;
            case 123:
                APP.showToast(FILE.getNameNoPostfix((String) msg.obj)
                        + getResources().getString(R.string.download_complete));
                break;
            case 124:
                if (bookCallbackHandler != null) {
                    bookCallbackHandler.refreshDownload((String) msg.obj);
                }
                break;
            case 141:
                if (loadEbk3Catalog()) {
                    insertTorraTor();
                    // The layout core is told the catalog changed only when msg.obj is Boolean
                    // true. The chapter count is then synced from the controller.
                    if (msg.obj instanceof Boolean && (Boolean) msg.obj) {
                        layoutCore.setCatalogUpdated();
                    }
                    bookController.getBookItem().mChapterCount = bookController.getChapterCount();
                }
                break;
            case 250:
                hideProgressDialog();
                APP.showToast(getResources().getString(R.string.chapter_accept_fail));
                pageIndex = -1;
                break;
            case 300:
                layoutCore.onRefreshPage(true);
                break;
            case 309:
                if (highLighter != null && bookController != null) {
                    highLighter.setBookMarks(bookController.getBookMarks());
                }
                break;
            case 361:
                ChapDownloadManager.getInstance().updateChapStatus(msg.arg1, msg.arg2, 1);
                break;
            case 362: {
                // A net type of -1 means there is no network. The method returns before any
                // download state is changed.
                if (Device.getNetType() == -1) {
                    APP.showToast(R.string.chapter_accept_fail);
                    return true;
                }
                int curBookId = bookController.getBookItem().mBookID;
                int chapID = (Integer) msg.obj;
                PATH.getChapPathName(curBookId, chapID);
                // pageIndex records which chapter is being waited on. Messages 111, 112 and 250
                // compare against it or clear it.
                pageIndex = chapID;
                ChapDownloadManager.getInstance().markChapDownloading(curBookId, 1);
                // Any running download of this chapter is cancelled before its status is reset.
                // The session id from updateChapStatus lets the progress dialog's cancel callback
                // find the download later.
                ChapDownloadManager.getInstance().cancelDownload(PATH.getChapPathName(curBookId, chapID));
                String sessionID = ChapDownloadManager.getInstance().updateChapStatus(curBookId, chapID, 0);
                showProgressDialog(APP.getString(R.string.tip_book_chap_loading), new ChapLoadCancelCallback(), sessionID);
                break;
            }
            case 405:
                hideProgressDialog();
                // 405 and 406 only close the reader while no book is open or the book is not in
                // fee mode. In an open fee book the failure is only acknowledged.
                if (isFeeMode() && bookOpened) {
                    break;
                }
                finish();
                break;
            case 406:
                hideProgressDialog();
                if (isFeeMode() && bookOpened) {
                    break;
                }
                finish();
                break;
            case 410:
                bookController.refreshCatalog();
                break;
            case 411:
                if (layoutCore.getLashAdTypeCur() == -1) {
                    layoutCore.reloadChapterPatchItem(false);
                }
                break;
            case 413: {
                // This runs only while the fragment is alive and has a book item. It marks a
                // chapter-fee request as pending, and message -119 reads that mark.
                if (isFinishing()) {
                    return true;
                }
                if (bookController == null || bookController.getBookItem() == null) {
                    return true;
                }
                isMenuOpen = true;
                hasPendingNavigation = true;
                int curBookId = bookController.getBookItem().mBookID;
                if (isFeeMode()) {
                    // A fee request needs a chapter id of at least 1 in lastMenuId. Otherwise the
                    // message is dropped with the pending flags still set.
                    if (lastMenuId < 1) {
                        return true;
                    }
                    APP.showProgressDialog(APP.getString(R.string.loading_order), new ReadOrderDispatcher.CancelProgressListener() {
                        @Override
                        public void onCancel(Object data) {
                            super.onCancel(data);
                            // If the loading dialog is cancelled before the book has opened, the
                            // reader is closed, because there is no page to return to.
                            if (!RalvoLiaFragment.isBookOpened(RalvoLiaFragment.this)) {
                                RalvoLiaFragment.this.finish();
                            }
                        }
                    }, null);
                    OpenBookSilentUploader.getInstance()
                            .appendError("chapFee,MSG_BOOKOPEN_REQUEST_TOKEN_LOGIN,bookId=" + curBookId + ",chapter=" + lastMenuId);
                    ReadOrderDispatcher.getInstance().requestChapFee(curBookId, lastMenuId, new StateObserver() {
                        @Override
                        public void onResult(Notifier notifier, boolean success, Object data) {
                            APP.hideProgressDialog();
                            // The order result only triggers onOrderLoaded while no book is open.
                            // An already-open book ignores it here.
                            if (!RalvoLiaFragment.isBookOpened(RalvoLiaFragment.this)) {
                                RalvoLiaFragment.onOrderLoaded(RalvoLiaFragment.this);
                            }
                        }
                    }, false);
                    break;
                }
                // Books not in fee mode open through the reader link handler using the book id.
                String url2 = "iReaderEpub://book?bookid=" + curBookId;
                adActionHandler.openLink(getActivity(), bookController, url2);
                break;
            }
            case 451: {
                Intent intent = new Intent();
                intent.setClass(getActivity(), Activity_RestMinder.class);
                if (bookController != null && bookController.getBookItem() != null) {
                    intent.putExtra("bname", bookController.getBookItem().mName);
                    intent.putExtra("bid", bookController.getBookItem().mBookID);
                }
                startActivity(intent);
                // Any queued reminder is removed before one new reminder is scheduled, so only one
                // is ever pending. mRestMindTime is in minutes; for example, 30 schedules the next
                // reminder in 1800000 ms. A value of 0 or less stops the reminders.
                getHandler().removeMessages(451);
                long restMindTime = ConfigMgr.getInstance().getReadConfig().mRestMindTime;
                if (restMindTime > 0L) {
                    getHandler().sendEmptyMessageDelayed(451, restMindTime * 60000L);
                }
                break;
            }
            case 600:
                ReadStatistics.getInstance().record(readStatInfo);
                // With TTS not playing and the reader stopped or its view disabled, login is
                // requested instead of opening the fee screen.
                if (!ttsController.isPlaying() && (isStoped() || !bookView.isEnabled())) {
                    AccountInfo.getInstance().onLoginNeeded();
                } else {
                    if (ttsController.isPlaying()) {
                        // Notifications are turned off around the pause, so that this pause sends
                        // no playback-state notification.
                        ttsController.setNotifyEnabled(false);
                        ttsController.pausePlayback();
                        ttsController.setNotifyEnabled(true);
                    }
                    this.mControl.dissmiss(900000000);
                    Intent intent2 = new Intent(getActivity(), ActivityFee.class);
                    intent2.putExtra("start_from", 1);
                    startActivityForResult(intent2, 4096);
                    // The book view stays disabled while the fee activity (request 4096) is
                    // showing. This stops a second fee screen from being opened.
                    bookView.setEnabled(false);
                    if (bookCallbackHandler != null && bookCallbackHandler.orderText != null) {
                        bookCallbackHandler.orderText.setEnabled(false);
                    }
                    Util.overridePendingTransition(getActivity(), R.anim.slide_in_bottom_500, 0);
                }
                APP.hideProgressDialog();
                break;
            case 607:
                // An Integer payload sets flagE only when it matches this book's id. Any other
                // payload sets flagE without a check.
                if (msg.obj instanceof Integer) {
                    if (((Integer) msg.obj).intValue() == getBookId2()) {
                        flagE = true;
                    }
                    break;
                }
                flagE = true;
                break;
            case 627:
                // bookName is passed as the "url" extra of the re-fee activity. An empty value, or
                // no network (net type -1), drops the message.
                if (TextUtils.isEmpty(bookName)) {
                    return true;
                }
                if (Device.getNetType() == -1) {
                    return true;
                }
                if (!isStoped() && bookView.isEnabled()) {
                    Intent intent4 = new Intent(getActivity(), ActivityReFee.class);
                    intent4.putExtra("url", bookName);
                    startActivityForResult(intent4, 4097);
                    bookView.setEnabled(false);
                    Util.overridePendingTransition(getActivity(), R.anim.slide_in_bottom_500, 0);
                } else {
                    AccountInfo.getInstance().onLoginNeeded();
                }
                APP.hideProgressDialog();
                break;
            case 1141: {
                if (bookOpened) {
                    hideProgressDialog();
                }
                if (isFinishing()) {
                    return true;
                }
                // A book being refreshed is reloaded in full. Otherwise an open book reloads the
                // serial catalog and syncs the finished status into both the book item and the
                // layout core.
                if (isRefreshingBook) {
                    hideProgressDialog();
                    reloadBook();
                } else if (bookOpened) {
                    if (loadSerialCatalog()) {
                        insertTorraTor();
                        // This cast assumes that an open book receiving this message is serialized
                        // EPUB.
                        int overStatus = ((SerializedEpubReadControl) bookController).isBookFinished() ? 1 : 0;
                        if (bookController.getBookItem() != null) {
                            bookController.getBookItem().mBookOverStatus = overStatus;
                        }
                        layoutCore.setCatalogStatus(overStatus != 0);
                        layoutCore.setCatalogUpdated();
                    }
                    refreshBookState();
                    reloadBookState();
                }
                if (ideaManager != null) {
                    ideaManager.setIdeaShown(fontSwitchPendingFlag);
                    // The idea manager is attached with the root view size, or 0 × 0 if there is
                    // no root view yet.
                    ideaManager.attach(mControl, bookController, layoutCore, configChanger.getRenderConfig(),
                            rootView != null ? rootView.getWidth() : 0,
                            rootView != null ? rootView.getHeight() : 0, getAdViewHeight());
                }
                bookController.getBookItem().mChapterCount = bookController.getChapterCount();
                break;
            }
            case 2000:
                if (msg.obj == null) {
                    return true;
                }
                showHighlightMenu((TwoPointF) msg.obj, false, false);
                break;
            case 2001:
                if (msg.arg1 == HighLighter.SelectMode.line.ordinal()) {
                    // This default applies only when no "HighlightColor" preference has been
                    // saved. Other selection modes skip adding a highlight but still refresh.
                    int color = SPHelper.getInstance().getInt("HighlightColor", -36352);
                    try {
                        bookController.addHighlight(null, color);
                    } catch (Exception e) {
                        LOG.e(e);
                    }
                    BEvent.event("ps_highlight_line");
                    TaskMgr.getInstance().addFeatureTask(16);
                }
                refreshHighlight();
                break;
            case 2003:
                this.mControl.dissmiss(900000003);
                break;
            case 2006:
                if (isFinishing()) {
                    return true;
                }
                if (layoutCore == null) {
                    return true;
                }
                // Highlights are cleared and reloaded from the controller before the keyword
                // highlight is redrawn. This keeps stale and current items from being mixed.
                layoutCore.clearHighlightItems();
                bookController.reloadHighlights();
                layoutCore.refreshGraphKeywordHighLight();
                if (this.mControl != null && layoutCore.isBookOpened()) {
                    updateLayoutState(true);
                }
                if (noteCatalogController != null) {
                    noteCatalogController.refresh();
                }
                refreshBookState();
                reloadBookState();
                break;
            case 7009:
                logVisibility(msg.arg1 == 1);
                break;
            case 10101:
                onProgressUpdate((String) msg.obj, false, true);
                break;
            case 10102:
                onProgressUpdate((String) msg.obj, true, false);
                break;
            case 10110:
                if (layoutCore != null) {
                    layoutCore.reloadChapterPatchItem(false);
                    refreshPatchItems();
                }
                break;
            case 90001:
                handlePageAction();
                break;
            case 90002:
                handleFirstPageReached();
                break;
            case 90003:
                handleTtsClick(false);
                break;
            case 90004:
                try {
                    reloadBook();
                } catch (Throwable t) {
                    LOG.e(t);
                }
                break;
            case 90005:
                handleTtsClick(true);
                break;
            case 90006:
                handleBookEnd();
                break;
            case 90007:
                handleChapterEnd(false);
                break;
            case 90008:
                handleChapterEnd(true);
                break;
            case 90009:
                // A missing chapter closes the reader when the book has not opened and
                // lastFontSize is above 2. Otherwise the chapter is loaded.
                if (!bookOpened && lastFontSize > 2) {
                    logFinishReason(9, null, "on case MSG.MSG_JNI_NEED_DOWN_CHAP::");
                    finish();
                    break;
                }
                loadPurchasedChapter(msg.arg1, msg.arg2);
                break;
            case 90010:
                downloadChapter(msg.arg1, msg.arg2);
                break;
            case 90012:
            case 90013:
                onBookmarkMenu(msg.arg1);
                break;
            case 90014:
                refreshBookmarks();
                break;
            case 90016:
                if (!isFeeMode()) {
                    setBookIdAndReload(msg.arg1);
                }
                break;
            case 90017:
                stopAutoScroll();
                break;
            case 90018:
                pauseAutoScroll();
                break;
            case 90019:
                adjustScrollSpeed(-1);
                break;
            case 90020:
                adjustScrollSpeed(1);
                break;
            case 90022:
                syncTtsPage();
                break;
            case 90023:
                // arg2 of -5 marks a highlight click. Any other value is treated as a
                // graph-keyword click.
                if (msg.arg2 == -5) {
                    handleHighlightClick(msg.arg1);
                    break;
                }
                reportGraphKeywordClick(msg.arg1);
                break;
            case 90024: {
                Object obj = msg.obj;
                // The JNI chapter index is 0-based, and the overlay expects a 1-based chapter. The
                // current chapter is used when no index is given.
                int chapter = (obj != null ? ((JNIMessageInts) obj).x : layoutCore.getChapIndexCur()) + 1;
                showOverlayAt(msg.arg1, msg.arg2, chapter, visibleRect);
                break;
            }
            case 90025:
                showMessageStrs((JNIMessageStrs) msg.obj, visibleRect);
                break;
            case 90026:
                handleJniMessage((JNIMessageStrs) msg.obj);
                break;
            case 90028:
                handleFootnote((JNIMessageStrs) msg.obj, visibleRect);
                break;
            case 90029:
                onMessageStrs((JNIMessageStrs) msg.obj, visibleRect);
                break;
            case 90030:
                showImagePreview((JNIMessageStrs) msg.obj, msg.arg1, visibleRect, false);
                break;
            case 90031:
                showImagePreview((JNIMessageStrs) msg.obj, msg.arg1, visibleRect, true);
                break;
            case 90032:
                showStrIdea((JNIMessageStrs) msg.obj, visibleRect);
                break;
            case 90034:
                notifyPageChange(msg.arg1);
                break;
            case 90035:
                refreshPageCount();
                break;
            case 90036: {
                JNIMessageInts rect = (JNIMessageInts) msg.obj;
                // arg1 and arg2 together with the rect's x and y define visibleRect, which the
                // popup messages below use as their anchor.
                setVisibleRect(msg.arg1, msg.arg2, rect.x, rect.y);
                break;
            }
            case 90037:
                try {
                    refreshPageState();
                    onPageNavigated(msg.arg1 == 1);
                    if (readMenuBar != null && readMenuBar.isShown()) {
                        // The reset button is enabled only when the current position differs from
                        // the book's start position.
                        readMenuBar.setResetButtonStatus(!bookController.getPosition().equals(bookController.getStartPosition()));
                    }
                    if (readWidget != null) {
                        readWidget.onPaging();
                    }
                } catch (Throwable t) {
                    LOG.e(t);
                }
                break;
            case 90038:
                // The pending flag is cleared after the helper runs, so later messages see no
                // pending auto-scroll.
                clearAutoScrollPending();
                isAutoScrollPending = false;
                break;
            case 90041:
                ttsController.stopPlayback(BID.TTSStopBy.notRecord, false);
                // The TTS window's timeout is set to 0 before it is dismissed, so that no timer is
                // left running after the window closes.
                if (mControl.isShowing(900000004)) {
                    AbsWindow windowTTS = mControl.getWindow(900000004);
                    if (windowTTS instanceof WindowReadTTS) {
                        ((WindowReadTTS) windowTTS).setTTSTimeout(0);
                    }
                    mControl.dissmiss(900000004);
                }
                break;
            case 90042:
                ttsController.stopPlayback(BID.TTSStopBy.back, true);
                break;
            case 90043:
                ttsController.previousSentence();
                break;
            case 90044:
                ttsController.nextSentence();
                break;
            case 90045:
                ttsController.setNotifyEnabled(false);
                ttsController.pausePlayback();
                ttsController.setNotifyEnabled(true);
                break;
            case 90046:
                ttsController.resumePlayback();
                break;
            case 90047:
                ttsController.cancelPlayback(true);
                break;
            case 90048:
                sendTtsMessage((JNIMessageStrs) msg.obj, msg.arg1, msg.arg2);
                break;
            case 90049:
                if (guideUI != null && guideUI.isShowing()) {
                    guideUI.dismiss();
                }
                // If the TTS window is already showing, this message closes it; otherwise it opens
                // it. Any guide overlay is dismissed first.
                if (mControl.isShowing(900000004)) {
                    mControl.dissmiss(900000004);
                    break;
                }
                showTtsWindow(0);
                break;
            case 90050:
                loadChapter(msg.arg1, msg.arg2);
                break;
            case 90052:
                if (galleryManager != null) {
                    galleryManager.showImage(visibleRect, 2, msg.arg2, msg.arg1, true);
                }
                break;
            case 90053:
                if (galleryManager != null) {
                    galleryManager.showImage(visibleRect, 1, msg.arg2, msg.arg1, false);
                }
                break;
            case 90054:
                if (galleryManager != null) {
                    galleryManager.showImage(visibleRect, 2, msg.arg2, msg.arg1, false);
                }
                break;
            case 90055:
                onAdEvent((JNIMessageStrs) msg.obj, msg.arg1, msg.arg2);
                break;
            case 90056:
                OpenBookSilentUploader.getInstance().clearErrorRecord();
                // In fee mode the chapter is arg2 + 1, converting the 0-based index to a chapter
                // id. Other modes pass the fixed marker -9527 instead.
                OpenBookSilentUploader.getInstance().appendError("chapFee,MSG_JNI_NEED_DOWN_DRM_TOKEN,bookId=" + msg.arg1
                        + ",chapter=" + (isFeeMode() ? msg.arg2 + 1 : -9527));
                showChapterNoAnim(msg.arg1, isFeeMode() ? msg.arg2 + 1 : -9527);
                break;
            case 90057:
                hideProgressDialog();
                downloadDrmTimeStamp();
                break;
            case 90058:
                OpenBookSilentUploader.getInstance().clearErrorRecord();
                OpenBookSilentUploader.getInstance().appendError("chapFee,MSG_JNI_DRM_TOKEN_EXPIRE,bookId=" + msg.arg1
                        + ",chapter=" + (isFeeMode() ? msg.arg2 + 1 : -9527));
                showChapterAt(msg.arg1, isFeeMode() ? msg.arg2 + 1 : -9527);
                break;
            case 90059:
                refreshPageState();
                // The page-turn effect runs only on normal chapter pages, with effect mode not 3
                // and no auto-scroll. isAnimating is set in every case.
                if (bookEffectHelper != null && !layoutCore.isHtmlFeePageCur() && !layoutCore.isTempChapterCur()
                        && ConfigMgr.getInstance().getReadConfig().mBookEffectMode != 3 && !layoutCore.mIsAutoScrolling) {
                    if (galleryManager != null) {
                        galleryManager.hideGallery();
                    }
                    bookEffectHelper.start(msg.arg1, msg.arg2, pageEffectValue);
                }
                isAnimating = true;
                break;
            case 90060:
                if (bookEffectHelper != null && ConfigMgr.getInstance().getReadConfig().mBookEffectMode != 3
                        && !layoutCore.mIsAutoScrolling) {
                    bookEffectHelper.stop(msg.arg1);
                }
                isAnimating = false;
                break;
            case 90062: {
                JNIMessageStrs strs = (JNIMessageStrs) msg.obj;
                if (strs != null) {
                    extraParams2.put(strs.str1, strs.str2);
                }
                break;
            }
            case 90064:
                showChapterStrs((JNIMessageStrs) msg.obj, visibleRect);
                break;
            case 90065:
                handleAdMessage((JNIMessageStrs) msg.obj, msg.arg1, msg.arg2);
                break;
            case 90066: {
                ConfigMgr configMgr = ConfigMgr.getInstance();
                configMgr.load(getConfigSource());
                RenderConfig renderConfig = configMgr.getReadConfig().buildRenderConfig();
                // The idea window is centred horizontally and placed directly above the info bar.
                // Example: a width of 1080 and a bar width of 200 give left = 440 and right = 640.
                // When no height is known, the bottom edge is the display height minus the status
                // bar, if the system bar is shown.
                float left = (lastChapterIndex2 <= 0 ? DeviceInfor.DisplayWidth(getActivity())
                        : lastChapterIndex2 - APP.getResources().getDimensionPixelSize(R.dimen.txt_idea_bottom_width)) / 2;
                float right = APP.getResources().getDimensionPixelSize(R.dimen.txt_idea_bottom_width) + left;
                float bottom = lastPageIndex2 <= 0
                        ? DeviceInfor.DisplayHeight(getActivity()) - (ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar
                        ? Util.getStatusBarHeight() : 0) : lastPageIndex2;
                float top = bottom - renderConfig.getInfoBarHeight();
                showIdeaWindow(new Rect((int) left, (int) top, (int) right, (int) bottom),
                        false, layoutCore.getChapIndexCur() + 1, 0, 0);
                break;
            }
            case 90067: {
                final int resBookId = msg.arg1;
                String url = URL.URL_EPUB_PUB_RES_DOWNLOAD + "&bookId=" + resBookId;
                // The resource is first downloaded to the version-0 path. It is then renamed to
                // the path of the version read from the file.
                final String curVersionPath = PATH.getSerializedEpubResPathName(resBookId, 0);
                try {
                    SerializedEpubDownloadTask task = new SerializedEpubDownloadTask(resBookId, url, curVersionPath);
                    TaskManager.getShared().replaceFrontTaskWithCallback(task, new StateObserver() {
                        @Override
                        public void onResult(Notifier notifier, boolean taskFinish, Object data) {
                            APP.hideProgressDialog();
                            String specVersionPath;
                            String renameLog;
                            boolean success;
                            if (taskFinish) {
                                // If no book is open, the file is missing and a DRM key exists,
                                // the order is treated as loaded and the rename step is skipped.
                                if (!RalvoLiaFragment.isBookOpened(RalvoLiaFragment.this) && !FILE.isExist(curVersionPath)
                                        && DrmKeyUtil.hasKey(resBookId)) {
                                    RalvoLiaFragment.onOrderLoaded(RalvoLiaFragment.this);
                                    return;
                                }
                                int resVersion = core.getSerialEpubPubResVersion(curVersionPath);
                                specVersionPath = PATH.getSerializedEpubResPathName(resBookId, resVersion);
                                renameLog = RalvoLiaFragment.renameResource(RalvoLiaFragment.this, curVersionPath,
                                        specVersionPath, true);
                                success = FILE.rename(curVersionPath, specVersionPath);
                                // A failed rename still counts as success if the target file is
                                // already there, for example when the same version was fetched
                                // before.
                                if (!success) {
                                    success = FILE.isExist(specVersionPath);
                                }
                                if (success) {
                                    if (!RalvoLiaFragment.isBookOpened(RalvoLiaFragment.this)) {
                                        RalvoLiaFragment.onOrderLoaded(RalvoLiaFragment.this);
                                    } else {
                                        RalvoLiaFragment.this.layoutCore.notifyDownLoadChapFinish(true);
                                    }
                                }
                            } else {
                                specVersionPath = "";
                                renameLog = "";
                                success = false;
                            }
                            // On failure with no book open, the reader closes after logging a
                            // reason. The reason includes write-test and rename diagnostics. With
                            // a book open, only the chapter load fails.
                            if (!success) {
                                if (!RalvoLiaFragment.isBookOpened(RalvoLiaFragment.this)) {
                                    StringBuilder builder = new StringBuilder();
                                    builder.append("on case MSG.MSG_JNI_NEED_DOWN_PUBLIC_RES -- taskFinish=");
                                    builder.append(taskFinish);
                                    if (!taskFinish) {
                                        builder.append(" ; data=");
                                        builder.append(data == null ? "null" : data.toString());
                                    } else {
                                        builder.append(" \uff1b ");
                                        builder.append(Util.testWriteFile());
                                        builder.append(" \uff1b ");
                                        builder.append(renameLog);
                                        builder.append(" \uff1b ");
                                        builder.append(RalvoLiaFragment.renameResource(RalvoLiaFragment.this,
                                                curVersionPath, specVersionPath, false));
                                    }
                                    builder.append("::");
                                    RalvoLiaFragment.logFinishReasonOf(RalvoLiaFragment.this, 9, null, builder.toString());
                                    RalvoLiaFragment.this.finish();
                                } else {
                                    RalvoLiaFragment.this.layoutCore.onStopAutoScroll();
                                    RalvoLiaFragment.this.layoutCore.notifyDownLoadChapFinish(false);
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    // the download task could not be started; nothing else to do
                }
                break;
            }
            case 90069:
                if (ttsController != null) {
                    ttsController.stopPlayback(BID.TTSStopBy.notRecord, true);
                    int curChapter = bookController.getCurrentChapterIndex();
                    // The reader jumps only when TTS stopped in a chapter other than the current
                    // one. This avoids reloading the same chapter.
                    if (curChapter != msg.arg1) {
                        layoutCore.onGotoChap(msg.arg1);
                    }
                }
                break;
            case 90070:
                syncTtsPage();
                if (bookController.getCurrentChapterIndex() != msg.arg1) {
                    layoutCore.onNextPage(0, 0);
                }
                break;
            case 90071:
                if (msg.obj != null && bookController != null && !bookController.isFreeBook()) {
                    ReadOrder order = (ReadOrder) msg.obj;
                    if (order.limitChapter != null && order.downloadInfo != null) {
                        LOG.D("limitvoucher", "\u7ae0\u8282\u540d\uff1a" + order.downloadInfo.chapterName);
                        LOG.D("limitvoucher",
                                "\u662f\u5426\u6d88\u8017\u9650\u65f6\u4ee3\u91d1\u5238\uff1a" + order.limitChapter.getStatus());
                        LOG.D("limitvoucher",
                                "\u6d88\u8017\u663e\u793a\u4ee3\u91d1\u5238\uff1a" + order.limitChapter.getCountCur());
                        LOG.D("limitvoucher",
                                "\u5269\u4f59\u663e\u793a\u4ee3\u91d1\u5238\uff1a" + order.limitChapter.getCountLeft());
                        LOG.D("limitvoucher", "******************************************************");
                    }
                    DownloadInfo downloadInfo = order.downloadInfo;
                    // Orders for another book, or orders without download info, are ignored.
                    if (downloadInfo == null || downloadInfo.bookId != bookController.getBookItem().mBookID) {
                        break;
                    }
                    // The cache key is the book id followed directly by the chapter id as text.
                    // Example: book 12 with chapter 3 gives "123", the same key as book 1 with
                    // chapter 23.
                    String orderKey = String.valueOf(order.downloadInfo.bookId) + order.downloadInfo.chapterId;
                    ReadOrder cachedOrder = RalvoLiaPresenter.readOrders.get(orderKey);
                    if (cachedOrder != null) {
                        // This removes by the ReadOrder value, not by orderKey. The put below
                        // replaces the entry under orderKey in either case.
                        RalvoLiaPresenter.readOrders.remove(cachedOrder);
                        // The cached preview is kept unless it was the load-error marker. The
                        // auto-buy choice carries over to the new order.
                        if (!TextUtils.isEmpty(cachedOrder.mPreReadValue)
                                && !"fee_preview_load_error".equals(cachedOrder.mPreReadValue)) {
                            order.mPreReadValue = cachedOrder.mPreReadValue;
                        }
                        if (order.mFeePreInfo != null && cachedOrder.mFeePreInfo != null) {
                            order.mFeePreInfo.mAutoBuySwitch = cachedOrder.mFeePreInfo.mAutoBuySwitch;
                        }
                    }
                    RalvoLiaPresenter.readOrders.put(String.valueOf(order.downloadInfo.bookId)
                            + order.downloadInfo.chapterId, order);
                    mPresenter.cacheReadOrder(order.downloadInfo.chapterId, order);
                    if (order.downloadInfo != null) {
                        ChargingInfo chargingInfo = order.chargingInfo;
                        if (chargingInfo != null && (chargingInfo.price > 0.0F || chargingInfo.isOpenDorriNexPay())) {
                            // A feeUnit of 0 means no paid chapter has been handled yet. The fee
                            // pages are reloaded with -2 before feeUnit is set from this order.
                            if (mPresenter.feeUnit == 0) {
                                reloadFeeChapter(-2);
                            }
                            mPresenter.feeUnit = order.downloadInfo.feeUnit;
                            // Without a preview value, a chapter that has no preview URL reloads
                            // at once. One that has a URL loads the preview first.
                            if (TextUtils.isEmpty(order.mPreReadValue)) {
                                if (TextUtils.isEmpty(order.downloadInfo.chapterPreReadUrl)) {
                                    mPresenter.needPreRead = false;
                                    reloadFeeChapter(order.downloadInfo.chapterId);
                                } else {
                                    mPresenter.needPreRead = true;
                                    mPresenter.loadPreRead(String.valueOf(order.downloadInfo.bookId), order);
                                }
                            } else {
                                // reload the fee page only when the fee preview differs from the cached one
                                boolean changed;
                                if (cachedOrder != null) {
                                    try {
                                        FeePreInfo cachedInfo = cachedOrder.mFeePreInfo;
                                        if (cachedInfo != null && cachedInfo.mFeeButtons != null) {
                                            FeePreInfo newInfo = order.mFeePreInfo;
                                            if (newInfo == null || newInfo.mFeeButtons == null) {
                                                changed = false;
                                            } else {
                                                changed = !TextUtils.isEmpty(newInfo.mAmount)
                                                        && !newInfo.mAmount.equals(cachedInfo.mAmount);
                                                if (!TextUtils.isEmpty(newInfo.mPrice)
                                                        && !newInfo.mPrice.equals(cachedInfo.mPrice)) {
                                                    changed = true;
                                                }
                                                FeeButton[] newButtons = newInfo.mFeeButtons;
                                                FeeButton[] cachedButtons = cachedInfo.mFeeButtons;
                                                // Buttons are compared by count and by the names of
                                                // the first two. Any other difference in the buttons
                                                // does not cause a reload.
                                                if (newButtons.length == cachedButtons.length) {
                                                    if (newButtons.length >= 1
                                                            && !newButtons[0].mName.equals(cachedButtons[0].mName)) {
                                                        changed = true;
                                                    }
                                                    if (newButtons.length >= 2
                                                            && !newButtons[1].mName.equals(cachedButtons[1].mName)) {
                                                        changed = true;
                                                    }
                                                } else {
                                                    changed = true;
                                                }
                                                FeeButton newAd = newInfo.mAdInfo;
                                                FeeButton cachedAd = cachedInfo.mAdInfo;
                                                if (newAd != null && cachedAd == null || newAd == null && cachedAd != null) {
                                                    changed = true;
                                                }
                                                if (newAd != null && cachedAd != null) {
                                                    if (TextUtils.isEmpty(newAd.mName) || newAd.mName.equals(cachedAd.mName)) {
                                                        if (!TextUtils.isEmpty(cachedAd.mName)
                                                                && !cachedAd.mName.equals(newAd.mName)) {
                                                            changed = true;
                                                        }
                                                    } else {
                                                        changed = true;
                                                    }
                                                }
                                            }
                                        } else {
                                            changed = true;
                                        }
                                    } catch (Throwable t) {
                                        changed = true;
                                    }
                                } else {
                                    changed = true;
                                }
                                if (changed) {
                                    reloadFeeChapter(order.downloadInfo.chapterId);
                                }
                            }
                        }
                    }
                    if (mPresenter != null) {
                        // The first argument is true when the order is for the chapter on screen.
                        // That chapter is the 0-based index plus one.
                        mPresenter.updateReadOrder(getCurrentChapIndex() + 1 == order.downloadInfo.chapterId, order, false);
                    }
                }
                break;
            case 90072: {
                if (bookController != null && !bookController.isFreeBook()) {
                    int orderBookId = msg.arg1;
                    if (orderBookId != bookController.getBookItem().mBookID) {
                        break;
                    }
                    int chapterId = msg.arg2;
                    String orderKey = String.valueOf(orderBookId) + chapterId;
                    ReadOrder order = RalvoLiaPresenter.readOrders.get(orderKey);
                    // The load-error marker is stored so that the fee page renders even though the
                    // preview failed. An existing preview value is never overwritten.
                    if (order == null) {
                        ReadOrder errorOrder = new ReadOrder();
                        errorOrder.mPreReadValue = "fee_preview_load_error";
                        RalvoLiaPresenter.readOrders.put(orderKey, errorOrder);
                        reloadFeeChapter(chapterId);
                    } else if (TextUtils.isEmpty(order.mPreReadValue)) {
                        order.mPreReadValue = "fee_preview_load_error";
                        reloadFeeChapter(chapterId);
                    }
                }
                if (readMenuBar != null && readMenuBar.isShown()) {
                    readMenuBar.refreshChapUI();
                }
                break;
            }
            case 90073:
                if (serialBookManager != null) {
                    serialBookManager.update();
                }
                break;
            case 90100:
                LOG.D("ReaderEvent", "\u7ffb\u9875 MSG_JNI_FINISH_CHANGE_PAGE");
                setHomeVisible(true);
                updateScrollOrInfobar();
                refreshTitle();
                break;
            case 91073:
                try {
                    if (msg.obj != null && bookController != null && !bookController.isFreeBook()) {
                        reloadFeeChapter((Integer) msg.obj);
                    }
                } catch (Exception e) {
                    // a malformed chapter id is ignored
                }
                break;
            case 99999:
                if (fontChangeWindow != null && fontChangeWindow.isShown()) {
                    if (msg.obj == null) {
                        break;
                    }
                    fontChangeWindow.onDownloadStatus((FileDownloadInfor) msg.obj);
                }
                break;
            case 200301:
                if (layoutCore != null) {
                    layoutCore.onNextPage(0, 0);
                }
                break;
            case 200302:
                if (layoutCore != null) {
                    layoutCore.onPrevPage(0, 0);
                }
                break;
            case 910034:
                SPHelperTemp.getInstance().setBoolean("guideOld19", true);
                if (guideUI != null && guideUI.getGuideSN() == 19) {
                    guideUI.dismiss();
                }
                break;
            case 920001:
                APP.hideProgressDialog();
                // The chapter is reported as loaded only when arg1 is 1 and the fee progress was
                // not suppressed. The suppression flag then resets for the next fee task.
                if (!hideFeeProgress && msg.arg1 == 1) {
                    layoutCore.notifyDownLoadChapFinish(true);
                }
                reloadFeeChapter(-1);
                hideFeeProgress = false;
                break;
            case 920002:
                if (isRefreshingBook) {
                    APP.showToast(APP.getString(R.string.refresh_tip_error));
                    finish();
                }
                break;
            case 920003:
                if (!hideFeeProgress) {
                    APP.showProgressDialog(StringResources.loadingTip, new ReadOrderDispatcher.CancelProgressListener());
                }
                // falls through
            case 920004:
                if (!bookOpened) {
                    finish();
                } else if (readMenuBar != null && readMenuBar.isShown()) {
                    readMenuBar.refreshChapUI();
                }
                break;
            case 920005: {
                if (!bookOpened) {
                    String reason = msg.obj == null ? "" : String.valueOf(msg.obj);
                    // The logged reason is cut to its first 3000 characters.
                    logFinishReason(9, null, "on case MSG.MSG_SERIALIZED_EPUB_CHAPFEE_FEETASK_FAIL::"
                            + (reason.length() > 3000 ? reason.substring(0, 3000) : reason));
                    finish();
                } else {
                    layoutCore.onStopAutoScroll();
                    layoutCore.notifyDownLoadChapFinish(false);
                }
                if (readMenuBar != null && readMenuBar.isShown()) {
                    readMenuBar.refreshChapUI();
                }
                break;
            }
            case 920006:
                if (serialBookManager != null) {
                    serialBookManager.finishUpdate();
                }
                break;
            case 920008:
                showChapterDeleteDialog();
                break;
            case 920017:
                clearBookCaches();
                break;
            case 920018:
                handleIxbeBexFee(msg);
                break;
            case 920035:
                if (mPresenter != null) {
                    mPresenter.handleRefresh();
                }
                break;
            case 920038:
                reloadFeeChapter(-2);
                break;
            case 1694002:
                handleLoadFinish(false);
                break;
            case 1694003:
                addedToBookshelf = true;
                APP.showToast(String.format(APP.getString(R.string.add_bookshelf_succ_with_book_name), getBookName()));
                break;
            case 1694005:
                // The serial-update prompt is checked only for books not added to the bookshelf in
                // this session. The reader then always closes.
                if (!addedToBookshelf && needsBookDownloadPrompt()) {
                    checkSerialNotify();
                }
                finish();
                break;
            case 1694006: {
                if (getView() == null) {
                    break;
                }
                boolean visible = msg.arg1 == 1;
                View topLayout = getView().findViewById(R.id.id_read_page_right_top_layout);
                if (topLayout == null) {
                    break;
                }
                if (visible) {
                    topLayout.setVisibility(View.VISIBLE);
                } else {
                    topLayout.setVisibility(View.GONE);
                }
                if (mPresenter != null) {
                    mPresenter.setTopLayoutVisible(visible);
                }
                break;
            }
            case 1694007:
                onMenuReady();
                break;
            case 8800000:
                if (this.mControl.isShowing(900000004) && ttsController != null) {
                    AbsWindow window = this.mControl.getWindow(900000004);
                    if (window instanceof WindowReadTTS) {
                        // The check text is set only when the check type is known and both online
                        // and local texts are empty. In that case the text passed is itself empty.
                        if (ttsController.checkType != -1 && TextUtils.isEmpty(ttsController.onlineCheckText)
                                && TextUtils.isEmpty(ttsController.localCheckText)) {
                            int checkType = ttsController.checkType;
                            ((WindowReadTTS) window).setTTSCheckText(checkType,
                                    checkType == 1 ? ttsController.onlineCheckText : ttsController.localCheckText);
                        }
                    }
                }
                break;
            default:
                return super.handleMessage(msg);
        }
        return true;
    }

    /**
     * Cancel callback for the chapter-download dialog. data is the session id from
     * updateChapStatus. Cancelling stops the download, stops auto-scroll and reports the load as
     * failed to the layout core.
     */
    public class ChapLoadCancelCallback implements APP.OnProgressCancelListener {
        @Override
        public void onCancel(Object data) {
            ChapDownloadManager.getInstance().cancelDownload((String) data);
            RalvoLiaFragment.this.layoutCore.onStopAutoScroll();
            RalvoLiaFragment.this.layoutCore.notifyDownLoadChapFinish(false);
        }
    }

}
