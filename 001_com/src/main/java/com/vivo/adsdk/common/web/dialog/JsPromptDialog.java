/*
 * Shows a web page's prompt in a full-width dialog anchored to the bottom of the screen. It holds
 * an editable field prefilled with the message, plus confirm and cancel buttons. The constructor
 * sets up the window, fonts and text, then wires the buttons. Confirm cancels the dialog and
 * passes the field's current text to PromptCallback.onConfirm, while cancel cancels it and calls
 * PromptCallback.cancel. The callback from setCallback is read at click time, so it can be
 * attached after construction.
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
import android.widget.EditText;
import android.widget.TextView;

import com.vivo.adsdk.R;
import com.vivo.adsdk.common.adview.support.FontLoader;
import com.vivo.adsdk.common.util.DensityUtils;
import com.vivo.adsdk.common.util.VOpenLog;

public class JsPromptDialog extends Dialog {
    private static final String TAG = "c";
    /**
     * May be null; then both buttons only close the dialog, and the typed text is not read.
     */
    private PromptCallback callback;

    public JsPromptDialog(Context context, String title, String message) {
        super(context);
        setContentView(R.layout.layout_jsprompt_dialog);

        Window window = this.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setDimAmount(0.4f);

            WindowManager.LayoutParams params = window.getAttributes();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Bottom gravity makes y an upward offset from the bottom edge: 28 dp converted to
            // pixels.
            params.y = DensityUtils.dp2px(context, 28.0f);
            window.setAttributes(params);
        }

        // Outside taps are ignored. The back key still cancels the dialog, and neither callback
        // method runs in that case.
        setCanceledOnTouchOutside(false);
        TextView tvTitle = findViewById(R.id.tv_js_prompt_title);
        // The message goes into an editable field rather than a label, so the user can change it,
        // and confirm returns the edited text.
        EditText etMessage = findViewById(R.id.et_js_prompt);
        TextView tvConfirm = findViewById(R.id.tv_js_prompt_confirm);
        TextView tvCancel = findViewById(R.id.tv_js_prompt_cancel);

        Typeface bold = FontLoader.getTypeface(75, 0, false, false);
        Typeface numb = FontLoader.getTypeface(55, 0, false, false);
        Typeface med = FontLoader.getTypeface(65, 0, false, false);

        if (bold != null) {
            tvTitle.setTypeface(bold);
        }

        if (numb != null) {
            etMessage.setTypeface(numb);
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

        // Example: if the message "guest" prefills the field and the user changes it to "alice"
        // and taps confirm, onConfirm receives "alice". A cleared field yields an empty string.
        etMessage.setText(message);

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JsPromptDialog.this.cancel();
                if (callback != null) {
                    // The field is read after cancel(), so the text passed on is whatever the user
                    // left in it at the moment of the tap.
                    String input = etMessage.getText().toString();
                    callback.onConfirm(input);
                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JsPromptDialog.this.cancel();
                if (callback != null) {
                    // This calls PromptCallback.cancel, which gets no text, unlike onConfirm.
                    callback.cancel();
                }
            }
        });
    }

    @Override
    public void show() {
        try {
            // Any Throwable from showing is logged and not rethrown, so the caller cannot tell
            // whether the dialog appeared.
            super.show();
        } catch (Throwable e) {
            VOpenLog.e(TAG, "show" + e.getMessage());
        }
    }

    public void setCallback(PromptCallback callback) {
        this.callback = callback;
    }

    public interface PromptCallback {
        /**
         * Receives the field's text at the moment of the confirm tap. That text equals the
         * original message only if the user left it unchanged.
         */
        void onConfirm(String message);

        void cancel();
    }
}
