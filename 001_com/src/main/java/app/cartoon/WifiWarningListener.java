/*
 * Handles the buttons of the wifi warning dialog: event 12 suspends all cartoon queues, and event
 * 11 records confirmation on the task's shared flag and globally, then runs the deferred action if
 * a network is present.
 */
package app.cartoon;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

public class WifiWarningListener implements IDefaultFooterListener {
    public final WifiWarningTask task;

    public WifiWarningListener(WifiWarningTask task) {
        this.task = task;
    }

    @Override
    public void onEvent(int event, Object msg) {
        if (event == 12) {// 取消下載
            task.manager.suspendAll();
        } else if (event == 11) {
            // Setting the shared flag first keeps WifiDismissListener from suspending the queues
            // when the dialog then closes.
            task.confirmed[0] = true;
            BraviLioManager.wifiConfirmed = true;
            if (Device.getNetType() == -1) {// 获取当前网络状态
                APP.showToast(R.string.reminder_update_fail);
                return;
            }

            if (task.action != null) {
                task.action.run();
            }
        }
    }
}
