/*
 * Posted runnable that hands parsed chapters to the task's listener, together with the source's
 * book id, type and original JSON.
 */
package app.audio;

import java.util.List;

public class ChapterFinishRunnable implements Runnable {

    public final ChapterParseTask task;
    public final List chapters;

    public ChapterFinishRunnable(ChapterParseTask task, List chapters) {
        this.task = task;
        this.chapters = chapters;
    }

    @Override
    public void run() {
        task.listener.onFinish(task.source.bookId, task.source.bookType, task.json, chapters);
    }
}
