/*
 * Base for cloud sync jobs that each run on their own thread. A task becomes current when
 * clearLoginState stamps both its startTime and the shared lastStartStamp, then starts the thread.
 * isValid stays true only until another task, or markStart, moves the shared stamp, so older tasks
 * can ignore late responses. run creates the HTTP client, fails with code 0 when no user is set,
 * and otherwise calls doWork.
 */
package app.cloud;

import android.os.SystemClock;

import java.util.ArrayList;

import account.LoginStateChecker;
import cloudmodel.TaskListener;
import net.UrlRewritingHttpClient;
import app.util2.StringUtil;

public abstract class CloudTask extends Thread implements LoginStateChecker {
    public ArrayList<Long> ids;
    public TaskListener listener;
    public String user;
    public String url;
    public String rights;
    public long startTime;
    public static long lastStartStamp;
    public UrlRewritingHttpClient httpRequest;

    public CloudTask(ArrayList<Long> ids, String user, String rights, String url) {
        super("AbsTask");

        this.ids = ids;
        this.url = url;
        this.user = user;
        this.rights = rights;
    }

    public static void markStart() {
        synchronized (CloudTask.class) {
            lastStartStamp = SystemClock.uptimeMillis();
        }
    }

    @Override
    public boolean isValid() {
        synchronized (CloudTask.class) {
            return lastStartStamp == startTime;
        }
    }

    public void cancel() {
        synchronized (CloudTask.class) {
            if (httpRequest != null)
                httpRequest.close();
            httpRequest = null;
        }
    }

    @Override
    public void run() {
        // Subclasses use this client in doWork, so doWork must only be reached through run.
        this.httpRequest = new UrlRewritingHttpClient();
        if (StringUtil.isEmpty(this.user)) {
            if (this.listener != null)
                this.listener.onFailure(0);
            return;
        }
        doWork();
    }

    @Override
    public void clearLoginState() {
        synchronized (CloudTask.class) {
            CloudTask.this.lastStartStamp = this.startTime = SystemClock.uptimeMillis();
            try {
                // Starting a thread a second time throws IllegalThreadStateException, which is
                // caught here.
                this.start();
            } catch (Exception e) {
            }
        }
    }

    public abstract void doWork();

    public void setListener(final TaskListener listener) {
        this.listener = listener;
    }
}
