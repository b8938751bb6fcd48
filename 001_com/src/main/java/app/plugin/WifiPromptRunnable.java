/*
 * Posted by InstallTask off the allowed network types; it shows a dialog with the play and
 * no-Wi-Fi tip strings, whose footer events go to a WifiPromptListener.
 */
package app.plugin;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;

public class WifiPromptRunnable implements Runnable {
    @Override
    public void run() {
        APP.showDialog(APP.getString(R.string.play_tip), APP.getString(R.string.no_wifi_tts_tip), new WifiPromptListener(this), null);
    }

    public WifiPromptRunnable(InstallTask task) {
        this.task = task;
    }

    public final InstallTask task;
}
