package com.torbedor.incentive.redpackage.floatView.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.app.Dialog;

import com.torbedor.incentive.redpackage.floatView.BaseFloatView;

/**
 * A window of the float's own size that does not dim or hold the page behind it: touches outside
 * the float go on to the page.
 */
public class FloatDialog extends Dialog {

    public FloatDialog(Context context, BaseFloatView floatView) {
        super(context);
        Window window = getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(floatView);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(false);
    }
}
