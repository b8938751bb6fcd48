/*
 * Works out whether the screen has a cutout and how tall it is. On newer Android versions,
 * detectCutout reads the platform cutout in a posted runnable and stores the outcome in static
 * fields. hasNotch combines that flag with vendor-specific checks, made through system features
 * and reflection, and caches the answer. The height helpers read the same statics, so their
 * results depend on detectCutout having already run.
 */
package screen;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import appcontext.ContextHolder;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 判断手机是不是刘海屏，目前支持华为、小米、Oppo、vivo的判断
 */
public class ScreenTypeUtil {
    public final static String TAG = "ScreenTypeUtil";

    /**
     * Set only by the posted runnable in detectCutout; once true, detectCutout returns early.
     */
    public static boolean cutoutDetected = false;
    /**
     * Height in pixels of the first cutout rectangle, or 0 until detectCutout finds one.
     */
    public static int notchHeight = 0;

    public static void detectCutout() {
        // Once a cutout has been found, no further posts are made; a device without one posts
        // again on each call.
        if (cutoutDetected) {
            return;
        }
        // Android 9.0 以后
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Without a current activity nothing is recorded, so a later call can try again.
            if (ContextHolder.getCurrentActivity() == null) {
                return;
            }
            final View decorView = ContextHolder.getCurrentActivity().getWindow().getDecorView();
            // Posting defers the read until the decor view runs its queued work; the insets are
            // still checked for null in case they are not yet available.
            decorView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (decorView.getRootWindowInsets() != null) {
                            DisplayCutout displayCutout = decorView.getRootWindowInsets().getDisplayCutout();
                            if (displayCutout != null) {
                                List<Rect> Rects = displayCutout.getBoundingRects();
                                if (Rects != null && Rects.size() > 0) {
                                    cutoutDetected = true;
                                    // Only the first bounding rectangle is measured, even when
                                    // several are reported.
                                    notchHeight = Rects.get(0).height();
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A failure is printed and leaves both fields as they were.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Depends on call order: if this runs before the posted detection sets cutoutDetected and no
     * vendor check matches, the no-notch answer stays cached.
     */
    public static boolean hasNotch() {
        // 只在第一次调用时判断，之后使用缓存的结果
        if (notchState == STATE_UNKNOWN) {
            // Short-circuits, so each vendor check runs only while the earlier ones are false, and
            // only on the first call.
            if (cutoutDetected || isHuaweiNotch(ContextHolder.getBaseContext()) || isXiaomiNotch(ContextHolder.getBaseContext()) || isOppoNotch(ContextHolder.getBaseContext()) || isVivoNotch(ContextHolder.getBaseContext())) {
                notchState = STATE_HAS_NOTCH;
            } else {
                notchState = STATE_NO_NOTCH;
            }
        }

        return notchState == STATE_HAS_NOTCH;
    }

    /**
     * 是否存在判断 刘海屏 DisplayCutout
     */
    public static boolean isCutoutDetected() {
        return cutoutDetected;
    }

    /**
     * 提供获取状态栏高度
     */
    public static int getStatusBarHeight() {
        // Without an activity the height is 0; when Util.isAndroidVersionAtLeastR() holds the real
        // height is returned whatever the cutout state, and otherwise only after a cutout was
        // detected.
        if (ContextHolder.getCurrentActivity() == null){
            return 0;
        }
        if (Util.isAndroidVersionAtLeastR()){
            return Util.getStatusBarHeight(ContextHolder.getCurrentActivity());
        }
        if (ScreenTypeUtil.isCutoutDetected()) {
            return Util.getStatusBarHeight(ContextHolder.getCurrentActivity());
        }
        return 0;
    }

    /**
     * vivo是否是刘海屏
     *
     * @param context 上下文
     * @return 是否刘海屏
     */
    public static boolean isVivoNotch(Context context) {
        // Same value as the public flag constant declared further down.
        final int VIVO_NOTCH = 0x00000020;// 是否有刘海

        return hasVivoScreenFeature(context, VIVO_NOTCH);
    }


    /**
     * Oppo是否刘海屏
     *
     * @param context 上下文
     * @return 是否刘海屏
     */
    public static boolean isOppoNotch(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            // Answered from the package manager's feature list; a device without that feature
            // gives false.
            return pm.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Exception e) {
            // Exceptions are logged and reported as no notch.
            LOG.I(TAG, "isOppoNotchScreen:" + e.getMessage());
        }

        return false;
    }

    public static int getNotchHeight() {
        // Example: if notchHeight were 40 and Util.MENU_HEAD_HEI 60, 60 is returned; a height of 0
        // is returned as is.
        if (notchHeight > 0) {
            return Math.max(Util.MENU_HEAD_HEI, notchHeight);
        }
        return notchHeight;
    }


    public static final int STATE_UNKNOWN = 0;
    public static final int STATE_HAS_NOTCH = 1;
    public static final int STATE_NO_NOTCH = 2;
    /**
     * Cache for hasNotch; this class never sets it back to STATE_UNKNOWN.
     */
    public static int notchState = STATE_UNKNOWN;

    public static final int FEATURE_VIVO_NOTCH = 0x00000020;//VIVO是否有刘海
    public static final int FEATURE_FLAG_OTHER = 0x00000080;

    /**
     * 华为是否是刘海屏
     *
     * @param context 上下文
     * @return 是否刘海屏
     */
    public static boolean isHuaweiNotch(Context context) {
        try {
            // Loads the class through the context's class loader; a missing class throws, and the
            // catch reports false.
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            if (HwNotchSizeUtil == null) {
                return false;
            }
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            if (get == null) {
                return false;
            }
            // Invoked as a static method with no arguments; for a static method, reflection
            // ignores the Class object passed as receiver.
            Object ret = get.invoke(HwNotchSizeUtil);
            // Compares the upper-cased string form, so a Boolean true and the text true both
            // count.
            return ret != null && ret.toString().toUpperCase().equals("TRUE");
        } catch (Exception e) {
            LOG.I(TAG, "error hasNotchInScreen Exception:" + e.getMessage());
        }
        return false;
    }

    /**
     * 小米是否是刘海屏
     *
     * @param context 上下文
     * @return 是否刘海屏
     */
    public static boolean isXiaomiNotch(Context context) {
        try {
            ClassLoader cl = context.getClassLoader();
            Class Build = cl.loadClass("android.os.SystemProperties");
            if (Build == null) {
                return false;
            }
            // Looks up a method that takes a single int.
            Method get = Build.getMethod("isFeatureSupport", int.class);
            if (get == null) {
                return false;
            }
            Object ret = get.invoke(Build, "ro.miui.notch");
            // Only a return value equal to the string 1 counts; any exception from loading, lookup
            // or invoke is logged and yields false.
            return ret != null && "1".equals(ret);
        } catch (Exception e) {
            LOG.I(TAG, "error hasNotchInScreen_Xiaomi Exception:" + e.getMessage());
        }
        return false;
    }

    /**
     * 检测vivo屏幕特性。
     *
     * @param context 上下文
     * @param flag    特性标志，如 {@link #FEATURE_VIVO_NOTCH}
     * @return 是否支持该特性
     */
    public static boolean hasVivoScreenFeature(Context context, int flag) {
        ClassLoader cl = context.getClassLoader();
        Class ftFeature = null;
        try {
            // Tries the first class name, then the second; a message is logged only when both
            // fail, and it uses the first failure.
            ftFeature = cl.loadClass("android.util.FtFeature");
        } catch (Exception e1) {
            try {
                ftFeature = cl.loadClass("com.util.FtFeature");
            } catch (ClassNotFoundException e2) {
                LOG.I(TAG, "hasVivoScreenFeature:" + e1.getMessage());
            }
        }
        // No class under either name means the feature is reported as unsupported.
        if (ftFeature == null) {
            return false;
        }
        //反射方法 int.class是方法要传的类型
        Method method = null;
        try {
            method = ftFeature.getMethod("isFeatureSupport", int.class);
            if (method == null) {
                return false;
            }
            //反射  flag是要传的参
            Object object = method.invoke(ftFeature, flag);
            // Null or false gives false; a non-Boolean result raises ClassCastException, which the
            // catch turns into false.
            return object != null && (Boolean) object;
        } catch (Exception e) {
            LOG.I(TAG, "hasVivoScreenFeature:" + e.getMessage());
            return false;
        }
    }
}
