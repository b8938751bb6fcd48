/*
 * Downloads one book file, reports each state change as a book-download broadcast and app
 * messages, and keeps the book's database record in step. Completion is gated by bits: the
 * book-file bit is always required, and a DRM-token bit is also required when init finds a DRM
 * book. onFinish and the token callback each set their bit through notifyFinish, which finishes
 * the download only once every required bit is set. The token is requested from the first onRecv,
 * which start also calls. save creates or updates the BookItem, and the finish and pause paths
 * hand control back to EBK3DownloadManager to run the next task.
 */
package com.torbedor.iReader.core.ebk3;

import app.download.DownloadCommandHandler;
import app.download.WebActionHandler;
import app.core.StringResources;
import app.ixbebex.DrmTokenTask;
import app.ixbebex.TaskManager;
import app.task2.Notifier;
import app.task2.StateObserver;
import app.bookshelf.BookshelfSyncManager;
import app.util5.StorageUtils;
import book.BookRecommendManager;
import drm.DrmPaths;

import android.os.Bundle;
import android.os.Message;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.item.FileItem;
import com.torbedor.iReader.core.download.Download;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.util.HashMap;

/**
 * Used by EBK3DownloadManager, which tracks tasks by file path.
 */
class EBK3Download extends Download {
    private int mBookID;
    private boolean mIsMagazine;
    /**
     * Books with a bookVersion below this never need a DRM token.
     */
    private final static int MIN_VERSION_EPUB_DRM = 2;
    private boolean mToDownDRM;
    private boolean mIsDRM;
    private final static int FLAG_FINISH_BOOK_FILE = 1;
    private final static int FLAG_FINISH_DRM_FILE = 2;
    /**
     * Bits required before the download counts as finished; mDownloadFlag holds the bits received
     * so far.
     */
    private int mFinishFlag = FLAG_FINISH_BOOK_FILE;
    private int mDownloadFlag = 0;

    public EBK3Download() {
        super();
    }

    /**
     * paramsMap must not be null. A DRM token is required only if getDRMAuth is present, the
     * file's initial type is 5, bookVersion is at least 2, and getDRMAuth is true. For example,
     * version 3 with true gives mFinishFlag 1|2 = 3.
     */
    public void init(int id, String url, String path, int downloadFromType, HashMap<String, Object> paramsMap) {
        super.init(URL.appendURLParam(url), path, downloadFromType, true);
        setParamsMap(paramsMap);
        mBookID = id;
        mIsMagazine = isDownMagazineRecomend(paramsMap.get("resourceType"));
        if (paramsMap.get("getDRMAuth") != null) {
            // 5 is the same type value that save gives to files with an epub extension.
            if ((5 == FileItem.getInitBookType(path))) {
                // getDRMAuth must be a Boolean and bookVersion an Integer, or the casts throw.
                mToDownDRM = isDownDRMToken(paramsMap.get("bookVersion"), (Boolean) paramsMap.get("getDRMAuth"));
                mIsDRM = mToDownDRM;
                if (mIsDRM) {
                    mFinishFlag = mFinishFlag | FLAG_FINISH_DRM_FILE;
                }
            }

        }
    }

    @Override
    public void onError() {
        // pause already broadcasts a pause and queues the next task, and the error broadcast and
        // messages follow it.
        pause();
        broadcastDownloadError();
        Bundle b = new Bundle();
        b.putString("alreBexPathTmp", mCloudTmpPath);
        APP.sendMessage(124, mDownloadInfo.filePathName, b);
        APP.sendMessage(120, mDownloadInfo.filePathName);
    }

    @Override
    public void onFinish() {
        // Sets only the book-file bit, so a DRM book still waits for its token.
        notifyFinish(FLAG_FINISH_BOOK_FILE);
    }

    /**
     * An existing token file sets the DRM bit at once. Otherwise a DrmTokenTask is put at the
     * front of the task queue, and its callback sets the bit on success and on failure alike, so a
     * failed token never blocks completion.
     */
    private void downloadDRMToken() {
        if (mIsDRM) {
            String drmPath = DrmPaths.getDrmPath(mBookID);
            boolean isExist = FILE.isExist(drmPath);
            if (isExist) {
                notifyFinish(FLAG_FINISH_DRM_FILE);
            } else {
                final DrmTokenTask drmTokenTask = new DrmTokenTask(mBookID, -9527, false);
                TaskManager.getShared().replaceFrontTaskWithCallback(drmTokenTask, new StateObserver() {
                    @Override
                    public void onResult(Notifier sender, boolean isOk, Object result) {
                        if (isOk) {
                            notifyFinish(FLAG_FINISH_DRM_FILE);
                        } else {
                            notifyFinish(FLAG_FINISH_DRM_FILE);
                        }
                    }
                });

            }
        }
    }

