/*
 * Handles the footer buttons of the non-Wi-Fi warning dialog. Event code 12 stops all downloads.
 * Code 11 sets the shared confirmed flag and the manager's network-checked flag, then runs
 * onContinue, or shows the reminder_update_fail toast instead when Device.d() returns -1. Other
 * codes do nothing.
 */
package com.torbedor.iReader.core.download.logic;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

public class DialogResultListener implements IDefaultFooterListener {
    public final WifiWarningTask wifiWarningTask;



    @Override
    public void onEvent(int iEventCode, Object iObj) {
        if (iEventCode == 12) {
            wifiWarningTask.manager.stopAllDownloads();
            return;
        }
        boolean huanTong = iEventCode == 11;
        if (huanTong) {
            wifiWarningTask.confirmed[0] = true;
            BatchDownloaderManager.setNetworkChecked(true);
            if (Device.d() == -1) {
                APP.showToast(R.string.reminder_update_fail);
                return;
            }
            Runnable r = wifiWarningTask.onContinue;
            if (r != null) {
                r.run();
            }
        }
    }

    public DialogResultListener(WifiWarningTask wifiWarningTask) {
        this.wifiWarningTask = wifiWarningTask;
    }
}
