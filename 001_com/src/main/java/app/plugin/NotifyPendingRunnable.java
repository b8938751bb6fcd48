/*
 * Posted by InstallTask before the reinstall checks run, so onLoad reaches the main thread first.
 */
package app.plugin;

public class NotifyPendingRunnable implements Runnable {
    @Override
    public void run() {
        this.task.lifecycle.onLoad();
    }

    public NotifyPendingRunnable(InstallTask task) {
        this.task = task;
    }

    public final InstallTask task;
}
