/*
 * Single entry point that keeps one TaskQueue per comic key and turns each request into a
 * TaskQueue.Command. dispatch creates the queue for a key on first use and runs the command while
 * holding the queues monitor, so locks are taken in the order this object, queues, then the
 * queue's items. Queries return null, zero or false for an unknown key without creating a queue.
 * The post methods only send app events carrying the item's book id text, file index and book
 * info.
 */
package x8;

import com.torbedor.iReader.app.APP;
import g9.DownloadInfo;
import app.util2.StringUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class TaskScheduler {

    // —— singleton access —— //
    public static TaskScheduler getInstance() {
        if (instance == null) {
            synchronized (TaskScheduler.class) {
                if (instance != null) {
                    return instance;
                } else {
                    instance = new TaskScheduler();

                }

            }

        }

        return instance;
    }

    // —— queue access —— //
    private void dispatch(String pathKey, TaskQueue.Command command) {
        // A null command is ignored; any other command creates the queue for pathKey if it is
        // absent, so even a cancel or resume for an unknown key leaves an empty queue behind.
        if (command == null) {
            return;
        }

        synchronized (queues) {
            if (!queues.containsKey(pathKey)) {
                TaskQueue q = new TaskQueue(pathKey);
                queues.put(pathKey, q);
            }

            TaskQueue q = queues.get(pathKey);
            if (q != null) {
                q.handle(command);
            }

        }

    }

    public static TaskScheduler instance;
    /**
     * Insertion-ordered map from comic key to queue, guarded by its own monitor in most methods.
     */
    public final LinkedHashMap<String, TaskQueue> queues = new LinkedHashMap<>();

    // —— scheduling —— //
    public synchronized ArrayList<TaskItem> getItems(String pathKey) {
        // Null for an unknown key; otherwise the queue's unfinished items that have info.
        synchronized (queues) {
            if (!queues.containsKey(pathKey)) {
                return null;
            }

            TaskQueue queue = queues.get(pathKey);
            return queue != null ? queue.getActiveItems()
                                 : null;
        }
    }

    /**
     * Null for a null, empty or unknown key, or when the queue has no item with taskId or that
     * item has no info.
     */
    public synchronized DownloadInfo getItemInfo(String pathKey, int taskId) {
        if (pathKey != null && !pathKey.equals("")) {
            if (queues.containsKey(pathKey)){
                return queues.get(pathKey).getItemInfo(taskId);
            } else  {
                return null;
            }

        }else {
            return null;
        }

    }

    public synchronized int getActiveCount(String pathKey) {
        synchronized (queues) {
            return queues.containsKey(pathKey)
                    ? queues.get(pathKey).countActive()
                    : 0;
        }
    }

    public synchronized void scheduleWait(String pathKey) {
        if (StringUtil.isEmpty(pathKey)) {
            return;
        }
        TaskQueue.Command command = new TaskQueue.Command();
        command.type = TaskQueue.Command.SCHEDULE_WAIT;
        dispatch(pathKey, command);
    }

    public synchronized void scheduleWait(TaskEvent parms) {
        if (parms == null) {
            return;
        }
        TaskQueue.Command command = new TaskQueue.Command();
        command.type = TaskQueue.Command.SCHEDULE_WAIT;
        dispatch(parms.path, command);
    }

    /**
     * Takes the queue out and stops it without pausing or cancelling its items; a later command
     * for the key builds a new, empty queue.
     */
    public synchronized void removeQueue(String pathKey) {
        synchronized (queues) {
            TaskQueue queue = queues.remove(pathKey);
            if (queue != null) {
                queue.stop();
            }
        }
    }

    public synchronized boolean containsItem(String pathKey, int item) {
        synchronized (queues) {
            if (!queues.containsKey(pathKey)) {
                return false;
            }

            TaskQueue queue = queues.get(pathKey);
            return queue != null && queue.containsItem(item);
        }
    }

    /**
     * Adds without starting: parms is the add mode, where 2 pauses and 3 marks waiting, and a null
     * or empty key or list does nothing.
     */
    public synchronized void addItems(String pathKey, ArrayList<TaskItem> items, int parms) {
        enqueueItems(pathKey, items, parms);
    }

    public synchronized TaskItem newItem(String bookId, int fileIndex, String url, String targetPath) {
        return new TaskItem(bookId, fileIndex, url, targetPath);
    }

    public synchronized TaskItem newItem(String bookId, int fileIndex, String url) {
        return new TaskItem(bookId, fileIndex, url);
    }

    /**
     * Adds the items in waiting mode and then starts waiting items; unlike addItems, it does not
     * check the key or the list.
     */
    public synchronized void startItemList(String pathKey, ArrayList<TaskItem> items) {
        TaskQueue.Command command = new TaskQueue.Command();
        command.type = TaskQueue.Command.ADD_LIST_AND_START;
        command.payload = items;
        dispatch(pathKey, command);
    }

    /**
     * Sends STOP_ALL, so the queue pauses each item that has info and is not finished.
     */
    public synchronized void runWaiting(String pathKey) {
        TaskQueue.Command command = new TaskQueue.Command();
        command.type = TaskQueue.Command.STOP_ALL;
        dispatch(pathKey, command);
    }

    /**
     * Sends PAUSE_CHECK, which starts or queues each item that is neither finished nor pending,
     * depending on the pending count.
     */
    public synchronized void pauseTask(String pathKey) {
        TaskQueue.Command command = new TaskQueue.Command();
        command.type = TaskQueue.Command.PAUSE_CHECK;
        dispatch(pathKey, command);
    }

    public synchronized void resumeItem(String pathKey, int item) {
        TaskQueue.Command command = new TaskQueue.Command();
        command.type = TaskQueue.Command.RESUME_ITEM;
        command.itemId = item;
        dispatch(pathKey, command);
    }

    public synchronized void cancelItem(String pathKey, int item) {
        TaskQueue.Command command = new TaskQueue.Command();
        command.type = TaskQueue.Command.CANCEL_ITEM;
        command.itemId = item;
        dispatch(pathKey, command);
    }

    /**
     * The event's bookId is used as the item's paint id and its path as the queue key;
     * startWaiting runs after the removal.
     */
    public synchronized void removeItem(TaskEvent parms) {
        if (parms == null) {
            return;
        }

        TaskQueue.Command command = new TaskQueue.Command();
        command.type = TaskQueue.Command.REMOVE_ITEM;
        command.itemId = parms.bookId;
        dispatch(parms.path, command);
    }

    public synchronized void cancelAll(String pathKey) {
        TaskQueue.Command command = new TaskQueue.Command();
        command.type = TaskQueue.Command.CANCEL_ALL;
        dispatch(pathKey, command);
    }

    // —— enqueueing —— //
    private void enqueueItems(String pathKey, ArrayList<TaskItem> items, int parms) {
        if (pathKey == null || pathKey.equals("")) {
            return;
        }

        int count = items == null ? 0 : items.size();
        if (count == 0) {
            return;
        }

        TaskQueue.Command command = new TaskQueue.Command();
        command.type = TaskQueue.Command.ADD_LIST;
        command.payload = items;
        command.index = parms;
        dispatch(pathKey, command);
    }


    // —— event publishing —— //
    public void postStartEvent(TaskItem item) {
        // Event 910003 here; the error, finish and pause methods below send 910005, 910006 and
        // 910004 with the same fields.
        APP.sendEvent( 910003, new TaskEvent(item.bookIdText, item.fileIndex , item.getBookInfo() ));
    }

    public void postErrorEvent(TaskItem item) {
        APP.sendEvent( 910005, new TaskEvent(item.bookIdText, item.fileIndex, item.getBookInfo()) );
    }

    public void postFinishEvent(TaskItem item) {
        APP.sendEvent( 910006, new TaskEvent(item.bookIdText, item.fileIndex, item.getBookInfo()) );
    }

    public void postPauseEvent(TaskItem item) {
        APP.sendEvent( 910004, new TaskEvent(item.bookIdText, item.fileIndex, item.getBookInfo()) );
    }

}
