/*
 * Tracks one book file download and records its completion in the reader's database and UI. setup
 * fills the download info. For books whose path type is 5 and whose extras ask for DRM auth on
 * book version 2 or higher, setup also adds a second required bit. onIdle writes or updates the
 * book row on a worker thread, and start and onProgress post status messages, with the first
 * progress call finding or fetching the DRM key. onFinish and the DRM path both end in
 * tryComplete, which ORs a bit into statusFlags and finishes the book only when every bit of
 * requiredMask is set.
 */
package i9;

import android.os.Bundle;
import android.os.Message;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.drm.DRMHelper;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.read.R;
import com.torbedor.read.kt.model.EventOpenBookInfoError;
import com.torbedor.read.kt.model.EventOpenBookInfoReady;

import g9.DownloadTask;

import java.util.HashMap;

import event.EventDispatcher;
import j8.ReaderKeys;
import app.common.Base64Codec;

public class BookDownloadTask extends DownloadTask {
    public static final long serialVersionUID = 2719015457600043816L;
    /**
     * Sent as msg.arg2 and in status and event payloads; it also builds the DRM key path.
     */
    public int bookId;
    /**
     * Passed into the ready and error events and as msg.arg1 of the completion message; setup does
     * not set it.
     */
    public int position;
    /**
     * Set in setup when extras resourceType is Integer 1, and cleared by onProgress once the book
     * row is found, so the lookup there repeats only until then.
     */
    public boolean isSingleResource;
    /**
     * Handles the DRM token request made in checkDrm; both outcomes set FLAG_COMPLETE, so the
     * download still finishes when the token fetch fails.
     */
    public h9.DrmTokenCallback drmCallback = new h9.DrmTokenCallback() {
        @Override
        public void onSuccess(String content) {
            try {
                String fileName = info.filePath;
                BookItem item = DBAdapter.getInstance().queryBook(fileName);
                // Decoding runs before the item is changed, so a bad string leaves the row
                // untouched; if the row is missing, item is null and the next line throws, and any
                // exception here is only printed.
                byte[] data = Base64Codec.decode(content);
                // The encoded text goes to the database and the decoded bytes go to the key file
                // below.
                item.mDRMToken = content;
                DBAdapter.getInstance().updateBook(item);
                FILE.writeFile(data, h9.DrmKeyPaths.getBookKeyPath(bookId));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs whether or not the key was saved.
            tryComplete(FLAG_COMPLETE);
        }

        @Override
        public void onError(int code, String msg) {
            tryComplete(FLAG_COMPLETE);
        }
    };
    /**
     * Bit set by onFinish; the initializer at the end makes it the only required bit by default.
     */
    public static final int FLAG_READY = 1;
    /**
     * Bit set by the DRM path; setup adds it to requiredMask only when DRM is needed.
     */
    public static final int FLAG_COMPLETE = 2;
    public static final int FLAG_DRM_KEY = 2;
    /**
     * Bits reported so far; read and written only inside the synchronized tryComplete.
     */
    public int statusFlags;
    /**
     * Bits that must all be in statusFlags before completion: 1 without DRM, 3 with it.
     */
    public int requiredMask;
    /**
     * One-shot trigger: onProgress clears it and then runs checkDrm, so the key check happens once
     * per setup.
     */
    public boolean drmPending;
    public boolean needsDrm;

    /**
     * Does nothing unless setup found DRM needed. A key file already on disk counts as done at
     * once; otherwise a token is requested and drmCallback sets the bit later.
     */
    private void checkDrm() {
        if (needsDrm) {
            boolean keyExists = FILE.isExist(h9.DrmKeyPaths.getBookKeyPath(bookId));
            if (keyExists) {
                tryComplete(FLAG_COMPLETE);
            } else {
                DRMHelper helper = new DRMHelper();
                helper.setCallback(drmCallback);
                helper.requestDrmToken(bookId, false);
            }
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        notifyStart();
        DBAdapter.getInstance().deleteBook(info.filePath);
        EventDispatcher.postSafely(new EventOpenBookInfoError(bookId + "", position));
    }

    @Override
    public void start() {
        // Status -2 is posted before message 224 and the base start; status 1 follows only when
        // the info already says downloading.
        notifyCancel();
        Message msg = Message.obtain();
        msg.what = 224;
        Bundle bundle = new Bundle();
        bundle.putSerializable("downloadInfo", info);
        msg.setData(bundle);
        if (info.status == 1) {
            notifyDownloading((float) info.progress);
        }
        APP.sendMessage(msg);
        super.start();
        // Calling onProgress here sends the first progress message and lets a pending DRM check
        // run as soon as the task starts.
        onProgress();
    }

    private void notifyCancel() {
        app.download.bridge.BookStatusNotifier.notifyStatus(bookId, -2, (float) info.progress);
    }

    @Override
    public void onFileTotalSize() {
        BookItem item = DBAdapter.getInstance().queryBook(info.filePath);
        if (item == null) {
            LOG.E("ebk3", "onFileTotalSize db error");
            return;
        }
        item.mDownTotalSize = info.totalSize;
        LOG.I("onFileTotalSize:", "onFileTotalSize:" + item.mDownTotalSize);
        DBAdapter.getInstance().updateBook(item);
    }

    @Override
    public void onFinish() {
        tryComplete(FLAG_READY);
        EventOpenBookInfoReady ready = new EventOpenBookInfoReady(info.filePath, position);
        ready.setBookId(bookId);
        EventDispatcher.postSafely(ready);
    }

    @Override
    public void onIdle() {
        APP.runOnWorker(new Runnable() {
            @Override
            public void run() {
                String oldPath = info.filePath;
                boolean queryById = false;
                BookItem item = DBAdapter.getInstance().queryBook(info.filePath,
                        String.valueOf(bookId));
                if (item == null) {
                    item = new BookItem();
                    // A new row gets mAddToShelf 1 when the shelf config says not to add; such a
                    // book is saved, but the toast below is skipped.
                    if (!dg.ShelfConfig.INSTANCE.shouldAddToShelf()) {
                        item.mAddToShelf = 1;
                    }
                    item.mFile = info.filePath;
                } else {
                    queryById = true;
                    // The stored row names another file, so the task is re-keyed. removeTask gets
                    // the old path, which is why it runs before info.filePath is replaced; the
                    // task is then added and refreshed under the new path.
                    if (!item.mFile.equals(oldPath)) {
                        BookDownloadManager.getInstance().removeTask(info.filePath);
                        info.filePath = item.mFile;
                        BookDownloadManager.getInstance().addTask(BookDownloadTask.this);
                        BookDownloadManager.getInstance().refreshTask(info.filePath);
                    }
                }
                item.mName = FILE.getNameNoPostfix(info.filePath);
                item.mCoverPath = PATH.getCoverPath(info.filePath);
                item.mBookID = bookId;
                item.mDownUrl = info.url;
                item.mReadTime = System.currentTimeMillis();
                // Example: a path ending in .EPUB gives type 5, since the check ignores case; any
                // other extension gives 9.
                item.mType = "epub".equalsIgnoreCase(FILE.getExt(item.mFile)) ? 5 : 9;
                item.mDownStatus = 3;
                // Reset here; onFileTotalSize fills it in later.
                item.mDownTotalSize = 0;
                // Each value is copied only when it has the expected type; a missing or mistyped
                // entry falls back to 0 or the empty string.
                if (extras != null) {
                    Object resourceId = extras.get("resourceId");
                    item.mResourceId = resourceId instanceof Integer ? (Integer) resourceId : 0;
                    Object resourceName = extras.get("resourceName");
                    item.mResourceName = resourceName instanceof String ? (String) resourceName : "";
                    Object resourceType = extras.get("resourceType");
                    item.mResourceType = resourceType instanceof Integer ? (Integer) resourceType : 0;
                    Object resourceVersion = extras.get("resourceVersion");
                    item.mResourceVersion = resourceVersion instanceof Integer ? (Integer) resourceVersion : 0;
                    Object bookFromType = extras.get("bookFromType");
                    item.mBookFromType = bookFromType instanceof Integer ? (Integer) bookFromType : 0;
                    Object bookLanguage = extras.get("bookLanguage");
                    item.mBookLanguage = bookLanguage instanceof String ? (String) bookLanguage : "";
                }
                long value = -1;
                // An existing row is updated; a new one is inserted into the shelf class currently
                // chosen in the general config.
                if (queryById) {
                    value = DBAdapter.getInstance().updateBook(item);
                } else {
                    item.mClass = ConfigMgr.getInstance().getGeneralConfig().mBookShlefCurrClass;
                    value = DBAdapter.getInstance().insertBook(item);
                }
                // A failed write (negative result) or a book kept off the shelf ends here, with no
                // toast or feature task.
                if (value < 0 || item.mAddToShelf != 0) {
                    return;
                }
                // As in the block above, a null extras map (setup given no map) is checked; the
                // toast is then shown.
                Object obj = extras != null ? extras.get("notShowToast") : null;
                boolean isNotShowToast = obj instanceof Boolean && (Boolean) obj;
                if (!isNotShowToast) {
                    APP.showToast(item.mName + APP.getResources().getString(R.string.add_bookshelf_succ));
                    ReaderKeys.log("toast2Log", item.mName
                            + APP.getResources().getString(R.string.add_bookshelf_succ));
                    TaskMgr.getInstance().addFeatureTask(27);
                }
            }
        });
    }

    private void notifyStart() {
        app.download.bridge.BookStatusNotifier.notifyStatus(bookId, 0, (float) info.progress);
    }

    private void notifyReady() {
        app.download.bridge.BookStatusNotifier.notifyStatus(bookId, 4, (float) info.progress);
    }

    /**
     * Synchronized so the bit update and the completion check cannot interleave between callers on
     * different threads. Example with DRM: requiredMask is 3. onFinish makes statusFlags 1, and 1
     * & 3 is 1, so nothing happens. The DRM callback then makes it 3 and the book completes.
     * Without DRM, requiredMask is 1 and onFinish alone completes it.
     */
    private synchronized void tryComplete(int flag) {
        statusFlags |= flag;
        // the book only counts as finished once every required flag is set
        boolean allDone = (statusFlags & requiredMask) == requiredMask;
        if (allDone) {
            // The manager is told first. If the row has gone by now, status -1 and message 120 are
            // sent instead of the ready steps.
            BookDownloadManager.getInstance().finishTask(info.filePath);
            BookItem book = DBAdapter.getInstance().queryBook(info.filePath);
            if (book == null) {
                notifyError();
                APP.postMessage(120, info.filePath);
            } else {
                // Down status 0 is saved on the row, then status 4 is posted.
                book.mDownStatus = 0;
                DBAdapter.getInstance().updateBook(book);
                notifyReady();
                Object obj = extras != null ? extras.get("notShowToast") : null;
                boolean isNotShowToast = obj instanceof Boolean && (Boolean) obj;
                Message msg = new Message();
                msg.what = 122;
                msg.obj = info.filePath;
                msg.arg1 = position;
                msg.arg2 = bookId;
                // The no-toast choice rides in the message bundle so receivers of 122 see it;
                // message 123 is posted only when toasts are allowed.
                if (isNotShowToast) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("notShowToast", true);
                    msg.setData(bundle);
                }
                APP.sendMessage(msg);
                if (!isNotShowToast) {
                    APP.postMessage(123, info.filePath);
                }
                // The next queued book starts only after this one is recorded as finished.
                BookDownloadManager.getInstance().startNext();
                h9.DownloadStatusSync.notifyStatus(bookId, 1, true);
            }
        }
    }

    @Override
    public void onProgress() {
        Message msg = new Message();
        msg.what = 121;
        Bundle bundle = new Bundle();
        bundle.putSerializable("downloadInfo", info);
        msg.setData(bundle);
        if (info.status == 1) {
            notifyDownloading((float) info.progress);
        }
        APP.sendMessage(msg);
        // Runs checkDrm at most once per setup, on the first progress report, which start itself
        // triggers.
        if (drmPending) {
            drmPending = false;
            checkDrm();
        }
        if (isSingleResource) {
            String fileName = info.filePath;
            // While no row matches path and bookId, isSingleResource stays set and the lookup
            // repeats on the next progress call.
            BookItem item = DBAdapter.getInstance().queryBook(fileName, String.valueOf(bookId));
            // The row's resource type is stored by insertBook when onIdle adds the book; updateBook
            // writes no resource type, so the value is set on the object in memory only.
            if (item != null) {
                item.mResourceType = 1;
                isSingleResource = false;
            }
        }
    }

    @Override
    public void markFailed() {
        pause();
        notifyError();
        String fileName = info.filePath;
        APP.postMessage(124, fileName);
        APP.postMessage(120, fileName);
        EventDispatcher.postSafely(new EventOpenBookInfoError(bookId + "", position));
    }

    private void notifyError() {
        app.download.bridge.BookStatusNotifier.notifyStatus(bookId, -1, (float) info.progress);
    }

    @Override
    public void onWaiting() {
        LOG.I("ebk3", "waiting");
        // Status 3 is posted after the base handling.
        super.onWaiting();
        notifyPending();
    }

    @Override
    public void pause() {
        // After the base pause, message 226 and status 2 are sent and the queue moves on to the
        // next book.
        super.pause();
        Message msg = Message.obtain();
        msg.what = 226;
        APP.sendMessage(msg);
        notifyWaiting();
        BookDownloadManager.getInstance().startNext();
    }

    private void notifyWaiting() {
        app.download.bridge.BookStatusNotifier.notifyStatus(bookId, 2, (float) info.progress);
    }

    private void notifyPending() {
        app.download.bridge.BookStatusNotifier.notifyStatus(bookId, 3, (float) info.progress);
    }

    private void notifyDownloading(float progress) {
        app.download.bridge.BookStatusNotifier.notifyStatus(bookId, 1, (float) info.progress);
    }

    /**
     * Fills info through init with the URL passed through URL.appendParams, stores extras and
     * bookId, and decides whether DRM is needed. When present, getDRMAuth must be a Boolean and
     * bookVersion an Integer, or the casts throw. Example: type 5, bookVersion 2 and getDRMAuth
     * true give requiredMask 1 | 2 = 3; bookVersion 1 keeps it at 1.
     */
    public void setup(int bookId, String url, String filePath, int resetFlag, HashMap<String, Object> extra) {
        super.init(URL.appendParams(url), filePath, resetFlag, true);
        setExtras(extra);
        this.bookId = bookId;
        // A null map means no single-resource type.
        isSingleResource = extra != null && isSingleResourceType(extra.get("resourceType"));
        if (extra != null && extra.get("getDRMAuth") != null) {
            int type = app.book.model.BookFile.getTypeFromPath(filePath);
            if (5 == type) {
                boolean flag = isDrmRequired(extra.get("bookVersion"),
                        ((Boolean) extra.get("getDRMAuth")).booleanValue());
                drmPending = flag;
                needsDrm = flag;
                if (flag) {
                    requiredMask |= FLAG_COMPLETE;
                }
            }
        }
    }

    /**
     * Only an Integer 1 counts; any other non-null type throws ClassCastException.
     */
    private boolean isSingleResourceType(Object val) {
        if (val == null) {
            return false;
        }
        int type = (Integer) val;
        return type == 1;
    }

    /**
     * Needs both a version of at least 2 and auth requested; a missing version means no DRM.
     */
    private boolean isDrmRequired(Object versionObj, boolean needAuth) {
        if (versionObj == null) {
            return false;
        }
        int version = (Integer) versionObj;
        return version >= 2 && needAuth;
    }

    {
        // Instance initializer: every task starts with no bits and only FLAG_READY required; setup
        // may add FLAG_COMPLETE.
        statusFlags = 0;
        requiredMask = FLAG_READY;
    }
}
