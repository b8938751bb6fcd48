/*
 * Posted by NotebookHttpListener when its org.json parsing throws. It reports the failure to the
 * callback, if there is one, on the main handler.
 */
package app.cloud.book;

public class NotebookParseErrorRunnable implements Runnable {
    public final NotebookHttpListener owner;

    public NotebookParseErrorRunnable(NotebookHttpListener owner) {
        this.owner = owner;
    }

    public void run() {
        if (owner.callback != null)
            owner.callback.onNotebooksFailed();
    }
}
