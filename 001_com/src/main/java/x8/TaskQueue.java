package x8;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import g9.DownloadInfo;
import w8.CartoonBookUtil;

/**
 * Holds the items of one directory keyed by file index, in ascending key order; all changes happen
 * under the items lock.
 */
public class TaskQueue {

    // —— items and state —— //
    public boolean stopped;
    public String dirPath;


    public final TreeMap<Integer, TaskItem> items = new TreeMap<>();

    // —— lifecycle —— //
    public TaskQueue(String pathKey) {
        dirPath = pathKey;

    }

    // —— scheduling —— //
    public DownloadInfo getItemInfo(int i) {
        TaskItem t = items.get(i);
        return t == null ? null : t.getBookInfo();
    }

    public ArrayList<TaskItem> getSortedItems() {
        ArrayList<TaskItem> list = new ArrayList<>(items.values());
        int count = list.size();
        if (count < 2) {
            return list;
        }

        Collections.sort(list, new Comparator<TaskItem>() {
            @Override
            public int compare(TaskItem first, TaskItem second) {
                // Never returns 0, so two equal indexes break the comparator contract; since the
                // TreeMap keys are unique, equal indexes do not occur here.
                return first.fileIndex > second.fileIndex ? 1 : -1;
            }
        });
        return list;
    }

    public ArrayList<TaskItem> getActiveItems() {
        ArrayList<TaskItem> out = new ArrayList<>();

        for (Map.Entry<Integer, TaskItem> entry : items.entrySet()) {
            TaskItem item = entry.getValue();
            DownloadInfo book = item.getBookInfo();
            // Status 4 items count as inactive; this and countActive read book.status without a
            // null check.
            if (book.status == 4) {
                continue;
            }
            out.add(item);
        }

        int count = out.size();
        if (count < 2) {
            return out;
        }

        CartoonBookUtil.sortItems(out);
        return out;
    }

    public int countActive() {
        int active = 0;
        for (Map.Entry<Integer, TaskItem> entry : items.entrySet()) {
            DownloadInfo book = entry.getValue().getBookInfo();
            if (book.status != 4) {
                active++;
            }
        }
        return active;
    }

    public int countPending() {
        int waiting = 0;
        for (Map.Entry<Integer, TaskItem> entry : items.entrySet()) {
            DownloadInfo book = entry.getValue().getBookInfo();
            if (book.status == 1) {
                waiting++;
            }
        }
        return waiting;
    }

    public boolean containsItem(int fileIndex) {
        return items.containsKey(fileIndex);
    }

    // —— commands —— //
    public void handle(Command command) {
        // handle is reached with the TaskScheduler map lock already held, and the nested handlers
        // lock items again, which is allowed because Java monitors are reentrant.
        synchronized (items) {
            switch (command.type) {
                case Command.ADD_LIST:
                    addItems((ArrayList<TaskItem>) command.payload, command.index);
                    break;
                case Command.ADD_LIST_AND_START:
                    ArrayList<TaskItem> payload = (ArrayList<TaskItem>) command.payload;
                    if (payload != null && payload.size() > 0) {
                        // New items in this path always use mode 3, so they are added paused and
                        // startWaiting then picks which to start.
                        addItems(payload, 3);
                    }

                    startWaiting();
                    break;
                case Command.SCHEDULE_WAIT:
                    startWaiting();
                    break;
                case Command.PAUSE_CHECK:
                    applyConcurrencyLimit();
                    break;
                case Command.STOP_ALL:
                    stopAll();
                    break;
                case Command.RESUME_ITEM:
                    resumeItem(command.itemId);
                    break;
                case Command.CANCEL_ITEM:
                    cancelItem(command.itemId);
                    break;
                case Command.REMOVE_ITEM:
                    // Removing an item frees a slot, so waiting items are started right
                    // afterwards.
                    removeItem(command.itemId);
                    startWaiting();
                    break;
                case Command.CANCEL_ALL:
                    cancelAll();
                    break;
            }
        }
    }

    // —— handlers —— //
    private void addItems(ArrayList<TaskItem> src, int parms) {
        synchronized (items) {
            int count = src == null ? 0 : src.size();
            for (int i = 0; i < count; i++) {
                TaskItem item = src.get(i);
                // A chapter whose file already exists is skipped, so finished chapters are never
                // queued again.
                if (FILE.isExist(PATH.getCartoonChapterPath(dirPath, String.valueOf(item.fileIndex)))) {
                    continue;
                }
                // An item whose index is already queued is skipped; the existing item keeps its
                // state.
                if (items.containsKey(item.fileIndex)) {
                    continue;
                }

                // Any mode other than 2 or 3 leaves the item as it was passed in.
                switch (parms) {
                    case 2:
                        item.cancel();
                        break;
                    case 3:
                        item.pause();
                        break;
                }

                // The URL is recorded before the item is queued so the queue can be rebuilt from
                // records after a restart.
                TaskRecordStore.getInstance().addRecord(item.bookIdText, item.fileIndex, item.url);
                items.put(item.fileIndex, item);
            }

        }

    }

