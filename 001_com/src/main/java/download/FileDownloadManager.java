/*
 * Keeps the process-wide registry of download tasks, keyed by target file path, and turns task
 * callbacks into database writes and listener events. The singleton is built lazily; its
 * constructor loads every stored task from DownloadDatabase, then installs a DownloadEventHandler
 * as listener. persist, notifyUpdated and stopTask save the task, and notifyUpdated,
 * notifyProgress and stopTask pass its DownloadItem to the listener with an integer event code.
 * Most query methods return null when the map is empty but an empty list when nothing matches, so
 * callers must handle both.
 */
package download;

import android.content.Context;

import com.torbedor.iReader.tools.FILE;

import app.util2.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*  下载任务管理,维护任务列表并分发任务事件*/
public class FileDownloadManager {
    /**
     * Volatile so the double-checked lazy init in getInstance hands a fully built manager to other
     * threads.
     */
    public static volatile FileDownloadManager instance = null;
    public DownloadEventListener listener;
    /**
     * Keyed by file path; parameters named url or taskId in this class are looked up against these
     * same keys. Insertion order is kept, so list results follow load and add order.
     */
    public LinkedHashMap<String, DownloadTask> tasks = new LinkedHashMap<>();
    public DownloadDatabase database;

    /**
     * Blocks on a database read of all stored tasks before the manager is usable.
     */
    public FileDownloadManager() {
        database = new DownloadDatabase();
        database.loadTasks(tasks);
        initListener();
    }

    public static FileDownloadManager getInstance() {
        if (instance == null) {
            synchronized (FileDownloadManager.class) {
                if (instance == null) {
                    instance = new FileDownloadManager();
                }
            }
        }
        return instance;
    }

    public synchronized void init(Context context) {

    }


    /**
     * Saves without checking the status, unlike notifyUpdated and stopTask, which write only when
     * it changed.
     */
    public void persist(String taskId) {
        DownloadTask task = tasks.get(taskId);
        if (task == null) {
            return;
        }
        if (database != null) {
            database.saveTask(task);
        }
    }

    /**
     * Saves before notifying, so when the status changed the listener gets event 1 for a state
     * already written.
     */
    public void notifyUpdated(String taskId) {
        DownloadTask task = tasks.get(taskId);
        if (task == null) {
            return;
        }
        database.saveTaskIfChanged(task);
        DownloadEventListener listener = this.listener;
        if (listener == null) {
            return;
        }
        listener.onEvent(task.download, 1);
    }

    /**
     * Starts the task unless its status is 1 and returns it either way; an unknown path gives
     * null.
     */
    public synchronized DownloadTask getAndStart(String filePath) {
        if (StringUtil.isEmpty(filePath)) {
            return null;
        }
        if (tasks.isEmpty() || !tasks.containsKey(filePath)) {
            return null;
        }
        DownloadTask downloadTask = tasks.get(filePath);
        if (downloadTask.info.status != 1) {
            downloadTask.onStart();
        }
        return downloadTask;
    }

    /**
     * Pauses the task if its status is 1; other statuses and unknown paths are left alone.
     */
    public synchronized void completeIfDone(String filePath) {
        if (StringUtil.isBlank(filePath) || tasks.isEmpty()) {
            return;
        }
        if (tasks.containsKey(filePath)) {
            DownloadTask downloadTask = tasks.get(filePath);
            if (downloadTask.download.task.status == 1) {
                downloadTask.onPause();
            }
        }
    }

    /**
     * Raises event 3 and writes nothing to the database.
     */
    public void notifyProgress(String taskId) {
        if (listener == null) {
            return;
        }
        DownloadTask task = tasks.get(taskId);
        if (task == null) {
            return;
        }
        listener.onEvent(task.download, 3);
    }

    public synchronized ArrayList<DownloadTask> getTasksByStatus(int status) {
        return filterTasksByStatus(status);
    }

    public synchronized List<DownloadItem> getInfosByType(int type) {
        if (tasks.isEmpty()) {
            return null;
        }
        Iterator mIterator = tasks.entrySet().iterator();

        List<DownloadItem> list = new ArrayList<>();
        while (mIterator.hasNext()) {
            Map.Entry entry = (Map.Entry) mIterator.next();

            DownloadTask downloadTask = (DownloadTask) entry.getValue();
            if (downloadTask.download.type == type) {
                list.add(downloadTask.download);
            }
        }
        return list;
    }

