/*
 * Keeps one shared instance that syncs experience-reading data with the server. sync picks upload
 * or download by comparing the time since the last upload with a stored interval. upload builds a
 * payload on a background thread, compresses and DES-encrypts it, and posts it; the reply is
 * decrypted, parsed for the next order id and interval, and then either retried or followed by a
 * download. download fetches into a .cache file and swaps it into syncDirPath. setPath must run
 * first, because upload and download return early on an empty path, and cancel3 blocks new
 * requests until the next sync.
 */
package account;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.account.AccountExperienceResp;
import com.torbedor.iReader.account.ExperienceOpenBookManager;
import com.torbedor.iReader.account.ExperienceReadStore;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import org.json.JSONObject;

import app.util5.ZipExtractor;
import net.jalvovia.HttpEventListener;

/**
 * 体验阅读同步管理
 */
public final class ExperienceSyncManager extends BackupPathBase {
    /**
     * Volatile so that the double-checked locking in getInstance lets other threads see a fully
     * built instance.
     */
    public static volatile ExperienceSyncManager instance;

    public static ExperienceSyncManager getInstance() {
        if (instance == null) {
            synchronized (ExperienceSyncManager.class) {
                if (instance == null) {
                    instance = new ExperienceSyncManager();
                }
            }
        }
        return instance;
    }

    public HttpChannel channel;
    public AccountExperienceCallback callback;

    /**
     * 为 true 时不再发起上传和下载请求，由 cancel3 置位，sync 时重置
     */
    public boolean stopped = false;

    /**
     * resumeSync checks whether this thread is still alive so it does not start a second upload.
     */
    public Thread uploadThread;
    /**
     * Counts failed upload statuses; sync and a successful reply reset it, so at most one retry
     * follows a failure.
     */
    public int retryCount = 0;

    public final void notifyResult(AccountExperienceResp data) {
        if (null != callback) {
            callback.onExperienceLoaded(data);
        }
    }

    public synchronized void cancel3() {
        if (channel != null) {
            channel.cancel();
            channel = null;
        }
        stopped = true;
    }

    /**
     * Returns true when the stored AutoUpload value is 0 or differs from the current date. A
     * missing key defaults to the current date and gives false; upload stores 0, which makes this
     * return true afterwards.
     */
    public final boolean shouldUpload() {
        int chapterCount = SPHelperTemp.getInstance().getInt("AutoUpload", Util.getCurrDate());
        if (chapterCount == 0 || chapterCount != Util.getCurrDate()) {
            return true;
        }
        return false;
    }

    public synchronized AccountExperienceCallback getCallback() {
        return callback;
    }

    /**
     * Resets retry and stop state, sets the path and sends an empty result before any network
     * work, then returns with no request when getNetType reports -1.
     */
    public synchronized void sync(String path) {
        this.retryCount = 0;
        this.stopped = false;

        this.setPath(path);
        notifyEmpty();
        if (Device.getNetType() == -1) return;

        long date = SPHelperTemp.getInstance().getLong("Exp_Syn_Date", 0);
        long date1 = SPHelperTemp.getInstance().getLong("Exp_Syn_Date_Length", 1000 * 10);
        // Example: last upload at t=0 with the default interval of 10000 ms; at t=15000 the gap
        // exceeds 10000 and upload runs, while at t=5000 it downloads. A stored date of 0 makes
        // the first sync upload.
        if (System.currentTimeMillis() - date > date1) {
            upload();
        } else {
            download();
        }
    }

    public final void notifyEmpty() {
        AccountExperienceResp data = new AccountExperienceResp();
        data.init();
        notifyResult(data);
    }


    /**
     * 是否退出,不退出时失败重传
     */
    public final void parseUploadResult(byte[] data) {
        try {
            byte[] enData = Util.desDecrypt(data, "DES_KEY_PLACEHOLDER");
            byte[] b = ZipExtractor.decompress(enData);
            String dataResult = new String(b, "UTF-8");

            // Clears the order id and resets the interval to 10 s before parsing, so a reply that
            // fails to parse leaves that default in place.
            SPHelperTemp.getInstance().setString("Exp_Syn_Date_OrderId", "");
            SPHelperTemp.getInstance().setLong("Exp_Syn_Date_Length", 10000L);

            JSONObject obj = new JSONObject(dataResult);

            ExperienceOpenBookManager.getInstance().saveOrderId(obj.optString("nextOrderId", ""));
            int nextTime = obj.optInt("intervalSecond", 10000);
            // intervalSecond is in seconds and is stored in milliseconds; for example, 30 is
            // stored as 30000.
            SPHelperTemp.getInstance().setLong("Exp_Syn_Date_Length",
                    nextTime * 1000);

            int status = obj.optInt("status", 1);
            // Status 0 or 3 is a failure: the first one retries upload, the second (retryCount 2)
            // stops. Any other status, including the default of 1, clears the sync file, sets the
            // key, waits 3 s on the calling thread and then downloads.
            if (status == 0 || status == 3) {
                retryCount++;
                if (retryCount <= 1) {
                    upload();
                }
            } else {
                retryCount = 0;
                ReadStatConstants.clearSyncFile();
                ExperienceOpenBookManager.getInstance().setKey(path);
                Thread.sleep(1000 * 3);
                download();
            }
        } catch (Exception e1) {
            LOG.I("LOG", "ERROR..paserUploadForResult");
            if (null != callback) {
                callback.onError(2);
            }
        }
    }

