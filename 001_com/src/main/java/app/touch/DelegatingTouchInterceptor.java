/*
 * Forwards touch events to a replaceable TouchInterceptor held in a public field, returning false
 * while none is set.
 */
package app.touch;

import android.view.MotionEvent;

public class DelegatingTouchInterceptor implements TouchInterceptor {
    public TouchInterceptor listener;

    public DelegatingTouchInterceptor(TouchInterceptor listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev, boolean intercepted) {
        return listener == null ? false : listener.onTouchEvent(ev, intercepted);
    }
}
