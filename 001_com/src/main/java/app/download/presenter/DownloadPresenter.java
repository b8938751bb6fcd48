/*
 * Runs the download manager screen, which shows a "downloading" list and a "downloaded" list for
 * either comics or voice. onCreate picks a matching pair of models from reqType, 28 for comics and
 * anything else for voice, and gives each model a listener that writes its results to the
 * fragment. Comic progress comes in as handler messages, and voice progress comes through the
 * downloading listener; both paths end in updateItemStatus, which updates the view on the UI
 * thread. onResume reloads both lists, onPause pauses the downloading model, and the downloaded
 * list and its storage text survive recreation through the saved-instance Bundle.
 */
package app.download.presenter;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.batch.model.CartoonDownloadedModel;
import com.torbedor.iReader.batch.model.CartoonDownloadingModel;
import com.torbedor.iReader.batch.model.DownloadData;
import com.torbedor.iReader.batch.model.DownloadedModel;
import com.torbedor.iReader.batch.model.DownloadingModel;
import com.torbedor.iReader.batch.model.VoiceDownloadedModel;
import com.torbedor.iReader.batch.model.VoiceDownloadingModel;
import com.torbedor.iReader.batch.ui.DownloadDetailFragment;
import com.torbedor.iReader.batch.ui.DownloadFragment;
import com.torbedor.iReader.cartoon.download.BraviLioResult;
import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import java.util.ArrayList;
import java.util.List;

import app.cartoon.BraviLioManager;
import app.download2.DownloadListPanel;
import w8.CartoonDeleteThread;
import report.BraviLioReport;
import app.util2.StringUtil;

/**
 * T is the item type that the downloaded and downloading listeners receive.
 */
public class DownloadPresenter<T extends DownloadData> extends FragmentPresenter<DownloadFragment> {
    public static final String TAG = "b";

    /**
     * 下载中状态的最小刷新间隔（毫秒）
     */
    public static final int MIN_REFRESH_INTERVAL = 1000;

    public DownloadingModel downloadingModel;

    public DownloadedModel downloadedModel;

    public int reqType;

    public boolean silent;// 为true时忽略点击事件

    /**
     * Storage text from the last non-empty downloaded list; it is saved under "storagespace" and
     * restored in onActivityCreated.
     */
    public String storageSpace;

    public String title;

    public DownloadPresenter(DownloadFragment view) {
        super(view);
    }

    /**
     * Receives results from the downloaded model; each callback does nothing once the view has
     * detached.
     */
    public DownloadedModel.IDownloadListener downloadedListener =
        new DownloadedModel.IDownloadListener<T>() {
            @Override
            public void onLoadBookList(List<T> downloadedList, String s) {
                if (!isViewAttached()) {
                    return;
                }
                // An empty list shows the empty state and keeps the old storageSpace value.
                if (downloadedList.isEmpty()) {
                    getView().showDownloadedEmpty();
                } else {
                    storageSpace = s;
                    getView().showDownloaded(downloadedList, s);
                }
            }

            @Override
            public void onLoadBookListFailed(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                LOG.D(TAG, "onLoadBookListFailed " + e.getMessage());
            }

            @Override
            public void deleteSuccessful() {
                if (!isViewAttached()) {
                    return;
                }
                // After a delete the downloaded list is reloaded from the model before the
                // progress indicator is hidden.
                downloadedModel.loadBookList();
                getView().setDeleteProgressVisible(false);
            }

            @Override
            public void deleteFailed() {
                if (!isViewAttached()) {
                    return;
                }
                getView().setDeleteProgressVisible(false);
            }
        };

    public CartoonDeleteThread zipTask;

