/*
 * Keeps one TaskQueue per cartoon id and turns each request into a TaskQueue.Command that dispatch
 * delivers to that cartoon's queue, creating the queue on first use. Commands of type 2, 7 and 17
 * are held back on a non-wifi network (net type other than 3) until the user confirms. For those,
 * dispatch posts a WifiWarningTask whose listeners either replay the command or suspend all
 * queues. Queries read counts, progress and items straight from the queues under the tasks lock,
 * and the send helpers report a tasker's outcome as an app message.
 */
package app.cartoon;

import com.vellelor.iReaderFree.R;
import x8.TaskRecordStore;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import w8.CartoonBookUtil;
import com.torbedor.iReader.cartoon.download.BraviLioResult;
import com.torbedor.iReader.cartoon.download.CartoonPaintTasker;
import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.threadpool.ThreadPool;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import app.util2.StringUtil;
import x8.TaskQueue;

/***
 * cartoon manager
 */

public class BraviLioManager {
    /**
     * Process-wide singleton. It holds one TaskQueue per cartoon id, kept in insertion
     * order.
     */
    public static BraviLioManager instance;
    /**
     * Keyed by cartoon id, and insertion order matters: retryFirst looks only at the first entry,
     * and the bulk methods walk queues in the order their cartoons were first dispatched. Methods
     * lock this map as well as the manager's monitor.
     */
    public final LinkedHashMap<String, TaskQueue> tasks = new LinkedHashMap<>();

    /**
     * Creates the instance lazily; the null check is repeated inside the class lock so that two
     * callers racing past the outer check still end up with one instance.
     */
    public static BraviLioManager getInstance() {
        if (instance == null) {
            synchronized (BraviLioManager.class) {
                if (instance != null) {
                    return instance;
                }
                instance = new BraviLioManager();
            }
        }
        return instance;
    }

    /**
     * Sends a type 8 command whose payload is the given tasker list; like every dispatching
     * method, it creates the cartoon's queue if none exists.
     */
    public synchronized void updateTaskList(String cartoonId, ArrayList<CartoonPaintTasker> tasks) {
        TaskQueue.Command event = new TaskQueue.Command();
        event.type = 8;
        event.payload = tasks;
        dispatch(cartoonId, event);
    }

    public synchronized void onPaintStop(String cartoonId) {
        // Empty ids are dropped here because dispatch would otherwise create a queue under that
        // id.
        if (StringUtil.isEmpty(cartoonId)) {
            return;
        }

        TaskQueue.Command event = new TaskQueue.Command();
        // Type 17 is one of the three types that dispatch checks against the network, so off wifi
        // and without prior confirmation this command waits behind the warning dialog.
        event.type = 17;
        //just send event.
        dispatch(cartoonId, event);
    }


    /**
     * Sends the same type 17 command as onPaintStop, addressed by the result's cartoon id; a null
     * result is ignored.
     */
    public synchronized void onDownloadChanged(BraviLioResult ins) {
        if (ins == null) {
            return;
        }
        TaskQueue.Command event = new TaskQueue.Command();
        event.type = 17;
        //just send event.
        dispatch(ins.mCartoonId, event);

    }

    public synchronized void onPaintDownloaded(BraviLioResult ins) {
        if (ins == null) {
            return;
        }
        TaskQueue.Command event = new TaskQueue.Command();
        // Type 9 carries the finished paint id in itemId; it is not network-checked, so it reaches
        // the queue at once.
        event.type = 9;
        event.itemId = ins.mPaintId;
        dispatch(ins.mCartoonId, event);
    }

    /**
     * Takes the queue out of the map before stopping it, so a later dispatch for the same id
     * starts a fresh queue; an unknown id does nothing.
     */
    public synchronized void removeTask(String cartoonId) {
        synchronized (tasks) {
            TaskQueue queue = tasks.remove(cartoonId);
            if (queue != null) {
                queue.stop();
            }
        }
    }

    /**
     * Set by WifiWarningListener when the user accepts the non-wifi dialog; while it is true,
     * dispatch and startAll no longer ask.
     */
    public static boolean wifiConfirmed;

    public void showWifiWarning(final Runnable action) {
        // A one-element array lets WifiWarningListener and WifiDismissListener share one mutable
        // flag. It starts false, so closing the dialog without pressing continue suspends all
        // queues; posting to the main handler puts the dialog on the main thread.
        final boolean[] confirmed = {false};
        IreaderApplication.getInstance().getMainHandler().post(new WifiWarningTask(this, confirmed, action));
    }

