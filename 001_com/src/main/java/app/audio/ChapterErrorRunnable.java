/*
 * Posted runnable that reports a failed chapter parse through the task's listener as
 * onError(null).
 */
package app.audio;

public class ChapterErrorRunnable implements Runnable {

    public final ChapterParseTask task;

    public ChapterErrorRunnable(ChapterParseTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.listener.onError(null);
    }
}
