/*
 * Runs on the reader's handler once the pull-down reset animation ends and toggles the bookmark of
 * the current page. If the recorded pull distance went past the bookmark trigger, it removes a
 * bookmark found on the current page, or adds a new one if none is found. It then keeps the
 * highlighter's list in step with the book holder and refreshes the page. Whatever happened
 * before, it finally schedules a hide of the alternate mark icon 100 ms later.
 */
package app.popup2;

import com.torbedor.iReader.task.TaskMgr;

import dc.BookMark;

import java.util.List;

public class BookMarkToggleTask implements Runnable {

    public final PullAnimEndListener listener;

    public BookMarkToggleTask(PullAnimEndListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // All three collaborators must be present before anything is touched, but the icon-hide
        // task at the end is scheduled even when one is missing.
        if (ReadPullController.getBookHolder(listener.pullController) != null && ReadPullController
                .getNativeCore(listener.pullController) != null && ReadPullController.getHighlighter(listener.pullController) != null) {
            // A distance of zero or less means the view was not pulled down, so neither the
            // bookmark list nor the page is changed.
            if (listener.pullDistance > 0) {
                // 验证书签
                if (listener.pullDistance > ReadPullController.BOOKMARK_TRIGGER) {
                    BookMark delMark = null;
                    List<BookMark> bookMarks = ReadPullController.getHighlighter(listener.pullController).getBookMarks();
                    // The loop does not stop at a match, so if several bookmarks fall on the
                    // current page, the last one in the list is the one removed.
                    for (BookMark mark : bookMarks) {
                        if (ReadPullController.getNativeCore(listener.pullController).isPositionInCurPage(mark.position)) {
                            delMark = mark;
                        }
                    }
                    if (delMark == null) {// 添加标签
                        TaskMgr.getInstance().addFeatureTask(7);
                        // After adding, the marks are reloaded from the holder, so the highlighter
                        // shows the stored list, including the new mark.
                        ReadPullController.getBookHolder(listener.pullController).updateBookMark(null, 0, 0);
                        ReadPullController.getHighlighter(listener.pullController).setBookMarks(ReadPullController.getBookHolder(listener.pullController).loadBookMarks());
                    } else {// 删除书签
                        // The in-memory removal and the cloud upload happen only if the holder
                        // confirms the removal. Otherwise the list is reloaded so the highlighter
                        // does not keep showing a mark whose state is now uncertain.
                        if (ReadPullController.getBookHolder(listener.pullController).tryRemoveBookMark(delMark)) {
                            ReadPullController.getHighlighter(listener.pullController).getBookMarks().remove(delMark);
                            ReadPullController.uploadBookMark(listener.pullController, delMark);
                        } else {
                            ReadPullController.getHighlighter(listener.pullController).setBookMarks(ReadPullController.getBookHolder(listener.pullController).loadBookMarks());
                        }
                    }
                }

                // Clearing the flag lets the next onPullMove start a fresh icon pass and page
                // refresh.
                if (ReadPullController.getHighlighter(listener.pullController).getBookMarkAniming()) {
                    ReadPullController.getHighlighter(listener.pullController).setBookMarkAniming(false);
                }
                ReadPullController.getNativeCore(listener.pullController).onRefreshPage(false);
            }
        }
        // This runs even when the pull distance was not positive or a collaborator was null, so
        // the alternate icon is always hidden after a release.
        ReadPullController.getReader(listener.pullController).mHandler.postDelayed(new HideMarkIconTask(BookMarkToggleTask.this), 100);
    }

}
