/*
 * Hook receiving a touch event and the current intercept flag, returning a boolean.
 */
package app.touch;

import android.view.MotionEvent;

public interface TouchInterceptor {
    public boolean onTouchEvent(MotionEvent ev, boolean intercepted);
}
