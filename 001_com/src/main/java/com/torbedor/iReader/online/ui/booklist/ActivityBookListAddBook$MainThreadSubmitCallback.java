package com.torbedor.iReader.online.ui.booklist;

import android.os.Handler;

import com.torbedor.iReader.app.APP;

import app.booklist.BookListManager;

/**
 * Hides the progress dialog and hands the outcome to the main looper, so callbacks can touch
 * views.
 */
public class ActivityBookListAddBook$MainThreadSubmitCallback implements BookListManager.ResultCallback {

    public final BookListManager.ResultCallback callback;
    public final ActivityBookListAddBook activity;

    public ActivityBookListAddBook$MainThreadSubmitCallback(ActivityBookListAddBook activity, BookListManager.ResultCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        APP.hideProgressDialog();
        // A fresh Handler on the activity's main looper works whatever thread calls this.
        Handler handler = new Handler(activity.getMainLooper());
        handler.post(new ActivityBookListAddBook$MainThreadSubmitCallback$SubmitSuccessRunnable(this));

    }

    @Override
    public void onError(final int errorCode, final String errorMessage) {
        APP.hideProgressDialog();
        new Handler(activity.getMainLooper()).post(new ActivityBookListAddBook$MainThreadSubmitCallback$SubmitFailureRunnable(this, errorCode, errorMessage));
    }

}
