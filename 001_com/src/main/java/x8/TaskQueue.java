/*
 * Holds the chapter download items of one comic, keyed by paint id in a sorted map, and carries
 * out commands built by TaskScheduler. handle runs each command under the items monitor and passes
 * it to handlers that add, start, pause, resume, cancel or remove items. Items are judged by the
 * downloadStatus of their info: countFinished counts 4, countPending counts 1, isPaused reports 2,
 * and startWaiting starts items at 3. Each start path first checks that countPending is below two,
 * and the counting and listing methods skip items with no info.
 */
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

import com.torbedor.iReader.cartoon.download.CartoonPaintTasker;
import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import w8.CartoonBookUtil;

public class TaskQueue {

    // —— items and state —— //
    public boolean stopped;
    /**
     * Comic key handed in by TaskScheduler; it is the directory key for chapter and head paths and
     * is what getCartoonId returns.
     */
    public String dirPath;


    /**
     * Keyed by paintId, so iteration runs in ascending paint order and one item per paint is kept.
     */
    public final TreeMap<Integer, CartoonPaintTasker> items = new TreeMap<>();

    // —— lifecycle —— //
    public TaskQueue(String pathKey) {
        dirPath = pathKey;

    }

    // —— scheduling —— //
    public DOWNLOAD_INFO getItemInfo(int i) {
        // Null when no item has that paint id or the item has no info.
        CartoonPaintTasker t = items.get(i);
        return t == null ? null : t.getDownloadInfo();
    }

    /**
     * Sorts a copy by ascending paintId; a list of fewer than two is returned as copied.
     */
    public ArrayList<CartoonPaintTasker> getSortedItems() {
        ArrayList<CartoonPaintTasker> list = new ArrayList<>(items.values());
        int count = list.size();
        if (count < 2) {
            return list;
        }

        Collections.sort(list, new Comparator<CartoonPaintTasker>() {
            @Override
            public int compare(CartoonPaintTasker first, CartoonPaintTasker second) {
                return first.paintId > second.paintId ? 1 : -1;
            }
        });
        return list;
    }

    /**
     * Lists each item that has info and is not finished, ordered by CartoonBookUtil.sortTasks when
     * there are two or more; the map itself is untouched.
     */
    public ArrayList<CartoonPaintTasker> getActiveItems() {
        ArrayList<CartoonPaintTasker> out = new ArrayList<>();

        for (Map.Entry<Integer, CartoonPaintTasker> entry : items.entrySet()) {
            CartoonPaintTasker item = entry.getValue();
            DOWNLOAD_INFO book = item.getDownloadInfo();
            // Status 4 items and items with no info count as inactive.
            if (book == null || book.downloadStatus == 4) {
                continue;
            }
            out.add(item);
        }

        int count = out.size();
        if (count < 2) {
            return out;
        }

        CartoonBookUtil.sortTasks(out);
        return out;
    }

    /**
     * Counts items with info whose status is not 4, the same rule getActiveItems filters by.
     */
    public int countActive() {
        int active = 0;
        for (Map.Entry<Integer, CartoonPaintTasker> entry : items.entrySet()) {
            DOWNLOAD_INFO book = entry.getValue().getDownloadInfo();
            if (book != null && book.downloadStatus != 4) {
                active++;
            }
        }
        return active;
    }

    /**
     * Counts items at status 1; the start logic compares this with a limit of two.
     */
    public int countPending() {
        int waiting = 0;
        for (Map.Entry<Integer, CartoonPaintTasker> entry : items.entrySet()) {
            DOWNLOAD_INFO book = entry.getValue().getDownloadInfo();
            if (book != null && book.downloadStatus == 1) {
                waiting++;
            }
        }
        return waiting;
    }

    public String getCartoonId() {
        return dirPath;
    }

    public int countFinished() {
        int finished = 0;
        for (Map.Entry<Integer, CartoonPaintTasker> entry : items.entrySet()) {
            DOWNLOAD_INFO book = entry.getValue().getDownloadInfo();
            if (book != null && book.downloadStatus == 4) {
                finished++;
            }
        }
        return finished;
    }

    /** Finished items in percent of all items, 0 when there are none. */
    public int getProgress() {
        // Integer division rounds down, and items without info still count in the total: 3
        // finished out of 8 items gives 300 / 8 = 37.
        synchronized (items) {
            return items.isEmpty() ? 0 : countFinished() * 100 / items.size();
        }
    }

