/*
 * Tracks download tasks in a ConcurrentHashMap keyed by each task's mDownloadInfo.filePathName and
 * drives them by the status number in that info. init must run first: until then tasks is null and
 * every method returns false, 0 or null, or does nothing. A task with status 1 counts as running,
 * getMaxConcurrent caps that at one, and changeStatus and startNext check countRunning against the
 * cap before starting a task. pauseAll raises the shared pausing flag so startNext does nothing
 * while it is pausing tasks.
 */
package download.task;

import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.core.download.Download;
import com.torbedor.iReader.tools.LOG;

import app.jalmefen.AccountInfo;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 主任务类
 */
public class BaseDownloadManager {

    /**
     * 目前正处于下载状态的任务
     */
    public ConcurrentHashMap<String, Download> tasks;

    /**
     * 获取当前下载任务的最大并发数（暂且限制为1）
     *
     * @return int
     */
    public int getMaxConcurrent() {
        // Compared against countRunning, so at most one task with status 1 is allowed when
        // changeStatus or startNext decides whether to start a task.
        return 1;
    }

    /**
     * 标记下载状态为“等待”
     *
     * @param fileNameMd5
     */
    public void markWaiting(String fileNameMd5) {
        Download task = getTask(fileNameMd5);
        if (task != null) {
            task.waiting();
        }
    }

    /**
     * download/添加任务download到任务列表{@link BaseDownloadManager#tasks}中
     *
     * @param task
     * @return 是否添加成功
     */
    public synchronized boolean add(Download task) {
        // filePathName becomes the map key, so a task without it cannot be registered; add also
        // returns false before init.
        if (task == null || task.mDownloadInfo == null
                || task.mDownloadInfo.filePathName == null) {
            return false;
        }
        if (null != tasks) {
            // A task with the same filePathName replaces the earlier map entry.
            tasks.put(task.mDownloadInfo.filePathName, task);
            return true;
        }
        return false;
    }

    /**
     * 取消并清除{@link BaseDownloadManager#tasks}中目前所有并发的下载任务
     */
    public synchronized void cancelAll() {
        if (tasks == null) {
            return;
        }
        // Iterating a ConcurrentHashMap key set tolerates concurrent changes; every task found is
        // cancelled before the map is emptied.
        for (String keyTemp : tasks.keySet()) {
            Download task = tasks.get(keyTemp);
            if (task != null) {
                task.cancel();
            }
        }
        tasks.clear();
    }

