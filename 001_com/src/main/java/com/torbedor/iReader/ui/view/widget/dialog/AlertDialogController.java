/*
 * Builds and shows AppCompat alert dialogs, holding one current dialog plus listener fields and a
 * payload object that every dialog's callbacks read when an event fires, not when the dialog is
 * built. The many showDialog overloads fill in defaults and all end in the nine-argument
 * showDialog, which closes any dialog it still holds before building a new one. The defaults are a
 * message wrapped by DefaultView, the app's cancel and ok strings, cancelable and outside-touch
 * both on, the default theme, or labels taken from a string array. A button click closes the
 * dialog and reports an event code with paramObj to footerListener, and a back-key or
 * outside-touch cancel reports 1. Each show hook recolors the buttons, resizes the dialog for
 * multi-window and adds a night overlay through the static helpers, while showDialogSingle builds
 * a dialog that is never stored.
 */
package com.torbedor.iReader.ui.view.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.PluginRelyVivo;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import app.util2.StringUtil;

import app.bookshelf.listener.GraySkinManager;

import app.cartoon.ui.ChapterRefreshListener;

public final class AlertDialogController {
    /**
     * The dialog built by showDialog or showNetDialog; null before the first show, after dismiss()
     * and after a button click, so every use checks it first. showDialogSingle never writes it.
     */
    public AlertDialog dialog;
    /**
     * Receives button event codes from dismissAndNotify and dismissSingleAndNotify, and code 1
     * when a dialog is cancelled; it is read at event time, so it may be set after the dialog is
     * shown.
     */
    public IDefaultFooterListener footerListener;
    /**
     * Called from every built dialog's dismiss hook with paramObj, if it is still set when that
     * hook runs.
     */
    public IDismissListener dismissListener;
    /**
     * Consulted for every key event; when null the key hook returns false, so the dialog keeps its
     * default key handling such as back-key cancel.
     */
    public DialogInterface.OnKeyListener keyListener;
    /**
     * Handed back unchanged to both listeners; because hooks read it at event time, the value set
     * last wins, even for a dialog shown before it was set.
     */
    public Object paramObj;

