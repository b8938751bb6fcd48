/*
 * Turns read orders into download tasks, fee pages or book openings. A read order is either a JSON
 * command handed to handleOrderJson or the result of a chapter fee-preview request made by
 * requestChapFee. Orders are parsed into a ReadOrder and sent by action either to
 * dispatchSingleDownload, for single chapters that may first need the fee page, or to
 * dispatchIxbeBexDownload, for chapter packs that may first need their fee info fetched from a pay
 * URL. The dispatch methods must run on the main thread, and the post* methods and
 * dispatchReadOrder hop there first. Shared singleton state is a running flag plus a pending
 * chapter (id and path) that is recorded when an ordered chapter is queued and consumed by
 * openPendingChapter.
 */
package app.ixbebex;

import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.ab.BalanceNotEnough;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.core.serializedEpub.bean.BookCatalog;
import com.torbedor.iReader.core.serializedEpub.bean.IxbeBexFeeInfo;
import com.torbedor.iReader.core.serializedEpub.bean.DownloadInfo;
import com.torbedor.iReader.core.serializedEpub.bean.ReadOrder;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.window.WindowControl;

import app.task2.Notifier;
import app.task2.StateObserver;
import app.core.StringResources;
import app.privacy.PrivacyPolicyHelper;
import app.magazine.ReadAfterBuyControl;
import app.jalmefen.AccountInfo;
import app.drm.DrmKeyUtil;
import app.ixbebex.IxbeBexDownloadTask.ProgressListener;
import app.util5.StorageUtils;
import app.util2.StringUtil;

import org.json.JSONObject;

/**
 * Singleton. The private constructor leaves SingletonHolder.INSTANCE as the only instance, and
 * getInstance returns it.
 */
public final class ReadOrderDispatcher {

    private ReadOrderDispatcher() {
    }

    /**
     * Set through setRunning. Within this class it is only ever set to true: when a pack download
     * is scheduled, or when a charged chapter with feeType other than 0 and -1 passes the fee
     * check.
     */
    private boolean running;
    /**
     * The three pending fields are set together in dispatchSingleChap for an "order" action whose
     * book is not open in the reader. They are read by openPendingChapter and reset together by
     * clearPending.
     */
    private boolean pending;
    private int pendingChapterId;
    private String pendingPath;

    /**
     * Holder for the single instance. INSTANCE is created when this class is first initialised,
     * which happens on the first getInstance call.
     */
    public static class SingletonHolder {
        public static final ReadOrderDispatcher INSTANCE = new ReadOrderDispatcher();

        public static ReadOrderDispatcher getInstance() {
            return INSTANCE;
        }
    }