    public DownloadingModel.IDownloadingListener downloadingListener =
        new DownloadingModel.IDownloadingListener<T>() {
            @Override
            public void onLoadDownloadingList(List<T> downloadingList, int size) {
                if (!isViewAttached()) {
                    return;
                }
                LOG.D(TAG, "onLoadDownloadingList " + downloadingList.size());
                if (downloadingList.isEmpty()) {
                    getView().showDownloadingEmpty();
                } else {
                    getView().showDownloading(downloadingList);
                }
                // After each list load, the pause/start button is set from whether the model has
                // no running tasks.
                getView().updatePauseOrStartButton(downloadingModel.isNoRunningTasks());
            }

            @Override
            public void onLoadIngListFailed() {
                if (!isViewAttached()) {
                    return;
                }
                LOG.D(TAG, "onLoadIngListFailed ");
            }

            @Override
            public void onAllFilesDeleted() {
                showEmpty();
            }

            // Voice progress arrives here; updateItem2 passes it on to updateItemStatus as a
            // non-callback update.
            @Override
            public void updateItem(int type, int cid, int progress) {
                updateItem2(type, cid, progress);
            }
        };

    /**
     * Only items whose checked status is 1 are deleted; a null list, a detached view or no checked
     * items means no dialog.
     */
    public void deleteChecked(final List<DownloadData> allData) {
        if (allData == null) {
            return;
        }
        if (!isViewAttached()) {
            return;
        }
        final List<DownloadData> selected = new ArrayList<>();
        for (DownloadData data : allData) {
            if (data.getCheckedStatus() == 1) {
                selected.add(data);
            }
        }

        if (selected.isEmpty()) {
            return;
        }

        APP.showDialog(APP.getString(R.string.ask_tital),
                APP.getString(R.string.download_delete_items), R.array.alert_btn_delete,
                new IDefaultFooterListener() {
                    @Override
                    public void onEvent(int type, Object obj) {
                        boolean isOk = false;
                        // Footer type 12 closes the dialog, and only type 11 starts the delete;
                        // any other type does nothing.
                        if (type == 12) {
                            return;
                        }
                        isOk = (type == 11);
                        if (isOk) {
                            getView().setDeleteProgressVisible(true);
                            downloadedModel.deleteBookList(selected);
                        }

                    }
                }, null);
    }

    /**
     * The click report is skipped when isFrom is true and is otherwise sent before the attached
     * and silent checks. The argument keys "id", "reqType" and "title" are the ones
     * DownloadDetailPresenter.onCreate reads.
     */
    public void openDetail(String id, String name, int reqType, boolean isFrom) {
        if (!isFrom) {
            BraviLioReport.clickAlbum(reqType, id, name);
        }
        DownloadDetailFragment downloadDetailFragment = new DownloadDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putInt("reqType", reqType);
        bundle.putString("title", name);
        downloadDetailFragment.setArguments(bundle);
        if (!isViewAttached()) {
            return;
        }
        if (silent) {
            return;
        }
        getView().getCoverFragmentManager().startFragment(downloadDetailFragment);
    }

    /**
     * Time of the last status refresh that got through; updateCartoonStatus uses it to throttle.
     */
    public long lastRefreshTime = 0;

    /**
     * 更新章节下载状态
     */
    public final void updateCartoonStatus(BraviLioResult result) {
        // Only results with status 1 are throttled, and any other status always passes and
        // restarts the timer. Example: a refresh at 5000 ms makes a status-1 result at 5600 ms
        // wait, because 600 < 1000; one at 6100 ms passes and sets lastRefreshTime to 6100.
        if (result != null && result.mDOWNLOAD_INFO != null) {
            if (System.currentTimeMillis() - lastRefreshTime < MIN_REFRESH_INTERVAL
                    && result.mDOWNLOAD_INFO.downloadStatus == 1) {
                // 正在下载状态刷新间隔需要大于1秒
                return;
            }
            lastRefreshTime = System.currentTimeMillis();

            // Comic updates go in with isCallback true, which picks the comic branch for status 4
            // in updateItemStatus.
            updateItemStatus(result.mCartoonId, result.mPaintId, result.mDOWNLOAD_INFO.downloadStatus, true);
        }
    }

