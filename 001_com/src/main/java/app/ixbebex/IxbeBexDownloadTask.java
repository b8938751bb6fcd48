/*
 * Downloads a book's chapters package by package from a paid chapter-package endpoint. The
 * constructor moves any startChapID out of the stored URL into startIndex. markRunning then
 * requests the package that starts at currentIndex, parses the JSON listing and passes it to
 * downloadChapters. For types two to five, the first package downloads only its first chapter, as
 * a single BookDownloadTask, and sets dbSaved when that task returns. Other packages queue every
 * chapter plus DRM token tasks in a TaskQueue; when the queue finishes, the task either advances
 * currentIndex and calls markRunning again or reports success.
 */
package app.ixbebex;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.download.Download;
import com.torbedor.iReader.core.serializedEpub.SerializedEpubDownload;
import com.torbedor.iReader.core.serializedEpub.bean.BookCatalog;
import com.torbedor.iReader.core.serializedEpub.bean.IxbeBexDownloadInfo;
import com.torbedor.iReader.core.serializedEpub.bean.IxbeBexFeeInfo;
import com.torbedor.iReader.core.serializedEpub.bean.DownloadInfo;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.util.ArrayList;
import java.util.List;

import app.bookshelf.BookshelfSyncManager;
import app.core.StringResources;
import app.download.DownloadCommandHandler;
import app.drm.DrmKeyUtil;
import app.task2.Notifier;
import app.task2.StateObserver;
import app.task2.TaskQueue;
import app.util2.StringUtil;

/**
 * 章节包下载
 */
public final class IxbeBexDownloadTask extends LoggedTask {
    /**
     * Prefix for getKey, which appends the book id and the task type.
     */
    public static final String TASK_NAME_PREFIX = "IxbeBexDownloadTask_";
    /**
     * Task types select the flow: one and two keep a Progress, two to five take the single-chapter
     * first-package path, three fetches the DRM key for that chapter behind a cancellable dialog,
     * and four and five mark a serialized book.
     */
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_FOUR = 4;
    public static final int TYPE_FIVE = 5;
    public static final int TYPE_SIX = 6;

    /**
     * Shared with the caller and changed in place: the constructor rewrites its URL and indexes.
     */
    public final IxbeBexFeeInfo ixbeBexInfo;
    public final int taskType;
    public final BookCatalog bookCatalog;

    /**
     * Id of the last chapter in the latest queued package; the next request starts at this id plus
     * one.
     */
    public int lastChapterId;//批量下载时会更新
    /**
     * The package-listing request; markRunning cancels the previous one before creating a new one.
     */
    public FeeTask request;
    /**
     * Created only for types one and two and null otherwise, so progress callbacks are skipped for
     * the other types.
     */
    public Progress progress;
    /**
     * Created on the first multi-chapter package and reused for later ones; cancelled by
     * cancelState and markFinished.
     */
    public TaskQueue downloadQueue;
    public ProgressListener listener;
    /**
     * Chapter id sent as startChapID on the next request; starts at ixbeBexInfo.startIndex and
     * moves forward as packages complete.
     */
    public int currentIndex;
    /**
     * Taken from the end flag of each package response; when true, the queue's completion reports
     * success instead of requesting another package.
     */
    public boolean finished = false;//批量下载时会更新
    public boolean dbSaved = false;//当前任务是否加入书架
    public boolean isSerializedEpub = false;//是否是连载本

