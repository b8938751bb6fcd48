/*
 * Callback that receives a type, a motion event, a float value and a long timestamp.
 */
package r8;

import android.view.MotionEvent;

public interface TouchMoveCallback {
    int TYPE_ONE = 1;
    int TYPE_TWO = 2;

    void onTouchMove(int type, MotionEvent motionEvent, float value, long timestamp);
}
