/*
 * Posted by BookShelfMoveTask after a move into a named folder. It shows count as a folder badge
 * on the cover view, passing it the callback, or runs the callback when there is no cover.
 */
package com.torbedor.iReader.bookshelf.ui;

public class BookShelfMovePostSecond implements Runnable {
    public final int count;
    public final BookShelfMoveTask moveTask;

    public BookShelfMovePostSecond(BookShelfMoveTask moveTask, int count) {
        this.moveTask = moveTask;
        this.count = count;
    }

    @Override
    public void run() {
        if (moveTask.coverView != null) {
            moveTask.coverView.showFolderBadge(count, moveTask.callback);
        } else if (moveTask.callback != null) {
            moveTask.callback.run();
        }
    }
}
