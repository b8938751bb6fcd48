/*
 * Builds and shows ButtonsDialog message boxes: each one inflates a layout, sets the title and
 * message text, fills the button row from an array resource with fixed theme colours, and shows
 * the dialog. Every click dismisses the dialog before forwarding to the optional listener, so
 * listeners need not close it. The short overloads delegate with a null listener or the default
 * button array. Only the overload taking a buttons id guards against a null context or a failed
 * inflate, and it returns null in those cases, so its callers must check the result.
 */
package com.torbedor.iReader.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.extension.view.listener.Listener_CompoundChange;
import com.torbedor.read.R;

import nd.ButtonsDialog;

public class SimpleMsgDialogUtil {
    /**
     * 对话框 只需要一个确定
     *
     * @param context 引用，必填项
     * @param title   对话框的title，必填项
     * @param msg     对话框的text，必填项
     */
    public static void showMsgOkDialog(Context context, String title, String msg) {
        // Same dialog with no listener; a click only closes it.
        showMsgOkDialog(context, title, msg, null);
    }

    /**
     * 显示一个删除用的dialog，只需要选择确定和取消，没有选中时的提示文字
     *
     * @param context  引用，必填项
     * @param title    对话框的title，必填项
     * @param msg      对话框的text，必填项
     * @param listener 点击事件的回调，必填项
     */
    public static ButtonsDialog showMsgSelectDialog(Context context, String title, String msg, Listener_CompoundChange listener) {
        // Uses the default button array R.array.alert_btn_d and may return null, like the overload
        // it calls.
        return showMsgSelectDialog(context, title, msg, R.array.alert_btn_d, listener);
    }

    /**
     * 显示一个带图片的dialog
     *
     * @param buttons 对话框按钮
     * @param res     图片资源
     */
    public static ButtonsDialog showMsgSelectDialogAddImage(Context context, String title, String msg, int buttons, int res, final Listener_CompoundChange listener) {
        // No null check on context here, unlike showMsgSelectDialog with a buttons id.
        ButtonsDialog dialog = new ButtonsDialog(context);
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.alert_txt_and_image_base, null);
        dialog.setContent(viewGroup);

        dialog.setTitleText(title);
        TextView textView = (TextView) viewGroup.findViewById(R.id.delete_source_show);
        ImageView image = (ImageView) viewGroup.findViewById(R.id.new_people_image);
        // res is applied as the image view's background, not as its source drawable.
        image.setBackgroundResource(res);

        textView.setText(msg);

        dialog.showItems(buttons, new Boolean[]{false, true}, APP.getResources().getColor(R.color.color_font_default_title_dialog),
                APP.getResources().getColor(R.color.color_font_default_hint_dialog),
                APP.getResources().getColor(R.color.color_font_default_hint_dialog));
        dialog.setCompoundChangeListener((v, values, which, dlg) -> {
            // Dismissing first means the dialog closes on every click, even when listener is null
            // or throws.
            dialog.dismiss();
            if (listener != null) {
                listener.onCompoundChangeListener(v, values, which, dlg);
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * 对话框 只需要一个确定
     *
     * @param context  引用，必填项
     * @param title    对话框的title，必填项
     * @param msg      对话框的text，必填项
     * @param listener 点击时间的回调，可以不填
     */
    public static void showMsgOkDialog(Context context, String title, String msg, Listener_CompoundChange listener) {
        ButtonsDialog dialog = new ButtonsDialog(context);
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.alert_txt_base, null);
        dialog.setContent(viewGroup);

        dialog.setTitleText(title);
        TextView textView = (TextView) viewGroup.findViewById(R.id.delete_source_show);
        textView.setText(msg);

        dialog.showItems(R.array.ok, new Boolean[]{true}, APP.getResources().getColor(R.color.color_font_default_title_dialog),
                APP.getResources().getColor(R.color.color_font_default_hint_dialog),
                APP.getResources().getColor(R.color.color_font_default_hint_dialog));
        dialog.setCompoundChangeListener((v, values, which, dlg) -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onCompoundChangeListener(v, values, which, dlg);
            }
        });
        dialog.show();
    }

    /**
     * 显示一个删除用的dialog，只需要选择确定和取消，没有选中时的提示文字
     *
     * @param context  引用，必填项
     * @param title    对话框的title，必填项
     * @param msg      对话框的text，必填项
     * @param buttons  对话框按钮，必填项
     * @param listener 点击事件的回调，必填项
     */
    public static ButtonsDialog showMsgSelectDialog(Context context, String title, String msg, int buttons, Listener_CompoundChange listener) {
        // A null context or a failed inflate returns null instead of throwing, and nothing is
        // shown.
        if (context == null) {
            return null;
        }
        ButtonsDialog dialog = new ButtonsDialog(context);
        ViewGroup viewGroup = null;
        try {
            // Any exception from inflation is swallowed here.
            viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.alert_txt_base, null);
        } catch (Exception e) {
            return null;
        }
        if (viewGroup == null) {
            return null;
        }
        dialog.setContent(viewGroup);

        dialog.setTitleText(title);
        TextView textView = (TextView) viewGroup.findViewById(R.id.delete_source_show);
        textView.setText(msg);

        dialog.showItems(buttons, new Boolean[]{false, true}, APP.getResources().getColor(R.color.color_font_default_title_dialog),
                APP.getResources().getColor(R.color.color_font_default_hint_dialog),
                APP.getResources().getColor(R.color.color_font_default_hint_dialog));
        dialog.setCompoundChangeListener((v, values, which, dlg) -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onCompoundChangeListener(v, values, which, dlg);
            }
        });
        dialog.show();
        return dialog;
    }
}