    /**
     * Closes the held dialog and clears all listeners and the payload so the controller starts
     * fresh; a throw from the dialog's dismiss is only logged, and the fields are cleared either
     * way.
     */
    public synchronized void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Throwable e) {
                LOG.e(e);
            }
        }
        dismissListener = null;
        footerListener = null;
        keyListener = null;
        paramObj = null;
        dialog = null;
    }

    /**
     * Click handler for the held dialog: closes it, then reports the code and payload. Unlike
     * dismiss() it keeps the listeners, so the next show reuses them, and the dialog's own dismiss
     * hook still calls dismissListener.
     */
    public final void dismissAndNotify(int event, Object param) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        // Notification happens even when no dialog was held, as with callBackNegativeClick while
        // nothing is shown.
        if (footerListener != null) {
            footerListener.onEvent(event, param);
        }
    }

    /**
     * Asks the shown dialog's decor view for a new layout pass; does nothing when the dialog is
     * gone or hidden.
     */
    public void requestView() {
        if (dialog != null && dialog.getWindow() != null && dialog.getWindow().getDecorView() != null && dialog.isShowing()) {
            dialog.getWindow().getDecorView().requestLayout();
        }
    }

    public synchronized void setParamObj(Object paramObj) {
        this.paramObj = paramObj;
    }

    /**
     * Checks only the held field, so a dialog from showDialogSingle is never reported here even
     * while on screen.
     */
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }


    /**
     * Takes effect for dialogs already on screen too, since their dismiss hooks read this field
     * when they fire.
     */
    public void setDismissListener(IDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Sets footerListener, the receiver of button codes and the cancel code 1.
     */
    public void setListenerResult(IDefaultFooterListener listener) {
        this.footerListener = listener;
    }

    public void setOnKeyListener(DialogInterface.OnKeyListener keyListener) {
        this.keyListener = keyListener;
    }

    /**
     * Wraps the message in DefaultView's content view and shows a two-button dialog.
     */
    public void showDialog(Context context, String message, String title, String cancel, String ok, boolean setCancelable, boolean setCanceledOnTouchOutside) {
        showDialog(context, DefaultView.getDefaultContent(message, null), title, cancel, ok, setCancelable, setCanceledOnTouchOutside);
    }

    public void showDialog(Context context, View content, String title, String cancel, String ok,
                           boolean setCancelable, boolean setCanceledOnTouchOutside) {
        // An empty center label keeps the two-button layout.
        showDialog(context, content, title, cancel, "", ok, setCancelable, setCanceledOnTouchOutside);
    }

    public void showDialog(Context context, String message, String title, String cancel, String centerBtnText, String ok, boolean setCancelable, boolean setCanceledOnTouchOutside) {

        showDialog(context, DefaultView.getDefaultContent(message, null), title, cancel, centerBtnText, ok, setCancelable, setCanceledOnTouchOutside);
    }


    public void showDialog(Context context, View content, String title, String cancel, String centerBtnText, String ok, boolean setCancelable, boolean setCanceledOnTouchOutside) {
        // Theme 0 makes the full overload use its default alert style.
        showDialog(context, content, title, cancel, centerBtnText, ok, setCancelable, setCanceledOnTouchOutside, 0);
    }

    /**
     * centerBtnText 非空时显示三个按钮
     *
     * @param context
     * @param content
     * @param title
     * @param cancel
     * @param centerBtnText
     * @param ok
     * @param setCancelable
     * @param setCanceledOnTouchOutside
     * @param layoutId          对话框主题样式，0 时使用默认主题
     */
    public void showDialog(Context context, View content, String title, String cancel, String centerBtnText, String ok, boolean setCancelable, boolean setCanceledOnTouchOutside, int layoutId) {
        // A null context or content, or an Activity that is finishing or destroyed, shows nothing
        // and leaves any held dialog untouched.
        if (context == null || content == null) return;
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        if (context instanceof Activity && ((Activity) context).isDestroyed()) return;
        // Only one held dialog at a time; the old one's dismiss hook still fires with the current
        // listeners and paramObj.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        final boolean isThreeBtn = !StringUtil.isEmpty(centerBtnText); //是否显示三分按钮

        // The content's margins become spacing around it in the dialog, e.g. a 16px left margin
        // gives 16px on the left and no params give zero on all sides; params other than null or
        // FrameLayout.LayoutParams make this cast throw.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) content.getLayoutParams();
        int left = layoutParams == null ? 0 : layoutParams.leftMargin;
        int top = layoutParams == null ? 0 : layoutParams.topMargin;
        int right = layoutParams == null ? 0 : layoutParams.rightMargin;
        int bottom = layoutParams == null ? 0 : layoutParams.bottomMargin;


        // Despite its name, layoutId is a style resource used as the dialog theme.
        if (layoutId == 0)
            layoutId = R.style.Overwrite_ThemeOverlay_AppCompat_Dialog_Alert;
        // Two buttons: positive shows ok and reports 11, negative shows cancel and reports 12.
        // Three buttons: positive shows the center label and reports 13, negative shows ok and
        // reports 11, neutral shows cancel and reports 12, so ok and cancel keep their codes in
        // both layouts.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, layoutId).setCancelable(setCancelable)
                .setTitle(title).setView(content, left, top, right, bottom)
                .setPositiveButton(isThreeBtn ? centerBtnText : ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // paramObj is read when the button is clicked, not when the dialog was
                        // built.
                        dismissAndNotify(isThreeBtn ? 13 : 11, paramObj);
                    }
                })
                .setNegativeButton(isThreeBtn ? ok : cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dismissAndNotify(isThreeBtn ? 11 : 12, paramObj);
                    }
                });
        if (isThreeBtn) {
            builder.setNeutralButton(cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dismissAndNotify(12, paramObj);
                }
            });
        }
        dialog = builder.create();
        // Cancelling by outside touch or back key runs the cancel hook below with code 1, not a
        // button code.
        dialog.setCanceledOnTouchOutside(setCanceledOnTouchOutside);
        dialog.setCancelable(setCancelable);
        // Dismiss hook for every way the dialog closes: calls dismissListener with the payload,
        // then posts message 920008 before the immersive refresh check.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dismissListener != null) {
                    dismissListener.onDismiss(dialogInterface, paramObj);
                }
                APP.sendEmptyMessage(920008);
                // 沉浸模式下，弹窗关闭后通知当前页面刷新
                if (ConfigMgr.getInstance().getReadConfig().mEnableShowImmersive && DeviceInfor.isCanImmersive(IreaderApplication.getInstance())) {
                    if (APP.getCurrActivity() instanceof ChapterRefreshListener) {
                        ((ChapterRefreshListener) APP.getCurrActivity()).refresh();
                    }
                }
            }
        });
        // Key events are forwarded to keyListener as it stands at event time.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                return keyListener != null && keyListener.onKey(dialogInterface, keyCode, event);
            }
        });
        // A cancel also dismisses, so after this reports code 1 the dismiss hook runs as well.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (footerListener != null) {
                    footerListener.onEvent(1, paramObj);
                }
                APP.sendEmptyMessage(920008);
            }
        });
        // Buttons and the decor view exist only once the dialog is shown, so styling waits for
        // this hook.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                buildButtonColor(dialog, R.color.theme_color_font, R.color.color_common_text_secondary, isThreeBtn);
                buildAlertScreen(dialog);
                buildAlertNight(dialog);
            }
        });
        dialog.show();

        // Window attributes are changed after show(): translucent pixel format and centered
        // gravity.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.CENTER;


        // On pads and foldables the width is set to 67.5% of the display width, e.g. (int)(2000 *
        // 0.675) = 1350px; elsewhere the theme's width stays.
        if (PluginRelyVivo.isPadOrFoldScreen(context)) {
            params.width = (int)(PluginRely.getDisplayWidth() * 0.675);
        }
        // The gray-skin helper gets the decor view, or null when there is no window.
        GraySkinManager.applyGrayIfNeeded(dialog != null && dialog.getWindow() != null ? dialog.getWindow().getDecorView() : null);
        dialog.getWindow().setAttributes(params);
        // Posted only after a dialog was actually shown by this method.
        APP.sendEmptyMessage(1800000);
    }


    /**
     * 内容详情
     *
     * @param context
     * @param content
     * @param title
     */
    public void showDialog(Context context, View content, String title,
                           boolean setCancelable, boolean setCanceledOnTouchOutside) {
        // Uses the app's cancel and ok strings, giving two buttons.
        showDialog(context, content, title, APP.getString(R.string.btn_cancel),
                APP.getString(R.string.btn_ok), setCancelable, setCanceledOnTouchOutside);
    }

    public void showDialog(Context context, View content, String title, String cancel, String ok, boolean setCancelable) {
        // This overload always lets an outside touch cancel.
        showDialog(context, content, title, cancel, ok, setCancelable, true);
    }

    public void showDialog(Context context, View content, String title) {
        // Cancelable and outside-touch cancel are both on, with the app's default labels.
        showDialog(context, content, title, APP.getString(R.string.btn_cancel),
                APP.getString(R.string.btn_ok), true);
    }

    // 内容详情
    public void showDialog(Context context, String message, String title) {
        showDialog(context, message, title, APP.getString(R.string.btn_cancel),
                APP.getString(R.string.btn_ok), true);
    }

    public void showDialog(Context context, String message, String title, String cancel, String ok, boolean setCancelable) {
        showDialog(context, message, title, cancel, ok, setCancelable, true);
    }

    public void showDialog(Context context, View content, String title, int arrayId, boolean setCancelable, boolean setCanceledOnTouchOutside) {
        // The array gives the labels in order. With 3 items: center, ok, cancel. With 2: cancel,
        // ok, the order the button arrays share with ButtonsDialog. With 1: only ok. An empty
        // array shows nothing.
        CharSequence[] btnText = APP.getResources().getTextArray(arrayId);
        if (btnText != null && btnText.length >= 1) {
            String ok = "";
            String cancel = "";
            String centerBtn = "";
            if (btnText.length == 3) {
                cancel = btnText[2].toString();
                centerBtn = btnText[0].toString();
                ok = btnText[1].toString();
            } else if (btnText.length == 2) {
                cancel = btnText[0].toString();
                ok = btnText[1].toString();
            } else if (btnText.length == 1) {
                ok = btnText[0].toString();
            }
            // Arrays longer than 3 match no branch, so every label stays empty while the dialog is
            // still shown; with one entry the cancel label is empty.
            showDialog(context, content, title, cancel, centerBtn, ok, setCancelable, setCanceledOnTouchOutside);
        }
    }

    public void showDialog(Context context, View content, String title, int arrayId, boolean setCancelable) {
        showDialog(context, content, title, arrayId, setCancelable, true);
    }

    public void showDialog(Context context, String message, String title, int arrayId) {
        showDialog(context, message, title, arrayId, true);
    }

    public void showDialog(Context context, String message, String title, int arrayId, boolean setCancelable) {
        showDialog(context, DefaultView.getDefaultContent(message, null), title,
                arrayId, setCancelable);
    }

    /**
     * Lets outside code act as if the cancel-label button were clicked: closes the held dialog if
     * any and reports 12 with the current payload.
     */
    public void callBackNegativeClick() {
        dismissAndNotify(12, paramObj);
    }

    /**
     * Two-button variant that stores its dialog like showDialog. It always uses the default theme,
     * sets window attributes before show(), skips the pad width, gray skin and message 1800000,
     * and styles the positive button differently.
     */
    public void showNetDialog(Context context, View content, String title, String cancel, String ok, boolean setCancelable, boolean setCanceledOnTouchOutside) {
        if (context == null || content == null)
            return;
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        if (context instanceof Activity && ((Activity) context).isDestroyed()) return;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }


        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) content.getLayoutParams();
        int left = layoutParams == null ? 0 : layoutParams.leftMargin;
        int top = layoutParams == null ? 0 : layoutParams.topMargin;
        int right = layoutParams == null ? 0 : layoutParams.rightMargin;
        int bottom = layoutParams == null ? 0 : layoutParams.bottomMargin;


        // Positive shows ok and reports 11, negative shows cancel and reports 12; there is no
        // three-button mode.
        dialog = new AlertDialog.Builder(context, R.style.Overwrite_ThemeOverlay_AppCompat_Dialog_Alert)
                .setCancelable(setCancelable)
                .setTitle(title)
                .setView(content, left, top, right, bottom)
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dismissAndNotify(11, paramObj);
                    }
                })
                .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dismissAndNotify(12, paramObj);
                    }
                }).create();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);
        dialog.setCanceledOnTouchOutside(setCanceledOnTouchOutside);
        dialog.setCancelable(setCancelable);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dismissListener != null) {
                    dismissListener.onDismiss(dialogInterface, paramObj);
                }
                APP.sendEmptyMessage(920008);
                // 沉浸模式下，弹窗关闭后通知当前页面刷新
                if (ConfigMgr.getInstance().getReadConfig().mEnableShowImmersive && DeviceInfor.isCanImmersive(IreaderApplication.getInstance())) {
                    if (APP.getCurrActivity() instanceof ChapterRefreshListener) {
                        ((ChapterRefreshListener) APP.getCurrActivity()).refresh();
                    }
                }
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                return keyListener != null && keyListener.onKey(dialogInterface, keyCode, event);
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (footerListener != null) {
                    footerListener.onEvent(1, paramObj);
                }
                APP.sendEmptyMessage(920008);
            }
        });

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The positive button gets the download color and fake bold text, and the negative
                // one keeps the secondary color.
                buildButtonColor(dialog, R.color.theme_book_cover_download_color, R.color.color_common_text_secondary, false);
                TextView button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                if (button != null) {
                    button.getPaint().setFakeBoldText(true);
                }
                buildAlertScreen(dialog);
                buildAlertNight(dialog);
            }
        });
        dialog.show();
    }


    /**
     * 分屏(小窗)模式下重新设置弹窗宽度
     *
     * @param dialog
     */
    public static void buildAlertScreen(AlertDialog dialog) {
        //分屏下(小窗模式)，系统默认的对话框太小了。该函数重新设置弹窗宽度。
        if (APP.isInMultiWindowMode && dialog != null) {
            // Expects exactly two ContextThemeWrapper layers over an Activity; any other nesting
            // of the dialog's context makes one of these casts throw.
            Activity activity = (Activity) ((ContextThemeWrapper) ((ContextThemeWrapper) dialog.getContext()).getBaseContext()).getBaseContext();
            int activityWidth = activity.getWindow().getDecorView().getWidth();
            // Width becomes the activity's decor width times the theme's windowMinWidthMinor
            // fraction, e.g. 1000px times 0.65 gives 650px.
            float minWidthQuotiety = Util.getFractionFromAttribute(dialog.getContext(), android.R.attr.windowMinWidthMinor);
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
            attributes.width = (int) (activityWidth * minWidthQuotiety);
            dialog.getWindow().setAttributes(attributes);
        }
    }

    /**
     * dialog设置成夜间模式
     *
     * @param dialog
     */
    public static void buildAlertNight(AlertDialog dialog) {
        // Does nothing unless night mode is on in the general config and the dialog has a window
        // with a decor view.
        if (dialog == null || dialog.getWindow() == null || dialog.getWindow().getDecorView() == null) {
            return;
        }
        if (!ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            return;
        }
        // The overlay goes into the first FrameLayout found under the decor, not into the decor
        // itself.
        final ViewGroup decorView = findFrameLayout((ViewGroup) dialog.getWindow().getDecorView());
        if (decorView == null) {
            return;
        }
        final View shadow = new View(APP.getAppContext());
        // Black at alpha round(255 * 0.6) = 153, i.e. 60% opaque, laid over the dialog content.
        shadow.setBackgroundColor(Color.argb(Math.round(255 * 0.6f), 0, 0, 0));
        // Adding is posted, so the container's width and height are read when the runnable runs
        // rather than now.
        APP.getCurrHandler().post(new Runnable() {
            @Override
            public void run() {
                decorView.addView(shadow, decorView.getWidth(), decorView.getHeight());
            }
        });
    }

    /**
     * Checks children in order, skipping views that are not ViewGroups. It returns the first
     * FrameLayout child, but the first other ViewGroup is searched and its result returned, even
     * null, without trying later siblings; a null child ends the search. Example: children
     * [LinearLayout{FrameLayout}, FrameLayout] yield the FrameLayout inside the LinearLayout.
     */
    public static FrameLayout findFrameLayout(ViewGroup decorView) {
        int childNums = decorView.getChildCount();
        for (int i = 0; i < childNums; i++) {
            View child = decorView.getChildAt(i);
            if (child == null) {
                return null;
            }
            // The FrameLayout test comes first because a FrameLayout is also a ViewGroup and would
            // otherwise be searched into.
            if (child instanceof FrameLayout) {
                return (FrameLayout) child;
            }
            if (child instanceof ViewGroup) {
                return findFrameLayout((ViewGroup) child);
            }
        }
        return null;
    }

    /**
     * dialog按钮变色
     *
     * @param dialog
     * @param ok
     * @param cancel
     */
    public static void buildButtonColor(AlertDialog dialog, int ok, int cancel, boolean isThreeBtn) {
        // In three-button mode the neutral button, which carries the cancel label, gets the
        // secondary color. The negative button, which then carries ok, gets theme_color_font
        // whatever cancel was passed, but only if the neutral button exists.
        if (dialog == null)
            return;
        Button button3;
        if (isThreeBtn) {
            button3 = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
            if (button3 != null) {
                button3.setTextColor(APP.getResources().getColor(
                        R.color.color_common_text_secondary));
                cancel = R.color.theme_color_font;
            }
        } else {
            button3 = null;
        }
        Button button1 = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button button2 = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (button1 != null) {
            button1.setTextColor(APP.getResources().getColor(ok));
        }
        if (button2 != null) {
            button2.setTextColor(APP.getResources().getColor(cancel));
        }
        // When Util.isBrandAndLowerAndroid50("sony") holds, the buttons also get the replacement
        // background.
        if (Util.isBrandAndLowerAndroid50("sony")) {
            applyButtonBackground(button1, button2, button3);
        }

    }

    /**
     * 替换按钮背景
     *
     * @param buttons
     */
    public static void applyButtonBackground(Button... buttons) {
        // The brand check is repeated so direct callers are gated the same way; null entries, such
        // as the neutral button in two-button mode, are skipped.
        if (Util.isBrandAndLowerAndroid50("sony")) {
            for (View button : buttons) {
                if (button != null) {
                    button.setBackgroundDrawable(APP.getResources().getDrawable(R.drawable.alert_button_v4_bg_selector));
                }
            }
        }
    }


    /**
     * 显示弹窗并自定义按钮文字，不替换当前持有的弹窗
     *
     * @param cancelText
     * @param middleText
     * @param okText
     * @param title
     */
    public void showDialogSingle(Context context, View content, String title, String
            cancelText, String middleText, String okText, boolean canceledOnTouch,
                                 boolean cancelable) {
        // Same preconditions as showDialog, but nothing is closed first. The dialog lives only in
        // a local, so dismiss() and isShowing() never see it, yet its hooks read the shared
        // listeners and paramObj. The flag order is outside-touch before cancelable, the reverse
        // of showDialog.
        if (context == null || content == null)
            return;
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        if (context instanceof Activity && ((Activity) context).isDestroyed()) return;

        final boolean threeBtn = !StringUtil.isEmpty(middleText) ? true : false; //是否显示三分按钮
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) content.getLayoutParams();
        int left = layoutParams == null ? 0 : layoutParams.leftMargin;
        int top = layoutParams == null ? 0 : layoutParams.topMargin;
        int right = layoutParams == null ? 0 : layoutParams.rightMargin;
        int bottom = layoutParams == null ? 0 : layoutParams.bottomMargin;


        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Overwrite_ThemeOverlay_AppCompat_Dialog_Alert)
                .setCancelable(cancelable)
                .setTitle(title)
                .setView(content, left, top, right, bottom)
                .setPositiveButton(threeBtn ? middleText : okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dismissSingleAndNotify(dialogInterface, threeBtn ? 13 : 11, paramObj);
                    }
                })
                .setNegativeButton(threeBtn ? okText : cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dismissSingleAndNotify(dialogInterface, threeBtn ? 11 : 12, paramObj);
                    }
                });
        if (threeBtn) {
            builder.setNeutralButton(cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dismissSingleAndNotify(dialogInterface, 12, paramObj);
                }
            });
        }

        final AlertDialog dialog = builder.create();
        // Window attributes are set before show() here, and no pad width or gray skin is applied.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);
        // canceledOnTouch controls outside touch and cancelable controls back-key cancel.
        dialog.setCanceledOnTouchOutside(canceledOnTouch);
        dialog.setCancelable(cancelable);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dismissListener != null) {
                    dismissListener.onDismiss(dialogInterface, paramObj);
                }
                APP.sendEmptyMessage(920008);
                // 沉浸模式下，弹窗关闭后通知当前页面刷新
                boolean canImmersive = ConfigMgr.getInstance().getReadConfig().mEnableShowImmersive && DeviceInfor.isCanImmersive(IreaderApplication.getInstance());
                if (canImmersive) {
                    if (APP.getCurrActivity() instanceof ChapterRefreshListener) {
                        ((ChapterRefreshListener) APP.getCurrActivity()).refresh();
                    }
                }
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                return keyListener != null && keyListener.onKey(dialogInterface, keyCode, event);
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (footerListener != null) {
                    footerListener.onEvent(1, paramObj);
                }
                APP.sendEmptyMessage(920008);
            }
        });

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                buildButtonColor(dialog, R.color.theme_color_font, R.color.color_common_text_secondary, threeBtn);
                buildAlertScreen(dialog);
                buildAlertNight(dialog);
            }
        });
        dialog.show();
    }

    /**
     * Closes the clicked dialog rather than the held one, then reports the event; the dialog field
     * is not touched.
     */
    private void dismissSingleAndNotify(DialogInterface dialogInterface, int event, Object param) {
        dialogInterface.dismiss();
        if (footerListener != null) {
            footerListener.onEvent(event, param);
        }
    }
}
