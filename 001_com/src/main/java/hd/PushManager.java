/*
 * Singleton that registers the push token with a server, turns a ResourceBatch of pushed books
 * into bookshelf entries or queued downloads, and cancels notifications by id. registerPushToken
 * skips work when offline or when the token matches the one stored for the current user. Otherwise
 * it posts a delayed request, throttled through lastRequestTime, and stores the token only after a
 * success response. handleResourceBatch inserts books whose files are already local via
 * insertBook, hands the rest to EBK3DownloadManager, and then sends message 3004.
 */
package hd;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Message;

import androidx.annotation.NonNull;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.RequestUtil;

import com.torbedor.iReader.core.ebk3.EBK3DownloadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import kf.KeyValueStore;

import org.json.JSONObject;

/**
 * 消息推拉管理类
 */
public class PushManager {
    public static PushManager instance;
    /**
     * Random non-negative value, picked once per process when the class loads.
     */
    public static int randomId = new Random().nextInt(Integer.MAX_VALUE);
    public int lastPushState = -1;
    /**上次请求时间**/
    public volatile long lastRequestTime = 0;
    public Map<String, ArrayList<BookFile>> pendingBooks;
    /**
     * Fetched from the application context when the instance is constructed, so no Activity is
     * needed.
     */
    public NotificationManager notificationManager = (NotificationManager) APP.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);

    public static PushManager getInstance() {
        if (instance == null) {
            synchronized (PushManager.class) {
                if (instance == null) {
                    instance = new PushManager();
                }
            }
        }
        return instance;
    }

    /**
     * 推送注册，本地已注册过相同token时不再请求，否则延时1s后发起请求
     * @param token 推送平台返回的token
     * @return 是否达到发送请求注册条件
     */
    public boolean registerPushToken(@NonNull final String token) {
        //无网时，不发送注册请求
        if(Device.getNetType(APP.getAppContext()) == -1){
            return false;
        }

        //已注册过相同token，则不发送请求
        String oldToken = KeyValueStore.INSTANCE.getString(getTokenPrefKey(), "");
        // The stored key includes the user name, so the same token is sent again after switching
        // to a user with no record of it.
        if (token.equals(oldToken)) {
            LOG.log("push token hit old: " + token);
            return false;
        }
        // The request runs 1 s later through APP.postDelayed, but the method already returns true.
        // True means a request was scheduled, not that it succeeded.
        APP.postDelayed(() -> {
            // Locks on this PushManager so the throttle check and the lastRequestTime update of
            // two delayed tasks cannot interleave.
            synchronized (this) {
                //防止频次太高，时间段内直接跳过
                if ((System.currentTimeMillis() - lastRequestTime) < 5000) {
                    // A skip also moves the window forward. Calls at t=0 s (sent), t=3 s (skipped,
                    // window moves) and t=7 s (skipped, only 4 s after t=3 s) show that steady
                    // calls under 5 s apart keep being skipped.
                    lastRequestTime = System.currentTimeMillis();
                    LOG.log("push token isRequesting 1: " + token);
                    return;
                }

                Map<String, String> params = new HashMap<>();
                params.put("token", token);
                RequestUtil.onPostData("https://api.push-service.example/common/push/register", params, (i, j, result) -> {
                            try {
                                // The body is parsed only when the second callback argument is 5,
                                // and JSON code 0 counts as success. Any other outcome leaves the
                                // old token stored, so a later call tries again.
                                if (j == 5) {
                                    JSONObject jsonObject = new JSONObject((String) result);
                                    int code = jsonObject.optInt("code");
                                    if (code == 0) {
                                        //记录注册成功的token
                                        KeyValueStore.INSTANCE.putString(getTokenPrefKey(), token);
                                        LOG.log("push token register success");
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                LOG.log("push token register failed");
                            }
                        }
                );
                // Stamped when the request is issued, not when it completes.
                lastRequestTime = System.currentTimeMillis();
            }
        }, 1000);
        return true;
    }

    private String getTokenPrefKey() {
        return "LAST_REGISTERED_PUSH_TOKEN_" + Account.getInstance().getUserName();
    }

    /**
     * 处理书籍下载或插入数据库
     */
    public void handleResourceBatch(ResourceBatch batch) {
        if (batch == null || batch.books == null) return;
        // Mode 1 always downloads now, and mode 0 downloads now only when Device.getNetworkType()
        // returns 3. Any other mode passes false.
        boolean downNow = batch.mode == 1 || (batch.mode == 0 && Device.getNetworkType() == 3);
        // Each book is matched by its local file path, the same value insertBook stores in mFile.
        for (BookFile bookFile : batch.books) {
            //书籍已经存在数据库,不做任何处理
            if (DBAdapter.getInstance().queryBook(bookFile.getLocalFilePath()) != null)
                continue;

            //本地书文件已经存在
            if (FILE.isExist(bookFile.getLocalFilePath())) {
                // A local file without a database row is inserted directly, with no download.
                insertBook(bookFile);
                continue;
            }

            //添加下载标签
            HashMap<String, Object> tag = new HashMap<>();
            // This tag map travels with the download into EBK3DownloadManager. bookVersion is
            // fixed at 0 and the resource fields are copied from the BookFile.
            tag.put("getDRMAuth", false);

            //书籍资源信息
            tag.put("bookVersion", 0);
            tag.put("resourceName", bookFile.resourceName);
            tag.put("resourceId", bookFile.resourceId);
            tag.put("resourceType", bookFile.resourceType);
            tag.put("resourceVersion", bookFile.resourceVersion);

            //文件下载
            EBK3DownloadManager.getInstance().addDownload(bookFile.bookId,
                    bookFile.getLocalFilePath(),
                    0,
                    bookFile.downloadUrl,
                    downNow,
                    tag);
        }
        // Sent once per batch, even when every book was skipped, but not when the batch or its
        // book list is null.
        Message msg = new Message();
        msg.what = 3004;
        APP.sendMessage(msg);
    }

    /**
     * 插入书籍到数据库
     */
    public void insertBook(BookFile bookFile) {
        // Any exception while building or inserting the item is logged and swallowed, so
        // handleResourceBatch goes on with the next book.
        try {
            if(bookFile == null){
                return;
            }
            BookItem bookItem = new BookItem();
            bookItem.mFile = bookFile.getLocalFilePath();
            bookItem.mName = FILE.getNameNoPostfix(bookItem.mFile);
            bookItem.mCoverPath = PATH.getCoverPath(bookItem.mFile);
            bookItem.mBookID = bookFile.bookId;
            bookItem.mDownStatus = 0;
            bookItem.mDownTotalSize = 0;
            bookItem.mReadTime = System.currentTimeMillis();
            // The row takes the current class value from the general config. mType 9 and the zero
            // download fields are fixed for every pushed book.
            bookItem.mClass = ConfigMgr.getInstance().getGeneralConfig().mBookShlefCurrClass;
            bookItem.mType = 9;
            DBAdapter.getInstance().insertBook(bookItem);
        } catch (Exception e) {
            e.printStackTrace();
            LOG.log("insert book failed");
        }
    }

    /**
     * 取消(清除)通知中心通知
     */
    public void cancelNotification(int pushId) {
        // Cancellation errors are printed and ignored.
        try {
            if (notificationManager != null) {
                notificationManager.cancel(pushId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
