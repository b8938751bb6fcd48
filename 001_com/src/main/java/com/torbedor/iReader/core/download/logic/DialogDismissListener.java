/*
 * When the non-Wi-Fi warning dialog closes, calls the manager's stopAllDownloads unless
 * DialogResultListener has already set the shared confirmed flag on the WifiWarningTask.
 */
package com.torbedor.iReader.core.download.logic;

import android.content.DialogInterface;

import com.torbedor.iReader.ui.view.widget.dialog.IDismissListener;

public class DialogDismissListener implements IDismissListener {
    public final WifiWarningTask wifiWarningTask;



    @Override
    public void onDismiss(DialogInterface dialog, Object obj) {
        if (!wifiWarningTask.confirmed[0]) {
            wifiWarningTask.manager.stopAllDownloads();
        }
    }

    public DialogDismissListener(WifiWarningTask wifiWarningTask) {
        this.wifiWarningTask = wifiWarningTask;
    }
}
