/*
 * Owns at most one ButtonsDialog at a time and turns its button taps, cancels and key presses into
 * calls on caller-set listeners. Each show overload resolves a button-array resource, using
 * R.array.alert_btn_d when the id is -1 or omitted. It then goes through showDialog, which
 * dismisses any dialog still showing, builds a new one with the title, tag and cancelability, and
 * attaches the listeners. A non-empty message then replaces the title text. requestCode is -1
 * after each show, set to the code by the overloads that take one, and 0 after dismiss, which also
 * clears tag and dialog.
 */
package nd;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;
import com.torbedor.iReader.ui.extension.view.listener.Listener_CompoundChange;
import com.torbedor.read.R;

import app.util2.StringUtil;

/*
当前类提供Dialog的显示功能。
 */

public final class DialogManager {

    // 唯一编码
    public static final int DEFAULT_CODE = 4097;

    /**
     * 提供Dialog的显示
     */
    public ButtonsDialog dialog;

    /**
     * Holds -1 after showDialog, the caller's code after the code-taking overloads, or 0 after
     * dismiss.
     */
    public int requestCode;

    /**
     * 事件监听器
     */
    public ListenerDialogEvent eventListener;

    /**
     * 按键事件
     */
    public DialogInterface.OnKeyListener keyListener;

    /**
     * 回调时带回的数据
     */
    public Object tag;

    public DialogManager() {

    }

    public void ignore(int eventCode) {
    }

    /**
     * 设置事件回调处理器
     *
     * @param listener
     */
    public void setEventListener(ListenerDialogEvent listener) {
        eventListener = listener;
    }

    public boolean isShowing() {
        if (dialog != null && dialog.isShowing()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 设置按键事件
     *
     * @param listener
     */
    public void setKeyListener(DialogInterface.OnKeyListener listener) {
        keyListener = listener;
    }

    /**
     * 设置dialog是否可以自动隐藏
     **/
    public void setCancelable(boolean isCancelable) {
        // Affects only the current dialog; the next showDialog applies its own cancelable
        // argument.
        if (dialog != null) {
            dialog.setCancelable(isCancelable);
        }
    }

    /**
     * 显示以及设置dialog
     *
     * @param context
     * @param title
     * @param resoId
     * @param cancelable
     */
    private void showDialog(Context context, String title, int resoId, boolean cancelable) {

        // Contexts that are not Activities skip this check and always get a dialog.
        if (context instanceof Activity) {
            Activity act = (Activity) context;
            if (act.isFinishing()) {
                // App正在退出  不再弹出新的对话框
                return;
            }
        }

        // A visible dialog is dismissed before the field is replaced; one that exists but is not
        // showing is simply replaced.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();

            dialog = null;
        }

        dialog = new ButtonsDialog(context);
        // Captured so that the tap handler dismisses this dialog even after the field is replaced
        // by a later show or nulled by dismiss.
        final ButtonsDialog shownDialog = dialog;
        dialog.setTitleText(title);
        // The tag current at show time becomes the dialog's data, while the callbacks below read
        // the tag field again when they fire.
        dialog.setData(tag);
        dialog.setCancelable(cancelable);

        // Passed as the buttons' item values; CROSSED[0], which is false, is also reused as the
        // value reported on cancel.
        final Boolean[] CROSSED = new Boolean[]{false, true};
        dialog.setCompoundChangeListener(new Listener_CompoundChange() {

            @Override
            public void onCompoundChangeListener(View view, CharSequence textContent, int idx, Object itemValue) {
                // Fires event code 1 with the tapped item's value, the current tag and the item
                // index, before the dialog is dismissed.
                if (eventListener != null) {
                    eventListener.onEvent(1, itemValue, tag, idx);
                }

                shownDialog.dismiss();

            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {

                // With no keyListener, returning false leaves every key, including back, to the
                // dialog's default handling.
                if (keyListener != null) {
                    return keyListener.onKey(dialogInterface, keyCode, event);
                } else {
                    return false;
                }
            }
        });

        dialog.setResultListener(new DialogCancelListener() {

            @Override
            public void onCancel(Object obj) {

                LOG.I("LOG", "setDialogCancelListener");

                try {

                    // Cancel reports event code 2 with false, the object the dialog passes and
                    // index -1; any exception from the listener is printed, not propagated.
                    if (eventListener != null) {
                        eventListener.onEvent(2, CROSSED[0], obj, -1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Following showItems' parameter order, the title color goes to the right item and the two
        // hint colors go to the middle and left items.
        int mainTextColor = APP.getResources().getColor(R.color.color_font_default_title_dialog);
        int aidTextColor = APP.getResources().getColor(R.color.color_font_default_hint);
        int aidBtnTextColor = APP.getResources().getColor(R.color.color_font_default_hint);
        dialog.showItems(resoId, CROSSED, mainTextColor, aidTextColor, aidBtnTextColor);

        dialog.show();

        // Resets the code after every show, so the code-taking overloads set it after this.
        this.requestCode = -1;
    }

    /***
     * 显示对话框，resoId 为 -1 时使用默认按钮
     *
     * @param context
     * @param text
     * @param message
     * @param resoId
     */
    public void show(Context context, String text, String message, int resoId) {

        if (resoId == -1) {

            resoId = R.array.alert_btn_d;
        }
        showDialog(context, text, resoId, true);

        // A non-empty message overwrites the title set from text; an empty or null one keeps text
        // as the title.
        if (dialog != null && !StringUtil.isEmpty(message)) {

            dialog.setTitleText(message);
        }


    }

    /**
     * 仅有确定取消按钮的，用于显示的dialog
     *
     * @param context 上下文
     * @param text    来显示的内容
     * @param message 显示的提示信息
     */
    public void show(Context context, String text, String message) {
        showDialog(context, text, R.array.alert_btn_d, true);

        if (dialog != null && !StringUtil.isEmpty(message)) {

            dialog.setTitleText(message);

        }
    }

    /***
     * 带请求码的提示框
     *
     * @param context
     * @param title
     * @param message
     * @param resId
     * @param code
     */
    public void show(Context context, String title, String message, int resId, int code) {
        show(context, title, message, resId);
        // For example, code 5 leaves requestCode at 5, whereas show on its own would leave -1.
        requestCode = code;

    }

    public void show(Context context, String title) {
        // Uses an empty message and the default button array.
        show(context, title, "");
    }

    /***
     * 显示需要标志位 信息的对话框
     *
     * @param context
     * @param title
     * @param message
     * @param resoId
     * @param code
     * @param cancelable
     */
    public void show(Context context, String title, String message, int resoId, int code, boolean cancelable) {

        if (resoId == -1) {
            resoId = R.array.alert_btn_d;
        }
        // Unlike the other overloads, cancelability here comes from the caller.
        showDialog(context, title, resoId, cancelable);
        requestCode = code;

        if (!StringUtil.isEmpty(message) && dialog != null) {
            dialog.setTitleText(message);

        }
    }

    /**
     * 取消
     */
    public synchronized void dismiss() {

        // The state below is reset even when nothing is showing; requestCode becomes 0 rather than
        // -1.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        tag = null;
        dialog = null;
        requestCode = 0;
    }

    /**
     * Read by the next showDialog as the dialog's data, and by the tap callback whenever a button
     * is pressed.
     */
    public synchronized void setTag(Object obj) {
        tag = obj;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

}