    /**
     * False when no item has that id or the item has no info; true only for status 2.
     */
    public boolean isPaused(int fileIndex) {
        synchronized (items) {
            CartoonPaintTasker item = items.get(fileIndex);
            DOWNLOAD_INFO book = item == null ? null : item.getDownloadInfo();
            return book != null && book.downloadStatus == 2;
        }
    }

    /** Puts every unfinished item on hold; they stay queued. */
    public void pause() {
        synchronized (items) {
            for (CartoonPaintTasker item : items.values()) {
                DOWNLOAD_INFO book = item.getDownloadInfo();
                if (book != null && book.downloadStatus != 4) {
                    item.pause2();
                }
            }
        }
    }

    public boolean containsItem(int fileIndex) {
        return items.containsKey(fileIndex);
    }

    // —— commands —— //
    public void handle(Command command) {
        // Runs each command under the items monitor, so commands on one queue do not interleave
        // with each other or with getProgress, isPaused and pause, which take the same lock.
        synchronized (items) {
            switch (command.type) {
                case Command.ADD_LIST:
                    // command.index carries the add mode: 2 pauses each new item, 3 marks it
                    // waiting, and any other value leaves it as given.
                    addItems((ArrayList<CartoonPaintTasker>) command.payload, command.index);
                    break;
                case Command.ADD_LIST_AND_START:
                    ArrayList<CartoonPaintTasker> payload = (ArrayList<CartoonPaintTasker>) command.payload;
                    if (payload != null && payload.size() > 0) {
                        // New items are always added in mode 3, and startWaiting runs even when
                        // the payload is null or empty.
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
                    removeItem(command.itemId);
                    // Removing an item can lower the pending count, so waiting items get a chance
                    // to start.
                    startWaiting();
                    break;
                case Command.CANCEL_ALL:
                    cancelAll();
                    break;
            }
        }
    }

    // —— handlers —— //
    private void addItems(ArrayList<CartoonPaintTasker> src, int parms) {
        // Adds each item unless its chapter file already exists under dirPath or its paintId is
        // already queued; a repeated paint id later in src is skipped because the first copy is
        // put first. Each added item's head url goes to TaskRecordStore, which ignores an empty
        // url. A null src adds nothing.
        synchronized (items) {
            int count = src == null ? 0 : src.size();
            for (int i = 0; i < count; i++) {
                CartoonPaintTasker item = src.get(i);
                if (FILE.isExist(PATH.getCartoonChapterPath(dirPath, String.valueOf(item.paintId)))) {
                    continue;
                }
                if (items.containsKey(item.paintId)) {
                    continue;
                }

                switch (parms) {
                    case 2:
                        item.pause2();
                        break;
                    case 3:
                        item.startWaiting();
                        break;
                }

                TaskRecordStore.getInstance().addRecord(item.cartoonId, item.paintId, item.headUrl);
                items.put(item.paintId, item);
            }

        }

    }

    /**
     * Starts status-3 items in ascending paint order until 2 minus countPending have been started;
     * with one pending only one more starts, and with two or more none do. Without a network (net
     * type -1), each unfinished item reached before the limit is paused instead, and items without
     * info are skipped.
     */
    private void startWaiting() {
        LOG.I("Tasker", "---startWaiting----");
        synchronized (items) {

            // at most two items may hold status 1 at a time
            int limit = 2 - countPending();
            if (limit <= 0) {
                return;
            }

            int started = 0;
            for (Map.Entry<Integer, CartoonPaintTasker> entry : items.entrySet()) {
                if (started >= limit) {
                    return;
                }
                CartoonPaintTasker item = entry.getValue();
                int netState = DeviceInfor.getNetType(APP.getAppContext());
                DOWNLOAD_INFO book = item.getDownloadInfo();
                if (book == null) {
                    continue;
                }
                if (netState == -1 && book.downloadStatus != 4) {
                    item.pause2();
                    continue;
                }
                if (book.downloadStatus == 3) {
                    started++;
                    item.start2();
                }
            }

        }

    }

    // —— utilities —— //
    private void applyConcurrencyLimit() {
        // Visits each item that is neither finished nor pending and calls start2 while
        // countPending is below two, otherwise startWaiting. countPending is recomputed per item,
        // so an item started earlier in the loop counts against later ones once its status reads
        // 1.
        int limit = 2;
        synchronized (items) {

            Iterator<Map.Entry<Integer, CartoonPaintTasker>> it = items.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, CartoonPaintTasker> entry = it.next();
                CartoonPaintTasker item = entry.getValue();
                DOWNLOAD_INFO book = item.getDownloadInfo();
                if (book.downloadStatus == 4 || book.downloadStatus == 1) {
                    continue;
                }
                int pause = limit - countPending();
                if (pause > 0) {
                    item.start2();
                } else {
                    item.startWaiting();
                }

            }

        }

    }

