/*
 * Posted by InstallTask when a matching download has a status outside 4, 0 and 3; calls only
 * onDestroy.
 */
package app.plugin;

public class NotifyFinishedRunnable implements Runnable {
    @Override
    public void run() {
        this.task.lifecycle.onDestroy();
    }

    public NotifyFinishedRunnable(InstallTask task) {
        this.task = task;
    }

    public final InstallTask task;
}
