/*
 * Thin static wrappers over the multi-pointer MotionEvent methods, each passing its arguments
 * straight through; in this code they are reached only through MotionEventApi5Impl.
 */
package ui.compat;

import android.view.MotionEvent;

public class PointerApi5
{
    public static float getPointerX(MotionEvent motionEvent, int pointer)
    {
        return motionEvent.getX(pointer);
    }

    public static float getPointerY(MotionEvent motionEvent, int pointer)
    {
        return motionEvent.getY(pointer);
    }

    public static int findPointerIndex(MotionEvent motionEvent, int pointerId)
    {
        return motionEvent.findPointerIndex(pointerId);
    }

    /**
     * The argument goes to MotionEvent.getPointerId, which takes a pointer index and returns that
     * pointer's id.
     */
    public static int getPointerId(MotionEvent motionEvent, int pointerId)
    {
        return motionEvent.getPointerId(pointerId);
    }

    public static int getPointerCount(MotionEvent motionEvent)
    {
        return motionEvent.getPointerCount();
    }
}