    /**
     * ixbeBexInfo must not be null. Its downloadURL, startIndex and endIndex are rewritten here,
     * and a non-positive endIndex becomes -1, meaning no upper bound.
     */
    public IxbeBexDownloadTask(BookCatalog bookCatalog, IxbeBexFeeInfo ixbeBexInfo, int taskType) {
        super();
        if (ixbeBexInfo == null) {
            throw new IllegalArgumentException("ixbeBexInfo can not be null");
        }
        this.bookCatalog = bookCatalog;
        this.taskType = taskType;
        this.ixbeBexInfo = ixbeBexInfo;
        if (ixbeBexInfo.endIndex <= 0) {
            ixbeBexInfo.endIndex = -1;
        }

        // A parse failure is reported and logged, and startIndex and endIndex keep their current
        // values; currentIndex is still set below.
        try {
            Uri uri = Uri.parse(ixbeBexInfo.downloadURL);
            String startId = uri.getQueryParameter("startChapID");
            String endId = uri.getQueryParameter("endChapID");
            // A startChapID of 1 or more is removed from the URL and stored as startIndex, because
            // markRunning appends its own startChapID from currentIndex. Example:
            // "...?bid=5&startChapID=3" matches "&startChapID=" and becomes "...?bid=5" with
            // startIndex 3, while "...?startChapID=3&bid=5" loses "startChapID=3&" and also leaves
            // "...?bid=5".
            if (!StringUtil.isEmpty(startId)) {
                int start = Integer.parseInt(startId);
                if (start >= 1) {
                    //截取掉url中的startId 统一从startIndex开始下载
                    String startChapIDFull = null;
                    if (ixbeBexInfo.downloadURL.contains("&startChapID=")) {
                        startChapIDFull = "&startChapID=" + start;
                    } else if (ixbeBexInfo.downloadURL.contains("?startChapID=")) {
                        startChapIDFull = "?startChapID=" + start;
                        if (ixbeBexInfo.downloadURL.contains(startChapIDFull + "&")) {
                            startChapIDFull = "startChapID=" + start + "&";
                        }
                    }
                    // If the parameter is present but in neither of these forms, both the URL and
                    // startIndex stay unchanged.
                    if (!StringUtil.isEmpty(startChapIDFull)) {
                        ixbeBexInfo.downloadURL = ixbeBexInfo.downloadURL.replace(startChapIDFull, "");
                        ixbeBexInfo.startIndex = start;
                    }
                }
            }

            // An endChapID of 1 or more overrides endIndex; smaller values keep the value set
            // above.
            if (!StringUtil.isEmpty(endId)) {
                int end = Integer.parseInt(endId);
                if (end >= 1) {
                    ixbeBexInfo.endIndex = end;
                }
            }
        } catch (Exception e) {
            CrashHandler.throwCustomCrash(e);
            LOG.e(e);
        }
        currentIndex = this.ixbeBexInfo.startIndex;
    }

    @Override
    public String getKey() {
        // The same book with different task types gives distinct keys, e.g. book 42 with type 2
        // gives "IxbeBexDownloadTask_42_2".
        return TASK_NAME_PREFIX + ixbeBexInfo.bookId + "_" + taskType;
    }

    @Override
    public int getType() {
        // Returns the book id, not taskType.
        return ixbeBexInfo.bookId;
    }

    @Override
    public void cancelState() {
        // Also stops the in-flight listing request and the chapter queue.
        super.cancelState();
        if (request != null) {
            request.cancelState();
        }
        if (downloadQueue != null) {
            downloadQueue.cancel();
        }
    }

    @Override
    public void markRunning() {
        // Runs for the first package, again for each later package from the queue's onFinish, and
        // on resume; each call cancels the previous listing request first.
        super.markRunning();
        if (request != null) {
            request.cancelState();
        }
        // A net type of -1 counts as no network: the task fails at once and a failed download is
        // reported for the book.
        if (Device.getNetType() == -1) {
            lockAndNotifyFailure();
            DownloadCommandHandler.sendDownloadResult(ixbeBexInfo.bookId, false);
            return;
        }
        // Progress is built only once, so later calls for following packages keep updating the
        // same object.
        if ((taskType == TYPE_ONE || taskType == TYPE_TWO) && progress == null) {
            progress = new Progress();
            progress.endIndex = ixbeBexInfo.endIndex;
            progress.startIndex = ixbeBexInfo.startIndex;
            progress.currentIndex = currentIndex;
        }

        isSerializedEpub = taskType == TYPE_FOUR || taskType == TYPE_FIVE;
        // Serialized books go onto the shelf before the listing is parsed. dbSaved prevents a
        // repeat, but it only becomes true after the first chapter task returns.
        if (isSerializedEpub && !dbSaved) {
            //解析前先加入系统书架
            DownloadInfo downloadInfo = new DownloadInfo();
            downloadInfo.bookId = ixbeBexInfo.bookId;
            downloadInfo.chapterId = ixbeBexInfo.startIndex;
            downloadInfo.bookName = ixbeBexInfo.bookName;
            prepareBookDownload(downloadInfo, bookCatalog.relBookId, taskType == TYPE_FOUR);
        }

        // The start chapter always comes from currentIndex, which is why the constructor removed
        // any startChapID from the stored URL.
        String url = URL.appendURLParam(ixbeBexInfo.downloadURL) + "&startChapID=" + currentIndex;
        request = new FeeTask(url);
        request.addObserver(new StateObserver() {
            @Override
            public void onResult(Notifier notifier, boolean success, Object result) {

                if (success) {
                    String content = (String) result;
                    if (!StringUtil.isEmpty(content)) {
                        try {
                            IxbeBexDownloadInfo downloadInfo = JSON.parseObject(content, IxbeBexDownloadInfo.class);
                            // The listing is used when code is 0 or it holds at least one chapter;
                            // any other code, an empty body, a parse error or a failed request
                            // calls deleteCachedFile and fails the task.
                            if (downloadInfo.code == 0 ||
                                    (downloadInfo.downloadInfos != null && downloadInfo.downloadInfos.chapDownInfoList != null && !downloadInfo.downloadInfos.chapDownInfoList.isEmpty())) {
                                finished = downloadInfo.downloadInfos.end;
                                downloadChapters(downloadInfo.downloadInfos.chapDownInfoList, downloadInfo.downloadInfos.bookId);
                            } else {
                                deleteCachedFile();
                                lockAndNotifyFailure();
                            }
                        } catch (Exception e) {
                            deleteCachedFile();
                            LOG.e(e);
                            lockAndNotifyFailure();
                        }
                    } else {
                        deleteCachedFile();
                        lockAndNotifyFailure();
                    }
                } else {
                    deleteCachedFile();
                    lockAndNotifyFailure();
                }
            }
        });
        request.markRunning();
    }

