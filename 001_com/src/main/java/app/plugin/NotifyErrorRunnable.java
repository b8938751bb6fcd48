/*
 * Posted by InstallTask on a failed version check; on the main thread it calls onRelease, then
 * onPrepare.
 */
package app.plugin;

public class NotifyErrorRunnable implements Runnable {
    @Override
    public void run() {
        this.task.lifecycle.onRelease();
        this.task.lifecycle.onPrepare();
    }

    public NotifyErrorRunnable(InstallTask task) {
        this.task = task;
    }

    public final InstallTask task;
}
