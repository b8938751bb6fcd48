/*
 * Shows a web page's alert message in a full-width dialog anchored to the bottom of the screen,
 * with a single confirm button. The constructor loads the layout, styles the window, sets fonts
 * and text, and wires the button. setListener can be called before or after construction, because
 * the click handler reads the field only when the button is tapped. Tapping confirm cancels the
 * dialog, then passes the tapped view to the listener if one is set.
 */
package com.vivo.adsdk.common.web.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.vivo.adsdk.R;
import com.vivo.adsdk.common.adview.support.FontLoader;
import com.vivo.adsdk.common.util.DensityUtils;
import com.vivo.adsdk.common.util.VOpenLog;

public class JsAlertDialog extends Dialog {
    private static final String TAG = "a";
    /**
     * Read at click time and may be null; in that case a tap only closes the dialog.
     */
    private AlertListener listener;

    public JsAlertDialog(Context context, String title, String message) {
        super(context);
        setContentView(R.layout.layout_jsalert_dialog);

        Window window = this.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setDimAmount(0.4f);

            WindowManager.LayoutParams params = window.getAttributes();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // With bottom gravity, y lifts the dialog above the screen's bottom edge by 28 dp,
            // converted to pixels by DensityUtils.
            params.y = DensityUtils.dp2px(context, 28.0f);
            window.setAttributes(params);
        }

        // Taps outside the dialog are ignored. The back key still cancels it through the standard
        // Dialog handling, and then the listener is not called.
        setCanceledOnTouchOutside(false);
        TextView tvTitle = findViewById(R.id.tv_js_alert_title);
        TextView tvMessage = findViewById(R.id.tv_js_alert_message);
        TextView tvConfirm = findViewById(R.id.tv_js_alert_confirm);

        // Each view gets its typeface only when its own FontLoader lookup returns non-null;
        // otherwise it keeps its layout font.
        Typeface bold = FontLoader.getTypeface(75, 0, false, false);
        Typeface numb = FontLoader.getTypeface(55, 0, false, false);
        Typeface med = FontLoader.getTypeface(65, 0, false, false);

        if (bold != null) {
            tvTitle.setTypeface(bold);
        }

        if (numb != null) {
            tvMessage.setTypeface(numb);
        }

        if (med != null) {
            tvConfirm.setTypeface(med);
        }

        // A title that is only a URL is not shown
        boolean hasTitle = false;
        if (!TextUtils.isEmpty(title)) {
            if (title.startsWith("http://") || title.startsWith("https://")) {
                hasTitle = false;
            } else {
                hasTitle = true;
            }
        }

        if (hasTitle) {
            tvTitle.setText(title);
        }

        String finalMessage = message;
        tvMessage.setText(finalMessage);

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is cancelled before the listener runs, so the listener sees the click
                // after the dialog has started closing.
                JsAlertDialog.this.cancel();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    @Override
    public void show() {
        // Any Throwable from showing is logged with its message and not rethrown, so the caller
        // gets no sign of whether the dialog appeared.
        try {
            super.show();
        } catch (Throwable e) {
            VOpenLog.e(TAG, "show" + e.getMessage());
        }
    }

    public void setListener(AlertListener listener) {
        this.listener = listener;
    }

    /**
     * Adds no methods, so an implementation is just an onClick that receives the confirm view.
     */
    public interface AlertListener extends View.OnClickListener {
    }
}
