/*
 * Shows plain text toasts. On Android O and above it draws its own overlay window through
 * WindowManager, reusing one static view; below O it uses the platform Toast. The overlay path
 * follows OpenToast: cancel the hide runnable kept in the view's tag, detach the view, set the
 * text, add it again and schedule removal. The overlay window is neither touchable nor focusable.
 */
package com.vivo.adsdk.common.popup;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.vivo.adsdk.common.util.CommonHelper;
import com.vivo.adsdk.common.util.DensityUtils;
import com.vivo.adsdk.common.util.ResourceHelper;
import com.vivo.adsdk.common.util.VOpenLog;

public class ToastHelper {
    private static View toastView;

    private static TextView toastMessage;

    private static Toast toast;

    /**
     * Converts a Toast constant into milliseconds: LENGTH_LONG becomes 3500 and anything else
     * 2000.
     */
    private static int getDuration(int duration) {
        if (Toast.LENGTH_LONG == duration) {
            return 3500;
        } else {
            return 2000;
        }
    }

    /**
     * duration is in milliseconds. The method only runs on the main thread with a non-null
     * context.
     */
    private static void showToastNewly(Context context, CharSequence message, int duration) {
        if (!CommonHelper.runOnMainThread()) {
            VOpenLog.i("ToastManager", "Can't show toast, for not running on main thread.");
            return;
        }
        if (context == null) {
            VOpenLog.i("ToastManager", "Can't show toast with context null .");
            return;
        }
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // Inflates once, then reuses the view, cancelling the previous hide and detaching it
        // before each new show.
        if (toastView == null) {
            toastView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(ResourceHelper.getInternalLayoutResId("transient_notification"), null);
            toastMessage = (TextView) toastView.findViewById(ResourceHelper.getInternalIdResId("message"));
        } else {
            toastView.removeCallbacks((Runnable) toastView.getTag());
            if (ViewAttachUtils.isViewAttached(toastView)) {
                windowManager.removeViewImmediate(toastView);
            }
        }

        // If the internal message view is missing, the fields are reset so a later call inflates
        // again.
        if (toastView == null || toastMessage == null) {
            toastView = null;
            toastMessage = null;
            return;
        }

        toastMessage.setText(message);

        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.windowAnimations = ResourceHelper.getInternalStyleResId("Animation_Toast");
        // On O and above, TYPE_SYSTEM_ERROR is used only when the app holds
        // INTERNAL_SYSTEM_WINDOW; otherwise the type is TYPE_APPLICATION_OVERLAY. Below O it is
        // always TYPE_SYSTEM_ERROR.
        PackageManager pm = context.getPackageManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (pm != null && pm.checkPermission("android.permission.INTERNAL_SYSTEM_WINDOW", context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            } else {
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
        params.setTitle("MagazineService");
        // NOT_TOUCHABLE and NOT_FOCUSABLE let touches and key input pass through to whatever lies
        // underneath.
        params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.y = DensityUtils.dp2px(context, 100);
        params.gravity = context.getResources().getInteger(ResourceHelper.getInternalIntegerResId("config_toastDefaultGravity"));
        // Only IllegalStateException is caught here; any other addView failure propagates to the
        // caller.
        try {
            windowManager.addView(toastView, params);
        } catch (IllegalStateException e) {
            VOpenLog.i("ToastManager", "showToastNewly err, " + e.getMessage());
        }
        // Reads the current view through getToastView and removes it only if it is still attached.
        final Runnable hideRunnable = new Runnable() {
            @Override
            public void run() {
                if (ViewAttachUtils.isViewAttached(getToastView())) {
                    windowManager.removeView(getToastView());
                }
            }
        };
        toastView.setTag(hideRunnable);
        toastView.postDelayed(hideRunnable, duration);
    }

    public static View getToastView() {
        return toastView;
    }

    /**
     * duration is a Toast constant. For example, LENGTH_SHORT gives a 2000 ms overlay on O and
     * above, while below O the constant goes to Toast.makeText as is.
     */
    public static void showToast(Context context, CharSequence message, int duration) {
        if (context == null) {
            VOpenLog.i("ToastManager", "Can't show toast with context null .");
            return;
        }
        if (CommonHelper.isAndroidOAndHigher()) {
            showToastNewly(context, message, getDuration(duration));
        } else {
            toast = Toast.makeText(context, message, duration);
            toast.show();
        }
    }
}
