/*
 * Shows short, centered toasts built from a custom layout, either as plain text or as text with a
 * success or failure icon. Every public entry point ends in postToast or postStatusToast. Those
 * return silently when AppContext has no application, and otherwise pass a lambda to
 * MessageDispatcher.post that builds and shows the toast. Resource-id variants first resolve the
 * string from the application's resources, and alias names such as showToastString and
 * showDefaultToastRes simply forward.
 */
package app.common;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.torbedor.app.R;

public class ToastUtils {

    /**
     * 显示一个Toast类型的消息(使用方法：ToastUtils.showToastRes(R.string.toast_name))
     *
     * @param resId 消息内容
     */
    public static void showToastRes(@StringRes int resId) {
        // Checked before getResources, since resolving the string needs the application; postToast
        // repeats the check.
        if (AppContext.getApplication() == null) {
            return;
        }

        postToast(AppContext.getApplication().getResources().getString(resId));
    }

    /**
     * 显示一个Toast类型的消息
     *
     * @param text 消息内容
     */
    public static void showToastString(String text) {
        showToast(text);
    }

    /**
     * 显示一个Toast类型的消息(使用方法：ToastUtils.showToastRes(R.string.toast_name))
     *
     * @param resId 消息内容
     */
    public static void showDefaultToastRes(@StringRes int resId) {
        showToastRes(resId);
    }


    /**
     * 显示一个Toast类型的消息
     *
     * @param msg 消息内容
     */
    public static void showToast(CharSequence msg) {
        postToast(msg);
    }

    /**
     * 显示一个失败状态Toast类型的消息(使用方法：ToastUtils.showFailureToastRes(R.string.toast_name))
     *
     * @param resId 消息内容
     */
    public static void showFailureToastRes(@StringRes int resId) {
        if (AppContext.getApplication() == null) {
            return;
        }

        postStatusToast(false, AppContext.getApplication().getResources().getString(resId));
    }

    /**
     * 显示一个失败状态Toast类型的消息
     *
     * @param msg 消息内容
     */
    public static void showFailureToast(CharSequence msg) {
        postStatusToast(false, msg);
    }

    /**
     * 显示一个成功状态Toast类型的消息(使用方法：ToastUtils.showSuccessToastRes(R.string.toast_name))
     *
     * @param resId 消息内容
     */
    public static void showSuccessToastRes(@StringRes int resId) {
        if (AppContext.getApplication() == null) {
            return;
        }

        postStatusToast(true, AppContext.getApplication().getResources().getString(resId));
    }

    /**
     * 显示一个成功状态Toast类型的消息
     *
     * @param msg 消息内容
     */
    public static void showSuccessToast(CharSequence msg) {
        postStatusToast(true, msg);
    }

    /**
     * 显示Toast
     *
     * @param msg 消息内容
     */
    public static void showPlainToast(CharSequence msg) {
        // A new Toast is created on each call, so an earlier toast is neither cancelled nor
        // reused.
        Toast mPlainToast = new Toast(AppContext.getApplication());
        // Inflated with a null parent, so the root's layout attributes are not resolved against
        // any parent view.
        View toastView = LayoutInflater.from(AppContext.getApplication()).inflate(R.layout.toast_ui_layout, null, false);
        TextView textView = toastView.findViewById(R.id.toast_text_message);
        textView.setText(msg);
        // Only the text view is made visible here; the icon keeps whatever visibility the layout
        // declares.
        textView.setVisibility(View.VISIBLE);
        mPlainToast.setView(toastView);
        mPlainToast.setGravity(Gravity.CENTER, 0, 0);
        mPlainToast.setDuration(Toast.LENGTH_SHORT);
        mPlainToast.show();
    }

    /**
     * 显示自定义Toast
     *
     * @param success 操作状态，成功/失败
     * @param msg     消息内容
     */
    public static void showStatusToast(boolean success, CharSequence msg) {
        Toast mStatusToast = new Toast(AppContext.getApplication());
        View toastView = LayoutInflater.from(AppContext.getApplication()).
                inflate(R.layout.toast_ui_layout, null, false);

        TextView textView = toastView.findViewById(R.id.toast_text_message);
        textView.setVisibility(View.VISIBLE);

        // Unlike in showPlainToast, the icon is forced visible here.
        ImageView imageView = toastView.findViewById(R.id.toast_ui_img);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(success ? R.drawable.icon_toast_success : R.drawable.icon_toast_failure);
        textView.setText(msg);
        mStatusToast.setView(toastView);
        mStatusToast.setGravity(Gravity.CENTER, 0, 0);
        mStatusToast.setDuration(Toast.LENGTH_SHORT);
        mStatusToast.show();
    }

    public static void postToast(final CharSequence msg) {
        if (AppContext.getApplication() == null) {
            return;
        }

        // The message is captured in the lambda, and the toast is built only when
        // MessageDispatcher runs it.
        MessageDispatcher.post(() -> showPlainToast(msg));
    }

    public static void postStatusToast(final boolean status, final CharSequence msg) {
        if (AppContext.getApplication() == null) {
            return;
        }

        MessageDispatcher.post(() -> showStatusToast(status, msg));
    }
}
