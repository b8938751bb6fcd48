/*
 * Acts as the WebChromeClient for an ad web page. When the context is an Activity, it replaces the
 * page's JavaScript alert, confirm and prompt boxes and its geolocation permission request with
 * in-app dialogs; otherwise those calls go to the parent class. It forwards load progress to an
 * optional listener and copies page titles into a given TextView. onShowCustomView and
 * onHideCustomView work as a pair: the first adds the full-screen view, hides the tagged content
 * view, detaches the CommonWebView and records them in fields, and the second undoes those steps
 * from the same fields. usingV5, read through reflection in onShowCustomView, decides whether the
 * tagged-view steps run in both methods.
 */
package com.vivo.adsdk.common.web;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.adsdk.ads.api.IProgressListener;
import com.vivo.adsdk.common.util.DensityUtils;
import com.vivo.adsdk.common.util.VOpenLog;
import com.vivo.adsdk.common.web.dialog.JsAlertDialog;
import com.vivo.adsdk.common.web.dialog.JsConfirmDialog;
import com.vivo.adsdk.common.web.dialog.JsPromptDialog;
import com.vivo.ic.webview.CommonWebView;
import com.vivo.ic.webview.HtmlWebChromeClient;
import com.vivo.ic.webview.WebCallBack;

import java.lang.reflect.Field;

/**
 * The type Ad html web chrome client.
 *
 */
public class AdWebChromeClient extends HtmlWebChromeClient {
    private static final String TAG = "AdHtmlWebChromeClient";
    /**
     * Label of the confirm button in the geolocation dialog.
     */
    private static final String JS_CONFIRM_TEXT = "\u5141\u8bb8";
    /**
     * Label of the cancel button in the geolocation dialog.
     */
    private static final String JS_CANCEL_TEXT = "\u53d6\u6d88";

    /**
     * The dialogs and the full-screen handling run only when this is an Activity; otherwise the
     * JavaScript dialogs fall back to the parent class and onShowCustomView returns early.
     */
    private Context context;
    /**
     * May be null; onReceivedTitle checks it before writing.
     */
    private TextView titleView;
    private IProgressListener progressListener;
    /**
     * Stays false unless the reflective useV5 call succeeds in onShowCustomView. onHideCustomView
     * reads the value left by the latest show, so both calls agree on whether the tagged views
     * were touched.
     */
    boolean usingV5 = false;
    // View that is displayed in full screen mode.
    private View customView;

    // Callback for closing the video frame
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * The CommonWebView detached in onShowCustomView, kept so onHideCustomView can put it back
     * into its container.
     */
    private WebView webView;

    /**
     * Instantiates a new Ad html web chrome client.
     *
     * @param context   the context
     * @param titleView the title view
     */
    public AdWebChromeClient(Context context, TextView titleView) {
        super(context);
        this.context = context;
        this.titleView = titleView;
    }