    /**
     * After the model clears the item, the empty state depends on shared download state: the batch
     * downloader's count of unfinished tasks for voice, or the comic manager's task list, null or
     * empty, for comics.
     */
    public void clearDownload(DownloadData item) {
        downloadingModel.onClearDownload(item);

        if (downloadingModel instanceof VoiceDownloadingModel) {
            if (BatchDownloaderManager.instance().getNoneFinishTaskCount() == 0) {
                showEmpty();
            }
        } else if (downloadingModel instanceof CartoonDownloadingModel) {
            if (BraviLioManager.getInstance().getAllTasks() == null
                    || BraviLioManager.getInstance().getAllTasks().isEmpty()) {
                showEmpty();
            }
        }
    }

    public void toggleDownload(DownloadData downloadData) {
        if (downloadData == null) {
            return;
        }

        // Statuses -2, 1 and 3 stop the task, -1, 0 and 2 restart it, 8 loads the fee, and any
        // other status does nothing.
        int state = downloadData.downloadStatus;
        switch (state) {
        case -2:
        case 1:
        case 3:
            downloadingModel.stopDownload(downloadData);
            break;
        case -1:
        case 0:
        case 2:
            downloadingModel.restartDownload(downloadData);
            break;
        case 8:
            downloadingModel.loadFee(downloadData);
            break;
        }
    }

    public final void showEmpty() {
        if (!isViewAttached()) {
            return;
        }
        getView().showDownloadingEmpty();
    }

    public void showProgress(int total) {
        if (!isViewAttached()) {
            return;
        }
        getView().updateDownloadedCount(total);
    }


