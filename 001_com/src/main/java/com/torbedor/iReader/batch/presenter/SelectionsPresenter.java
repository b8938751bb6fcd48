/*
 * Drives a batch-download chapter selection screen for cartoon books (request type 28) and voice
 * books (types 26 and 27). onCreate reads the book id, type, name and list hints from the fragment
 * arguments, with query parameters of the "url" argument as fallback, and builds mProcessor from
 * the final type and id. onActivityCreated registers with BatchDownloaderManager and then either
 * restores the list from saved state or calls loadData, whose listeners wrap the loaded chapters
 * in a DownloadDataManager. That manager holds check, asset and download state, and it is shared
 * by the getters, the broadcast receivers and the download callbacks. Callbacks that arrive off
 * the UI thread post to it and check isViewAttached again before touching the view.
 */
package com.torbedor.iReader.batch.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.batch.model.DownloadData;
import com.torbedor.iReader.batch.model.DownloadDataManager;
import com.torbedor.iReader.batch.model.VoiceAlbumInfo;
import com.torbedor.iReader.batch.ui.DownloadFragment;
import com.torbedor.iReader.batch.ui.SelectionsFragment;
import com.torbedor.iReader.cartoon.CartoonPaint;
import com.torbedor.iReader.cartoon.CartoonPaintListThread;
import w8.CartoonBookUtil;
import com.torbedor.iReader.cartoon.ParserPaints;
import com.torbedor.iReader.cartoon.download.BraviLioResult;
import com.torbedor.iReader.cartoon.download.CartoonPaintTasker;
import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;
import com.torbedor.iReader.core.download.logic.DownloadTask;
import com.torbedor.iReader.exception.JSONCodeException;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.idea.ActionObservable;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.threadpool.ThreadPool;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.iReader.voice.down.DownloadStatus;
import com.torbedor.iReader.voice.entity.ChapterBean;
import com.torbedor.net.HttpChannel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.audio.AlbumDownloadManager;
import app.audio.AudioSourceBase;
import app.audio.DownloadWorkerFactory;
import app.callback.ActionCancelListener;
import app.cartoon.BraviLioManager;
import app.cartoon.ChapterAssetLoader;
import x8.TaskRecordStore;
import cartoon.paint.PaintCallback;
import report.BraviLioReport;
import app.util2.StringUtil;

import org.json.JSONException;

/**
 * T is the element type of the list held by mDataManager; the voice listener treats the elements
 * as ChapterBean, and the cartoon path fills the manager with CartoonPaint items.
 */
public class SelectionsPresenter<T extends DownloadData> extends FragmentPresenter<SelectionsFragment> implements Serializable {

    public static final String TAG = "SelectionsPresenter";

    // 书籍信息
    private int mBookId;
    private String mBookName;
    private String mAuthor = "";
    private int mLoadType;
    /**
     * Chooses the branch everywhere: 28 takes the cartoon path, 26 and 27 load voice chapters in
     * loadData, and 0 means unset, which lets onCreate take the value from the url.
     */
    private int mReqType;
    private int mTotalCount;
    /**
     * When non-empty, loadData parses chapters from this string instead of asking mProcessor to
     * load chapter info.
     */
    private String mProgramList;
    /**
     * Kept as text and parsed with Integer.parseInt for parseChapters; an empty value is passed as
     * -1.
     */
    private String mChannelTotalCount;
    /**
     * Chapter to pre-check when the voice list arrives; 0 or below pre-checks nothing.
     */
    public int mChapterId;
    /**
     * Built in onCreate by DownloadWorkerFactory and may be null, so every use is guarded.
     */
    private AudioSourceBase mProcessor;

    // 章节资源相关信息
    private DownloadDataManager mDataManager;
    /**
     * Assigned in onActivityCreated; loadData, updateBubbleCount and onDestroy use it directly, so
     * they rely on that call having run first.
     */
    private BatchDownloaderManager mDownloadManager;

    //漫画索引信息，开始ID、结束ID
    private int mStartCpId;
    /**
     * Both bounds are set only when a cartoon list finishes and stay 0 otherwise; queryAssetsList
     * passes them to ChapterAssetLoader.setRange.
     */
    private int mEndCpId;

    public SelectionsPresenter(SelectionsFragment view) {
        super(view);
    }

    /**
     * @return 选集页标题
     */
    public String getTitle() {
        return getView().getActivity().getString(R.string.selections_title);
    }

