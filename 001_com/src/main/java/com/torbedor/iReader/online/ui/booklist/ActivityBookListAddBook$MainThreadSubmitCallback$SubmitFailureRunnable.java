package com.torbedor.iReader.online.ui.booklist;

public class ActivityBookListAddBook$MainThreadSubmitCallback$SubmitFailureRunnable implements Runnable {
    public final ActivityBookListAddBook$MainThreadSubmitCallback outer;
    public final int errorCode;
    public final String errorMessage;

    public ActivityBookListAddBook$MainThreadSubmitCallback$SubmitFailureRunnable(ActivityBookListAddBook$MainThreadSubmitCallback outer, int errorCode, String errorMessage) {
        this.outer = outer;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        // With a callback the selection is kept so the user can retry; without one, as from
        // finishWithAnimation, it is dropped.
        if (outer.callback != null) {
            outer.callback.onError(errorCode, errorMessage);
        } else {
            outer.activity.selectedBookIds.clear();
        }
    }
}
