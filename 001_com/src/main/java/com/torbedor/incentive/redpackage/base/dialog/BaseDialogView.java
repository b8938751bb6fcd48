/*
 * A FrameLayout base that inflates a subclass layout into itself and then serves as the content of
 * a BaseDialog created on first show. The constructor takes the requested screen orientation from
 * the given Activity, or else from the top activity in ActivityStack, and that orientation is
 * applied when the dialog is built. show() creates or reuses the dialog, shows it and, when
 * showDuration() is finite, schedules an auto-dismiss on a main-thread handler. dismiss() cancels
 * that callback and drops the dialog, so the next show() builds a new one. Subclasses supply
 * getLayoutId and initView and may override the theme, duration and window-style hooks.
 */
package com.torbedor.incentive.redpackage.base.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.torbedor.incentive.redpackage.base.theme.ThemeProvider;

import app.common.ActivityStack;
import app.common.AppContext;

/**
 * 弹框视图的基类，封装了 dialog 的通用方法，dialog 按屏幕方向设置
 */
public abstract class BaseDialogView extends FrameLayout {
    /**
     * Stays portrait unless an Activity is found in the constructor.
     */
    protected int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    /**
     * Bound to the main looper so the timed dismiss always runs on the UI thread, whatever thread
     * called show().
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Null until the first show() and set back to null by dismiss().
     */
    protected BaseDialog dialog;

    public BaseDialogView(@NonNull Context context) {
        super(context);
        //设置对话框的方向
        if (context instanceof Activity) {
            orientation = ((Activity) context).getRequestedOrientation();
        } else {
            // Fallback for a non-Activity context; if there is no top activity, or it is
            // finishing, the portrait default is kept.
            Activity activity = ActivityStack.getInstance().getTopActivity();
            if (activity != null && !activity.isFinishing()) {
                orientation = activity.getRequestedOrientation();
            }
        }

        // 设置背景为透明
        setBackgroundColor(Color.TRANSPARENT);
        // Inflation uses the application context, not the constructor's context, so each
        // construction sets the MaterialComponents theme on the application context itself before
        // inflating.
        Context appContext = AppContext.getApplication();
        appContext.setTheme(ThemeProvider.getInstance().getThemeIdByName(ThemeProvider.Theme_MaterialComponents));
        LayoutInflater inflater = LayoutInflater.from(appContext);
        // Inflated without attaching, so initView can bind the views before they are added to this
        // layout.
        View view = inflater.inflate(getLayoutId(), this, false);
        initView(view);
        addView(view);
    }

    /**
     * Passed as-is to the listener's onDismiss; nothing here sets it, so it is false unless a
     * subclass changes it.
     */
    protected boolean isDismissByToOtherPage = false;

    /**
     * Hook run after every show, with the dialog that was just shown.
     */
    public void onDialogSet(BaseDialog dialog) {
    }

    /**
     * Held in one field so that removeCallbacks matches the same instance postDelayed queued.
     */
    Runnable dismissRunnable = this::dismiss;

    /**
     * 创建 dialog 添加内容
     * */
    private void attachDialog() {
        // The dialog is reused while not dismissed, so listeners, orientation and window style are
        // applied only when it is created.
        if (dialog == null) {
            dialog = new BaseDialog(getContext(), getDialogTheme());
            dialog.setContentView(this);
            //设置对话框的方向
            dialog.setOrientation(orientation);
            // Listeners are wired only if one was set before the dialog was created; the inner
            // null checks cover a listener cleared later.
            if (onShowOrDismissListener != null) {
                dialog.setOnDismissListener(dialogInterface -> {
                    if (onShowOrDismissListener == null) {
                        return;
                    }
                    onShowOrDismissListener.onDismiss(isDismissByToOtherPage);
                });

                dialog.setOnShowListener(dialogInterface -> {
                    if (onShowOrDismissListener == null) {
                        return;
                    }
                    onShowOrDismissListener.onShow();
                });
            }
            setWindowStyle(dialog);
        }
        dialog.show();
        onDialogSet(dialog);
    }

    public void setWindowStyle(BaseDialog dialog) {
    }

    /**
     * 关闭 dialog
     * */
    public void dismiss() {
        // Once the dialog is null, further calls do nothing.
        if (dialog != null) {
            dialog.dismiss();
            handler.removeCallbacks(dismissRunnable);
            dialog = null;
        }
    }

    public void show() {
        attachDialog();
        // Any pending dismiss is cancelled so every show restarts the timer: with a 3000 ms
        // duration, shows at 0 ms and 2000 ms dismiss at 5000 ms.
        handler.removeCallbacks(dismissRunnable);
        if (showDuration() != Integer.MAX_VALUE) {
            handler.postDelayed(dismissRunnable, showDuration());
        }
    }

    public int getDialogTheme() {
        return ThemeProvider.getInstance().getThemeIdByName(ThemeProvider.Theme_Base_Dialog);
    }

    // 弹框显示的时间，Integer.MAX_VALUE 代表不消散，否则代表存在时间默认无穷大
    public int showDuration() {
        return Integer.MAX_VALUE;
    }

    /**
     * Only the exact landscape constant counts; other landscape variants such as sensor landscape
     * give false.
     */
    public boolean isLandScape() {
        return orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public abstract int getLayoutId();

    public abstract void initView(View view);

    private OnShowOrDismissListener onShowOrDismissListener;

    public void setOnShowOrDismissListener(OnShowOrDismissListener listener) {
        onShowOrDismissListener = listener;
    }

    /**
     * 对话框消息监听，提供外部对话框的 show、dismiss 事件
     */
    public interface OnShowOrDismissListener {
        void onShow();

        void onDismiss(boolean isDismissByToOtherPage);
    }
}
