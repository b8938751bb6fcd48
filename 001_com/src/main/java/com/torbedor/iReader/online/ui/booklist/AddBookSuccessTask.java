/*
 * Main-thread success step: it clears the activity's loading-more collection first, then passes
 * success to the listener if one was supplied.
 */
package com.torbedor.iReader.online.ui.booklist;

public class AddBookSuccessTask implements Runnable {

    public final AddBookResultHandler handler;

    public AddBookSuccessTask(AddBookResultHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        ActivityBookListAddBook.loadingMore(handler.activity).clear();

        if (handler.listener != null) {
            handler.listener.onAddBookSuccess();
        }
    }
}
