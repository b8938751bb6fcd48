/*
 * Keeps fee download tasks in a map keyed by their form JSON string and tracks one of them as
 * current through currentKey. Callers must run init before any method that reads tasks, since the
 * map starts out null. startTask then registers a task and, except for modes 3 and 7, makes it
 * current. The current task moves through waiting, completion or finish, and dispatchFinish routes
 * the finish to one of three order managers by task type. Static helpers read and write each
 * book's autoorder column, and a pending book id and flag pair waits until applyPendingAutoOrder
 * writes it.
 */
package j9;

import android.database.Cursor;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.LOG;

import order.OrderManager;
import order.ReadOrderManager;
import order.VipOrderManager;

import java.util.HashMap;
import java.util.Map;

import book.AldaRelManager;

public class FeeTaskManager {
    public static FeeTaskManager instance;
    /**
     * setAutoOrder records here the requested flag for a book that has no database row yet.
     */
    public static HashMap<Integer, Boolean> pendingAutoOrders = new HashMap<Integer, Boolean>();
    /**
     * Key of the current task in tasks; an empty string means none, and it is null until init
     * runs.
     */
    public String currentKey;

    public Map<String, FeeDownloadTask> tasks;

    /**
     * Set by markWaiting and cleared by clearCurrent and onWaitFinished.
     */
    public boolean waiting;

    /**
     * Book id of a pending auto-order change; 0 means nothing is pending.
     */
    public int bookId;
    public boolean autoOrderFlag;

    public static void clearAutoOrderFlags(){
        // Resets the auto-order flag of every book row in one statement.
        DBAdapter.getInstance().execSQL("update booklist set autoorder = 0");
    }

    public static FeeTaskManager getInstance() {

        // Locking on the class keeps two threads from each creating an instance.
        synchronized (FeeTaskManager.class) {

            if (instance != null) {
                return instance;
            } else {
                return instance = new FeeTaskManager();
            }
        }
    }

    public void markWaiting() {
        FeeDownloadTask task = getCurrentTask();
        if (task == null)
            return;
        waiting = true;
    }

    public void startTask(String fileName, String formJson, int mode) {
        FeeDownloadTask getItemTask = new FeeDownloadTask();
        // Before init the task still starts but is not tracked, and the mode check below can still
        // set currentKey.
        if (tasks != null) {
            tasks.put(formJson, getItemTask);
        }
        getItemTask.start(fileName, formJson, mode);
        // Modes 3 and 7 start a task without making it current, so the existing current task stays
        // in place.
        if (mode != 3 && mode != 7) {
            currentKey = formJson;
        }
    }

    public void init() {
        // Repeated calls keep the existing map and current key.
        if (tasks == null) {
            tasks = new HashMap<String, FeeDownloadTask>();
            currentKey = "";
        }
    }

    public void completeCurrent() {
        FeeDownloadTask task = getCurrentTask();
        if (task == null)
            return;
        // Stops the task and clears its file id before removing it and resetting current state.
        task.stop();
        task.clearFileId();
        clearCurrent();
    }

    public void handleCurrentBook(){
        // A sync runs only for keys that PATH recognizes as book keys with a positive id.
        if(PATH.isBookKey(currentKey)){
            int bookId = PATH.getBookIdFromKey(currentKey);
            if(bookId > 0){
                AldaRelManager.getInstance().sync(bookId);
            }
        }
    }

    public String getCurrentKey() {
        return currentKey;
    }

    public void clearCurrent() {
        // Drops the entry, empties the key and clears waiting. The task itself is neither stopped
        // nor closed here, unlike in completeCurrent and finishCurrent.
        tasks.remove(currentKey);
        currentKey = "";
        waiting = false;
    }

    public boolean currentHasFileId() {
        FeeDownloadTask getItemTask = getCurrentTask();
        if (getItemTask != null) {
            return getItemTask.hasFileId();
        }

        return false;
    }

    public boolean hasPendingAutoOrder() {
        // True only for a stored non-zero book id with the flag true. A pending false flag reports
        // false, though applyPendingAutoOrder would still write it.
        return (0 != bookId) && autoOrderFlag;
    }

    public FeeDownloadTask getCurrentTask() {
        // An empty or unknown currentKey gives null, which the callers below check for.
        return tasks.get(currentKey);
    }

    public int getCurrentTaskType() {
        FeeDownloadTask getItemTask = getCurrentTask();
        if (getItemTask != null) {
            return getItemTask.getTaskType();
        }
        // 0 when nothing is current, so dispatchFinish sends that case to OrderManager.
        return 0;
    }

    public void sendInput(String confirmed) {
        FeeDownloadTask getItemTask = getCurrentTask();
        if (getItemTask != null) {
            getItemTask.input(confirmed);
        }
    }

    public void applyPendingAutoOrder() {
        if (0 == bookId) {
            return;
        }
        // Writes the stored flag, then resets bookId so the pair is applied only once.
        setAutoOrder(bookId, autoOrderFlag);
        bookId = 0;
    }


    public void removeTask(String formJson) {
        tasks.remove(formJson);
    }

    public void completeTask(String formJson) {
        FeeDownloadTask task = null;
        // Stops the task but does not close it, and leaves currentKey unchanged even when it
        // matches.
        task = tasks.get(formJson);
        if (task == null) {
            return;
        } else {
            task.stop();
            removeTask(formJson);
        }
    }

    public boolean isWaiting() {
        return waiting;
    }

