/*
 * Click handler that ShowFeeDialogRunnable attaches to the close button of its typeId 68 coupon
 * dialog; a click just cancels the dialog passed in at construction.
 */
package com.torbedor.iReader.ui.presenter;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public class CloseFeeDialogClickListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final ShowFeeDialogRunnable runnable;

    public CloseFeeDialogClickListener(ShowFeeDialogRunnable runnable, AlertDialog dialog) {
        this.runnable = runnable;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