    /**
     * Synchronized so that combining bits from the download and from the token callback happens
     * under one lock. For example, with mFinishFlag 3, the book bit alone gives 1&3 = 1 and waits;
     * the token bit then makes 3 and the download finishes.
     */
    private synchronized void notifyFinish(int flag) {

        mDownloadFlag = mDownloadFlag | flag;
        if ((mDownloadFlag & mFinishFlag) == mFinishFlag) {
            // Removed from the manager before the lookup, so a missing record still drops the
            // task.
            EBK3DownloadManager.getInstance().remove(mDownloadInfo.filePathName);
            BookItem item = DBAdapter.getInstance().queryBook(mDownloadInfo.filePathName);
            if (item == null) {
                broadcastDownloadError();
                APP.sendMessage(120, mDownloadInfo.filePathName);
                return;
            }
            item.mDownStatus = 0;
            DBAdapter.getInstance().updateBook(item);
            broadcastDownloadFinish();
            APP.sendMessage(122, mDownloadInfo.filePathName);
            // The message is suppressed only when notShowToast is a Boolean true.
            Object showToast = paramsMap.get("notShowToast");
            if (showToast == null
                    || !(showToast instanceof Boolean)
                    || !((Boolean) showToast).booleanValue()) {

                APP.sendMessage(123, mDownloadInfo.filePathName);
            }
            // A sync download finishes the task registered under the temporary cloud path; any
            // other download starts the next queued task.
            if (mIsDownloadSyncBook && EBK3DownloadManager.getInstance().getTask(mCloudTmpPath) != null) {
                EBK3DownloadManager.getInstance().getTask(mCloudTmpPath).finish();
            } else {
                EBK3DownloadManager.getInstance().startNext();
            }
        }
    }

    @Override
    public void onFileTotalSize() {
        // Stores the total size in the book record so it survives once the download ends.
        BookItem item = DBAdapter.getInstance().queryBook(mDownloadInfo.filePathName);
        if (item != null) {
            item.mDownTotalSize = mDownloadInfo.fileTotalSize;
            LOG.E("onFileTotalSize:", "onFileTotalSize:" + item.mDownTotalSize);

            DBAdapter.getInstance().updateBook(item);
        } else {
            LOG.E("ebk3", "onFileTotalSize db error");
        }
    }

    @Override
    public void onRecv() {
        Message msg = new Message();
        msg.what = 121;
        Bundle bundle = new Bundle();
        bundle.putSerializable("downloadInfo", mDownloadInfo);
        msg.setData(bundle);
        if (mDownloadInfo.downloadStatus == 1) {
            broadcastDownloadChange((float) mDownloadInfo.mPercentage);
        }
        APP.sendMessage(msg);

        if (mToDownDRM) {
            mToDownDRM = false;
            downloadDRMToken();
        }

        if (mIsMagazine) {
            BookItem item = DBAdapter.getInstance().queryBook(mDownloadInfo.filePathName, String.valueOf(mBookID));
            if (item != null) {
                item.mResourceType = 1;
                BookRecommendManager manager = new BookRecommendManager();
                manager.updateRecommend(item, null, 0);
                mIsMagazine = false;
            }
        }
    }