    /**
     * Builds a comma-separated list of checked chapters (status 1) and opens the cartoon batch fee
     * page for them. A chapter is skipped if BraviLioManager records it as downloaded or if its
     * file exists at the type-28 path provider's chapter path. Example: chapters 5, 6 and 7 are
     * checked and 6 is already downloaded, so the url gets chapters=5,7.
     */
    private void cartMultiFeeWithCheckNetwork() {
        List<T> datas = mDataManager.getChapterList();
        int id = -1;
        StringBuilder value = new StringBuilder();
        for (T data : datas) {
            if (data.getCheckedStatus() != 1) continue;

            id = data.getChapterId();
            // 28: 漫画
            if (BraviLioManager.getInstance().isPaintDownloaded(data.getBookId(), id)
                    || FILE.isExist(AlbumDownloadManager.getInstance().getPathProvider(28).getChapterFilePath(data.getBookId(), id))) {
                continue;
            }

            data.isAsset();
            value.append(id);
            value.append(",");
        }

        // Drops the trailing comma, so "5,7," becomes "5,7"; when nothing was appended the length
        // is 0 and deleteCharAt is skipped, because index -1 would throw.
        int len = value.length();
        if (len > 0) {
            value.deleteCharAt(len - 1);
        }
        // The chapter list is built first, but the page is only opened while a view and its
        // activity are still present.
        if (!isViewAttached()) return;
        if (getView() == null || getView().getActivity() == null) return;
        CartoonBookUtil.openReFee(
                URL.appendURLParam(URL.URL_CARTOON_BATCH + "&bid=" + mBookId + "&chapters=" + value.toString()));
    }

    /**
     * Net type -1 shows a failure toast and stops. Type 3 goes straight to the fee step. Any other
     * type also goes straight there if BraviLioManager.wifiConfirmed is already set; otherwise the
     * step is handed to showWifiWarning as a Runnable.
     */
    private void doCartoonBuyAndDownload() {
        if ((mDataManager == null) || (mDataManager.getChapterList() == null)) return;
        int netType = Device.getNetType();
        if (netType == -1) {
            APP.showToast(R.string.reminder_update_fail);
            return;
        }
        if (netType == 3) {
            cartMultiFeeWithCheckNetwork();
        } else {
            if (!BraviLioManager.wifiConfirmed) {
                BraviLioManager.getInstance().showWifiWarning(new Runnable() {
                    @Override
                    public void run() {
                        cartMultiFeeWithCheckNetwork();
                    }
                });
            } else {
                cartMultiFeeWithCheckNetwork();
            }
        }
    }

    /**
     * Works in two passes over the checked chapters. The first pass collects chapters that are not
     * assets, and marks checked assets that are ChapterBean as canDownload. If any non-asset
     * chapter exists and mProcessor is present, the purchase goes to multiFeeWithCheckNetwork and
     * nothing is queued on this call. Otherwise one batch DownloadTask is built per checked
     * chapter and the list is started; when mProcessor is null the purchase step is skipped and
     * every checked chapter is queued.
     */
    private void doVoiceBuyAndDownload() {
        if (mDataManager == null) return;
        List<T> datas = mDataManager.getChapterList();
        if (datas == null) return;
        DownloadTask task = null;
        List<DownloadTask> tasks = new ArrayList<DownloadTask>();
        BraviLioReport.clickGeneralBatchDownload(mReqType, mBookId);

        ArrayList<Integer> assets = new ArrayList<Integer>();
        for (T data : datas) {
            if (data.getCheckedStatus() != 1) continue;

            if (data.isAsset() == false) {
                assets.add(data.getChapterId());
            } else {
                if (data instanceof ChapterBean) {
                    ((ChapterBean) data).canDownload = true;
                }
            }
        }

        // The full chapter list is passed along with the ids to buy, so the manager sees the whole
        // selection and not just the unpaid part.
        if (!assets.isEmpty() && (mProcessor != null)) {
            mDownloadManager.multiFeeWithCheckNetwork(mProcessor, assets, mDataManager.getChapterList());
            return;
        }

        // Reached only when no purchase is pending, so every checked chapter here is queued as it
        // stands.
        int chapterId = -1;
        String chapterName = null;
        for (T data : datas) {
            if (data.getCheckedStatus() != 1) continue;

            chapterId = data.getChapterId();
            chapterName = data.getChapterName();
            task = new DownloadTask(mBookId, mBookName, chapterId, chapterName, mReqType);
            task.isBatchTask = true;
            tasks.add(task);
        }

        // The "task added" toast is shown only for net type 3; startDownloadListWithCheckNetwork
        // runs for any type, with an empty list when nothing is checked.
        if (Device.getNetType() == 3) {
            PluginRely.showToast(R.string.response_download_task_added);
        }
        mDownloadManager.startDownloadListWithCheckNetwork(tasks);

        // mAuthor comes from the book info answer, so it is still "" if that answer has not
        // arrived.
        if (mProcessor != null) {
            mProcessor.reportPlayStat(mBookId, mBookName, mReqType, mAuthor);
        }
    }

