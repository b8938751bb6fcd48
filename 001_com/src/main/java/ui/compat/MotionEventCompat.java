/*
 * Gives pointer-level access to MotionEvent through one static facade, whose behavior the static
 * block fixes once from the platform version. When SDK_INT >= ECLAIR, every pointer call goes to
 * MotionEventApi5Impl, which delegates to PointerApi5 and from there to the multi-pointer
 * MotionEvent methods. Below that version, MotionEventBaseImpl treats each event as having a
 * single pointer, numbered 0. getActionMasked and getPointerIndex work directly on the packed
 * action int and do not use impl.
 */
package ui.compat;

import android.os.Build;
import android.view.MotionEvent;

public class MotionEventCompat
{

    /**
     * Low byte of getAction(), which holds the action code without the pointer index.
     */
    public final static int ACTION_MASK = 0xff;

    /**
     * Second byte of getAction(), which holds the pointer index; it is shifted down by
     * ACTION_POINTER_INDEX_MASK_SHIFT.
     */
    public final static int ACTION_POINTER_INDEX_MASK = 0xff00;
    public final static int ACTION_CODE_5 = 5;
    public final static int ACTION_CODE_6 = 6;
    public final static int ACTION_CODE_9 = 9;
    public final static int ACTION_CODE_7 = 7;
    public final static int ACTION_CODE_10 = 10;
    public final static int ACTION_CODE_8 = 8;
    public static MotionEventImpl impl;

    public static int getActionMasked(MotionEvent motionEvent)
    {
        // For an action of 0x0105 this keeps 0x05, dropping the pointer-index bits.
        return ACTION_MASK & motionEvent.getAction();
    }

    public static int getPointerIndex(MotionEvent motionEvent)
    {
        // Example: 0x0105 & 0xff00 = 0x0100, and shifting that right by 8 gives pointer index 1.
        return (motionEvent.getAction() & ACTION_POINTER_INDEX_MASK)
                >> ACTION_POINTER_INDEX_MASK_SHIFT;
    }

    public static float getPointerX(MotionEvent motionEvent, int pointer)
    {
        // impl is assigned in the static initializer, which runs before this method can be called.
        return impl.getPointerX(motionEvent, pointer);
    }

    public static float getPointerY(MotionEvent motionEvent, int pointer)
    {
        return impl.getPointerY(motionEvent, pointer);
    }

    public static int findPointerIndex(MotionEvent motionEvent, int pointerId)
    {
        return impl.findPointerIndex(motionEvent, pointerId);
    }

    public static int getPointerId(MotionEvent motionEvent, int pointerId)
    {
        return impl.getPointerId(motionEvent, pointerId);
    }

    public static int getPointerCount(MotionEvent motionEvent)
    {
        return impl.getPointerCount(motionEvent);
    }

    public final static int ACTION_POINTER_INDEX_MASK_SHIFT = 8;

    /**
     * Picks the implementation once, when the class loads; all later calls share it.
     */
    static
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR)
        {
            impl = new MotionEventApi5Impl();
        }
        else
        {
            impl = new MotionEventBaseImpl();
        }
    }

    public interface MotionEventImpl
    {
        float getPointerX(MotionEvent motionEvent, int pointer);

        float getPointerY(MotionEvent motionEvent, int pointer);

        int findPointerIndex(MotionEvent motionEvent, int pointerId);

        int getPointerId(MotionEvent motionEvent, int pointerId);

        int getPointerCount(MotionEvent motionEvent);
    }

    public static class MotionEventBaseImpl implements MotionEventImpl
    {
        @Override
        public float getPointerX(MotionEvent motionEvent, int pointer)
        {
            // Only pointer 0 exists here; any other index throws instead of returning a
            // coordinate.
            if (pointer == 0)
            {
                return motionEvent.getX();
            }
            else
            {
                throw new IndexOutOfBoundsException("Pre-Eclair does not support multiple pointers");
            }
        }

        @Override
        public float getPointerY(MotionEvent motionEvent, int pointer)
        {
            if (pointer == 0)
            {
                return motionEvent.getY();
            }
            else
            {
                throw new IndexOutOfBoundsException("Pre-Eclair does not support multiple pointers");
            }
        }

        @Override
        public int findPointerIndex(MotionEvent motionEvent, int pointerId)
        {
            // Unlike the coordinate methods, an unknown id returns -1 instead of throwing.
            if (pointerId == 0)
            {
                return 0;
            }
            else
            {
                return -1;
            }
        }


        @Override
        public int getPointerId(MotionEvent motionEvent, int pointerId)
        {
            if (pointerId == 0)
            {
                return 0;
            }
            else
            {
                throw new IndexOutOfBoundsException(
                        "Pre-Eclair does not support multiple pointers");
            }
        }

        @Override
        public int getPointerCount(MotionEvent motionEvent)
        {
            // This implementation always reports a single pointer.
            return 1;
        }

    }

    /**
     * Forwards every call unchanged to PointerApi5.
     */
    public static class MotionEventApi5Impl implements MotionEventImpl
    {
        @Override
        public float getPointerX(MotionEvent motionEvent, int pointer)
        {
            return PointerApi5.getPointerX(motionEvent, pointer);
        }

        @Override
        public float getPointerY(MotionEvent motionEvent, int pointer)
        {
            return PointerApi5.getPointerY(motionEvent, pointer);
        }

        @Override
        public int findPointerIndex(MotionEvent motionEvent, int pointerId)
        {
            return PointerApi5.findPointerIndex(motionEvent, pointerId);
        }

        @Override
        public int getPointerId(MotionEvent motionEvent, int pointerId)
        {
            return PointerApi5.getPointerId(motionEvent, pointerId);
        }

        @Override
        public int getPointerCount(MotionEvent motionEvent)
        {
            return PointerApi5.getPointerCount(motionEvent);
        }

    }
}
