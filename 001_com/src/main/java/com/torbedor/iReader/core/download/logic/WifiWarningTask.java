/*
 * Shows a two-button non-Wi-Fi warning on the current activity, with DialogResultListener handling
 * the buttons and DialogDismissListener handling the close. The one-element confirmed array is
 * shared with whoever built this task and with both listeners, so the choice stays visible after
 * the dialog is gone. Nothing happens when there is no current activity or it is not an
 * ActivityBase.
 */
package com.torbedor.iReader.core.download.logic;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;

public class WifiWarningTask implements Runnable {
    public final BatchDownloaderManager manager;
    public final boolean[] confirmed;
    public final Runnable onContinue;


    public WifiWarningTask(BatchDownloaderManager manager,
                           boolean[] confirmed,
                           Runnable onContinue) {
        this.manager = manager;
        this.confirmed = confirmed;
        this.onContinue = onContinue;
    }

    @Override
    public void run() {
        if (APP.getCurrActivity() == null
                || !(APP.getCurrActivity() instanceof ActivityBase)) {
            return;
        }
        DialogResultListener listener = new DialogResultListener(this);
        ((ActivityBase) APP.getCurrActivity()).getAlertDialogController()
                .setListenerResult(listener);
        ((ActivityBase) APP.getCurrActivity()).getAlertDialogController()
                .setDismissListener(new DialogDismissListener(this));
        ((ActivityBase) APP.getCurrActivity()).getAlertDialogController()
                .showDialog(APP.getCurrActivity(),
                        APP.getString(R.string.warn_network_not_wifi),
                        APP.getString(R.string.ask_tital),
                        "取消", "继续下载", true, true);
    }

}