    public void onWaitFinished() {
        // Returns at once unless markWaiting set the flag, so a second call does nothing.
        if (false == waiting) {
            return;
        }
        waiting = false;
        // The current task is completed before any pending auto-order is written.
        completeCurrent();
        applyPendingAutoOrder();
    }

    public static boolean isAutoOrder(String fileId) {
        BookItem bookItem = null;
        try {
            // A non-numeric id is logged and counts as not auto-ordered.
            bookItem = DBAdapter.getInstance().queryBookID(Integer.parseInt(fileId));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return false;
        }
        if (bookItem == null) {
            return false;
        }
        return bookItem.mAutoOrder == 1;
    }

    public String getCurrentValue() {
        FeeDownloadTask getItemTask = getCurrentTask();
        if (getItemTask != null) {
            return getItemTask.getAccountId();
        }
        return null;
    }

    public String getCurrentAlias() {
        FeeDownloadTask getItemTask = getCurrentTask();
        if (getItemTask != null) {
            return getItemTask.getFilePath();
        }
        return null;
    }

    public void finishCurrent() {
        FeeDownloadTask getItemTask = getCurrentTask();
        if (getItemTask != null) {
            // Closes the task rather than stopping it, then clears current state.
            getItemTask.close();
        }
        clearCurrent();
    }

    public void onOrder(int orderType, String payType, String orderId) {
        FeeDownloadTask getItemTask = getCurrentTask();
        if (getItemTask == null) {
            return;
        }
        getItemTask.onOrder(orderType, payType, orderId);
    }

    public static void setAutoOrder(int bookId, boolean autoOrder) {
        BookItem item = DBAdapter.getInstance().queryBookID(bookId);
        if (item == null) {
            // A book with no row keeps its requested flag in pendingAutoOrders instead of the
            // database.
            pendingAutoOrders.put(bookId, autoOrder);
            LOG.E("ireader2", "updateAutoOrder null");
            return;
        }

        // Writes to the database only when the stored value actually changes.
        if (item.mAutoOrder != (autoOrder ? 1 : 0)) {
            item.mAutoOrder = autoOrder ? 1 : 0;
            DBAdapter.getInstance().updateBook(item);
        }
    }

    public void setUrlArgs(HashMap<String, Object> urlArgs) {
        FeeDownloadTask getItemTask = getCurrentTask();
        if (getItemTask == null) {
            return;
        }
        getItemTask.setUrlArgs(urlArgs);
    }

    public void cancelTask(String formJson) {
        FeeDownloadTask getItemTask = tasks.get(formJson);
        if (getItemTask != null) {
            getItemTask.close();
        }
        tasks.remove(formJson);

        // Cancelling the current key also resets current state. Its map entry is already gone, so
        // clearCurrent's remove finds nothing.
        if (formJson != null && formJson.equals(currentKey)) {
            clearCurrent();
        }
    }

    public static boolean isAutoOrderFast(int bookId) {
        // Same check as isBookAutoOrder, but through DBAdapter's queryBookIDFast lookup.
        BookItem bookItem = DBAdapter.getInstance().queryBookIDFast(bookId);
        if (bookItem == null) {
            return false;
        }
        return bookItem.mAutoOrder == 1;
    }

    public void dispatchFinish() {
        if (currentKey == null) {
            return;
        }

        if (currentKey.length() <= 0) {
            return;
        }
        // Type 1 goes to ReadOrderManager and type 6 to VipOrderManager. Every other type,
        // including 0 for no task, goes to OrderManager before finishCurrent closes the task.
        if (getCurrentTaskType() == 1) {
            ReadOrderManager.getInstance().finish(currentKey);
        } else if (getCurrentTaskType() == 6) {
            VipOrderManager.getInstance().finish(currentKey);
        } else {
            OrderManager.getInstance().finish(currentKey);
        }
        finishCurrent();
    }

    public void setPendingAutoOrder(int bookId, boolean autoOrder) {
        this.bookId = bookId;
        this.autoOrderFlag = autoOrder;
    }

    public static boolean isBookAutoOrder(int bookID) {
        BookItem bookItem = DBAdapter.getInstance().queryBookID(bookID);
        if (bookItem == null) {
            return false;
        }
        return bookItem.mAutoOrder == 1;
    }

    public static String getAutoOrderBookIds(int pageSize, int curPage) { //获取所有自动订阅的book
        StringBuilder ids = new StringBuilder();
        Cursor cursor = DBAdapter.getInstance().queryBooks("autoorder == 1", "readlasttime desc", null);
        int i = 0;
        // Pages start at 1, and page 0 or below is clamped to start at row 0. For example,
        // pageSize 10 and curPage 3 give rows 20 to 29 of the auto-order books, ordered by last
        // read time with the newest first.
        int startIndex = (curPage - 1) * pageSize;
        if (startIndex < 0) {
            startIndex = 0;
        }
        int endIndex = startIndex + pageSize;

        // Rows before startIndex are counted and skipped, and the loop stops at endIndex or when
        // the cursor runs out.
        while (cursor.moveToNext() && i < endIndex) {
            if (i < startIndex) {
                i++;
                continue;
            }
            int bookid = cursor.getInt(cursor.getColumnIndex("bookid"));
            // The separator goes before every id except the first on the page, giving for example
            // 12|34|56. An empty page gives an empty string.
            if (i > startIndex) {
                ids.append("|");
            }
            ids.append(bookid + "");
            i++;
        }
        cursor.close();
        return ids.toString();
    }
}
