/*
 * Runs diagnostic tasks one after another. start attaches a chaining listener to each queued task
 * and executes the first one. Each finish or cancel report from the running task then takes the
 * next task off the list and executes it. All list access and every runNext call happen under the
 * tasks monitor. Because Java monitors are reentrant, a task that reports completion synchronously
 * inside execute just recurses into runNext. When the list runs out, running becomes false and the
 * finished callback fires.
 */
package net.belderix;

import java.util.LinkedList;

public class DiagnoseTaskQueue {

    public FinishedCallback finishedCallback;

    public interface FinishedCallback {
        void onFinished();
    }

    /**
     * sub task queue
     */
    public LinkedList<DiagnoseTask<?>> tasks = new LinkedList<>();
    /**
     * Set outside the lock in start; addTask reads it to decide whether to attach the chaining
     * listener right away.
     */
    public boolean running;

    public DiagnoseTaskQueue addTask(DiagnoseTask<?> task) {
        synchronized (tasks) {
            if (task != null) {
                tasks.add(task);
                if (running) {
                    attachListener(task);
                }
            }
        }

        return this;
    }

    public void removeTask(DiagnoseTask<?> task) {
        synchronized (tasks) {
            if (task != null) {
                tasks.remove(task);
            }
        }

    }

    /**
     * Callers hold the tasks lock. When the list is empty the queue stops and the
     * finished callback fires.
     */
    public final void runNext() {
        // The task is removed before it runs, so the list holds only tasks that are still waiting.
        DiagnoseTask<?> nextTask = null;
        if (tasks.size() > 0) {
            nextTask = tasks.removeFirst();
        }

        if (nextTask != null) {
            nextTask.execute();
        } else {
            running = false;
            if (finishedCallback != null) {
                finishedCallback.onFinished();
            }
        }
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;

        synchronized (tasks) {
            // Tasks present at start get the chaining listener here; tasks added later get it in
            // addTask.
            for (final DiagnoseTask<?> task : tasks) {
                attachListener(task);
            }

            runNext();
        }
    }

    private void attachListener(final DiagnoseTask<?> task) {
            task.setListener(new DiagnoseTask.DiagnoseListener() {
                @Override
                public void onFinished() {
                    synchronized (tasks) {
                        runNext();
                    }
                }

                @Override
                public void onCancelled() {
                    synchronized (tasks) {
                        // Drops a cancelled task that is still waiting; for the running task,
                        // which is already off the list, the remove finds nothing.
                        tasks.remove(task);
                        runNext();
                    }
                }
            });
    }

    public DiagnoseTaskQueue setFinishedCallback(FinishedCallback finishedCallback) {
        this.finishedCallback = finishedCallback;
        return this;
    }
}
