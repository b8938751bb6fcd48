/*
 * Posted to the main handler by BraviLioManager.showWifiWarning, shows a confirm dialog on the
 * current activity when that activity is an ActivityBase. WifiWarningListener handles its buttons
 * and WifiDismissListener handles closing, and both share this task's confirmed flag, action and
 * manager. Without such an activity nothing is shown, and the action is left pending.
 */
package app.cartoon;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;

import com.torbedor.iReader.app.ui.ActivityBase;

public class WifiWarningTask implements Runnable {
    public final boolean[] confirmed;
    public final Runnable action;
    public final BraviLioManager manager;

    public WifiWarningTask(BraviLioManager manager, boolean[] confirmed, Runnable action) {
        this.manager = manager;
        this.confirmed = confirmed;
        this.action = action;
    }

    @Override
    public void run() {
        if (APP.getCurrActivity() != null) {
            if (APP.getCurrActivity() instanceof ActivityBase) {
                ((ActivityBase) APP.getCurrActivity()).getAlertDialogController().setListenerResult(new WifiWarningListener(this));
                ((ActivityBase) APP.getCurrActivity()).getAlertDialogController().setDismissListener(new WifiDismissListener(this));

                ((ActivityBase) APP.getCurrActivity()).getAlertDialogController().showDialog(APP.getCurrActivity(),
                        APP.getString(R.string.warn_network_not_wifi),
                        APP.getString(R.string.ask_tital),
                        "取消",
                        "继续下载",
                        true, true);
            }
        }
    }
}
