/*
 * Background thread that deletes one book's downloaded cartoon chapter files, one record id at a
 * time. For each id it also removes the task record and the edit selection entry, and updates the
 * download state. cancel() sets a flag checked before each id, so a run can stop early.
 */
package cartoon.paint;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

import java.io.File;
import java.util.ArrayList;

import app.cartoon.BraviLioManager;
import x8.TaskRecordStore;
import app.cartoon.ui.BraviLioUtil;

public class PaintDeleteTask extends Thread {

    public boolean isCancel;
    public String mBookId;
    public ArrayList<Integer> mDeleteList;

    public PaintDeleteTask(String bookId, ArrayList<Integer> deleteList) {
        mBookId = bookId;
        mDeleteList = deleteList;
        isCancel = false;
    }

    @Override
    public void run() {
        int count = mDeleteList == null ? 0 : mDeleteList.size();
        final ArrayList<Integer> deleteSuccess = new ArrayList<Integer>();
        for (int i = 0; i < count; i++) {
            if (isCancel) {
                break;
            }

            int record = mDeleteList.get(i);
            String path = PATH.getPaintPath(mBookId, String.valueOf(record));
            FILE.deleteFileSafe(new File(path));

            TaskRecordStore.getInstance().removeRecord(mBookId, record);
            BraviLioUtil.removeSelectionItem("Cartoon_Download_Edit", record);
            BraviLioManager.getInstance().setTaskState(mBookId, record);
            deleteSuccess.add(record);
        }
        // Runs after the loop even when cancelled or given no ids, so records are saved and
        // message 202 carries the ids handled, possibly none.
        TaskRecordStore.getInstance().saveRecordsNow(mBookId);
        APP.sendMessage(202, deleteSuccess);
    }

    public void cancel() {
        isCancel = true;
    }
}
