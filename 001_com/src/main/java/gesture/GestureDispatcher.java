package gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Feeds a view's touch events to a platform gesture detector. While the multi-touch handler drags
 * a page the detector is left out, so a drag is not also read as a fling or a tap.
 */
public class GestureDispatcher {
    public final GestureDetector detector;
    public boolean dragging;

    public GestureDispatcher(Context context, GestureDetector.OnGestureListener listener) {
        detector = new GestureDetector(context, listener);
    }

    public boolean onReceiveTouchEvent(MotionEvent event, boolean callByGestureDetector) {
        if (dragging || event == null) {
            return false;
        }
        return detector.onTouchEvent(event);
    }

    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }
}
