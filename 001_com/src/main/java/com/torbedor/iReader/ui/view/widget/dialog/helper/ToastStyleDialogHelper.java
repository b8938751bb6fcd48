/*
 * Shows a small centered toast-like dialog holding a single padded TextView on a rounded
 * background. The dialog is built once by buildDialog and reused by later showDialog calls, which
 * only change cancelability, dismiss listener and text. The TextView is created on the first
 * createContentView and moved into each new frame after that. textSize and textColor feed its
 * first creation. cancelOnBack, fixed when the dialog is built, decides whether the back key
 * cancels; either way, the back key's press is consumed.
 */
package com.torbedor.iReader.ui.view.widget.dialog.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

public class ToastStyleDialogHelper{
    public ZYDialog dialog;
    public Context context;
    public TextView textView;
    /**
     * Default text size, passed to TextView.setTextSize, which reads it as scaled pixels.
     */
    public int textSize = 14;
    /**
     * Starts as a color resource id, which createContentView resolves through
     * getResources().getColor when it first creates the TextView.
     */
    public int textColor = R.color.white;

    public ToastStyleDialogHelper(Context context){
        this.context = context ;
    }

    /**
     * Returns null when context is null. A reused textView is first removed from its old parent,
     * since a view can belong to only one parent and addView would otherwise throw.
     */
    public final View createContentView(String message) {
        if(context== null ){
            return null ;
        }
        FrameLayout baseView = new FrameLayout(context);
        baseView.setBackgroundResource(R.drawable.bg_shape_toast_style_dialog);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER ;
        if(textView == null ){
            textView = new TextView(context);
            textView.setPadding(Util.dipToPixel2(14),Util.dipToPixel2(8),Util.dipToPixel2(14),Util.dipToPixel2(8)) ;
            textView.setTextSize(textSize);
            textView.setTextColor(context.getResources().getColor(textColor));
        }else {
            if(textView.getParent()!= null && textView.getParent() instanceof  ViewGroup){
                ((ViewGroup)textView.getParent()).removeView(textView);
            }
        }
        textView.setText(message);
        baseView.addView(textView, layoutParams);
        return baseView;
    }

    /**
     * Built only once: cancelOnBack is captured by the key listener here, so later showDialog
     * calls with a different value do not change back-key behavior.
     */
    public ZYDialog buildDialog(String message,
                                boolean cancelable,
                                final boolean cancelOnBack,
                                OnDismissListener onDismissListener){
        if(null == dialog){
            dialog = ZYDialog.newDialog(context)
                    .setTheme(R.style.DialogFullScreen)
                    .setGravity(Gravity.CENTER)
                    .setUseAnimation(false)
                    .setWindowWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setBackgroundResource(R.color.transparent)
                    .setRadius(APP.getResources().getDimensionPixelSize(R.dimen.dialog_circle_radius))
                    .setCanceledOnTouchOutside(false)
                    .setCancelable(cancelable)
                    .setRootView(createContentView(message))
                    .setOnDismissListener(onDismissListener)
                    .create();
            try {
                dialog.setOnKeyListener(new OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (ToastStyleDialogHelper.this.dialog != null) {
                            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                                // The back-key press is consumed even when cancelOnBack is false,
                                // so in that case the key does nothing while the dialog is in
                                // front.
                                if (cancelOnBack) {
                                    ToastStyleDialogHelper.this.dialog.cancel();
                                }
                                return true;
                            }
                        }
                        return false;
                    }
                });
            }catch (Exception e){

            }

        }
        return dialog;
    }

    /**
     * Dismisses only a visible dialog and keeps the reference, so the next showDialog reuses it.
     */
    public void dissmiss(){
        if(null!= dialog && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    /**
     * Ignored unless the dialog is currently showing; a hidden dialog keeps its old text until
     * showDialog sets one.
     */
    public void updateText(String s){
        if(null!= dialog && dialog.isShowing()){
            if(textView!= null){
                textView.setText(s);
            }
        }
    }

    /**
     * On the reuse path the caller's dismiss listener is wrapped and replaced, and the text set
     * directly; cancelOnBack is not applied again.
     */
    public void showDialog(String message, boolean cancelable,final boolean cancelOnBack, final OnDismissListener onDismissListener){
        if (dialog != null) {
            dialog.setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (onDismissListener != null) {
                        onDismissListener.onDismiss(dialog);
                    }
                }
            });
            dialog.setCancelable(cancelable);
            textView.setText(message);
        } else {
            dialog = buildDialog(message,cancelable,cancelOnBack,onDismissListener);
        }
        dialog.show();

    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Before the TextView exists this does nothing, and the field also stays unchanged.
     */
    public void setTextColor(int textColor){
        if(textView != null){
            this.textColor = textColor;
            textView.setTextColor(textColor);
        }
    }

    public void setTextSize(int textSize){
        if(textView != null){
            this.textSize = textSize;
            textView.setTextSize(textSize);
        }
    }
}
