/*
 * Posted by InstallTask when the install check fails; on the main thread it calls onRelease, then
 * onDestroy.
 */
package app.plugin;

public class NotifyFailedRunnable implements Runnable {
    @Override
    public void run() {
        this.task.lifecycle.onRelease();
        this.task.lifecycle.onDestroy();
    }

    public NotifyFailedRunnable(InstallTask task) {
        this.task = task;
    }

    public final InstallTask task;
}