    /**
     * 加载数据
     */
    public void loadData() {
        // Marks the view as loading before the async load; request types other than 26, 27 and 28
        // load nothing and stay in that state.
        getView().updateLoadingState(true, false);
        switch (mReqType) {
            case 28:
                // The cartoon list is parsed on its own thread, and its result comes back through
                // mCartoonPaintListListener.
                CartoonPaintListThread.ListConfig cfg = new CartoonPaintListThread.ListConfig(true, false, String.valueOf(mBookId));
                CartoonPaintListThread thread = new CartoonPaintListThread(cfg);
                thread.setListener(mCartoonPaintListListener);
                thread.start();
                break;
            case 26:
            case 27:
                if (!StringUtil.isEmpty(mProgramList)) {
                    // Both voice routes report to mChapterListener; Integer.parseInt throws
                    // NumberFormatException if the realCounts text is not numeric.
                    if (mProcessor != null)
                        mProcessor.parseChapters(HttpChannel.CacheMode.CACHE_ELSE_NET.getRequstType(),
                                StringUtil.isEmpty(mChannelTotalCount) ? -1 : Integer.parseInt(mChannelTotalCount), mProgramList, mChapterListener);
                } else {
                    if (mProcessor != null)
                        mProcessor.loadChapterInfo(HttpChannel.CacheMode.CACHE_ELSE_NET.getRequstType(), mChapterListener);
                }

                // For voice types the bubble is set right away from the unfinished task count,
                // without waiting for the list.
                int taskCount = mDownloadManager.getNoneFinishTaskCount();
                getView().setBubbleCount(taskCount);
                break;
        }
    }

    /**
     * 监听回调
     */
    private PluginRely.OnChapterLoadListener mChapterListener = new PluginRely.OnChapterLoadListener() {

        // Prepares each ChapterBean: it sets the book name and, for chapters
        // BatchDownloaderManager reports as downloaded, sets FINISH with check status 2. The
        // requested mChapterId is checked unless it is already downloaded, and its index is passed
        // to showSelections. Example: mChapterId 42 at index 3 and not downloaded gives check
        // status 1 and checkPos 3; if it was downloaded, checkPos stays 0. A null list shows the
        // error state.
        @Override
        public void onFinish(int code, int start, String msg, List lists) {
            if (!isViewAttached()) return;
            if (lists != null) {
                int index = 0;
                int checkPos = 0;
                for (ChapterBean bean : (List<ChapterBean>) lists) {
                    bean.mBookName = mBookName;
                    // Each bean is looked up with its own book id, chapter id and type, not with
                    // the presenter's fields.
                    boolean isDonwloaded = BatchDownloaderManager.instance().isDownloaded(bean.mBookId, bean.mChapterId, bean.mType);
                    // 选中状态：1 选中，2 已下载不可选
                    if (isDonwloaded) {
                        bean.mStatus = DownloadStatus.FINISH;
                        bean.mCheckStatus = 2;
                    }

                    if (mChapterId > 0 && bean.mChapterId == mChapterId) {
                        if (bean.getCheckedStatus() != 2) {
                            bean.setCheckStatus(1);
                            checkPos = index;
                        }
                    }
                    index++;
                }

                // Replaces any earlier manager, so earlier check and asset state is dropped;
                // assets are queried again right after.
                mDataManager = new DownloadDataManager(lists);
                getView().showSelections(lists, checkPos);
                getView().updateLoadingState(false, false);
                queryAssetsList();
                // Book info is requested with the first chapter's id only to fill mAuthor through
                // mBookInfoListener; an empty list skips it.
                if (lists.size() > 0 && mProcessor != null) {
                    mProcessor.loadBookInfo(((ChapterBean) lists.get(0)).mChapterId, mBookInfoListener);
                }
            } else {
                getView().updateLoadingState(false, true);
            }
        }

        @Override
        public void onError(Exception e) {
            // Errors only change the view when it is attached; mDataManager keeps whatever it
            // held.
            if (isViewAttached()) {
                getView().updateLoadingState(false, true);
            }
        }
    };

