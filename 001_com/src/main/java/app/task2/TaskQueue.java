/*
 * Runs Task2 objects one after another on the main thread. start attaches an observer to each
 * queued task and calls runNext. runNext, on a later main-looper pass, takes the first task off
 * the list and marks it pending. That task's success or failure notice then drives the next step.
 * An empty list or a stopped queue leads to finish, which calls onFinish once; cancel calls
 * onCancel instead.
 */
package app.task2;

import android.os.Looper;

import com.torbedor.iReader.app.IreaderApplication;

import java.util.LinkedList;

public class TaskQueue {
    public boolean started = false;
    public LinkedList<Task2> tasks = new LinkedList<>();
    public StatusListener listener;


    public TaskQueue addTask(Task2 task) {
        if (!isMainThread()) {
            throw new RuntimeException("only support main thread!");
        }
        // The list is set to null whenever the queue is cleared, so adding after a finish or
        // cancel starts a fresh list.
        if (tasks == null) {
            tasks = new LinkedList<>();
        }
        tasks.add(task);
        return this;
    }

    public void cancel() {
        clearTasks(false);
        if (listener != null) {
            // The listener is dropped after it is notified, so each queue reports onCancel or
            // onFinish at most once.
            listener.onCancel();
            listener = null;
        }
    }

    public final void runNext() {
        if (!isMainThread()) {
            throw new RuntimeException("only support main thread!");
        }
        // Posting defers the step to a later pass, so a task's notify call returns before the next
        // task begins.
        IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // A queue that is not started, or was cleared meanwhile, drops its tasks. next
                // then stays null, which leads to finish.
                if (!started && tasks != null) {
                    tasks.clear();
                    tasks = null;
                }
                Task2 next = null;
                if (tasks != null && tasks.size() > 0) {
                    next = tasks.removeFirst();
                }
                if (next != null) {
                    next.markRunning();
                } else {
                    finish();
                }
            }
        });
    }

    public void finish() {
        clearTasks(false);
        if (listener != null) {
            listener.onFinish();
            listener = null;
        }
    }

    public int taskCount() {
        if (!isMainThread()) {
            throw new RuntimeException("only support main thread!");
        }
        if (tasks == null) {
            // -1 marks a cleared queue and sets it apart from an empty but live one, which returns
            // 0.
            return -1;
        }
        return tasks.size();
    }

    public void start(final boolean cancelOnError) {
        if (!isMainThread()) {
            throw new RuntimeException("only upport main thread!");
        }
        if (started) {
            return;
        }
        started = true;
        // Only tasks in the list at this point get an observer.
        for (final Task2 task : tasks) {
            task.addObserver(new StateObserver() {
                @Override
                public void onResult(Notifier notifier, boolean completed, Object inputParams) {
                    // Success advances the queue. On failure, cancelOnError decides between
                    // stopping everything and dropping the task and continuing.
                    if (completed) {
                        runNext();
                    } else {
                        if (cancelOnError) {
                            cancel();
                        } else {
                            if (tasks != null) {
                                tasks.remove(task);
                                runNext();
                            }
                        }
                    }
                }
            });
        }
        runNext();
    }

    public void clearTasks(boolean completed) {
        if (!isMainThread()) {
            throw new RuntimeException("only support main thread!");
        }
        // Resetting started makes any runNext already posted drain the queue and finish. finish
        // and cancel both pass false here, so every task still queued is marked cancelled.
        started = false;
        if (tasks != null) {
            for (Task2 task : tasks) {
                if (!completed) {
                    task.cancelState();
                } else {
                    task.markFinished();
                }
            }
            tasks.clear();
            tasks = null;
        }
    }

    public final boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public void setListener(StatusListener listener) {
        this.listener = listener;
    }

    public static interface StatusListener {
        public void onFinish();

        public void onCancel();
    }
}
