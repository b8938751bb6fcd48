package com.torbedor.iReader.ui.extension.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/** The base of the app's dialogs. */
public class BaseDialog extends Dialog implements View.OnClickListener {

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public BaseDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /** A click on a view the dialog listens to closes it; subclasses may do more. */
    @Override
    public void onClick(View v) {
        cancel();
    }

    /** Where on the screen the dialog sits; subclasses choose. */
    public int getDialogGravity() {
        return android.view.Gravity.CENTER;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getWindow() != null) {
            getWindow().setGravity(getDialogGravity());
        }
    }
}
