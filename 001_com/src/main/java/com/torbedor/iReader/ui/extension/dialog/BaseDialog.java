package com.torbedor.iReader.ui.extension.dialog;

import android.app.Dialog;
import android.content.Context;

/** The base of the app's dialogs. */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public BaseDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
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
