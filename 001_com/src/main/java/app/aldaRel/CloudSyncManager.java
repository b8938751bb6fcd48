/*
 * Coordinates cloud sync of books and notes through one shared instance. Most request methods
 * build a CloudTask subclass from an endpoint URL plus the account's user name and type, attach
 * the callback and call cancel(). In CloudTask, cancel() stamps the shared sync time and starts
 * the thread, so each returned task is already running. Separately, a map from book id to note ids
 * queues deletions: its accessors synchronize on the instance, and the queue methods add only
 * while auto cloud sync is enabled.
 */
package app.aldaRel;

import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cloud3.vo.NoteBook;
import com.torbedor.iReader.idea.bean.LocalIdeaBean;
import com.torbedor.iReader.read.Config.ConfigMgr;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.util2.StringUtil;

import sync.IdeaCallback;
import sync.LoadCallback;

public class CloudSyncManager {
    public static volatile CloudSyncManager instance;
    /**
     * Insertion-ordered map from book id to the note ids waiting for deletion, reached through the
     * synchronized methods below.
     */
    public LinkedHashMap<String, ArrayList<String>> pendingDeletes = new LinkedHashMap<>();

    public static CloudSyncManager getInstance() {
        if (instance == null) {
            synchronized (CloudSyncManager.class) {
                if (instance == null) {
                    instance = new CloudSyncManager();
                }
            }
        }
        return instance;
    }


    public synchronized void addPending(String bookid, String unid) {
        // Blank note ids are dropped, and an id already queued for the book is not added twice.
        // The list is created on first use and stored back under the book id.
        if (StringUtil.isBlank(unid)) {
            return;
        }
        if (pendingDeletes == null) {
            return;
        }
        ArrayList<String> ids = pendingDeletes.get(bookid);
        if (ids == null) {
            ids = new ArrayList<>();
        }
        if (ids.contains(unid)) {
            return;
        }
        ids.add(unid);
        pendingDeletes.put(bookid, ids);
    }

    public synchronized void addAllPending(String bookid, ArrayList<String> unids) {
        if (StringUtil.isBlank(bookid) || unids == null || unids.isEmpty()) {
            return;
        }
        if (pendingDeletes == null) {
            return;
        }
        ArrayList<String> ids = pendingDeletes.get(bookid);
        if (ids == null) {
            ids = new ArrayList<>();
        }
        // Unlike addPending, ids are appended without a duplicate check: queue [a] plus [a, b]
        // becomes [a, a, b].
        ids.addAll(unids);
        pendingDeletes.put(bookid, ids);
    }

    public synchronized void removePending(String key) {
        if (StringUtil.isBlank(key)) {
            return;
        }
        pendingDeletes.remove(key);
    }

    public synchronized ArrayList<String> getPending(String key) {
        if (StringUtil.isBlank(key)) {
            return null;
        }
        // Returns the stored list itself, not a copy, so changes made by the caller alter the
        // queue. Gives null when nothing is queued for the key.
        return pendingDeletes.get(key);
    }

    public CloudTask fetchNoteBooks(IdeaCallback listener) {
        String url = URL.appendURLParam(URL.URL_CLOUD_MY_NOTEBOOK) + "&queryType=2";
        CloudTask downloader = new NoteBookListLoader(url, Account.getInstance().getUserName(),Account.getInstance().getUserType());
        downloader.setListener(listener);
        downloader.cancel();
        return downloader;
    }


    public CloudTask fetchAllBooks(LoadCallback listener, long time) {
        CloudTask loader = new SimpleBookListLoader(listener, 1, Account.getInstance().getUserName(),Account.getInstance().getUserType(), URL.appendURLParam(URL.URL_CLOUDBOOKLIST_ALL + "?cloudType=1&updateTime=" + time));
        loader.cancel();
        return loader;
    }

    public void fetchBookPage(LoadCallback listener, int page) {
        BookListLoader loader = new BookListLoader(listener, 1, Account.getInstance().getUserName(),Account.getInstance().getUserType(), URL.appendURLParam(URL.URL_CLOUDBOOKLIST + "?cloudType=1&pageIndex=" + page));
        // The loader is started but not returned, so callers get results only through listener.
        loader.cancel();
    }

    public void backupBook(long localBookId, String serverBookId) {
        // Returns silently when auto cloud sync is off or the local id is 0. The single id is
        // wrapped in a list because the task takes a list of ids.
        if (!ConfigMgr.getInstance().getReadConfig().mEnableAutoCloud) {
            return;
        }
        if (localBookId == 0) {
            return;
        }
        ArrayList<Long> bookIds = new ArrayList<>();
        bookIds.add(localBookId);
        CloudTask backup = new NoteSyncTask(bookIds, URL.appendURLParam(URL.URL_BACKUP), Account.getInstance().getUserName(), Account.getInstance().getUserType(),serverBookId);
        backup.cancel();
    }

    public void restoreBook(LayoutCore layoutCore, long localBookId, IdeaCallback listener) {
        if (!ConfigMgr.getInstance().getReadConfig().mEnableAutoCloud) {
            // Both early exits call listener.onError(-1) directly, so listener must not be null
            // here.
            listener.onError(-1);
            return;
        }
        if (localBookId == 0) {
            listener.onError(-1);
            return;
        }
        CloudTask restore = new BaseCloudTask(layoutCore, localBookId, URL.appendURLParam(URL.URL_RESTORE), Account.getInstance().getUserName(), Account.getInstance().getUserType());
        restore.setListener(listener);
        restore.cancel();
    }

    public CloudTask fetchBackup(String bookKey, IdeaCallback listener) {
        CloudTask task = new BookKeyFetchTask(bookKey, URL.appendURLParam(URL.URL_RESTORE), Account.getInstance().getUserName(), Account.getInstance().getUserType());
        task.setListener(listener);
        task.cancel();
        return task;
    }

    public CloudTask deleteItems(int type, String bookId, ArrayList<String> ids, IdeaCallback listener) {
        CloudTask del = new NoteDeleteTask(type, bookId, ids, Account.getInstance().getUserName(), Account.getInstance().getUserType(), URL.appendURLParam(URL.URL_CLOUD_DEL));
        del.setListener(listener);
        del.cancel();
        return del;
    }

    /**
     * queuePending takes the same data in a different argument order. Nothing is queued while auto
     * cloud sync is off.
     */
    public void queuePendingDeletes(int pageType, String bookId, ArrayList<String> noteId) {
        if (ConfigMgr.getInstance().getReadConfig().mEnableAutoCloud == false) {
            return;
        }
        addAllPending(bookId, noteId);
    }



    public void queuePending(String bookId,int pageType, ArrayList<String> ids) {
        if (ConfigMgr.getInstance().getReadConfig().mEnableAutoCloud == false) {
            return;
        }

        addAllPending(bookId, ids);
    }

    public void backupNote(NoteBook noteBook, LocalIdeaBean ideaBean, String serverBookId) {
        // Unlike backupBook, this starts the upload without checking the auto cloud setting and
        // without a listener.
        new BookNoteUploader(noteBook, ideaBean, URL.appendURLParam(URL.URL_BACKUP), Account.getInstance().getUserName(), Account.getInstance().getUserType(), serverBookId).cancel();
    }


}
