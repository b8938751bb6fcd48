/*
 * CustomDialog showing one centered text with the buttons hidden, a transparent background and no
 * padding. Text can be set before the view exists: setMessage stores it in message and writes it
 * to messageText when present, and onCreate copies a non-empty stored message into the view.
 * Touching outside the dialog does not cancel it.
 */
package nd;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

/**
 * 只显示一段提示文字的对话框
 */
public class MessageDialog extends CustomDialog {

    public String message;

    public TextView messageText;

    public MessageDialog(Context context) {
        // Full-screen style with centered gravity.
        super(context, R.style.DialogFullScreen);
        setGravity2(Gravity.CENTER);
    }

    public MessageDialog(Context context, int theme) {
        super(context, theme);
    }

    public MessageDialog(Context context, int theme, int titleResId) {
        super(context, theme, titleResId);
    }

    public MessageDialog(Context context, int theme, int titleResId, int contentResId) {
        super(context, theme, titleResId, contentResId);
    }

    public MessageDialog(Context context, boolean backCancelable, OnCancelListener cancelListener, int theme) {
        super(context, backCancelable, cancelListener, theme);
    }

    @Override
    public void buildContent(Context context) {
        LayoutInflater inflater = null;
        inflater = LayoutInflater.from(context);
        ViewGroup viewgroup = (ViewGroup) inflater.inflate(R.layout.base_text_progress, null);
        // Hides the buttons, makes the root transparent and zeroes the padding on the content and
        // root layouts.
        setButtonVisibility(View.GONE);
        setRootBackgroundColor(context.getResources().getColor(R.color.transparent));
        messageText = (TextView) viewgroup.findViewById(R.id.alert_text_show_id);
        setGravity2(Gravity.CENTER);
        setContent(viewgroup);
        // Both layouts come from CustomDialog and are null-checked before use.
        if (contentLayout != null) {
            contentLayout.setPadding(0, 0, 0, 0);
        }
        if (rootLayout != null) {
            rootLayout.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }

    public void setMessageRes(int resId) {
        // Resolves the text through APP.getString and goes through setMessage, so the same
        // store-then-apply rule holds.
        setMessage(APP.getString(resId));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null or empty stored text leaves the layout's own text in place.
        if (message != null && !message.equals("")) {
            messageText.setText(message);
        }
        setCanceledOnTouchOutside(false);

    }

    public void setMessage(String text) {
        message = text;
        if (messageText != null) {
            messageText.setText(text);
        }
    }

    public void setMessageVisible(boolean visible) {
        if (messageText != null) {
            // Uses GONE rather than INVISIBLE, so the hidden text takes no space.
            messageText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