    public synchronized ArrayList<DownloadTask> getTasksByType(int type) {
        ArrayList<DownloadTask> list = new ArrayList<>();
        for (DownloadTask downloadTask : tasks.values()) {
            if (downloadTask.download.type == type) {
                list.add(downloadTask);
            }
        }
        return list;
    }

    public synchronized ArrayList<DownloadItem> getUnfinishedInfosByType(int type) {
        if (tasks.isEmpty()) {
            return null;
        }
        Iterator mIterator = tasks.entrySet().iterator();
        ArrayList<DownloadItem> list = new ArrayList<>();
        while (mIterator.hasNext()) {
            Map.Entry entry = (Map.Entry) mIterator.next();

            DownloadTask downloadTask = (DownloadTask) entry.getValue();
            if (downloadTask.download.type == type) {
                if (!downloadTask.download.silentMode)
                    list.add(downloadTask.download);
            }
        }
        return list;
    }


    public synchronized ArrayList<DownloadTask> getAllTasks() {
        if (tasks.isEmpty()) {
            return null;
        }
        ArrayList<DownloadTask> downloadTaskArrayList = new ArrayList<>();
        for (DownloadTask downloadTask : tasks.values()) {
            downloadTaskArrayList.add(downloadTask);
        }
        return downloadTaskArrayList;
    }

    public synchronized DownloadTask getTask(String url) {
        if (StringUtil.isEmpty(url)) {
            return null;
        }
        if (tasks.isEmpty() || !tasks.containsKey(url)) {
            return null;
        }
        return tasks.get(url);
    }

    /**
     * Starts only tasks of type 6 in silent mode whose file is not on disk; getAndStart takes this
     * object's lock again, which Java monitors allow.
     */
    public synchronized void recoverTasks() {
        if (tasks.isEmpty()) {
            return;
        }
        Iterator mIterator = tasks.entrySet().iterator();
        while (mIterator.hasNext()) {
            Map.Entry entry = (Map.Entry) mIterator.next();

            DownloadTask downloadTask = (DownloadTask) entry.getValue();
            if (downloadTask.download.type != 6) {
                continue;
            }
            if (FILE.isExist(downloadTask.download.getFilePath())) {
                continue;
            }
            if (downloadTask.download.silentMode) {
                getAndStart(downloadTask.download.task.filePath);
            }
        }
    }

    public synchronized ArrayList<DownloadItem> getInfosByStatusAndType(int status, int type) {
        if (tasks.isEmpty()) {
            return null;
        }
        Iterator mIterator = tasks.entrySet().iterator();

        ArrayList<DownloadItem> list = new ArrayList<>();
        while (mIterator.hasNext()) {
            Map.Entry entry = (Map.Entry) mIterator.next();

            DownloadTask downloadTask = (DownloadTask) entry.getValue();
            if (downloadTask.download.type == type && downloadTask.download.task.status == status) {
                list.add(downloadTask.download);
            }
        }
        return list;
    }

    /**
     * With no listener set, both the save and event 4 are skipped.
     */
    public void stopTask(String taskId) {
        DownloadTask task = tasks.get(taskId);
        if (task == null) {
            return;
        }
        if (listener != null) {
            database.saveTaskIfChanged(task);
            listener.onEvent(task.download, 4);
        }
    }

    public synchronized DownloadItem getInfo(String url) {
        if (StringUtil.isEmpty(url)) {
            return null;
        }
        if (tasks.isEmpty() || !tasks.containsKey(url)) {
            return null;
        }
        DownloadTask downloadTask = tasks.get(url);
        return downloadTask.download;
    }

    /**
     * Goes through toggle, so the same call starts, pauses or restarts depending on the current
     * status.
     */
    public synchronized void startTask(String url) {
        if (StringUtil.isEmpty(url)) {
            return;
        }
        if (tasks.isEmpty() || !tasks.containsKey(url)) {
            return;
        }
        DownloadTask task = tasks.get(url);
        task.toggle();
    }


