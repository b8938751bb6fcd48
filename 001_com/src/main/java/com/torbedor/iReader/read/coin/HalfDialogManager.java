/*
 * Shows and closes one bottom half-sheet dialog from static methods, tracking it through a single
 * shared weak reference. Both open methods act as toggles. When the tracked dialog is still
 * showing, they dismiss it, clear the reference and return without opening anything, so a second
 * call closes the dialog rather than stacking another. Otherwise they build a HalfSheetDialog
 * styled by the read config's system-bar setting, attach the view and listeners, show it and
 * record it.
 */
package com.torbedor.iReader.read.coin;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;

import java.lang.ref.WeakReference;

public class HalfDialogManager {
    /**
     * Weak, so the dialog can be collected once nothing else holds it. get() then returns null,
     * and every check here treats that as no dialog showing.
     */
    public static WeakReference<HalfSheetDialog> dialogRef;

    /**
     * Dismisses only a showing dialog. A tracked dialog that is not showing keeps its reference.
     */
    public static void closeHalfH5(){
        if (dialogRef != null && dialogRef.get() != null && dialogRef.get().isShowing()){
            dialogRef.get().dismiss();
            dialogRef = null;
        }
    }

    /**
     * 弹半屏dialog
     */
    public static void openHalfDialog(Context context, View view, boolean isCancelable, boolean isCanceledOnTouchOutside,
                                    DialogInterface.OnShowListener onShowListener,
                                    DialogInterface.OnDismissListener onDismissListener){

        if (dialogRef != null && dialogRef.get() != null && dialogRef.get().isShowing()) {
            dialogRef.get().dismiss();
            dialogRef = null;
            return;
        }

        if (context == null || view == null) return;
        HalfSheetDialog webSheetDialog ;
        if (ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
            webSheetDialog = new HalfSheetDialog(context, R.style.bottomsheet_dialog) ;
        } else {
            webSheetDialog = new HalfSheetDialog(context, R.style.bottomsheet_dialog_fullScreen) ;
        }
        // -1 equals MATCH_PARENT, so the content fills the height. Because the value is not
        // positive, configureSheet sets no peek height.
        webSheetDialog.setHeight(-1);
        webSheetDialog.configureSheet(view);

        webSheetDialog.setOnDismissListener(onDismissListener);
        webSheetDialog.setCancelable(isCancelable);
        webSheetDialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        webSheetDialog.setOnShowListener(onShowListener);
        webSheetDialog.show();
        dialogRef = new WeakReference<>(webSheetDialog);
    }


    /**
     * 弹H5半屏弹框
     */
    public static void openHalfH5(Context context, View view, DialogInterface.OnDismissListener listener){

        if (dialogRef != null && dialogRef.get() != null && dialogRef.get().isShowing()) {
            // If dismiss fails, the error is logged and the reference is still cleared below.
            try {
                dialogRef.get().dismiss();
            }catch (Exception e){
                LOG.e("HalfDialogManager",e);
            }
            dialogRef = null;
            return;
        }

        if (context == null || view == null) return;
        HalfSheetDialog webSheetDialog ;
        if (ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
            webSheetDialog = new HalfSheetDialog(context, R.style.bottomsheet_dialog) ;
        } else {
            webSheetDialog = new HalfSheetDialog(context, R.style.bottomsheet_dialog_fullScreen) ;
        }
        webSheetDialog.setContentView(view);

        webSheetDialog.setOnDismissListener(listener);
        webSheetDialog.show();
        dialogRef = new WeakReference<>(webSheetDialog);
    }
}
