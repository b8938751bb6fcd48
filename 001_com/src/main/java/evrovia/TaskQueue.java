/*
 * Runs diagnostic items one at a time in insertion order. start gives each queued item a listener
 * and runs the first. Each item's onFinish or onCancel then runs the next under the tasks lock.
 * When the list is empty, running is cleared and the completion listener fires.
 */
package evrovia;

import java.util.LinkedList;

/**
 * 任务队列
 *
 */
public class TaskQueue {

    /**
     * 任务队列
     */
    public final LinkedList<DiagnoseItem<?>> tasks = new LinkedList<>();
    /**
     * 任务执行回调
     */
    public TaskQueueListener completionListener;
    /**
     * 是否执行中
     */
    public boolean running;

    public TaskQueue setCompletionListener(TaskQueueListener completionListener) {
        this.completionListener = completionListener;
        return this;
    }

    /**
     * Null is ignored. An item added twice stays in the list twice and runs twice.
     */
    public TaskQueue addTask(DiagnoseItem<?> task) {
        synchronized (this.tasks) {
            if (task != null)
                this.tasks.add(task);
            if (task != null && this.running)
                attachListener(task);
        }
        return this;
    }

    public void removeTask(DiagnoseItem<?> task) {
        synchronized (this.tasks) {
            if (task != null)
                this.tasks.remove(task);
        }
    }

    /**
     * 执行下一个任务
     */
    private void runNext() {
        DiagnoseItem<?> task = null;
        // Called with the tasks lock held, by listener callbacks and by start().
        if (this.tasks.size() > 0) {
            task = this.tasks.removeFirst();
        }
        if (task != null) {
            task.execute();
        } else {
            // For example, with items A and B: start runs A, A's onFinish runs B, and B's onFinish
            // finds the list empty and reaches this branch.
            this.running = false;
            if (this.completionListener != null) {
                this.completionListener.onComplete();
            }
        }
    }

    /**
     * 开始执行
     */
    public void start() {
        // A second call while the queue is running returns at once, so the running chain is not
        // restarted.
        if (this.running) {
            return;
        }
        this.running = true;
        synchronized (this.tasks) {
            // Tasks queued now get a listener here; tasks added later get one in addTask.
            for (final DiagnoseItem<?> task : this.tasks) {
                attachListener(task);
            }
            runNext();
        }
    }

    private void attachListener(final DiagnoseItem<?> task) {
        task.setListener(new DiagnoseItem.DiagnoseListener() {
            @Override
            public void onFinish() {
                synchronized (TaskQueue.this.tasks) {
                    TaskQueue.this.runNext();
                }
            }

            @Override
            public void onCancel() {
                synchronized (TaskQueue.this.tasks) {
                    // An item that has already started was removed by runNext, so this remove
                    // changes nothing. An item still waiting is dropped before the next one runs.
                    TaskQueue.this.tasks.remove(task);
                    TaskQueue.this.runNext();
                }
            }
        });
    }

    public interface TaskQueueListener {
        void onComplete();
    }
}
