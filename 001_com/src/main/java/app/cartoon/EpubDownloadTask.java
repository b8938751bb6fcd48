/*
 * Fetches one paint file described by a PaintHeadManager.HeadTask and reports the outcome through
 * DownloadCallback.onStatus and, when set, through the shared PaintPage.SyncState. start reuses a
 * file already on disk where it can. With a non-empty url, start sets save_assets from the book's
 * account setting and hands url and path to AccountInfo.startSession; without a url it calls
 * downloadFromNet. downloadFromNet writes through an HttpChannel to the path plus TEMP_SUFFIX and
 * renames the file on completion. The callback must be set before any outcome is reported.
 */
package app.cartoon;

import android.text.TextUtils;
import x8.CartoonHeadManager;

import com.torbedor.iReader.app.URL;
import w8.CartoonBookUtil;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import java.io.File;

import net.jalvovia.HttpEventListener;
import app.jalmefen.AccountInfo;
import cartoon.paint.PaintHeadManager;

public class EpubDownloadTask {
    public HttpChannel channel;
    public DownloadCallback callback;
    /**
     * Optional; when it is null, notifyWaiter skips the wake-up.
     */
    public PaintPage.SyncState waitState;
    public String downloadUrl;

    /**
     * Partial downloads sit at the page path plus this suffix, so tryLocalCache never takes a
     * half-written file for a finished page.
     */
    public final static String TEMP_SUFFIX = ".th";

    public EpubDownloadTask(String url, PaintHeadManager.HeadTask paint) {
        this.url = url;
        this.paintInfo = paint;
    }

    /**
     * Cancels any open channel, deletes the temp file and wakes the waiter with failure before
     * reporting to the callback.
     */
    public void cancel() {
        if (channel != null) {
            channel.cancel();
        }
        FILE.deleteFileSafe(new File(getPagePath() + TEMP_SUFFIX));
        notifyWaiter(false);
        // 3: canceled
        callback.onStatus(3, paintInfo);
    }

    /**
     * Inverted sense: false means the page already exists and completion has been reported; true
     * means the caller must still download.
     */
    public final boolean tryLocalCache() {
        if (FILE.isExist(paintInfo.path)) {
            notifyComplete(paintInfo.path);
            return false;
        }
        return true;
    }

    public final void notifyFailed() {
        notifyWaiter(false);
        // 2: failed
        callback.onStatus(2, paintInfo);
    }

    public final void notifyComplete(String page) {
        notifyWaiter(true);
        // 1: finished
        callback.onStatus(1, paintInfo);
    }

    /**
     * Sets done and success under the state's monitor, then wakes every thread waiting on it.
     */
    public void notifyWaiter(boolean ok) {
        if (waitState != null) {
            synchronized (waitState) {
                waitState.done = true;
                waitState.success = ok;
                waitState.notifyAll();
            }
        }
    }

    /**
     * true continues to the network download; false reports failure.
     */
    public void finish(boolean head) {
        if (head) {
            downloadFromNet();
        } else {
            notifyFailed();
        }
    }

    public String url;
    public PaintHeadManager.HeadTask paintInfo;

    public void start() {
        // A paint id listed in CartoonHeadManager's activeIds skips the disk check, so an existing
        // file is fetched again.
        if (!CartoonHeadManager.getInstance().activeIds.contains(paintInfo.paintId)) {
            if (!tryLocalCache()) {
                return;
            }
        }

        if (!TextUtils.isEmpty(url)) {
            if (CartoonBookUtil.isCartoonCategory(paintInfo.priority)) {
                CartoonBookUtil.clearPaintCache(getPagePath());
            }

            // A non-numeric book id is logged and leaves 0, which forces save_assets=0; for
            // example "123" with AccountInfo.isSaveAssets(123) true sends save_assets=1.
            int bookId = 0;
            try {
                bookId = Integer.parseInt(paintInfo.bookId);
            } catch (Exception e) {
                LOG.e(e);
            }

            if (bookId != 0) {
                if (AccountInfo.isSaveAssets(bookId)) {
                    url = URL.replaceUrlParam(url, "save_assets", "1");
                } else {
                    url = URL.replaceUrlParam(url, "save_assets", "0");
                }
            } else {
                url = URL.replaceUrlParam(url, "save_assets", "0");
            }

            AccountInfo.getInstance().startSession(url, getPagePath(), paintInfo.priority);
        } else {
            // 从网上下载
            downloadFromNet();
        }
    }

    public final void downloadFromNet() {
        if (!CartoonHeadManager.getInstance().activeIds.contains(paintInfo.paintId)) {
            if (!tryLocalCache()) return;
        }

        if (TextUtils.isEmpty(downloadUrl)) {
            notifyFailed();
            return;
        }
        // The id leaves activeIds here, so a later start for the same paint checks the disk first
        // again.
        CartoonHeadManager.getInstance().activeIds.remove(paintInfo.paintId);
        channel = new HttpChannel();
        channel.setListener(new HttpEventListener() {

            @Override
            public void onHttpEvent(BaseHttpRequest con, int event, Object objMsg) {
                switch (event) {
                    // Event 7 reports only when the temp file exists; a failed rename reports
                    // failure.
                    case 7:
                        // download finished: move the temp file into place
                        if (FILE.isExist(getPagePath() + TEMP_SUFFIX)) {
                            if (FILE.rename(getPagePath() + TEMP_SUFFIX, getPagePath())) {
                                notifyComplete(getPagePath());
                            } else {
                                notifyFailed();
                            }
                        }
                        break;
                    case 0:
                        // download error
                        notifyFailed();
                        break;
                }
            }
        });
        channel.downloadFile(downloadUrl, getPagePath() + TEMP_SUFFIX);
    }

    public String getPagePath() {
        return paintInfo.path;
    }

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }


    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setWaitState(PaintPage.SyncState waitState) {
        this.waitState = waitState;
    }
}