    /**
     * 取消并清除指定下载任务
     *
     * @param fileNameMd5 该任务存储名
     */
    public void cancel(String fileNameMd5) {
        Download task;
        // The session is closed and the entry removed under the lock, while task.cancel() runs
        // after the lock is released, so the manager's monitor is not held during the cancel.
        synchronized (this) {
            // Runs even when no task is registered under this name.
            AccountInfo.getInstance().closeSession(fileNameMd5);
            if (tasks != null) {
                task = tasks.get(fileNameMd5);
                tasks.remove(fileNameMd5);
            } else {
                task = null;
            }
        }
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * 改变下载任务的状态
     *
     * @param fileNameMd5 该任务存储名
     */
    public void changeStatus(String fileNameMd5) {
        final Download task = getTask(fileNameMd5);
        if (task == null) {
            return;
        }
        // For example: status 1 or 3 pauses the task; status 2 while another task has status 1
        // gives countRunning 1 >= 1, so the task is set waiting; status 2 with none at status 1
        // starts it. Any other status is left alone.
        int status = task.mDownloadInfo.downloadStatus;
        if (status == 1
                || status == 3) {
            task.pause();
        } else if (status == 2) {
            if (countRunning() >= getMaxConcurrent()) {
                task.waiting();
            } else {
                task.start();
            }
        }

        LOG.I("ireader2", "changeTaskStatus end");
    }

    /**
     * 根据存储名与任务列表{@link BaseDownloadManager#tasks}类获取对应的任务
     *
     * @param fileNameMd5
     * @return
     */
    public synchronized Download getTask(String fileNameMd5) {

        // Returns null both before init and for an unknown key.
        return tasks != null ? tasks.get(fileNameMd5) : null;
    }

    /**
     * 根据存储名获取任务的信息
     *
     * @param fileNameMd5
     * @return
     */
    public DOWNLOAD_INFO getInfo(String fileNameMd5) {
        final Download task = getTask(fileNameMd5);
        return task != null ? task.mDownloadInfo : null;
    }

    /**
     * 按照指定的资源id统计目前正在下载的任务并发数
     *
     * @param resource_id DownloadData的唯一标记
     * @return
     */
    public synchronized int countByResourceId(int resource_id) {
        if (tasks == null) {
            return 0;
        }
        int result = 0;
        for (String keyTemp : tasks.keySet()) {
            Download task = tasks.get(keyTemp);
            if (task != null) {
                // Counts only tasks whose "resourceId" parameter is an Integer equal to the
                // argument and whose status is 1 or 3. Two tasks with resourceId 7 at statuses 1
                // and 2 give countByResourceId(7) == 1.
                Object resourceId = task.getParamByKey("resourceId");
                if ((resourceId != null) && (resourceId instanceof Integer)
                        && (task.mDownloadInfo != null)
                        && (task.mDownloadInfo.downloadStatus == 1 || task
                        .mDownloadInfo.downloadStatus == 3)
                        && (((Integer) resourceId).intValue() == resource_id)) {
                    result++;
                }
            }
        }
        return result;
    }

    /**
     * 遍历{@link BaseDownloadManager#tasks}类，找到一个正在下载的任务
     *
     * @return
     */
    public Download findRunning() {
        if (tasks == null) {
            return null;
        }
        String keyTemp;
        Download task;
        // Returns the first status-1 task in the map's iteration order, which for a
        // ConcurrentHashMap does not follow insertion order.
        for (Iterator<String> itr = tasks.keySet().iterator(); itr.hasNext(); ) {
            keyTemp = itr.next();
            task = getTask(keyTemp);
            if (task == null) {
                continue;
            }
            DOWNLOAD_INFO info = task.mDownloadInfo;
            if (info != null && info.downloadStatus == 1) {
                return task;
            }
        }
        return null;
    }


    /**
     * 统计目前正在下载的任务并发数
     *
     * @return
     */
    public int countRunning() {
        if (tasks == null) {
            return 0;
        }
        int result = 0;
        String keyTemp;
        Download task;
        // Unlike countByResourceId, only status 1 is counted here; each lookup goes through the
        // synchronized getTask.
        for (Iterator<String> itr = tasks.keySet().iterator(); itr.hasNext(); ) {
            keyTemp = itr.next();
            task = getTask(keyTemp);
            if (task == null) {
                continue;
            }
            DOWNLOAD_INFO info = task.mDownloadInfo;
            if (info != null && info.downloadStatus == 1) {
                result++;
            }
        }
        return result;
    }

    /**
     * 获取{@link BaseDownloadManager#tasks}中任务的总数目
     *
     * @return
     */
    public synchronized int size() {
        return tasks != null ? tasks.size() : 0;
    }

    /**
     * 初始化任务表{@link BaseDownloadManager#tasks}
     */
    public void init() {
        // Calling init again does nothing: existing tasks are kept and pausing is not reset.
        if (tasks == null) {
            tasks = new ConcurrentHashMap<>();
            pausing = false;
        }
    }

    /**
     * 判断{@link BaseDownloadManager#tasks}中是否包含该存储名对应的下载任务
     *
     * @param fileNameMd5
     * @return
     */
    public synchronized boolean contains(String fileNameMd5) {
        // ConcurrentHashMap holds no null values, so a non-null get means the key is present.
        return tasks != null && tasks.get(fileNameMd5) != null;
    }

    /**
     * 该任务文件的状态值是否为2
     *
     * @param name
     * @return
     */
    public boolean isDownloading(String name) {
        Download task = getTask(name);
        // isDownloading, isRunning and isPaused each test one status number: 2, 1 and 3
        // respectively.
        return task != null
                && task.mDownloadInfo.downloadStatus == 2;
    }

    /**
     * 该任务是否正处于下载任务中
     *
     * @param fileNameMd5
     * @return
     */
    public boolean isRunning(String fileNameMd5) {
        Download task = getTask(fileNameMd5);
        return task != null
                && task.mDownloadInfo.downloadStatus == 1;
    }

    /**
     * 该任务的状态值是否为3
     *
     * @param fileNameMd5
     * @return
     */
    public boolean isPaused(String fileNameMd5) {
        Download task = getTask(fileNameMd5);
        return task != null
                && task.mDownloadInfo.downloadStatus == 3;
    }

    /**
     * Only init and pauseAll write this flag; while it is true, startNext returns at once.
     */
    public boolean pausing;

    /**
     * 暂停全部任务
     */
    public void pauseAll() {
        // Raised before the loop and cleared after it, so any startNext call made while tasks are
        // being paused starts nothing.
        pausing = true;
        String dlkey;
        Download download;
        if (tasks != null) {
            for (Iterator<String> itr = tasks.keySet().iterator(); itr.hasNext(); ) {
                dlkey = itr.next();
                download = getTask(dlkey);
                if (download == null || download.mDownloadInfo == null) {
                    continue;
                }
                int status = download.mDownloadInfo.downloadStatus;
                // Tasks at status 2 or 4 are skipped; every other status, including 1 and 3, is
                // paused. Entries without info are skipped as well.
                if (status != 2
                        && status != 4) {
                    download.pause();
                }
            }
        }
        pausing = false;
    }

    /**
     * 暂停指定的下载任务
     *
     * @param fileNameMd5
     */
    public void pause(String fileNameMd5) {
        Download download = getTask(fileNameMd5);
        if (download != null) {
            download.pause();
        }
    }

    /**
     * 清空任务表{@link BaseDownloadManager#tasks}
     */
    public synchronized void clear() {
        // Unlike cancelAll, the tasks are only dropped from the map, not cancelled.
        if (tasks != null) {
            tasks.clear();
        }

    }

    /**
     * 从任务表{@link BaseDownloadManager#tasks}中移除指定的任务
     *
     * @param fileNameMd5
     */
    public synchronized void remove(String fileNameMd5) {
        if (tasks != null) {
            // Unlike cancel, this neither cancels the task nor closes its session.
            tasks.remove(fileNameMd5);
        }
    }

    /**
     * 保存该任务
     *
     * @param fileNameMd5
     */
    public void save(String fileNameMd5) {
        Download download = getTask(fileNameMd5);
        if (download != null) {
            download.save();
        }
    }

    /**
     * 更新并保存该任务的url
     *
     * @param fileNameMd5
     * @param url
     */
    public void updateUrlAndSave(String fileNameMd5, String url) {
        Download download = getTask(fileNameMd5);
        if (download != null) {
            // A null or empty url keeps the current one, but an existing task is always saved.
            if (url != null && !url.equals("")) {
                download.setURL(url);
            }
            download.save();
        }
    }

    /**
     * 更新该任务的url
     *
     * @param fileNameMd5
     * @param url
     */
    public void setUrl(String fileNameMd5, String url) {
        Download download = getTask(fileNameMd5);
        if (download != null) {
            download.setURL(url);
        }
    }

    /**
     * 开始下载任务
     *
     * @param fileNameMd5
     */
    public void start(String fileNameMd5) {
        Download download = getTask(fileNameMd5);
        if (download != null) {
            download.start();
        }
    }


    /**
     * 更新url并开始任务的下载
     *
     * @param fileNameMd5
     * @param url
     */
    public void updateUrlAndStart(String fileNameMd5, String url) {
        Download download = getTask(fileNameMd5);
        if (download != null) {
            // Only null is skipped here, so an empty string is set as the URL, unlike in
            // updateUrlAndSave.
            if (url != null) {
                download.setURL(url);
            }
            download.start();
        }

    }

    /**
     * 取下一个任务进行下载
     */
    public void startNext() {
        // Checks run in order: pausing, then capacity, then init; any one of them can stop the
        // method.
        if (pausing) {
            return;
        }
        if (countRunning() >= getMaxConcurrent()) {
            return;
        }
        if (tasks == null) {
            return;
        }
        Download download;
        DOWNLOAD_INFO info;
        String dlkey;
        for (Iterator<String> itr = tasks.keySet().iterator(); itr.hasNext(); ) {
            dlkey = itr.next();
            download = getTask(dlkey);
            if (download == null) {
                continue;
            }
            info = download.mDownloadInfo;
            if (info == null) {
                continue;
            }
            // Starts at most one task: the first one in iteration order with status 3. If none has
            // that status, nothing happens.
            if (info.downloadStatus == 3) {
                download.start();
                return;
            }
        }
    }
}