    private ArrayList<DownloadTask> filterTasksByStatus(int status) {
        if (tasks.isEmpty()) {
            return null;
        }
        ArrayList<DownloadTask> filtered = new ArrayList<>();
        for (DownloadTask item : tasks.values()) {
            if (item.info.status == status) {
                filtered.add(item);
            }
        }
        return filtered;
    }


    public synchronized void initListener() {
        listener = new DownloadEventHandler();
    }

    public synchronized ArrayList<DownloadItem> getSilentInfosByType(int type) {
        if (tasks.isEmpty()) {
            return null;
        }
        Iterator mIterator = tasks.entrySet().iterator();
        ArrayList<DownloadItem> list = new ArrayList<>();
        while (mIterator.hasNext()) {
            Map.Entry entry = (Map.Entry) mIterator.next();

            DownloadTask downloadTask = (DownloadTask) entry.getValue();
            if (downloadTask.download.type == type) {
                if (downloadTask.download.silentMode) {
                    list.add(downloadTask.download);
                }
            }
        }
        return list;
    }

    /**
     * True when at least one task has status 1; the null check covers the empty-map result of
     * getTasksByStatus.
     */
    public synchronized boolean hasTasks() {
        ArrayList<DownloadTask> downloadTasks = getTasksByStatus(1);
        if (downloadTasks != null && !downloadTasks.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sends event 5 followed by event 4 for the same item.
     */
    public void notifyAdded(DownloadItem info) {
        if (listener != null && info != null) {
            listener.onEvent(info, 5);
            listener.onEvent(info, 4);
        }
    }

    /**
     * For a known path the existing task is kept and the new item's fields are copied into it, so
     * it keeps its sequence; otherwise the item is wrapped in a new task. The entry is then stored
     * under info.task.filePath and saved without a status check.
     */
    public synchronized DownloadTask addTask(DownloadItem info) {
        if (info == null) {
            return null;
        }
        DownloadTask task = null;
        if (tasks.containsKey(info.getFilePath())) {
            task = tasks.get(info.getFilePath());
            DownloadItem downInfo = task.download;
            downInfo.copyFrom(info);
        } else {
            task = new DownloadTask(info);
        }
        if (task == null) {
            return null;
        }

        tasks.put(info.task.filePath, task);
        database.saveTask(task);
        return task;
    }

    /**
     * Same as the addTask above, except that the given status is set before the task is stored and
     * saved.
     */
    public synchronized DownloadTask addTask(DownloadItem info, int state) {
        if (info == null) {
            return null;
        }
        DownloadTask task = null;
        if (tasks.containsKey(info.getFilePath())) {
            task = tasks.get(info.getFilePath());
            DownloadItem downInfo = task.download;
            downInfo.copyFrom(info);
        } else {
            task = new DownloadTask(info);
        }
        if (task == null) {
            return null;
        }

        task.setStatus(state);
        tasks.put(info.task.filePath, task);
        database.saveTask(task);
        return task;
    }

    /**
     * Cancels the task, deletes the file at its downloadPath and sends events 5 and 4; the map
     * entry and database row stay, so later lookups still find the task.
     */
    public synchronized DownloadTask removeTask(String filePath) {
        if (StringUtil.isEmpty(filePath)) {
            return null;
        }
        if (tasks.isEmpty() || !tasks.containsKey(filePath)) {
            return null;
        }
        DownloadTask downloadTask = tasks.get(filePath);
        downloadTask.onCancel();
        FILE.delete(downloadTask.download.task.downloadPath);
        notifyAdded(downloadTask.download);
        return downloadTask;
    }

    /**
     * With deleteRecord the database row and map entry are removed too, and the row is deleted
     * even when the path was not in the map. A NullPointerException anywhere here returns null.
     */
    public synchronized DownloadTask removeTask(String url, boolean deleteRecord) {
        if (StringUtil.isEmpty(url)) {
            return null;
        }
        try {
            DownloadTask downloadTask = removeTask(url);
            if (deleteRecord) {
                database.deleteTask(url);
                tasks.remove(url);
            }
            return downloadTask;
        } catch (NullPointerException e) {
            return null;
        }
    }


    public synchronized void setListener(DownloadEventListener l) {
        listener = l;
    }
}
