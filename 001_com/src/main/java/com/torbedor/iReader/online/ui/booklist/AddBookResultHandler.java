/*
 * Adapts BookListManager add-book callbacks for the activity. Each callback hides the progress
 * dialog and then posts a success or error task to the activity's main looper. Those tasks
 * therefore run on the main thread, whatever thread reported the result, and reach the optional
 * listener there.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.os.Handler;

import app.booklist.BookListManager;

import com.torbedor.iReader.app.APP;

public class AddBookResultHandler implements BookListManager.AddBookListener {

    public final ActivityBookListAddBook activity;

    public final BookListManager.AddBookListener listener;

    public AddBookResultHandler(ActivityBookListAddBook activity, BookListManager.AddBookListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onAddBookSuccess() {
        APP.hideProgressDialog();
        new Handler(activity.getMainLooper()).post(new AddBookSuccessTask(this));
    }

    @Override
    public void onAddBookError(int errorType, String errorMsg) {
        APP.hideProgressDialog();
        new Handler(activity.getMainLooper()).post(new AddBookErrorTask(this, errorType, errorMsg));
    }

}
