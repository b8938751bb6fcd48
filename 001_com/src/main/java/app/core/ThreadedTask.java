package app.core;

import android.os.Handler;

/**
 * A piece of work that runs its task on the given handler's thread (execute) or on a thread of its
 * own (start); subclasses may override run instead of passing a task.
 */
public class ThreadedTask implements Runnable {
    public final Runnable task;
    public final Handler handler;

    public ThreadedTask(Runnable task) {
        this(task, null);
    }

    public ThreadedTask(Runnable task, Handler handler) {
        this.task = task;
        this.handler = handler;
    }

    public void execute() {
        if (handler != null) {
            handler.post(this);
        } else {
            start();
        }
    }

    public void start() {
        new Thread(this, getClass().getSimpleName()).start();
    }

    @Override
    public void run() {
        if (task != null) {
            task.run();
        }
    }
}
