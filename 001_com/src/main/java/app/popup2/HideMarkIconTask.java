/*
 * Hides the alternate bookmark icon of the controller reached through the toggle task that posted
 * it.
 */
package app.popup2;

import android.view.View;

public class HideMarkIconTask implements Runnable {

    public final BookMarkToggleTask task;

    public HideMarkIconTask(BookMarkToggleTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        ReadPullController.getMarkIconAlt(task.listener.pullController).setVisibility(View.INVISIBLE);
    }

}