    @Override
    public boolean handleMessage(Message msg) {
        boolean res = true;
        switch (msg.what) {
            // 204 updates a task state. 910003 and 910004 first let BraviLioManager record
            // the result, and the other 9100xx codes only refresh this view. Unknown codes go to
            // the superclass.
            case 204:
                String url = (String) msg.obj;
                int status = msg.arg1;
                BraviLioManager.getInstance().setTaskState(url, status);
                break;
            case 910003:
                BraviLioResult result = (BraviLioResult) msg.obj;
                BraviLioManager.getInstance().onPaintDownloaded(result);
                onDownloadStatusChange(result);
                break;
            case 910005:
            case 910006:
            case 910007:
                result = (BraviLioResult) msg.obj;
                onDownloadStatusChange(result);
                break;
            case 910004:
                result = (BraviLioResult) msg.obj;
                BraviLioManager.getInstance().onDownloadChanged(result);
                onDownloadStatusChange(result);
                break;
            default:
                res = false;
                break;
        }

        // A code matched above returns true without consulting the superclass; only unmatched
        // codes reach super.handleMessage.
        if(res || super.handleMessage(msg)){
            return true;
        } else {
            return false;
        }
    }

    /**
     * Parses the book info JSON into VoiceAlbumInfo to keep the author for reportPlayStat. Parse
     * exceptions and load errors are swallowed, so mAuthor keeps its previous value.
     */
    private PluginRely.OnLoadBookInfoListener mBookInfoListener = new PluginRely.OnLoadBookInfoListener() {
        @Override
        public void onFinish(int i, int i1, String s) {
            try {
                VoiceAlbumInfo info = PluginRely.jsonToObject(s,
                        VoiceAlbumInfo.class);
                mAuthor = info.mAuthor;
            } catch (JSONCodeException e) {
            } catch (JSONException e) {
            }
        }

        @Override
        public void onError(Exception e) {
        }
    };

    /**
     * 下载状态改变
     *
     * @param result 下载结果
     */
    private void onDownloadStatusChange(BraviLioResult result) {
        // Ignores results for other cartoons, by comparing mBookId as a string with mCartoonId
        // (1001 matches "1001" only). It also ignores results that arrive before a list exists or
        // that have no download info. Status 1 changes nothing. Status 4 marks the paint
        // downloaded, and then the view, the red point and the book's timestamp are refreshed. Any
        // other status refreshes the view and the red point without changing the data.
        if (result == null) return;

        if (!String.valueOf(mBookId).equals(result.mCartoonId)) return;
        if (mDataManager == null) return;

        if (result.mDOWNLOAD_INFO == null) return;
        switch (result.mDOWNLOAD_INFO.downloadStatus) {
            case 1:
                return;
            case 4:
                mDataManager.updateDownloadStatus(result.mCartoonId, result.mPaintId);
                break;
        }
        if (isViewAttached()) {
            getView().refreshAfterDataChange();
        }
        onRefreshRedPoint();
        // The timestamp update runs after the refresh and only for status 4, the same case that
        // changed the data above.
        if(result.mDOWNLOAD_INFO.downloadStatus == 4) {
            mDataManager.updateTimeStamp(result.mCartoonId);
        }
    }

