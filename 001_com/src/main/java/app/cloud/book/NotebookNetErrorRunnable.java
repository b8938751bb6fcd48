/*
 * Posted by NotebookHttpListener for event 0. It reports the failure to the callback on the main
 * handler when one is set.
 */
package app.cloud.book;

public class NotebookNetErrorRunnable implements Runnable {
    public final NotebookHttpListener owner;

    public NotebookNetErrorRunnable(NotebookHttpListener owner) {
        this.owner = owner;
    }

    public void run() {
        if (owner.callback != null)
            owner.callback.onNotebooksFailed();
    }
}