    private void startWaiting() {
        LOG.I("Tasker", "---startWaiting----");
        synchronized (items) {

            // at most two items may hold status 1 at a time
            int limit = 2 - countPending();
            if (limit <= 0) {
                return;
            }

            int started = 0;
            for (Map.Entry<Integer, TaskItem> entry : items.entrySet()) {
                if (started >= limit) {
                    return;
                }
                TaskItem item = entry.getValue();
                int netState = DeviceInfor.getNetType(APP.getAppContext());
                DownloadInfo book = item.getBookInfo();
                if (book == null) {
                    continue;
                }
                // With no network (-1) every non-finished item is cancelled instead of started,
                // even ones already running.
                if (netState == -1 && book.status != 4) {
                    item.cancel();
                    continue;
                }
                if (book.status == 3) {
                    // Items are started in ascending file index order until the limit is reached.
                    started++;
                    item.start();
                }
            }

        }

    }

    // —— utilities —— //
    private void applyConcurrencyLimit() {
        int limit = 2;
        synchronized (items) {

            Iterator<Map.Entry<Integer, TaskItem>> it = items.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, TaskItem> entry = it.next();
                TaskItem item = entry.getValue();
                DownloadInfo book = item.getBookInfo();
                if (book.status == 4 || book.status == 1) {
                    continue;
                }
                // The pending count is read again for each item, so once starts fill two slots the
                // remaining items are paused.
                int pause = limit - countPending();
                if (pause > 0) {
                    item.start();
                } else {
                    item.pause();
                }

            }

        }

    }

    private void resumeItem(int fileIndex) {
        synchronized (items) {
            int limit = 2;
            // The slot count is taken once, before the switch, and decides start versus pause or
            // cancel for this item.
            int active = limit - countPending();

            if (items.containsKey(fileIndex)) {
                TaskItem item = items.get(fileIndex);
                if (item == null) {
                    return;
                }
                DownloadInfo book = item.getBookInfo();
                switch (book.status) {
                    case 2:
                        if (active > 0) {
                            item.start();
                        } else {
                            item.pause();
                        }

                        break;
                    case 3:
                        if (active > 0) {
                            item.start();
                        } else {
                            item.cancel();
                        }

                        break;
                    // An item in status 1 is cancelled here and the freed slot goes to the next
                    // waiting item.
                    case 1:
                        item.cancel();
                        startWaiting();
                        break;
                    case 4:
                        break;
                    default:
                        if (active > 0) {
                            item.start();
                        } else {
                            item.cancel();
                        }
                        break;
                }
            }
        }

    }

    private void removeItem(int fileIndex) {
        synchronized (items) {
            items.remove(fileIndex);
        }

    }

    private void cancelItem(int fileIndex) {
        synchronized (items) {
            // The matching head download is cancelled even if this index is not in the queue.
            String fullPath = PATH.getCartoonHeadPath(dirPath, String.valueOf(fileIndex));
            CartoonHeadManager.getInstance().cancelTask(fullPath);

            if (items.containsKey(fileIndex)) {
                TaskItem remove = items.remove(fileIndex);
                if (remove != null) {
                    remove.release();
                }

            }

        }

    }

    private void cancelAll() {
        synchronized (items) {

            Iterator<Map.Entry<Integer, TaskItem>> it = items.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, TaskItem> entry = it.next();
                TaskItem item = entry.getValue();
                // Removing through the iterator is what allows removal during the loop without a
                // ConcurrentModificationException.
                it.remove();
                String fullPath = PATH.getCartoonHeadPath(dirPath, String.valueOf(item.fileIndex));
                CartoonHeadManager.getInstance().cancelTask(fullPath);

                // Items already in status 4 are dropped from the map without release.
                if (item.getBookInfo().status != 4) {
                    item.release();
                }

            }

        }

    }

    private void stopAll() {
        synchronized (items) {

            Iterator<Map.Entry<Integer, TaskItem>> it = items.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, TaskItem> entry = it.next();
                TaskItem item = entry.getValue();
                DownloadInfo book = item.getBookInfo();
                // Items with no info or in status 4 are left untouched; the rest are cancelled but
                // stay in the map.
                if (book == null || book.status == 4) {
                    continue;
                }
                item.cancel();
            }

        }

    }

    /**
     * Only sets the flag; the queue's methods never read it.
     */
    public void stop() {
        stopped = true;
    }

    public static class Command {
        public static final int ADD_LIST = 1;
        public static final int PAUSE_CHECK = 2;
        public static final int STOP_ALL = 3;
        public static final int CANCEL_ITEM = 4;
        public static final int CANCEL_ALL = 5;
        public static final int RESUME_ITEM = 7;
        public static final int ADD_LIST_AND_START = 8;
        public static final int REMOVE_ITEM = 9;
        /**
         * The values are not consecutive; only handle's switch gives them meaning.
         */
        public static final int SCHEDULE_WAIT = 17;

        // command fields
        public int type;
        public int index;

        public int itemId;
        public Object payload;
    }


}
