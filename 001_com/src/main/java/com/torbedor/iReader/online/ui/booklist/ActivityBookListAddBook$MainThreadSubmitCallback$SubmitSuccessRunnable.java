package com.torbedor.iReader.online.ui.booklist;

/**
 * Clears the selection before the callback so nothing is submitted twice if finish() submits
 * again.
 */
public class ActivityBookListAddBook$MainThreadSubmitCallback$SubmitSuccessRunnable implements Runnable {
    public final ActivityBookListAddBook$MainThreadSubmitCallback outer;

    public ActivityBookListAddBook$MainThreadSubmitCallback$SubmitSuccessRunnable(ActivityBookListAddBook$MainThreadSubmitCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.activity.selectedBookIds.clear();
        if (outer.callback != null) {
            outer.callback.onSuccess();
        }
    }
}
