/*
 * Runs on the activity's main looper to report a failed add-book attempt: the error code and
 * message go to the wrapped listener when one exists.
 */
package com.torbedor.iReader.online.ui.booklist;

public class AddBookErrorTask implements Runnable {

    public final AddBookResultHandler handler;

    public final int code;
    public final String message;

    public AddBookErrorTask(AddBookResultHandler handler, int errorType, String errorMsg) {
        this.handler = handler;
        code = errorType;
        message = errorMsg;
    }

    @Override
    public void run() {
        if (handler.listener != null) {
            handler.listener.onAddBookError(code, message);
        } else {
            // Without a listener, the loading-more collection is cleared instead.
            ActivityBookListAddBook.loadingMore(handler.activity).clear();
        }
    }
}
