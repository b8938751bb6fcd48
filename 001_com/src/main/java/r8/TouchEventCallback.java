/*
 * Same parameters as MotionCallback under a different method name, with constants one and two.
 */
package r8;

import android.view.MotionEvent;

public interface TouchEventCallback {
    int TYPE_ONE = 1;
    int TYPE_TWO = 2;

    void onTouchEvent(int type, MotionEvent motionEvent);
}