    /**
     * 漫画解析回调
     */
    private PaintCallback mCartoonPaintListListener = new PaintCallback() {
        @Override
        public void onPaintParsed(int status, final ParserPaints result, String msg) {
            // Only statuses 2, 3 and 4 are handled; others leave the view loading. onFinish is
            // posted to the UI thread, while onParser queues its work on ThreadPool, so neither
            // waits for the other.
            if (status == 2 || status == 3 || status == 4) {
                if (!isViewAttached()) return;
                getView().getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isViewAttached()) return;
                        onFinish(result);
                    }
                });
                onParser(result);
            }
        }
    };

    /**
     * Re-queues interrupted cartoon downloads for this book on a pool thread. After restoring the
     * stored task records, it makes a tasker for each paint that is not yet downloaded and has a
     * non-empty recorded name, then adds them in one call. Example: for paints 1 to 3, if paint 1
     * is downloaded, paint 2 has the record "p2" and paint 3 has none, one tasker is added, for
     * paint 2.
     */
    private void onParser(final ParserPaints result) {
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                String bookId = String.valueOf(mBookId);
                List<CartoonPaint> paints = result == null ? null : result.getPaints();
                int len = paints == null ? 0 : paints.size();

                ArrayList<CartoonPaintTasker> taskerList = new ArrayList<CartoonPaintTasker>();
                // The records must be restored before the getRecord lookups in the loop, which
                // read them back per paint.
                TaskRecordStore.getInstance().restoreRecords(bookId);
                CartoonPaint paint = null;
                for (int i = 0; i < len; i++) {
                    paint = paints.get(i);

                    // 如果已经下载了，就跳过
                    if (BraviLioManager.getInstance().isPaintDownloaded(bookId, paint.mPaintId)) continue;

                    String name = TaskRecordStore.getInstance().getRecord(bookId, paint.mPaintId);
                    if (TextUtils.isEmpty(name)) continue;
                    CartoonPaintTasker newTasker = BraviLioManager.getInstance().newTaskerWithPath(bookId, paint.mPaintId, "", name);
                    taskerList.add(newTasker);
                }

                // addTasks is skipped when no paint qualified, so an empty list is never handed
                // over.
                if (taskerList.size() > 0) {
                    BraviLioManager.getInstance().addTasks(bookId, taskerList, 2);
                }
            }
        });
    }

    /**
     * 漫画解析完成回调
     *
     * @param result 解析结果
     */
    private void onFinish(ParserPaints result) {
        // Runs on the UI thread. A null or empty paint list ends in the error state. Otherwise
        // paints whose file exists at PATH.getPaintPath are marked downloaded, and the first and
        // last chapter ids are stored before the manager is built and assets are queried, because
        // queryAssetsList reads that range.
        if (!isViewAttached()) return;
        getView().updateLoadingState(false, false);
        List<CartoonPaint> paintList = result == null ? null : result.getPaints();
        if (paintList == null || paintList.isEmpty()) {
            getView().updateLoadingState(false, true);
            return;
        }

        String bookId = String.valueOf(mBookId);
        String paintPath = null;
        for (CartoonPaint paint : paintList) {
            paintPath = PATH.getPaintPath(bookId, paint.mPaintId + "");
            if (FILE.isExist(paintPath)) {
                paint.setDownloaded();
            }
        }

        // 保存起始、结束的漫画ID
        mStartCpId = paintList.get(0).getChapterId();
        mEndCpId = paintList.get(paintList.size() - 1).getChapterId();

        mDataManager = new DownloadDataManager(paintList);
        // Lets the manager merge current download state into the list before showSelections draws
        // it.
        mDataManager.updateDownloadStatusOnResume();
        getView().showSelections(paintList, 0);
        onRefreshRedPoint();
        queryAssetsList();
    }

    /**
     * 更新未完成任务（红点）数量
     */
    private void onRefreshRedPoint() {
        // The cartoon bubble counts BraviLioManager's active tasks for this book, while the voice
        // path uses BatchDownloaderManager's unfinished count. No thread hop is made here, so
        // callers must already be on the UI thread.
        if (!isViewAttached()) return;
        int taskSize = BraviLioManager.getInstance().getActiveCount(String.valueOf(mBookId));
        getView().setBubbleCount(taskSize);
    }

    /**
     * Every download state change refreshes the bubble count. Completion also marks the chapter
     * downloaded in mDataManager, and a cancelled fee is handled only for this book, while the
     * other events react to any book.
     */
    private PluginRely.OnDownloadStateChangedListener mDownloadCallback = new PluginRely.OnDownloadStateChangedListener() {
        @Override
        public void onStart(int bookId, int chapterId) {
            updateBubbleCount();
        }

        @Override
        public void onWait(int bookId, int chapterId) {
            updateBubbleCount();
        }

        @Override
        public void onStop(int bookId, int chapterId) {
            updateBubbleCount();
        }

        @Override
        public void onError(int bookId, int chapterId, Exception e) {
            updateBubbleCount();
        }

        @Override
        public void onCompleted(final int bookId, final int chapterId) {
            updateBubbleCount();
            if (!isViewAttached()) return;
            getView().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isViewAttached()) return;
                    if (mDataManager == null) return;
                    mDataManager.updateDownloadStatus(String.valueOf(bookId), chapterId);
                    getView().refreshSelectionViews();
                }
            });
        }

        @Override
        public void onProgressChanged(int bookId, int chapterId, int position) {
            updateBubbleCount();
        }

        @Override
        public void onLoadTasker(int bookId, int chapterId) {
            updateBubbleCount();
        }

        @Override
        public void onCancelFee(int bookId, int chapterId) {
            if (bookId != mBookId) return;
            updateBubbleCount();
        }
    };

    /**
     * Posts to the UI thread and checks attachment again inside, because the view can detach
     * between posting and running.
     */
    private void updateBubbleCount() {
        if (!isViewAttached()) return;
        getView().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isViewAttached()) return;
                int taskSize = mDownloadManager.getNoneFinishTaskCount();
                getView().setBubbleCount(taskSize);
            }
        });
    }

    /**
     * Keeps the check marks in line with the download queue. A removed task updates that one
     * chapter and recounts; cleared waits are marked as not queued and the bubble goes to 0; added
     * tasks are marked as queued; existing tasks only reset the buy button.
     */
    private BatchDownloaderManager.TaskEnqueueObserver mOperationListener = new BatchDownloaderManager.TaskEnqueueObserver() {

        @Override
        public void onTaskRemoved(final int bookId, final int chapterId) {
            if (!isViewAttached()) return;
            getView().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isViewAttached()) return;
                    if (mDataManager != null) {
                        mDataManager.updateSelectionStatus(bookId, chapterId);
                        getView().refreshSelectionViews();
                    }
                    int taskSize = mDownloadManager.getNoneFinishTaskCount();
                    getView().setBubbleCount(taskSize);
                }
            });
        }

        @Override
        public void onTasksCleared(final ArrayList<DownloadTask> waits) {
            if (!isViewAttached()) return;
            getView().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isViewAttached()) return;
                    if (mDataManager != null) {
                        mDataManager.updateSelectionStatus(waits, false);
                        getView().refreshSelectionViews();
                    }
                    getView().setBubbleCount(0);
                }
            });
        }

        @Override
        public void onTasksAdded(final List<DownloadTask> tasks) {
            if (!isViewAttached()) return;
            getView().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isViewAttached()) return;
                    if (mDataManager != null) {
                        mDataManager.updateSelectionStatus(tasks, true);
                        getView().refreshSelectionViews();
                    }
                }
            });
        }

        @Override
        public void onTasksExisting(List<DownloadTask> tasks) {
            if (!isViewAttached()) return;
            getView().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isViewAttached()) return;
                    getView().resetBuyButton();
                }
            });
        }
    };

    /**
     * Asks mProcessor which chapters are owned and passes the id list to mDataManager.updateAsset.
     * A ChapterAssetLoader first gets the cartoon range, which is 0 to 0 until a cartoon list has
     * loaded. It runs after list loads, on the asset broadcast, after login and on resume; a
     * failure is only logged.
     */
    private void queryAssetsList() {
        if (mProcessor == null) return;

        if (mProcessor instanceof ChapterAssetLoader) {
            ((ChapterAssetLoader) mProcessor).setRange(mStartCpId, mEndCpId);
        }

        mProcessor.fetchAssetList(new ActionCancelListener<List<Integer>>() {
            @Override
            public void onActionFailed(List<Integer> error) {
                if (!isViewAttached()) return;
                LOG.E(TAG, "onActionFailed ");
            }

            @Override
            public void onActionSuccess(List<Integer> result) {
                if (!isViewAttached()) return;

                // A result that arrives before any list has loaded is dropped, because there is no
                // manager to apply it to.
                if (mDataManager != null) {
                    mDataManager.updateAsset(result);
                    getView().refreshSelectionViews();
                }
            }

            @Override
            public void onActionCancel(List<Integer> args) {
                if (!isViewAttached()) return;
            }
        });
    }

    /**
     * These count getters return 0, and getHotFixSelectCount returns {0, 0}, while mDataManager is
     * null, that is before a list is loaded or restored.
     */
    public int getSelectionCount() {
        int count = 0;
        if (mDataManager != null) {
            count = mDataManager.mSelectCount;
        }
        return count;
    }

    public int getBuyCount() {
        int count = 0;
        if (mDataManager != null) {
            count = mDataManager.getNeedBuyCount();
        }
        return count;
    }

    public long getSelectionStorage() {
        long storage = 0;
        if (mDataManager != null) {
            storage = mDataManager.getHotFixSelectStorageSpace();
        }
        return storage;
    }

    public int[] getHotFixSelectCount() {
        return mDataManager != null ? mDataManager.getHotFixSelectCount() : new int[]{0, 0};
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read first; the url below only fills values still at their defaults (0 or
        // empty).
        if ((getView() != null) && getView().getArguments() != null) {
            mBookName = getView().getArguments().getString("name");
            mReqType = getView().getArguments().getInt("reqType");
            mLoadType = getView().getArguments().getInt("type");
            mProgramList = getView().getArguments().getString("programList");
            mTotalCount = getView().getArguments().getInt("totalCount");
            mChannelTotalCount = getView().getArguments().getString("realCounts");
            mChapterId = getView().getArguments().getInt("chapterId");
            // Cartoon ids arrive as a string argument and other types as an int; an empty cartoon
            // id leaves mBookId at 0 for the url fallback.
            if (28 == mReqType) {
                String cartoonId = getView().getArguments().getString("id");
                if (!StringUtil.isEmpty(cartoonId)) {
                    mBookId = Integer.parseInt(cartoonId);
                }
            } else {
                mBookId = getView().getArguments().getInt("id");
            }
            String path = getView().getArguments().getString("url");

            if (!TextUtils.isEmpty(path)) {
                Uri uri = Uri.parse(path);
                // The id branch above has already run with the argument type, so a type known only
                // from the url still has its id read with getInt. Example: reqType argument 0 and
                // url "?reqType=27&id=5" give mReqType 27 and mBookId 5.
                if (mReqType == 0) {
                    String param = uri.getQueryParameter("reqType");
                    if (!StringUtil.isEmpty(param)) {
                        mReqType = Integer.parseInt(param);
                    }
                }

                if (mBookId == 0) {
                    String param = uri.getQueryParameter("id");
                    if (!StringUtil.isEmpty(param)) {
                        mBookId = Integer.parseInt(param);
                    }
                }

                if (mLoadType == 0) {
                    String param = uri.getQueryParameter("type");
                    if (!StringUtil.isEmpty(param)) {
                        mLoadType = Integer.parseInt(param);
                    }
                }

                if (mTotalCount == 0) {
                    String param = uri.getQueryParameter("totalCount");
                    if (!StringUtil.isEmpty(param)) {
                        mTotalCount = Integer.parseInt(param);
                    }
                }

                if (mChapterId == 0) {
                    String param = uri.getQueryParameter("chapterId");
                    if (!StringUtil.isEmpty(param)) {
                        mChapterId = Integer.parseInt(param);
                    }
                }

                if (TextUtils.isEmpty(mBookName)) {
                    mBookName = uri.getQueryParameter("name");
                }

                if (TextUtils.isEmpty(mProgramList)) {
                    mProgramList = uri.getQueryParameter("programList");
                }

                if (TextUtils.isEmpty(mChannelTotalCount)) {
                    mChannelTotalCount = uri.getQueryParameter("realCounts");
                }
            }
        }

        // Created after all fallbacks, because the processor depends on the final type and id.
        mProcessor = DownloadWorkerFactory.create(mReqType, mBookId);

        IntentFilter filter = new IntentFilter();
        filter.addAction("action_batch_download_check");
        filter.addAction("action_batch_download_query_asset");
        filter.addAction("action_batch_download_add_bookshelf");
        filter.addAction("action_cartoon_check");
        // The four actions are handled by mActionReceiver: two re-run the check, one reloads
        // assets and one reports play stats.
        ActionManager.registerBroadcastReceiver(mActionReceiver, filter);

        if (28 != mReqType) {
            BraviLioReport.showGeneralBatchDownload(mReqType, mBookId);
        } else {
            BraviLioReport.showBatchDownload(mBookId);
        }

        // The login receiver is registered on the activity; onDestroy unregisters it under the
        // same null guard.
        if (getView() != null && getView().getActivity() != null) {
            getView().getActivity().registerReceiver(mReceiver,
                    new IntentFilter("action_login"));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The manager is fetched and the observers added before loadData, which reads
        // mDownloadManager for the voice types.
        mDownloadManager = BatchDownloaderManager.instance();
        mDownloadManager.addDownloadObserver(mDownloadCallback);
        mDownloadManager.addTaskEnqueuObserver(mOperationListener);

        if (savedInstanceState != null) {
            // Restores the list saved under "data" in onSaveInstanceState; a new manager is built
            // even when the list is null, and the view then shows the error state.
            List<T> data = (List) savedInstanceState.getSerializable("data");
            mDataManager = new DownloadDataManager(data);
            if (isViewAttached()) {
                if (data == null || data.isEmpty()) {
                    getView().updateLoadingState(false, true);
                } else {
                    getView().showSelections(data, 0);
                    getView().refreshSelectionViews();
                }
            }
            // The saved counts overwrite what the rebuilt manager holds, so the totals match the
            // state at save time; the author is restored too, because book info is not reloaded on
            // this path.
            mDataManager.setSelectCount(savedInstanceState.getInt("SelectCount"));
            mDataManager.setNeedBuyCount(savedInstanceState.getInt("NeedBuyCount"));
            mDataManager.setSelectStorageSpace(savedInstanceState.getLong("SelectStorageSpace"));
            mAuthor = savedInstanceState.getString("author");
        } else {
            loadData();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState == null) return;
        super.onSaveInstanceState(outState);
        outState.putString("author", mAuthor);
        if (mDataManager != null) {
            if (mDataManager.getChapterList() != null) {
                // The keys here must match the ones read back in onActivityCreated; the counts are
                // saved only when a manager exists.
                outState.putSerializable("data", (ArrayList<T>) mDataManager.getChapterList());
            }
            outState.putInt("SelectCount", mDataManager.getSelectCount());
            outState.putInt("NeedBuyCount", mDataManager.getNeedBuyCount());
            outState.putLong("SelectStorageSpace", mDataManager.getSelectStorageSpace());
        }
    }

    private ActionObservable.ActionReceiver mActionReceiver = new ActionObservable.ActionReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                // Both check actions re-run mDataManager.check and then refresh the check marks
                // and storage figures in the view.
                case "action_batch_download_check":
                case "action_cartoon_check":
                    if (mDataManager != null) {
                        mDataManager.check();
                    }
                    if (isViewAttached()) {
                        getView().refreshCheckAndStorage();
                    }
                    break;
                case "action_batch_download_query_asset":
                    queryAssetsList();
                    break;
                case "action_batch_download_add_bookshelf":
                    if (mProcessor != null) {
                        mProcessor.reportPlayStat(mBookId, mBookName, mReqType, mAuthor);
                    }
                    break;
            }
        }
    };

    /**
     * Applies option to every chapter and then pushes the changed list to the adapter before the
     * refresh; it does nothing until a list exists.
     */
    public void checkAll(int option, boolean isToastTip) {
        if (mDataManager != null) {
            mDataManager.checkAll(option, isToastTip);
            getView().updateAdapterData(mDataManager.getChapterList());
            getView().refreshAfterDataChange();
        }
    }

    /**
     * Returns 0 when no list has loaded.
     */
    public int getCheckedStatus(int position) {
        return mDataManager != null ? mDataManager.getCheckedStatus(position) : 0;
    }

    public void jumpDownloadFragment() {
        if (!isViewAttached()) return;

        BraviLioReport.clickGeneralBatchDownloading(mReqType, mBookId);
        // The download fragment gets only the request type, not the book id.
        DownloadFragment fragment = new DownloadFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("reqType", mReqType);
        fragment.setArguments(bundle);
        getView().getCoverFragmentManager().startFragment(fragment);
    }

    public int getBookId() {
        return this.mBookId;
    }

    public String getBookName() {
        return this.mBookName;
    }

    public int getReqType() {
        return this.mReqType;
    }

    /**
     * 购买并下载
     */
    public void clickBuyAndDownload() {
        // Type 28 takes the cartoon fee page path; every other value, 0 included, goes to the
        // voice download path.
        int reqType = this.getReqType();
        if (28 == reqType) {
            doCartoonBuyAndDownload();
        } else {
            doVoiceBuyAndDownload();
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // Only a login event with isLogin true reloads assets, since owned chapters depend
                // on the account.
                if (action.equals("action_login")) {
                    boolean login = intent.getBooleanExtra("isLogin", false);
                    if (login) {
                        queryAssetsList();
                    }
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        if (!isViewAttached()) return;

        // On each resume mProcessor cancels its downloads first; then the download state is synced
        // and the view refreshed before assets are queried again.
        if (mProcessor != null) {
            mProcessor.cancelDownloads();
        }
        // Only the cartoon bubble is recounted here; for voice types the bubble follows the
        // download callbacks.
        if (28 == mReqType) {
            onRefreshRedPoint();
        }
        if (mDataManager != null) {
            mDataManager.updateDownloadStatusOnResume();
            getView().refreshSelectionViews();
        }
        queryAssetsList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (getView() != null && getView().getActivity() != null) {
            getView().getActivity().unregisterReceiver(mReceiver);
        }
        // Removes the two observers added in onActivityCreated, which are held by the shared
        // manager instance.
        mDownloadManager.removeDownloadObserver(mDownloadCallback);
        mDownloadManager.removeTaskEnqueuObserver(mOperationListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each pause asks mProcessor to refresh; a null processor is skipped.
        if (mProcessor != null) {
            mProcessor.refresh();
        }
    }

}
