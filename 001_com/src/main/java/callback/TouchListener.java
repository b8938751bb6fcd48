package callback;

import android.view.MotionEvent;

/** Sees each touch event a layout dispatches, before its children do. */
public interface TouchListener {
    void onDispatchTouch(MotionEvent event);
}
