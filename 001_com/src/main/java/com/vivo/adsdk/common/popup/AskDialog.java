/*
 * Bottom-anchored dialog whose title is formatted with the app name, with an open button and a
 * cancel button. The open button cancels the dialog first and then forwards the click to the
 * caller's listener. Touching outside the dialog, or the dialog losing window focus, also cancels
 * it.
 */
package com.vivo.adsdk.common.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.vivo.adsdk.R;
import com.vivo.adsdk.common.model.ADAppInfo;
import com.vivo.adsdk.common.util.DensityUtils;

public class AskDialog extends Dialog {

    public AskDialog(Context context, ADAppInfo appInfo, View.OnClickListener clickListener) {
        super(context);
        setContentView(R.layout.layout_ask_dialog);

        // The window can be null, in which case the styling is skipped. Otherwise the dialog is
        // full width, wraps its height, dims what lies behind it by half, and sits 29 dp above the
        // bottom edge.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams wlp;
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setDimAmount(.5f);
            wlp = window.getAttributes();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            wlp.y = DensityUtils.dp2px(context, 29.f);
            window.setAttributes(wlp);
        }

        setCanceledOnTouchOutside(true);

        TextView askTitleTV = findViewById(R.id.tv_ask_title);
        // A null appInfo formats the title with an empty name.
        askTitleTV.setText(String.format("是否立即打开%s？", appInfo != null ? appInfo.getName() : ""));

        TextView openTV = findViewById(R.id.tv_ask_open);
        openTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels before running the listener, so the dialog is already closing when the
                // caller reacts.
                cancel();
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });

        View cancelTV = findViewById(R.id.tv_ask_cancel);
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    /**
     * Losing focus, for example when another window comes on top, cancels the dialog rather than
     * leaving it behind.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (!hasWindowFocus) {
            cancel();
        }
    }
}
