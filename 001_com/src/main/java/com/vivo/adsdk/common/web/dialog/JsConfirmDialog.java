/*
 * Shows a web page's confirm question in a full-width dialog anchored to the bottom of the screen,
 * with confirm and cancel buttons, and reports the choice through ConfirmCallback. The constructor
 * sets up the window, fonts and text, then wires both buttons. Each button cancels the dialog
 * first and then calls onConfirm or cancel on the callback, if one is set. setCallback can be
 * called after construction, because both handlers read the field only when a button is tapped.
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

public class JsConfirmDialog extends Dialog {
    private static final String TAG = "b";
    /**
     * May be null; then either button only closes the dialog.
     */
    private ConfirmCallback callback;

    public JsConfirmDialog(Context context, String title, String message) {
        super(context);
        setContentView(R.layout.layout_jsconfirm_dialog);

        Window window = this.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setDimAmount(0.4f);

            WindowManager.LayoutParams params = window.getAttributes();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Bottom gravity makes y an offset up from the screen's bottom edge, here 28 dp
            // converted to pixels.
            params.y = DensityUtils.dp2px(context, 28.0f);
            window.setAttributes(params);
        }

        // Only the two buttons close the dialog by touch. The back key still cancels it, and in
        // that case neither callback method is called.
        setCanceledOnTouchOutside(false);
        TextView tvTitle = findViewById(R.id.tv_js_confirm_title);
        TextView tvMessage = findViewById(R.id.tv_js_confirm_message);
        TextView tvConfirm = findViewById(R.id.tv_js_confirm_confirm);
        TextView tvCancel = findViewById(R.id.tv_js_confirm_cancel);

        Typeface bold = FontLoader.getTypeface(75, 0, false, false);
        Typeface numb = FontLoader.getTypeface(55, 0, false, false);
        // Both buttons share one typeface; a null result leaves both on their layout font.
        Typeface med = FontLoader.getTypeface(65, 0, false, false);

        if (bold != null) {
            tvTitle.setTypeface(bold);
        }

        if (numb != null) {
            tvMessage.setTypeface(numb);
        }

        if (med != null) {
            tvConfirm.setTypeface(med);
            tvCancel.setTypeface(med);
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
        tvMessage.setText(message);

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button maps to onConfirm, after the dialog has been cancelled.
                JsConfirmDialog.this.cancel();
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JsConfirmDialog.this.cancel();
                if (callback != null) {
                    // This calls ConfirmCallback.cancel, not the dialog's own cancel, which
                    // already ran on the line above.
                    callback.cancel();
                }
            }
        });
    }

    @Override
    public void show() {
        try {
            // Any Throwable from the framework's show is logged and swallowed, so a failed show
            // gives the caller no exception.
            super.show();
        } catch (Throwable e) {
            VOpenLog.e(TAG, "show" + e.getMessage());
        }
    }

    public void setCallback(ConfirmCallback callback) {
        this.callback = callback;
    }

    /**
     * Only the two buttons reach these methods; a dialog closed any other way calls neither.
     */
    public interface ConfirmCallback {
        void onConfirm();

        void cancel();
    }
}