    /**
     * 设置 progressListener 实例
     *
     * @param progressListener progressChang生命周期回调监听器
     */
    public void setProgressListener(IProgressListener progressListener) {
        // May stay null; onProgressChanged checks it before each call.
        this.progressListener = progressListener;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin,
            final GeolocationPermissions.Callback callback) {
        // Any exception while building or showing the dialog is logged and swallowed, and in that
        // case the callback is never answered.
        try {
            if (context instanceof Activity) {
                final Activity activity = (Activity) context;
                // No dialog is shown on a window that is finishing or already destroyed, so the
                // request goes unanswered in that case.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    // 根据夜间模式进行颜色适配
                    int mode = Configuration.UI_MODE_NIGHT_NO;
                    Resources resources = activity.getResources();
                    if (resources != null) {
                        // Keeps only the night bits of uiMode. If resources are null the mode
                        // stays UI_MODE_NIGHT_NO and the day colours are used.
                        mode = resources.getConfiguration().uiMode
                                & Configuration.UI_MODE_NIGHT_MASK;
                    }
                    final Dialog dialog = new Dialog(activity);
                    LinearLayout mainLayout = new LinearLayout(activity);
                    mainLayout.setOrientation(LinearLayout.VERTICAL);
                    // 创建背景shape对象
                    final GradientDrawable bgShape = new GradientDrawable();
                    bgShape.setShape(GradientDrawable.RECTANGLE);
                    bgShape.setCornerRadius(DensityUtils.dp2px(activity, 10));
                    bgShape.setColor(Color.parseColor("#FFFFFF"));
                    mainLayout.setBackground(bgShape);

                    // Title row is a fixed 20dp tall, with margins of 20dp above, 14dp below and
                    // 16dp on each side.
                    LinearLayout.LayoutParams layoutLayoutParams = new LinearLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, DensityUtils.dp2px(activity, 20));
                    layoutLayoutParams.gravity = Gravity.CENTER;
                    layoutLayoutParams.topMargin = DensityUtils.dp2px(activity, 20);
                    layoutLayoutParams.bottomMargin = DensityUtils.dp2px(activity, 14);
                    layoutLayoutParams.leftMargin = DensityUtils.dp2px(activity, 16);
                    layoutLayoutParams.rightMargin = DensityUtils.dp2px(activity, 16);
                    TextView title = new TextView(activity);
                    title.setText("\u83b7\u53d6\u5730\u7406\u4f4d\u7f6e\u4fe1\u606f");
                    title.setGravity(Gravity.CENTER);
                    title.setTextColor(Color.parseColor("#FF000000"));
                    title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    mainLayout.addView(title, layoutLayoutParams);

                    layoutLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT);
                    layoutLayoutParams.leftMargin = DensityUtils.dp2px(activity, 16);
                    layoutLayoutParams.rightMargin = DensityUtils.dp2px(activity, 16);
                    TextView content = new TextView(activity);
                    // The requesting origin is inserted at the %s placeholder, so the message
                    // names the site asking for location.
                    content.setText(String
                            .format("\u5141\u8bb8\"%s\"\u83b7\u53d6\u60a8\u7684\u5730\u7406\u4f4d\u7f6e"
                                            + "\u4fe1\u606f\u3002", origin));
                    content.setTextColor(Color.parseColor("#FF000000"));
                    content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    mainLayout.addView(content, layoutLayoutParams);

                    LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    // Uses the default horizontal orientation, so the cancel button, the divider
                    // and the confirm button sit side by side.
                    LinearLayout buttonLayout = new LinearLayout(activity);
                    mainLayout.addView(buttonLayout, buttonLayoutParams);
                    buttonLayoutParams = new LinearLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    buttonLayoutParams.topMargin = DensityUtils.dp2px(activity, 17);
                    buttonLayoutParams.bottomMargin = DensityUtils.dp2px(activity, 17);
                    // Both buttons get weight 1, so they share the row's width equally on either
                    // side of the divider.
                    buttonLayoutParams.weight = 1;
                    TextView cancelText = new TextView(activity);
                    cancelText.setText(JS_CANCEL_TEXT);
                    cancelText.setGravity(Gravity.CENTER);
                    cancelText.setTextColor(Color.parseColor("#FF456FFF"));
                    cancelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    cancelText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Denies location for this origin. retain is false, so the choice is
                            // not remembered and the same origin can be asked again.
                            callback.invoke(origin, false, false);
                            dialog.dismiss();
                        }
                    });
                    buttonLayout.addView(cancelText, buttonLayoutParams);

                    // The divider is 2 raw pixels wide (not dp) and 20dp tall, centred vertically
                    // between the buttons.
                    buttonLayoutParams = new LinearLayout.LayoutParams(2,
                            DensityUtils.dp2px(activity, 20));
                    buttonLayoutParams.gravity = Gravity.CENTER_VERTICAL;
                    View line = new View(activity);
                    line.setBackgroundColor(Color.parseColor("#FFF2F2F2"));
                    buttonLayout.addView(line, buttonLayoutParams);
                    buttonLayoutParams = new LinearLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    buttonLayoutParams.topMargin = DensityUtils.dp2px(activity, 17);
                    buttonLayoutParams.bottomMargin = DensityUtils.dp2px(activity, 17);
                    buttonLayoutParams.weight = 1;
                    TextView confirmText = new TextView(activity);
                    confirmText.setText(JS_CONFIRM_TEXT);
                    confirmText.setGravity(Gravity.CENTER);
                    confirmText.setTextColor(Color.parseColor("#FF456FFF"));
                    confirmText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    confirmText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Grants location for this origin without retaining the choice.
                            callback.invoke(origin, true, false);
                            dialog.dismiss();
                        }
                    });
                    buttonLayout.addView(confirmText, buttonLayoutParams);

                    // Must come before setContentView; Android throws if a window feature is
                    // requested after content is set.
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    Window mWindow = dialog.getWindow();
                    // A transparent window background leaves only the rounded bgShape visible.
                    mWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
                    // Back presses and outside touches do not dismiss the dialog, so it closes
                    // only through the two buttons, and each of them answers the callback.
                    dialog.setCancelable(false);
                    dialog.setContentView(mainLayout);
                    // mainLayout gets its layout params only once setContentView has attached it
                    // to a parent, so this step must come after that call. It then adds margins of
                    // 16dp on each side and 58dp at the bottom.
                    ViewGroup.MarginLayoutParams layoutParams =
                            (ViewGroup.MarginLayoutParams) mainLayout.getLayoutParams();
                    if (layoutParams != null) {
                        layoutParams.leftMargin = DensityUtils.dp2px(activity, 16);
                        layoutParams.rightMargin = DensityUtils.dp2px(activity, 16);
                        layoutParams.bottomMargin = DensityUtils.dp2px(activity, 58);
                        mainLayout.setLayoutParams(layoutParams);
                    }
                    // Places the window at the bottom of the screen, sized to the screen width.
                    WindowManager.LayoutParams lp = mWindow.getAttributes();
                    lp.gravity = Gravity.BOTTOM;
                    lp.width = DensityUtils.getScreenWidth(this.context);
                    mWindow.setGravity(Gravity.BOTTOM);

                    // The night palette overrides the day colours set above. It runs before
                    // show(), so the dialog never appears in day colours first.
                    if (mode == Configuration.UI_MODE_NIGHT_YES) {
                        bgShape.setColor(Color.parseColor("#1C1C1C"));
                        title.setTextColor(Color.parseColor("#FFDEDEDE"));
                        content.setTextColor(Color.parseColor("#FFDEDEDE"));
                        confirmText.setTextColor(Color.parseColor("#FF5985FF"));
                        line.setBackgroundColor(Color.parseColor("#262626"));
                        cancelText.setTextColor(Color.parseColor("#FF5985FF"));
                    }
                    dialog.show();
                }

            }
        } catch (Exception e) {
            VOpenLog.d(TAG, "onGeolocationPermissionsShowPrompt exception" + e.getMessage());
        }
    }

    @Override
    public void onHideCustomView() {
        // Does nothing unless onShowCustomView recorded a view. Exceptions are logged and
        // swallowed.
        try {
            if (customView != null) {
                Activity topActivity = (Activity) context;
                FrameLayout decorView = getCustomView();
                // Only in this branch did onShowCustomView hide contentView and detach the web
                // view, so only here are those steps undone.
                if (!usingV5) {
                    ((ViewGroup) decorView.findViewWithTag("contentView")).setVisibility(View.VISIBLE);
                    ViewGroup webviewContainer = (ViewGroup) decorView.findViewWithTag("webViewRoot");
                    // The web view is re-added only if it is not already a child of the container.
                    // Adding a view that already has a parent would throw.
                    if (webView != null && webView instanceof CommonWebView && webviewContainer.indexOfChild((CommonWebView) webView) == -1) {
                        webviewContainer.addView((CommonWebView) webView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    }
                }
                decorView.removeView(customView);
                HtmlWebChromeClient.fullScreen(topActivity, false, customView);
                // Cleared before the callback runs, so a later onShowCustomView is accepted again.
                customView = null;
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                }
                // Always returns to portrait, whatever the orientation was before the custom view
                // was shown.
                topActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            VOpenLog.d(TAG, "onShowCustomView exception" + e.getMessage());
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Uses the page title, or an empty string when view is null, as the dialog title.
        // Returning true tells WebView that this client will answer the result.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            JsAlertDialog alertDialog = new JsAlertDialog(activity,
                    view != null ? view.getTitle() : "", message);
            final JsResult finalResult = result;
            alertDialog.setListener(new JsAlertDialog.AlertListener() {
                @Override
                public void onClick(View v) {
                    if (finalResult != null) {
                        finalResult.confirm();
                    }
                }
            });
            alertDialog.show();
            return true;
        }
        // Without an Activity no dialog can be shown, so the parent class handles the alert.
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            JsConfirmDialog confirmDialog = new JsConfirmDialog(activity,
                    view != null ? view.getTitle() : "", message);
            final JsResult finalResult = result;
            // Maps the dialog's two outcomes onto the result, so the page's confirm() returns true
            // or false.
            confirmDialog.setCallback(new JsConfirmDialog.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    if (finalResult != null) {
                        finalResult.confirm();
                    }
                }

                @Override
                public void cancel() {
                    if (finalResult != null) {
                        finalResult.cancel();
                    }
                }

            });
            confirmDialog.show();
            return true;
        }
        // Without an Activity the parent class handles the confirm box.
        return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message,
            String defaultValue, JsPromptResult result) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // The dialog is built from the page title and defaultValue; message is not passed to
            // it.
            JsPromptDialog promptDialog = new JsPromptDialog(activity,
                    view != null ? view.getTitle() : "", defaultValue);
            final JsPromptResult finalResult = result;
            promptDialog.setCallback(new JsPromptDialog.PromptCallback() {
                @Override
                public void onConfirm(String text) {
                    if (finalResult != null) {
                        // Returns the entered text to the page as the value of its prompt() call.
                        finalResult.confirm(text);
                    }
                }

                @Override
                public void cancel() {
                    if (finalResult != null) {
                        finalResult.cancel();
                    }
                }

            });
            promptDialog.show();
            return true;
        }
        // Without an Activity the parent class handles the prompt.
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The listener is notified before the parent class processes the same progress value.
        if (progressListener != null) {
            progressListener.onProgressChanged(view, newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // 标题不是网址时才显示
        if (titleView != null && title != null && !title.startsWith("http://")
                && !title.startsWith("https://")) {
            titleView.setText(title);
        }
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        try {
            // Only one custom view may show at a time. A second request is told at once that its
            // view is hidden, and nothing else changes.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            if (!(context instanceof Activity)) {
                return;
            }
            Activity topActivity = (Activity) context;
            // Clears focus and hides the soft keyboard before the page content is covered.
            View focusedView = topActivity.getCurrentFocus();
            if (focusedView != null) {
                focusedView.clearFocus();
                InputMethodManager inputMethodManager =
                        (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
            FrameLayout decorView = getCustomView();
            // The custom view is added on top, using the parent class's cover-screen params when
            // they can be read.
            decorView.addView(view, getCoverScreenParams());

            try {
                // Reads useV5 reflectively. If the class or method is missing, the exception is
                // logged and usingV5 keeps its previous value, which starts as false.
                Class v5Loader = Class.forName("com.vivo.v5.webkit.V5Loader");
                this.usingV5 = (Boolean) v5Loader.getMethod("useV5").invoke(null);
            } catch (Exception e) {
                VOpenLog.d(TAG, "onShowCustomView exception" + e.getMessage());
            }

            if (!usingV5) {
                ViewGroup contentView = (ViewGroup) decorView.findViewWithTag("contentView");
                contentView.setVisibility(View.GONE);
                ViewGroup webviewContainer = (ViewGroup) contentView.findViewWithTag("webViewRoot");

                // Only a CommonWebView is detached and remembered; otherwise webView keeps
                // whatever it held before.
                View v = webviewContainer.findViewWithTag("vWebView");
                if (v instanceof CommonWebView) {
                    CommonWebView commonWebView = (CommonWebView) v;
                    webView = commonWebView;
                    webviewContainer.removeView(commonWebView);
                }
            }

            // These fields are set last. onHideCustomView treats a non-null customView as the sign
            // that a view is showing.
            customView = view;
            customViewCallback = callback;
            HtmlWebChromeClient.fullScreen(topActivity, true, view);
            // 设置横屏
            topActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } catch (Exception e) {
            VOpenLog.d(TAG, "onShowCustomView exception" + e.getMessage());
        }
    }

    /**
     * Reads the parent's private static COVER_SCREEN_PARAMS through reflection. If the field is
     * missing or cannot be read, it falls back to MATCH_PARENT for both width and height.
     */
    private static ViewGroup.LayoutParams getCoverScreenParams() {
        ViewGroup.LayoutParams LayoutParams = null;
        try {
            Field fieldCover = HtmlWebChromeClient.class.getDeclaredField("COVER_SCREEN_PARAMS");
            fieldCover.setAccessible(true);
            LayoutParams = (ViewGroup.LayoutParams) fieldCover.get(null);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            LayoutParams =
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return LayoutParams;
    }

    @Override
    public void setWebCallBack(WebCallBack webCallBack) {
        // Only delegates to the parent class.
        super.setWebCallBack(webCallBack);
    }
}