    /**
     * Reads the first element, so list must not be empty.
     */
    public final void downloadChapters(List<IxbeBexDownloadInfo.ChapDownloadInfo> list, int bookId) {
        final IxbeBexDownloadInfo.ChapDownloadInfo firstDownloadChapter = list.get(0);
        if (firstDownloadChapter == null) {
            lockAndNotifyFailure();
            return;
        }
        // First-package path: taken only when currentIndex still equals startIndex, the server's
        // first chapter is exactly startIndex, and the book is not yet saved. Type one always
        // takes the queue path below.
        if ((taskType == TYPE_FOUR || taskType == TYPE_THREE || taskType == TYPE_FIVE || taskType == TYPE_TWO) && currentIndex == ixbeBexInfo.startIndex && (firstDownloadChapter.chapterId) == ixbeBexInfo.startIndex && !dbSaved) {
            DownloadInfo downloadInfo = new DownloadInfo();
            downloadInfo.bookName = ixbeBexInfo.bookName;
            downloadInfo.bookId = bookId;
            downloadInfo.chapterId = firstDownloadChapter.chapterId;
            downloadInfo.downloadUrl = firstDownloadChapter.url;
            final BookDownloadTask task;
            // Serialized books use the BookDownloadTask constructor that takes a leading true
            // flag.
            if (isSerializedEpub) {
                task = new BookDownloadTask(true, bookCatalog, downloadInfo);
            } else {
                task = new BookDownloadTask(bookCatalog, downloadInfo);
            }
            final DownloadInfo info = downloadInfo;
            task.addObserver(new StateObserver() {
                @Override
                public void onResult(Notifier notifier, boolean success, Object result) {
                    // The dialog stays up for a serialized book while the text reader activity is
                    // in front; otherwise it is hidden.
                    if (!isSerializedEpub
                            || APP.getCurrActivity() == null
                            || !(APP.getCurrActivity() instanceof Activity_RalvoLia_TXT)) {
                        APP.hideProgressDialog();
                    }
                    // Set on failure too, so this path is never taken again for this task.
                    dbSaved = true;
                    if (success) {
                        // The next package starts after the downloaded chapter, e.g. chapter 7
                        // makes currentIndex 8.
                        currentIndex = firstDownloadChapter.chapterId + 1;
                        if (progress != null) {
                            progress.currentIndex = firstDownloadChapter.chapterId + 1;
                            if (listener != null) {
                                listener.onEventProgress(progress, finished);
                            }
                        }
                        //连载本不会再有后续下载
                        if (isSerializedEpub) {
                            // For a serialized book, currentIndex is set back to the chapter
                            // itself, and the task is finished and then re-added to the shared
                            // manager as a started background task.
                            currentIndex = firstDownloadChapter.chapterId;
                            markFinished();
                            TaskManager.getShared().addAndStartBackgroundTask(IxbeBexDownloadTask.this);
                        }
                        // Success is reported here only for a serialized book, or when the server
                        // marked this one-chapter package as the last. Otherwise nothing is
                        // reported yet, and the remaining chapters wait for a later request
                        // starting at currentIndex.
                        if (isSerializedEpub || (finished && list.size() == 1)) {
                            notifyFinished();
                        }
                        if (taskType == TYPE_THREE) {
                            // Type three passes the chapter task's download info, the book id and
                            // the chapter id to DrmKeyUtil.
                            DrmKeyUtil.onChapterReady(task.getDownloadInfo(), bookId, firstDownloadChapter.chapterId, true);
                        }
                    } else {
                        // A failed first chapter removes this task from the shared manager before
                        // failing it.
                        TaskManager.getShared().removeTask(IxbeBexDownloadTask.this);
                        lockAndNotifyFailure();
                    }

                    // Message 920001 carries the serialized book path and 1 or 0 for success, and
                    // is sent on both outcomes.
                    Message message = Message.obtain();
                    message.what = 920001;
                    message.obj = PATH.getSerializedEpubBookDir(info.bookId) + info.bookName;
                    message.arg1 = success ? 1 : 0;
                    APP.sendMessage(message);
                }
            });
            // The task is added as a background task unless this one-chapter package is already
            // the last, whose success the observer above reports.
            if (isSerializedEpub || !finished || (finished && list.size() > 1)) {
                TaskManager.getShared().addBackgroundTask(IxbeBexDownloadTask.this);
            }
            // Serialized books run the chapter task directly. Type three shows a cancellable
            // opening dialog and replaces the front task; type two sends message 920003 first and
            // then replaces the front task.
            if (isSerializedEpub) {
                task.markRunning();
            } else if (taskType == TYPE_THREE) {
                APP.showProgressDialog(StringResources.openingTip, new APP.ProgressCancelListener() {
                    @Override
                    public void onCancel(Object obj) {
                        // Cancelling the dialog hides it and posts a cancel of the front task,
                        // which is the chapter task set just below.
                        APP.hideProgressDialog();
                        TaskManager.getShared().postCancelFrontTask();
                    }
                }, null);
                TaskManager.getShared().replaceFrontTask(task);
            } else if (taskType == TYPE_TWO) {
                APP.sendEmptyMessage(920003);
                TaskManager.getShared().replaceFrontTask(task);
            }
        } else {
            // Queue path: one chapter task per entry, then one DrmPackTokenTask for each group of
            // up to ten chapter ids, all run in one queue.
            StringBuilder drmDownUrlBuffer = new StringBuilder();
            List<String> drmDownChapIdsList = new ArrayList<>();
            if (downloadQueue == null) {
                downloadQueue = new TaskQueue();
            }
            for (int index = 0; index < list.size(); index++) {
                final IxbeBexDownloadInfo.ChapDownloadInfo chapInfo = list.get(index);
                if (index == list.size() - 1) {
                    lastChapterId = chapInfo.chapterId;
                }
                DownloadInfo downloadInfo = new DownloadInfo();
                downloadInfo.bookName = ixbeBexInfo.bookName;
                downloadInfo.bookId = bookId;
                downloadInfo.chapterId = chapInfo.chapterId;
                downloadInfo.downloadUrl = chapInfo.url;
                // Per-chapter DRM is skipped here; the DrmPackTokenTask entries queued after the
                // chapters cover these ids.
                downloadInfo.skipDrm = true;
                BookDownloadTask task = new BookDownloadTask(bookCatalog, downloadInfo);
                task.addObserver(new StateObserver() {
                    @Override
                    public void onResult(Notifier notifier, boolean success, Object result) {
                        // Progress advances even when a chapter fails, but the listener hears only
                        // of successes, with allOver false.
                        if (progress != null) {
                            progress.currentIndex = chapInfo.chapterId + 1;
                            if (listener != null && success) {
                                listener.onEventProgress(progress, false);
                            }
                        }
                    }
                });
                downloadQueue.addTask(task);
                // Ids are joined with commas in groups of ten: index 0 starts a group, each index
                // divisible by ten closes the current group and starts a new one, and the last
                // index closes the final group. Example: 23 chapters with ids 1 to 23 give
                // "1,...,10", "11,...,20" and "21,22,23".
                if (index == 0) {
                    drmDownUrlBuffer.append(chapInfo.chapterId);
                } else if (index % 10 == 0) {
                    drmDownChapIdsList.add(drmDownUrlBuffer.toString());
                    drmDownUrlBuffer = new StringBuilder();
                    drmDownUrlBuffer.append(chapInfo.chapterId);
                } else {
                    drmDownUrlBuffer.append(",");
                    drmDownUrlBuffer.append(chapInfo.chapterId);
                }

                if (index == list.size() - 1) {
                    drmDownChapIdsList.add(drmDownUrlBuffer.toString());
                }
            }
            for (int i = 0; i < drmDownChapIdsList.size(); i++) {
                DrmPackTokenTask keyInfoTask = new DrmPackTokenTask(bookId, drmDownChapIdsList.get(i));
                downloadQueue.addTask(keyInfoTask);
            }
            downloadQueue.start(false);
            // The listener decides between requesting the next package and completing the task.
            downloadQueue.setListener(new TaskQueue.StatusListener() {
                @Override
                public void onFinish() {
                    // Not the last package: continue after lastChapterId unless that passes a set
                    // endIndex. Example: lastChapterId 20 with endIndex 20 gives currentIndex 21,
                    // so the task succeeds; with endIndex -1 it always requests the next package.
                    if (!finished) {
                        currentIndex = lastChapterId + 1;
                        if (ixbeBexInfo.endIndex != -1 && currentIndex > ixbeBexInfo.endIndex) {
                            finished = true;
                            notifyCompleted();
                        } else {
                            markRunning();//下载下一个包
                        }
                    } else {
                        // Last package: progress is set past the final chapter and reported with
                        // allOver true, then success is reported.
                        if (progress != null) {
                            progress.currentIndex = lastChapterId + 1;
                            if (listener != null) {
                                listener.onEventProgress(progress, true);
                            }
                        }
                        notifyDone();
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    @Override
    public void markFinished() {
        // Finishing also cancels the listing request and the chapter queue.
        super.markFinished();
        if (request != null) {
            request.cancelState();
        }
        if (downloadQueue != null) {
            downloadQueue.cancel();
        }
    }

    @Override
    public void resume() {
        // Resuming restarts from currentIndex, so packages already completed are not requested
        // again.
        super.resume();
        markRunning();
    }

    public final void deleteCachedFile() {
        // Acts only for serialized books. If a download entry exists for the book file, it is
        // removed and messages 124 and 120 are sent with its path.
        if (isSerializedEpub && ixbeBexInfo != null) {
            String realBookName = PATH.getRealSerializedepubBookName(ixbeBexInfo.bookName);
            String downloadPath = PATH.getSerializedEpubBookDir(ixbeBexInfo.bookId) + realBookName;
            if (TaskManager.getShared().getHelper().hasDownload(downloadPath)) {
                TaskManager.getShared().getHelper().removeDownload(downloadPath);
                APP.sendMessage(124, downloadPath);
                APP.sendMessage(120, downloadPath);
            }
        }
    }

    // 将连载书加入书架，并在需要时开始下载
    public final void prepareBookDownload(DownloadInfo downloadInfo, int addonBookId, boolean showDialog) {
        // showDialog also controls the shelf toast and is passed on to SerializedEpubDownload.
        if (showDialog) {
            APP.hideProgressDialog();
        }
        if (downloadInfo == null) {
            return;
        }
        String realBookName = PATH.getRealSerializedepubBookName(downloadInfo.bookName);
        String filePath = PATH.getSerializedEpubBookDir(downloadInfo.bookId) + realBookName;
        BookItem bookItem;
        // The shelf record is looked up by the computed file path.
        bookItem = DBAdapter.getInstance().queryBook(filePath);
        String bookName = FILE.getNameNoPostfix(filePath);
        // An existing record ends the method here with success only when neither cloud sync nor
        // notToast is set; otherwise it is refreshed below.
        if (bookItem != null) {
            if (!bookCatalog.isCloudSync && !bookCatalog.notToast) {
                APP.showToast(bookName + StringResources.addBookshelfSucc);
                DownloadCommandHandler.sendDownloadResult(ixbeBexInfo.bookId, true);
                return;
            }
        }
        // 0 when the book file already exists, 3 when it still has to be downloaded.
        int status;
        if (FILE.isExist(filePath)) {
            status = 0;
        } else {
            status = 3;
        }
        // A new record is built when none exists or it has no download URL. Reading starts one
        // chapter before chapterId, floored at 0, e.g. chapterId 5 gives 4 and chapterId 1 gives
        // 0.
        if (bookItem == null || TextUtils.isEmpty(bookItem.mDownUrl)) {
            bookItem = new BookItem();
            bookItem.mFile = filePath;
            bookItem.mName = bookName;
            bookItem.mName = PATH.getBookNameNoQuotation(bookName);
            bookItem.mBookID = downloadInfo.bookId;
            bookItem.mDownUrl = URL.appendURLParam(URL.URL_EPUB_HEADER_DOWNLOAD + downloadInfo.bookId);
            bookItem.mReadTime = System.currentTimeMillis();
            bookItem.mType = 24;
            bookItem.mDownStatus = status;
            bookItem.mDownTotalSize = 0;
            bookItem.mReadPosition = core.createPosition(
                    downloadInfo.chapterId - 1 > 0 ? downloadInfo.chapterId - 1 : 0, 0, false);
            bookItem.mClass = ConfigMgr.getInstance().getGeneralConfig().mBookShlefCurrClass;
        }
        // -2 forces the insert-or-update below for both new and existing records.
        bookItem.mID = -2L;

        // Cloud sync uses the catalog's cover if that file exists, and otherwise the hashed icon
        // path for the cover URL.
        if (bookCatalog != null && bookCatalog.isCloudSync) { //云同步
            if (FILE.isExist(bookCatalog.curCoverPath)) {
                bookItem.mCoverPath = bookCatalog.curCoverPath;
            } else {
                bookItem.mCoverPath = FileDownloadConfig.getDownloadFullIconPathHashCode(BookshelfSyncManager.getCoverUrl(bookItem.mType, bookItem.mBookID));
            }
        } else {
            bookItem.mCoverPath = PATH.getCoverPathName(filePath);
            DrmKeyUtil.applyCatalogInfo(bookCatalog, downloadInfo, bookItem);
        }

        if (bookItem.mID == -2L) {
            bookItem.mID = DBAdapter.getInstance().insertUpdateBook(bookItem, bookCatalog.relBookId);
        }

        // A negative id from the database means the save failed.
        if (bookItem.mID < 0) {
            DownloadCommandHandler.sendDownloadResult(ixbeBexInfo.bookId, false);
        } else {
            if (showDialog && !bookCatalog.isCloudSync && !bookCatalog.notToast) {
                APP.showToast(bookName + StringResources.addBookshelfSucc);
            }
            DownloadCommandHandler.sendDownloadResult(ixbeBexInfo.bookId, true);
            if (!bookCatalog.isCloudSync) {
                APP.sendEmptyMessage(10110);
            }
            // With the file already present, only cloud sync needs more work: the file is updated
            // and message 122 is sent, plus message 123 unless notToast is set.
            if (status == 0
                    || status == 4) {
                if (bookCatalog.isCloudSync) {
                    BookshelfSyncManager.getInstance().updateBookFile(bookItem);
                    Bundle bundle = new Bundle();
                    bundle.putString("alreBexPathTmp", bookCatalog.alreBexPathTmp);
                    APP.sendMessage(122, bookItem.mFile, bundle);
                    if (!bookCatalog.notToast) {
                        APP.sendMessage(123, bookItem.mFile);
                    }
                }
            } else {
                // Otherwise the book file is downloaded: a cloud-sync download is added with
                // status 1 and started at once, and any other download is added with status 2 and
                // not started here.
                Download download = new SerializedEpubDownload(
                        (showDialog || bookCatalog.isCloudSync) && !bookCatalog.notToast);
                download.mIsDownloadSyncBook = bookCatalog.isCloudSync;
                download.mCloudTmpPath = bookCatalog.alreBexPathTmp;
                download.init(URL.appendURLParam(bookItem.mDownUrl), bookItem.mFile, 0, true);
                if (download.mIsDownloadSyncBook) {
                    download.mDownloadInfo.downloadStatus = 1;
                    TaskManager.getShared().getHelper().addDownload(download);
                    TaskManager.getShared().getHelper().startDownload(download.mDownloadInfo.filePathName);
                } else {
                    download.mDownloadInfo.downloadStatus = 2;
                    TaskManager.getShared().getHelper().addDownload(download);
                }
            }
        }
    }

    /**
     * The three notify helpers all report success and differ only in which path calls them.
     */
    private void notifyDone() {
        lockAndNotifySuccess();
    }

    private void notifyCompleted() {
        lockAndNotifySuccess();
    }


    private void notifyFinished() {
        lockAndNotifySuccess();
    }

    /**
     * Chapter indexes for a ProgressListener; currentIndex is the chapter after the last one
     * handled.
     */
    public static class Progress {
        public int startIndex;
        public int endIndex;
        public int currentIndex;
    }

    /**
     * allOver is true when the server has marked the package just handled as the last.
     */
    public interface ProgressListener {
        public void onEventProgress(IxbeBexDownloadTask.Progress progress,
                                    boolean allOver);
    }

    /**
     * The listener is called only when progress exists, that is for types one and two.
     */
    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void lockAndNotifyFailure() {
        super.lockAndNotifyFailure();
    }

}