    /**
     * The free-slot count is taken once, before the switch. Status 2 starts if a slot is free and
     * otherwise goes waiting; status 3 and any unknown status start or are paused; status 1 is
     * paused and then startWaiting runs; status 4 is left alone. With one pending item, a paused
     * item starts because 2 - 1 = 1. An unknown fileIndex does nothing.
     */
    private void resumeItem(int fileIndex) {
        synchronized (items) {
            int limit = 2;
            int active = limit - countPending();

            if (items.containsKey(fileIndex)) {
                CartoonPaintTasker item = items.get(fileIndex);
                if (item == null) {
                    return;
                }
                DOWNLOAD_INFO book = item.getDownloadInfo();
                switch (book.downloadStatus) {
                    case 2:
                        if (active > 0) {
                            item.start2();
                        } else {
                            item.startWaiting();
                        }

                        break;
                    case 3:
                        if (active > 0) {
                            item.start2();
                        } else {
                            item.pause2();
                        }

                        break;
                    case 1:
                        item.pause2();
                        startWaiting();
                        break;
                    case 4:
                        break;
                    default:
                        if (active > 0) {
                            item.start2();
                        } else {
                            item.pause2();
                        }
                        break;
                }
            }
        }

    }

    /**
     * Only drops the item from the map and does not cancel its downloads.
     */
    private void removeItem(int fileIndex) {
        synchronized (items) {
            items.remove(fileIndex);
        }

    }

    /**
     * Cancels the head download at the item's head path first, even when the item is not queued,
     * then removes the item and cancels its tasks.
     */
    private void cancelItem(int fileIndex) {
        synchronized (items) {
            String fullPath = PATH.getCartoonHeadPath(dirPath, String.valueOf(fileIndex));
            CartoonHeadManager.getInstance().cancelTask(fullPath);

            if (items.containsKey(fileIndex)) {
                CartoonPaintTasker remove = items.remove(fileIndex);
                if (remove != null) {
                    remove.cancelTasks();
                }

            }

        }

    }

    /**
     * Empties the queue through the iterator and cancels the head download of every item;
     * cancelTasks runs only for unfinished items, so finished ones are just dropped.
     */
    private void cancelAll() {
        synchronized (items) {

            Iterator<Map.Entry<Integer, CartoonPaintTasker>> it = items.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, CartoonPaintTasker> entry = it.next();
                CartoonPaintTasker item = entry.getValue();
                it.remove();
                String fullPath = PATH.getCartoonHeadPath(dirPath, String.valueOf(item.paintId));
                CartoonHeadManager.getInstance().cancelTask(fullPath);

                if (item.getDownloadInfo().downloadStatus != 4) {
                    item.cancelTasks();
                }

            }

        }

    }

    /**
     * Pauses each item that has info and is not finished, and leaves all of them queued.
     */
    private void stopAll() {
        synchronized (items) {

            Iterator<Map.Entry<Integer, CartoonPaintTasker>> it = items.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, CartoonPaintTasker> entry = it.next();
                CartoonPaintTasker item = entry.getValue();
                DOWNLOAD_INFO book = item.getDownloadInfo();
                if (book == null || book.downloadStatus == 4) {
                    continue;
                }
                item.pause2();
            }

        }

    }

    /**
     * TaskScheduler.removeQueue calls this after taking the queue out of its map.
     */
    public void stop() {
        stopped = true;
    }

    /**
     * One request to a queue: type picks the handler, index is the add mode for ADD_LIST, itemId
     * is the paint id for RESUME_ITEM, CANCEL_ITEM and REMOVE_ITEM, and payload holds the item
     * list for the two add commands.
     */
    public static class Command {
        public static final int ADD_LIST = 1;
        public static final int PAUSE_CHECK = 2;
        public static final int STOP_ALL = 3;
        public static final int CANCEL_ITEM = 4;
        public static final int CANCEL_ALL = 5;
        public static final int RESUME_ITEM = 7;
        public static final int ADD_LIST_AND_START = 8;
        public static final int REMOVE_ITEM = 9;
        public static final int SCHEDULE_WAIT = 17;

        // command fields
        public int type;
        public int index;

        public int itemId;
        public Object payload;
    }


}