    @Override
    public void pause() {
        super.pause();
        broadcastDownloadPause();
        IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                EBK3DownloadManager.getInstance().startNext();
            }
        });
    }

    @Override
    public void start() {
        broadcastDownloadStart();
        super.start();
        onRecv();
    }

    @Override
    public void waiting() {
        LOG.I("ebk3", "waiting");
        super.waiting();
        broadcastDownloadWait();
    }

    @Override
    public void cancel() {
        super.cancel();
        broadcastDownloadCancel();
        DBAdapter.getInstance().deleteBook(mDownloadInfo.filePathName);
    }

    @Override
    public void save() {
        String finishFilePath = mDownloadInfo.filePathName;
        BookItem item = DBAdapter.getInstance().queryBook(mDownloadInfo.filePathName, String.valueOf(mBookID));
        if (item != null && item.mFile != null) {
            if (item.mFile.startsWith(StorageUtils.getAppStorageDir())) {
                // 路径在应用存储目录内，保留该记录
            } else {
                item = null;
            }
        }
        boolean isInsert = true;
        if (item != null && item.mType != 24) {
            isInsert = false;
            if (mIsDownloadSyncBook) {
                item.mFile = mDownloadInfo.filePathName;
                BookshelfSyncManager.getInstance().updateBookFile(item);
            } else if (!item.mFile.equals(finishFilePath)) {
                // Removed and added again so the manager tracks the task under the record's path
                // before it restarts.
                EBK3DownloadManager.getInstance().remove(mDownloadInfo.filePathName);
                if (item.mFile.startsWith(StorageUtils.getAppStorageDir())) {
                    mDownloadInfo.filePathName = item.mFile;
                }
                EBK3DownloadManager.getInstance().add(this);
                EBK3DownloadManager.getInstance().startTask(mDownloadInfo.filePathName);
            }
        } else {
            item = new BookItem();
            item.mFile = mDownloadInfo.filePathName;
        }
        item.mName = FILE.getNameNoPostfix(mDownloadInfo.filePathName);
        item.mBookID = mBookID;
        item.mDownUrl = mDownloadInfo.mDownloadURL;
        item.mReadTime = System.currentTimeMillis();
        int type;
        if ("epub".equalsIgnoreCase(FILE.getExt(item.mFile))) {
            type = 5;
        } else {
            type = 9;
        }

        item.mType = type;
        item.mDownStatus = 3;
        // Reset here; onFileTotalSize fills it in once the size is known.
        item.mDownTotalSize = 0;
        if (mIsDownloadSyncBook) {
            item.mCoverPath = FileDownloadConfig.getDownloadFullIconPathHashCode(BookshelfSyncManager.getCoverUrl(type, item.mBookID));
        } else {
            item.mCoverPath = PATH.getCoverPathName(mDownloadInfo.filePathName);
        }

        Object resourceId = paramsMap.get("resourceId");
        // A missing value or one of the wrong type falls back to 0, or to "" for the name.
        item.mResourceId = (resourceId != null && resourceId instanceof Integer) ? (Integer) resourceId : 0;

        Object resourceName = paramsMap.get("resourceName");
        item.mResourceName = (resourceName != null && resourceName instanceof String) ? (String) resourceName : "";

        Object resourceType = paramsMap.get("resourceType");
        item.mResourceType = (resourceType != null && resourceType instanceof Integer) ? (Integer) resourceType : 0;

        Object resourceVersion = paramsMap.get("resourceVersion");
        item.mResourceVersion = (resourceVersion != null && resourceVersion instanceof Integer) ? (Integer) resourceVersion : 0;
        
        long result;
        if (mIsDownloadSyncBook) {
            result = DBAdapter.getInstance().insertUpdateBook(item, 0);
        } else {
            if (!isInsert) {
                result = DBAdapter.getInstance().updateBook(item);
            } else {
                Object bookSrc = paramsMap.get("bookSrc");
                // The source and shelf class are set only when a new record is inserted.
                item.mBookSrc = (bookSrc != null && bookSrc instanceof Integer) ? (Integer) bookSrc : 0;
                item.mClass = ConfigMgr.getInstance().getGeneralConfig().mBookShlefCurrClass;
                result = DBAdapter.getInstance().insertBook(item);
            }
        }
        // A sync download always reports false, whatever the database result.
        if (result < 0 || mIsDownloadSyncBook) {
            DownloadCommandHandler.sendDownloadResult(mBookID, false);
        } else {
            Object showToast = paramsMap.get("notShowToast");
            if ((showToast == null
                    || !(showToast instanceof Boolean)
                    || !((Boolean) showToast).booleanValue())
                    && !Account.getInstance().isTeenagerMode()) {
                APP.showToast(FILE.getNameNoPostfix(mDownloadInfo.filePathName) + StringResources.addBookshelfSucc);
            }
            DownloadCommandHandler.sendDownloadResult(mBookID, true);
        }
    }

    /**
     * Each helper sends the book id, its own status code and the current percentage from
     * mDownloadInfo.
     */
    private void broadcastDownloadChange(float percen) {
        WebActionHandler.sendBookDownloadBroadcast(mBookID, 1, (float) mDownloadInfo.mPercentage);
    }

    private void broadcastDownloadFinish() {
        WebActionHandler.sendBookDownloadBroadcast(mBookID, 4, (float) mDownloadInfo.mPercentage);
    }

    private void broadcastDownloadStart() {
        WebActionHandler.sendBookDownloadBroadcast(mBookID, -2, (float) mDownloadInfo.mPercentage);
    }

    private void broadcastDownloadWait() {
        WebActionHandler.sendBookDownloadBroadcast(mBookID, 3, (float) mDownloadInfo.mPercentage);
    }

    private void broadcastDownloadPause() {
        WebActionHandler.sendBookDownloadBroadcast(mBookID, 2, (float) mDownloadInfo.mPercentage);
    }

    private void broadcastDownloadCancel() {
        WebActionHandler.sendBookDownloadBroadcast(mBookID, 0, (float) mDownloadInfo.mPercentage);
    }

    private void broadcastDownloadError() {
        WebActionHandler.sendBookDownloadBroadcast(mBookID, -1, (float) mDownloadInfo.mPercentage);
    }

    /**
     * For example, version 1 gives false and version 2 with getDRMAuth true gives true.
     */
    private boolean isDownDRMToken(Object bookVersion, boolean getDRMAuth) {
        if (bookVersion != null) {
            int bookVersionInt = (Integer) bookVersion;
            return bookVersionInt >= MIN_VERSION_EPUB_DRM && getDRMAuth;
        }
        return false;
    }

    /**
     * Only resourceType 1 is treated as a magazine; it must be an Integer.
     */
    private boolean isDownMagazineRecomend(Object resourceType) {
        boolean toDownRecomend = false;
        if (resourceType != null) {
            int resourceTypeInt = (Integer) resourceType;
            if (resourceTypeInt == 1) {
                toDownRecomend = true;
            }
        }
        return toDownRecomend;
    }
}
