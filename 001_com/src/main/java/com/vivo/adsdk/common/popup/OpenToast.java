/*
 * Shows a toast-like overlay whose text ends in a tappable, colored link, added straight through
 * WindowManager using the platform's internal toast layout, animation and gravity. A single view
 * held in static fields is reused: each call cancels the hide runnable stored in the view's tag
 * and detaches the view before adding it again. Without link text the call goes to ToastHelper
 * instead. Tapping the link runs the caller's listener and removes the overlay at once. The method
 * has to run on the main thread.
 */
package com.vivo.adsdk.common.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.vivo.adsdk.common.util.CommonHelper;
import com.vivo.adsdk.common.util.DensityUtils;
import com.vivo.adsdk.common.util.ResourceHelper;
import com.vivo.adsdk.common.util.VAdContext;
import com.vivo.adsdk.common.util.VOpenLog;

public class OpenToast {
    /**
     * Shared with ClickableToastSpan through getToastView. Its tag holds the pending hide
     * runnable.
     */
    private static View toastView;

    private static TextView toastMessage;

    /**
     * Maps Toast.LENGTH_LONG to 3500 ms and any other value to 2000 ms.
     */
    private static int getDuration(int duration) {
        if (Toast.LENGTH_LONG == duration) {
            return 3500;
        } else {
            return 2000;
        }
    }

    public static View getToastView() {
        return toastView;
    }

    public static void showClickableToast(CharSequence message, CharSequence clickMessage, View.OnClickListener clickListener) {
        // Passes 3500 as a millisecond duration. If clickMessage is null, that 3500 reaches
        // ToastHelper.showToast, which reads it as a Toast constant; since it is not LENGTH_LONG,
        // the plain toast there lasts 2000 ms on Android O and above.
        showClickableToast(message, getDuration(Toast.LENGTH_LONG), clickMessage, clickListener);
    }

    /**
     * Here duration is in milliseconds and is passed straight to postDelayed.
     */
    public static void showClickableToast(CharSequence message, int duration, CharSequence clickMessage, View.OnClickListener clickListener) {
        if (!CommonHelper.runOnMainThread()) {
            VOpenLog.i("ClickableToastManager", "Can't show toast, for not running on main thread.");
            return;
        }
        Context context = VAdContext.getGAppContext();
        if (context == null) {
            VOpenLog.i("ClickableToastManager", "Can't show toast with context null.");
            return;
        }
        // A null clickMessage falls back to a plain toast. A null listener, by contrast, logs and
        // shows nothing.
        if (clickMessage == null) {
            ToastHelper.showToast(context, message, duration);
            return;
        }
        if (clickListener == null) {
            VOpenLog.i("ClickableToastManager", "IClickListener is null.");
            return;
        }

        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // The first call inflates the view. Later calls cancel the earlier hide and detach the
        // view, so it is never added twice.
        if (toastView == null) {
            toastView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(ResourceHelper.getInternalLayoutResId("transient_notification"), null);
            toastMessage = (TextView) toastView.findViewById(ResourceHelper.getInternalIdResId("message"));
        } else {
            toastView.removeCallbacks((Runnable) toastView.getTag());
            if (ViewAttachUtils.isViewAttached(toastView)) {
                windowManager.removeViewImmediate(toastView);
            }
        }

        // If the internal message view cannot be found, both fields are cleared so the next call
        // inflates afresh.
        if (toastView == null || toastMessage == null) {
            toastView = null;
            toastMessage = null;
            return;
        }

        // The link covers everything after the message. For example, a 7-character message and a
        // 4-character link text give the span range [7, 11).
        SpannableString spannableString = new SpannableString(message + "" + clickMessage);
        spannableString.setSpan(new ClickableToastSpan(clickListener), message.length(), message.length() + clickMessage.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#2999F9")), message.length(), message.length() + clickMessage.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        toastMessage.setText(spannableString);
        // LinkMovementMethod is needed so that taps on the text reach the ClickableSpan.
        toastMessage.setMovementMethod(LinkMovementMethod.getInstance());

        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.windowAnimations = ResourceHelper.getInternalStyleResId("Animation_Toast");
        // API 26 and above use TYPE_APPLICATION_OVERLAY. API 25 and below use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        params.setTitle("MagazineService");
        // Unlike ToastHelper, FLAG_NOT_TOUCHABLE is not set, so the window accepts touches and the
        // link can be tapped.
        params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        params.y = DensityUtils.dp2px(context, 100);
        params.gravity = context.getResources().getInteger(ResourceHelper.getInternalIntegerResId("config_toastDefaultGravity"));

        // A failed addView is only logged; the hide runnable is still scheduled below.
        try {
            windowManager.addView(toastView, params);
        } catch (Exception e) {
            VOpenLog.i("ClickableToastManager", "showToastNewly err, " + e.getMessage());
        }

        // Reads the view through getToastView at run time and removes it only if it is still
        // attached.
        final Runnable hideRunnable = new Runnable() {
            @Override
            public void run() {
                if (ViewAttachUtils.isViewAttached(getToastView())) {
                    windowManager.removeView(getToastView());
                }
            }
        };
        // Storing the runnable in the tag lets the next call, or a tap on the link, cancel it.
        toastView.setTag(hideRunnable);
        toastView.postDelayed(hideRunnable, duration);
    }

    public static boolean isToastShowing() {
        return toastView != null && ViewAttachUtils.isViewAttached(toastView);
    }

    /**
     * Link span that forwards the tap and then tears down the shared overlay window immediately.
     */
    public static class ClickableToastSpan extends ClickableSpan {

        private View.OnClickListener clickListener;

        public ClickableToastSpan(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onClick(View widget) {
            // The listener runs first. If no app context is available afterwards, the overlay
            // stays until its timer removes it.
            clickListener.onClick(widget);

            Context context = VAdContext.getGAppContext();
            if (context == null) {
                return;
            }

            final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

            // Cancels the scheduled hide so it cannot later remove a view that has since been
            // reused.
            if (ViewAttachUtils.isViewAttached(getToastView())) {
                getToastView().removeCallbacks((Runnable) getToastView().getTag());
                if (ViewAttachUtils.isViewAttached(getToastView())) {
                    windowManager.removeViewImmediate(getToastView());
                }
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Does not call super, so the default link underline is not applied; only the text
            // color is set.
            ds.setColor(Color.parseColor("#456fff"));
        }
    }
}
