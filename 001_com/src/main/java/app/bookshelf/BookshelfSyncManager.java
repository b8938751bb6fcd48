/*
 * Keeps an in-memory model of the bookshelf (top-level entries, per-name folder book lists, recent
 * items and recommended items) loaded from a ShelfDao, lays it out by position for the list UI,
 * and backs the shelf up to or restores it from a server. Backup turns shelfItems into JSON in
 * buildBackupJson, compresses it and posts it with OkHttp. Restore fetches a listing through
 * HttpChannel, may park it in cloudData or a cache file until resumePendingSync can show a dialog,
 * then downloads the shelf from the address in the listing body, merges it with local books in
 * mergeShelfItems and writes it back through the store. Reading progress is stored in
 * BookReadStatusPrefs as '#'-separated strings under MD5-hashed keys, and the display text is the
 * last segment. All state sits in public fields of one lazily created instance: reloadFromStore
 * swaps the lists under lock, loaded marks that a reload is due, and syncing, dialogDismissed and
 * shelfSyncShowing coordinate the network callbacks and dialogs.
 */
package app.bookshelf;

import android.text.TextUtils;
import android.util.SparseArray;

import androidx.collection.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.JNI.runtime.Book_Property;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.LauncherByType;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;
import com.torbedor.iReader.bookshelf.ui.ShelfCache;
import w8.CartoonBookUtil;
import com.torbedor.iReader.plugin.GlobalFieldRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.MainTabFragment;
import com.torbedor.iReader.voice.entity.ChapterBean;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import account.AccountAuthBase;
import account.LoginLauncher;
import shelfholder.BookHolder;
import app.ui.CloudRestoreDialog;
import net.jalvovia.HttpEventListener;
import app.bookshelf.data.BookReadStatusPrefs;
import app.bookshelf.data.TmpBookPrefs;
import free.RecommendBookManager;
import app.upgrade.SoftUpdateDialog;
import app.util5.CollectionUtils;
import app.util2.StringUtil;
import app.util5.ZipExtractor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class BookshelfSyncManager {
    /**
     * Suffix of a per-user SPHelperTemp key whose value is the day of the last automatic upload
     * that succeeded; autoSync compares it with today so automatic uploads run at most once a day
     * per user name.
     */
    public static final String AUTO_SYNC_BOOK_DATE_KEY = "KEY_AUTO_SYNC_BOOK_DATE";
    /**
     * Response code that downloadFromCloud handles apart from both success (0) and the generic
     * failure branch; it shows its own toast, and only when the sync was started by the user.
     */
    public static final int ERROR_EMPTY_BOOKS = 20711;
    /** 阅读状态占位符，####显示未读或未听 */
    public static final String EMPTY_CHAPTER_MARK = "####";
    /**
     * Caps how many new books pickRecommendItems returns, and is the number of extra positions
     * getRecommendSlots reports; setRecommendItems always builds exactly two feed items to fill
     * those positions.
     */
    public static final int SLOT_COUNT = 2;
    public static final String SHOW_SYNC_TIP_KEY = "KEY_SHOW_SYNC_TIP";
    public static final String SHOW_SYNC_RESTORE_TIP_KEY = "KEY_SHOW_SYNC_RESTORE_TIP";
    /**
     * Appended after URL.appendURLParam to both the download and the upload URL.
     */
    public static final String SYNC_URL_SUFFIX = "&enableSync=1";
    /**
     * Volatile so that the double-checked read in getInstance never sees a reference to a partly
     * constructed object.
     */
    public static volatile BookshelfSyncManager instance;
    /**
     * Values of restoreType for restoreFromCloud: mergeShelfItems returns the cloud list unchanged
     * for TYPE_FOLDER and merges local books into it for any other value, such as TYPE_NONE.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_FOLDER = 1;
    public static final int TYPE_RECOVERY = 0;
    public static final int TYPE_RESTORE_ALL = 1;
    public static final int TYPE_BACKUP = 2;
    /**
     * Top-level shelf entries as last returned by the store; reloadFromStore replaces the whole
     * list, and mergeShelfItems also removes entries from it in place as it moves local books into
     * the cloud list.
     */
    public volatile CopyOnWriteArrayList<ShelfItem> shelfItems;
    /**
     * Books of each type 2 shelf entry, keyed by that entry's item name; filled by reloadFromStore
     * and updated one key at a time by loadFolder.
     */
    public ConcurrentHashMap<String, CopyOnWriteArrayList<BookHolder>> folderBooks;
    /**
     * Filled from store.getRecommendItems() in reloadFromStore and read only through
     * getRecentItemAt and getRecentCount.
     */
    public volatile CopyOnWriteArrayList<ShelfItem> recentItems;
    /**
     * Held by reloadFromStore and loadFolder so a full reload and a single folder query never run
     * against the store at the same time.
     */
    public Object lock = new Object();
    /**
     * Types 27 and 26 map to the voice cover URL with type=1 and type=2. Any other type maps to
     * the cover download URL, or to "" when bookID is 0. Only a non-empty result gets the screen
     * code, so type 1 with id 123 gives URL_COVER_DOWNLOAD + "123&p5=" + screen code, while id 0
     * stays "".
     */
    public static String getCoverUrl(int type, int bookID) {
        String ret = "";
        if (type == 27)
            ret = URL.URL_VOICE_COVER + bookID + "&type=1";
        else if (type == 26)
            ret = URL.URL_VOICE_COVER + bookID + "&type=2";
        else {
            if (bookID == 0)
                ret = "";
            else
                ret = URL.URL_COVER_DOWNLOAD + bookID;
        }
        if (!TextUtils.isEmpty(ret))
            ret += "&p5=" + DeviceInfor.getScreenCode();
        return ret;
    }

    /**
     * Double-checked lazy init on a volatile static field.
     */
    public static BookshelfSyncManager getInstance() {
        if (instance == null) {
            synchronized (BookshelfSyncManager.class) {
                if (instance == null) {
                    instance = new BookshelfSyncManager();
                }
            }
        }
        return instance;
    }

    public int[] hiddenIds;

    /** 为true时需要重新加载书架 */
    public volatile boolean loaded = true;

    /**
     * Created once by getCoverItem and returned by getItemAt at position 0 when the shelf is empty
     * and recommendations are shown.
     */
    public ShelfItem coverItem;
    /**
     * Filled only through setRecommendItems, after duplicates of shelf books are removed; its size
     * feeds getItemCount and getItemAt.
     */
    public volatile List<ShelfItem> recommendItems;
    /**
     * Holds the two placeholder entries (item types 7 and 8) that getItemAt puts just before and
     * just after the recommended books.
     */
    public volatile CopyOnWriteArrayList<ShelfItem> feedItems;
    public ShelfDao store = new ShelfDao();
    /**
     * Reset to false when each download or autoSync starts; both HTTP listeners return at once
     * while it is true, so responses that arrive after the user cancels are dropped.
     */
    public volatile boolean syncing;//云同步请求已被取消
    /**
     * Replaced by every downloadFromCloud and restoreFromCloud call; the cancel listener of the
     * progress dialog cancels whichever channel is current at that moment.
     */
    public HttpChannel httpChannel;
    /**
     * Listing from the server that is waiting for the restore dialog. It is set by a deferred
     * download or by loadCloudCache and cleared by clearCloudCache, including at the end of
     * showRestoreDialog.
     */
    public CloudData cloudData;
    /**
     * Also mirrored into GlobalFieldRely.isShowShelfSync; tryAttachCallback reads it to decide
     * whether an update dialog must wait.
     */
    public boolean shelfSyncShowing;//正在显示云同步恢复弹窗
    /**
     * Set to true by resumePendingSync and back to false by clearDismissed. While it is false, a
     * download started after login stores its listing instead of opening the dialog; after a
     * restore it decides whether message 10112 is sent.
     */
    public boolean dialogDismissed;
    public List<ShelfItem> pendingItems;
    /**
     * Update dialog held back by tryAttachCallback while the restore dialog is open; either dialog
     * result shows it once and then clears it.
     */
    public SoftUpdateDialog pendingCallback;

    /** 修改书籍选中状态 */
    public void updateSelection(int bookId, boolean select) {
        CopyOnWriteArrayList<BookHolder> list = store.getShelfBooks();
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            BookHolder book = list.get(i);
            book.isSelected = bookId == book.bookId && select;
        }
    }

    /**
     * 从云端同步书架、恢复书架
     */
    public void startSync(final boolean loginSucc) {
        // The download runs only after LoginLauncher confirms a login for the current activity;
        // the numeric and boolean arguments are passed through unchanged.
        LoginLauncher.runIfLoggedIn(APP.getCurrActivity(), new Runnable() {

            @Override
            public void run() {
                downloadFromCloud(loginSucc);
            }
        }, 0, 500, false, LauncherByType.Cloud);
    }

    /**
     * loginSucc true marks the silent run after login: no progress dialog, no error toasts, and a
     * successful listing is cached for later instead of shown unless dialogDismissed is already
     * true. With loginSucc false the user waits on a cancellable progress dialog.
     */
    public final void downloadFromCloud(final boolean loginSucc) {
        syncing = false;
        if (!loginSucc)
            APP.showProgressDialog("", new APP.DialogCancelListener() {
                @Override
                public void onCancel(Object o) {
                    // Set before cancel so that any event still delivered for the cancelled
                    // request is ignored by the check at the top of the listener.
                    syncing = true;
                    httpChannel.cancel();
                }
            });
        httpChannel = new HttpChannel();
        httpChannel.setListener(new HttpEventListener() {

            @Override
            public void onHttpEvent(BaseHttpRequest request, int event, Object message) {
                if (syncing)
                    return;
                String msg = null;
                // Event 5 delivers the response text and event 0 leads to the network-error toast;
                // other events change nothing here.
                switch (event) {
                    case 5:
                        APP.hideProgressDialog();
                        String alreBexData = null;
                        int code = -1;
                        try {
                            // If the text is not valid JSON, code stays -1 and the failure branch
                            // shows the restore-failed toast for a manual sync.
                            JSONObject o = new JSONObject((String) message);
                            code = o.optInt("code");
                            alreBexData = o.optString("body");
                            msg = o.optString("msg");
                        } catch (JSONException e) {
                            LOG.E("log", e.getMessage());
                        }
                        if (code == ERROR_EMPTY_BOOKS) {
                            if (!loginSucc)
                                APP.showToast(R.string.bookshelf_sync_restore_book_empty);
                        } else if (code == 0) {
                            // Deferred case: the listing is kept in memory and on disk until
                            // resumePendingSync shows it. In every other success case the dialog
                            // or the immediate restore starts now.
                            if (loginSucc && !dialogDismissed) {
                                cloudData = new CloudData();
                                cloudData.body = alreBexData;
                                cloudData.message = msg;
                                saveCloudCache();
                            } else
                                showRestoreDialog(msg, alreBexData, false, loginSucc);
                        } else {
                            if (!loginSucc)
                                APP.showToast(APP.getString(R.string.bookshelf_sync_restore_fail));
                        }
                        break;
                    case 0:
                        APP.hideProgressDialog();
                        if (!loginSucc)
                            APP.showToast(R.string.online_net_error_tip);
                        break;
                }
            }
        });
        String url = URL.appendURLParam(URL.URL_BOOKSHELF_DOWNLOAD) + SYNC_URL_SUFFIX;
        httpChannel.getString(url);
    }

    /**
     * Returns true as soon as any top-level book, or any book in a loaded type 2 folder, has
     * exactly this path. An empty path returns false without searching. hasReadStatus uses this
     * with a book key.
     */
    public boolean containsBook(String filePath) {
        if (StringUtil.isEmpty(filePath)) {
            return false;
        }
        // 遍历shelfItems
        if (shelfItems != null && shelfItems.size() > 0) {
            for (int j=0, n = shelfItems.size(); j<n; ++j) {
                ShelfItem shelfItem = shelfItems.get(j);
                // Type 2 entries have no book of their own; their books live in folderBooks under
                // the item name.
                if (shelfItem.item != null && shelfItem.item.type == 2) {
                    CopyOnWriteArrayList<BookHolder> bookInfoList = getFolderBooksByKey(shelfItem.item.name);
                    if (bookInfoList != null && bookInfoList.size() > 0) {
                        for (int i = 0; i < bookInfoList.size(); ++i) {
                            BookHolder bookInfo = bookInfoList.get(i);
                            if (bookInfo != null) {
                                String itemPath = bookInfo.path;
                                if (filePath.equals(itemPath)) {
                                    return true;
                                }
                            }
                        }
                    }
                } else {
                    BookHolder bookInfo = shelfItem.book;
                    if (bookInfo != null) {
                        String itemPath = bookInfo.path;
                        if (filePath.equals(itemPath)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public static class CloudData {
        /**
         * The short JSON names a and b are used in the cache file written by saveCloudCache and
         * read by loadCloudCache.
         */
        @JSONField(name = "a")
        public String body;
        @JSONField(name = "b")
        public String message;
        /**
         * Never written to the cache file; loadCloudCache sets it so that the dialog result knows
         * whether the deferred autoSync is still owed.
         */
        @JSONField(serialize = false)
        public boolean fromCache;
    }

    /**
     * Used only inside mergeShelfItems to remember which folder a local book belongs to, so the
     * book can be taken out of that folder's list when a cloud entry claims it.
     */
    public static class FolderBookRef {
        public String folderId;
        public BookHolder book;
    }

    /**
     * One shelf entry as stored and as exchanged with the server. book is used for single entries,
     * and folder is filled only for type 2 entries when a backup is built or when the entry comes
     * from cloud data.
     */
    public static class ShelfItem {
        @JSONField(name = "item")
        public app.bookshelf.listener.ShelfItem item;
        @JSONField(name = "book")
        public BookHolder book;
        @JSONField(name = "folder")
        public ArrayList<BookHolder> folder;

        @Override
        public int hashCode() {
            return Objects.hash(item, book, folder);
        }
    }

    /**
     * With loginSucc true an upload runs only when today differs from the stored date and the
     * store's valid book count reaches the configured threshold. A missing threshold and a
     * threshold of 0 both become Integer.MAX_VALUE, which turns automatic uploads off. For
     * example, threshold 20, 25 valid books and a stored date of yesterday lead to an upload. With
     * loginSucc false the upload always runs after the login check.
     */
    public void autoSync(final boolean loginSucc) {
        syncing = false;
        // buildBackupJson walks shelfItems, so an empty or missing model is loaded from the store
        // first.
        if (shelfItems == null || shelfItems.size() == 0)
            reloadFromStore();
        boolean upload = true;
        if (loginSucc) {//自动上传 一天一次，书籍数达到一定数量
            String today = DATE.getDateYMD();
            String username = Account.getInstance().getUserName();
            String last = SPHelperTemp.getInstance().getString(username + "_" + AUTO_SYNC_BOOK_DATE_KEY, "");
            int autoUploadNum = SPHelper.getInstance().getInt("KEY_ALDAREL_AUTO_UPLOAD_NUM", Integer.MAX_VALUE);
            if (autoUploadNum == 0) {
                autoUploadNum = Integer.MAX_VALUE;
            }
            if (today.equals(last) || store.getValidBookCount() < autoUploadNum)
                upload = false;
        }
        if (upload) {
            if (loginSucc) {
                // Automatic uploads are skipped when there is no session, without prompting for a
                // login.
                boolean hasSession = Account.getInstance().hasSession();
                if (hasSession)
                    uploadBackup(loginSucc);
            } else
                LoginLauncher.runIfLoggedIn(APP.getCurrActivity(), new Runnable() {
                    @Override
                    public void run() {
                        uploadBackup(loginSucc);
                    }
                }, 0, 500, false, LauncherByType.Cloud);
        }
    }

    public final void uploadBackup(final boolean loginSucc) {
        // Nothing is sent when the store has no valid books; only a manual backup tells the user.
        if (store.getValidBookCount() == 0) {
            if (!loginSucc)
                APP.showToast(R.string.bookshelf_sync_book_empty);
            return;
        }
        byte[] bookData = null;
        if (!loginSucc) {
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("page_type", "backup");//书籍备份
            params.put("cli_res_type", "backup");//点击-书籍备份
            params.put("status", "begin");//书籍备份-开始
            BEvent.clickEvent(params, true, null);
        }

        // Null when no entry has a non-zero book id, and then no request is sent; the begin event
        // of a manual backup has already been logged at this point.
        String bookDataStr = buildBackupJson();
        if (bookDataStr == null)
            return;
        try {
            bookData = ZipExtractor.compress(bookDataStr.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            LOG.E("log", e1.getMessage());
        }
        String url = URL.appendURLParam(URL.URL_BOOKSHELF_UPLOAD) + SYNC_URL_SUFFIX;
        MediaType mediaType = MediaType.parse("application/octet-stream");
        RequestBody body = RequestBody.create(mediaType, bookData);

        // The compressed JSON goes in a form part named "file", and the signed parameters are
        // added below as plain form fields.
        MultipartBody.Builder multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("file", "a.gzip", body);
        // The MD5 of the compressed bytes is sent as fileSign. AccountAuthBase.signParams then
        // adds its own entries to the same map, and every entry becomes a form field.
        String sign = MD5.fileMD5(new ByteArrayInputStream(bookData));
        ArrayMap<String, String> params = new ArrayMap<>();
        String username = Account.getInstance().getUserName();
        // Returns without sending or telling the user when the signature or the user name is
        // empty.
        if (TextUtils.isEmpty(sign) || TextUtils.isEmpty(username)) {
            return;
        }
        params.put("fileSign", sign);
        params.put("usr", username);
        AccountAuthBase.signParams(params);
        for (String key : params.keySet()) {
            multipartBody.addFormDataPart(key, params.get(key));
        }

        // create request

        Request request = new Request.Builder()
                .url(url)
                .post(multipartBody.build())
                .build();
        // create okhttp client
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
        Call call = client.newCall(request);
        // enqueue returns at once and both callbacks run later on an OkHttp background thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!loginSucc) {
                    APP.hideProgressDialog();
                    APP.showToast(R.string.online_net_error_tip);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Manual backup: the server code picks the success toast or shows the server's msg
                // text, and the finish event is logged even when the JSON cannot be parsed.
                if (!loginSucc) {
                    try {
                        APP.hideProgressDialog();
                        JSONObject o = new JSONObject(response.body().string());
                        int code = o.optInt("code");
                        if (code == 0) {
                            APP.showToast(R.string.bookshelf_sync_backup_success);
                        } else
                            APP.showToast(o.optString("msg"));
                    } catch (JSONException e) {
                        LOG.E("log", e.getMessage());
                    }
                    ArrayMap<String, String> params = new ArrayMap<>();
                    params.put("page_type", "backup");//书籍备份
                    params.put("cli_res_type", "backup");//点击-书籍备份
                    params.put("status", "finish");//书籍备份结束
                    BEvent.clickEvent(params, true, null);
                } else {
                    try {
                        // Automatic backup: today's date is stored only for an HTTP success with
                        // code 0, so a failed upload is tried again by the next autoSync on the
                        // same day.
                        if (response.isSuccessful() && new JSONObject(response.body().string()).optInt("code") == 0) {
                            SPHelperTemp.getInstance().setString(Account.getInstance().getUserName() + "_" + AUTO_SYNC_BOOK_DATE_KEY, DATE.getDateYMD());
                        }
                    } catch (JSONException e) {
                        LOG.E("log", e.getMessage());
                    } finally {
                        response.close();
                    }
                }
            }
        });
        // Shown right after the request is queued, before any result is known.
        if (!loginSucc)
            APP.showToast(APP.getString(R.string.bookshelf_sync_backuping));
    }

    /**
     * Reads the listing cached by saveCloudCache, passes it through Util.encrypt, the same call
     * used when it was written, and parses it. The file is deleted after a read that does not
     * throw, so the listing is taken off disk once.
     */
    public void loadCloudCache() {
        try {
            String data = FILE.read(PATH.getCloudCachePath());
            cloudData = JSON.parseObject(Util.encrypt(data), CloudData.class);
            if (cloudData != null)
                cloudData.fromCache = true;
            FILE.delete(PATH.getCloudCachePath());
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }
        // When no listing is waiting, the automatic upload runs now. Otherwise it waits, and the
        // dialog result or restoreFromCloud starts it once the cached listing is handled.
        if (cloudData == null)
            autoSync(true);
    }

    /** 加载书架数据到内存 */
    public void reloadFromStore() {
        synchronized (lock) {
            // Cleared before the read and set again by markLoaded, so a change made while this
            // reload reads is not lost; true means a reload is due.
            loaded = false;// 已加载，无需重新加载
            // The three fields are assigned one after another; only callers that also hold lock
            // see them change together.
            store.reload();
            shelfItems = store.getShelfItems();
            folderBooks = store.getFolderBooks();
            recentItems = store.getRecommendItems();
        }
    }

    /**
     * Reuses the existing list by clearing it. filterDuplicates trims the caller's list in place
     * before it is copied in. Message 10114 is always sent, even when nothing is left.
     */
    public void setRecommendItems(List<ShelfItem> recommends) {
        if (recommendItems == null) {
            recommendItems = new ArrayList<>();
        } else
            recommendItems.clear();
        if (recommends != null) {
            filterDuplicates(recommends);
            recommendItems.addAll(recommends);
        }
        // The two feed placeholders are rebuilt only when there are recommendations; with none,
        // feedItems keeps its old contents, but hasRecommend is then false and getItemAt never
        // reaches them.
        if (recommendItems.size() > 0) {
            if (feedItems == null) {
                feedItems = new CopyOnWriteArrayList<>();
            }
            feedItems.clear();
            ShelfItem slot1 = new ShelfItem();
            slot1.book = new BookHolder();
            slot1.item = new app.bookshelf.listener.ShelfItem();
            slot1.item.type = 7;
            ShelfItem slot2 = new ShelfItem();
            slot2.book = new BookHolder();
            slot2.item = new app.bookshelf.listener.ShelfItem();
            slot2.item.type = 8;
            feedItems.add(slot1);
            feedItems.add(slot2);
        }
        APP.sendEmptyMessage(10114);
    }

    /**
     * The order matters: loadCloudCache may start an automatic upload, the first reload gives
     * pickRecommendItems the current shelf, the old recommended books are replaced in the store,
     * and the second reload makes the new ones part of shelfItems before their downloads start.
     * Message 10113 is sent at the end, even when nothing was picked.
     */
    public void mergeAndSave(List<ShelfItem> items) {
        loadCloudCache();
        reloadFromStore();
        // 生成该轮推广推荐书籍列表
        List<ShelfItem> list = pickRecommendItems(items);

        // 先删除上一次推广推荐书籍再添加这次的推广推荐书籍
        store.deleteLastRecommendBooks();
        store.insertRecommendBooks(list);
        reloadFromStore();
        if (list != null && list.size() > 0) {
            ShelfRecLoader loader = new ShelfRecLoader();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null) {
                    loader.downloadBook(list.get(i).book);
                }
            }
        }
        APP.sendEmptyMessage(10113);
    }

    // 防止重复书籍数据
    public final void filterDuplicates(List<ShelfItem> books) {
        if (books == null || books.isEmpty()) {
            return;
        }
        synchronized (BookshelfSyncManager.class) {
            Set<Integer> bookIds = new HashSet<>();
            if (shelfItems != null) {
                for (ShelfItem shelfItem : shelfItems) {
                    if (shelfItem != null && shelfItem.book != null && shelfItem.book.bookId > 0) {
                        bookIds.add(shelfItem.book.bookId);
                    }
                }
                if (folderBooks != null) {
                    for (Map.Entry<String, CopyOnWriteArrayList<BookHolder>> entry : folderBooks.entrySet()) {
                        CopyOnWriteArrayList<BookHolder> bookInfoList = entry.getValue();
                        if (bookInfoList != null) {
                            for (BookHolder bookInfo2 : bookInfoList) {
                                if (bookInfo2 != null && bookInfo2.bookId > 0) {
                                    bookIds.add(bookInfo2.bookId);
                                }
                            }
                        }
                    }
                }
                LOG.D("FeedRecommendBook", "filterRecommendFeedShelfList 去重前size " + books.size());
                Iterator<ShelfItem> iterator = books.iterator();
                while (iterator.hasNext()) {
                    ShelfItem book = iterator.next();
                    if (book != null && book.book != null && bookIds.contains(book.book.bookId)) {
                        LOG.D("FeedRecommendBook", "filterRecommendFeedShelfList: 去重书籍id " + book.book.bookId + " 书籍名 " + book.book.name);
                        iterator.remove();
                    }
                }
                LOG.D("FeedRecommendBook", "filterRecommendFeedShelfList 去重后size " + books.size());
                // For example, 8 candidates with one duplicate leave 7; 7 % 3 is 1, so the last
                // one is removed and 6 remain.
                int count = books.size() % 3;
                for (int i = 0; i < count; i++) {
                    books.remove(books.size() - 1);
                }
                LOG.D("FeedRecommendBook", "filterRecommendFeedShelfList 与3取余后size " + books.size());
            }
        }
    }

    public List<ShelfItem> getRecommendList() {
        return recommendItems;
    }

    /**
     * Builds the set of ids already on the shelf from loaded folders and type 1 entries, leaving
     * out ids that RecommendBookManager.getBookIds lists, so books that are already recommended
     * can be chosen again. Returns candidates in order with a positive id outside that set,
     * stopping at SLOT_COUNT. For example, candidates 5, 7, 9 with 7 on the shelf give [5, 9].
     */
    public final List<ShelfItem> pickRecommendItems(List<ShelfItem> items) {
        List<ShelfItem> list = new ArrayList<>();
        if (items != null && items.size() > 0) {
            // Creates an empty list so the loop below works before anything has been loaded.
            if (shelfItems == null)
                shelfItems = new CopyOnWriteArrayList<>();
            HashSet<Integer> ids = new HashSet<>();
            int[] recommendBookIds = RecommendBookManager.getBookIds();
            if (folderBooks != null) {
                for (String key : folderBooks.keySet()) {
                    CopyOnWriteArrayList<BookHolder> books = folderBooks.get(key);
                    // The direction of the loop does not matter; the ids only go into a set.
                    for (int i = books.size() - 1; i >= 0; i--)
                        if (!CollectionUtils.contains(recommendBookIds, books.get(i).bookId))
                            ids.add(books.get(i).bookId);
                }
            }
            for (ShelfItem item : shelfItems) {
                if (item.item.type == 1) {
                    if (!CollectionUtils.contains(recommendBookIds, item.book.bookId))
                        ids.add(item.book.bookId);
                }
            }
            for (ShelfItem item : items) {
                if (item != null && item.book != null && item.book.bookId > 0 && !ids.contains(item.book.bookId)) {
                    list.add(item);
                    if (list.size() >= SLOT_COUNT) {
                        return list;
                    }
                }
            }
        }
        return list;
    }

    /**
     * Recommendations count only when the list is non-empty, ShelfCache reports normal mode and
     * RecommendBookManager has shelf recommendations enabled; getItemCount and getItemAt read this
     * to decide whether any extra positions exist.
     */
    public boolean hasRecommend() {
        if (recommendItems == null || recommendItems.size() <= 0 || ShelfCache.getInstance().isNotNormalMode() ||
                !RecommendBookManager.getInstance().isShelfRecommendEnabled()) {
            return false;
        }
        return true;
    }

    public void refreshIfNeeded() {
        // loaded is true until reloadFromStore clears it, so this reloads only after markLoaded or
        // on the first use.
        if (loaded) {
            reloadFromStore();
            PriceRemindManager.getInstance().refreshRemindState();
        }
    }

    /**
     * 清除云同步缓存，非云同步触发时开始同步
     */
    public void onLaunch(LauncherByType launcherByType) {
        clearCloudCache();
        if (launcherByType != LauncherByType.Cloud)
            startSync(true);
    }

    public void clearDismissed() {
        dialogDismissed = false;
    }

    /**
     * dialogDismissed is set first, so any later download opens its dialog directly. If
     * GlobalFieldRely denies dialogs, cloudData stays in place for a later call. The fromCache
     * flag decides whether the dialog result runs the delayed autoSync.
     */
    public void resumePendingSync() {
        dialogDismissed = true;
        if (cloudData != null) {
            if (GlobalFieldRely.isDenyDialogShow()) {
                return;
            }
            showRestoreDialog(cloudData.message, cloudData.body, cloudData.fromCache, true);
            clearCloudCache();
        }
    }

    /** 标记需要重新加载书架 */
    public void markLoaded() {
        loaded = true;
    }

    /** 清除云同步缓存 */
    public void resetState() {
        clearCloudCache();
    }

    /** 读取文件夹到内存 */
    public CopyOnWriteArrayList<BookHolder> loadFolder(final String folderId) {
        // The fresh query result replaces the cached list for this key; when folderBooks is still
        // null, the list is returned without being kept.
        synchronized (lock) {
            CopyOnWriteArrayList<BookHolder> books = store.queryBooksByClass(folderId);
            if (folderBooks != null)
                folderBooks.put(folderId, books);
            return books;
        }
    }

    /** 耗时操作 */
    public boolean isFineBook(String filePath) {
        // Measures how long the LayoutCore property lookup takes and logs it; returns false when
        // no property comes back for the path.
        long end, begin = System.currentTimeMillis();
        Book_Property property = LayoutCore.getFileBookProperty(filePath);
        end = System.currentTimeMillis() - begin;
        LOG.E("isFineBook", "耗时 " + end);
        if (property != null)
            return property.isFineBookNotFromEbk;
        else
            return false;
    }

    /**
     * Stores "all#read#percent#newBook#text", and getReadProgressText shows only text. Text is
     * chosen as follows. A book with a non-zero id that is not a recommendation gets the finish or
     * new mark when newBook, otherwise the chapter format with read + 1. Any other book gets the
     * finish mark when newBook, else getProgressText. For example, all=100, read=9, percent=0.1,
     * newBook=false, id=5 stores "100#9#0.1#false#" followed by TEXT_READ_TO_CHAPTER formatted
     * with 10.
     */
    public void saveReadStatus(int bookId, String bookKey,
                               int all, int read, float percent, boolean newBook
            , boolean recommend, boolean autoDowanloadZip) {
        if (StringUtil.isEmpty(bookKey))
            return;
        String key = readStatusKey(bookKey);
        StringBuilder sb = new StringBuilder();
        sb.append(all).append("#").append(read).append("#").append(percent).append("#").append(newBook).append("#");
        if (!recommend && bookId != 0)
            if (newBook)
                sb.append(autoDowanloadZip ? BookImageView.TEXT_READ_FINISH : BookImageView.TEXT_READ_NEW);
            else
                sb.append(String.format(BookImageView.TEXT_READ_TO_CHAPTER, read + 1));
        else
            sb.append(newBook ? BookImageView.TEXT_READ_FINISH : getProgressText(percent, autoDowanloadZip, bookId == 0));
        BookReadStatusPrefs.getInstance().putStringSafely(key, sb.toString());
    }

    /**
     * At 1 or above it returns a finish or new mark, and at 0 or below the never-read mark. In
     * between, the value is clamped to 0.001..0.999 and cut down to one decimal percent. For
     * example, 0.12345 gives floor(123.45) / 10 = 12.3, so "12.3" is put into TEXT_READ_TO and
     * followed by "%"; 0.0004 shows 0.1 and 0.9996 shows 99.9.
     */
    public final String getProgressText(float percent, boolean hasTwo, boolean recommend) {
        StringBuilder sb = new StringBuilder();
        if (percent >= 1) {
            if (recommend)
                sb.append(BookImageView.TEXT_READ_FINISH);
            else
                sb.append(hasTwo ? BookImageView.TEXT_READ_FINISH : BookImageView.TEXT_READ_NEW);
        } else if (percent <= 0) {
            sb.append(BookImageView.TEXT_NEVER_READ);
        } else {
            //小于0.1%则显示0.1%
            if (percent < 0.001f)
                percent = 0.001f;

            if (percent > 0.999f) {
                percent = 0.999f;
            }

            //显示百分比
            float d = (float) (Math.floor(percent * 1000) / 10);
            // Locale.CHINA fixes the decimal separator as '.', whatever the device locale.
            String str = String.format(Locale.CHINA, "%.1f", d);
            sb.append(String.format(BookImageView.TEXT_READ_TO, str)).append("%");
        }
        return sb.toString();
    }

    /**
     * Hashes "read_status_" + key with MD5, so a path and a stringified book id both map to
     * fixed-length preference keys; every reader and writer of read status goes through this.
     */
    public final String readStatusKey(String key) {
        StringBuilder sb = new StringBuilder();
        sb.append("read_status_").append(key);
        return MD5.md5(sb.toString());
    }

    /**
     * Returns the last '#' segment of the stored status, so "100#9#0.1#false#X" yields "X". The
     * "####" mark is checked first because splitting it on '#' gives an empty array, which would
     * fall through to "". isListen only picks between the never-listened and never-read texts.
     */
    public String getReadProgressText(String bookKey, boolean isListen) {
        if (StringUtil.isEmpty(bookKey))
            return "";
        BookReadStatusPrefs sp = BookReadStatusPrefs.getInstance();
        String status = sp.getString(readStatusKey(bookKey), "");
        if (StringUtil.isEmpty(status))
            return "";
        if (BookshelfSyncManager.EMPTY_CHAPTER_MARK.equals(status)) {//####显示未听,未读
            return isListen ? BookImageView.TEXT_NEVER_LISTEN : BookImageView.TEXT_NEVER_READ;
        }
        String[] items = status.split("#");
        if (items.length > 0) {
            return items[items.length - 1];
        }
        return "";
    }

    /**
     * True when a status is stored for the key or when a shelf book has this key as its path.
     */
    public boolean hasReadStatus(String bookKey) {
        if (StringUtil.isEmpty(BookReadStatusPrefs.getInstance().getString(readStatusKey(bookKey), ""))
                && !containsBook(bookKey))
            return false;
        return true;
    }

    public void removeReadStatus(String bookKey) {
        BookReadStatusPrefs.getInstance().remove(readStatusKey(bookKey));
    }

    /**
     * Stores "total#last#text". The text is the new mark once last >= total, otherwise
     * TEXT_CARTOON_NOT_READ formatted with the chapters left; total 50 and last 47 give 3.
     */
    public void saveChapterStatus(String bookName, String bookKey, int totalChapter, int lastChapterIndex) {
        if (StringUtil.isEmpty(bookKey))
            return;
        String key = readStatusKey(bookKey);
        StringBuilder sb = new StringBuilder();
        sb.append(totalChapter).append("#").append(lastChapterIndex).append("#");
        sb.append(lastChapterIndex >= totalChapter ? BookImageView.TEXT_READ_NEW : String.format(BookImageView.TEXT_CARTOON_NOT_READ, totalChapter - lastChapterIndex));
        BookReadStatusPrefs.getInstance().putStringSafely(key, sb.toString());
    }

    public final int getRecommendSlots() {
        return recommendItems != null && recommendItems.size() > 0 ? SLOT_COUNT : 0;
    }

    /**
     * Creates the parent directory first so the write has a place to go; the JSON uses the short
     * names a and b from CloudData, and fromCache is left out.
     */
    public void saveCloudCache() {
        if (cloudData != null) {
            File file = new File(PATH.getCloudCachePath());
            file.getParentFile().mkdirs();
            FILE.writeFile(Util.encrypt(JSON.toJSONString(cloudData)).getBytes(), PATH.getCloudCachePath());
        }
    }

    /**
     * Writes the "####" mark only when nothing is stored yet, so existing progress is never
     * overwritten.
     */
    public void ensureReadStatus(String bookKey) {
        if (StringUtil.isEmpty(bookKey))
            return;
        BookReadStatusPrefs sp = BookReadStatusPrefs.getInstance();
        String key = readStatusKey(String.valueOf(bookKey));
        String status = sp.getString(key, "");
        if (StringUtil.isEmpty(status))
            BookReadStatusPrefs.getInstance().putStringSafely(key, BookshelfSyncManager.EMPTY_CHAPTER_MARK);
    }

    /**
     * Positions run as: shelf entries, then with recommendations on the cover item (only when the
     * shelf is empty), the first feed item, the recommended books, and the second feed item last.
     * With 4 shelf entries and 3 recommendations the count is 9: 0-3 shelf, 4 feed, 5-7
     * recommended books 0-2, 8 feed. With an empty shelf and 3 recommendations: 0 cover, 1 feed,
     * 2-4 recommended books, 5 feed. Any Throwable is logged and null is returned.
     */
    public ShelfItem getItemAt(int position) {
        try {
            if (shelfItems == null || position < 0 || position >= getItemCount())
                return null;

            if (position < shelfItems.size()) {
                return shelfItems.get(position);
            }

            if (!hasRecommend())
                return null;

            // getRecommendCount is 1 only when the shelf is empty, so this matches position 0 and
            // only in that case.
            if (getRecommendCount() > 0 && position == getRecommendCount() - 1) {
                return getCoverItem();
            }

            if (position == shelfItems.size() + getRecommendCount()) {
                return feedItems != null && feedItems.size() == 2 ? feedItems.get(0) : null;
            }

            if (position == getItemCount() - 1) {
                return feedItems != null && feedItems.size() == 2 ? feedItems.get(1) : null;
            }
            // The subtracted 1 skips the first feed item, which sits between the shelf and the
            // recommended books.
            int index = position - shelfItems.size() - getRecommendCount() - 1;
            if (recommendItems != null && recommendItems.size() > index)
                return recommendItems.get(index);
            return null;
        } catch (Throwable e) {
            LOG.e(e);
        }
        return null;
    }

    /**
     * One position is reserved for the cover item only when recommendations are shown on an empty
     * shelf.
     */
    public final int getRecommendCount() {
        return hasRecommend() && (shelfItems == null || shelfItems.size() == 0) ? 1 : 0;
    }

    /** 本地书籍列表 */
    public CopyOnWriteArrayList<ShelfItem> getShelfItems() {
        // An empty list is created so callers never get null; the next reloadFromStore replaces
        // it.
        if (shelfItems == null)
            shelfItems = new CopyOnWriteArrayList<>();
        return shelfItems;
    }

    /**
     * A single shared placeholder with item type 9 and an empty book, created on first use.
     */
    public final ShelfItem getCoverItem() {
        if (coverItem == null) {
            coverItem = new ShelfItem();
            coverItem.book = new BookHolder();
            coverItem.item = new app.bookshelf.listener.ShelfItem();
            coverItem.item.type = 9;
        }
        return coverItem;
    }

    public ShelfItem getRecentItemAt(int pos) {
        if (recentItems != null && pos >= 0 && pos < recentItems.size())
            return recentItems.get(pos);
        return null;
    }

    /**
     * Shelf size plus, when recommendations are shown, the cover position, SLOT_COUNT feed
     * positions and the number of recommended books; 4 shelf entries and 3 recommended books give
     * 4 + 0 + 2 + 3 = 9.
     */
    public int getItemCount() {
        int count = shelfItems == null ? 0 : shelfItems.size();
        if (hasRecommend())
            count += getRecommendCount() + getRecommendSlots() + (recommendItems != null ? recommendItems.size() : 0);
        return count;
    }

    public CopyOnWriteArrayList<BookHolder> getFolderBooksByKey(String key) {
        return folderBooks == null ? null : folderBooks.get(key);
    }

    public int getRecentCount() {
        return recentItems == null ? 0 : recentItems.size();
    }

    /** 计入了文件夹内的书籍数量 */
    public int countBooks() {
        // A type 2 entry adds the size of its loaded folder list, or 0 when that folder is not
        // loaded; every other non-null entry adds 1.
        if (shelfItems == null)
            return 0;
        int count = 0;
        for (ShelfItem item : shelfItems) {
            if (item == null || item.item == null)
                continue;
            app.bookshelf.listener.ShelfItem shelfItem = item.item;
            if (shelfItem.type == 2) {
                CopyOnWriteArrayList<BookHolder> books = getFolderBooksByKey(shelfItem.name);
                if (books != null)
                    count += books.size();
            } else
                count++;
        }
        return count;
    }

    /**
     * Returns true at the first book whose isFinished() is false, looking at top-level books and
     * at the books of type 2 entries taken from folderBooks.
     */
    public boolean hasUnsyncedBooks() {
        if (shelfItems == null)
            return false;
        for (ShelfItem shelfItem : shelfItems) {
            if (shelfItem == null || shelfItem.item == null)
                continue;
            app.bookshelf.listener.ShelfItem item = shelfItem.item;
            if (item.type == 2) {
                for (BookHolder bookInfo2 : getFolderBooksByKey(item.name))
                    if (!bookInfo2.isFinished())
                        return true;
            } else if (!shelfItem.book.isFinished())
                return true;
        }
        return false;
    }

    /**
     * Empty text and anything Float.parseFloat rejects both give 0.
     */
    public final float parseFloatOrZero(String str) {
        if (StringUtil.isEmpty(str))
            return 0;
        try {
            return Float.parseFloat(str);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Keeps type 2 entries with at least one book of non-zero id, with only those books, and other
     * entries whose book id is non-zero. It returns null when nothing qualifies. The JSON is
     * passed through Util.encrypt before it is compressed for upload. shelfItems must not be null.
     */
    public final String buildBackupJson() {
        ArrayList<ShelfItem> items = new ArrayList<>();
        for (int i = 0; i < shelfItems.size(); i++) {
            ShelfItem shelfItem = shelfItems.get(i);
            app.bookshelf.listener.ShelfItem item = shelfItem.item;
            if (item.type == 2) {
                CopyOnWriteArrayList<BookHolder> folderBooks = this.folderBooks.get(item.name);
                if (folderBooks != null) {
                    ArrayList<BookHolder> folder = new ArrayList<>();
                    for (int j = 0; j < folderBooks.size(); j++) {
                        if (folderBooks.get(j).bookId != 0) {
                            folder.add(folderBooks.get(j));
                        }
                    }
                    if (folder.size() > 0) {
                        // The filtered list is stored on the live shelf entry, so it stays in the
                        // model after the backup.
                        shelfItem.folder = folder;
                        items.add(shelfItem);
                    }
                }
            } else if (shelfItem.book.bookId != 0) {
                items.add(shelfItem);
            }
        }
        if (items.size() == 0)
            return null;
        return Util.encrypt(JSON.toJSONString(items));
    }

    /**
     * Returns "" for a non-zero type that isSupportedType rejects. For types other than 26 and 27,
     * a book counts as never read when its resource type is special and its cartoon info is empty
     * or its first open position is 0, or, for other books, when progress parses to 0 and there is
     * no cartoon info. Otherwise the stored status is looked up by book id for types 26 and 27 and
     * by path for the rest.
     */
    public String getBookStatusText(BookHolder bookInfo) {
        if (bookInfo == null) {
            return "";
        }
        int bookType = bookInfo.type;
        boolean isSpecialBook = getInstance().isSpecialType(bookType);
        int docID = bookInfo.bookId;
        String key = bookInfo.path;
        if (bookType != 0 && !getInstance().isSupportedType(bookType)) {
            return "";
        }
        if (bookType != 27 && bookType != 26) {
            if (CartoonBookUtil.isSpecialType(bookInfo.resourceType)) {
                // 漫画没有阅读信息或未找到阅读位置，显示未读
                if (StringUtil.isEmpty(bookInfo.cartoonInfo)) {
                    return BookImageView.TEXT_NEVER_READ;
                }
                if (CartoonBookUtil.parseOpenPosition(bookInfo.cartoonInfo)[0] == 0) {
                    return BookImageView.TEXT_NEVER_READ;
                }
            } else if (parseFloatOrZero(bookInfo.progressValue) == 0 && StringUtil.isEmpty(bookInfo.cartoonInfo)) {
                // 说明书籍没阅读过，阅读状态显示未读
                return BookImageView.TEXT_NEVER_READ;
            }
        }
        return getReadProgressText(isSpecialBook ? String.valueOf(docID) : key, isSpecialBook);
    }

    /**
     * Looks up the chapter title saved by saveChapterName under the same key scheme:
     * "chapterNameKey" + the hashed path when the id is 0, else + the id. Returns null when
     * nothing is stored, otherwise the title after the "已读至 " prefix.
     */
    public String getReadPositionText(BookHolder bookInfo) {
        String position;
        if (bookInfo == null) {
            return null;
        }
        int bookId = bookInfo.bookId;
        if (bookId == 0) {
            String key = readStatusKey(bookInfo.path);
            position = BookReadStatusPrefs.getInstance().getString("chapterNameKey" + key, "");
        } else {
            position = BookReadStatusPrefs.getInstance().getString("chapterNameKey" + bookId, "");
        }
        if (TextUtils.isEmpty(position)) {
            return null;
        }
        position = "已读至 " + position;
        return position;
    }

    /** 获取最后阅读的章节 */
    public String getChapterName(BookHolder bookInfo2) {
        if (bookInfo2 == null) {
            return null;
        }
        int bookId = bookInfo2.bookId;
        // Reads TmpBookPrefs under the id-only key, while saveChapterName writes to
        // BookReadStatusPrefs.
        String s = TmpBookPrefs.getInstance().getString("chapterNameKey" + bookId, "");
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        return s;
    }

    /**
     * An empty title changes nothing. Books with id 0 are keyed by the hashed path because they
     * have no id to share.
     */
    public void saveChapterName(int bookId, String title, String bookPath) {
        if (!TextUtils.isEmpty(title)) {
            if (bookId == 0) {
                String key = readStatusKey(bookPath);
                BookReadStatusPrefs.getInstance().putStringSafely("chapterNameKey" + key, title);
            } else {
                BookReadStatusPrefs.getInstance().putStringSafely("chapterNameKey" + bookId, title);
            }
        }
    }

    /**
     * Stores "size#cid#text" under the id key that getBookStatusText uses for types 26 and 27. For
     * other types, cid is matched against chapter ids, with index 0 used when nothing matches; 10
     * chapters with cid at index 6 leave 10 - 6 - 1 = 3. For type 26, cid is treated as a
     * position, so size 10 and cid 7 give 3, and cid >= size gives the listen-new mark. An empty
     * list stores nothing.
     */
    public void saveChapterProgress(int bookId, int bookType, int cid, List<ChapterBean> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        BookReadStatusPrefs sp = BookReadStatusPrefs.getInstance();
        String key = readStatusKey(String.valueOf(bookId));
        StringBuilder sb = new StringBuilder();
        sb.append(items.size()).append("#").append(cid).append("#");
        if (bookType != 26) {
            int index = 0;
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) != null && cid == items.get(i).mChapterId) {
                    index = i;
                    break;
                }
            }
            if (index == items.size() - 1) {
                sb.append(BookImageView.TEXT_LISTEN_NEW);
            } else {
                sb.append(String.format(BookImageView.TEXT_VOICE_CHAPTER_NOT_LISTEN, items.size() - index - 1));
            }
        } else {
            if (cid >= items.size()) {
                sb.append(BookImageView.TEXT_LISTEN_NEW);
            } else {
                sb.append(String.format(BookImageView.TEXT_VOICE_CHAPTER_NOT_LISTEN, items.size() - cid));
            }
        }
        sp.putStringSafely(key, sb.toString());
    }

    public boolean isDefaultTheme2() {
        return ThemeManager.getInstance().isDefaultTheme() && ThemeManager.getInstance().isDefaultSkin();
    }

    /**
     * Clears the in-memory listing and deletes the cache file together, so neither loadCloudCache
     * nor resumePendingSync can bring it back.
     */
    public void clearCloudCache() {
        cloudData = null;
        FILE.delete(PATH.getCloudCachePath());
    }

    /**
     * On a non-empty shelf the dialog offers result 2 (merge, TYPE_NONE), result 3 (TYPE_FOLDER)
     * or result 1 (cancel). On an empty shelf after login only result 3 restores. On an empty
     * shelf during a manual sync the restore starts at once, with no dialog. The shelf is reloaded
     * first so an unloaded model is not mistaken for an empty one.
     */
    public final void showRestoreDialog(final String msg, final String alreBex, final boolean cache, final boolean loginSucc) {
        if (shelfItems == null || shelfItems.size() == 0)
            reloadFromStore();
        CloudRestoreDialog dialog = new CloudRestoreDialog();
        if (shelfItems != null && shelfItems.size() != 0) {// 书架不为空
            // Both flags stay set until the dialog result arrives; meanwhile tryAttachCallback
            // holds back the update dialog.
            shelfSyncShowing = true;
            GlobalFieldRely.isShowShelfSync = true;
            dialog.showRestoreDialog(true, msg, new CloudRestoreDialog.ResultCallback() {
                @Override
                public void onResult(int result) {
                    boolean restore = false;
                    String restoreResult = "";
                    if (result == 2) {
                        restore = true;
                        restoreResult = "hold";
                        restoreFromCloud(alreBex, TYPE_NONE, cache, loginSucc);//恢复
                    } else if (result == 3) {
                        restore = true;
                        restoreFromCloud(alreBex, TYPE_FOLDER, cache, loginSucc);//恢复
                        restoreResult = "empty";
                    } else if (result == 1) {
                        restoreResult = "cancel";
                    }
                    // A cached listing kept the automatic upload from running in loadCloudCache,
                    // so if the user does not restore it runs here; after a restore,
                    // restoreFromCloud runs it instead.
                    if (!restore && cache)
                        autoSync(true);
                    logShelfEvent(loginSucc, restoreResult, "同步书籍备份弹窗1");
                    shelfSyncShowing = false;
                    GlobalFieldRely.isShowShelfSync = false;
                    if (pendingCallback != null) {
                        pendingCallback.show();
                        pendingCallback = null;
                    }

                    // 弹窗消失后 判断是否弹出自动订阅弹窗
                    if (APP.getCurrActivity() != null && APP.getCurrActivity() instanceof ActivityBase) {
                        ActivityBase activityBase = (ActivityBase) APP.getCurrActivity();
                        if (activityBase.getCoverFragmentManager().getTopFragment() == null) {
                            return;
                        }
                        if (activityBase.getCoverFragmentManager().getTopFragment() instanceof MainTabFragment) {
                            MainTabFragment fragment = (MainTabFragment) activityBase.getCoverFragmentManager().getTopFragment();
                            if (fragment.getCurrentFragment() instanceof BookShelfFragment) {
                                ((BookShelfFragment) fragment.getCurrentFragment()).showAutoSubscribeDialog();
                            }
                        }
                    }
                }
            }, null);
            // The exposure event is logged as soon as the dialog is requested, before the user
            // answers.
            ArrayMap<String, String> statParams = new ArrayMap<>();
            statParams.put("page_type", loginSucc ? "bookshelf-书架" : "backup_set-书籍备份设置页面");//书架/书籍备份设置页面
            statParams.put("page_name", loginSucc ? "书架" : "书籍备份设置页面");//书架/书籍备份设置页面
            statParams.put("cli_res_type", "expose");//曝光
            statParams.put("block_type", "window");// 弹窗
            statParams.put("block_name", "同步书籍备份弹窗1");//同步书籍备份弹窗1
            BEvent.showEvent(statParams, true, null);
        } else if (loginSucc) {// 登录 书架为空
            shelfSyncShowing = true;
            GlobalFieldRely.isShowShelfSync = true;
            dialog.showRestoreDialog(false, msg, new CloudRestoreDialog.ResultCallback() {
                @Override
                public void onResult(int result) {
                    boolean restore = false;
                    String restoreResult = "";
                    if (result == 3) {
                        restoreResult = "recovery";
                        restore = true;
                        restoreFromCloud(alreBex, TYPE_FOLDER, cache, loginSucc);//恢复
                    } else if (result == 1) {
                        restoreResult = "cancel";
                    }
                    if (!restore && cache)
                        autoSync(true);
                    logShelfEvent(loginSucc, restoreResult, "同步书籍备份弹窗2");
                    shelfSyncShowing = false;
                    GlobalFieldRely.isShowShelfSync = false;

                    if (pendingCallback != null) {
                        pendingCallback.show();
                        pendingCallback = null;
                    }

                    // 弹窗消失后 判断是否弹出自动订阅弹窗
                    if (APP.getCurrActivity() != null && APP.getCurrActivity() instanceof ActivityBase) {
                        ActivityBase activityBase = (ActivityBase) APP.getCurrActivity();
                        if (activityBase.getCoverFragmentManager().getTopFragment() == null) {
                            return;
                        }

                        if (activityBase.getCoverFragmentManager().getTopFragment() instanceof MainTabFragment) {
                            MainTabFragment fragment = (MainTabFragment) activityBase.getCoverFragmentManager().getTopFragment();
                            if (fragment.getCurrentFragment() instanceof BookShelfFragment) {
                                ((BookShelfFragment) fragment.getCurrentFragment()).showAutoSubscribeDialog();
                            }
                        }
                    }
                }
            }, null);
            ArrayMap<String, String> statParams = new ArrayMap<>();
            statParams.put("page_type", loginSucc ? "bookshelf-书架" : "backup_set-书籍备份设置页面");//书架/书籍备份设置页面
            statParams.put("page_name", loginSucc ? "书架" : "书籍备份设置页面");//书架/书籍备份设置页面
            statParams.put("cli_res_type", "expose");//曝光
            statParams.put("block_type", "window");// 弹窗
            statParams.put("block_name", "同步书籍备份弹窗2");//同步书籍备份弹窗2
            BEvent.showEvent(statParams, true, null);
        } else {//立即恢复，不弹窗
            restoreFromCloud(alreBex, TYPE_FOLDER, cache, loginSucc);//恢复
        }
        // The cache is cleared while the dialog may still be open; the callbacks keep their own
        // copy of the download address, so the restore still works.
        clearCloudCache();
    }

    /**
     * Logs the user's choice together with the page fields that tell the shelf page (loginSucc)
     * from the backup settings page.
     */
    public final void logShelfEvent(boolean loginSucc, String clickResult, String blockName) {
        ArrayMap<String, String> statParams = new ArrayMap<>();
        statParams.put("cli_res_type", clickResult);//点击结果
        statParams.put("page_type", loginSucc ? "bookshelf-书架" : "backup_set-书籍备份设置页面");//书架/书籍备份设置页面
        statParams.put("page_name", loginSucc ? "书架" : "书籍备份设置页面");//书架/书籍备份设置页面
        statParams.put("block_type", "window");// 弹窗
        statParams.put("block_name", blockName);
        BEvent.clickEvent(statParams, true, null);
    }

    /** 下载云端书架并恢复到本地 */
    public final void restoreFromCloud(String url, final int restoreType, final boolean cache, final boolean loginSucc) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("page_type", "recovery");
        params.put("cli_res_type", "recovery");
        params.put("status", "begin");
        BEvent.clickEvent(params, true, null);
        APP.showToast(R.string.bookshelf_sync_restoring);
        httpChannel = new HttpChannel();
        httpChannel.setListener(new HttpEventListener() {

            @Override
            public void onHttpEvent(BaseHttpRequest request, int event, Object message) {
                if (syncing)
                    return;
                switch (event) {
                    case 6:
                        try {
                            byte[] data = ZipExtractor.decompress((byte[]) message);
                            List<ShelfItem> items = mergeShelfItems(
                                    JSON.parseArray(Util.encrypt(new String(data, "UTF-8")), ShelfItem.class), restoreType);
                            store.restoreShelf(items);
                            reloadFromStore();
                            APP.hideProgressDialog();
                            APP.showToast(loginSucc ? R.string.bookshelf_sync_restore_success_tip2
                                    : R.string.bookshelf_sync_restore_success);
                            // Message 10112 is sent only when dialogDismissed is true.
                            if (dialogDismissed) {
                                APP.sendEmptyMessage(10112);
                            }
                            ArrayMap<String, String> params = new ArrayMap<>();
                            params.put("page_type", "recovery");
                            params.put("cli_res_type", "recovery");
                            params.put("status", "finish");
                            BEvent.clickEvent(params, true, null);
                            // For a cached listing this is the automatic upload that
                            // loadCloudCache postponed, now run on the restored shelf.
                            if (cache) {
                                autoSync(true);
                            }
                        } catch (Exception e) {
                            LOG.E("log", e.getMessage());
                            APP.showToast(loginSucc ? R.string.bookshelf_sync_restore_bookshelf_fail
                                    : R.string.bookshelf_sync_restore_fail);
                        }
                        break;
                    case 0:
                        APP.showToast(loginSucc ? R.string.bookshelf_sync_restore_bookshelf_fail
                                : R.string.bookshelf_sync_restore_fail);
                        break;
                }
            }
        });
        httpChannel.getBytes(url);
    }

    /**
     * Copies the live list into a plain ArrayList, the type ShelfItem.folder needs; null stays
     * null.
     */
    public final ArrayList<BookHolder> toArrayList(CopyOnWriteArrayList<BookHolder> books) {
        if (books == null) {
            return null;
        }
        ArrayList<BookHolder> list = new ArrayList<>();
        for (BookHolder book : books) {
            list.add(book);
        }
        return list;
    }

    /** 合并云端书架与本地书架，同一本书使用本地数据，本地多出的书籍追加到末尾 */
    public final List<ShelfItem> mergeShelfItems(List<ShelfItem> items, int restoreType) {
        // TYPE_FOLDER returns the cloud list unchanged. For any other type, an empty cloud list or
        // a missing local model returns shelfItems itself, so callers must expect either list
        // back.
        if (restoreType == TYPE_FOLDER) {
            return items;
        }
        if (items != null && items.size() != 0 && shelfItems != null) {
            HashMap<String, ArrayList<BookHolder>> cloudFolders = new HashMap<>();
            // 去掉不支持的书籍类型
            for (int i = items.size() - 1; i >= 0; i--) {
                ShelfItem item = items.get(i);
                // Removes cloud books whose type is above 27, drops cloud folders that end up
                // empty and records the rest by name, so local folders with the same name can be
                // joined into them at the end.
                if (item.item.type == 2) {
                    ArrayList<BookHolder> folder = item.folder;
                    for (int j = folder.size() - 1; j >= 0; j--) {
                        if (folder.get(j).type > 27) {
                            folder.remove(j);
                        }
                    }
                    if (folder.size() > 0) {
                        cloudFolders.put(item.item.name, folder);
                    } else {
                        items.remove(i);
                    }
                } else if (item.book.type > 27) {
                    items.remove(i);
                }
            }
            SparseArray<ShelfItem> localBooks = new SparseArray<>(shelfItems.size());
            // folderBooks is read here without a null check, so it must be loaded before a merge
            // of any type other than TYPE_FOLDER.
            SparseArray<FolderBookRef> localFolderBooks = new SparseArray<>(folderBooks.size() * 2);
            for (ShelfItem item : shelfItems) {
                if (item.item.type == 1) {
                    int bookId = item.book.bookId;
                    if (bookId != 0) {
                        localBooks.put(bookId, item);
                    }
                }
            }
            for (String folderId : folderBooks.keySet()) {
                for (BookHolder book : folderBooks.get(folderId)) {
                    if (book.bookId > 0) {
                        FolderBookRef ref = new FolderBookRef();
                        ref.folderId = folderId;
                        ref.book = book;
                        localFolderBooks.put(book.bookId, ref);
                    }
                }
            }
            // 云端与本地相同的书籍替换为本地数据
            for (int i = 0; i < items.size() && (localBooks.size() > 0 || localFolderBooks.size() > 0); i++) {
                ShelfItem item = items.get(i);
                if (item.item.type == 2) {
                    ArrayList<BookHolder> folder = items.get(i).folder;
                    for (int j = 0; j < folder.size(); j++) {
                        BookHolder book = folder.get(j);
                        int index = localBooks.indexOfKey(book.bookId);
                        if (index >= 0) {
                            ShelfItem local = localBooks.valueAt(index);
                            localBooks.remove(book.bookId);
                            shelfItems.remove(local);
                            // Adding at j and then removing j + 1 swaps the cloud book for the
                            // local object in the same place; the local entry is removed from
                            // shelfItems so the final pass does not append it a second time.
                            folder.add(j, local.book);
                            folder.remove(j + 1);
                        } else {
                            int refIndex = localFolderBooks.indexOfKey(book.bookId);
                            if (refIndex >= 0) {
                                FolderBookRef ref = localFolderBooks.valueAt(refIndex);
                                localFolderBooks.remove(book.bookId);
                                // The local copy is taken out of its folder list, so the final
                                // pass, which rebuilds folders from folderBooks, leaves it out.
                                folderBooks.get(ref.folderId).remove(ref.book);
                                folder.add(j, ref.book);
                                folder.remove(j + 1);
                            }
                        }
                    }
                } else {
                    int index = localBooks.indexOfKey(item.book.bookId);
                    if (index >= 0) {
                        ShelfItem local = localBooks.valueAt(index);
                        localBooks.remove(item.book.bookId);
                        shelfItems.remove(local);
                        items.add(i, local);
                        items.remove(i + 1);
                    } else {
                        int refIndex = localFolderBooks.indexOfKey(item.book.bookId);
                        if (refIndex >= 0) {
                            FolderBookRef ref = localFolderBooks.valueAt(refIndex);
                            localFolderBooks.remove(item.book.bookId);
                            folderBooks.get(ref.folderId).remove(ref.book);
                            // A cloud top-level book that lives in a local folder is wrapped as a
                            // new type 1 entry around the local book and keeps the cloud position.
                            ShelfItem local = new ShelfItem();
                            local.book = ref.book;
                            local.item = new app.bookshelf.listener.ShelfItem();
                            local.item.type = 1;
                            items.add(i, local);
                            items.remove(i + 1);
                        }
                    }
                }
            }
            // 本地剩余的书籍和文件夹追加到末尾
            for (int i = 0; i < shelfItems.size(); i++) {
                ShelfItem item = shelfItems.get(i);
                app.bookshelf.listener.ShelfItem info = item.item;
                int type = info.type;
                if (type == 1) {
                    items.add(item);
                } else if (type == 2) {
                    // The folder list is rebuilt from the current folderBooks, so books already
                    // moved into the cloud list are gone. A cloud folder with the same name takes
                    // these books at its end, and the local folder entry itself is not added;
                    // otherwise the local folder is appended only when it still has books.
                    item.folder = toArrayList(folderBooks.get(info.name));
                    if (cloudFolders.containsKey(item.item.name)) {
                        cloudFolders.get(item.item.name).addAll(item.folder);
                    } else if (item.folder.size() > 0) {
                        items.add(item);
                    }
                }
            }
            return items;
        }
        return shelfItems;
    }

    /** 更新书架中对应书籍的文件路径和封面路径 */
    public void updateBookFile(BookItem bookItem) {
        // Top-level type 1 entries are searched before folder books, and only the first book with
        // a matching id gets the new file and cover paths.
        for (ShelfItem item : shelfItems) {
            if (item.item.type == 1) {
                int bookId = bookItem.mBookID;
                BookHolder book = item.book;
                if (bookId == book.bookId) {
                    book.path = bookItem.mFile;
                    book.coverPath = bookItem.mCoverPath;
                    return;
                }
            }
        }
        for (CopyOnWriteArrayList<BookHolder> books : folderBooks.values()) {
            for (BookHolder book : books) {
                if (book.bookId == bookItem.mBookID) {
                    book.path = bookItem.mFile;
                    book.coverPath = bookItem.mCoverPath;
                    return;
                }
            }
        }
    }

    /**
     * Returns true when the caller may show its dialog now. Otherwise the dialog is stored and
     * shown when the restore dialog closes; only the latest one is kept.
     */
    public boolean tryAttachCallback(SoftUpdateDialog cb) {
        if (!shelfSyncShowing) {
            return true;
        }
        pendingCallback = cb;
        return false;
    }

    /**
     * Types 26 and 27 get read status keyed by book id and listening wording in getBookStatusText,
     * and voice cover URLs in getCoverUrl.
     */
    public boolean isSpecialType(int type) {
        if (type == 26 || type == 27) {
            return true;
        }
        return false;
    }

    /**
     * getBookStatusText returns "" for any non-zero type missing from this list.
     */
    public boolean isSupportedType(int type) {
        if (type == 1 || type == 5 || type == 8 || type == 9 || type == 10
                || type == 23 || type == 24 || type == 26 || type == 27 || type == 25
                || type == 2 || type == 28) {
            return true;
        }
        return false;
    }

    /**
     * Null-safe check for a type 2 entry, whose books are kept in folderBooks under its item name.
     */
    public static boolean isFolderItem(ShelfItem item) {
        return item != null && item.item != null && item.item.type == 2;
    }

    public boolean isGridShelf() {
        // The grid layout is the default when the preference has never been set.
        return TmpBookPrefs.getInstance().getBoolean("SP_KEY_SHELF_GRID", true);
    }
}