    /**
     * Calls the queue directly rather than dispatching a command, so it neither creates a queue
     * nor runs the network check; a queue with a null active list is left alone.
     */
    public synchronized void pauseTask(String cartoonId) {
        synchronized (tasks) {
            if (tasks.containsKey(cartoonId)) {
                TaskQueue queue = tasks.get(cartoonId);
                if (queue != null && queue.getActiveItems() != null) {
                    queue.pause();
                }
            }
        }
    }

    /** A chapter is downloaded once its paint lies on disk (where CartoonPaintTasker puts it). */
    public boolean isPaintDownloaded(String cartoonId, int paintId) {
        return FILE.isExist(PATH.getPaintPath(cartoonId, paintId));
    }

    /**
     * False for a cartoon without a queue; the lookup never creates one.
     */
    public synchronized boolean containsItem(String cartoonId, int paintId) {
        synchronized (tasks) {
            TaskQueue queue = tasks.get(cartoonId);
            return queue != null && queue.containsItem(paintId);
        }
    }

    /** Chapters of the cartoon not yet downloaded; 0 for an unknown cartoon. */
    public synchronized int getActiveCount(String cartoonId) {
        synchronized (tasks) {
            TaskQueue queue = tasks.get(cartoonId);
            return queue == null ? 0 : queue.countActive();
        }
    }

    public synchronized void resumeItem(String cartoonId, int paintId) {
        TaskQueue.Command event = new TaskQueue.Command();
        event.type = TaskQueue.Command.RESUME_ITEM;
        event.itemId = paintId;
        dispatch(cartoonId, event);
    }

    /** Stops every chapter of the cartoon that is not finished; they stay in the queue. */
    public synchronized void runWaiting(String cartoonId) {
        TaskQueue.Command event = new TaskQueue.Command();
        event.type = TaskQueue.Command.STOP_ALL;
        dispatch(cartoonId, event);
    }

    /**
     * Synchronized wrapper around enqueue, which itself takes no manager lock.
     */
    public synchronized void addTasks(String cartoonId, ArrayList<CartoonPaintTasker> taskers, int priority) {
        enqueue(cartoonId, taskers, priority);
    }

    public final void enqueue(String cartoonId, ArrayList<CartoonPaintTasker> taskers, int priority) {
        // A null or empty id, or a null or empty tasker list, returns before any queue exists, so
        // an empty request creates nothing.
        if (cartoonId == null || cartoonId.equals("")) return;
        final int size = taskers == null ? 0 : taskers.size();
        if (size == 0) return;
        TaskQueue.Command event = new TaskQueue.Command();
        {
            // Type 1 carries the list as payload and the priority in index; for example
            // enqueue("7", list of three, 2) sends one command with those three taskers and index
            // 2.
            event.type = 1;
            event.payload = taskers;
            event.index = priority;
        }
        dispatch(cartoonId, event);

    }

    /**
     * Only builds the tasker; it is queued when passed to addTasks or enqueue.
     */
    public synchronized CartoonPaintTasker newTasker(String cartoonId, final int paintId, String token) {
        return new CartoonPaintTasker(cartoonId, paintId, token);
    }

    public synchronized CartoonPaintTasker newTaskerWithPath(String cartoonId, final int paintId, String token, String line) {
        return new CartoonPaintTasker(cartoonId, paintId, token, line);
    }

    public synchronized void cancelTask(String cartoonId) {
        TaskQueue.Command event = new TaskQueue.Command();
        // Type 5 is not network-checked, so it goes straight to the queue without the wifi dialog.
        event.type = 5;
        dispatch(cartoonId, event);
    }

    public synchronized void setTaskState(String cartoonId, int state) {
        TaskQueue.Command event = new TaskQueue.Command();
        // The state value rides in itemId; type 4 is not network-checked.
        event.type = 4;
        event.itemId = state;
        dispatch(cartoonId, event);
    }

    public synchronized void setTaskError(String cartoonId, int state) {
        TaskQueue.Command event = new TaskQueue.Command();
        // Same layout as setTaskState but with type 7, which dispatch does check against the
        // network, so it can be held behind the wifi dialog.
        event.type = 7;
        event.itemId = state;
        dispatch(cartoonId, event);
    }


