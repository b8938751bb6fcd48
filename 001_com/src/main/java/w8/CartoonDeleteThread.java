/*
 * Deletes the downloaded chapters of one cartoon book on a background thread. For each id in
 * order, run() deletes the chapter's file, its task record and its edit selection, then reports
 * the id to the listener. It stops early once cancel() is called. After the loop it saves the
 * book's records once and sends message 202 with only the ids it actually deleted.
 */
package w8;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

import java.io.File;
import java.util.ArrayList;

import x8.TaskRecordStore;

import app.cartoon.CartoonEditHelper;

public class CartoonDeleteThread extends Thread {
    public String bookId;
    public ArrayList<Integer> itemIds;
    /**
     * Volatile so that a cancel() from another thread is seen by the loop before the next item
     * starts; the item already in progress still finishes.
     */
    public volatile boolean cancelled;
    public DeleteListener deleteListener;

    public CartoonDeleteThread(String bookId, ArrayList<Integer> ids) {
        super("CartoonThreadDelete");
        this.bookId = bookId;
        this.itemIds = ids;
        cancelled = false;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        int count = itemIds == null ? 0 : itemIds.size();
        ArrayList<Integer> deletedIds = new ArrayList<>();
        for (int i = 0; i < count && !cancelled; i++) {
            int itemId = itemIds.get(i);
            String dirPath = PATH.getChapterFilePath(bookId, String.valueOf(itemId));
            FILE.deleteFileSafe(new File(dirPath));
            TaskRecordStore.getInstance().removeRecord(bookId, itemId);
            CartoonEditHelper.removeSelected("Cartoon_Download_Edit", itemId);
            TaskRecordStore.getInstance().removeRecord(bookId, itemId);
            deletedIds.add(itemId);
            // Read into a local once, so a concurrent setDeleteListener(null) cannot clear it
            // between the null check and the call.
            DeleteListener listener = deleteListener;
            if (listener != null) {
                listener.onDeleted(itemId);
            }
        }
        TaskRecordStore.getInstance().saveRecordsNow(bookId);
        deleteListener = null;
        APP.sendMessage(202, deletedIds);
    }

    public void setDeleteListener(DeleteListener listener) {
        deleteListener = listener;
    }

    public interface DeleteListener {
        void onDeleted(int position);
    }
}
