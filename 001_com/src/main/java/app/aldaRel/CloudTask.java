/*
 * Runs one cloud request on its own thread. A static timestamp shared by all tasks and guarded by
 * the class lock marks the most recently started one. cancel() stamps it and starts the thread,
 * while markSyncTime() moves it on without starting anything. run() opens an HttpChannel, reports
 * onError(0) for an empty URL, and otherwise hands off to the subclass's doWork().
 */
package app.aldaRel;

import android.os.SystemClock;

import com.torbedor.net.HttpChannel;

import java.util.ArrayList;

import app.util2.StringUtil;

import account.Cancellable;

import sync.IdeaCallback;

public abstract class CloudTask extends Thread implements Cancellable {
    public static long lastSyncTime;
    public IdeaCallback listener;
    public long startTime;

    public HttpChannel channel;
    public String token;
    public String url;
    public String userName;
    public ArrayList<Long> ids;

    public CloudTask(ArrayList<Long> ids, String url, String userName, String token) {
        super();
        this.ids = ids;
        this.token = token;
        this.url = url;
        this.userName = userName;
    }

    public static void markSyncTime() {
        synchronized (CloudTask.class) {
            lastSyncTime = SystemClock.uptimeMillis();
        }
    }

    // True while no newer task has been started since this one.
    @Override
    public boolean isCancelled() {
        synchronized (CloudTask.class) {
            // Two tasks started within the same millisecond share a stamp and both return true;
            // after markSyncTime() no earlier task returns true.
            return lastSyncTime == startTime;
        }
    }

    // Records this task as the most recent one and starts the thread.
    @Override
    public void cancel() {
        synchronized (CloudTask.class) {
            startTime = lastSyncTime = SystemClock.uptimeMillis();
            // Thread.start() throws IllegalThreadStateException on a second call, so each task can
            // be started only once.
            start();
        }
    }

    public void cancel2() {
        synchronized (CloudTask.class) {
            if (channel != null) {
                channel.cancel();
            }
            channel = null;
        }
    }

    @Override
    public void run() {
        channel = new HttpChannel();
        if (StringUtil.isEmpty(url)) {
            if (listener != null)
                listener.onError(0);
            return;
        }
        doWork();
    }

    public abstract void doWork();

    public void setListener(IdeaCallback listener) {
        this.listener = listener;
    }
}
