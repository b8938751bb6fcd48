/*
 * Calls methods by name through reflection, including non-public ones. It uses this to set a
 * view's night mode on whichever class declares that method for the running release.
 */
package com.vivo.adsdk.common.util;

import android.os.Build;
import android.view.View;

import java.lang.reflect.Method;

public class ReflectUtils {
    private static final String TAG = "ReflectUtils";

    public static Object invoke(Class cls, Object actionTarget, String methodName) throws Exception {
        // getDeclaredMethod finds only methods declared on cls itself, not inherited ones, and
        // setAccessible allows private ones to be called.
        Method method = cls.getDeclaredMethod(methodName);
        method.setAccessible(true);
        return method.invoke(actionTarget);
    }

    public static Object invoke(Class cls, Object actionTarget, String methodName, Class[] parameterTypes, Object... parameterValues) throws Exception {
        Method method = cls.getDeclaredMethod(methodName, parameterTypes);
        method.setAccessible(true);
        return method.invoke(actionTarget, parameterValues);
    }

    public static Object invokeNoException(String className, Object actionTarget, String methodName, Class[] parameterTypes, Object... parameterValues) {
        try {
            Class cls = Class.forName(className);
            return invoke(cls, actionTarget, methodName, parameterTypes, parameterValues);
        } catch (Exception e) {
            VADLog.e(TAG, "invoke error", e);
        }
        // null is returned both on any failure and when the invoked method itself returns null or
        // is void.
        return null;
    }


    public static void reflectSetNightMode(View view, int nightMode) {
        // From API 29 the method is looked up on View itself; earlier releases use the class named
        // in the else branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ReflectUtils.invokeNoException("android.view.View", view, "setNightMode", new Class[]{int.class}, nightMode);
        } else {
            ReflectUtils.invokeNoException("android.view.VivoBaseView", view, "setNightMode", new Class[]{int.class}, nightMode);
        }
    }

}
