/*
 * Runs on the UI thread after a code of 0: it writes the callback's name and introduction into the
 * activity, then clears the requesting flag.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

public class OnUpdateSuccessRunnable implements Runnable {
    public final BookListUpdateCallback callback;

    public OnUpdateSuccessRunnable(BookListUpdateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ActivityDetailEdit.updateBookListInfoOf(callback.editor, callback.name, callback.introduce);
        ActivityDetailEdit.setRequesting(callback.editor, false);
    }
}
