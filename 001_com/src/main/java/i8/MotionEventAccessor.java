/*
 * Calls MotionEvent's getX(int), getY(int) and getPointerCount() through reflection. initMethods
 * looks them up and caches them in static fields. Each accessor returns 0 when its method is not
 * cached or the call throws, so callers should run initMethods first and cannot tell a real 0 from
 * a failure.
 */
package i8;

import android.view.MotionEvent;

import java.lang.reflect.Method;

public class MotionEventAccessor {

    public static Method getXMethod;

    public static Method getYMethod;

    public static Method getPointerCountMethod;

    public static boolean initMethods() {
        if (getXMethod != null) {
            return true;
        }
        // A single int parameter selects the pointer-index overloads of getX and getY rather than
        // the no-argument ones.
        Class[] types = new Class[1];
        types[0] = Integer.TYPE;

        // Becomes false only after all three lookups succeed.
        boolean hasError = true;
        try {
            Class clsType = Class.forName("android.view.MotionEvent");
            getXMethod = clsType.getMethod("getX", types);
            getYMethod = clsType.getMethod("getY", types);
            getPointerCountMethod = clsType.getMethod("getPointerCount");
            hasError = false;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return !hasError;
    }

    public static float getPointerY(MotionEvent motionEvent, int pointerIndex) {
        if (getYMethod == null) {
            return 0f;
        }
        try {
            Object obj = getYMethod.invoke(motionEvent, pointerIndex);
            // invoke returns the float boxed; the cast unboxes it, and a wrong type lands in the
            // catch and gives 0.
            return (Float) obj;
        } catch (Exception e) {
        }
        return 0f;
    }

    public static float getPointerX(MotionEvent motionEvent, int pointerIndex) {
        if (getXMethod == null) {
            return 0f;
        }
        try {
            Object obj = getXMethod.invoke(motionEvent, pointerIndex);
            return (Float) obj;
        } catch (Exception e) {
        }
        return 0f;
    }

    public static int getPointerCount(MotionEvent motionEvent) {
        if (getPointerCountMethod == null) {
            return 0;
        }
        try {
            Object obj = getPointerCountMethod.invoke(motionEvent);
            return (Integer) obj;
        } catch (Exception e) {
        }
        return 0;
    }
}
