/*
 * Resizes an activity's content view to the window's visible height when more than a quarter of
 * the root view is hidden from the visible display frame, and restores the full root height
 * otherwise. The constructor takes the first child of the content frame and registers a global
 * layout listener on it. Each layout pass then runs adjustLayout, which acts only when the visible
 * height has changed since the last pass. After detach removes the listener and drops both
 * references, adjustLayout returns early.
 */
package app.account;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyboardHeightObserver {


    public FrameLayout.LayoutParams contentParams;
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            try {
                notifyLayout();
            } catch (Exception e) {
            }
        }
    };


    public View contentView;
    public int visibleHeight = 0;

    public KeyboardHeightObserver(Activity activity) {
        if (activity == null)
            return;
        try {
            // An exception at any of these steps leaves contentParams null, so adjustLayout
            // returns early from then on.
            contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        } catch (Exception e) {
        }
    }

    private void notifyLayout() throws Exception {
        adjustLayout();
    }

    private void adjustLayout() throws Exception {
        if (contentView == null || contentParams == null)
            return;
        int h = getVisibleHeight();
        if (h != visibleHeight) {
            int rootHeight = contentView.getRootView().getHeight();
            int differ = rootHeight - h;
            // Example: with a 2000 px root and 1200 px visible, differ is 800, which is above 500,
            // so the content height becomes 1200. With 1900 px visible, differ is 100 and the
            // height goes back to 2000.
            if (differ > (rootHeight / 4)) {
                contentParams.height = h;
            } else {
                contentParams.height = rootHeight;
            }
            contentView.requestLayout();
            // Recording the new height means the layout pass caused by requestLayout sees no
            // change and does not request another one.
            visibleHeight = h;
        }
    }

    private int getVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        // Height in pixels of the window's visible display frame.
        return r.bottom - r.top;
    }

    public static KeyboardHeightObserver attach(Activity activity) {
        return new KeyboardHeightObserver(activity);
    }

    public void detach() {
        try {
            if (contentView != null) {
                contentView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
                contentView = null;
            }
            contentParams = null;
        } catch (Exception e) {
        }
    }

}