    /**
     * Posts the update to the UI thread and checks attachment again inside, because the view can
     * detach before the Runnable runs. The progress value passed to the view is always 0.
     */
    public final void updateItemStatus(final String id, final int cid, final int state, final boolean isCallback) {
        if (!isViewAttached()) {
            return;
        }

        getView().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isViewAttached()) {
                    return;
                }
                getView().updateDownloadingProgress(id, cid, state, 0);
                // For -2 and 3 the button shows the paused side. For -1, 0, 2 and 4 it changes
                // only when no task is running. For 1 it changes only on the comic path.
                switch (state) {
                case -2:
                case 3:
                    getView().updatePauseOrStartButton(false);
                    break;
                case -1:
                case 0:
                case 2:
                    if (downloadingModel.isNoRunningTasks()) {
                        getView().updatePauseOrStartButton(true);
                    }
                    break;
                case 1:
                    if (isCallback) {
                        getView().updatePauseOrStartButton(false);
                    }
                    break;
                case 4:
                    if (downloadingModel.isNoRunningTasks()) {
                        getView().updatePauseOrStartButton(true);
                    }
                    // When no unfinished task is left, the downloading list shows empty, and the
                    // comic model also saves its empty task list to file.
                    if (downloadingModel.getNoneFinishTaskCount() == 0) {
                        getView().showDownloadingEmpty();
                        if (downloadingModel instanceof CartoonDownloadingModel) {
                            ((CartoonDownloadingModel) downloadingModel).saveEmptyTaskListToFile();
                        }
                    }
                    // The casts only hold because the path matches the model type from onCreate:
                    // updateItem2 (isCallback false) must run with the voice models, and
                    // updateCartoonStatus (isCallback true) with the comic models.
                    if (!isCallback) {
                        // 语音逻辑稍有调整，不与漫画一致
                        ((VoiceDownloadedModel) downloadedModel).loadBookList(id, cid, reqType);
                    } else {
                        // 请求已下载显示章节
                        ((CartoonDownloadedModel) downloadedModel).updateTimeStamp(id);
                        ((CartoonDownloadedModel) downloadedModel).loadBookList(id, cid);
                    }
                    break;
                default:
                    break;
                }
            }
        });
    }

    public void setLoading(boolean checked) {
        if (!isViewAttached()) {
            return;
        }
        getView().setDownloadedAllSelected(checked);
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = false;
        switch (msg.what) {
        case 204:
            // msg.obj is the task id string and arg1 the new state, and both go to the comic
            // manager.
            BraviLioManager.getInstance().setTaskState((String) msg.obj, msg.arg1);
            handled = true;
            break;
        case 201:
            if (isViewAttached() && getView() != null) {
                getView().setDeleteProgressVisible(false);
            }
            // The dialog's cancel reaches the delete thread through the zipTask field, which is
            // why the thread is stored there and not in a local.
            APP.showProgressDialog(APP.getString(R.string.dealing_tip),
                    new APP.DialogCancelListener() {

                        @Override
                        public void onCancel(Object obj) {
                            if (zipTask != null) {
                                zipTask.cancel();
                            }
                        }
                    }, null);
            Bundle bun = (Bundle) msg.obj;
            // The Bundle in msg.obj must hold a Serializable ArrayList under "list" and the id
            // under "cartoonId".
            ArrayList list = (ArrayList) bun
                    .getSerializable("list");
            String cartoonId = bun.getString("cartoonId");
            zipTask = new CartoonDeleteThread(cartoonId, list);
            zipTask.start();

            handled = true;
            break;
        case 910026:
            // This code only acts with the comic model. Once the button is refreshed, tasks are
            // started in bulk only after the wifi warning is confirmed, and the warning appears
            // only for network types other than -1 and 3 while the manager still has tasks and
            // wifiConfirmed is false.
            if (downloadingModel instanceof CartoonDownloadingModel) {
                getView().updatePauseOrStartButton(downloadingModel.isNoRunningTasks());
                // 有任务且未确认时，按网络类型决定是否先提示再全部开始
                if (!BraviLioManager.wifiConfirmed
                        && BraviLioManager.getInstance().getAllTasks().size() > 0) {
                    int networkType = Device.getNetType();
                    if (networkType != -1 && networkType != 3) {
                        BraviLioManager.getInstance().showWifiWarning(new Runnable() {
                            @Override
                            public void run() {
                                BraviLioManager.getInstance().startAll();
                            }
                        });
                    }
                }
            }
            handled = true;
            break;
        case 910003: {
            // The manager is updated before the view, so the status refresh reads the manager's
            // new state.
            BraviLioResult msgObj = (BraviLioResult) msg.obj;
            BraviLioManager.getInstance().onPaintDownloaded(msgObj);
            updateCartoonStatus(msgObj);
            handled = true;
            break;
        }
        case 910004: {
            BraviLioResult msgObj = (BraviLioResult) msg.obj;
            BraviLioManager.getInstance().onDownloadChanged(msgObj);
            updateCartoonStatus(msgObj);
            handled = true;
            break;
        }
        case 910005:
        case 910006:
        case 910007:
            updateCartoonStatus((BraviLioResult) msg.obj);
            handled = true;
            break;
        case 202:
            if (isViewAttached() && getView() != null) {
                getView().setDeleteProgressVisible(false);
            }
            if (this.downloadedModel != null) {
                // The check for null keeps this message from failing when it comes in before
                // onCreate has created the models.
                this.downloadedModel.loadBookList();
            }
            handled = true;
            break;
        }

        return handled || super.handleMessage(msg);
    }

    /**
     * Reloads both lists; each model answers through its listener, so the view updates later and
     * not during this call.
     */
    public final void loadData() {
        downloadedModel.loadBookList();
        downloadingModel.loadDownloadingList();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only a recreated fragment restores: the saved list is shown at once from the Bundle, and
        // a fresh load then replaces it.
        if (savedInstanceState != null) {
            storageSpace = savedInstanceState.getString("storagespace");
            List downloadedList = downloadedModel.restoreData(savedInstanceState);
            if (downloadedList == null || downloadedList.isEmpty()) {
                getView().showDownloadedEmpty();
            } else {
                getView().showDownloaded(downloadedList, storageSpace);
            }
            downloadedModel.loadBookList();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The argument and "url" query rules are the same as in the detail presenter, but no album
        // id is read here.
        if (getView() != null && getView().getArguments() != null) {
            reqType = getView().getArguments().getInt("reqType");
            title = getView().getArguments().getString("title");
            String uri = getView().getArguments().getString("url");
            if (!TextUtils.isEmpty(uri)) {
                Uri uriKey = Uri.parse(uri);
                if (TextUtils.isEmpty(title)) {
                    title = uriKey.getQueryParameter("name");
                }

                if (reqType == 0) {
                    String rt = uriKey.getQueryParameter("reqType");
                    if (!StringUtil.isEmpty(rt)) {
                        reqType = Integer.parseInt(rt);
                    }
                }
            }
        }
        // 区分下载管理时漫画和语音
        if (28 == reqType) {
            downloadedModel = new CartoonDownloadedModel(downloadedListener);
            downloadingModel = new CartoonDownloadingModel(downloadingListener);
        } else {
            downloadedModel = new VoiceDownloadedModel(downloadedListener);
            downloadingModel = new VoiceDownloadingModel(downloadingListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the downloading model is torn down here; the downloaded model gets no destroy call.
        this.downloadingModel.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        downloadingModel.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The downloading model resumes before loadData, so the reloaded list matches a running
        // state.
        downloadingModel.onResume();
        // 刷新下载列表
        loadData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.downloadedModel.onSaveInstanceState(outState);
        outState.putString("storagespace", storageSpace);
    }

    /**
     * The running tasks are dropped first, and then the same shared-count checks as in
     * clearDownload decide whether to show the empty state.
     */
    public void updateTaskList() {
        // 移除所有正在运行中的任务
        downloadingModel.clearAllRunningTasks();

        // 显示空页面
        if (downloadingModel instanceof VoiceDownloadingModel) {
            if (BatchDownloaderManager.instance().getNoneFinishTaskCount() == 0) {
                showEmpty();
            }
        } else if (downloadingModel instanceof CartoonDownloadingModel) {
            if (BraviLioManager.getInstance().getAllTasks() == null
                    || BraviLioManager.getInstance().getAllTasks().isEmpty()) {
                showEmpty();
            }
        }

    }

    /**
     * Asks for confirmation like deleteChecked, but for a single item; the model's delete
     * callbacks hide the progress again.
     */
    public void deleteItem(final DownloadData item) {

        if (item == null) {
            return;
        }
        if (!isViewAttached()) {
            return;
        }

        APP.showDialog(APP.getString(R.string.ask_tital),
                APP.getString(R.string.download_delete_items), R.array.alert_btn_delete,
                new IDefaultFooterListener() {
                    @Override
                    public void onEvent(int type, Object obj) {
                        boolean isOk = false;
                        if (type == 12) {
                            return;
                        }
                        isOk = (type == 11);
                        if (isOk) {
                            getView().setDeleteProgressVisible(true);
                            downloadedModel.deleteBook(item);
                        }

                    }
                }, null);
    }


    public DownloadListPanel getBottomBar() {
        return getView().getDownloadingPage();
    }

    public void pauseAll() {
        downloadingModel.onPauseAllTasks();
    }

    public void startAll() {
        downloadingModel.onStartAllTasks();
    }

    public int getReqType() {
        return reqType;
    }

    public String getTitle() {
        return title;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /**
     * The listener's type becomes the id string and progress becomes the state. For example, (5,
     * 12, 4) calls updateItemStatus("5", 12, 4, false), which takes the status-4 branch and
     * reloads the voice downloaded list.
     */
    public final void updateItem2(int type, int cid, int progress) {
        updateItemStatus(String.valueOf(type), cid, progress, false);
    }
}