    //only work when the first task of the specified cartoon id.
    public synchronized void retryFirst(String cartoonId, int state) {
        synchronized (tasks) {
            Iterator it = tasks.entrySet().iterator();
            // Only the first map entry is examined, and nothing happens if it belongs to another
            // cartoon. On a match the state command is dispatched now, and the pool later removes
            // the record for that state and then clears all of the cartoon's records.
            if (it.hasNext()) {
                Map.Entry pairs = (Map.Entry) it.next();
                TaskQueue queue = (TaskQueue) pairs.getValue();
                if (queue != null && queue.getCartoonId() != null && queue.getCartoonId().equals(cartoonId)) {
                    setTaskState(cartoonId, state);
                    final int retryState = state;
                    ThreadPool.submit(new Runnable() {
                        @Override
                        public void run() {
                            TaskRecordStore.getInstance().removeRecord(cartoonId, retryState);
                            TaskRecordStore.getInstance().clearRecords(cartoonId);
                        }
                    });
                }
            }
        }
    }

    /**
     * Sends start (type 2) to each queue with an active list. These queues already exist, so
     * dispatch does not add to the map during the iteration, and each start still passes
     * dispatch's network check.
     */
    public synchronized void resumeAll() {
        synchronized (tasks) {
            Iterator it = tasks.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pairs = (Map.Entry) it.next();
                TaskQueue queue = (TaskQueue) pairs.getValue();
                if (queue != null && queue.getActiveItems() != null) {
                    startTask(queue.getCartoonId());
                }
            }
        }
    }

    public synchronized DOWNLOAD_INFO getDownloadInfo(String cartoonId, int paintId) {
        // Null for a null or empty id or an unknown cartoon; otherwise the queue's info for that
        // paint.
        if (cartoonId == null || cartoonId.equals("")) return null;
        if (tasks.containsKey(cartoonId)) {
            TaskQueue queue = tasks.get(cartoonId);
            return queue.getItemInfo(paintId);
        }
        return null;
    }

    public synchronized ArrayList<CartoonPaintTasker> getAllTasks() {
        // This local list shadows the field, so the map is reached as this.tasks; items are
        // gathered under the map lock and sorted by CartoonBookUtil.sortTasks after it is
        // released.
        ArrayList<CartoonPaintTasker> tasks = new ArrayList<>();
        synchronized (this.tasks) {
            Iterator it = this.tasks.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pairs = (Map.Entry) it.next();
                TaskQueue queue = (TaskQueue) pairs.getValue();
                if (queue != null && queue.getActiveItems() != null) {
                    tasks.addAll(queue.getActiveItems());
                }
            }
        }
        CartoonBookUtil.sortTasks(tasks);
        return tasks;
    }

    public synchronized ArrayList<CartoonPaintTasker> getTasks(String cartoonId) {
        synchronized (tasks) {
            // Null, not an empty list, for an unknown cartoon or a queue without an active list.
            if (!tasks.containsKey(cartoonId))
                return null;
            TaskQueue queue = tasks.get(cartoonId);
            return queue != null ? queue.getActiveItems() : null;
        }
    }

    public synchronized int getTaskProgress(String cartoonId) {
        synchronized (tasks) {
            if (tasks.containsKey(cartoonId)) {
                TaskQueue queue = tasks.get(cartoonId);

                return queue.getProgress();
            }
        }
        return 0;
    }

    public synchronized int getTotalProgress() {
        int total = 0;
        synchronized (tasks) {
            Iterator it = tasks.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pairs = (Map.Entry) it.next();
                TaskQueue queue = (TaskQueue) pairs.getValue();
                if (queue != null && queue.getActiveItems() != null) {
                    // Adds the finished and pending counts of each queue; for example, queues with
                    // 3 finished and 2 pending and with 1 finished and 0 pending give 6.
                    total += queue.countFinished() + queue.countPending();
                }
            }
        }
        return total;
    }

    public synchronized boolean isPaintPaused(String cartoonId, int position) {
        synchronized (tasks) {
            if (!tasks.containsKey(cartoonId))
                return false;
            TaskQueue queue = tasks.get(cartoonId);
            return queue != null && queue.isPaused(position);

        }
    }

    public synchronized void clearAll() {

        synchronized (tasks) {
            Iterator it = tasks.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pairs = (Map.Entry) it.next();
                TaskQueue queue = (TaskQueue) pairs.getValue();
                // For a queue with an active list, a type 5 cancel goes through dispatch first,
                // then the queue is stopped and its records are saved on the thread pool.
                if (queue != null && queue.getActiveItems() != null) {
                    final String cartoonId = queue.getCartoonId();
                    cancelTask(cartoonId);
                    queue.stop();
                    ThreadPool.submit(new Runnable() {
                                          @Override
                                          public void run() {
                                              TaskRecordStore.getInstance().saveRecordsNow(cartoonId);
                                          }
                                      }
                    );
                }

                // Every entry is removed, active or not, through the iterator, which is the only
                // removal allowed during this walk; afterwards the map is empty.
                it.remove();
            }
        }
    }

    /**
     * Only types 2, 7 and 17 are network-checked, and only until wifiConfirmed is set: net type -1
     * adds a failure toast, and any type other than 3 posts the warning and returns with a
     * runnable that repeats this call. For example, a type 2 start off wifi shows the dialog;
     * pressing continue sets wifiConfirmed, so the repeated call passes straight to the queue. It
     * holds only the tasks lock, not the manager monitor.
     */
    public final void dispatch(final String cartoonId, final TaskQueue.Command event) {

        if (event == null) {
            return;
        }

        if ((event.type == 2 || event.type == 7 ||
                event.type == 17)) {
            if (!wifiConfirmed) {
                //无网提示
                final int netType = Device.getNetType();
                //Check current network status.
                if (netType == -1) {
                    APP.showToast(R.string.reminder_update_fail);
                }

                //show the wifi tip and handle next procedure with handler.
                if (netType != 3) {
                    showWifiWarning(new Runnable() {
                        @Override
                        public void run() {
                            dispatch(cartoonId, event);
                        }
                    });
                    return;
                }
            }
        }

        // The first command for a cartoon creates its queue, so any command on an unknown id, even
        // cancel, leaves a queue in the map.
        synchronized (tasks) {
            if (!tasks.containsKey(cartoonId)) {
                TaskQueue queue = new TaskQueue(cartoonId);
                tasks.put(cartoonId, queue);
            }
            TaskQueue queue = tasks.get(cartoonId);
            if (queue != null) {
                queue.handle(event);
            }
        }
    }

    /***
     * Suspend the tasks of the specified cartoon.
     *
     * @param cartoonId
     */
    public synchronized void suspendTask(String cartoonId) {
        TaskQueue.Command event = new TaskQueue.Command();
        {
            event.type = 3;
        }
        dispatch(cartoonId, event);
    }

    /**
     * Sends suspend (type 3) to each queue with an active list; type 3 is not network-checked, so
     * no dialog appears, and both dialog listeners call this when the user declines.
     */
    public synchronized void suspendAll() {
        synchronized (tasks) {
            Iterator it = tasks.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pairs = (Map.Entry) it.next();
                TaskQueue queue = (TaskQueue) pairs.getValue();
                if (queue != null && queue.getActiveItems() != null) {
                    suspendTask(queue.getCartoonId());
                }

            }
        }
    }

    /**
     * Checks the network once up front rather than per queue: net type -1 shows the toast and
     * stops, other non-wifi types without confirmation defer resumeAll to the dialog, and
     * otherwise resumeAll runs at once. The method is not synchronized, so the check runs before
     * the manager monitor is taken.
     */
    public void startAll() {
        //check network status first.
        final int netType = Device.getNetType();
        //Check current network status.
        if (netType == -1) {
            APP.showToast(R.string.reminder_update_fail);
            return;
        }

        //show the wifi tip and handle next procedure with handler.
        if (netType != 3)/*Not wifi*/ {
            if (!wifiConfirmed) {
                showWifiWarning(new Runnable() {
                    @Override
                    public void run() {
                        resumeAll();
                    }
                });
            } else {
                resumeAll();
            }
        } else {
            resumeAll();
        }
    }

    public synchronized void startTask(String cartoonId) {
        TaskQueue.Command event = new TaskQueue.Command();
        {
            event.type = 2;
        }
        dispatch(cartoonId, event);
    }

    //-----------------------------------------------------------------------
    public void sendDownloadedMessage(CartoonPaintTasker tasker) {

        // The four helpers differ only in the message code; each wraps the tasker's cartoon id,
        // paint id and download info in a BraviLioResult.
        APP.sendMessage(910006, new BraviLioResult(tasker.cartoonId, tasker.paintId, tasker.getDownloadInfo()));
    }

    public void sendPausedMessage(CartoonPaintTasker tasker) {
        APP.sendMessage(910004, new BraviLioResult(tasker.cartoonId, tasker.paintId, tasker.getDownloadInfo()));
    }

    public void sendStartedMessage(CartoonPaintTasker tasker) {
        APP.sendMessage(910003, new BraviLioResult(tasker.cartoonId, tasker.paintId, tasker.getDownloadInfo()));
    }

    public void sendFailedMessage(CartoonPaintTasker tasker) {
        APP.sendMessage(910005, new BraviLioResult(tasker.cartoonId, tasker.paintId, tasker.getDownloadInfo()));
    }

}
