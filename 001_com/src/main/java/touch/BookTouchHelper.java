package touch;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * Touch side of the page-turn effect: while a finger is on the page, the containers around the
 * book view may not take the gesture over, so a page swipe reaches the engine whole.
 */
public class BookTouchHelper {
    public final View bookView;
    public boolean tracking;

    public BookTouchHelper(View bookView) {
        this.bookView = bookView;
    }

    public void handleTouch(View view, MotionEvent ev) {
        ViewParent parent = view.getParent();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tracking = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                break;
            default:
                break;
        }
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(tracking);
        }
    }
}
