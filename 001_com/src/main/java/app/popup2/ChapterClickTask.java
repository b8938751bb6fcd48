package app.popup2;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT;

/**
 * 目录点击操作任务。
 * <p>
 * 处理目录点击，并记录目录点击的行为事件。
 */
public class ChapterClickTask implements Runnable {

    /**
     * Holds the reader page whose chapter list is opened. The same page's book is also used to tag
     * the reported event.
     */
    public final Activity_RalvoLia_TXT activity;

    public ChapterClickTask(Activity_RalvoLia_TXT activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The chapter list is opened before the event is sent. If the book is not open, the
        // list still opens and only the report fails.
        Activity_RalvoLia_TXT.showChapterList(activity, false);
        BEvent.firebaseEvent("book_read_click", "book_chapter",
                String.valueOf(activity.getBookFragment().bookController.getBookItem().mBookID), activity.getBookFragment().bookController.getBookItem().mName);
    }
}