    /**
     * Listener for the upload post: event 0 falls through to download, and event 6 hands the reply
     * bytes to parseUploadResult.
     */
    public HttpEventListener listener = new HttpEventListener() {
        @Override
        public void onHttpEvent(BaseHttpRequest channel, int event, Object data) {
            switch (event) {
                case 0: {
                    download();
                    break;
                }
                case 6: {
                    parseUploadResult((byte[]) data);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 设置自动上传
     */
    public synchronized void setAutoUpload(int frequency) {
        SPHelperTemp.getInstance().setInt("AutoUpload", frequency);
    }

    /**
     * 设置callback
     */
    public synchronized void setCallback(AccountExperienceCallback callback) {
        this.callback = callback;
    }


    /**
     * Unlike sync, this does not reset stopped or retryCount. It skips when shouldUpload is true
     * or an upload thread is still running.
     */
    public synchronized void resumeSync(String path) {
        setPath(path);
        if (shouldUpload())
            return;
        if (uploadThread != null && uploadThread.isAlive())
            return;

        upload();
    }

    public final void download() {
        if (TextUtils.isEmpty(path)) {
            if (null != callback) {
                callback.onError(1);
            }
            return;
        }

        // Cancels any earlier request so only one channel is active at a time.
        if (channel != null) {
            channel.cancel();
            channel = null;
        }
        if (stopped) {
            return;
        }

        channel = new HttpChannel();

        channel.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest pChannel, int event, Object data) {
                switch (event) {
                    // Event 0 on the download is reported to the callback as error 2.
                    case 0:
                        if (null != callback) {
                            callback.onError(2);
                        }
                        break;
                    // Event 7 replaces syncDirPath with the downloaded .cache file and then sends
                    // an empty result.
                    case 7:
                        FILE.delete(ReadStatConstants.syncDirPath);
                        FILE.rename(ReadStatConstants.syncDirPath + ".cache", ReadStatConstants.syncDirPath);
                        notifyEmpty();
                        break;
                    default:
                        break;
                }

            }
        });

        // Writes to a .cache file so that the existing syncDirPath stays intact until the download
        // finishes.
        channel.downloadFile(URL.appendURLParam(URL.URL_EXP_DOWN), ReadStatConstants.syncDirPath + ".cache");
    }

    /**
     * 上传<br/>
     * 1. 网络不可用时,直接取消上传<br/>
     */
    public synchronized void upload() {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        if (channel != null) {
            channel.cancel();
            channel = null;
        }

        // 1
        if (Device.getNetType() == -1) {
            return;
        }

        if (stopped) {
            return;
        }
        // Records the upload start time, from which the interval check in sync is measured.
        SPHelperTemp.getInstance().setLong("Exp_Syn_Date", System.currentTimeMillis());

        // Stores 0, so shouldUpload returns true from now on.
        setAutoUpload(0);
        uploadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                ExperienceReadStore store = new ExperienceReadStore(ExperienceSyncManager.this.path);
                String data = store.buildUploadPayload();
                // An empty payload skips the post and goes straight to download.
                if (TextUtils.isEmpty(data)) {
                    download();
                    return;
                }
                byte[] postJson = null;
                try {
                    byte[] json = data.getBytes("UTF-8");
                    json = ZipExtractor.compress(json);
                    postJson = Util.desEncrypt(json, "DES_KEY_PLACEHOLDER");

                    // Re-checks stopped under the instance lock, because cancel3 may have run
                    // while the payload was being built off the lock.
                    synchronized (ExperienceSyncManager.this) {
                        if (stopped) {
                            return;
                        }
                        channel = new HttpChannel();
                        channel.setListener(listener);
                        channel.postBytesIdentity(URL.appendURLParam(URL.URL_EXP_UPLOAD), postJson);
                    }
                } catch (Exception e1) {
                    LOG.I("LOG", "ERROR..upload");
                    if (null != callback) {
                        callback.onError(2);
                    }
                }
            }
        }, "Upload Exp");
        uploadThread.start();
    }
}
