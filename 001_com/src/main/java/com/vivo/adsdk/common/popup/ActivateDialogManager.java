/*
 * Shows at most one activation dialog at a time, using static fields shared by every instance.
 * showActivateDialog requires a non-finishing Activity with VivoADSDKWebView on top, a non-null
 * model and listener, and auto-open data on the model. It then chooses a countdown dialog or an
 * ask dialog from the activate style. dismissDialog dismisses the dialog and resets the shared
 * state, so a later call can show a new one.
 */
package com.vivo.adsdk.common.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.vivo.adsdk.common.model.ADAppInfo;
import com.vivo.adsdk.common.model.ADAutoOpen;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.util.ActivationDataUtil;
import com.vivo.adsdk.common.util.VADLog;
import com.vivo.adsdk.common.util.VOpenLog;
import com.vivo.adsdk.common.web.VivoADSDKWebView;

public class ActivateDialogManager {

    /**
     * Static, so it is shared across instances; showActivateDialog assigns it and dismissDialog
     * clears it.
     */
    private static Dialog activateDialog;
    /**
     * Once set, it stops showActivateDialog from calling show() again until dismissDialog resets
     * it. This holds even if the earlier dialog cancelled itself and is no longer on screen.
     */
    public static boolean dialogShown;
    public Context context;

    private static final String logTag = "a";

    public ActivateDialogManager(Context context) {
        this.context = context;
    }

    public static boolean isDialogShowing() {
        return activateDialog != null && activateDialog.isShowing();
    }

    /**
     * Errors from dismiss are logged and swallowed; both static fields are reset either way.
     */
    public void dismissDialog() {
        if (activateDialog != null) {
            try {
                activateDialog.dismiss();
            } catch (Throwable e) {
                VOpenLog.w(logTag, "" + e.getMessage());
            }
            dialogShown = false;
            activateDialog = null;
        }
    }

    /**
     * Each precondition below logs its reason and returns without showing anything.
     */
    public static void showActivateDialog(Context context, ADModel adModel, View.OnClickListener clickListener) {
        if (context == null) {
            VADLog.d(logTag, "Context is null");
            return;
        }

        if (!(context instanceof Activity)) {
            VADLog.d(logTag, "Context is not Activity");
            return;
        }
        // ActivationDataUtil.isActivityTop is asked whether the VivoADSDKWebView activity is on
        // top for this context; if it is not, nothing is shown.
        if (!ActivationDataUtil.isActivityTop(VivoADSDKWebView.class.getName(), context)) {
            VADLog.d(logTag, "VivoADSDKWebView is not top");
            return;
        }
        if (((Activity) context).isFinishing()) {
            VADLog.d(logTag, "Context is not Activity or Activity isFinishing");
            return;
        }
        if (adModel == null) {
            VADLog.d(logTag, "ADModel is null");
            return;
        }
        if (clickListener == null) {
            VADLog.d(logTag, "clickListener is null");
            return;
        }
        ADAutoOpen adAutoOpen = adModel.getADAutoOpen();
        ADAppInfo adAppInfo = adModel.getAppInfo();
        if (adAutoOpen == null) {
            VADLog.d(logTag, "ADAutoOpen is null");
            return;
        }
        // Style 1 builds a CountdownDialog and style 2 an AskDialog. Any other style creates
        // nothing, so the field keeps whatever it held before: null, or an earlier dialog that is
        // no longer showing.
        if (activateDialog == null || !activateDialog.isShowing()) {
            if (adAutoOpen.getActivateStyle() == 1) {
                activateDialog = new CountdownDialog(context, adAutoOpen, adAppInfo, clickListener);
            } else if (adAutoOpen.getActivateStyle() == 2) {
                activateDialog = new AskDialog(context, adAppInfo, clickListener);
            }

            // The dialog is shown only when something was built and the dialogShown guard is still
            // clear.
            if (activateDialog != null && !dialogShown) {
                activateDialog.show();
                dialogShown = true;
            }
        } else {
            VADLog.d(logTag, "ActivateDialog is show");
        }
    }
}
