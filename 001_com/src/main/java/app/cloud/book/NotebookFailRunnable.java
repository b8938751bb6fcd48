/*
 * Posted by NotebookHttpListener when the reply code is not 0. It forwards onNotebooksFailed only
 * if a callback is set.
 */
package app.cloud.book;

public class NotebookFailRunnable implements Runnable {
    public final NotebookHttpListener owner;

    public NotebookFailRunnable(NotebookHttpListener owner) {
        this.owner = owner;
    }

    public void run() {
        if (owner.callback != null)
            owner.callback.onNotebooksFailed();
    }
}