    public static ReadOrderDispatcher getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * The only post variant that passes a catalogUrl, so the pack's fee info is fetched by
     * IxbeBexFeeTask before anything downloads. The catalog is null here, so an already downloaded
     * pack ends dispatch, and message 607 carries book id 0.
     */
    public void postIxbeBexDownloadByName(int chapterId, String catalogUrl, IxbeBexFeeInfo packInfo, StateObserver callback, ProgressListener listener) {
        IreaderApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                dispatchIxbeBexDownloadDefault(null, chapterId, catalogUrl, packInfo, callback, listener);
            }
        });
    }

    /**
     * Posts to the main thread with no catalogUrl, callback or listener, so dispatch goes straight
     * to startIxbeBex unless the pack is already downloaded.
     */
    public void postIxbeBexDownload(BookCatalog catalog, int chapterId, IxbeBexFeeInfo packInfo) {
        IreaderApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                dispatchIxbeBexDownloadDefault(catalog, chapterId, null, packInfo, null, null);
            }
        });
    }

    /**
     * Same as postIxbeBexDownload but attaches callback as an observer of the download task.
     */
    public void postIxbeBexDownloadWithCallback(BookCatalog catalog, int chapterId, IxbeBexFeeInfo packInfo, StateObserver callback) {
        IreaderApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                dispatchIxbeBexDownloadDefault(catalog, chapterId, null, packInfo, callback, null);
            }
        });
    }

    /**
     * Like postIxbeBexDownloadWithCallback, and also sets appListener as the task's progress
     * listener.
     */
    public void postIxbeBexDownloadWithListener(BookCatalog catalog, int chapterId, IxbeBexFeeInfo packInfo, StateObserver onCallback, ProgressListener appListener) {
        IreaderApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                dispatchIxbeBexDownloadDefault(catalog, chapterId, null, packInfo, onCallback, appListener);
            }
        });
    }

    /**
     * Fixes startBookShelfWhenClosed to false for every caller that goes through this wrapper.
     */
    private void dispatchIxbeBexDownloadDefault(BookCatalog catalog, int chapterId, String catalogUrl, IxbeBexFeeInfo packInfo, StateObserver callback, ProgressListener appListener) {
        dispatchIxbeBexDownload(catalog, chapterId, catalogUrl, packInfo, callback, appListener, false);
    }

    private void dispatchIxbeBexDownload(BookCatalog catalog,
                                          int chapterId,
                                          String catalogUrl,
                                          IxbeBexFeeInfo packInfo,
                                          StateObserver callback,
                                          ProgressListener appListener,
                                          boolean startBookShelfWhenClosed) {
        // Running off the main thread is reported through CrashHandler and then thrown, because
        // the method shows dialogs and replaces TaskManager's front task.
        if (!isMainThread()) {
            RuntimeException e = new RuntimeException("dispatchIxbeBexDownload method should call in MainThread");
            CrashHandler.throwCustomCrash(e);
            throw e;
        }
        // A nonpositive chapterId or a null packInfo is silently ignored. chapterId doubles as the
        // scheduling mode later read by startIxbeBex.
        if (chapterId <= 0 || packInfo == null) {
            return;
        }
        // When openIfDownloaded returns true, dispatch stops here, unless a non-null catalog has
        // isCloudSync set, in which case the download still goes ahead.
        if (DrmKeyUtil.openIfDownloaded(chapterId, packInfo.startIndex, packInfo.bookName, packInfo.bookId, startBookShelfWhenClosed, null)) {
            if (catalog == null || !catalog.isCloudSync) {
                return;
            }
        }
        // A non-empty catalogUrl means the fee info must be fetched first, and only after the
        // privacy policy has been accepted. Without acceptance, the dialog is shown and nothing is
        // queued.
        if (!StringUtil.isEmpty(catalogUrl)) {

            if (!PrivacyPolicyHelper.hasAcceptedPrivacy()) {
                PrivacyPolicyHelper.showPrivacyDialog();
                return;
            }

            final IxbeBexFeeTask ixbeBexFeeTask = new IxbeBexFeeTask(catalogUrl, chapterId, packInfo);
            // The dialog's CancelProgressListener cancels the front task, which is the fee task
            // about to be installed.
            APP.showProgressDialog(StringResources.dealingTip, new CancelProgressListener());
            TaskManager.getShared().replaceFrontTaskWithCallback(ixbeBexFeeTask, new StateObserver() {
                @Override
                public void onResult(Notifier notifier, boolean success, Object data) {
                    APP.hideProgressDialog();
                    if (success) {
                        // This packInfo shadows the parameter. The fee info returned by the task,
                        // not the one passed in, is what goes on to the download.
                        IxbeBexFeeInfo packInfo = (IxbeBexFeeInfo) data;

                        // Mode 1 does not download here. The fetched info is handed on through
                        // message 920018 instead.
                        if (chapterId == 1) {
                            APP.sendMessage(920018, packInfo);
                        } else {
                            startIxbeBex(catalog, packInfo, chapterId, callback, appListener);
                        }
                    } else {
                        APP.showToast(APP.getResources().getString(R.string.pack_accept_fail));
                    }
                }
            });
        } else {
            startIxbeBex(catalog, packInfo, chapterId, callback, appListener);
        }
    }

    /**
     * Expects an envelope with "Action", "Data" (a JSON string, parsed both with org.json for
     * lookups and with fastjson into beans) and "startShelef". A missing Action or Data returns
     * without effect. Any exception, including a missing "Charging" object, is reported through
     * CrashHandler and logged, not rethrown.
     */
    public void handleOrderJson(JSONObject json) {
        if (json == null) {
            return;
        }
        try {
            String action = json.optString("Action");
            String dataString = json.optString("Data");
            boolean startBookShelfWhenClosed = json.optBoolean("startShelef");

            if (StringUtil.isEmpty(action) || StringUtil.isEmpty(dataString)) {
                return;
            }

            JSONObject orderJson = new JSONObject(dataString);

            ReadOrder order = null;
            // Action names are matched case-insensitively. For a chapter-pack action, the whole
            // Data string is the IxbeBexFeeInfo, and bookCatalog is a nested JSON string.
            if (action.equalsIgnoreCase(ACTION_CHAP_PACK_DOWNLOAD)) {
                String catalog = orderJson.optString("bookCatalog");
                IxbeBexFeeInfo packInfo = JSON.parseObject(dataString, IxbeBexFeeInfo.class);
                BookCatalog bookCatalog = JSON.parseObject(catalog, BookCatalog.class);
                order = new ReadOrder();
                order.mIxbeBexInfo = packInfo;
                order.bookCatalog = bookCatalog;
            } else if (action.equalsIgnoreCase(ACTION_QR_DOWNLOAD)) {
                // QR orders build DownloadInfo by hand from capitalised keys. Missing numbers
                // become 0 and missing strings become "", and chapterId is fixed to 0.
                int bookId = orderJson.optInt("BookId", 0);
                String fileName = orderJson.optString("FileName", "");
                int type = orderJson.optInt("Type", 0);
                String downloadUrl = orderJson.optString("DownloadURL", "");
                DownloadInfo downloadInfo = new DownloadInfo();
                downloadInfo.bookId = bookId;
                downloadInfo.bookName = fileName;
                downloadInfo.type = type;
                downloadInfo.downloadUrl = downloadUrl;
                downloadInfo.chapterId = 0;
                String catalog = orderJson.optString("bookCatalog");
                BookCatalog bookCatalog = JSON.parseObject(catalog, BookCatalog.class);
                order = new ReadOrder();
                order.downloadInfo = downloadInfo;
                order.bookCatalog = bookCatalog;
            } else {

                // Every other action must carry a "Charging" object, since getJSONObject throws
                // when it is absent and control jumps to the catch.
                JSONObject chargingJson = orderJson.getJSONObject("Charging");
                int jalmeFenDownload = chargingJson.optInt("isBuy", 0);
                // Only a bought order ("isBuy" == 1) arriving while ActivityFee is the current
                // activity gets the early-exit check below.
                if (jalmeFenDownload == 1 && APP.getCurrActivity() != null && APP.getCurrActivity() instanceof ActivityFee) {
                    JSONObject downloadInfoJson = orderJson.getJSONObject("DownloadInfo");
                    int feeUnit = 0;
                    if (downloadInfoJson != null) {
                        feeUnit = downloadInfoJson.optInt("FeeUnit", 0); // 计费单位
                    }

                    ActivityFee activityFee = (ActivityFee) APP.getCurrActivity();
                    // For example, FeeUnit 10 on a fee page with start_from 1 sends message 601
                    // and returns without dispatching any order.
                    if (feeUnit == 10 && activityFee.getStartFrom() == 1) {
                        APP.sendEmptyMessage(601);
                        return;
                    }
                }

                    order = JSON.parseObject(dataString, ReadOrder.class);
                // When "IsWarn" is present, the flag is both set and saved for the order's book
                // id. This relies on the parsed order having downloadInfo.
                if (chargingJson.has("IsWarn")) {
                    boolean saveAssets = chargingJson.getBoolean("IsWarn");
                    AccountInfo.getInstance().setWarn(order.downloadInfo.bookId, saveAssets);
                    AccountInfo.getInstance().saveWarn(order.downloadInfo.bookId, saveAssets);
                }
            }

            if (order == null) {
                return;
            }

            // Action and the shelf flag live in the envelope rather than in Data, so they are
            // copied onto the order before dispatch.
            order.action = action;
            order.startBookShelfWhenClosed = startBookShelfWhenClosed;
            dispatchReadOrder(order);

        } catch (Exception e) {
            CrashHandler.throwCustomCrash(e);
            LOG.e(e);
        }
    }

    /**
     * chapterId picks how the task is scheduled. 2 replaces the front task quietly, 3 replaces it
     * behind a progress dialog with a failure toast, and 1, 4, 5 and 6 run in the background. Any
     * other value creates the task without scheduling it, yet the running flag and message 607
     * below still happen.
     */
    private void startIxbeBex(final BookCatalog catalog, final IxbeBexFeeInfo packInfo, final int chapterId, StateObserver callback, ProgressListener appListener) {
        final IxbeBexDownloadTask ixbeBexDownloadTask = new IxbeBexDownloadTask(catalog, packInfo, chapterId);
        // The observer and listener are attached before the task is handed to TaskManager.
        if (callback != null) {
            ixbeBexDownloadTask.addObserver(callback);
        }
        if (appListener != null) {
            ixbeBexDownloadTask.setListener(appListener);
        }

        if (chapterId == 2) {
            TaskManager.getShared().replaceFrontTask(ixbeBexDownloadTask);
        } else if (chapterId == 1) {
            TaskManager.getShared().addAndStartBackgroundTask(ixbeBexDownloadTask);
        } else if (chapterId == 3) {
            APP.showProgressDialog(StringResources.chapDownloadIng, new CancelProgressListener());
            TaskManager.getShared().replaceFrontTaskWithCallback(ixbeBexDownloadTask, new StateObserver() {
                @Override
                public void onResult(Notifier notifier, boolean success, Object data) {
                    APP.hideProgressDialog();
                    if (!success) {
                        APP.showToast(APP.getResources().getString(R.string.pack_accept_fail));
                    }
                }
            });
        } else if (chapterId == 5 || chapterId == 4 || chapterId == 6) {
            TaskManager.getShared().addAndStartBackgroundTask(ixbeBexDownloadTask);
        }

        ReadOrderDispatcher.getInstance().setRunning(true);
        // Book id 0 is sent when there is no catalog, as on the postIxbeBexDownloadByName path.
        APP.sendMessage(607, Integer.valueOf(catalog != null ? catalog.bookId : 0));
    }


    /**
     * Unlike the other dispatchers, this main-thread check throws without a CrashHandler report.
     * Orders without chargingInfo are dropped.
     */
    private void dispatchSingleDownload(final ReadOrder order, StateObserver callback, boolean downloadEntireBook) {
        if (!isMainThread()) {
            throw new RuntimeException("dispatchSingleDownload method should call in MainThread");
        }
        if (order == null || order.chargingInfo == null) {
            return;
        }

        LOG.D("ReadAfterBuyControl", "dispatchSingleDownload: " + order.toString());

        // The fee-handling branch runs when the order has debt, or when all of these hold: the
        // price is nonzero, the action is not "order", feeType is not -1, the save-assets
        // exemption does not apply, and the pay-later state is not normal. Example: onlineReader,
        // price 5, feeType 2, with save assets enabled for the book, skips to the download branch.
        if ((order.chargingInfo.price != 0f && !order.action.equalsIgnoreCase(ACTION_ORDER)
                && order.chargingInfo.feeType != -1
                && !(!order.action.equalsIgnoreCase(ACTION_DOWNLOAD) && order.chargingInfo.feeType == 2 && AccountInfo.isSaveAssets(order.downloadInfo.bookId))
                && !ReadAfterBuyControl.isDorriNexPayNormal(order))
                || ReadAfterBuyControl.isExistDebt(order)) {
            // For whole-book caching (downloadEntireBook), a charged chapter shows no UI and
            // starts no download.
            if (!downloadEntireBook) {

                boolean hasHiddenBtn = ReadAfterBuyControl.isShowDorriNexPayTip(order);
                if (hasHiddenBtn) {
                    LOG.D("ReadAfterBuyControl", "dispatchSingleDownload 满足没有坏账，同时包含先看后付文案，需要屏蔽订单弹框");
                } else {
                    LOG.D("ReadAfterBuyControl", "dispatchSingleDownload 有坏账或者不包含先看后付文案，需要拦截弹框");
                }
                int readMode = ConfigMgr.getInstance().getReadConfig().mBookEffectMode;
                // Read effect mode 3 is treated like the half-screen balance page: the progress
                // dialog is hidden and message 111 is not sent.
                boolean needToutiao = readMode == 3;
                // 先看后付且无坏账时不弹订单框
                if (hasHiddenBtn) {
                    if (BalanceNotEnough.getInstance().isShowHalfScreenPage() || needToutiao) {
                        APP.hideProgressDialog();
                    } else {
                        APP.sendEmptyMessage(111);
                        APP.hideProgressDialog();
                    }
                } else {
                    openFeePage(order.chargingInfo.orderUrl);
                }
            }
        } else {
            // Chapters with feeType other than 0 and -1 mark the dispatcher running and send 607
            // before downloading; free ones go straight to download.
            if (order.chargingInfo.feeType != 0
                    && order.chargingInfo.feeType != -1) {
                ReadOrderDispatcher.getInstance().setRunning(true);
                APP.sendEmptyMessage(607);
            }
            dispatchSingleChap(order, callback, downloadEntireBook);
        }

        // 按订单配置设置预缓存章节的最大数量
        TaskManager.getShared().setMaxConcurrency(order.chargingInfo.nextCacheMaxNum);
    }

    private void dispatchSingleChap(final ReadOrder order, StateObserver callback, boolean downloadEntireBook) {
        // A catalog and a downloadInfo are both required. An unmounted external storage or too
        // little free space ends with a toast and no task.
        if (order == null || order.bookCatalog == null || order.downloadInfo == null) {
            return;
        }

        if (!StorageUtils.isExternalStorageMounted()) {
            APP.showToast(APP.getAppContext().getResources().getString(R.string.tip_sdcard_error));
            return;
        }

        if (!StorageUtils.hasMinimumFreeSpace()) {
            APP.showToast(APP.getAppContext().getResources().getString(
                    R.string.storage_not_min_freeSpcae));
            return;
        }

        final BookDownloadTask bookDownloadTask = new BookDownloadTask(order.bookCatalog, order.downloadInfo);

        // Whole-book caching just adds the task to the background queue with the caller's
        // observer, and skips every reader or fee-page check below.
        if (downloadEntireBook) {
            bookDownloadTask.addObserver(callback);
            TaskManager.getShared().addAndStartBackgroundTask(bookDownloadTask);
        } else {

            // A "download" that arrives while the fee page opened from the reader (start_from 1)
            // is on top sends 601, flags a detail refresh for FeeUnit 10, downloads in the
            // background and returns after the success toast.
            if (order.action.equalsIgnoreCase(ACTION_DOWNLOAD)) {
                if (APP.getCurrActivity() != null
                        && APP.getCurrActivity() instanceof ActivityFee
                        && ((ActivityFee) APP.getCurrActivity()).getStartFrom() == 1) {
                    APP.sendEmptyMessage(601);
                    if (order.downloadInfo != null && order.downloadInfo.feeUnit == 10) {
                        PluginRely.mRefreshBookDetail = true;
                    }
                    TaskManager.getShared().addAndStartBackgroundTask(bookDownloadTask);
                    APP.showToast(APP.getString(R.string.buy_sucess));
                    return;
                }
            } else {
                // 先看后付模式下的处理
                if (APP.getCurrActivity() != null
                    && APP.getCurrActivity() instanceof Activity_RalvoLia_TXT) {

                    // Inside the reader, with pay-later open and no debt, the flow ends here
                    // either way. If both the book file and the serialized chapter file exist, the
                    // reader is refreshed via 920038; otherwise the chapter is downloaded as the
                    // front task.
                    if (order.chargingInfo != null
                        && order.chargingInfo.isOpenDorriNexPay()
                        && !order.chargingInfo.isExistDebt()) {

                        String serializedChapPath = PATH.getSerializedEpubChapPathName(order.downloadInfo.bookId, order.downloadInfo.chapterId);
                        if (FILE.isExist(bookDownloadTask.getFilePath()) && FILE.isExist(serializedChapPath)) {
                            APP.sendEmptyMessage(920038);
                            APP.hideProgressDialog();
                            LOG.D("ReadAfterBuyControl", "downSingleChap: 目前章节存在，刷新一下");
                        } else {
                            LOG.D("ReadAfterBuyControl", "downSingleChap: 目前章节不存在，加入下载任务");
                            APP.showProgressDialog(StringResources.chapDownloadIng, new CancelProgressListener());
                            TaskManager.getShared().replaceFrontTaskWithCallback(bookDownloadTask, callback);
                        }

                        return;
                    }
                }
            }

            boolean showProgress = true;

            // 已有本类的进度框在显示时不再重复弹出
            if (APP.getCurrActivity() != null
                && APP.getCurrActivity() instanceof ActivityBase
                && ((ActivityBase) APP.getCurrActivity()).isDialogProgressShown()) {

                APP.DialogCancelListener dialogCancelListener = ((ActivityBase) APP.getCurrActivity()).getDialogProgressListener();
                if (dialogCancelListener != null && dialogCancelListener instanceof CancelProgressListener) {
                    showProgress = false;
                }
            }
            if (showProgress) {
                APP.showProgressDialog(StringResources.chapDownloadIng, new CancelProgressListener());
            }

            // When the reader shows this same book, or is refreshing a chapter, the download
            // replaces the front task with the caller's callback, so the reader gets the result.
            if (APP.getCurrActivity() != null
                && APP.getCurrActivity() instanceof Activity_RalvoLia_TXT
                && (order.downloadInfo == null
                    || ((Activity_RalvoLia_TXT) APP.getCurrActivity()).getBookId() == order.downloadInfo.bookId
                    || ((Activity_RalvoLia_TXT) APP.getCurrActivity()).isRefreshingChapter())) {
                TaskManager.getShared().replaceFrontTaskWithCallback(bookDownloadTask, callback);
            } else {
                // "order" actions only queue the front task without starting it. They record the
                // chapter id and file path so openPendingChapter can start it later and open the
                // chapter.
                if (order.action.equalsIgnoreCase(ACTION_ORDER)) {

                    TaskManager.getShared().enqueueFrontTask(bookDownloadTask);

                    pending = true;
                    pendingChapterId = order.downloadInfo.chapterId;
                    pendingPath = bookDownloadTask.getFilePath();

                    APP.sendEmptyMessage(601);

                    if (order.downloadInfo != null && order.downloadInfo.feeUnit == 10) {
                        PluginRely.mRefreshBookDetail = true;
                    }
                } else {
                    // The first argument is -1 here, whereas pack dispatch passes its mode.
                    // Returning true means the chapter was handled and nothing is queued.
                    if (DrmKeyUtil.openIfDownloaded(-1, order.downloadInfo.chapterId, order.downloadInfo.bookName, order.downloadInfo.bookId, order.startBookShelfWhenClosed, order.bookCatalog.twsInfo)) {
                        return;
                    }

                    // A "download" whose book file and serialized chapter file both exist opens
                    // the book directly, without a task.
                    if (order.action.equalsIgnoreCase(ACTION_DOWNLOAD)) {
                        String serializedChapPath = PATH.getSerializedEpubChapPathName(order.downloadInfo.bookId, order.downloadInfo.chapterId);
                        if (FILE.isExist(bookDownloadTask.getFilePath()) && FILE.isExist(serializedChapPath)) {
                            DrmKeyUtil.openBook(bookDownloadTask.getFilePath(), 0, order.downloadInfo.chapterId, false, order.startBookShelfWhenClosed, order.bookCatalog.twsInfo);
                            return;
                        }

                    }

                    // An online read of an existing file opens it at once, but only if DrmKeyUtil
                    // reports the book readable.
                    if (FILE.isExist(bookDownloadTask.getFilePath())
                            && order.action.equalsIgnoreCase(ACTION_ONLINE_READER)
                            && DrmKeyUtil.isBookReadable(order.downloadInfo.bookId)) {
                        DrmKeyUtil.openBook(bookDownloadTask.getFilePath(), 0, order.downloadInfo.chapterId, true, order.startBookShelfWhenClosed, order.bookCatalog.twsInfo);
                        return;
                    }

                    if (order.action.equalsIgnoreCase(ACTION_ONLINE_READER)) {
                        bookDownloadTask.setOnlineRead(true);
                    }

                    // The task is only queued, not started, before openBook is called with its
                    // target path and the book id.
                    TaskManager.getShared().enqueueFrontTask(bookDownloadTask);

                    DrmKeyUtil.openBook(bookDownloadTask.getFilePath(), order.downloadInfo.bookId, order.downloadInfo.chapterId, false, order.startBookShelfWhenClosed, order.bookCatalog.twsInfo);
                }
            }
        }
    }

    /**
     * 等待订购的章节下载完成后打开该章节
     */
    public void openPendingChapter() {
        // Does nothing unless a pending chapter was recorded. Cancelling the dialog both cancels
        // the front task and clears the pending state.
        if (pending) {
            APP.showProgressDialog(StringResources.chapDownloadIng, new CancelProgressListener() {
                @Override
                public void onCancel(Object outterListener) {
                    super.onCancel(outterListener);
                    clearPending();
                }
            }, null);
            // Starts the front task queued by dispatchSingleChap. pendingPath and pendingChapterId
            // are read when the result arrives, and the pending state is cleared after success or
            // failure.
            TaskManager.getShared().postStartFrontTask(new StateObserver() {
                @Override
                public void onResult(Notifier notifier, boolean success, Object data) {
                    APP.hideProgressDialog();
                    if (success) {
                        DrmKeyUtil.openChapter(pendingPath, pendingChapterId, false);
                    } else {
                        APP.showToast(APP.getResources().getString(R.string.chapter_accept_fail));
                    }
                    clearPending();
                }
            });
        }
    }

    public void clearPending() {
        pending = false;
        pendingPath = null;
        pendingChapterId = 0;
    }

    /**
     * Runs on the main thread. onlineReader, order, and download with type 2 go to single-chapter
     * dispatch. Chapter-pack actions go to pack dispatch through the pay URL. readNow, and
     * download or QRDownload with type 5, become a pack built from the order. Any other
     * combination, such as QRDownload with type 0, does nothing.
     */
    private void dispatchReadOrder(final ReadOrder readOrder) {
        IreaderApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (readOrder == null) {
                    return;
                }

                LOG.D("ReadAfterBuyControl", "execute dispatchReadOrder " + readOrder.toString());

                String action = readOrder.action;
                if (action.equalsIgnoreCase(ACTION_ONLINE_READER)
                        || (action.equalsIgnoreCase(ACTION_DOWNLOAD) && readOrder.downloadInfo.type == 2)
                        || action.equalsIgnoreCase(ACTION_ORDER)) {

                    dispatchSingleDownload(readOrder, null, false);
                } else if (action.equalsIgnoreCase(ACTION_CHAP_PACK_DOWNLOAD)) {

                    int chapterId;
                    // Mode 2 (quiet front task) when the fee page opened from the reader is on
                    // top; otherwise mode 3 with a progress dialog.
                    if (APP.getCurrActivity() != null
                            && APP.getCurrActivity() instanceof ActivityFee
                            && ((ActivityFee) APP.getCurrActivity()).getStartFrom() == 1) {
                        chapterId = 2;
                    } else {
                        chapterId = 3;
                    }
                    ReadOrder r = readOrder;
                    // Passing payURL as catalogUrl makes a non-empty URL fetch fresh fee info
                    // before the pack downloads.
                    dispatchIxbeBexDownloadDefault(r.bookCatalog, chapterId, r.mIxbeBexInfo.payURL, r.mIxbeBexInfo, null, null);

                } else if (action.equalsIgnoreCase(ACTION_READ_NOW)
                        || ((action.equalsIgnoreCase(ACTION_DOWNLOAD)
                        || action.equalsIgnoreCase(ACTION_QR_DOWNLOAD))
                        && readOrder.downloadInfo.type == 5)) {

                    // readNow first tries the whole book already on disk under the catalog's book
                    // directory, and opens it if it is readable.
                    if (action.equalsIgnoreCase(ACTION_READ_NOW)) {
                        String realBookName = PATH.getRealSerializedepubBookName(readOrder.downloadInfo.bookName);
                        String bookPath = PATH.getSerializedEpubBookDir(readOrder.bookCatalog.bookId);
                        String bookpath = bookPath + realBookName;
                        if (FILE.isExist(bookpath) && DrmKeyUtil.isBookReadable(readOrder.downloadInfo.bookId)) {
                            DrmKeyUtil.openWholeBook(bookpath, 0, 1, true, readOrder.startBookShelfWhenClosed);
                            return;
                        }
                    }

                    // For a QR order, chapterId is 0, so startIndex becomes max(1, 0) = 1.
                    IxbeBexFeeInfo packFeeInfo = new IxbeBexFeeInfo();
                    packFeeInfo.bookId = readOrder.bookCatalog.bookId;
                    packFeeInfo.bookName = readOrder.downloadInfo.bookName;
                    packFeeInfo.downloadURL = readOrder.downloadInfo.downloadUrl;
                    // Index range from the chapter the order names to -1 asks for the book from
                    // that chapter to the end.
                    packFeeInfo.startIndex = Math.max(1, readOrder.downloadInfo.chapterId);
                    packFeeInfo.endIndex = -1;

                    int feeType;
                    int readNowOrIxbeBex = 3;
                    if ((action.equalsIgnoreCase(ACTION_DOWNLOAD)
                            || action.equalsIgnoreCase(ACTION_QR_DOWNLOAD))
                            && readOrder.downloadInfo.type == 5) {
                        // Mode 3 is used for readNow and mode 4 for type-5 downloads. Mode 4 is
                        // submitted offline in startIxbeBex.
                        readNowOrIxbeBex = 4;
                    }

                    // The fee page opened from the reader overrides both modes with 2, the quiet
                    // front task.
                    if (APP.getCurrActivity() != null
                            && APP.getCurrActivity() instanceof ActivityFee
                            && ((ActivityFee) APP.getCurrActivity()).getStartFrom() == 1) {
                        feeType = 2;
                    } else {
                        feeType = readNowOrIxbeBex;
                    }
                    dispatchIxbeBexDownloadDefault(readOrder.bookCatalog, feeType, null, packFeeInfo, null, null);
                }
            }
        });
    }

    public void openFeePage(String feeUrl) {
        // An empty fee URL is ignored. Otherwise the order page is fetched as the front task
        // behind a loading dialog.
        if (TextUtils.isEmpty(feeUrl)) {
            return;
        }

        APP.showProgressDialog(APP.getString(R.string.loading_order), new CancelProgressListener());
        final FeeTask task = new FeeTask(URL.appendURLParam(feeUrl));
        TaskManager.getShared().replaceFrontTaskWithCallback(task, new StateObserver() {
            @Override
            public void onResult(Notifier notifier, boolean success, final Object data) {
                if (success) {
                    APP.hideProgressDialog();

                    // With no current activity, the fetched page is discarded after the dialog is
                    // hidden.
                    if (APP.getCurrActivity() != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("feeKey", "-1");
                        bundle.putString("feeUrl", feeUrl);
                        bundle.putString("feeInfo", (String) data);

                        Intent intent = new Intent(APP.getCurrActivity(), ActivityFee.class);
                        // start_from 1 marks a launch from the reader, which other branches test
                        // through ActivityFee.getStartFrom(). Any other host gets 2.
                        if (APP.getCurrActivity() instanceof Activity_RalvoLia_TXT) {
                            intent.putExtra("start_from", 1);
                            final WindowControl windowControl = ((Activity_RalvoLia_TXT) APP.getCurrActivity()).getWindowControl();
                            // The reader's window is dismissed on a later main-loop turn, after
                            // the fee activity has been started.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (windowControl != null) {
                                        windowControl.dissmiss(900000000);
                                    }
                                }
                            });
                        } else {
                            intent.putExtra("start_from", 2);
                        }
                        intent.putExtras(bundle);
                        APP.getCurrActivity().startActivityForResult(intent, 4096);
                        Util.overridePendingTransition(APP.getCurrActivity(), R.anim.slide_in_bottom_500, 0);
                    }
                } else {
                    APP.hideProgressDialog();
                }
            }
        });
    }

    /**
     * Builds a fee-preview URL for one chapter and runs it as a FeeTask: in the background when
     * cache is true, otherwise as the front task. A successful parse is passed on to
     * dispatchSingleDownload with cache as downloadEntireBook.
     */
    public void requestChapFee(final int bookId, final int chapterId, final StateObserver callback, final boolean cache) {

        if (!isMainThread()) {
            RuntimeException e = new RuntimeException("chapFee method should call in MainThread");
            CrashHandler.throwCustomCrash(e);
            throw e;
        }

        LOG.D("ReadOrderTaskDispatcher_ReadAfterBuyControl", "chapFee: chapId = " + chapterId);

        BaseBundle bundleConfig = AdUtil.getUnlockChapterAdConfig();
        // show_app_type defaults to 3 without ad config. Config type 6 becomes 6 in portrait and 7
        // in landscape, and any other type is passed through. For example, type 6 in landscape
        // gives 7.
        int showNeed = 3;

        if (bundleConfig != null) {
            int unlock_type = bundleConfig.getInt("get_unlock_chapter_ad_ad_data_fail_type", 0);
            if(unlock_type == 6) {
                showNeed = AdUtil.isScreenPortrait() ? 6 : 7;
            } else {
                showNeed = unlock_type;
            }
        }

        String limit = Account.getInstance().isNewSvipUser() ? "&limit_chapter=1" : "";
        String chapFeeUrl = URL.appendURLParam(URL.URL_CHAP_FEE_PREVIEW + bookId + "&cp=" + chapterId + "&rt=3&show_app_type=" + showNeed + limit);

        if (AccountInfo.isSaveAssets(bookId)) {
            chapFeeUrl += "&save_assets=1";
        } else {
            chapFeeUrl += "&save_assets=0";
        }

        // The final URL is kept so the failure messages can report exactly what was requested.
        final String traceRT = chapFeeUrl;

        FeeTask feeTask = new FeeTask(chapFeeUrl);
        StateObserver listener = new StateObserver() {
            @Override
            public void onResult(Notifier notifier, boolean success, final Object data) {
                if (success) {
                    try {
                        JSONObject json = new JSONObject((String) data);
                        String action = json.optString("Result");
                        String dataString = json.optString("Data");

                        // There are four failure paths (empty Result or Data, an unusable order,
                        // an exception, a failed task). Each sends 90072 with the book and
                        // chapter. When not caching, each also hides the progress dialog, toasts,
                        // and sends 920005 tagged "feetask 1" to "4".
                        if (StringUtil.isEmpty(action) || StringUtil.isEmpty(dataString)) {
                            if (!cache) {
                                APP.hideProgressDialog();
                                APP.showToast(APP.getResources().getString(R.string.chapter_accept_fail));
                                APP.sendMessage(920005, "feetask 2: feeUrl=" + traceRT + " ; data=" + data);
                            }
                            APP.sendMessage(90072, bookId, chapterId);
                            return;
                        }
                        ReadOrder order = JSON.parseObject(dataString, ReadOrder.class);

                        LOG.D("ReadOrderTaskDispatcher_ReadAfterBuyControl", "chapFee#update: chapId = " + chapterId + " ; cache = " + cache + " ; readOrder = " + (order != null ? order.toString() : ""));

                        if ((order == null || order.downloadInfo == null || order.downloadInfo.bookId <= 0)) {
                            if (!cache) {
                                APP.hideProgressDialog();
                                APP.showToast(APP.getResources().getString(R.string.chapter_accept_fail));
                                APP.sendMessage(920005, "feetask 1: feeUrl=" + traceRT + " ; data=" + data);
                            }
                            APP.sendMessage(90072, bookId, chapterId);
                            return;
                        }

                        // The order's action comes from the response's "Result" field and is
                        // matched against the ACTION_ constants.
                        order.action = action;

                        // A charge-failed status skips the cache message 90071, but the order is
                        // still dispatched below.
                        if (order.mReadAfterBuyInfo != null && order.mReadAfterBuyInfo.mStatus == STATUS_CHARGE_FAILED) {
                            LOG.D("ReadOrderTaskDispatcher_ReadAfterBuyControl", "chapFee#update: chapId = " + chapterId + " 计费模版成功，但加资产失败");
                        } else {
                            APP.sendMessage(90071, order);
                            LOG.D("ReadOrderTaskDispatcher_ReadAfterBuyControl", "chapFee#update: chapId = " + chapterId + " 发送消息添加缓存");
                        }
                        dispatchSingleDownload(order, callback, cache);
                    } catch (Exception e) {
                        LOG.e(e);
                        APP.hideProgressDialog();
                        if (!cache) {
                            APP.hideProgressDialog();
                            APP.showToast(APP.getResources().getString(R.string.chapter_accept_fail));
                            APP.sendMessage(920005, "feetask 3: feeUrl=" + traceRT + " ; data=" + data + " ; Exception=" + e.getMessage());
                        }
                        APP.sendMessage(90072, bookId, chapterId);
                    }
                } else {
                    if (!cache) {
                        APP.hideProgressDialog();
                        APP.showToast(APP.getResources().getString(R.string.chapter_accept_fail));
                        APP.sendMessage(920005, "feetask 4: feeUrl=" + traceRT + " ; data=" + (data == null ? "" : data));
                    }
                    APP.sendMessage(90072, bookId, chapterId);
                }
            }
        };
        feeTask.addObserver(listener);
        if (cache) {
            TaskManager.getShared().addAndStartBackgroundTask(feeTask);
        } else {
            TaskManager.getShared().replaceFrontTask(feeTask);
        }
    }

    /**
     * 给正在执行的同名下载任务设置进度监听
     *
     * @return 是否至少绑定到一个任务
     */
    public boolean bindTaskListener(String taskName, ProgressListener listener) {
        // The name is looked up under both pack and book task names. The result is true if either
        // matching task received the listener.
        boolean binded = false;
        String d_uiListener_id = DrmKeyUtil.getIxbeBexTaskName(taskName);
        IxbeBexDownloadTask d_cache = (IxbeBexDownloadTask) TaskManager.getShared().getTask(d_uiListener_id);
        if (d_cache != null) {
            d_cache.setListener(listener);
            binded = true;
        }

        String d_book_id = DrmKeyUtil.getBookTaskName(taskName);
        IxbeBexDownloadTask d_book_id_cache = (IxbeBexDownloadTask) TaskManager.getShared().getTask(d_book_id);
        if (d_book_id_cache != null) {
            d_book_id_cache.setListener(listener);
            binded = true;
        }

        return binded;
    }

    /**
     * Hides the progress dialog and cancels the front task. dispatchSingleChap checks for this
     * type to recognise a dialog opened here.
     */
    public static class CancelProgressListener implements APP.DialogCancelListener {
        @Override
        public void onCancel(Object outterListener) {
            APP.hideProgressDialog();
            TaskManager.getShared().postCancelFrontTask();
        }
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * 是不是在main thread中
     *
     * @return 是不是main thread
     */
    public boolean isMainThread() {
        // Also returns false on threads without a Looper, since myLooper() is then null.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public boolean hasPendingDownload() {
        return pending;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * Compared with mReadAfterBuyInfo.mStatus in requestChapFee.
     */
    public static final int STATUS_CHARGE_FAILED = 50003;

    /**
     * Action values are compared case-insensitively with the order's action, which comes from
     * "Action" in handleOrderJson or from "Result" in requestChapFee.
     */
    public static final String ACTION_ONLINE_READER = "onlineReader";
    public static final String ACTION_DOWNLOAD = "download";
    public static final String ACTION_CHAP_PACK_DOWNLOAD = "ixbeBexDownload";
    public static final String ACTION_READ_NOW = "readNow";
    public static final String ACTION_ORDER = "order";
    public static final String ACTION_QR_DOWNLOAD = "QRDownload"; // 二维码下载
}
