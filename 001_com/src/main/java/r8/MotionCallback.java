package r8;

import android.view.MotionEvent;

/**
 * Callback that receives an integer type and a motion event, and declares constants one and two.
 */
public interface MotionCallback {
    int TYPE_ONE = 1;
    int TYPE_TWO = 2;

    void onMotion(int type, MotionEvent motionEvent);

}
