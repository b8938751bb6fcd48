/*
 * Reacts to HTTP events for a BookListDetailFragment, handling only code 5, and carries the
 * refresh flag set at construction into the reload step.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.os.Handler;
import android.os.Looper;

import net.jalvovia.HttpEventListener2;

public class FragmentHttpListener implements HttpEventListener2 {
    public final BookListDetailFragment owner;
    public final boolean refresh;

    public FragmentHttpListener(BookListDetailFragment owner, boolean refresh) {
        this.owner = owner;
        this.refresh = refresh;
    }

    @Override
    public void onHttpEvent(int what, Object msg) {
        switch (what) {
            case 5:
                // A null message shows the progress bar, except during a refresh.
                if (msg == null) {
                    if (!refresh) BookListDetailFragment.setViewVisibleStatic(owner, BookListDetailFragment.getProgressBar(owner), true);
                } else {
                    String fileName = (String) msg;
                    BookListDetailFragment.setPendingUrlStatic(owner, fileName);
                    // Posting to the main looper runs the reload on the UI thread, whatever thread
                    // reported the event.
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new ReloadRunnable(this));
                }
                break;
        }
    }
}
